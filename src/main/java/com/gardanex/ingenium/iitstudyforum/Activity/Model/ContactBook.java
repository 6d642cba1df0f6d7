/*
 * Plain holder for one contact list entry: id, display color, name, photo, account type, section
 * header and a Resources reference. The constructor's array argument becomes phones. emails is not
 * set here, so it stays null unless it is assigned directly. header starts as an empty string, but
 * the constructor overwrites it with the value passed in.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {
    public int id;
    public String name;
    public String photo;
    public String contact_acc_type;
    public String header = "";
    public ArrayList<String> phones;
    public ArrayList<String> emails;

    public int color;
    public Resources res;

    public ContactBook(int id, int color, String name, Resources res, String photo, String contact_acc_type, String header, ArrayList<String> array) {
        this.id = id;
        this.phones = array;
        this.color = color;
        this.name = name;
        this.res = res;
        this.photo =photo;
        this.contact_acc_type = contact_acc_type;
        this.header = header;
    }
}

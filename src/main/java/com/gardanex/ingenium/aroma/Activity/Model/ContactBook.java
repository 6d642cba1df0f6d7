/*
 * Holds the display data for one contact-list entry: id, color, name, resources, photo, account
 * type, header text and phone numbers. All fields are public and are set once by the constructor.
 */
package com.gardanex.ingenium.aroma.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {
    public int id;
    public String name;
    public ArrayList<String> phones;
    public ArrayList<String> emails;
    public int color;
    public String photo;
    public String contact_acc_type;
    public Resources res;
    public String header = "";

    /**
     * emails is not a parameter, so it stays null until assigned directly. The header default of
     * "" is always overwritten with the argument.
     */
    public ContactBook(int id, int color, String name, Resources res, String photo, String contact_acc_type, String header,ArrayList<String> phones) {
        this.id = id;
        this.phones = phones;
        this.color = color;
        this.name = name;
        this.res = res;
        this.photo = photo;
        this.contact_acc_type = contact_acc_type;
        this.header = header;
    }


}

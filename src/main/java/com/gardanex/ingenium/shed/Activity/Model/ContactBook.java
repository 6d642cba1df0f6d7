/*
 * Holds one entry for a contact list: id, colour, name, photo, account type, section header, phone
 * numbers and a Resources reference, all public and set by one constructor.
 */
package com.gardanex.ingenium.shed.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {

    /**
     * Starts empty, but the constructor always replaces it with its header argument, null
     * included.
     */
    public String header = "";

    public int id;

    public ArrayList<String> phones;

    public String name;

    public int color;

    public Resources res;

    public String photo;

    public String contact_acc_type;

    /**
     * The constructor does not set this, so it stays null until assigned directly.
     */
    public ArrayList<String> emails;

    public ContactBook(int id, int color, String name, Resources res,String photo,String contact_acc_type,String header,ArrayList<String> phones) {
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

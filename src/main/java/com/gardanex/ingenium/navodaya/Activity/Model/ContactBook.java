/*
 * Public-field record for a contact entry with id, display colour, name, resources, photo, account
 * type, header and phone list.
 */
package com.gardanex.ingenium.navodaya.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {
    public int id;
    public String name;
    public Resources res;
    public String photo;
    public String contact_acc_type;
    public ArrayList<String> phones;
    /**
     * Defaults to empty, but the constructor always overwrites it with the header passed, even
     * null.
     */
    public String header="";
    /**
     * The constructor never sets this, so it stays null unless assigned directly.
     */
    public ArrayList<String> emails;
    public int color;

    public ContactBook(int id, int color, String name, Resources res, String photo, String contact_acc_type,
                       String header, ArrayList<String> phones){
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

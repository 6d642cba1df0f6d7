/*
 * Public-field record for a contact entry, holding id, color, name, photo, account type, section
 * header, resources and a phone list.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {
    public int id, color;
    public String name;
    public Resources res;
    public String photo;
    public String contact_acc_type;
    public String header = "";
    public ArrayList<String> emails;
    public ArrayList<String> phones;

    /**
     * This constructor does not set emails, so it stays null. header replaces its empty-string
     * default.
     */
    public ContactBook(int id, int color, String name, Resources resources, String photo,
                       String contact_acc_type, String header, ArrayList<String> phone) {
        this.id = id;
        this.phones = phone;
        this.color = color;
        this.name = name;
        this.res = resources;
        this.photo = photo;
        this.contact_acc_type = contact_acc_type;
        this.header = header;
    }
}

/*
 * Holds a contact entry for display, with an id, a colour, a name, a photo, an account type, a
 * header and phone numbers, plus a Resources reference.
 */
package com.gardanex.ingenium.calibre.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {
    public int id,color;
    public String name,photo,header,contact_acc_type;
    public ArrayList<String> phones,emails;
    public Resources res;

    public ContactBook(int id,int color, String name, Resources res, String photo, String contact_acc_type, String header, ArrayList<String> phones) {
        // The parameter at the end of the constructor overwrites this value. The emails field is
        // not set here and stays null.
        this.header="";
        this.id = id;
        this.phones=phones;
        this.color = color;
        this.name = name;
        this.res = res;
        this.photo = photo;
        this.contact_acc_type = contact_acc_type;
        this.header = header;
    }
}

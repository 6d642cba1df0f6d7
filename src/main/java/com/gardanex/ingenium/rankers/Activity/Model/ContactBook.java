/*
 * Holder for one entry in a contact list view: id, colour, name, resources, photo, account type,
 * header text and phone numbers, all set through a single constructor.
 */
package com.gardanex.ingenium.rankers.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {

    public ContactBook(int id, int color, String name  , Resources res, String photo, String contact_acc_type , String header, ArrayList<String> phones)
    {
        this.id = id;
        this.color = color;
        this.name = name;
        this.res = res;
        this.photo = photo;
        this.contact_acc_type = contact_acc_type;
        this.phones = phones;
        // The constructor always overwrites the "" default of header with its argument, which may
        // be null.
        this.header = header;
    }

    public int id;
    public int color ;
    public String name;
    public ArrayList<String> phones;
    /**
     * The constructor never sets emails, so it stays null unless a caller assigns it.
     */
    public ArrayList<String> emails;
    public Resources res;
    public String photo;
    public String contact_acc_type;
    public String header = "";
}

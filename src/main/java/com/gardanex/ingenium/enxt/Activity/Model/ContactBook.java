/*
 * Holder for one contact-list entry: id, colour, name, Resources, photo, account type, section
 * header and phone numbers, all public and set through one constructor.
 */
package com.gardanex.ingenium.enxt.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {
    public int id, color;
    public ArrayList<String> phones, emails;
    public String name;
    public Resources res;
    public String photo;
    public String contact_acc_type;
    public String header = "";

    /**
     * The constructor never assigns emails, so that field stays null, and the empty-string header
     * default is always overwritten by the argument.
     */
    public ContactBook(int id, int color, String name, Resources res, String photo, String contact_acc_type, String header, ArrayList<String> phones)
    {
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

/*
 * Holder for one contact-list entry: id, colour, display name, resources, photo, account type,
 * section header and phone list. The constructor sets every field except emails, which stays null.
 */
package com.gardanex.ingenium.bioskool.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {
    public String name,header="";
    public int id;
    public ArrayList<String> phones;
    public ArrayList<String> emails;
    public int color;
    public Resources res;
    public String photo,contact_acc_type;

    public ContactBook(int id, int color, String name, Resources res, String photo,String contact_acc_type,String header,ArrayList<String> phones) {
        this.id = id;
        this.phones = phones;
        this.color = color;
        this.name = name;
        this.res = res;
        this.photo = photo;
        this.contact_acc_type=contact_acc_type;
        this.header=header;

    }

}

/*
 * Plain holder for one contact-book entry: id, color, name, photo, account type, header text and
 * phone list, plus a Resources reference.
 */
package com.gardanex.ingenium.ingenium.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {
    public int id,color;
    public String name, photo,contact_acc_type;
    public String header="";
    public ArrayList<String> phones, emails;
    public Resources res;

    /**
     * Sets every field except emails, which stays null; header's empty default is replaced by the
     * argument.
     */
    public ContactBook(int id, int color, String name, Resources res, String photo,String contact_acc_type,String header,ArrayList<String> phones){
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

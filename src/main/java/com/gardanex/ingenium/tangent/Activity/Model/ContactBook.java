/*
 * Holder for one contact list entry with id, color, name, photo, account type, header and phone
 * list, plus a Resources reference. The constructor sets every field except emails, which stays
 * null.
 */
package com.gardanex.ingenium.tangent.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {

    public int id;
    public int color;
    public String photo;
    public String name;
    public String contact_acc_type;
    public Resources res;
    /**
     * The "" default applies only until the constructor runs, which always overwrites it with the
     * passed header.
     */
    public String header = "";
    public ArrayList<String> phones;
    public ArrayList<String> emails;

    public ContactBook( int id, int color,String name,Resources res,String photo, String contact_acc_type, String header, ArrayList<String> phones){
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

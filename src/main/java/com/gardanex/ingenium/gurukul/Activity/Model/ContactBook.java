/*
 * Row model for a contact list, holding an id, colour, name, Resources reference, photo, account
 * type, section header and phone numbers in public fields.
 */
package com.gardanex.ingenium.gurukul.Activity.Model;

import android.content.res.Resources;

import java.util.ArrayList;

public class ContactBook {
    public int id;
    public ArrayList<String> phones,emails;
    public int color;
    public String name;
    public Resources res;
    public String photo;
    public String contact_acc_type;
    public String header = "";
    /**
     * emails is not among the parameters, so it stays null after this constructor; header's empty
     * default is overwritten by the argument.
     */
    public ContactBook(int id,int color, String name, Resources res,String photo, String contact_acc_type,String header,ArrayList<String> phones) {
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

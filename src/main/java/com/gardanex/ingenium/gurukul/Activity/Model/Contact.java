/*
 * Plain holder for one address-book entry with an id, a name, and lists of phone numbers and
 * emails, filled either field by field or through the full constructor.
 */
package com.gardanex.ingenium.gurukul.Activity.Model;

import java.util.ArrayList;

public class Contact {
    public String id, name;
    public ArrayList<String> phoneNumberArray = new ArrayList<String>();
    public ArrayList<String> emailArray = new ArrayList<String>();

    public Contact(){}
    /**
     * Stores the caller's lists by reference, replacing the empty lists the field initializers
     * create.
     */
    public Contact(String id,String name , ArrayList<String> phoneNumberArray , ArrayList<String> emailArray){
        this.id = id;
        this.name = name;
        this.emailArray = emailArray;
        this.phoneNumberArray = phoneNumberArray;
    }
}

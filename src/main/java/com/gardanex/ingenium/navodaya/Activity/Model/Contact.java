/*
 * Plain holder for a contact's id, name and lists of phone numbers and emails.
 */
package com.gardanex.ingenium.navodaya.Activity.Model;

import java.util.ArrayList;

public class Contact {
    public String id;
    public String name;
    /**
     * Start empty for the no-argument constructor; the full constructor replaces both lists with
     * the ones passed, null included.
     */
    public ArrayList<String> phoneNumberArray = new ArrayList<String>();
    public ArrayList<String> emailArray = new ArrayList<String>();

    public Contact(){
    }

    public Contact(String id, String name, ArrayList<String> phoneNumberArray, ArrayList<String> emailArray){
        this.id = id;
        this.name = name;
        this.emailArray = emailArray;
        this.phoneNumberArray = phoneNumberArray;
    }
}

/*
 * Plain holder for one contact: an id, a name, and lists of phone numbers and emails.
 */
package com.gardanex.ingenium.calibre.Activity.Model;

import java.util.ArrayList;

public class Contact {
    public String id,name;
    public ArrayList<String> phoneNumberArray = new ArrayList<>();
    public ArrayList<String> emailArray = new ArrayList<>();

    public Contact() {
    }

    public Contact(String id,String name,ArrayList<String> phoneNumberArray, ArrayList<String> emailArray) {
        this.id = id;
        this.name=name;
        // The given lists replace the empty defaults as passed, so a null argument leaves that
        // field null.
        this.emailArray = emailArray;
        this.phoneNumberArray = phoneNumberArray;
    }
}

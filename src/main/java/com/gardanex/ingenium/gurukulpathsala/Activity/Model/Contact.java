/*
 * Plain holder for one contact: id, name, and lists of phone numbers and emails, all public.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Model;

import java.util.ArrayList;

public class Contact {
    public String id, name;
    public ArrayList<String> phoneNumberArray = new ArrayList<String>();
    public ArrayList<String> emailArray = new ArrayList<String>();

    public Contact() {
    }

    /**
     * The lists are stored as passed, replacing the empty default lists.
     */
    public Contact(String id, String name, ArrayList<String> numberArray, ArrayList<String> emailArray) {
        this.id = id;
        this.name = name;
        this.emailArray = emailArray;
        this.phoneNumberArray = numberArray;
    }
}

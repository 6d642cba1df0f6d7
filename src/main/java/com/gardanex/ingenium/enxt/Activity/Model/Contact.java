/*
 * Plain holder for a contact's id, name, phone numbers and email addresses.
 */
package com.gardanex.ingenium.enxt.Activity.Model;

import java.util.ArrayList;

public class Contact {
    public String id;
    public String name;
    /**
     * The lists start empty so a no-argument instance can be appended to; the four-argument
     * constructor replaces them with the caller's lists.
     */
    public ArrayList<String> phoneNumberArray = new ArrayList<>();
    public ArrayList<String> emailArray = new ArrayList<>();

    public Contact() {

    }

    public Contact(String id, String name, ArrayList<String> phoneNumberArray, ArrayList<String> emailArray) {
        this.id = id;
        this.name = name;
        this.emailArray = emailArray;
        this.phoneNumberArray = phoneNumberArray;
    }
}

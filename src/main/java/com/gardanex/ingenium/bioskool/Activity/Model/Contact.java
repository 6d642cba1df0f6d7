/*
 * Plain holder for one contact's id, name, phone numbers and emails. The no-argument constructor
 * keeps empty lists, while the full constructor stores the caller's own list references.
 */
package com.gardanex.ingenium.bioskool.Activity.Model;

import java.util.ArrayList;

public class Contact {
    public String name, id;

    public ArrayList<String> phoneNumberArray = new ArrayList<>();
    public ArrayList<String> emailArray = new ArrayList<>();

    public Contact() {
    }

    public Contact(String id, String name, ArrayList<String> phoneNumbers, ArrayList<String> emailArray) {
        this.id = id;
        this.name = name;
        this.emailArray = emailArray;
        this.phoneNumberArray = phoneNumbers;
    }
}

/*
 * Plain holder for one contact's id, name, phone numbers and emails. The no-argument constructor
 * leaves both lists empty. The full constructor replaces them with the caller's own lists, which
 * are stored without copying.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

import java.util.ArrayList;

public class Contact {
    public String id;
    public String name;
    public ArrayList<String> phoneNumberArray = new ArrayList<>();
    public ArrayList<String> emailArray = new ArrayList<>();

    public Contact(String id, String name, ArrayList<String> phoneNumberArray, ArrayList<String> emailArray) {
        this.id = id;
        this.name = name;
        this.emailArray = emailArray;
        this.phoneNumberArray = phoneNumberArray;
    }

    public Contact() {
    }
}

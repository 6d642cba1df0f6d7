/*
 * Plain holder for one address-book entry: an id, a name, and lists of phone numbers and emails,
 * all public and set directly.
 */
package com.gardanex.ingenium.shed.Activity.Model;

import java.util.ArrayList;

public class Contact {
    public String id;
    public String name;
    /**
     * Empty with the no-argument constructor; the four-argument one stores the caller's own lists,
     * so later changes to them show here, and null is kept as passed.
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

/*
 * A plain holder for a contact's id, name, phone numbers and email addresses, with all fields
 * public.
 */
package com.gardanex.ingenium.aroma.Activity.Model;

import java.util.ArrayList;

public class Contact {
    public String id;
    public String name;
    public ArrayList<String> phoneNumberArray = new ArrayList<>();
    public ArrayList<String> emailArray = new ArrayList<>();




    /**
     * Stores the given lists themselves, replacing the empty initial lists, so a null argument
     * leaves that field null.
     */
    public Contact(String id, String name, ArrayList<String> phoneNumberArray,ArrayList<String> emailArray) {
        this.id = id;
        this.name = name;
        this.emailArray = emailArray;
        this.phoneNumberArray = phoneNumberArray;

    }
    public Contact(){
    }


}

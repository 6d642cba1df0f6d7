/*
 * Plain holder for a contact's id, name, phone numbers and email addresses.
 */
package com.gardanex.ingenium.tangent.Activity.Model;

import java.util.ArrayList;

public class Contact {
    public String id;
    public String name;
    public ArrayList<String> phoneNumberArray = new ArrayList<>();
    public ArrayList<String> emailArray = new ArrayList<>();

    public Contact(String id, String name, ArrayList<String> phoneNumber, ArrayList<String> email_array){
        this.id = id;
        this.name = name;
        // The passed lists are stored by reference, not copied, replacing the empty defaults;
        // later changes to the caller's list show up here.
        this.emailArray = email_array;
        this.phoneNumberArray = phoneNumber;
    }
    public Contact(){

    }
}

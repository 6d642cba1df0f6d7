/*
 * Plain holder for one contact's id, name, phone numbers and email addresses.
 */
package com.gardanex.ingenium.ingenium.Activity.Model;

import java.util.ArrayList;

public class Contact {

    public String id;
    public String name;
    public ArrayList<String> phoneNumberArray = new ArrayList<>();
    public ArrayList<String> emailArray = new ArrayList<>();

    public Contact(){

    }

    /**
     * Stores the given lists themselves in place of the empty defaults, so later changes to those
     * lists show up here.
     */
    public Contact(String id,String name,ArrayList<String> phoneNumberArray,ArrayList<String> emailArray){
        this.id = id;
        this.name = name;
        this.emailArray = emailArray;
        this.phoneNumberArray = phoneNumberArray;
    }
}

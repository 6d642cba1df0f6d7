/*
 * Plain holder for a contact's id, name, phone numbers and email addresses.
 */
package com.gardanex.ingenium.rankers.Activity.Model;

import java.util.ArrayList;

public class Contact {

    public Contact()
    {

    }

    /**
     * Phones come before emails in the parameter list; the passed lists replace the empty defaults
     * as they are given, including null.
     */
    public Contact(String id, String name , ArrayList<String> phones  , ArrayList<String> emails)
    {
        this.id = id;
        this.name = name;
        this.emailArray = emails;
        this.phoneNumberArray = phones;
    }

    public String id;
    public String name;
    /**
     * The no-argument constructor leaves both lists empty rather than null.
     */
    public ArrayList<String> phoneNumberArray = new ArrayList<>();
    public ArrayList<String> emailArray= new ArrayList<>();



}

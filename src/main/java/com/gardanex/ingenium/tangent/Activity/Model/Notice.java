/*
 * Plain holder for one notice: text, time, sender's names and profile image, and Double sender and
 * notice ids. The no-arg constructor leaves every field null; the other one fills all seven
 * fields.
 */
package com.gardanex.ingenium.tangent.Activity.Model;

public class Notice {

    public String notice_text;
    public String notice_time;
    public String last_name;
    public String first_name;
    public String profile_image;
    public Double sender_id;
    public Double notice_id;

    public Notice(){

    }

    public Notice(String first_name, String last_name, String notice_text, String notice_time, Double sender_id, Double notice_id, String profile_image){
        this.first_name = first_name;
        this.notice_text = notice_text;
        this.notice_time = notice_time;
        this.last_name = last_name;
        this.sender_id = sender_id;
        this.notice_id = notice_id;
        this.profile_image = profile_image;
    }
}

/*
 * Plain holder for one notice: the sender's names and profile image, the notice text and time, and
 * numeric sender and notice ids.
 */
package com.gardanex.ingenium.ingenium.Activity.Model;

public class Notice {

    public String first_name, notice_text, notice_time,last_name, profile_image;
    public Double sender_id, notice_id;

    public Notice(){
        
    }
    /**
     * The argument order differs from the field order, with last_name second and profile_image
     * last.
     */
    public Notice(String first_name,String last_name,String notice_text,String notice_time,Double sender_id,Double notice_id,String profile_image){
        this.first_name = first_name;
        this.notice_text = notice_text;
        this.notice_time = notice_time;
        this.last_name = last_name;
        this.sender_id = sender_id;
        this.notice_id = notice_id;
        this.profile_image = profile_image;
    }
}

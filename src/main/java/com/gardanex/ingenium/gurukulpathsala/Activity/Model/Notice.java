/*
 * Public-field record for a notice: the sender's first and last name, text, time, profile image,
 * and numeric sender and notice ids.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Model;

public class Notice {
    public String first_name,last_name, notice_text,notice_time,profile_image;
    public Double sender_id,notice_id;

    /**
     * Leaves every field null.
     */
    public Notice() {

    }
    public Notice(String first_name,String last_name, String notice_text, String notice_time, Double sender_id,
                  Double notice_id,String profile_image) {
        this.first_name = first_name;
        this.notice_text = notice_text;
        this.notice_time = notice_time;
        this.last_name=last_name;
        this.sender_id=sender_id;
        this.notice_id = notice_id;
        this.profile_image = profile_image;
    }

}

/*
 * A plain holder for one notice: its text and time, the sender's first and last names, sender and
 * notice ids, and a profile image string.
 */
package com.gardanex.ingenium.aroma.Activity.Model;

public class Notice {
    public String notice_text;
    public String notice_time;
    public String first_name;
    public String last_name;
    public Double sender_id;
    public Double notice_id;
    public String profile_image;

    public Notice(){

    }

    /**
     * The parameter order (first_name, last_name, notice_text, notice_time, ...) differs from the
     * field order, so callers must follow the parameters.
     */
    public Notice(String first_name, String last_name, String notice_text, String notice_time, Double sender_id, Double notice_id,String profile_image) {
        this.first_name = first_name;
        this.notice_text = notice_text;
        this.notice_time = notice_time;
        this.last_name = last_name;
        this.sender_id = sender_id;
        this.notice_id = notice_id;
        this.profile_image = profile_image;
    }
}

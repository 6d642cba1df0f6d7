/*
 * Public-field record for a notice: sender names, text, time, sender and notice ids and a profile
 * image, filled field by field after the empty constructor or all at once.
 */
package com.gardanex.ingenium.navodaya.Activity.Model;

public class Notice {
    public Double notice_id;
    public String first_name, notice_text, notice_time, last_name;
    public Double sender_id;
    public String profile_image;

    public Notice() {
    }

    /**
     * Argument order differs from field order: last name comes second and notice_id comes after
     * sender_id.
     */
    public Notice(String first_name, String last_name, String notice_text, String notice_time, Double sender_id, Double notice_id, String profile_image) {
        this.first_name = first_name;
        this.notice_text = notice_text;
        this.notice_time = notice_time;
        this.last_name = last_name;
        this.sender_id = sender_id;
        this.notice_id=notice_id;
        this.profile_image=profile_image;

    }
}

/*
 * Data holder for one notice, with the sender's first and last name, the text, the time, a profile
 * image and Double ids.
 */
package com.gardanex.ingenium.gurukul.Activity.Model;

public class Notice {
    public String first_name,notice_text,notice_time,last_name,profile_image;
    public Double sender_id,notice_id;

    public Notice() {
    }

    /**
     * Parameter order differs from field order, with last_name second and profile_image last, so
     * callers must pass arguments in exactly this sequence.
     */
    public Notice(String first_name, String last_name, String notice_text, String notice_time,Double sender_id,Double notice_id,String profile_image) {
        this.first_name = first_name;
        this.notice_text = notice_text;
        this.notice_time = notice_time;
        this.last_name = last_name;
        this.sender_id = sender_id;
        this.notice_id = notice_id;
        this.profile_image = profile_image;
    }
}

/*
 * Plain holder for one notice: the sender's first and last names, the text, time, sender and
 * notice ids, and a profile image. The ids are boxed Double, so they can be null. The full
 * constructor takes last_name second, before notice_text, which differs from the field order.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

public class Notice {
    public String first_name;
    public String notice_text;
    public String notice_time;
    public String last_name;
    public Double sender_id;
    public Double notice_id;
    public String profile_image;



    public Notice() {
    }

    public Notice(String first_name, String last_name, String notice_text, String notice_time, Double sender_id, Double notice_id, String profile_image) {
        this.first_name = first_name;
        this.notice_text = notice_text;
        this.notice_time = notice_time;
        this.last_name = last_name;
        this.sender_id = sender_id;
        this.notice_id = notice_id;
        this.profile_image = profile_image;
    }
}

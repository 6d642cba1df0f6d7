/*
 * Holder for a notice: sender first and last name, text, time, Double ids and profile image,
 * filled either field by field or through the seven-argument constructor.
 */
package com.gardanex.ingenium.enxt.Activity.Model;

public class Notice {
    public String first_name,last_name;
    public String notice_text;
    public String notice_time;
    public Double notice_id;
    public Double sender_id;
    public String profile_image;

    public Notice() {

    }

    /**
     * sender_id comes before notice_id here, unlike the field order, so callers must pass the two
     * Doubles in this order.
     */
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

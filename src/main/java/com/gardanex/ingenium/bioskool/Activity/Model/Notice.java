/*
 * Holder for one notice: sender names, text, a time string, profile image and Double ids. The
 * constructor's order (first, last, text) differs from the field declarations, so callers must
 * follow the constructor.
 */
package com.gardanex.ingenium.bioskool.Activity.Model;

public class Notice {
    public String first_name, notice_text, last_name,profile_image;
    public String notice_time;
    public Double sender_id,notice_id;

    public Notice() {
    }

    public Notice(String first_name, String last_name, String notice_text, String notice_time, Double sender_id, Double notice_id, String profile_image) {
        this.first_name = first_name;
        this.notice_text = notice_text;
        this.notice_time = notice_time;
        this.last_name =last_name;
        this.sender_id = sender_id;
        this.notice_id = notice_id;
        this.profile_image = profile_image;
    }

}

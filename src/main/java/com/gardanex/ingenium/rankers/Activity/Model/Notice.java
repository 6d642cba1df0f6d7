/*
 * Plain holder for one notice: sender names, text, time, sender and notice ids, and profile image.
 */
package com.gardanex.ingenium.rankers.Activity.Model;

public class Notice
{
    public String first_name;
    public String notice_text;
    public String notice_time;
    public String last_name;
    /**
     * Ids are Doubles, matching how Gson reads JSON numbers.
     */
    public Double sender_id;
    public Double notice_id;
    public String profile_image ;


    public Notice(){

    }


    /**
     * Parameters are in a different order from the fields (both names first, then text and time),
     * so callers must follow this order.
     */
    public Notice(String first_name, String last_name, String notice_text, String notice_time,
                   Double sender_id, Double notice_id, String profile_image) {

        this.first_name   = first_name;
        this.notice_text = notice_text;
        this.notice_time = notice_time;
        this.last_name = last_name;
        this.sender_id = sender_id;
        this.notice_id = notice_id;
        this.profile_image = profile_image;
    }




}

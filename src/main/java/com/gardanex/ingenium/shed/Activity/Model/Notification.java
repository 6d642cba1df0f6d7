/*
 * Holds one notification's text, title, sender name, time string and numeric id, all public and
 * set by its single constructor.
 */
package com.gardanex.ingenium.shed.Activity.Model;

public class Notification {
    public String notification_text, sender_name, time_of_notification,notification_title;
    public Double notification_id;

    /**
     * Argument order differs from field order (text, sender, time, title, then id), so the title
     * must be passed fourth.
     */
    public Notification(String notification_text,String sender_name, String time_of_notification, String notification_title,Double notification_id){
        this.notification_id = notification_id;
        this.notification_text = notification_text;
        this.notification_title = notification_title;
        this.sender_name = sender_name;
        this.time_of_notification = time_of_notification;
    }
}

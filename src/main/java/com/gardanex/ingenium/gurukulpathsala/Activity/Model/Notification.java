/*
 * Public-field record holding a notification's title, text, sender name, time and numeric id.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Model;

public class Notification {
    public String sender_name,notification_title,notification_text,time_of_notification;
    public Double notification_id;

    /**
     * Parameter order differs from field order: text comes first and the id last, so callers must
     * follow this order.
     */
    public Notification(String notification_text, String sender_name, String time_of_notification, String notification_title,
                        Double notification_id) {
        this.notification_id=notification_id;
        this.notification_text = notification_text;
        this.notification_title=notification_title;
        this.sender_name = sender_name;
        this.time_of_notification=time_of_notification;
    }

}

/*
 * Public-field record for a notification's id, text, title, sender name and time, set through its
 * only constructor.
 */
package com.gardanex.ingenium.navodaya.Activity.Model;

public class Notification {
    public Double notification_id;
    public String notification_text, sender_name, time_of_notification, notification_title;

    /**
     * Arguments come as text, sender, time, title, then id, which differs from the field order.
     */
    public Notification(String notification_text, String sender_name, String time_of_notification, String notification_title, Double notification_id) {
        this.notification_id = notification_id;
        this.notification_text = notification_text;
        this.notification_title = notification_title;
        this.sender_name = sender_name;
        this.time_of_notification = time_of_notification;
    }
}

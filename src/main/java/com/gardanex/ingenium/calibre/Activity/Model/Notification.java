/*
 * Holds one notification: its title, text, sender name, time text and a numeric id. All of them
 * are set together through the only constructor.
 */
package com.gardanex.ingenium.calibre.Activity.Model;

public class Notification {
    public String notification_text,sender_name,time_of_notification,notification_title;
    public Double notification_id;

    public Notification(String notification_text, String sender_name, String time_of_notification, String notification_title, Double notification_id) {
        this.notification_id=notification_id;
        this.notification_text = notification_text;
        this.notification_title=notification_title;
        this.sender_name = sender_name;
        this.time_of_notification = time_of_notification;
    }
}

/*
 * Holder for a notification's text, sender name, time, title and Double id, all assigned through
 * its single constructor.
 */
package com.gardanex.ingenium.enxt.Activity.Model;

public class Notification {
    public String notification_text, sender_name, time_of_notification;
    public String notification_title;
    public Double notification_id;

    /**
     * The id is the last argument, and the title comes after the time.
     */
    public Notification(String notification_text, String sender_name, String time_of_notification, String notification_title, Double notification_id) {
        this.notification_id = notification_id;
        this.notification_text = notification_text;
        this.notification_title = notification_title;
        this.sender_name = sender_name;
        this.time_of_notification = time_of_notification;
    }
}

/*
 * Holds one notification's text, title, sender, time and id, set only through the constructor.
 */
package com.gardanex.ingenium.gurukul.Activity.Model;

public class Notification {

    public String notification_text, notification_title, sender_name, time_of_notification;
    public Double notification_id;

    /**
     * title is the fourth argument, after time, and the id comes last; swapping the string
     * arguments still compiles but stores values in the wrong fields.
     */
    public Notification(String notification_text, String sender_name,  String time_of_notification, String notification_title, Double notification_id) {
        this.notification_id = notification_id;
        this.notification_text = notification_text;
        this.notification_title = notification_title;
        this.sender_name = sender_name;
        this.time_of_notification = time_of_notification;
    }
}

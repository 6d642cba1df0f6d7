/*
 * Plain holder for one notification's text, title, sender name, time and id. The only constructor
 * takes the title fourth and the id last, so the argument order differs from the field order, and
 * there is no no-argument constructor.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Model;

public class Notification {
    public Double notification_id;
    public String notification_text, notification_title, sender_name, time_of_notification;

    public Notification(String notification_text, String sender_name, String time_of_notification, String notification_title, Double notification_id) {
        this.notification_id = notification_id;
        this.notification_text = notification_text;
        this.notification_title = notification_title;
        this.sender_name = sender_name;
        this.time_of_notification = time_of_notification;

    }
}

/*
 * Plain holder for one notification's text, sender, time, title and numeric id.
 */
package com.gardanex.ingenium.rankers.Activity.Model;

public class Notification
{
    public String notification_text;
    public String sender_name;
    public String time_of_notification;
    public String notification_title;
    public Double notification_id;


    /**
     * The title comes fourth, after time, and the id comes last, which differs from the field
     * order.
     */
    public Notification(String notification_text, String sender_name, String time_of_notification,
                      String notification_title, Double notification_id)
    {

        this.notification_id   = notification_id;
        this.notification_text = notification_text;
        this.notification_title = notification_title;
        this.sender_name = sender_name;
        this.time_of_notification = time_of_notification;
    }




}

/*
 * A plain holder for one notification's text, sender name, time, title and numeric id.
 */
package com.gardanex.ingenium.aroma.Activity.Model;

public class Notification {

  public String notification_text;
  public String sender_name;
  public Double notification_id;
  public String time_of_notification;
  public String notification_title;
  /**
   * The id comes last and the title comes after the time, so positional calls must follow this
   * exact order.
   */
  public Notification(String notification_text,String sender_name, String time_of_notification,String notification_title,Double notification_id){
    this.notification_id = notification_id;
    this.notification_text = notification_text;
    this.notification_title = notification_title;
    this.sender_name = sender_name;
    this.time_of_notification = time_of_notification;
  }
}

/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived passes the
 * data map to displayNotification, which reads its "title" and "body" entries, registers a
 * notification channel on Android O and later, and posts a notification. Tapping that notification
 * opens ActivityBottomNavigationHamburger. showNotification builds the same notification without a
 * channel ID or channel setup. Both posting methods take a fresh ID from the clock, so each
 * message shows as a separate notification instead of replacing the last one.
 */
package com.gardanex.ingenium.aroma.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        // Messages with an empty data map are not shown here. A payload missing "title" or "body"
        // still posts, with that text left null.
        if (remoteMessage.getData().size() > 0) {
            Map<String,String> payload = remoteMessage.getData();
            displayNotification(payload);
        }

    }

    /**
     * Builds the same notification as displayNotification, but without a channel ID, a priority or
     * channel registration.
     */
    public void showNotification(Map<String,String> payload){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_notifications_black_24dp);

        Bitmap largeIcon = BitmapFactory.decodeResource(getApplication().getResources(),R.drawable.app_icon);
        builder.setLargeIcon(largeIcon);

        builder.setContentTitle(payload.get("title"));
        builder.setContentText(payload.get("body"));

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(payload.get("body")));
        builder.setAutoCancel(true);
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // The pattern is a 500 ms pause followed by 500 ms of vibration.
        builder.setVibrate(new long[]{500,500});

        // Tapping opens ActivityBottomNavigationHamburger. CLEAR_TOP removes any activities above
        // an existing instance of it in the task, and FLAG_ONE_SHOT lets the pending intent be
        // sent only once.
        Intent intent = new Intent(this,ActivityBottomNavigationHamburger.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(contentIntent);

        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Casting the millisecond clock to int keeps its low 32 bits. Two messages a millisecond
        // apart therefore get different IDs, and neither replaces the other.
        int notificationID = (int)System.currentTimeMillis();

        manager.notify(notificationID,builder.build()); //deliver the actual notification
    }

    /**
     * Builds the notification against the "INGENIUM" channel. On Android O and later that channel
     * must exist before notify is called, which the version check below ensures. On older versions
     * the channel ID is ignored, and setPriority decides how intrusive the notification is.
     */
    public void displayNotification(Map<String, String> payload){
        Bitmap largeIcon = BitmapFactory.decodeResource(getApplication().getResources(),R.drawable.app_icon);

        String CHANNEL_ID = "INGENIUM";
        String channel_name = "Notifications";
        String channel_description = "This channel is for all the notifications regarding this app";




        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                        .setContentTitle(payload.get("title"))
                        .setContentText(payload.get("body"))
                        .setLargeIcon(largeIcon)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.get("body")))
                        .setAutoCancel(true)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setVibrate(new long[]{500,500});


        // Creating a channel whose ID already exists does not add a second one, so running this on
        // every message keeps a single channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = channel_name;
            String description = channel_description;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }


        Intent intent = new Intent(this,ActivityBottomNavigationHamburger.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this,(int)System.currentTimeMillis(),intent,PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(contentIntent);



        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Same clock-based ID as in showNotification, so successive messages stack rather than
        // overwrite each other.
        int notificationID = (int)System.currentTimeMillis();

        manager.notify(notificationID,mBuilder.build()); //deliver the actual notification
    }

}

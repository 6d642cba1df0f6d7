/*
 * Turns incoming Firebase data messages into system notifications that open
 * ActivityBottomNavigationHamburger when tapped. onMessageReceived hands any non-empty data map to
 * displayNotification. That method reads the map's "title" and "body" entries, registers the
 * INGENIUM channel on Android O and later, and posts the notification under a time-derived id.
 * showNotification builds the same content through the builder that takes no channel id.
 */
package com.gardanex.ingenium.rankers.Service;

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
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read, so a message whose data map is empty posts nothing.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> params = remoteMessage.getData();
            displayNotification(params);
        }
    }

    /**
     * Uses the same title, body, icons, sound and vibration as displayNotification, but the
     * builder gets no channel id and no channel is created.
     */
    public void showNotification(Map<String, String> params) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        /*Create large icon, which will appear on left side of notification*/
        notificationBuilder.setSmallIcon(R.drawable.ic_notifications_black_24dp);
        Bitmap mIcon = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.app_icon);
        notificationBuilder.setLargeIcon(mIcon);
        /*Apply notification information*/
        notificationBuilder.setContentTitle(params.get("title"));
        notificationBuilder.setContentText(params.get("body"));
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(params.get("body")));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // The pattern waits 500 ms and then vibrates for 500 ms.
        notificationBuilder.setVibrate(new long[]{500, 500});
        /*Set Pending Intent over notification*/
        Intent notificationIntent = new Intent(this, ActivityBottomNavigationHamburger.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(contentIntent);
        /*Send notification to Android Notification Bar*/
        NotificationManager myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Casting the millisecond clock keeps its low 32 bits, so messages arriving in different
        // milliseconds get different ids and stack instead of replacing one another; the id may
        // come out negative.
        int notificationId = (int) System.currentTimeMillis();
        myNotificationManager.notify(notificationId, notificationBuilder.build());
    }

    public void displayNotification(Map<String, String> params) {
        Bitmap mIcon = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.app_icon);
        String CHANNEL_ID = "INGENIUM"; // The id of the channel.
        CharSequence name = "Notifications"; // The user-visible name of the channel.
        String description = "This channel is for all the notifications regarding this app";
        // The builder is tied to CHANNEL_ID, which must match the channel registered below for the
        // notification to show on Android O and later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                .setContentTitle(params.get("title"))
                .setContentText(params.get("body"))
                .setLargeIcon(mIcon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(params.get("body")))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(new long[]{500, 500});
        // Channels exist only from API 26. Creating a channel with an id that already exists
        // leaves the existing one in place, so repeating this for every message does not duplicate
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
        Intent notificationIntent = new Intent(this,ActivityBottomNavigationHamburger.class);
        // CLEAR_TOP finishes any activities above an existing ActivityBottomNavigationHamburger
        // instead of stacking another copy over them.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A time-derived request code gives each notification its own PendingIntent, and
        // FLAG_ONE_SHOT makes each one usable for a single send.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(contentIntent);

// notificationId is a unique int for each notification
        NotificationManager myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same time-derived id scheme as showNotification.
        int notificationId = (int) System.currentTimeMillis();
         myNotificationManager.notify(notificationId, mBuilder.build());
    }
}

/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications that open the
 * bottom-navigation screen when tapped. onMessageReceived hands the data map to
 * displayNotification. That method reads the "title" and "body" entries, registers a notification
 * channel on Android 8.0 and later, and posts a notification under a fresh id. showNotification
 * builds the same notification but without a channel id.
 */
package com.gardanex.ingenium.gurukulpathsala.Service;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Handle data payload of FCM messages.
        if (remoteMessage.getData().size() > 0) {

            Map<String,String> payload = remoteMessage.getData();

            // The channel-aware builder is used so that the notification can appear on Android 8.0
            // and later, where a notification without a channel is not shown.
            displayNotification(payload);

        }

    }

    /**
     * Builds the same notification as displayNotification, but with the single-argument builder,
     * so the notification carries no channel id.
     */
    public void showNotification(Map<String,String> payload){

        android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_notifications_black_24dp);
        Bitmap bm = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.app_icon);
        mBuilder.setLargeIcon(bm);
        // A payload without a "title" or "body" key passes null here, leaving that text empty.
        mBuilder.setContentTitle(payload.get("title"));
        mBuilder.setContentText(payload.get("body"));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(payload.get("body")));

        mBuilder.setAutoCancel(true);
        mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        // Vibration pattern in milliseconds: wait 500, then vibrate 500, played once.
        long[] pattern = {500,500};
        mBuilder.setVibrate(pattern);


        Intent resultIntent = new Intent(this, ActivityBottomNavigationHamburger.class);
        // If the target activity is already in the task, the activities above it are cleared and
        // the existing one comes to the front.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        mBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // notificationId is a unique int for each notification
        int notificationId = (int) System.currentTimeMillis();
        notificationManager.notify(notificationId, mBuilder.build());

    }

    public void displayNotification(Map<String,String> payload) {


        Bitmap bm = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.app_icon);
        // The builder and the channel below must use the same id so that the notification is
        // posted into this channel.
        String CHANNEL_ID = "INGENIUM";// The id of the channel.
        CharSequence name = "Notifications";// The user-visible name of the channel.
        String description = "This channel is for all the notifications regarding this app";// The user-visible description of the channel.

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                .setContentTitle(payload.get("title"))
                .setContentText(payload.get("body"))
                .setLargeIcon(bm)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.get("body")))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        long[] pattern = {500,500};
        mBuilder.setVibrate(pattern);


        // NotificationChannel exists only from API 26. Creating a channel whose id already exists
        // does not add a second one, so this can run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;//Set the importance level
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);// Add the channel
        }

        Intent resultIntent = new Intent(this, ActivityBottomNavigationHamburger.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_ONE_SHOT);

        mBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // notificationId is a unique int for each notification
        int notificationId = (int) System.currentTimeMillis();
        notificationManager.notify(notificationId, mBuilder.build());

    }


}

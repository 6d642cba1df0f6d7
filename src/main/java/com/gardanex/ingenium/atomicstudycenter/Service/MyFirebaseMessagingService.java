/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived passes the
 * data map to displayNotification, which reads its "title" and "body" entries into a channel-aware
 * builder, registers the channel on Android O and later, and posts the notification with a tap
 * action that opens ActivityBottomNavigationHamburger. showNotification builds equivalent content
 * without a channel ID, and onMessageReceived calls only displayNotification. Each post gets an ID
 * taken from the clock, so messages stack rather than replace one another.
 */
package com.gardanex.ingenium.atomicstudycenter.Service;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages whose data map is empty post nothing; title and body come only from the data
        // entries, not from any notification payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> payload = remoteMessage.getData();
            displayNotification(payload);
        }
    }


    public void showNotification(Map<String, String> payload) {

        // Same content as displayNotification, but built without a channel ID and without
        // registering any channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.drawable.ic_notifications_black_24dp);
        Bitmap icon = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.app_icon);

        builder.setLargeIcon(icon);
        // A missing "title" or "body" key gives null from the map, so that field of the
        // notification is set to null.
        builder.setContentTitle(payload.get("title"));
        builder.setContentText(payload.get("body"));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(payload.get("body"));
        builder.setStyle(bigTextStyle);
        builder.setAutoCancel(true);

        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // The vibration pattern alternates off and on durations in milliseconds: wait 500 ms, then
        // vibrate 500 ms.
        long[] pattern = {500, 500};
        builder.setVibrate(pattern);

        Intent intentActivity = new Intent(this, ActivityBottomNavigationHamburger.class);
        // With CLEAR_TOP, if the activity is already in the task, the activities above it are
        // removed and that instance receives the intent.
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the pending intent fire only once; setAutoCancel also removes the
        // notification when it is tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentActivity, PendingIntent.FLAG_ONE_SHOT);

        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The millisecond clock truncated to int serves as the notification ID, so each message
        // gets its own entry instead of replacing the last one; two posts in the same millisecond
        // would share an ID.
        int m =  (int)System.currentTimeMillis();
        manager.notify(m,builder.build());
    }


    public void displayNotification(Map<String, String> payload) {

        Bitmap icon = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.app_icon);
        // The channel ID must match between the builder below and NotificationChannel; name and
        // description are what the user sees in the system notification settings.
        String CHANNEL_ID = "INGENIUM";
        CharSequence name = "Notifications";
        String description = "This channel is for all the notifications regarding this app";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                        .setContentTitle( payload.get("title"))
                        .setContentText(payload.get("body"))
                        .setLargeIcon(icon)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.get("body")))
                        .setAutoCancel(true)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setVibrate(new long[]{500, 500});

        // NotificationChannel exists only from API 26, hence the version check; registering an ID
        // that already exists does not create a second channel, so repeating this on every message
        // leaves one channel.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,name,importance);
            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }



        Intent intentActivity = new Intent(this, ActivityBottomNavigationHamburger.class);
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentActivity, PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same truncated-clock ID scheme as showNotification.
        int m =  (int)System.currentTimeMillis();
        notificationManager.notify(m, mBuilder.build());
    }
}

package com.gardanex.ingenium.tangent.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only messages carrying a data payload are shown here. A message with no data entries
        // posts nothing.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> payload = remoteMessage.getData();

            displayNotification(payload);
        }

    }

    /**
     * This builds the same notification as displayNotification, but with the builder that takes no
     * channel id.
     */
    public void showNotification(Map<String, String> payload){

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_notifications_black_24dp);
        Bitmap icon = BitmapFactory.decodeResource(this.getApplication().getResources(), R.drawable.app_icon);
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setContentTitle(payload.get("title"));
        notificationBuilder.setContentText(payload.get("body"));
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(payload.get("body")));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // The pattern alternates off and on times in milliseconds: wait 500, then vibrate 500.
        notificationBuilder.setVibrate(new long[]{500, 500});
        // STEP 1: Define the action that takes place
        // when user clicks the notification.
        // Create a target intent
        Intent targetIntent = new Intent(this, ActivityBottomNavigationHamburger.class);
        // If the target activity is already in the task, the activities above it are closed and it
        // is brought to the front.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // STEP 2: Set up the “container” activity for
        // starting <TargetActivity>  when target is clicked.
        // Wrap the target intent
        PendingIntent contIntent = PendingIntent.getActivity(
                this,
                0,
                targetIntent,
                PendingIntent.FLAG_ONE_SHOT
        );

        notificationBuilder.setContentIntent(contIntent);
        // STEP 3: Display the notification to the user

        // Notification Manager class will help to actually
        // notify the user on the device
        NotificationManager nManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // A time-based id so each message gets its own notification
        int id = (int) System.currentTimeMillis();
        nManager.notify( id, notificationBuilder.build());

    }

    public void displayNotification(Map<String, String> payload){

        Bitmap icon = BitmapFactory.decodeResource(this.getApplication().getResources(), R.drawable.app_icon);
        // The same id must go to the builder and to the channel. On Android O and later, a
        // notification posted to a channel id that was never created is not shown.
        final String CHANNEL_ID = "INGENIUM";
        String channel_name = "Notifications";
        String channel_description = "This channel is for all the notifications regarding this app";

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                .setContentTitle(payload.get("title"))
                .setContentText(payload.get("body"))
                .setLargeIcon(icon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.get("body")))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(new long[]{500, 500});

        // NotificationChannel exists only from API 26. Creating a channel whose id already exists
        // again does not change the importance it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = channel_name;
            String description = channel_description;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The name and description are what the user sees for this channel in the system
            // notification settings.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        // STEP 1: Define the action that takes place
        // when user clicks the notification.
        // Create a target intent
        Intent targetIntent = new Intent(this, ActivityBottomNavigationHamburger.class);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // STEP 2: Set up the “container” activity for
        // starting <TargetActivity>  when target is clicked.
        // Wrap the target intent
        PendingIntent contIntent = PendingIntent.getActivity(
                this,
                (int) System.currentTimeMillis(),
                targetIntent,
                PendingIntent.FLAG_ONE_SHOT
        );

        mBuilder.setContentIntent(contIntent);
        // STEP 3: Display the notification to the user

        // Notification Manager class will help to actually
        // notify the user on the device
        NotificationManager nManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // A time-based id so each message gets its own notification
        int id = (int) System.currentTimeMillis();
        nManager.notify(id, mBuilder.build());

    }

}

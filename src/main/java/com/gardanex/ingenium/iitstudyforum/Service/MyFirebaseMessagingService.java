/*
 * Receives Firebase Cloud Messaging messages and turns their data payloads into system
 * notifications. onMessageReceived passes a message on only when its data map has entries, and
 * displayNotification then reads the "title" and "body" keys. It builds a notification on the
 * "INGENIUM" channel, creating that channel first on Android O and later. It posts the
 * notification with a tap action that opens ActivityBottomNavigationHamburger. showNotification
 * builds a similar notification through the builder constructor that takes no channel id.
 */
package com.gardanex.ingenium.iitstudyforum.Service;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * A message whose data map is empty posts nothing, so notification-only payloads produce no
     * notification from this method.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //Check if the message contains data

        if (remoteMessage.getData().size() > 0) {

            Map<String, String> data = remoteMessage.getData();
            displayNotification(data);

        }
    }

    public void showNotification(Map<String, String> message) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_notifications_black_24dp);
        Bitmap icon = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.app_icon);
        builder.setLargeIcon(icon);
        // Map.get returns null for a missing key, so a payload without "title" or "body" yields a
        // notification with no title or text.
        builder.setContentTitle(message.get("title"));
        builder.setContentText(message.get("body"));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.get("body")));
        builder.setAutoCancel(true);
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // The pattern alternates wait and vibrate durations in milliseconds: wait 500 ms, then
        // vibrate for 500 ms once.
        builder.setVibrate(new long[] { 500, 500});
        Intent intent = new Intent(this, ActivityBottomNavigationHamburger.class);
        // With CLEAR_TOP, if the activity already runs in the task, the activities above it are
        // closed and it is brought to the front instead of being stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; request code 0 and the same
        // intent are reused for every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Casting the millisecond clock to int keeps only its low 32 bits, so the id can be
        // negative. Two notifications posted in the same millisecond share an id, and the second
        // replaces the first.
        int id = (int) System.currentTimeMillis();
        notificationManager.notify(id /* ID of notification */, builder.build());
    }

    public void displayNotification(Map<String, String> message){

        // Large Icon
        Bitmap icon = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.app_icon);



        // The same id is given to the builder and to the channel created below, which ties the
        // notification to that channel.
        String CHANNEL_ID = "INGENIUM";
        String channel_name = "Notifications";
        String channel_description = "This channel is for all the notifications regarding this app";

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                        .setContentTitle(message.get("title"))
                        .setContentText(message.get("body"))
                        .setLargeIcon(icon)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message.get("body")))
                        .setAutoCancel(true)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setVibrate(new long[]{500, 500});

        // Create Channel on Android Oreo and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This runs for every message; registering an id that already exists leaves that
            // channel in place rather than creating a second one.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channel_name, importance);
            channel.setDescription(channel_description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        Intent resultIntent = new Intent(this, ActivityBottomNavigationHamburger.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Create the PendingIntent

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,(int) System.currentTimeMillis(),resultIntent,PendingIntent.FLAG_ONE_SHOT);

        // This sets the PendingIntent to launch when the user clicks the expanded notification

        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the time, as in showNotification, so each message normally adds a new
        // notification instead of replacing the previous one.
        int id = (int) System.currentTimeMillis();
        notificationManager.notify(id /* ID of notification */, mBuilder.build());

    }
}

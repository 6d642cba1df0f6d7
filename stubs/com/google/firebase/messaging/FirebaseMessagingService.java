/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (stood in for with the rest of Firebase Cloud
 * Messaging, see FirebaseInstanceIdService): a plain android.app.Service whose onMessageReceived(RemoteMessage)
 * the app overrides. No server delivers anything: a message reaches the service when the service is started
 * (startService, or Robolectric's buildService(cls, intent).create().startCommand(0, 1)) with an intent whose
 * extras are the message; onStartCommand makes a RemoteMessage from those extras (see RemoteMessage(Bundle)) and
 * calls onMessageReceived on the calling thread, then the service stops itself. A start without extras delivers
 * nothing.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each message handed to the service; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            onMessageReceived(new RemoteMessage(extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

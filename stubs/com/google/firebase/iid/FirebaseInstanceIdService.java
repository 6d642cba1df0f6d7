/*
 * Stand-in for Firebase's FirebaseInstanceIdService (no served version of Firebase has it, so Firebase Cloud
 * Messaging is stood in for as a whole): a plain android.app.Service whose onTokenRefresh() the app overrides.
 * Every start of the service (startService, or Robolectric's buildService(...).startCommand) calls
 * onTokenRefresh() once on the calling thread, then the service stops itself. Nothing starts it on its own: no
 * token is ever refreshed by a server.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called on each start of the service; does nothing unless overridden. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Responds to Firebase instance-ID token refreshes by fetching the current registration token,
 * whose returned value is discarded.
 */
package com.gardanex.ingenium.atomicstudycenter.Service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }
}

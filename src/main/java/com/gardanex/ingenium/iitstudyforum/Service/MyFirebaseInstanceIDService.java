/*
 * Handles Firebase registration token refresh callbacks by asking FirebaseInstanceId for the
 * current registration token.
 */
package com.gardanex.ingenium.iitstudyforum.Service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        FirebaseInstanceId.getInstance().getToken();
    }
}

/*
 * Listens for Firebase instance ID token refreshes and asks Firebase for the current registration
 * token when one occurs.
 */
package com.gardanex.ingenium.gurukulpathsala.Service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        FirebaseInstanceId.getInstance().getToken();

    }

}

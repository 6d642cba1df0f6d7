/*
 * Fetches the Firebase instance ID token whenever it is refreshed, but neither stores nor sends
 * it.
 */
package com.gardanex.ingenium.aroma.Service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }

}

/*
 * Responds to Firebase token-refresh callbacks by requesting the device's current instance token.
 */
package com.gardanex.ingenium.tangent.Service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Firebase calls this whenever the instance token changes.
     */
    @Override
    public void onTokenRefresh() {

        FirebaseInstanceId.getInstance().getToken();

    }

}

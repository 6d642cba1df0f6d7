/*
 * Asks the Firebase instance for its token whenever a refresh is reported; the returned token is
 * not kept.
 */
package com.gardanex.ingenium.rankers.Service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }
}

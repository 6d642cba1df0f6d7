/*
 * Stand-in for Firebase's FirebaseInstanceId (Firebase Cloud Messaging is stood in for as a whole because
 * FirebaseInstanceIdService, which the app extends, is in no served version): only what the app calls. getToken()
 * gives a registration token made up once per process (a random UUID); no Firebase server is asked and the token
 * is known to no one else.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}

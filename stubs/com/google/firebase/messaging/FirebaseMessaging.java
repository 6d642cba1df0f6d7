/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (stood in for with the rest of Firebase Cloud
 * Messaging, see FirebaseInstanceIdService): only what the app calls. subscribeToTopic/unsubscribeFromTopic add a
 * topic to and remove it from a set kept in memory for the process; getTopics() reads that set. No server is told,
 * so no message arrives through a topic: a message reaches the app only when handed to its
 * FirebaseMessagingService.
 */
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
        Log.i(TAG, "subscribed to " + topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        Log.i(TAG, "unsubscribed from " + topic);
    }

    /** The topics subscribed to now, in the order of subscription (a copy). */
    public synchronized Set<String> getTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }
}

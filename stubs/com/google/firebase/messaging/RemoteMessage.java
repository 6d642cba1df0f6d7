/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (stood in for with the rest of Firebase Cloud Messaging,
 * see FirebaseInstanceIdService): only what the app calls, getData(), plus two public constructors so that a
 * message can be made. A message is its data payload, string keys to string values; it holds no notification part,
 * sender or id.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    /** A message whose data payload is a copy of the given map. */
    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /**
     * A message made from a bundle as FCM delivers it: every entry whose value is a String goes into the data
     * payload, except FCM's own keys ("from", "message_type", "collapse_key" and those starting with "google."
     * or "gcm."); entries of other types are left out.
     */
    public RemoteMessage(Bundle bundle) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                map.put(key, (String) value);
            }
        }
        this.data = Collections.unmodifiableMap(map);
    }

    /** The data payload (read-only); empty when the message has none. */
    public Map<String, String> getData() {
        return data;
    }
}

/*
 * Stand-in for the Google Analytics Tracker (play-services-analytics, not served here): only what the app calls.
 * send() keeps each hit in memory, in the order sent, and logs it with android.util.Log (tag "Analytics");
 * nothing is sent anywhere. A hit is the map built by HitBuilders, plus "&tid" (the tracking id) and,
 * once setScreenName was called, "&cd" (the screen name at the time of sending). getHits() reads them back.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Analytics";

    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** The screen name that the hits sent from now on carry under "&cd". */
    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        hits.add(Collections.unmodifiableMap(hit));
        Log.i(TAG, "hit " + hit);
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }
}

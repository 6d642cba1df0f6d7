/*
 * Stand-in for Google Analytics (play-services-analytics, not served here): only what the app calls.
 * getInstance gives the one analytics object of the process and newTracker a fresh Tracker for a tracking id.
 * Nothing is sent anywhere: a Tracker keeps its hits in memory and logs them (see Tracker).
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** The analytics object of the process; the context is not needed by the stand-in. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker whose hits carry the tracking id under "&tid". */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}

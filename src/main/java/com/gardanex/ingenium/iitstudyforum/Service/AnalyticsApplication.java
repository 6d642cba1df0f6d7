/*
 * The app's Application class, named in the manifest. Screens and adapters cast the application
 * context to this class and ask it for the one analytics Tracker that they all share; the Tracker
 * is made on the first request and kept for the life of the process.
 */
package com.gardanex.ingenium.iitstudyforum.Service;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    /**
     * Analytics property the hits are reported to; replace it with the institute's own property
     * id.
     */
    private static final String TRACKING_ID = "UA-00000000-1";

    private Tracker mTracker;

    /**
     * Gets the default Tracker for this Application, making it on the first call.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}

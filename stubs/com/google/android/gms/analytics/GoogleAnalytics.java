// Plain stand-in for Google Analytics' GoogleAnalytics (no network): hands out in-memory trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    /** The tracker configuration resource is not read: a stand-in tracker has no settings. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public Tracker newTracker(String trackingId) {
        // The tracking id is ignored here, unlike in the real tracker.
        return new Tracker();
    }
}

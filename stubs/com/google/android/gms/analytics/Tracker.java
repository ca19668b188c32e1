// Plain stand-in for Google Analytics' Tracker (no network): sent hits stay in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    /** The screen name set here goes with every later hit; null clears it. */
    public synchronized void setScreenName(String name) {
        screenName = name;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        // The name is stored as "screen" here, not under the "&cd" key a real hit carries.
        if (screenName != null)
            hit.put("screen", screenName);
        sentHits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sentHits);
    }
}

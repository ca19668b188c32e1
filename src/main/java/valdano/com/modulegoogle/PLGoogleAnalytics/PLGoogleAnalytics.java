package valdano.com.modulegoogle.PLGoogleAnalytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Keeps one tracker per TrackerName for the whole process, created lazily on first request.
 */
public class PLGoogleAnalytics {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    /**
     * Only touched inside the synchronized getTracker, which creates it on first use.
     */
    static HashMap<TrackerName, Tracker> mTrackers = null;

    /**
     * @param c  the context needed to find the resource file, if used
     * @param trackerId the enum representing your target tracker
     * @param xmlTracker raw resource file
     * @return the Tracker you want to use to send your tracks
     */
    synchronized public static Tracker getTracker(Context c, TrackerName trackerId, int xmlTracker) {

        if(mTrackers==null)
            mTrackers =new HashMap<TrackerName, Tracker>();

        // xmlTracker is read only when the APP_TRACKER entry is first created; later calls return
        // the cached tracker and ignore it.
        if (!mTrackers.containsKey(trackerId)) {
            // The application context is used so the analytics instance does not hold on to the
            // caller's context.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(c.getApplicationContext());
            Tracker tracker = null;

            if (trackerId == TrackerName.APP_TRACKER) {
                tracker = analytics.newTracker(xmlTracker);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                // Global and ecommerce trackers are both created with an empty id, unlike the app
                // tracker.
                tracker = analytics.newTracker("");
            } else {
                tracker = analytics.newTracker("");
            }

            // Every cached tracker has advertising id collection turned on before it is stored.
            tracker.enableAdvertisingIdCollection(true);
            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }

    /**
     *
     * @param t the tracker obained in started state
     */
    public static void setScreenName(Tracker t, String screenName) {
        t.setScreenName(screenName);
    }

    /**
     *
     * @param t the tracker obained in started state, and before calling stop of the activity
     */
    public static void clearScreenName(Tracker t, TrackerName trackerId) {
        t.setScreenName(null);
    }

    public static void eventTracker(Tracker t, String categoryId, String actionId) {
        t.send(new HitBuilders.EventBuilder()
                .setCategory(categoryId)
                .setAction(actionId)
                .setLabel("")
                .build()
        );
    }

    public static void eventTracker(Tracker t,String categoryId, String actionId, String label) {
        t.send(new HitBuilders.EventBuilder()
                .setCategory(categoryId)
                .setAction(actionId)
                .setLabel(label)
                .build());
    }

    /**
     * Register timing in milliseconds.
     * @param categoryId - required. e.g: "UX".
     * @param timingInterval Time taken for that event in milliseconds.. e.g: "100"(ms).
     * @param timingName Name for the timing. e.g: "load".
     * @param labelId Optional label. e.g: "Performance.
     */
    public static void timerTracker(Tracker t,String categoryId, long timingInterval, String timingName, String labelId) {
        t.send(new HitBuilders.TimingBuilder()
                .setCategory(categoryId)
                .setValue(timingInterval)
                .setVariable(timingName)
                .setLabel(labelId)
                .build());
    }

    /**
     * Sets the screen name first so the screen view hit is sent under class_name, which then stays
     * set on the tracker.
     */
    public static void screenTracker(Tracker t, String class_name) {
        PLGoogleAnalytics.setScreenName(t, class_name);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }


}

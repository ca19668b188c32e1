/*
 * Checks that PLApplication.getTracker returns one cached Tracker per TrackerName, the same
 * instance on repeat and distinct across names. It also checks that each PLGoogleAnalytics helper
 * sends exactly one hit with the fields shown, read back from the tracker's sent-hit list.
 */
package valdano.com.modulegoogle.PLGoogleAnalytics;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drarorel.valdano.com.temaplatestickers.PLApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PLGoogleAnalyticsTest {

    /**
     * Pairs alternating arguments as key and value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> hit(String... fields) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < fields.length; i += 2)
            m.put(fields[i], fields[i + 1]);
        return m;
    }

    @Test
    public void sendsEventTimingAndScreenHitsOnOneTrackerPerName() {
        Tracker t = PLApplication.getTracker(PLGoogleAnalytics.TrackerName.APP_TRACKER);
        assertSame(t, PLApplication.getTracker(PLGoogleAnalytics.TrackerName.APP_TRACKER));
        Tracker global = PLApplication.getTracker(PLGoogleAnalytics.TrackerName.GLOBAL_TRACKER);
        assertNotSame(t, global);
        assertNotSame(global, PLApplication.getTracker(PLGoogleAnalytics.TrackerName.ECOMMERCE_TRACKER));

        PLGoogleAnalytics.clearScreenName(t, PLGoogleAnalytics.TrackerName.APP_TRACKER);
        // Only hits after this point are compared, so any hit from clearScreenName or earlier
        // calls is left out.
        int before = t.getSentHits().size();
        PLGoogleAnalytics.eventTracker(t, "UX", "click", "share");
        PLGoogleAnalytics.timerTracker(t, "UX", 120, "load", "perf");
        PLGoogleAnalytics.screenTracker(t, "Home");
        List<Map<String, String>> hits = t.getSentHits().subList(before, t.getSentHits().size());
        assertEquals(3, hits.size());
        assertEquals(hit("type", "event", "category", "UX", "action", "click", "label", "share"), hits.get(0));
        // The timing value 120 is expected as the string "120".
        assertEquals(hit("type", "timing", "category", "UX", "value", "120", "variable", "load", "label", "perf"), hits.get(1));
        assertEquals(hit("type", "screenview", "screen", "Home"), hits.get(2));
    }
}

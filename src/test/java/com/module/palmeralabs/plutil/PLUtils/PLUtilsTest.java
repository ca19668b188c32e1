/*
 * Covers several PLUtils helpers against Robolectric shadows: MUAlarm scheduling and rescheduling
 * on boot, MUNotifications with and without a launcher activity, AppRater's dialog and its waiting
 * periods, and MUAndroid's app, service, store, share, language and device id helpers. install
 * registers fake apps with the shadow package manager, and started reads back the next started
 * activity.
 */
package com.module.palmeralabs.plutil.PLUtils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.module.palmeralabs.plutil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PLUtilsTest {
    /**
     * APP is the launcher activity of this app's own package. OTHER and the other packages in
     * these tests exist only after install registers them.
     */
    private static final String SVC = "x.AlarmService", OTHER = "com.other.app",
            APP = "drarorel.valdano.com.flavorstickers.App";
    private Application app;
    private AlarmManager am;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Keys each scheduled alarm by its PendingIntent request code, which is the id the tests pass,
     * so an alarm can be looked up by that id.
     */
    private Map<Integer, ScheduledAlarm> alarms() {
        Map<Integer, ScheduledAlarm> m = new HashMap<>();
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
            m.put(shadowOf(a.operation).getRequestCode(), a);
        return m;
    }

    @Test
    public void alarmsAreScheduledAndBootReschedulesThem() {
        MUAlarm.set_alarm(app, SVC, 1000L, 5);
        MUAlarm.set_repeating_alarm(app, SVC, 2000L, 6, 2);
        MUAlarm.set_repeating_alarm(app, SVC, 3000L, 7, 0);
        // The overloads naming package com.missing are expected to schedule nothing, so only ids
        // 5, 6 and 7 are set.
        MUAlarm.set_alarm(app, "com.missing", SVC, 4000L, 8);
        MUAlarm.set_repeating_alarm(app, "com.missing", SVC, 5000L, 9, 1);
        Map<Integer, ScheduledAlarm> set = alarms();
        assertEquals(3, set.size());
        // Cancelling every alarm and then sending BOOT_COMPLETED shows what the boot handling
        // restores. Alarm 5 comes back at 1000 and alarm 6 at 2000 with a 2-day interval, while 7,
        // repeating every 0 days, does not come back.
        for (ScheduledAlarm a : set.values()) am.cancel(a.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        Map<Integer, ScheduledAlarm> after = alarms();
        assertEquals(2, after.size());
        assertEquals(1000L, after.get(5).triggerAtTime);
        assertEquals(2000L, after.get(6).triggerAtTime);
        assertEquals(2 * AlarmManager.INTERVAL_DAY, after.get(6).interval);
        assertEquals(SVC, shadowOf(after.get(6).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationOpensTheApp() {
        MUNotifications.initNotification(app, "Hello there", "Title", R.drawable.ic_launcher);
        // The notification is read back by id 0.
        MUNotifications.throwNotificaction();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Title", shadowOf(n).getContentTitle().toString());
        Intent[] open = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(APP, open[open.length - 1].getComponent().getClassName());

        // The wrapper overrides only the package name, so every other call still goes to the app.
        Context noLauncher = new android.content.ContextWrapper(app) {
            @Override public String getPackageName() { return "com.missing"; }
        };
        // With a context whose package has no launcher activity, the notification is still posted
        // with its text, but it has no contentIntent.
        MUNotifications.initNotification(noLauncher, "No app", "Title", R.drawable.ic_launcher);
        MUNotifications.throwNotificaction();
        n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("No app", shadowOf(n).getContentText().toString());
        assertNull(n.contentIntent);
    }

    private AlertDialog launch(Activity a) {
        // The dialog record is reset before each launch, so a null return means app_launched
        // showed no dialog.
        ShadowAlertDialog.reset();
        AppRater.app_launched(a, new AppRater.DialogCallback() {
            public void callPositive() { calls.append("rate "); }
            public void callNeutral() { calls.append("later "); }
            public void callNegative() { calls.append("no "); }
        }, "com.some.app");
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Moves the stored first-launch time back by the given days, so the next launch counts that
     * many days as passed. commit writes the change synchronously.
     */
    private void daysPass(int days) {
        app.getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - days * AlarmManager.INTERVAL_DAY).commit();
    }

    @Test
    public void appRaterRateOpensTheStorePage() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // In this dialog the negative button rates: it opens the app's store page and calls
        // callPositive. After a rating, no dialog appears even 40 days later.
        click(launch(a), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.some.app", shadowOf(a).getNextStartedActivity().getData().toString());
        assertEquals("rate ", calls.toString());
        daysPass(40);
        assertNull(launch(a));
    }

    @Test
    public void appRaterLaterWaitsAgainAndNoNeverAsksAgain() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Later hides the dialog at once, and it returns after 4 days. The positive button is
        // "no", after which no dialog appears even 40 days on and no activity is ever started.
        click(launch(a), AlertDialog.BUTTON_NEUTRAL);
        assertNull(launch(a));
        daysPass(4);
        click(launch(a), AlertDialog.BUTTON_NEUTRAL);
        assertNull(launch(a));
        daysPass(4);
        click(launch(a), AlertDialog.BUTTON_POSITIVE);
        daysPass(40);
        assertNull(launch(a));
        assertEquals("later later no ", calls.toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Registers activity pkg.Main with one intent filter, and a data scheme when one is given, so
     * that intent resolution inside MUAndroid can find it.
     */
    private void install(String pkg, String action, String category, String scheme) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter f = new IntentFilter(action);
        f.addCategory(category);
        if (scheme != null) f.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, f);
    }

    private String started() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Returns the next started activity's data URI if it has one, otherwise its component
        // class name, or null when nothing was started.
        return i == null ? null : i.getData() != null ? i.getData().toString() : i.getComponent().getClassName();
    }

    @Test
    public void muAndroidOpensAppsServicesAndShares() throws Exception {
        assertEquals(APP, MUAndroid.getAppIntent(app).getComponent().getClassName());
        install(OTHER, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        MUAndroid.openApp(app, OTHER, "");
        assertEquals(OTHER + ".Main", started());
        MUAndroid.openService(app, app.getPackageName(), SVC);
        assertEquals(SVC, shadowOf(app).getNextStartedService().getComponent().getClassName());
        MUAndroid.share(app, "Share the app", "Look at this");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look at this", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Share the app", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void checkAppFallsBackToTheAppsStorePageWhereAStoreIsInstalled() {
        // With neither the app nor a store installed, checkApp starts nothing. Once a package
        // handles the market scheme, a missing app opens its store page, and an installed app with
        // a launcher activity is opened directly.
        MUAndroid.checkApp(app, "com.missing", "");
        assertNull(started());
        install("com.store", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        install("com.store", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market");
        MUAndroid.checkApp(app, "com.missing", "");
        assertEquals("market://details?id=com.missing", started());
        MUAndroid.checkApp(app, "com.store", "");
        assertEquals("com.store.Main", started());
    }

    @Test
    public void languageAndDeviceId() {
        MUAndroid.changeLanguage(app, "es");
        assertEquals("es", MUAndroid.getLanguage());
        assertEquals("es", app.getResources().getConfiguration().locale.getLanguage());
        // An empty language code leaves the current language as it was.
        MUAndroid.changeLanguage(app, "");
        assertEquals("es", MUAndroid.getLanguage());
        // Writing ANDROID_ID through Settings.Secure gives getDeviceId a known value to return.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", MUAndroid.getDeviceId(app));
    }
}

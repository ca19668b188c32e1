/*
 * Drives the navigation drawer of StickerActivity. setUp builds the activity and keeps its drawer
 * ListView and DrawerLayout. tap clicks a row by position, lets the drawer settle and returns the
 * next started activity intent, or null when the row only swaps fragments. The tests cover opening
 * and closing the drawer, that recreation leaves exactly one FragmentMain, and what each of the
 * six rows does.
 */
package drarorel.valdano.com.temaplatestickers.View;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ListView;

import com.module.palmeralabs.plutil.PLAdView.PLAdViewFragment;
import com.module.palmeralabs.plutil.PLContactUs.ContactUs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.sticker.FragmentMain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityDrawerTest {
    private StickerActivity act;
    private ListView list;
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(StickerActivity.class).setup().get();
        // The drawer fragment's root view is the ListView itself, so the fragment's view is cast
        // directly.
        list = (ListView) act.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer = (DrawerLayout) act.findViewById(R.id.drawer_layout);
    }

    private Intent tap(int position) {
        // The adapter's view for the position is passed as the clicked view, and the position
        // doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
        return shadowOf(act).getNextStartedActivity();
    }

    /** Robolectric draws no frames, so the drawer's slide is ended by hand. */
    private void settle() {
        // Idling one second runs the drawer's timed callbacks. computeScroll is then called by
        // hand in place of a drawn frame, and a final idle runs anything it posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment top() {
        // The fragment currently in the main container, used to see which section is shown.
        return act.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void homeButtonOpensTheDrawerAndATapClosesIt() {
        assertTrue(top() instanceof FragmentMain);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        // android.R.id.home is the action bar's home button, which opens the drawer.
        shadowOf(act).clickMenuItem(android.R.id.home);
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Row 3 is tapped here only to close the drawer; the intent it starts is ignored in this
        // test.
        tap(3);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void recreatedHomeShowsOneHomeScreen() {
        // A separate controller is built so that recreate can be called on it; the activity from
        // setUp stays untouched.
        ActivityController<StickerActivity> home = Robolectric.buildActivity(StickerActivity.class).setup();
        home.recreate();
        int shown = 0;
        // Counting every FragmentMain, rather than checking only the top fragment, catches a
        // restored copy left alongside a new one.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments())
            if (f instanceof FragmentMain) shown++;
        assertEquals(1, shown);
    }

    @Test
    public void eachSectionDoesItsJob() {
        // Installs a package with an activity that handles ACTION_VIEW on the market scheme, so
        // the rate row's intent resolves.
        ShadowPackageManager pm = shadowOf(act.getPackageManager());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        pm.installPackage(store);
        ComponentName page = new ComponentName(store.packageName, "Store");
        pm.addActivityIfNotPresent(page);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        pm.addIntentFilterForActivity(page, market);

        // Row 4 swaps in a PLAdViewFragment whose WebView loads the backend's more_apps page. Row
        // 0 then returns to FragmentMain without starting any activity.
        tap(4);
        assertTrue(top() instanceof PLAdViewFragment);
        assertEquals("http://localhost:8917/more_apps", shadowOf((WebView) top().getView()).getLastLoadedUrl());
        assertNull(tap(0));
        assertTrue(top() instanceof FragmentMain);

        // Row 1 must open the market details page for this app's own package.
        Intent rate = tap(1);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + act.getPackageName(), rate.getDataString());

        // Row 2 must start a chooser wrapping an ACTION_SEND whose text is share_message followed
        // by the store link and whose subject is shate_title.
        Intent share = tap(2);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(act.getString(R.string.share_message) + " https://play.google.com/store/apps/details?id="
                + act.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(act.getString(R.string.shate_title), send.getStringExtra(Intent.EXTRA_SUBJECT));

        // Row 3 must start ContactUs, passing the backend's contact address in the "url" extra.
        Intent contact = tap(3);
        assertEquals(ContactUs.class.getName(), contact.getComponent().getClassName());
        assertEquals("http://localhost:8917/contact", contact.getStringExtra("url"));

        // Row 5 must open the developer page with a view intent.
        Intent dev = tap(5);
        assertEquals(Intent.ACTION_VIEW, dev.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", dev.getDataString());
    }
}

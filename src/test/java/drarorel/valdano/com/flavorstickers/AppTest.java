/*
 * Launches App as the launcher would and follows it to StickerActivity. App must copy the billing
 * sku and key from BuildConfig into PLApplication, finish, and start StickerActivity. The home
 * screen built from that intent must show the four buttons, a banner AdView with a non-zero
 * height, and a drawer that lists every drawer section.
 */
package drarorel.valdano.com.flavorstickers;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.View.StickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherStoresBillingValuesAndOpensHomeWithButtonsBannerAndDrawer() {
        StartApp.bindBillingStandIn();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), App.class.getName());
        App app = Robolectric.buildActivity(App.class, launcher).setup().get();
        assertEquals(BuildConfig.in_app_no_ads_sku, PLApplication.get_string("in_app_no_ads_sku"));
        assertEquals(BuildConfig.pk_r_p, PLApplication.get_string("pk_r_p"));
        assertTrue(app.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), next.getComponent().getClassName());

        StickerActivity home = Robolectric.buildActivity(StickerActivity.class, next).setup().get();
        // Idling the main looper runs work posted during setup, so isShown and getHeight are
        // checked on the laid-out screen.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.button_photo, R.id.button_gallery, R.id.my_stickers, R.id.button_rate_app})
            assertTrue(home.findViewById(id).isShown());
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.banner_small);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(banner.getChildAt(0).isShown() && banner.getChildAt(0).getHeight() > 0);
        // The drawer fragment's root view is the ListView itself, and its adapter must hold one
        // item per drawer_sections entry, with the first item checked against the first entry.
        ListView drawer = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        String[] sections = home.getResources().getStringArray(R.array.drawer_sections);
        assertEquals(sections.length, drawer.getAdapter().getCount());
        assertEquals(sections[0], drawer.getAdapter().getItem(0));
    }
}

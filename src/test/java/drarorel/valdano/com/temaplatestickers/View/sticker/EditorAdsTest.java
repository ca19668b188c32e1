/*
 * Checks ads and the no-ads purchase in StickerManagementActivity. openEditor runs App, then opens
 * the editor on a bundled background; with billing bound, it waits until in_apps_helper reports
 * purchases_checked. The banner, the no-ads button and StickerActivity.mostrar_anuncios must stay
 * on when the purchase fails, when billing is not bound, or when an owned purchase carries this
 * signature. An image shared in before the launcher runs must hide the button, and interstitial
 * shows are counted through a shadow.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingStandIn;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import drarorel.valdano.com.flavorstickers.App;
import drarorel.valdano.com.flavorstickers.StartApp;
import drarorel.valdano.com.temaplatestickers.BuildConfig;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.StickerActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorAdsTest.ShadowInterstitialAd.class)
public class EditorAdsTest {

    /**
     * Replaces InterstitialAd.show with a counter, so the test sees how many times an ad would
     * have been shown.
     */
    @Implements(InterstitialAd.class)
    public static class ShadowInterstitialAd {
        /**
         * Static and shared across tests, so the interstitial test resets it before counting.
         */
        static int shown;

        @Implementation
        protected void show() {
            shown++;
        }
    }

    private StickerManagementActivity editor;

    private static final Uri SKY = Uri.parse(BuildConfig.CONTENT_PROVIDER_URI + "backgrounds/1_sky.png");

    /** Runs the launcher (it stores the SKU and key), then opens the editor on a bundled background. */
    private void openEditor(boolean billingBound) {
        if (billingBound)
            StartApp.bindBillingStandIn();
        Robolectric.buildActivity(App.class).setup();
        open(new Intent().setData(SKY));
        // Waits only when billing is bound, up to 100 rounds of 30 ms, about three seconds in all.
        // Each round idles the main looper so the purchase check can complete.
        for (int n = 0; n < 100 && billingBound && !editor.in_apps_helper.purchases_checked; n++) {
            sleep();
            shadowOf(getMainLooper()).idle();
        }
    }

    private void open(Intent i) {
        // setClass lets callers pass a bare intent that carries only data or extras.
        i.setClass(RuntimeEnvironment.getApplication(), StickerManagementActivity.class);
        editor = Robolectric.buildActivity(StickerManagementActivity.class, i).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void assertBannerShown() {
        View banner = ((ViewGroup) editor.findViewById(R.id.banner_small)).getChildAt(0);
        assertTrue(banner instanceof AdView && banner.isShown());
    }

    private void assertAdsOn() {
        assertBannerShown();
        assertTrue(editor.findViewById(R.id.fab_no_ads).isShown());
        assertTrue(StickerActivity.mostrar_anuncios);
    }

    private void assertNoAdsFails() {
        editor.findViewById(R.id.fab_no_ads).performClick();
        shadowOf(getMainLooper()).idle();
        // A failed purchase must post a toast starting with "Puchase failed: " and leave ads on.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Puchase failed: "));
        assertAdsOn();
    }

    /**
     * Clears owned purchases and resets the static ad flag, since both outlive a single test.
     */
    @After
    public void tearDown() {
        BillingStandIn.clearOwnedPurchases();
        StickerActivity.mostrar_anuncios = true;
    }

    @Test
    public void noAdsButtonEndsUnpaidThroughTheStandIn() {
        openEditor(true);
        assertTrue(editor.in_apps_helper.purchases_checked);
        assertNoAdsFails();
    }

    @Test
    public void noAdsButtonFailsWithoutBillingService() {
        openEditor(false);
        assertNoAdsFails();
    }

    @Test
    public void ownedPurchaseWithBadSignatureLeavesAdsOn() {
        // Registers an owned purchase of the no-ads SKU with a 256-byte Base64 signature; ads must
        // still stay on.
        BillingStandIn.addOwnedPurchase("{\"orderId\":\"1\",\"productId\":\"" + drarorel.valdano.com.flavorstickers.BuildConfig.in_app_no_ads_sku
                + "\",\"developerPayload\":\"\"}", Base64.encodeToString(new byte[256], Base64.NO_WRAP));
        openEditor(true);
        assertTrue(editor.in_apps_helper.purchases_checked);
        assertAdsOn();
    }

    @Test
    public void sharedInBeforeTheLauncherEverRanOpensWithBannerAndNoNoAdsButton() {
        // Only open is called, so App never runs in this test; the editor receives the image as an
        // ACTION_SEND stream.
        open(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, SKY));
        assertBannerShown();
        assertEquals(View.GONE, editor.findViewById(R.id.fab_no_ads).getVisibility());
    }

    @Test
    public void interstitialRequestedOnEverySecondResultAndShownOnceLoaded() {
        openEditor(true);
        assertAdsOn();
        // Reset so shows counted in earlier tests do not carry over.
        ShadowInterstitialAd.shown = 0;
        // Each round starts the image picker and cancels it. The count must stay 0 after the first
        // result and become 1 after the second.
        for (int n : new int[]{0, 1}) {
            editor.findViewById(R.id.fab_add_image).performClick();
            Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
            shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
            shadowOf(getMainLooper()).idle();
            assertEquals(n, ShadowInterstitialAd.shown);
        }
    }
}

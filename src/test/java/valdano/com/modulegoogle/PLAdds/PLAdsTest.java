/*
 * Robolectric tests, with native graphics, of PLBanner and PLAdInterstitial. Banners are judged by
 * one drawn pixel: transparent before the main looper runs and light gray after, for both
 * createBanner calls. The interstitial test swaps in an ad that counts show() calls and expects
 * displayInterstitial to show nothing before loading and to show once after.
 */
package valdano.com.modulegoogle.PLAdds;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PLAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Measures the view at exactly 320 px wide with free height, draws it into a bitmap and
     * samples x 4, halfway down; Bitmap.createBitmap throws for a zero height, so the view needs
     * some height even before loading.
     */
    private static int pixel(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(4, v.getHeight() / 2);
    }

    @Test
    public void bothBannerCallsLoadABannerThatShows() {
        AdView smart = PLBanner.createBanner("banner-id", app);
        AdView sized = PLBanner.createBanner("banner-id", app, AdSize.SMART_BANNER);
        assertEquals(Color.TRANSPARENT, pixel(smart));
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.LTGRAY, pixel(smart));
        assertEquals(Color.LTGRAY, pixel(sized));
    }

    @Test
    public void interstitialShowsOnlyOnceLoaded() throws Exception {
        final boolean[] loaded = new boolean[1];
        final int[] shown = new int[1];
        PLAdInterstitial ad = new PLAdInterstitial(app, "interstitial-id", () -> loaded[0] = true);
        InterstitialAd counting = new InterstitialAd(app) {
            @Override
            public void show() {
                shown[0]++;
            }
        };
        // The private interstitialAd field is replaced by reflection, so renaming that field
        // breaks this test.
        Field f = PLAdInterstitial.class.getDeclaredField("interstitialAd");
        f.setAccessible(true);
        f.set(ad, counting);
        ad.displayInterstitial(1);
        assertEquals(0, shown[0]);
        counting.loadAd(null);
        shadowOf(getMainLooper()).idle();
        assertTrue(loaded[0]);
        ad.displayInterstitial(1);
        assertEquals(1, shown[0]);
    }
}

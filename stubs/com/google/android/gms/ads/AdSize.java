// Plain stand-in for Google Mobile Ads' AdSize (no network): only the smart banner size.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    /** Smart banner height: 32dp on short screens, 50dp on phones, 90dp on tall screens. */
    int getHeightInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float screenDp = dm.heightPixels / dm.density;
        int dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        return Math.round(dp * dm.density);
    }
}

/*
 * Static helpers that create an AdView for an ad unit, set its size (a smart banner by default, or
 * the size passed in) and start loading an ad before returning it. The caller then only has to add
 * the returned view to a layout.
 */
package valdano.com.modulegoogle.PLAdds;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PLBanner {

    public static AdView createBanner(String banner_id, Context context) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(banner_id);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mAdView.loadAd(adRequestBuilder.build());
        return mAdView;
    }

    public static AdView createBanner(String banner_id, Context context, AdSize tamanyo) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(tamanyo);
        mAdView.setAdUnitId(banner_id);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mAdView.loadAd(adRequestBuilder.build());
        return mAdView;
    }
}

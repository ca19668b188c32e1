/*
 * Loads one interstitial ad as soon as it is constructed and shows it on demand, either always or
 * with a random chance. The constructor attaches a listener that logs load results and tells the
 * optional callback when the ad is ready, then sends a single request. Both display methods do
 * nothing until the ad reports it is loaded.
 */
package valdano.com.modulegoogle.PLAdds;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class PLAdInterstitial  {

    private final String LOG_TAG = "InterstitialSample";

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    private Context c;
    /**
     * Optional; when null, load events are only logged.
     */
    private callbackInterstitial listener = null ;

    public PLAdInterstitial(Context ctx, String adUnitID) {
        this(ctx,adUnitID,null);
    }

    public PLAdInterstitial(Context ctx, String adUnitID,callbackInterstitial _listener){
        c = ctx;
        interstitialAd = new InterstitialAd( ctx);
        interstitialAd.setAdUnitId(adUnitID);
        listener = _listener;
        // The listener is attached before loadAd so the result of the first load reaches it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()   {
                Log.d(LOG_TAG, "onAdLoaded");
                if(listener != null)
                    listener.interstitial_loaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
                Log.d(LOG_TAG, message);
            }

        });

        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    public void displayInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            Log.d(LOG_TAG, "Show Ad");
        }
    }

    /**
     * Shows with a chance of 1 in prob: nextInt(prob) returns 0 to prob-1 and only 0 shows, so
     * prob 4 gives 25%. prob must be positive or nextInt throws.
     */
    public void displayInterstitial(int prob) {
        if (interstitialAd.isLoaded()) {
            Random rand = new Random();
            rand.setSeed(System.currentTimeMillis());
            int num = rand.nextInt(prob);
            Log.d(LOG_TAG, "Prob: " + num );
            if (num == 0) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Codes not listed here give an empty reason.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }


    /**
     * Implemented by callers who want to know when the ad is ready to display.
     */
    public interface callbackInterstitial{
            void interstitial_loaded();
    }
}

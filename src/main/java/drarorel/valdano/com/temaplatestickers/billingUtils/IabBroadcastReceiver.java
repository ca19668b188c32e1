/*
 * Passes Google Play's purchases-changed broadcast on to a single listener: onReceive compares the
 * intent's action with ACTION and calls receivedBroadcast, with no data.
 */
package drarorel.valdano.com.temaplatestickers.billingUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when Google Play announces that the user's purchases changed
 * (com.android.vending.billing.PURCHASES_UPDATED).
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener or an intent with any other action is ignored, so nothing happens for
        // them.
        if (mListener != null && ACTION.equals(intent.getAction()))
            mListener.receivedBroadcast();
    }
}

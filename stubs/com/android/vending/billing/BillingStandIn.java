// Stand-in for Google Play's billing service (bound where Play's
// com.android.vending.billing.InAppBillingService.BIND would be). It answers unpaid: billing is
// supported, nothing is owned, and every purchase ends with Play's "user canceled" response, so
// no purchase is ever made. Only a test's own call to addOwnedPurchase adds an owned purchase;
// the app still verifies its signature.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BillingStandIn extends Service {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final ArrayList<String> ownedData = new ArrayList<String>();
    private static final ArrayList<String> ownedSignatures = new ArrayList<String>();

    /** For tests: the user owns a purchase with this JSON and this (base64) signature. */
    public static synchronized void addOwnedPurchase(String json, String signature) {
        ownedData.add(json);
        ownedSignatures.add(signature);
    }

    /** For tests: forget every purchase added with addOwnedPurchase. */
    public static synchronized void clearOwnedPurchases() {
        ownedData.clear();
        ownedSignatures.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return (apiVersion == 3 && "inapp".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                // No payment is taken here: the buyer declines, so no buy intent is given.
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
                return b;
            }

            // continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is returned, so every
            // owned purchase comes in one reply, while Play may split a long list across calls.
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type,
                                       String continuationToken) {
                ArrayList<String> skus = new ArrayList<String>();
                ArrayList<String> data = new ArrayList<String>();
                ArrayList<String> signatures = new ArrayList<String>();
                synchronized (BillingStandIn.class) {
                    data.addAll(ownedData);
                    signatures.addAll(ownedSignatures);
                }
                for (String json : data) {
                    String sku;
                    try {
                        sku = new JSONObject(json).optString("productId");
                    } catch (JSONException e) {
                        sku = "";
                    }
                    skus.add(sku);
                }
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", RESULT_OK);
                b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return b;
            }
        };
    }
}

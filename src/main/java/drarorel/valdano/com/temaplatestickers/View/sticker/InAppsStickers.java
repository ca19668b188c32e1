/*
 * Wraps an in-app billing helper so sticker screens can check and buy purchases by SKU. The
 * constructor starts setup asynchronously, and only on success does it register a
 * purchases-updated broadcast receiver on the activity and query the inventory. Every inventory
 * query, whether at setup or after a broadcast, goes through one shared listener that stores the
 * inventory read by check_purchase and fires the callbacks. The hosting activity must forward its
 * results through handleActivityResult so purchase flows complete, and destroy unregisters the
 * receiver and nulls the helper so late query results are ignored.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.Utils.StringUtils;
import drarorel.valdano.com.temaplatestickers.billingUtils.IabBroadcastReceiver;
import drarorel.valdano.com.temaplatestickers.billingUtils.IabHelper;
import drarorel.valdano.com.temaplatestickers.billingUtils.IabResult;
import drarorel.valdano.com.temaplatestickers.billingUtils.Inventory;
import drarorel.valdano.com.temaplatestickers.billingUtils.Purchase;

public class InAppsStickers implements IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Set to null by destroy; the inventory listener and handleActivityResult check for null
     * before using it.
     */
    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver = null;
    /**
     * Stays null until the first successful inventory query, so check_purchase returns false until
     * then.
     */
    Inventory inventory_purchases_buyed = null;
    StickerManagementActivity sticker_activity = null;
    /**
     * Written only by the setup callback, so it reads false until setup finishes.
     */
    boolean connected = false;
    /**
     * Set when any inventory query finishes, including failed ones.
     */
    boolean purchases_checked = false;

    /**
     * One-shot callback: it is cleared after the first successful inventory query.
     */
    Callback_purchases_checked on_purchase_checked_init = null;
    /**
     * Invoked after every successful inventory query, including those started by purchase
     * broadcasts.
     */
    Callback_purchases_updated on_purchases_updated = null;

    public InAppsStickers(final Context context, String base64EncodedPublicKey, final StickerManagementActivity stickerActivity, final Callback_purchases_checked on_purchase_checked_init)
    {
        final Activity act = stickerActivity;
        sticker_activity = stickerActivity;
        mHelper = new IabHelper(context, base64EncodedPublicKey);
        this.on_purchase_checked_init = on_purchase_checked_init;
        // Setup runs asynchronously, so the receiver and first inventory query exist only after
        // this callback reports success.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d("IN APP BILLING", "Problem setting up In-app Billing: " + result);
                    connected = false;
                }else {
                    connected  = true;
                    mBroadcastReceiver = new IabBroadcastReceiver(InAppsStickers.this);
                    // Purchase-change broadcasts reach receivedBroadcast, which queries the
                    // inventory again.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    act.registerReceiver(mBroadcastReceiver, broadcastFilter);
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d("in app", "Setup successful. Querying inventory.");
                    mHelper.queryInventoryAsync(in_app_billing_purchases_made);
                }
            }
        });
        mHelper.enableDebugLogging(true);
    }

    /**
     * Returns false while no inventory has loaded or the SKU has no purchase; otherwise the result
     * depends on verifyDeveloperPayload.
     */
    public boolean check_purchase(String SKU)
    {
        boolean result =false;
        if(inventory_purchases_buyed!=null) {
            Purchase p = inventory_purchases_buyed.getPurchase(SKU);
            if (p != null && verifyDeveloperPayload(p))
                result = true;
        }
        return result;
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }


    public void buy(final String SKU, final int request_code_id, final Callback_purchase callback_purchase)
    {
        // A fresh 10-character payload per purchase; it is stored under "payload_inapp" and
        // compared with the payload the finished purchase returns.
        String payload = StringUtils.randomString(10);

        PLApplication.save_string("payload_inapp",payload);

        IabHelper.OnIabPurchaseFinishedListener listener_purchase = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase)
            {
                // Outcome order: null result gives purchase_null, null purchase gives
                // purchase_failure, a differing payload gives purchase_wrong_payload, otherwise
                // purchase_completed with the order id.
                if(result==null){
                    callback_purchase.purchase_null(SKU, request_code_id,result);
                }
                else if (purchase==null){
                    callback_purchase.purchase_failure(SKU, request_code_id, result, purchase);
                }else{
                    String purchaseData = purchase.getSignature();
                    String dataPurchase = purchase.getOriginalJson();
                    String informationPurchase = result.getMessage();
                    String returned_payload = purchase.getDeveloperPayload();
                    // compareTo returns 0 only for equal strings, so any difference takes the
                    // wrong-payload branch.
                    if(returned_payload.compareTo(payload)!=0){
                        callback_purchase.purchase_wrong_payload(SKU, request_code_id, result, purchase);
                    }else {
                        String order_id = purchase.getOrderId();
                        callback_purchase.purchase_completed(SKU, request_code_id, result, purchase, order_id);
                    }
                }
            }
        };

        final String in_app_id = SKU;
        // Marks any earlier async helper operation as ended, so a query still flagged as running
        // does not block launching the purchase flow.
        mHelper.flagEndAsync();
        // The purchase listener fires only after the activity passes this request code back
        // through handleActivityResult.
        mHelper.launchPurchaseFlow(sticker_activity, in_app_id, request_code_id, listener_purchase, payload);
    }

    @Override
    public void receivedBroadcast() {
        mHelper.queryInventoryAsync(in_app_billing_purchases_made);
    }

    final IabHelper.QueryInventoryFinishedListener in_app_billing_purchases_made = new IabHelper.QueryInventoryFinishedListener(){
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("IN APP", "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper==null) return;

            // Set before the failure check, so it means "a query has finished", not "a query
            // succeeded".
            purchases_checked = true;

            // On failure the previous inventory and both callbacks are left untouched.
            if (!result.isFailure()) {

                inventory_purchases_buyed  = inventory;

                if(on_purchase_checked_init!=null)
                {
                    on_purchase_checked_init.purchases_checked_init();
                    // Cleared so the init callback fires only once per instance.
                    on_purchase_checked_init=null;
                }
                if(on_purchases_updated!=null)
                {
                    on_purchases_updated.on_purchases_updated();
                }
                Log.d("IN APP", "Query inventory was successful.");
            }
        }
    };


    public void destroy() {

        if (mBroadcastReceiver != null) {
            // The receiver exists only when setup succeeded, so nothing is unregistered otherwise.
            sticker_activity.unregisterReceiver(mBroadcastReceiver);
        }

        if(mHelper!=null)
            mHelper.dispose();

        // Nulling makes any inventory result still in flight return early in the listener.
        mHelper=null;
    }

    /**
     * Must be called from the activity's onActivityResult for purchase flows to deliver their
     * listener result.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if(mHelper!=null)
            mHelper.handleActivityResult(requestCode, resultCode, data);
    }



}

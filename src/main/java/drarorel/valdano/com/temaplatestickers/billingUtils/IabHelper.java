/*
 * Wraps Google Play's billing service (In-app Billing API 3, in-app items only) for the app.
 * startSetup binds the service and sets mSetupDone once support is confirmed; launchPurchaseFlow
 * and queryInventoryAsync refuse to run before that or after dispose. Those two share one async
 * flag, set and cleared under this object's lock, so only one of them runs at a time. A purchase
 * flow ends in handleActivityResult, matched by the stored request code and listener. An inventory
 * query runs on a worker thread and reports back through mMainHandler. Purchase data, from either
 * path, reaches a listener only after verifyPurchase accepts its signature against
 * mSignatureBase64.
 */
package drarorel.valdano.com.temaplatestickers.billingUtils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to Google Play's billing service (In-app Billing API version 3, in-app items): checks that
 * billing is supported, lists the owned purchases and runs the purchase flow. Every purchase must
 * carry a signature that verifies against the app's public key, or it is neither owned nor bought.
 * Every failure reaches the caller's listener as an IabResult.
 */
public class IabHelper {

    // Google Play's response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Values that the service puts under RESPONSE_CODE or returns from isBillingSupported;
     * getResponseDesc gives each one a label.
     */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    // The helper's own failures
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * All negative, unlike the service codes above, so a single int in an IabResult can carry
     * either kind.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    // Keys of the bundles and intents the billing service returns
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Keys for a single purchase, read from the intent passed to handleActivityResult, unlike the
     * *_LIST keys of the getPurchases bundle.
     */
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /**
     * The item type passed to isBillingSupported, getBuyIntent and getPurchases; no other type is
     * ever requested.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    static final int API_VERSION = 3;
    /**
     * startSetup pairs this action with setPackage(BIND_PACKAGE), which makes the bind intent
     * explicit, as bindService requires from Android 5.0 on.
     */
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String BIND_PACKAGE = "com.android.vending";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Gates logDebug only; logWarn and verifyPurchase's warning are logged whatever its value.
     */
    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";

    /**
     * Set only after the service confirms API 3 support and cleared by dispose; purchase and
     * inventory calls report billing unavailable without it.
     */
    boolean mSetupDone = false;
    /**
     * Set for good by dispose; it stops a late onServiceConnected and a pending inventory result
     * from reaching their listeners.
     */
    boolean mDisposed = false;
    /**
     * Read and written only in the synchronized flag methods; mAsyncOperation names the running
     * operation for busyResult's message.
     */
    boolean mAsyncInProgress = false;
    String mAsyncOperation = "";

    Context mContext;
    /**
     * launchPurchaseFlow and queryInventoryAsync read it once into a local, so the null check and
     * the later calls use the same reference even if a disconnect clears the field.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Whether bindService succeeded; dispose unbinds only when it is set.
     */
    boolean mBound = false;

    /**
     * Together with mPurchaseListener, identifies the open purchase flow; handleActivityResult
     * accepts a result only when the code matches and the listener is still set.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Base64 public key used by verifyPurchase for every purchase; an empty or unreadable key
     * makes every purchase fail verification.
     */
    String mSignatureBase64;
    /**
     * Lets queryInventoryAsync deliver its result on the main thread, whatever thread built the
     * helper.
     */
    final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only stores its arguments; startSetup must finish successfully before any purchase or query.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds Google Play's billing service and asks it whether in-app billing (API 3) is supported.
     * The listener is told the outcome once the service answers, or right away when it can't be
     * bound.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A helper disposed before the connection arrives ignores it, and the listener is
                // never called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                logDebug("Billing service connected.");
                try {
                    // Any non-OK code from this check is handed on unchanged as the setup result.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                // Set before the listener runs, so the listener can start a purchase or query at
                // once.
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // mSetupDone stays true, but later calls see the null service and report billing
                // unavailable.
                mService = null;
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION);
        serviceIntent.setPackage(BIND_PACKAGE);
        try {
            // bindService returns false when no matching service exists; a SecurityException from
            // it is treated the same way.
            mBound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            mBound = false;
        }
        // onServiceConnected never runs for a failed bind, so this is the listener's only call.
        if (!mBound) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Unbinds the billing service. The helper can't be used afterwards. */
    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        // Only a successful bind is undone; an IllegalArgumentException from unbindService is
        // logged rather than raised.
        if (mBound && mServiceConn != null && mContext != null) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                logWarn("Billing service was not bound: " + e.getMessage());
            }
        }
        mBound = false;
        // Never cleared, so every later launch or query reports billing unavailable.
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        // A purchase flow that is still open then gets no callback: handleActivityResult returns
        // false once the listener is gone.
        mPurchaseListener = null;
    }

    /**
     * Asks the billing service for a buy intent for the sku and starts it for requestCode. The
     * outcome reaches the listener from handleActivityResult, or at once when the flow can't start.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        IInAppBillingService service = mService;
        // Every early failure calls the listener synchronously, with a null Purchase.
        if (!mSetupDone || mDisposed || service == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "In-app billing is not set up."), null);
            return;
        }
        // Refused while an inventory query or another purchase runs; the flag stays set until
        // handleActivityResult or the failure path below clears it.
        if (!flagStartAsync("launchPurchaseFlow")) {
            listener.onIabPurchaseFinished(busyResult("launchPurchaseFlow"), null);
            return;
        }
        IabResult failure;
        try {
            logDebug("Constructing buy intent for " + sku);
            // extraData goes to the service as the developer payload for this purchase.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                failure = new IabResult(response, "Unable to buy item");
            } else {
                // An OK code with no buy intent is still reported as a bad response.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                if (pendingIntent == null) {
                    failure = new IabResult(IABHELPER_BAD_RESPONSE, "Buy intent missing from the response.");
                } else {
                    logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
                    // Stored before the intent starts, so handleActivityResult can match a result
                    // that arrives for this request.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    // On success the flow stays open: the async flag is cleared only when
                    // handleActivityResult sees this request code.
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            }
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Reached only when the flow did not start. The stored listener is dropped and the async
        // flag freed before reporting, so a retry from inside the listener is not refused as busy.
        mPurchaseListener = null;
        flagEndAsync();
        logWarn("Purchase of " + sku + " did not start: " + failure);
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Reads the result of the purchase flow started with requestCode and tells its listener.
     * Returns false when the result belongs to another request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or for a flow already reported or disposed, are left to
        // the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any listener call, so the flow is reported once and a new async operation
        // may start from inside the listener.
        mPurchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK, so a RESULT_OK intent that carries only the
        // purchase data and signature still succeeds.
        int responseCode = getResponseCodeFromBundle(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Case choice, e.g. resultCode RESULT_OK with response 7 gives "Problem purchasing item."
        // with code 7; RESULT_CANCELED gives -1005 whatever the response code.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsed before verification so that a failure message can name the sku.
                purchase = new Purchase(purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // Checks the raw purchaseData string as received; the parsed Purchase is withheld when
            // it doesn't match.
            if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                logWarn("Purchase signature verification FAILED for sku " + purchase.getSku());
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), null);
                return true;
            }
            logDebug("Purchase signature successfully verified.");
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Lists the owned purchases off the main thread and hands the result to the listener on the
     * main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final IInAppBillingService service = mService;
        if (!mSetupDone || mDisposed || service == null) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "In-app billing is not set up."), null);
            return;
        }
        if (!flagStartAsync("refresh inventory")) {
            listener.onQueryInventoryFinished(busyResult("refresh inventory"), null);
            return;
        }
        // Read on the calling thread, so the worker needs only service, packageName and inv.
        final String packageName = mContext.getPackageName();
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                final IabResult result = queryPurchases(service, packageName, inv);
                // Freed on the worker before the result is posted, so the listener may start
                // another operation at once.
                flagEndAsync();
                mMainHandler.post(new Runnable() {
                    public void run() {
                        // A helper disposed while the query ran drops the result, and the listener
                        // is never called.
                        if (!mDisposed)
                            listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
                    }
                });
            }
        }).start();
    }

    /**
     * Fills inv with the owned purchases whose signature verifies. A purchase that fails the check
     * is left out and the result reports the failure.
     */
    IabResult queryPurchases(IInAppBillingService service, String packageName, Inventory inv) {
        // Failures are counted rather than returned at once, so every other purchase that verifies
        // still lands in inv.
        boolean verificationFailed = false;
        try {
            // The null continuation token asks for the first page of purchases; no further pages
            // are fetched.
            Bundle ownedItems = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK)
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            // A bundle missing any of the three lists is rejected before anything is added to inv.
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST))
                return new IabResult(IABHELPER_BAD_RESPONSE,
                        "Bundle returned from getPurchases() doesn't contain required fields.");

            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Data and signature are paired by index, so lists of unequal length are refused; e.g.
            // 3 entries with 2 signatures add nothing.
            if (purchaseDataList == null || signatureList == null || purchaseDataList.size() != signatureList.size())
                return new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data and signature lists don't match.");

            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                // Example: of three purchases where the second fails, the first and third are
                // added and the call returns -1003.
                if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                    // A malformed entry throws JSONException and ends the loop; purchases already
                    // added stay in inv, but the result is a bad response.
                    inv.addPurchase(new Purchase(purchaseData, signature));
                } else {
                    logWarn("Purchase signature verification FAILED. Not adding item.");
                    verificationFailed = true;
                }
            }
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        if (verificationFailed)
            return new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (querying owned items).");
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** Marks the running async operation as finished, so a new one may start. */
    public synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /**
     * The test and the set happen under the same lock, so two threads can't both start an
     * operation.
     */
    synchronized boolean flagStartAsync(String operation) {
        if (mAsyncInProgress)
            return false;
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
        return true;
    }

    /**
     * Synchronized so it reads mAsyncOperation under the same lock that flagStartAsync writes it
     * under.
     */
    synchronized IabResult busyResult(String operation) {
        return new IabResult(IABHELPER_UNKNOWN_ERROR, "Can't start async operation (" + operation
                + ") because another async operation (" + mAsyncOperation + ") is in progress.");
    }

    /**
     * Google Play sends the response code as an int (or a long); a bundle without one means OK.
     */
    static int getResponseCodeFromBundle(Bundle b) {
        // A null bundle counts as a bad response (-1002).
        if (b == null)
            return IABHELPER_BAD_RESPONSE;
        Object o = b.get(RESPONSE_CODE);
        // No code at all is taken as success.
        if (o == null)
            return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer)
            return ((Integer) o).intValue();
        // A Long is narrowed, e.g. 7L gives 7.
        if (o instanceof Long)
            return (int) ((Long) o).longValue();
        // Any other type gives -1002.
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * True only when the signature (base64) verifies the signed data with the app's public key (a
     * base64 X.509 RSA key) under SHA1withRSA. A key that can't be read verifies nothing.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // An empty key, data or signature fails at once, without touching the crypto APIs.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
            return false;
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // A key that won't decode or parse throws here and is caught below, so it yields false
            // rather than an exception.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // Verifies the exact UTF-8 bytes of the string as received; re-serialised JSON would
            // not match.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w("IabHelper", "Signature check failed: " + e);
            return false;
        }
    }

    /**
     * Labels for logs and messages; a code not listed, e.g. 2, becomes "2:Unknown".
     */
    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: return "5:Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR: return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
            case IABHELPER_REMOTE_EXCEPTION: return "-1001:Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
            case IABHELPER_VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
            case IABHELPER_SEND_INTENT_FAILED: return "-1004:Send intent failed";
            case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
            case IABHELPER_UNKNOWN_ERROR: return "-1008:Unknown error";
            default: return code + ":Unknown";
        }
    }

    /**
     * Logs only after enableDebugLogging(true).
     */
    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }

    /**
     * Always logs, with a fixed prefix, under mDebugTag.
     */
    void logWarn(String msg) {
        Log.w(mDebugTag, "In-app billing warning: " + msg);
    }
}

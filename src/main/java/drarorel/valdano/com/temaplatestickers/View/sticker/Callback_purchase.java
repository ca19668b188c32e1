/*
 * Receives the outcome of a purchase attempt through one method per outcome: failure, completion
 * with a message, a null result and a wrong payload. Each method carries the item name and a code.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import drarorel.valdano.com.temaplatestickers.billingUtils.IabResult;
import drarorel.valdano.com.temaplatestickers.billingUtils.Purchase;

interface Callback_purchase {
    public void purchase_failure(String name, int code, IabResult result, Purchase purchase);

    public void purchase_completed(String name, int code, IabResult result, Purchase purchase, String message);

    public void purchase_null(String name, int code, IabResult result);

    public void purchase_wrong_payload(String name, int code, IabResult result, Purchase purchase);

}

package drarorel.valdano.com.temaplatestickers.billingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku. Only purchases whose signature was verified are added.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    /** Returns the owned purchase of the given sku, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * Keyed by sku, so a later purchase of the same sku replaces the earlier one.
     */
    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}

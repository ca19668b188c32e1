/*
 * Notifies a listener that the set of purchases has changed.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

interface Callback_purchases_updated {
    public void on_purchases_updated();

}

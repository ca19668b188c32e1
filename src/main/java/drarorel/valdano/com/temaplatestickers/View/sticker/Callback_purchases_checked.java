/*
 * Signals that the initial check of purchases has been done.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

interface Callback_purchases_checked {
    public void purchases_checked_init();
}

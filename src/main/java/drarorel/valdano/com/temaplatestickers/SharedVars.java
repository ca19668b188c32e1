/*
 * Static billing values shared across classes, null until some code assigns them.
 */
package drarorel.valdano.com.temaplatestickers;

public class SharedVars {

    // INAPIPAY
    public static String in_app_no_ads_sku = null;
    public static String pk = null;
}

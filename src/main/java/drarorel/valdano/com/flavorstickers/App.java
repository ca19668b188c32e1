/*
 * Copies this flavor's build-time billing values into PLApplication, both as static fields and in
 * stored preferences, then opens the sticker screen and finishes itself.
 */
package drarorel.valdano.com.flavorstickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.View.StickerActivity;

public class App extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        /*** Guardar datos para in-app billing**/
        PLApplication.in_app_no_ads_sku = BuildConfig.in_app_no_ads_sku;
        PLApplication.pk_r_p = BuildConfig.pk_r_p;
        // Persisting the values as well lets later PLApplication.get_string calls read them, not
        // only code that sees the static fields.
        PLApplication.save_string("in_app_no_ads_sku", BuildConfig.in_app_no_ads_sku);
        PLApplication.save_string("pk_r_p", BuildConfig.pk_r_p);

        Intent i = new Intent(this, StickerActivity.class);
        startActivity(i);
        // Finishing removes this launcher activity from the back stack.
        this.finish();
    }

}

/*
 * Shows a grid of stickers read from a content provider and returns the tapped row's uri to the
 * caller as extra result with RESULT_OK, then finishes. The source uri comes from extra
 * uri_content. When that is missing or empty, the files path under
 * BuildConfig.CONTENT_PROVIDER_URI is used. Each creation also reports the external_package extra
 * from a background thread through MURest.callRestJson, independent of the grid. GridViewAdapter
 * owns the cursor, which onDestroy closes.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.module.palmeralabs.plutil.PLNetwork.MURest;
import com.module.palmeralabs.plutil.PLUtils.MUAndroid;

import drarorel.valdano.com.temaplatestickers.BuildConfig;
import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GridStickerActivity extends AppCompatActivity {

    private GridView gridView;
    private GridViewAdapter gridAdapter;
    final ArrayList<String> imageItems = new ArrayList<>();
    private String uri_content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_activity);

        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("uri_content")) {

            // The default keeps uri_content non-null, because getString with a default returns it
            // when the key is absent or maps to null.
            uri_content = b.getString("uri_content", "");
        }

        gridView = (GridView) findViewById(R.id.gridView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The adapter is cursor-backed, so the item is the cursor moved to this position.
                // The uri is read from its uri column.
                Cursor item = (Cursor) parent.getItemAtPosition(position);
                int indexURI = item.getColumnIndex("uri");
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", item.getString(indexURI));

                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        String external_package = "";

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("external_package")) {
            external_package = getIntent().getExtras().getString("external_package");
        }

        // Runs on every creation. With no extra, package_external is sent as an empty string.
        track_click_external_app(external_package);

        getData();
    }

    private void getData() {

        Cursor cFiles = null;

        // An empty uri_content, which is the starting value, selects the default files path.
        if (uri_content.length() > 0) {
            cFiles = getContentResolver().query(Uri.parse(uri_content), null, null, null, null);
        } else {
            cFiles = getContentResolver().query(Uri.parse(BuildConfig.CONTENT_PROVIDER_URI + "files"), null, null, null, null);
        }

        // The query can return null. The grid then has no adapter and stays empty.
        if (cFiles != null) {
            gridAdapter = new GridViewAdapter(getApplicationContext(), R.layout.grid_cell_layout, cFiles);
            gridView.setAdapter(gridAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the grid's cursor and drops its content observer.
        if (gridAdapter != null) gridAdapter.changeCursor(null);
    }

    /**
     * The request runs on a new thread. The error array gives the callee a slot to write an error
     * code into. The handlers are created on the calling thread, so this must be called from a
     * thread with a Looper, as onCreate is.
     */
    private void track_click_external_app(final String external_package) {

        final int[] error = new int[1];

        final Handler h_ok = new Handler();
        final Handler h_error = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                HashMap<String, String> hash;

                hash = new HashMap<String, String>();
                hash.put("op", "click_external_app");
                hash.put("package", PLApplication.getAppContext().getPackageName());
                hash.put("id_device", MUAndroid.getDeviceId(PLApplication.getAppContext()));
                hash.put("package_external", external_package);
                // A language such as es_ES is sent as es. A value without an underscore is sent
                // whole.
                hash.put("lang", MUAndroid.getLanguage().split("_")[0]);

                result = MURest.callRestJson(PLApplication.getStringPL(R.string.api_palmera_address), hash, MURest.GET, error);

                if (result != null) {

                    // On a non-null result only an empty runnable is posted, and the response
                    // itself is not read.
                    h_ok.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }).start();
    }
}

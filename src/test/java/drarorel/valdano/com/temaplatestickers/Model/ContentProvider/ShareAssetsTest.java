/*
 * Checks the assets content provider end to end through the application's ContentResolver. A query
 * on the shapes folder lists files, and opening a row's uri must yield exactly the bytes of the
 * matching asset under stickers/shapes. Opening a uri for an asset that does not exist must raise
 * FileNotFoundException. AssetListShadow is installed so asset folders list their own entries as
 * on a device.
 */
package drarorel.valdano.com.temaplatestickers.Model.ContentProvider;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import drarorel.valdano.com.temaplatestickers.Model.AssetListShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class ShareAssetsTest {
    /**
     * Base content uri of the provider, ending in a slash so the query path and the missing-file
     * path can be appended directly.
     */
    static final String AUTH = "content://drarorel.valdano.com.temaplatestickers.Model.ContentProvider.ShareAssets.app_hipster/";

    @Test
    public void openingAStoredImageUriGivesTheAssetBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Cursor rows = app.getContentResolver().query(Uri.parse(AUTH + "shapes/files"), null, null, null, null);
        // moveToFirst fails the test if the shapes folder yields no rows at all.
        assertTrue(rows.moveToFirst());
        Uri image = Uri.parse(rows.getString(rows.getColumnIndex("uri")));
        // The expected bytes are read straight from the AssetManager using the row's file_name,
        // bypassing the provider, so the comparison checks what the provider streams against the
        // real asset.
        byte[] asset = app.getAssets().open("stickers/shapes/" + rows.getString(rows.getColumnIndex("file_name"))).readAllBytes();
        assertArrayEquals(asset, app.getContentResolver().openInputStream(image).readAllBytes());
        try {
            // No asset has this name, so the provider must throw; reaching fail() means it
            // returned a stream instead.
            app.getContentResolver().openInputStream(Uri.parse(AUTH + "stickers/missing.png"));
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}

/*
 * Opens GridStickerActivity as another app would, with the GET_STICKERS action and an
 * external_package extra, then checks that the local backend records the visit and that picking a
 * grid item returns its URI. The sticker list comes from the AssetListShadow set on the class, and
 * the backend runs on port 8917 only for the length of each test.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;

import drarorel.valdano.com.temaplatestickers.Model.AssetListShadow;
import drarorel.valdano.com.temaplatestickers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static drarorel.valdano.com.temaplatestickers.View.sticker.DownloadStickersFragmentTest.await;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class GridStickerActivityTest {

    @Before
    public void backendUp() throws Exception {
        BackendServer.start(8917);
    }

    @After
    public void backendDown() {
        BackendServer.stop();
    }

    @Test
    public void openedByAnotherAppRecordsThatApp() throws Exception {
        Intent open = new Intent("drarorel.valdano.com.temaplatestickers.GET_STICKERS")
                .putExtra("external_package", "com.other.stickers");
        GridStickerActivity grid = Robolectric.buildActivity(GridStickerActivity.class, open).setup().get();
        // Waits until the backend has counted exactly one click_external_app event for the calling
        // package.
        await(() -> BackendServer.count("click_external_app", "com.other.stickers") == 1);

        GridView stickers = (GridView) grid.findViewById(R.id.gridView);
        String root = StickerPickerTest.AUTH;
        assertEquals(Arrays.asList(root + "1_heart.png", root + "2_hexagon.png", root + "3_pentagon.png"), uris(stickers));
        // Position 1 is the second sticker, so the activity must finish with RESULT_OK and that
        // sticker's URI in the result extra.
        stickers.performItemClick(null, 1, 1);
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals(root + "2_hexagon.png", shadowOf(grid).getResultIntent().getStringExtra("result"));
    }

    /** The "uri" column of each sticker a grid shows. */
    static List<String> uris(GridView grid) {
        List<String> uris = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is a Cursor on that row, read through its uri column.
            Cursor sticker = (Cursor) grid.getAdapter().getItem(i);
            uris.add(sticker.getString(sticker.getColumnIndex("uri")));
        }
        return uris;
    }
}

package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static drarorel.valdano.com.temaplatestickers.View.sticker.DownloadStickersFragmentTest.await;

@RunWith(RobolectricTestRunner.class)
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
        Robolectric.buildActivity(GridStickerActivity.class, open).setup();
        await(() -> BackendServer.count("click_external_app", "com.other.stickers") == 1);
    }
}

/*
 * Opens the same download dialog with no backend running and PLApplication.listPackages reset to
 * empty. The reload button must show. A click while the backend is down must show the
 * reload_sticker_packages_error toast and leave the button shown. A click after the backend starts
 * must fill the grid with all three packages and hide the button.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;
import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;

import static drarorel.valdano.com.temaplatestickers.View.sticker.DownloadStickersFragmentTest.await;
import static org.junit.Assert.*;

/** The backend is down when the app starts, so the preload leaves the list empty. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStickersReloadTest {

    @Test
    public void reloadShowsWhileTheBackendIsDownAndARetryWithItUpFillsTheList() throws Exception {
        // Replaces the static list so nothing left by an earlier test reaches the dialog.
        PLApplication.listPackages = new ArrayList<>();
        View dialog = DownloadStickersFragmentTest.openDialog();
        final Button reload = (Button) dialog.findViewById(R.id.reload_sticker_apps);
        final GridView grid = (GridView) dialog.findViewById(R.id.grid_chooser);
        assertEquals(View.VISIBLE, reload.getVisibility());

        reload.performClick();
        // Waits for the failed reload to post its toast before checking the text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(PLApplication.getStringPL(R.string.reload_sticker_packages_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reload.getVisibility());

        BackendServer.start(8917);
        try {
            reload.performClick();
            // Nothing is installed in this test, so all three served packages must be listed.
            await(() -> grid.getCount() == 3);
            assertEquals(View.GONE, reload.getVisibility());
        } finally {
            // Stopped in finally so a failed wait does not leave the port taken for later test
            // classes.
            BackendServer.stop();
        }
    }
}

/*
 * Checks the dialog on TabStickerActivity that lists sticker apps served by the local backend. The
 * backend runs for the whole class. One served package is installed with an activity answering the
 * GET_STICKERS action; the grid must then show the other two in order, hide the reload button and
 * load an icon. A tap must open the market page, and the click must be recorded on the backend.
 * The await and openDialog helpers are shared with the reload test.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The backend is up before the app starts, so the start-up preload fills the list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStickersFragmentTest {

    @BeforeClass
    public static void backendUp() throws Exception {
        BackendServer.start(8917);
    }

    @AfterClass
    public static void backendDown() {
        BackendServer.stop();
    }

    /**
     * Polls the condition up to 100 times, 50 ms apart, idling the main looper each round so
     * posted results run. It then asserts the condition, so one still false after about five
     * seconds fails the test.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the picker and its download dialog; returns the dialog's view. */
    static View openDialog() {
        TabStickerActivity act = Robolectric.buildActivity(TabStickerActivity.class).setup().get();
        // The add button opens the download dialog, and the idle lets the fragment transaction
        // commit.
        act.findViewById(R.id.fab_add_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return act.getSupportFragmentManager().findFragmentByTag("").getView();
    }

    @Test
    public void listsServedAppsNotInstalledAndATapOpensTheStoreAndIsRecorded() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo dogs = new PackageInfo();
        // Installing this package with an activity for the GET_STICKERS action marks it as already
        // on the device, so the list must leave it out.
        dogs.packageName = "com.example.stickers.dogs";
        pm.installPackage(dogs);
        ComponentName picker = new ComponentName(dogs.packageName, "Picker");
        pm.addActivityIfNotPresent(picker);
        IntentFilter f = new IntentFilter("drarorel.valdano.com.temaplatestickers.GET_STICKERS");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(picker, f);
        // Three packages are served, and one is now installed, so two must remain.
        await(() -> PLApplication.listPackages.size() == 2);

        View dialog = openDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.reload_sticker_apps).getVisibility());
        GridView grid = (GridView) dialog.findViewById(R.id.grid_chooser);
        assertEquals(2, grid.getCount());
        String[] names = {"Cat Stickers", "Food Stickers"};
        View row = null;
        // Rows are built through the adapter. row ends as the last one, index 1, and is reused for
        // its icon and for the second tap.
        for (int i = 0; i < names.length; i++) {
            row = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.gccl_app_name)).getText().toString());
        }
        final ImageView icon = (ImageView) row.findViewById(R.id.gccl_icon);
        // The icon appears later than the row, so the test waits for a drawable.
        await(() -> icon.getDrawable() != null);

        // With checkActivities on, starting an intent that no activity handles fails as on a
        // device. No market handler exists here, so the row 0 tap must start nothing yet still
        // record the click for the cats package.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertNull("no store here", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        await(() -> BackendServer.count("clicked_sticker_package", "com.example.stickers.cats") == 1);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // With the check off, the started market intent is recorded, and its data must name the
        // food package.
        grid.performItemClick(row, 1, 1);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.stickers.food", store.getDataString());
        await(() -> BackendServer.count("clicked_sticker_package", "com.example.stickers.food") == 1);
    }
}

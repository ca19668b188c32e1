/*
 * Follows a background from choice to editor. After the launcher runs with billing bound, the home
 * screen's backgrounds button starts GridStickerActivity for a result, and the grid must list two
 * backgrounds. Picking the second is passed back to the home screen, which must open
 * StickerManagementActivity on that asset's content uri. The editor's background bitmap must have
 * been decoded from that uri.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;

import drarorel.valdano.com.flavorstickers.App;
import drarorel.valdano.com.flavorstickers.StartApp;
import drarorel.valdano.com.temaplatestickers.Model.AssetListShadow;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.StickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class BackgroundGridTest {

    @Test
    public void chosenBackgroundOpensEditorDrawingIt() throws Exception {
        StartApp.bindBillingStandIn();
        // Runs App first, as the launcher would, before the home screen is built.
        Robolectric.buildActivity(App.class).setup();
        StickerActivity home = Robolectric.buildActivity(StickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.button_backgrounds).performClick();
        IntentForResult grid = shadowOf(home).getNextStartedActivityForResult();
        GridStickerActivity picker = Robolectric.buildActivity(GridStickerActivity.class, grid.intent).setup().get();
        GridView cells = (GridView) picker.findViewById(R.id.gridView);
        assertEquals(2, cells.getCount());

        // Passes 1, the second cell, as both position and id, with a null view.
        cells.performItemClick(null, 1, 1);
        // Robolectric does not carry results between activities, so the picker's result code and
        // intent are handed to the home screen by hand.
        shadowOf(home).receiveResult(grid.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerPickerTest.AUTH + "backgrounds/2_sand.png", open.getData().toString());

        StickerManagementActivity editor = Robolectric.buildActivity(StickerManagementActivity.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) editor.findViewById(R.id.image_background).getBackground()).getBitmap();
        // Robolectric describes a decoded bitmap by its source, so a description naming the uri
        // shows that the drawn bitmap came from it. The description also serves as the failure
        // message.
        assertTrue(shadowOf(shown).getDescription(), shadowOf(shown).getDescription().contains(open.getData().toString()));
    }
}

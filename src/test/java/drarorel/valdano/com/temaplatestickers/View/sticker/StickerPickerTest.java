/*
 * Robolectric tests that drive the sticker editor through the sticker picker and back. setUp opens
 * StickerManagementActivity on a background image URI, clicks its add-image button and keeps the
 * request that click starts. Each test builds TabStickerActivity from that request's intent, waits
 * for its loading to end, and reads tabs and pages through the activity's static tabLayout and
 * mViewPager. It then passes the picker's result back with returnToEditor. A second sticker app is
 * made visible by registering its package, provider and GET_STICKERS activity in the shadow
 * package manager.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import drarorel.valdano.com.flavorstickers.App;
import drarorel.valdano.com.flavorstickers.StartApp;
import drarorel.valdano.com.temaplatestickers.Model.AssetListShadow;
import drarorel.valdano.com.temaplatestickers.Model.ContentProvider.ShareAssets;
import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.viewTouch.ImageViewTouch;
import drarorel.valdano.com.temaplatestickers.View.viewTouch.TextViewTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class StickerPickerTest {
    /**
     * URI prefix of this app's provider; the tests expect each sticker URI from this app to be
     * this prefix plus a path, such as AUTH + "stickers/shapes/1_star.png".
     */
    static final String AUTH = "content://drarorel.valdano.com.temaplatestickers.Model.ContentProvider.ShareAssets.app_hipster/";
    /**
     * Package and activity class of the second sticker app that installOtherApp registers; its
     * picker page must launch exactly this component.
     */
    static final String OTHER = "com.other.stickers", PICKER = OTHER + ".Picker";

    ActivityController<StickerManagementActivity> editing;
    StickerManagementActivity editor;
    RelativeLayout canvas;
    /**
     * The request started by the add-image click; its intent launches the picker and also names
     * the request when a result is delivered back to the editor.
     */
    IntentForResult pick;

    @Before
    public void setUp() {
        StartApp.bindBillingStandIn();
        Robolectric.buildActivity(App.class).setup();
        // These lists and lastIntent are static and outlive one test within a run, so they are
        // emptied first.
        PLApplication.folders_list.clear();
        PLApplication.uri_content_list.clear();
        TabStickerActivity.lastIntent = null;
        editing = Robolectric.buildActivity(StickerManagementActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(AUTH + "backgrounds/1_sky.png"))).setup();
        editor = editing.get();
        canvas = (RelativeLayout) editor.findViewById(R.id.container_img_stickers);
        editor.findViewById(R.id.fab_add_image).performClick();
        pick = shadowOf(editor).getNextStartedActivityForResult();
    }

    /**
     * Polls at most 300 times, running queued main-looper tasks and sleeping 20 ms each time, so
     * it waits about 6 seconds at most; the final assert turns a timeout into a failure instead of
     * a silent return.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private ActivityController<TabStickerActivity> openPicker() throws InterruptedException {
        ActivityController<TabStickerActivity> picker = Robolectric.buildActivity(TabStickerActivity.class, pick.intent).setup();
        final TabStickerActivity tab = picker.get();
        // Tabs are read only once the others flag is set and no loader is still running.
        waitFor(() -> tab.others && !tab.getSupportLoaderManager().hasRunningLoaders());
        return picker;
    }

    private List<String> tabs() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < TabStickerActivity.tabLayout.getTabCount(); i++) {
            titles.add(TabStickerActivity.tabLayout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    private View page(TabStickerActivity tab, int position) {
        TabStickerActivity.mViewPager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags pages "android:switcher:<pager id>:<item id>", the item id
        // being the position by default, so page 3 is under "android:switcher:" + R.id.container +
        // ":3".
        return tab.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    private View returnToEditor(Intent result) {
        int before = canvas.getChildCount();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Exactly one view must be added, at index before, and its background colour marks it as
        // the selected sticker.
        assertEquals(before + 1, canvas.getChildCount());
        View sticker = canvas.getChildAt(before);
        assertEquals(editor.getResources().getColor(R.color.background_selected_image),
                ((ColorDrawable) sticker.getBackground()).getColor());
        return sticker;
    }

    @Test
    public void pickerTabsAndPickedStickerAddedToEditor() throws Exception {
        ActivityController<TabStickerActivity> picker = openPicker();
        TabStickerActivity tab = picker.get();
        assertEquals(Arrays.asList(tab.getString(R.string.app_name), "Stickers", "shapes", "Download"), tabs());
        assertEquals(Arrays.asList(AUTH + "1_heart.png", AUTH + "2_hexagon.png", AUTH + "3_pentagon.png"),
                GridStickerActivityTest.uris((GridView) page(tab, 0).findViewById(R.id.gridView)));

        // With no other app to offer, the last page shows the download button and its label.
        View last = page(tab, 3);
        Button download = (Button) last.findViewById(R.id.button_go_to_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals("Download new stickers", download.getText().toString());

        ((GridView) page(tab, 2).findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        assertTrue(tab.isFinishing());
        picker.pause().stop().destroy();
        Intent result = shadowOf(tab).getResultIntent();
        assertEquals(AUTH + "stickers/shapes/1_star.png", result.getStringExtra("result"));
        assertTrue(returnToEditor(result) instanceof ImageViewTouch);
    }

    /** Another sticker app's provider with no stickers at its root. */
    public static class NoRootFiles extends ShareAssets {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the path "/files" gets null; every other path is answered by ShareAssets
            // unchanged.
            return "/files".equals(uri.getPath()) ? null : super.query(uri, projection, selection, args, order);
        }
    }

    /**
     * Registers package OTHER, labelled "Other Stickers", with one provider of class served under
     * the app_other authority and a PICKER activity for GET_STICKERS, then creates the provider so
     * URIs on that authority resolve.
     */
    private ProviderInfo installOtherApp(Class<? extends ContentProvider> served) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = OTHER;
        app.nonLocalizedLabel = "Other Stickers";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "drarorel.valdano.com.temaplatestickers.Model.ContentProvider.ShareAssets.app_other";
        provider.name = served.getName();
        PackageInfo pack = new PackageInfo();
        pack.packageName = provider.packageName = OTHER;
        pack.applicationInfo = provider.applicationInfo = app;
        pack.providers = new ProviderInfo[]{provider};
        ShadowPackageManager pm = shadowOf(editor.getPackageManager());
        pm.installPackage(pack);
        pm.addActivityIfNotPresent(new ComponentName(OTHER, PICKER));
        IntentFilter filter = new IntentFilter("drarorel.valdano.com.temaplatestickers.GET_STICKERS");
        // Android delivers implicit intents through startActivity only to activities whose filter
        // has CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(new ComponentName(OTHER, PICKER), filter);
        Robolectric.buildContentProvider(served).create(provider);
        return provider;
    }

    @Test
    public void otherAppsFoldersAreListedWhenItHasNoRootStickers() throws Exception {
        installOtherApp(NoRootFiles.class);
        TabStickerActivity tab = openPicker().get();
        // Without root stickers the other app adds two tabs, its label and "shapes"; with them, in
        // the next test, it adds three.
        assertEquals(Arrays.asList(tab.getString(R.string.app_name), "Stickers", "shapes",
                "Other Stickers", "shapes", "Download"), tabs());
    }

    @Test
    public void otherStickerAppShowsAsTabAndOnExternalPage() throws Exception {
        ProviderInfo provider = installOtherApp(ShareAssets.class);
        TabStickerActivity tab = openPicker().get();
        List<String> titles = tabs();
        assertEquals(Arrays.asList(tab.getString(R.string.app_name), "Stickers", "shapes",
                "Other Stickers", "Other Stickers", "shapes", "Download"), titles);

        // The last tab is found by position, since the other app's tabs move it from index 3 to 6.
        View last = page(tab, titles.size() - 1);
        // With another sticker app present, the last page hides the download button and lists the
        // apps by label in grid_chooser.
        assertEquals(View.GONE, last.findViewById(R.id.button_go_to_download).getVisibility());
        GridView apps = (GridView) last.findViewById(R.id.grid_chooser);
        assertEquals("Other Stickers", ((TextView) apps.getAdapter().getView(0, null, apps)
                .findViewById(R.id.gccl_app_name)).getText().toString());

        // Choosing the app starts its PICKER activity for result by explicit component, passing
        // the asking package in external_package.
        apps.performItemClick(null, 0, 0);
        IntentForResult external = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(new ComponentName(OTHER, PICKER), external.intent.getComponent());
        assertEquals(editor.getPackageName(), external.intent.getStringExtra("external_package"));

        // The other app answers with a URI on its own authority; the picker finishes and its
        // result still yields an ImageViewTouch in the editor.
        shadowOf(tab).receiveResult(external.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "content://" + provider.authority + "/stickers/1_circle.png"));
        assertTrue(tab.isFinishing());
        assertTrue(returnToEditor(shadowOf(tab).getResultIntent()) instanceof ImageViewTouch);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textStickerTapOpensDialogAndOkAppliesChoices() throws Exception {
        TextViewTouch text = (TextViewTouch) returnToEditor(new Intent().putExtra("result", AUTH + "stickers/0_text.png"));
        assertEquals("Tap here to edit", text.getText().toString());

        long t = System.currentTimeMillis();
        // A down and an up at (5, 5) with one timestamp form a tap; idling then shows the options
        // dialog, found under the tag " ", one space.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment options = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(" ");
        View dialog = options.getView();
        assertEquals("Tap here to edit", ((EditText) dialog.findViewById(R.id.edit_text_text)).getText().toString());

        // Every colour button must lie wholly within the dialog window, from x 0 up to the decor
        // view's width.
        int width = options.getDialog().getWindow().getDecorView().getWidth();
        TableLayout table = (TableLayout) dialog.findViewById(R.id.table_color_list);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow cells = (TableRow) table.getChildAt(i);
            for (int j = 0; j < cells.getChildCount(); j++) {
                View cell = ((RelativeLayout) cells.getChildAt(j)).getChildAt(0);
                int[] at = new int[2];
                cell.getLocationInWindow(at);
                assertTrue(((Button) cell).getText() + " inside the dialog", at[0] >= 0 && at[0] + cell.getWidth() <= width);
            }
        }
        RadioGroup fonts = (RadioGroup) dialog.findViewById(R.id.text_font_selector);
        // Each font button measures the same string with its own paint; a set as large as the
        // button count means no two fonts share a width.
        Set<Float> widths = new HashSet<>();
        for (int i = 0; i < fonts.getChildCount(); i++) {
            widths.add(((RadioButton) fonts.getChildAt(i)).getPaint().measureText("Tap here to edit"));
        }
        assertEquals("each font its own", fonts.getChildCount(), widths.size());

        ((EditText) dialog.findViewById(R.id.edit_text_text)).setText("Hello");
        TableRow row = (TableRow) table.getChildAt(0);
        // The second cell of the first row; its label is a colour string, parsed below to check
        // the applied colour.
        Button colour = (Button) ((RelativeLayout) row.getChildAt(1)).getChildAt(0);
        colour.performClick();
        dialog.findViewById(R.id.text_font_2).performClick();
        dialog.findViewById(R.id.info_ok_button).performClick();

        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.parseColor(colour.getText().toString()), text.getCurrentTextColor());
        // A copy of the sticker's paint with only the typeface of font button 1 swapped in must
        // give exactly the same width, so the font picked through text_font_2 is applied.
        Paint roboto = new Paint(text.getPaint());
        roboto.setTypeface(((RadioButton) fonts.getChildAt(1)).getTypeface());
        assertEquals(roboto.measureText("Hello"), text.getPaint().measureText("Hello"), 0);

        // Reopens the dialog and recreates the editor while it shows; the fragment manager
        // restores it under the same tag, and OK on the restored copy must dismiss it.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        editing.recreate();
        DialogFragment rebuilt = (DialogFragment) editing.get().getSupportFragmentManager().findFragmentByTag(" ");
        rebuilt.getView().findViewById(R.id.info_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the rebuilt dialog closes", editing.get().getSupportFragmentManager().findFragmentByTag(" "));
    }
}

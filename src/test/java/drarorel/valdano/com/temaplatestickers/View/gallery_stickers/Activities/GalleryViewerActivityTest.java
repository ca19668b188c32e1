/*
 * Checks GalleryViewerActivity on a folder of three small JPEGs written to external storage in a
 * folder named after the app. The ViewPager shows the images full size and the RecyclerView strip
 * shows thumbnails; the current thumbnail is marked by left padding. The tests expect the two to
 * stay in step across a page change, a thumbnail tap and an activity recreation, and expect the
 * share and edit menu items to act on the image the pager shows.
 */
package drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.ViewHolder.ThumbnailHolder;
import drarorel.valdano.com.temaplatestickers.View.sticker.StickerManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Gallery viewer jobs: strip and pager in step, share and edit of the shown image. */
@RunWith(RobolectricTestRunner.class)
public class GalleryViewerActivityTest {
    private File dir;
    /**
     * File names in the order dir.list returns them. image() indexes this array by position, so
     * the tests rely on the activity ordering the files the same way.
     */
    private String[] names;
    private Intent open;
    private GalleryViewerActivity gallery;
    private ViewPager pager;
    private RecyclerView strip;

    @Before
    public void setUp() throws Exception {
        // Marks external storage as mounted so the folder can be created and written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        for (int i = 0; i < 3; i++)
            try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_" + i + ".jpg"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        names = dir.list();
        open = new Intent(RuntimeEnvironment.getApplication(), GalleryViewerActivity.class)
                .putExtra("path_gallery", dir.getAbsolutePath());
        // The activity is built for every test here; the recreation test builds a second one of
        // its own.
        show(Robolectric.buildActivity(GalleryViewerActivity.class, open).setup());
    }

    /**
     * Points the fields at a controller's activity after idling, so pager and strip always belong
     * to the current instance, including the one returned by recreate.
     */
    private void show(ActivityController<GalleryViewerActivity> controller) {
        gallery = controller.get();
        idle();
        pager = (ViewPager) gallery.findViewById(R.id.recycler_viewer);
        strip = (RecyclerView) gallery.findViewById(R.id.recycler_list_viewer);
    }

    private static void idle() {
        // Advances the main looper by one second so posted layout and scroll work completes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The selected thumbnail is recognised by left padding above zero on its holder's background
     * view. The holder is cast directly, so the position must already be laid out.
     */
    private boolean bordered(int position) {
        return ((ThumbnailHolder) strip.findViewHolderForAdapterPosition(position)).background.getPaddingLeft() > 0;
    }

    /**
     * Sends a down and an up at the thumbnail's centre, 50 ms apart, through the strip. It then
     * idles past the double-tap timeout plus 100 ms, so a detector waiting for a possible second
     * tap reports a single tap.
     */
    private void tapThumbnail(int position) {
        View thumb = strip.findViewHolderForAdapterPosition(position).itemView;
        float x = thumb.getLeft() + thumb.getWidth() / 2f, y = thumb.getTop() + thumb.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /**
     * Builds the file uri of the image at a position, in the form the share and edit intents are
     * expected to carry.
     */
    private Uri image(int position) {
        return Uri.parse("file://" + dir.getAbsolutePath() + "/" + names[position]);
    }

    @Test
    public void stripAndPagerShowTheFolderAndStayOnTheSameImage() {
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, strip.getAdapter().getItemCount());
        assertTrue(bordered(0));

        // Passing false skips smooth scrolling, so the pager is on item 2 at once.
        pager.setCurrentItem(2, false);
        idle();
        assertTrue(bordered(2));
        assertFalse(bordered(0));

        tapThumbnail(1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(bordered(1));
    }

    @Test
    public void recreatedGalleryKeepsStripAndPagerInStep() {
        ActivityController<GalleryViewerActivity> controller = Robolectric.buildActivity(GalleryViewerActivity.class, open).setup();
        idle();
        // recreate returns the controller holding the new activity, and show switches the fields
        // to it before the tap.
        show(controller.recreate());
        tapThumbnail(2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(bordered(2));
        // Every fragment held by the manager must be attached to the window, so a page restored by
        // the old instance but not shown fails this check.
        for (Fragment f : gallery.getSupportFragmentManager().getFragments())
            assertTrue("no page left behind off screen", f == null || f.getView().isAttachedToWindow());
    }

    @Test
    public void shareSendsTheShownImage() {
        tapThumbnail(2);
        shadowOf(gallery).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(image(2), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void editOpensTheEditorWithTheShownImage() {
        tapThumbnail(1);
        shadowOf(gallery).clickMenuItem(R.id.action_edit);
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(StickerManagementActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(image(1), editor.getData());
        // Edit passes the image to StickerManagementActivity and also finishes the viewer.
        assertTrue(gallery.isFinishing());
    }
}

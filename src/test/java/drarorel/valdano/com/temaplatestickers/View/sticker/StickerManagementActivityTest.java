/*
 * Drives StickerManagementActivity, the sticker editor, under Robolectric with native graphics so
 * bitmaps hold real pixels: tests open it on an image, add stickers through the picker's result,
 * move them with synthetic touch events and use the floating buttons to save, share, rate and
 * leave. open sets the act and rl fields every other helper reads, so it runs first in each test;
 * touch and the gestures built on it all act on rl, the sticker container. RealGetBitmap keeps
 * image decoding real, and setUp zeroes the activity's static rating state before each test.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drarorel.valdano.com.flavorstickers.App;
import drarorel.valdano.com.flavorstickers.StartApp;
import drarorel.valdano.com.temaplatestickers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StickerManagementActivityTest.RealGetBitmap.class)
public class StickerManagementActivityTest {

    /** Robolectric's MediaStore gives a blank 100x100 bitmap; this runs the framework's own getBitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            // The reflector's @Direct call reaches the framework's own static method, so the image
            // at the URI is actually decoded.
            return reflector(Media.class).getBitmap(cr, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static @Direct
            Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException;
        }
    }

    static final String ASSETS = "content://drarorel.valdano.com.temaplatestickers.Model.ContentProvider.ShareAssets.app_hipster/";
    static final Uri SKY = Uri.parse(ASSETS + "backgrounds/1_sky.png");
    static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;
    /**
     * Pointer-down for the second pointer: its index, 1, is shifted into the action's index bits;
     * UP2 is built the same way for its lift.
     */
    static final int DOWN2 = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    static final int UP2 = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    final Application app = RuntimeEnvironment.getApplication();
    StickerManagementActivity act;
    RelativeLayout rl;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartApp.bindBillingStandIn();
        // These statics outlive a single activity; zeroing the count and clearing the showing flag
        // gives every test a fresh rating state, which the rating test's count of eight depends
        // on.
        ReflectionHelpers.setStaticField(StickerManagementActivity.class, "cuantas_veces_mostrado_votar", 0);
        ReflectionHelpers.setStaticField(StickerManagementActivity.class, "estamos_mostrando_votar", false);
    }

    StickerManagementActivity open(Intent i) {
        // The App activity is set up before the editor, and the given intent is retargeted at the
        // editor class so its action, data and extras are kept.
        Robolectric.buildActivity(App.class).setup();
        act = Robolectric.buildActivity(StickerManagementActivity.class,
                i.setClass(app, StickerManagementActivity.class)).setup().get();
        idle();
        // Clears whatever startup launched so tests see only activities their own steps start.
        shadowOf(app).clearNextStartedActivities();
        rl = act.findViewById(R.id.container_img_stickers);
        return act;
    }

    void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Advances the main looper's clock, running delayed posts such as the rating prompt or menu
     * animations.
     */
    void later(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    void click(int id) { act.findViewById(id).performClick(); idle(); }

    Bitmap background() {
        return ((BitmapDrawable) act.findViewById(R.id.image_background).getBackground()).getBitmap();
    }

    View add(String sticker) {
        click(R.id.fab_add_image);
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        // The picker's answer names the sticker asset in the result extra; the new sticker is the
        // container's last child, the front.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", ASSETS + "stickers/" + sticker));
        idle();
        return rl.getChildAt(rl.getChildCount() - 1);
    }

    /** One touch event on the sticker container, pointers given as x,y pairs. */
    void touch(int action, float... xy) {
        // n pointers from 2n values with ids 0..n-1, e.g. touch(DOWN2, 110, 110, 150, 150) makes
        // pointer 0 at (110,110) and pointer 1 at (150,150).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int k = 0; k < n; k++) {
            props[k] = new MotionEvent.PointerProperties();
            props[k].id = k;
            props[k].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[k] = new MotionEvent.PointerCoords();
            coords[k].x = xy[2 * k];
            coords[k].y = xy[2 * k + 1];
            coords[k].pressure = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Precision 1 leaves coordinates unscaled; the event is dispatched to the container as a
        // touchscreen event and recycled afterwards.
        MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        rl.dispatchTouchEvent(e);
        e.recycle();
    }

    void tap(float x, float y) { touch(DOWN, x, y); touch(UP, x, y); }

    void drag(float x, float y, float dx, float dy) {
        touch(DOWN, x, y);
        // The hold makes the press longer than a tap, so the editor treats the move as a drag.
        hold();
        touch(MOVE, x + dx, y + dy);
        touch(UP, x + dx, y + dy);
    }

    /** Two fingers: down on the first frame, a move per frame, then both up. Frames are x0,y0,x1,y1. */
    void twoFingers(float[]... frames) {
        float[] first = frames[0], last = frames[frames.length - 1];
        touch(DOWN, first[0], first[1]);
        // The second finger joins with both pointers, and the first frame is also sent as a move,
        // so gestures measure from it.
        touch(DOWN2, first);
        for (float[] f : frames) touch(MOVE, f);
        touch(UP2, last);
        touch(UP, last[0], last[1]);
    }

    static boolean lit(View sticker) {
        // Selection shows as a non-transparent ColorDrawable background.
        return ((ColorDrawable) sticker.getBackground()).getColor() != Color.TRANSPARENT;
    }

    File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Hipster Stickers").listFiles();
        // listFiles gives null while the folder does not exist, which counts as nothing saved.
        return files == null ? new File[0] : files;
    }

    void grant() { shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); }

    static TextView find(View root, String text) {
        // A hidden match is skipped and the search continues, so the first shown TextView with
        // exactly this text is returned, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown())
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Null once ShadowAlertDialog is reset and no dialog has appeared since.
     */
    static AlertDialog dialog() { return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(); }

    void press(int button) { dialog().getButton(button).performClick(); idle(); }

    /** The editor times taps with the wall clock: a press held this long is no tap. */
    static void hold() {
        try { Thread.sleep(350); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    @Test
    public void opensWithDataUriSendStreamOrStreamString() {
        // A data URI, a SEND intent with a URI stream and a stream given as a string must all open
        // the same background.
        for (Intent i : new Intent[]{new Intent().setData(SKY),
                new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, SKY),
                new Intent().putExtra(Intent.EXTRA_STREAM, SKY.toString())}) {
            open(i);
            assertFalse(act.isFinishing());
            // 480x640 portrait fitted by width into the 320x470 screen less the 80dp banner
            assertEquals(265, background().getWidth());
            assertEquals(353, background().getHeight());
        }
    }

    @Test
    public void withoutAReadableImageSaysSoAndCloses() throws IOException {
        open(new Intent());
        assertEquals("Error: No data", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());

        File note = new File(app.getCacheDir(), "note.txt");
        Files.write(note.toPath(), "not a picture".getBytes());
        for (File unreadable : new File[]{note, new File(app.getCacheDir(), "gone.png")}) {
            // Resetting toasts first makes each check read the toast of this open, for a non-image
            // file and a missing file alike.
            ShadowToast.reset();
            open(new Intent().setData(Uri.fromFile(unreadable)));
            assertEquals("Error: No data", ShadowToast.getTextOfLatestToast());
            assertTrue(act.isFinishing());
        }
    }

    @Test
    public void landscapePhotoIsTurnedFittedAndSavedTurnedBack() throws IOException {
        int[] px = new int[64 * 48];
        // i % 64 is the column, so the left 32 columns are red and the right 32 blue.
        for (int i = 0; i < px.length; i++) px[i] = i % 64 < 32 ? Color.RED : Color.BLUE;
        File photo = new File(app.getCacheDir(), "landscape.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(px, 64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(new Intent().setData(Uri.fromFile(photo)));
        Bitmap bg = background();
        assertEquals(265, bg.getWidth());
        assertEquals(353, bg.getHeight());
        // Red near the top and blue near the bottom of the 265x353 background show the landscape
        // photo was turned so its left half is on top; the menu button is turned 90 degrees with
        // it.
        assertEquals(Color.RED, bg.getPixel(132, 40));
        assertEquals(Color.BLUE, bg.getPixel(132, 310));
        assertEquals(90f, act.findViewById(R.id.fab_menu).getRotation(), 0);
        click(R.id.fab_menu);
        // Waits past the menu animation before measuring where the tools end up.
        later(1000);
        int[] tools = {R.id.fab_add_image, R.id.fab_delete, R.id.fab_deselect, R.id.fab_send_back, R.id.fab_rotate,
                R.id.fab_no_ads, R.id.fab_action_1, R.id.fab_action_2, R.id.fab_action_3, R.id.fab_menu};
        Rect[] drawn = new Rect[tools.length];
        for (int k = 0; k < tools.length; k++) {
            View tool = act.findViewById(tools[k]);
            RectF bounds = new RectF(0, 0, tool.getWidth(), tool.getHeight());
            // Each tool's rectangle is mapped through its own transform, then shifted by its
            // parent's window position plus its offset in the parent, giving where it is drawn;
            // each one is checked against all earlier ones.
            tool.getMatrix().mapRect(bounds);
            int[] parent = new int[2];
            ((View) tool.getParent()).getLocationInWindow(parent);
            bounds.offset(parent[0] + tool.getLeft(), parent[1] + tool.getTop());
            bounds.round(drawn[k] = new Rect());
            for (int j = 0; j < k; j++) assertFalse(k + " overlaps " + j, Rect.intersects(drawn[j], drawn[k]));
        }

        grant();
        click(R.id.fab_action_1);
        Bitmap image = BitmapFactory.decodeFile(saved()[0].getPath());
        // The saved file is 353x265, the background turned back to landscape; pixel (40,132) need
        // only be mostly red, allowing for JPEG compression.
        assertEquals(353, image.getWidth());
        assertEquals(265, image.getHeight());
        assertTrue(Color.red(image.getPixel(40, 132)) > 200 && Color.blue(image.getPixel(40, 132)) < 60);

        View sticker = add("1_circle.png");
        assertEquals(90f, sticker.getRotation(), 0);
        // Flipping mirrors through scaleX and must keep the angle; the modulo folds an equivalent
        // angle such as -270 to 90.
        click(R.id.fab_rotate);
        assertEquals(-1f, sticker.getScaleX(), 0);
        assertEquals(90f, (sticker.getRotation() % 360 + 360) % 360, 0.01);
    }

    @Test
    public void stickerIsDraggedPinchedAndRotatedWithTheFingers() {
        open(new Intent().setData(SKY));
        View text = add("0_text.png");
        // Dragging from (30,20) by (40,30) moves the sticker by exactly the finger's movement.
        drag(30, 20, 40, 30);
        assertEquals(40f, text.getTranslationX(), 0.5);
        assertEquals(30f, text.getTranslationY(), 0.5);
        // The cancelled gesture's 10,10 move stays applied and the next drag adds another 10,10,
        // giving 40+10+10 = 60 and 30+10+10 = 50.
        touch(DOWN, 80, 60);
        touch(MOVE, 90, 70);
        touch(MotionEvent.ACTION_CANCEL, 90, 70);
        drag(100, 80, 10, 10);
        assertEquals("a cancelled drag stays where it was left", 60f, text.getTranslationX(), 0.5);
        assertEquals(50f, text.getTranslationY(), 0.5);

        View image = add("1_circle.png");
        // The fingers go from about 57 apart to about 113 apart, a ratio near 2, so the scale must
        // pass 1.5 and stay uniform.
        twoFingers(new float[]{110, 110, 150, 150}, new float[]{100, 100, 160, 160}, new float[]{90, 90, 170, 170});
        assertTrue(image.getScaleX() > 1.5f);
        assertEquals(image.getScaleX(), image.getScaleY(), 0);

        double[] degrees = {20, 30, 40, 50, 75}, apart = {60, 70, 80};
        float[][] turn = new float[degrees.length][], spread = new float[apart.length][];
        // turn keeps the fingers 60 from (130,130) while the angle goes from 20 to 75 degrees;
        // spread keeps 20 degrees while the distance grows from 60 to 80.
        for (int k = 0; k < degrees.length; k++) turn[k] = fingers(degrees[k], 60);
        for (int k = 0; k < apart.length; k++) spread[k] = fingers(20, apart[k]);
        View other = add("2_square.png");
        twoFingers(turn);
        float turned = other.getRotation();
        assertTrue(turned > 10);
        assertEquals(1f, other.getScaleX(), 0.05);
        twoFingers(spread);
        // spread starts at 20 degrees, the angle the turn began at, so a rotation taken from the
        // fingers' absolute angle would fall back; the sticker must keep its turn.
        assertEquals("a new pinch starts from the angle shown", turned, other.getRotation(), 0.5);
    }

    /** Two fingers on a line through (130,130) at the given angle, the given distance from it. */
    static float[] fingers(double degrees, double distance) {
        // E.g. 0 degrees at distance 60 gives fingers at (70,130) and (190,130).
        double a = Math.toRadians(degrees), dx = distance * Math.cos(a), dy = distance * Math.sin(a);
        return new float[]{(float) (130 - dx), (float) (130 - dy), (float) (130 + dx), (float) (130 + dy)};
    }

    @Test
    public void tapSelectsAndBringsToFrontBackgroundTapDeselects() {
        open(new Intent().setData(SKY));
        View first = add("1_circle.png");
        View second = add("2_square.png");
        assertTrue(lit(second));

        // A held press on the background at (20,340) is no tap, so the selection stays; a quick
        // tap there clears it and dims delete.
        touch(DOWN, 20, 340);
        hold();
        touch(UP, 20, 340);
        assertTrue("a long press on the background keeps the selection", lit(second));
        tap(20, 340);
        assertFalse(lit(second));
        assertEquals(0.1f, act.findViewById(R.id.fab_delete).getAlpha(), 0);

        // The drag at (50,50) moves the top sticker off that point, so the tap there selects
        // first, which must come to index 2, the front of the three children.
        drag(50, 50, 0, 150);
        tap(50, 50);
        assertTrue(lit(first));
        assertFalse(lit(second));
        assertSame(first, rl.getChildAt(2));
        assertEquals(1f, act.findViewById(R.id.fab_delete).getAlpha(), 0);
    }

    @Test
    public void selectedStickerIsSentBackFlippedAndDeleted() {
        open(new Intent().setData(SKY));
        View first = add("1_circle.png");
        View second = add("2_square.png");
        // Sending back puts the selected second sticker at index 1, behind first, and keeps it
        // selected, so rotate still flips it.
        click(R.id.fab_send_back);
        assertSame(second, rl.getChildAt(1));
        assertSame(first, rl.getChildAt(2));
        click(R.id.fab_rotate);
        assertEquals("the sticker sent back is still the one acted on", -1f, second.getScaleX(), 0);

        // first is now in front at (50,50); after flipping it, delete removes it and leaves two
        // children.
        tap(50, 50);
        click(R.id.fab_rotate);
        assertEquals(-1f, first.getScaleX(), 0);
        click(R.id.fab_delete);
        assertEquals(2, rl.getChildCount());
        assertSame(second, rl.getChildAt(1));
    }

    @Test
    public void saveAsksForStorageThenWritesJpegWithWatermarkAndOffersShare() {
        open(new Intent().setData(SKY));
        click(R.id.fab_menu);
        click(R.id.fab_action_1);
        // Without the permission the save waits: request code 100 is asked and no file written
        // yet.
        assertEquals(100, shadowOf(act).getLastRequestedPermission().requestCode);
        assertEquals(0, saved().length);

        grant();
        // Feeding back the grant with code 100 lets the pending save write its file.
        act.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, saved().length);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap image = BitmapFactory.decodeFile(saved()[0].getPath(), opts);
        assertEquals("image/jpeg", opts.outMimeType);
        // A pixel near the bottom right corner, where the watermark is drawn, must be clearly
        // redder than the sky near the top left, while the watermark view stays invisible on
        // screen.
        int sky = image.getPixel(20, 20), mark = image.getPixel(image.getWidth() - 50, image.getHeight() - 20);
        assertTrue("watermark drawn over the sky", Color.red(mark) > Color.red(sky) + 30);
        assertEquals(View.INVISIBLE, act.findViewById(R.id.watermark).getVisibility());

        // The share action is found inside the bar showing the saved message, and its chooser must
        // stream the saved file.
        View bar = (View) find(act.getWindow().getDecorView(), act.getString(R.string.imagen_guardada)).getParent();
        find(bar, act.getString(R.string.share)).performClick();
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(saved()[0], new File(stream.getPath()));
    }

    @Test
    public void ratingIsAskedTenSecondsAfterSaveOneAtATimeAtMostEightTimesAndNotAfterRating() {
        open(new Intent().setData(SKY));
        grant();
        click(R.id.fab_action_1);
        // 9 seconds after the save no prompt exists, at 10 it appears; a second save while it is
        // up must not replace it.
        later(9000);
        assertNull(dialog());
        later(1000);
        AlertDialog ask = dialog();
        assertEquals(act.getString(R.string.quieres_valorar_app), shadowOf(ask).getMessage().toString());
        click(R.id.fab_action_1);
        later(10000);
        assertSame(ask, dialog());

        int shown = 1;
        // Each round dismisses the latest prompt, saves again and waits 10 seconds; with the first
        // one, exactly eight prompts must be up across the rounds.
        for (int k = 0; k < 10; k++) {
            press(DialogInterface.BUTTON_NEGATIVE);
            click(R.id.fab_action_1);
            later(10000);
            if (dialog().isShowing()) shown++;
        }
        assertEquals(8, shown);

        ReflectionHelpers.setStaticField(StickerManagementActivity.class, "cuantas_veces_mostrado_votar", 0); // a new process
        // With the count back at zero, only the earlier positive answer can keep later prompts
        // away.
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowAlertDialog.reset();
        click(R.id.fab_action_1);
        later(10000);
        assertNull(dialog());
    }

    @Test
    public void shareSavesThenOpensTheChooserWithTheImage() {
        open(new Intent().setData(SKY));
        // Granting beforehand lets the share save at once without a permission request.
        grant();
        click(R.id.fab_menu);
        click(R.id.fab_action_2);
        assertEquals(1, saved().length);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(saved()[0], new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
    }

    @Test
    public void backAsksWhileEditsAreUnsavedAndLeavesAfterSave() {
        open(new Intent().setData(SKY));
        // With unsaved edits back asks first, and the negative answer keeps the editor open.
        act.onBackPressed();
        assertEquals(act.getString(R.string.quieres_salir_imagen), shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(act.isFinishing());

        grant();
        click(R.id.fab_action_1);
        // Clearing the dialog record shows that, after a save, back finishes without a new prompt.
        ShadowAlertDialog.reset();
        act.onBackPressed();
        assertNull(dialog());
        assertTrue(act.isFinishing());
    }

    @Test
    public void menuButtonExpandsAndCollapsesSaveShareAndRestart() {
        open(new Intent().setData(SKY));
        int[] items = {R.id.fab_action_1, R.id.fab_action_2, R.id.fab_action_3};
        click(R.id.fab_menu);
        later(1000);
        for (int id : items) {
            // Expanded items are fully visible, in place and clickable; collapsed ones are
            // transparent, moved down, disabled and not clickable.
            View item = act.findViewById(id);
            assertEquals(1f, item.getAlpha(), 0);
            assertEquals(0f, item.getTranslationY(), 0);
            assertTrue(item.isEnabled() && item.isClickable());
        }
        click(R.id.fab_menu);
        later(1000);
        for (int id : items) {
            View item = act.findViewById(id);
            assertEquals(0f, item.getAlpha(), 0);
            assertTrue(item.getTranslationY() > 0);
            assertFalse(item.isEnabled() || item.isClickable());
        }

        click(R.id.fab_menu);
        click(R.id.fab_action_3);
        // Restart asks for confirmation, and the positive answer closes the editor.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
    }
}

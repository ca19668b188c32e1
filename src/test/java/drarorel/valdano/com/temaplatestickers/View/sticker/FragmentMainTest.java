/*
 * Drives the home screen of StickerActivity under Robolectric: each test clicks a button, answers
 * any permission request by calling onRequestPermissionsResult itself, and checks which activity
 * the screen then starts. setUp registers MediaStoreStandIn under the media store authority, so a
 * photo's output file gets a content URI the test can read back. The helpers share the activity's
 * shadow and consume its queue of started activities, so each test reads that queue in the order
 * the screen filled it.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.module.palmeralabs.plutil.MUImage.MUImage;

import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.StickerActivity;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Activities.GalleryViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home screen jobs (FragmentMain in StickerActivity) and PLApplication's permission checks. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {
    /**
     * Action of the intent Android starts for a runtime permission request; a started-for-result
     * activity with this action means the screen asked for a permission.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    private Application app;
    private StickerActivity home;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = Robolectric.buildActivity(StickerActivity.class).setup().get();
        shadow = shadowOf(home);
        // Registered under MediaStore.AUTHORITY, so the media store call made while taking a photo
        // reaches MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Idling after the click lets posted work, such as a started activity or a snackbar,
        // happen before the test inspects it.
        shadowOf(getMainLooper()).idle();
    }

    /** The host's media store, which Android asks to scan a camera's file output for apps targeting below R. */
    public static class MediaStoreStandIn extends ContentProvider {
        static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");
        static String scannedPath;

        /**
         * Keeps the path it is handed in scannedPath and answers with the fixed SCANNED URI; the
         * photo test compares the camera's EXTRA_OUTPUT with SCANNED and rebuilds the file from
         * scannedPath.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            scannedPath = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Clicks the button, which asks for the permission; the user grants it. Returns the request then made. */
    private ShadowActivity.IntentForResult clickAndGrant(int button, String permission, int code) {
        click(button);
        // Before the grant the click may only have queued the permission request, not the camera
        // or picker itself.
        assertAskedOnly();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, asked.requestedPermissions);
        assertEquals(code, asked.requestCode);
        shadowOf(app).grantPermissions(permission);
        // The result is fed back with the request's own code and permission array, so the activity
        // takes the branch for that code; granting in the shadow application first makes later
        // permission checks pass too.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Clearing the queue leaves later reads to what happens after this helper, such as the
        // editor opened on a result.
        shadow.clearNextStartedActivities();
        return started;
    }

    private void assertAskedOnly() {
        // The second read being null proves nothing was started alongside the request.
        assertEquals(ASK, shadow.getNextStartedActivityForResult().intent.getAction());
        assertNull(shadow.getNextStartedActivityForResult());
    }

    private void assertEditorOpenedWith(Uri uri) {
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(StickerManagementActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(uri, editor.getData());
    }

    @Test
    public void takePhotoAsksCameraThenEditorOpensWithTheOutputFile() {
        // The camera permission is expected with request code 102, and the activity started after
        // the grant must be the capture intent.
        ShadowActivity.IntentForResult camera = clickAndGrant(R.id.button_photo, CAMERA, 102);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(MediaStoreStandIn.SCANNED, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // scannedPath is the output file the app created; its folder must be the public Pictures
        // directory plus the package name.
        File out = new File(MediaStoreStandIn.scannedPath);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getPackageName()), out.getParentFile());

        // A cancelled capture must open nothing; receiveResult then finds the request code from
        // the intent, and a successful capture opens the editor on the file URI, not the content
        // URI.
        shadow.callOnActivityResult(camera.requestCode, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEditorOpenedWith(Uri.fromFile(out));
    }

    @Test
    public void takePhotoWithoutAPictureFolderStartsNoCamera() throws Exception {
        // Storage is unmounted and the internal files dir replaced by a plain file, so neither
        // place can hold a picture folder; with CAMERA already granted the click must start
        // nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        File files = home.getFilesDir();
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(app).grantPermissions(CAMERA);
        click(R.id.button_photo);
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void pickImageAsksStorageThenEditorOpensWithThePickedImage() {
        // The storage permission is expected with request code 101, and the picker must ask for
        // any image type through GET_CONTENT.
        ShadowActivity.IntentForResult pick = clickAndGrant(R.id.button_gallery, READ_EXTERNAL_STORAGE, 101);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEditorOpenedWith(picked);
    }

    @Test
    public void permissionAskedOnlyWhileMissingAndDenialStartsNothing() {
        click(R.id.button_photo);
        assertAskedOnly();
        home.onRequestPermissionsResult(102, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(CAMERA);
        click(R.id.button_photo);
        // With the permission already held the first started-for-result activity is the capture,
        // so no new request was made.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void myStickersOpensTheGalleryOfSavedImages() {
        // Saves an 8x8 bitmap through MUImage into a folder named after the app; the gallery must
        // receive that folder, not the file, in path_gallery.
        String saved = MUImage.saveImage(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                app.getString(R.string.app_name), "IMG_1.jpg");
        click(R.id.my_stickers);
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(GalleryViewerActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(new File(saved).getParent(), gallery.getStringExtra("path_gallery"));
    }

    @Test
    public void myStickersWithNoImagesShowsTheSnackbar() {
        // Nothing was saved here, so the click must start nothing and show the no-images snackbar.
        click(R.id.my_stickers);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(showsText(home.getWindow().getDecorView(), app.getString(R.string.todavia_no_hay_imagenes)));
    }

    private static boolean showsText(View v, String text) {
        // A matching TextView answers with isShown, so a hidden match returns false and the search
        // goes on through its siblings.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.isShown();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void rateAppByButtonAndByIconOpensTheStorePage() {
        Uri market = Uri.parse("market://details?id=" + app.getPackageName());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registering a handler for this exact VIEW intent makes the store page resolvable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);

        // Button and icon must each start the same VIEW intent on the market URI; each click's
        // intent is read before the next click.
        for (int button : new int[]{R.id.button_rate_app, R.id.icon_rate_app}) {
            click(button);
            Intent rate = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals(market, rate.getData());
        }
    }
}

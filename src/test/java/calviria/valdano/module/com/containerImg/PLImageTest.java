/*
 * Checks that PLImage loads a picture from a content uri, from a URL served by a local
 * BackendServer, and from a drawable resource, and hands it to an ImageView or to a calling thread
 * as a bitmap or a file. Each test starts from a fresh Glide singleton and a new server on a free
 * port. Glide's asynchronous loads are awaited by idling the Robolectric main looper in bounded
 * polling loops. Blocking getters run on a worker thread through offMain while the main looper
 * keeps being drained.
 */
package calviria.valdano.module.com.containerImg;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.module.palmeralabs.plutil.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import com.module.palmeralabs.plutil.MUImage.MUImageTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PLImageTest {
    private static final Uri ASSET = Uri.parse(
            "content://drarorel.valdano.com.temaplatestickers.Model.ContentProvider.ShareAssets.app_hipster/stickers/1_circle.png");
    private Application app;
    private String url;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both fields are cleared by reflection, with setAccessible, so each test builds its own
        // Glide instance instead of reusing request state left by an earlier test.
        Field g = Glide.class.getDeclaredField("glide");
        g.setAccessible(true);
        g.set(null, null);
        Field m = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        m.setAccessible(true);
        m.set(RequestManagerRetriever.get(), null);
        int port = MUImageTest.freePort();
        // The base URL ends in /images/, so each test only appends a file name such as cats.png.
        url = "http://localhost:" + port + "/images/";
        BackendServer.start(port);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private ImageView view() {
        ImageView v = new ImageView(app);
        // Fixed 64 x 64 layout params give Glide a definite target size, and shows() uses that 64
        // px width to tell a fitted bitmap from anything else.
        v.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        return v;
    }

    /**
     * Runs c on a new thread and, while it is pending, idles the main looper up to 200 times, 25
     * ms apart (about 5 s), since the callable may wait on work posted to the main thread.
     * task.get then waits at most one more second and rethrows any failure of c.
     */
    private <T> T offMain(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<>(c);
        new Thread(task).start();
        for (int i = 0; i < 200 && !task.isDone(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        return task.get(1, TimeUnit.SECONDS);
    }

    /** Whether v comes to show d, or with d null a bitmap fitted to its 64 px. */
    private boolean shows(ImageView v, Drawable d) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            Drawable now = v.getDrawable();
            // With d given, success means the view holds that very drawable. With d null, only a
            // BitmapDrawable exactly 64 px wide counts, so a ColorDrawable placeholder or a bitmap
            // of another width does not.
            if (d != null ? now == d : now instanceof BitmapDrawable && ((BitmapDrawable) now).getBitmap().getWidth() == 64)
                return true;
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void drawsAUriAUrlAndAResource() throws Exception {
        PLImage[] images = {new PLImage(app, ASSET), new PLImage(app, url + "cats.png"), new PLImage(app, R.drawable.ic_launcher)};
        for (PLImage image : images) {
            ImageView v = view();
            image.getPicture().draw(v);
            assertTrue(shows(v, null));
            // Writing each PLImage to an ObjectOutputStream throws if it holds a field that cannot
            // be serialised, so the loop also checks that every kind of image can be serialised.
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(image);
        }
    }

    @Test
    public void thumbnailPlaceholderAndErrorDraws() throws Exception {
        ImageView thumb = view();
        new PLImage(app, url + "dogs.png").getPicture().drawThumbnail(thumb);
        assertTrue(shows(thumb, null));

        Drawable wait = new ColorDrawable(0xff0000ff), error = new ColorDrawable(0xffff0000);
        ImageView placed = view();
        // The placeholder is set synchronously, before the looper runs, which is why assertSame
        // holds right after draw.
        new PLImage(app, url + "food.png").getPicture().draw(placed, wait);
        assertSame(wait, placed.getDrawable());
        assertTrue(shows(placed, null));

        ImageView missing = view();
        new PLImage(app, url + "unknown.png").getPicture().draw(missing, wait, error);
        assertTrue(shows(missing, error));

        // One DrawableResource is drawn first as a thumbnail and then into a 64 x 32 view, to
        // check that the later full draw is fitted to its view rather than reusing the thumbnail's
        // crop.
        DrawableResource shared = new PLImage(app, url + "cats.png").getPicture();
        shared.drawThumbnail(view());
        ImageView wide = view();
        wide.setLayoutParams(new ViewGroup.LayoutParams(64, 32));
        shared.draw(wide);
        // Polls until the bitmap is 32 px high, then expects it to be 32 px wide too: the image
        // keeps its proportions inside 64 x 32, where a crop filling the view would be 64 wide.
        for (int i = 0; i < 200 && !(wide.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) wide.getDrawable()).getBitmap().getHeight() == 32); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("fitted, not cropped as the thumbnail was", 32, ((BitmapDrawable) wide.getDrawable()).getBitmap().getWidth());

        ImageView none = view();
        none.setImageDrawable(wait);
        // Resource id 0 names no drawable, and getBitmap is expected to deliver a null bitmap to
        // the target, which replaces the wait placeholder with a BitmapDrawable holding no bitmap.
        new PLImage(app, 0).getPicture().getBitmap(new BitmapImageViewTarget(none));
        assertNull(((BitmapDrawable) none.getDrawable()).getBitmap());
    }

    @Test
    public void bitmapsAndFilesOffTheMainThread() throws Exception {
        final DrawableResource web = new PLImage(app, url + "cats.png").getPicture();
        final DrawableResource res = new PLImage(app, R.drawable.ic_launcher).getPicture();
        // The expected sizes are the width of the served cats.png (96), the height of a 40 px
        // thumbnail request, and the width of the launcher icon (48).
        assertEquals(96, offMain(() -> web.getBitmap()).getWidth());
        assertEquals(40, offMain(() -> web.getThumbnailBitmap(40)).getHeight());
        assertEquals(48, offMain(() -> res.getBitmap()).getWidth());
        File f = offMain(() -> web.downloadFile());
        // The downloaded file must have the same length as the image the server serves from
        // stubs/backend/images.
        assertEquals(new File("stubs/backend/images/cats.png").length(), f.length());

        final DrawableResource missing = new PLImage(app, url + "unknown.png").getPicture();
        assertNull(offMain(() -> missing.getBitmap()));
        // downloadFile is expected to return null for a resource image, and is called here
        // straight on the test thread without offMain.
        assertNull(res.downloadFile());
    }
}

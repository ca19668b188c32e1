/*
 * Exercises MUImage's static helpers: downloading a Drawable over HTTP with an error code written
 * into a one-element array, choosing BitmapFactory sample sizes, scaling bitmaps to fit a box,
 * decoding a sampled asset, and saving a JPEG to external storage followed by a media scanner
 * broadcast. freePort is public and static because other tests use it to pick a port for
 * BackendServer.
 */
package com.module.palmeralabs.plutil.MUImage;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MUImageTest {
    private Application app;
    /**
     * A one-element array used as an out parameter, so the error code set by descargarImagen is
     * visible after the call returns.
     */
    private final int[] error = new int[1];
    private String url;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    public static int freePort() throws IOException {
        // Binding port 0 lets the system pick a free port, and try-with-resources closes the
        // socket so the server can bind that port next.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private Drawable download(String name) {
        // Reset to 0 before each call, so a failure code left by an earlier download cannot
        // satisfy a later assertion.
        error[0] = 0;
        return MUImage.descargarImagen(url + name, app.getResources(), error);
    }

    @Test
    public void downloadsFromTheServerAndFailsOn404AndWithoutServer() throws Exception {
        int port = freePort();
        url = "http://localhost:" + port + "/images/";
        BackendServer.start(port);
        try {
            Drawable d = download("cats.png");
            assertEquals(0, error[0]);
            assertEquals(96, ((BitmapDrawable) d).getBitmap().getWidth());
            // A 404 gives a null drawable and error code 1. After stop(), the refused connection
            // gives the same null and the same code.
            assertNull(download("unknown.png"));
            assertEquals(1, error[0]);
        } finally {
            BackendServer.stop();
        }
        assertNull(download("cats.png"));
        assertEquals(1, error[0]);
    }

    private static BitmapFactory.Options size(int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = w;
        o.outHeight = h;
        return o;
    }

    @Test
    public void sampleSizes() {
        // calculateInSampleSize gives 1 for 400x300, which already fits 500x500, and 2 for
        // 1000x1000. calculateInSampleSize2 is expected to return the smaller of the two ratios,
        // which need not be a power of two: 2000/500=4 and 1000/500=2 give 2, while 1500/500=3 and
        // 3000/500=6 give 3.
        assertEquals(1, MUImage.calculateInSampleSize(size(400, 300), 500, 500));
        assertEquals(2, MUImage.calculateInSampleSize(size(1000, 1000), 500, 500));
        assertEquals(2, MUImage.calculateInSampleSize2(size(2000, 1000), 500, 500));
        assertEquals(3, MUImage.calculateInSampleSize2(size(1500, 3000), 500, 500));
    }

    private static Bitmap bm(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    private static String dims(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void scalesFitInsideTheRequestAndNeverEnlarge() {
        // Fitting keeps the aspect ratio: 600x1200 into 300x300 scales by 0.25 to 150x300, and
        // 100x50 already fits, so it stays unchanged. The float overload multiplies both sides, so
        // 2f turns 100x50 into 200x100. CalcularScale takes the smaller ratio, capped at 1:
        // 800x600 into 400 gives min(0.5, 0.667)=0.5, 600x1200 into 300 gives 0.25, and 100x50
        // gives 1.
        assertEquals("150x300", dims(MUImage.scaleImage(bm(600, 1200), 300, 300)));
        assertEquals("100x50", dims(MUImage.scaleImage(bm(100, 50), 300, 300)));
        assertEquals("200x100", dims(MUImage.scaleImage(bm(100, 50), 2f)));
        assertEquals(0.5f, MUImage.CalcularScale(new BitmapDrawable(app.getResources(), bm(800, 600)), 400, 400, null), 1e-6);
        assertEquals(0.25f, MUImage.CalcularScale(new BitmapDrawable(app.getResources(), bm(600, 1200)), 300, 300, null), 1e-6);
        assertEquals(1f, MUImage.CalcularScale(new BitmapDrawable(app.getResources(), bm(100, 50)), 300, 300, null), 1e-6);
    }

    @Test
    public void decodesASampledAsset() {
        // The expected 120x160 is larger than the 100x100 request, so decoding is only expected to
        // sample down, not to reach the requested size exactly.
        assertEquals("120x160", dims(MUImage.decodeSampled(new View(app), "backgrounds/1_sky.png", 100, 100)));
    }

    @Test
    public void savesAJpegAndAsksTheMediaScanner() throws Exception {
        // Marks external storage as mounted so that saveImage gets as far as writing the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File f = new File(Environment.getExternalStorageDirectory(), "MyStickers/IMG_1.jpg");
        assertEquals(f.getPath(), MUImage.saveImage(app, bm(40, 30), "MyStickers", "IMG_1.jpg"));
        byte[] data = Files.readAllBytes(f.toPath());
        // The first two bytes must form 0xFFD8, the JPEG start-of-image marker, showing the bitmap
        // was compressed as JPEG.
        assertEquals(0xFFD8, (data[0] & 0xFF) << 8 | data[1] & 0xFF);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        int count = sent.size();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(count - 1).getAction());
        assertEquals(Uri.fromFile(f), sent.get(count - 1).getData());

        // A plain file named blocked takes the folder's path, so no directory can be made there.
        // saveImage must then return null and send no broadcast, which the unchanged intent count
        // checks.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "blocked").createNewFile());
        assertNull(MUImage.saveImage(app, bm(40, 30), "blocked", "IMG_2.jpg"));
        assertEquals(count, shadowOf(app).getBroadcastIntents().size());
    }
}

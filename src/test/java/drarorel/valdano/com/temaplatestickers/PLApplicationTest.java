/*
 * Starts the local backend on port 8917 for the whole class, then checks what the application does
 * when Robolectric creates it. It must fill PLApplication.listPackages with three packages, send
 * exactly one ping carrying the app's package name, and store an installationId in the
 * parse_installation preferences.
 */
package drarorel.valdano.com.temaplatestickers;

import android.app.Application;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PLApplicationTest {

    @BeforeClass
    public static void backendUp() throws Exception {
        BackendServer.start(8917);
    }

    @AfterClass
    public static void backendDown() {
        BackendServer.stop();
    }

    @Test
    public void startSavesTheInstallationPingsAndPreloadsTheStickerApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Polls up to 100 times, 50 ms apart, for about five seconds in all. Each round idles the
        // main looper so results posted from background work are delivered, and the loop exits as
        // soon as the list is non-empty.
        for (int i = 0; i < 100 && PLApplication.listPackages.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, PLApplication.listPackages.size());
        assertEquals(1, BackendServer.count("ping", app.getPackageName()));
        assertNotNull(app.getSharedPreferences("parse_installation", 0).getString("installationId", null));
    }
}

package drarorel.valdano.com.flavorstickers;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.vending.billing.BillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app as the launcher does, with the host's part done here (the
 * billing stand-in bound where Play would be), and writes a screenshot of the home screen to
 * target/start.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Binds the billing stand-in where Google Play's billing service would be bound. */
    public static void bindBillingStandIn() {
        // Robolectric gives this binder only to a bindService whose intent equals this one, so the
        // action and package are kept exactly as written.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", BillingStandIn.class.getName()),
                new BillingStandIn().onBind(bind));
    }

    @Test
    public void start() throws Exception {
        bindBillingStandIn();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), App.class.getName());
        // setup() runs create, start and resume; the launcher activity is expected to start one
        // more activity, which is read next.
        Activity app = Robolectric.buildActivity(App.class, launcher).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The home class comes from the started intent, so this method doesn't name it.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Runs the posted main-looper work so the home screen is laid out before it is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = home.getWindow().getDecorView();
        // The decor view has no size before layout, and createBitmap throws on a zero width or
        // height.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory of the run.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Home screen: " + out.getAbsolutePath());
    }
}

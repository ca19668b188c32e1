/*
 * Hosts ContactUsFragment in a bare FragmentActivity and drives its form: fill the three fields,
 * click send, and watch the button hide while the request runs and reappear when it ends.
 * Successful posts are checked against the contacts BackendServer records. Failures must show the
 * PLU_contact_us_error toast, including a failure that arrives after the fragment was removed.
 */
package com.module.palmeralabs.plutil.PLContactUs;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.module.palmeralabs.plutil.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

import backend.BackendServer;
import com.module.palmeralabs.plutil.MUImage.MUImageTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsFragmentTest {
    private FragmentActivity a;
    private View form;
    private int port;

    @Before
    public void setUp() throws Exception {
        // The port is chosen before the fragment is built because newInstance fixes the URL. The
        // server itself is started only by the tests that want one.
        port = MUImageTest.freePort();
        a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ContactUsFragment.newInstance("http://localhost:" + port + "/contact")).commit();
        // executePendingTransactions runs the commit now, so the fragment's views exist for
        // findViewById on the next line.
        a.getSupportFragmentManager().executePendingTransactions();
        form = a.findViewById(R.id.PLU_contactus_boton_enviar).getRootView();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private void send(String nombre, String correo, String mensaje) throws InterruptedException {
        ((EditText) form.findViewById(R.id.PLU_contactus_nombre)).setText(nombre);
        ((EditText) form.findViewById(R.id.PLU_contactus_correo)).setText(correo);
        ((EditText) form.findViewById(R.id.PLU_contactus_mensaje)).setText(mensaje);
        View button = form.findViewById(R.id.PLU_contactus_boton_enviar);
        button.performClick();
        // The button must be hidden as soon as it is clicked. The loop then idles the looper every
        // 50 ms, up to about 5 s, until the result makes the button visible again with the
        // progress bar gone.
        assertEquals(View.GONE, button.getVisibility());
        for (int i = 0; i < 100 && button.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.MU_contactUs_progressBar).getVisibility());
    }

    @Test
    public void postsTheFormToTheBackend() throws Exception {
        BackendServer.start(port);
        send("Ana", "ana@example.com", "Hola, ñandú");
        // TreeMap sorts the recorded fields by key, so the map's string form is fixed, and the
        // non-ASCII message must arrive unchanged.
        assertEquals("{correo=ana@example.com, mensaje=Hola, ñandú, nombre=Ana}", new TreeMap<>(BackendServer.contacts().get(0)).toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void reportsAnErrorWhenTheFormIsRejectedOrThereIsNoServer() throws Exception {
        String error = form.getContext().getString(R.string.PLU_contact_us_error);
        // No server is running yet, so the first send fails to connect. The second send reaches
        // the server, but the empty email field is refused and nothing is recorded.
        send("Ana", "ana@example.com", "Hello");
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        BackendServer.start(port);
        send("Ana", "", "Hello");
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.contacts().isEmpty());

        BackendServer.stop();
        ShadowToast.reset();
        // The send starts with the server down and the fragment is removed before it ends; the
        // error toast must still appear once the failure is delivered.
        form.findViewById(R.id.PLU_contactus_boton_enviar).performClick();
        a.getSupportFragmentManager().beginTransaction()
                .remove(a.getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }
}

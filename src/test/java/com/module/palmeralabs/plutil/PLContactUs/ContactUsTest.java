/*
 * Drives the ContactUs activity, started with the backend URL in its "url" extra, through two form
 * submissions. submit waits with await until the send button is visible again, so BackendServer's
 * contact list is final when it returns.
 */
package com.module.palmeralabs.plutil.PLContactUs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.module.palmeralabs.plutil.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;

import static drarorel.valdano.com.temaplatestickers.View.sticker.DownloadStickersFragmentTest.await;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    private ContactUs act;
    private View send;

    @Before
    public void setUp() throws Exception {
        // The server is started on port 8917 before the activity is built, and the intent's URL
        // names that same port.
        BackendServer.start(8917);
        Intent i = new Intent().putExtra("url", "http://localhost:8917/contact");
        act = Robolectric.buildActivity(ContactUs.class, i).setup().get();
        send = act.findViewById(R.id.PLU_contactus_boton_enviar);
    }

    @After
    public void backendDown() {
        BackendServer.stop();
    }

    private void submit(String nombre, String correo, String mensaje) throws Exception {
        ((EditText) act.findViewById(R.id.PLU_contactus_nombre)).setText(nombre);
        ((EditText) act.findViewById(R.id.PLU_contactus_correo)).setText(correo);
        ((EditText) act.findViewById(R.id.PLU_contactus_mensaje)).setText(mensaje);
        send.performClick();
        // Right after the click the button is hidden and the progress bar shown, and both must
        // flip back once the request finishes.
        assertEquals(View.GONE, send.getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.MU_contactUs_progressBar).getVisibility());
        await(() -> send.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.findViewById(R.id.MU_contactUs_progressBar).getVisibility());
    }

    @Test
    public void sendsTheFormToTheBackendAndAnEmptyMessageIsRefused() throws Exception {
        // A submission with an empty message must leave the server with no record. The later
        // non-empty one must be stored once, with its accented and inverted punctuation characters
        // unchanged.
        submit("Ana", "ana@example.com", "");
        assertTrue(BackendServer.contacts().isEmpty());

        submit("Ana", "ana@example.com", "¡Hola, señor!");
        assertEquals(1, BackendServer.contacts().size());
        Map<String, String> form = BackendServer.contacts().get(0);
        assertEquals("Ana", form.get("nombre"));
        assertEquals("ana@example.com", form.get("correo"));
        assertEquals("¡Hola, señor!", form.get("mensaje"));
    }
}

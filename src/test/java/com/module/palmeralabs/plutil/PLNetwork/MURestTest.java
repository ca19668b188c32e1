/*
 * Checks MURest.callRestJson against a BackendServer on a free port, for GET and POST, together
 * with the error code it writes into a one-element array. A good reply gives a JSON object and OK.
 * An unknown op or an empty contact message gives null and ERROR_JSON. A non-2xx answer or a
 * stopped server gives null and ERROR_CONEXION.
 */
package com.module.palmeralabs.plutil.PLNetwork;

import com.module.palmeralabs.plutil.PLUtils.MyErrorHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

import backend.BackendServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MURestTest {
    private String url;
    private final int[] error = new int[1];

    @Before
    public void backendUp() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        BackendServer.start(port);
        url = "http://localhost:" + port;
    }

    @After
    public void backendDown() {
        BackendServer.stop();
    }

    /**
     * kv holds keys and values in turn, so it needs an even count; an odd count fails on kv[i +
     * 1].
     */
    private JSONObject call(String path, int modo, String... kv) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // The code starts at -1, so an assertion fails if callRestJson leaves the code unwritten.
        error[0] = -1;
        return MURest.callRestJson(url + path, params, modo, error);
    }

    @Test
    public void getAndPostUnwrapTheEnvelope() throws Exception {
        // The returned object holds an apps array with three entries, so the caller gets the
        // payload itself rather than the whole reply.
        assertEquals(3, call("/api", MURest.GET, "op", "app_stickers").getJSONArray("apps").length());
        assertEquals(MyErrorHandler.OK, error[0]);
        assertNull(call("/api", MURest.GET, "op", "nothing"));
        assertEquals(MyErrorHandler.ERROR_JSON, error[0]);

        assertNotNull(call("/contact", MURest.POST, "nombre", "Ana", "correo", "a@b.c", "mensaje", "año ñu"));
        assertEquals(MyErrorHandler.OK, error[0]);
        assertEquals("año ñu", BackendServer.contacts().get(0).get("mensaje"));
        assertNull(call("/contact", MURest.POST, "nombre", "Ana", "correo", "a@b.c", "mensaje", ""));
        assertEquals(MyErrorHandler.ERROR_JSON, error[0]);
    }

    @Test
    public void aFailedConnectionOrANon2xxAnswerIsAConnectionError() {
        // /elsewhere is answered with a non-2xx status, and that is reported with the same code as
        // a refused connection after stop().
        assertNull(call("/elsewhere", MURest.GET));
        assertEquals(MyErrorHandler.ERROR_CONEXION, error[0]);
        BackendServer.stop();
        assertNull(call("/api", MURest.GET, "op", "app_stickers"));
        assertEquals(MyErrorHandler.ERROR_CONEXION, error[0]);
        assertNull(call("/contact", MURest.POST, "nombre", "Ana"));
        assertEquals(MyErrorHandler.ERROR_CONEXION, error[0]);
    }
}

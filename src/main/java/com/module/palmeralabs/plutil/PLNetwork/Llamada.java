package com.module.palmeralabs.plutil.PLNetwork;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Una llamada HTTP a una url: GET con los parametros en la query string o POST con ellos como
 * formulario UTF-8. Devuelve el cuerpo de una respuesta 2xx; null si falla la conexion o el
 * estado es otro.
 */
public class Llamada {
    private String url;

    public Llamada(String url) {
        this.url = url;
    }

    public String PeticionGet(ArrayList<NameValuePair> params) {
        String query = URLEncodedUtils.format(params, "UTF-8");
        // With no params the url is sent unchanged, without a trailing "?".
        if (query.length() == 0) {
            return ejecutar(url, null);
        }
        // Uses "&" when the url already has a query and "?" otherwise. For example, url "list?x=1"
        // with params y=2 gives "list?x=1&y=2".
        return ejecutar(url + (url.indexOf('?') < 0 ? "?" : "&") + query, null);
    }

    public String PeticionPost(ArrayList<NameValuePair> params) {
        return ejecutar(url, params);
    }

    /**
     * Sends a GET to direccion when form is null, else a POST with form as its body.
     */
    private String ejecutar(String direccion, ArrayList<NameValuePair> form) {
        DefaultHttpClient cliente = new DefaultHttpClient();
        try {
            HttpUriRequest peticion;
            if (form == null) {
                peticion = new HttpGet(direccion);
            } else {
                HttpPost post = new HttpPost(direccion);
                post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
                peticion = post;
            }
            HttpResponse respuesta = cliente.execute(peticion);
            int codigoEstado = respuesta.getStatusLine().getStatusCode();
            HttpEntity entity = respuesta.getEntity();
            // A response with no entity counts as an empty body, so a 2xx without one returns ""
            // rather than null.
            String cuerpo = (entity == null) ? "" : EntityUtils.toString(entity, "UTF-8");
            return (codigoEstado >= 200 && codigoEstado < 300) ? cuerpo : null;
        } catch (Exception e) {
            return null;
        } finally {
            // Each call builds and shuts down its own client, so no connection outlives the call,
            // even on failure.
            cliente.getConnectionManager().shutdown();
        }
    }
}

/*
 * Sends a request with name-value parameters as GET or POST through Llamada and turns the reply
 * into a JSONObject. The reply must be a JSON object whose boolean "status" is true, and its
 * "result" object is then returned. The outcome code goes into error[0], so callers pass an array
 * of at least one element, and a null return marks every failure.
 */
package com.module.palmeralabs.plutil.PLNetwork;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.module.palmeralabs.plutil.PLUtils.MyErrorHandler;

public class MURest {
	public static int POST = 0, GET = 1;

	/******************** Json *********************/
	public static JSONObject callRestJson(String url,
			HashMap<String, String> hash, int modo, int[] error) {
		// Parameter order follows the HashMap's iteration order, not insertion order.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		for (String key : hash.keySet()) {
			params.add(new BasicNameValuePair(key, hash.get(key)));
		}
		return callRestJson(url, params, modo, error);
	}

	public static JSONObject callRestJson(String url,
			ArrayList<NameValuePair> params, int modo, int[] error) {
		String cadena = null;
		JSONObject jo = null;
		Llamada ll = new Llamada(url);

		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}

		// Any mode other than GET or POST returns null without writing error[0].
		if (modo == GET) {
			cadena = ll.PeticionGet(params);
		} else if (modo == POST) {
			cadena = ll.PeticionPost(params);
		} else {
			return jo;
		}

		if (cadena == null) {
			error[0] = MyErrorHandler.ERROR_CONEXION;
		} else {
			ParserJSON pj = new ParserJSON(cadena);

			if (pj.Status()) {
				error[0] = MyErrorHandler.OK;
				jo = pj.getResult();

				// If "status" is true but "result" is missing, ParserJSON keeps status true with a
				// null result, so an empty object is returned to keep success non-null.
				if (jo == null) {
					jo = new JSONObject();
				}
			} else {
				error[0] = MyErrorHandler.ERROR_JSON;
			}
		}

		return jo;
	}
	
	/**
	 * Returns null when the field is absent or not an array.
	 */
	public static JSONArray obtenerJSONArray(JSONObject parser, String campo) {
		JSONArray jar = null;

		try {
			jar = parser.getJSONArray(campo);
		} catch (JSONException nso) {
		}

		return jar;
	}

	public static class ParserJSON {
		private boolean status = false;
		private JSONObject result = null;

		public ParserJSON(String cadena) {
			try {
				JSONObject p = new JSONObject(cadena);

				status = p.getBoolean("status");

				if (status) {
					result = p.getJSONObject("result");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public JSONObject getResult() {
			return result;
		}

		public boolean Status() {
			return status;
		}
	}
}

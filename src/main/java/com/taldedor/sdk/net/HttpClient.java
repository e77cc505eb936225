/*
 * Sends form-encoded POST requests through one lazily built Volley queue on the application
 * context, so the queue is not tied to any screen. Callers take the shared instance, then call
 * request with the form fields, the address and two listeners; Volley hands the response body or
 * the error to them.
 */
package com.taldedor.sdk.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs to the SDK server through one Volley queue.
 */
public class HttpClient {

	private static HttpClient instance;

	private final RequestQueue queue;

	private HttpClient() {
		queue = Volley.newRequestQueue(Utils.getApp());
	}

	/**
	 * Synchronized so threads racing on the first call still build only one queue.
	 */
	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	public void request(final HashMap<String, String> params, String url, Listener<String> listener,
			ErrorListener errorListener) {
		queue.add(new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		});
	}
}

/*
 * Sends the verification-code request and only logs the answer or the error, so callers get no
 * result back.
 */
package com.taldedor.sdk.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.taldedor.framework.util.Logger;
import com.taldedor.sdk.core.AppConfig;
import com.taldedor.sdk.net.ApiUrls;
import com.taldedor.sdk.net.HttpClient;

import java.util.HashMap;

/**
 * Requests to the account server that answer nobody but the log.
 */
public class ApiClient {

	private static final String TAG = "ApiClient";

	/**
	 * Created eagerly with the class; it keeps no state between calls.
	 */
	private static final ApiClient instance = new ApiClient();

	public static ApiClient getInstance() {
		return instance;
	}

	/** Asks the server to send a verification code again. */
	public void requestVerifyCode(String verifyType, String codeType, String verifyPurpose) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The game id is read from AppConfig at call time, so it must be set before this runs.
		params.put("gameid", AppConfig.getInstance().getGameId());
		params.put("verify_type", verifyType);
		params.put("code_type", codeType);
		params.put("verify_purpose", verifyPurpose);
		// Both the answer and the error are only written to the debug log; nothing is returned or
		// retried.
		HttpClient.getInstance().request(params, ApiUrls.VERIFY_CODE, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.debug(TAG, "verify code: " + response);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "verify code failed: " + error);
			}
		});
	}
}

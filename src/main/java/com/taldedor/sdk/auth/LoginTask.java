/*
 * Sends an account login request and reports its outcome through the inherited onResult callback.
 * requestLogin builds the parameters from the current session account, the app config and a fresh
 * tid, then passes them with two listeners to HttpClient. Each listener fills the shared result
 * field and calls onResult. requestLogin must run before either listener fires, because it creates
 * the result object they write into.
 */
package com.taldedor.sdk.auth;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.taldedor.framework.base.SdkException;
import com.taldedor.framework.util.Md5Util;
import com.taldedor.framework.util.RsaEncryptor;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.taldedor.sdk.core.AppConfig;
import com.taldedor.sdk.core.SessionManager;
import com.taldedor.sdk.entity.AccountInfo;
import com.taldedor.sdk.net.ApiUrls;
import com.taldedor.sdk.net.BaseResponse;
import com.taldedor.sdk.net.HttpClient;
import com.taldedor.sdk.utils.SignUtils;

public abstract class LoginTask extends BaseAuthTask {

	private LoginResult result;

	/**
	 * Reads integer "ack" and string "msg" from the body; if either key is missing, ack keeps its
	 * default of 0 and the fallback message is set, and the finally block still delivers the
	 * result.
	 */
	private Listener<String> successListener = new Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				JSONObject object = new JSONObject(response);
				int ack = object.getInt("ack");
				result.setMsg(object.getString("msg"));
				result.setAck(ack);
			} catch (JSONException e) {
				result.setMsg("数据解析异常");
				e.printStackTrace();
			} finally {
				onResult(result);
			}
		}
	};

	/**
	 * Starts with the generic network message and replaces it with the error's text only when a
	 * network response was received.
	 */
	private ErrorListener errorListener = new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			result.setMsg("网络错误，登录失败");
			if (error != null && error.networkResponse != null) {
				result.setMsg("error:" + error.toString());
			}
			onResult(result);
		}
	};

	public LoginTask() {
	}

	public void requestLogin(String pwd, String passport, String account)
			throws SdkException {

		HashMap<String, String> params = new HashMap<String, String>();
		AccountInfo accountInfo = SessionManager.getInstance().getCurrentAccount();
		String tid = SignUtils.createTid();
		String signSource = SignUtils.signWithKey(tid, AppConfig.getInstance().getAppKey());

		// Account type 2 sends "token"; any other type sends "passport_token" instead.
		if (accountInfo.getAccountType() == 2) {
			params.put("token", accountInfo.getToken());
		} else {
			params.put("passport_token", accountInfo.getPassportToken());
		}
		params.put("passport", passport);
		params.put("account", account);
		String gameId = AppConfig.getInstance().getGameId();
		// sign = lowercase md5 of game id followed by the keyed tid
		params.put("sign",
				Md5Util.md5(new StringBuilder(String.valueOf(gameId))
						.append(signSource).toString()).toLowerCase());
		params.put("gameid", gameId);
		params.put("tid", tid);
		params.put("account_pwd", RsaEncryptor.encrypt(pwd));
		// Created before the request is queued so either listener has an object to fill.
		result = new LoginResult();
		HttpClient.getInstance().request(params, ApiUrls.ACCOUNT_LOGIN, successListener, errorListener);
	}

	/**
	 * Carries the server's ack code and message back to onResult; ack stays 0 whenever it was not
	 * parsed.
	 */
	public class LoginResult extends BaseResponse {
		private static final long serialVersionUID = 1L;
		private String msg;
		private int ack;

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getAck() {
			return ack;
		}

		public void setAck(int ack) {
			this.ack = ack;
		}

	}
}

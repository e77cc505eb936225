/*
 * Performs a blocking HTTP GET with URL-encoded query parameters and returns the response body as
 * a UTF-8 string. A non-200 status, a malformed URL or an I/O failure yields an empty string. The
 * connection is disconnected in finally whenever it was opened.
 */
package com.taldedor.sdk.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
	
	public static String httpGet(String url, Map<String, Object> paramMap) {
		StringBuilder buff = new StringBuilder();
		HttpURLConnection connection = null;
		try {
			StringBuilder params = new StringBuilder();
			// Only values are URL-encoded; keys are appended as given. For example, {q: "a b"}
			// builds "q=a+b&".
			for (Map.Entry<String, Object> param : paramMap.entrySet()) {
				params.append(param.getKey()).append("=")
						.append(URLEncoder.encode(param.getValue().toString(), "UTF-8")).append("&");
			}
			if (params.length() > 0) {
				// Drops the final '&' so the query string does not end with it.
				params.deleteCharAt(params.lastIndexOf("&"));
			}
			URL u = new URL(url + (params.length() > 0 ? "?" + params.toString() : ""));
			connection = (HttpURLConnection) u.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "application/json");
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = connection.getInputStream();
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			char[] bs = new char[1024];
			int len;
			while ((len = reader.read(bs)) != -1) {
				buff.append(bs, 0, len);
			}
			reader.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Clears any partly read body, so a failure mid-read also returns "".
			buff.setLength(0);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return buff.toString();
	}
}

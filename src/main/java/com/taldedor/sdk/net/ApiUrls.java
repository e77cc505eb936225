package com.taldedor.sdk.net;

/**
 * The account server's endpoints, under the base URL of setting (system property) taldedor.api.url.
 */
public class ApiUrls {

	/**
	 * Read once when the class loads, so set the property before first use; the base must end in a
	 * slash because the paths are appended directly.
	 */
	private static final String BASE_URL = System.getProperty("taldedor.api.url", "https://sdkapi.example/");

	/** 账号登录 */
	public static final String ACCOUNT_LOGIN = BASE_URL + "account/login";

	/** 发送验证码 */
	public static final String VERIFY_CODE = BASE_URL + "account/verifycode";
}

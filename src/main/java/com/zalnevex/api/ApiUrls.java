/*
 * Builds the SDK endpoint URLs by appending each endpoint name to one base URL, chosen once when
 * the class loads.
 */
package com.zalnevex.api;

import android.text.TextUtils;

public class ApiUrls {

	/**
	 * 默认接口地址
	 */
	private static String defaultBaseUrl = "https://sdkapi.example/CommonSdkApi/";

	/**
	 * An empty or null override falls back to the default; changing the override after the class
	 * loads does not affect these URLs.
	 */
	private final static String baseUrl = TextUtils.isEmpty(com.taldedor.sdk.entity.ApiBaseUrl.override) ? defaultBaseUrl : com.taldedor.sdk.entity.ApiBaseUrl.override+"/CommonSdkApi/";

	/**
	 * 初始化接口
	 */
	public final static String initUrl = baseUrl + "init";

	/** 登录接口 */
	public final static String loginUrl = baseUrl + "login";

	/** 创建充值订单接口 */
	public final static String createOrderUrl = baseUrl + "createOrder";

	/** 通过原渠道创建订单接口 */
	public final static String createOrderByOriginalChannelUrl = baseUrl + "createOrderByOriginalChannel";

	/** 支付接口 */
	public final static String payUrl = baseUrl + "pay";

}

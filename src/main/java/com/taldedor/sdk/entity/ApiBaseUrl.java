package com.taldedor.sdk.entity;

/**
 * Base URL override of com.zalnevex.api.ApiUrls (without trailing slash); empty keeps the default.
 */
public class ApiBaseUrl {
	/**
	 * A plain mutable static: whatever sets it last applies to the whole process.
	 */
	public static String override = "";
}

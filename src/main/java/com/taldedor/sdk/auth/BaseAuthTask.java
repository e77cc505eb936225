package com.taldedor.sdk.auth;

import com.taldedor.sdk.net.BaseResponse;

/**
 * An account request whose answer goes to the subclass's onResult.
 */
public abstract class BaseAuthTask {

	/**
	 * Called with the server's answer; subclasses decide what success and failure do.
	 */
	protected abstract void onResult(BaseResponse result);
}

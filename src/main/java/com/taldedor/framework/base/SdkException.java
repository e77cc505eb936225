package com.taldedor.framework.base;

/**
 * A failure inside the SDK that the caller of an SDK request has to handle.
 */
public class SdkException extends Exception {
	private static final long serialVersionUID = 1L;

	public SdkException(String message, Throwable cause) {
		// The cause is kept so the trace of the underlying failure stays available.
		super(message, cause);
	}
}

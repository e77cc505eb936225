/*
 * Checked exception that keeps a message and, through initCause, the underlying reflection
 * failure.
 */
package com.zenteno.taldedor.pywhybrid.service;

public class ServiceNotFoundException extends Exception {

	public ServiceNotFoundException(String strMsg, Exception exception) {
		super(strMsg);
		initCause(exception);
	}
}

package com.taldedor.sdk.net;

import java.io.Serializable;

/**
 * Base of the server answers handed to a task's onResult.
 */
public class BaseResponse implements Serializable {
	/**
	 * Kept fixed: Java serialization checks this value when reading the class back.
	 */
	private static final long serialVersionUID = 1L;
}

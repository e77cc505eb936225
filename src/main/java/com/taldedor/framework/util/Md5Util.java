/*
 * Hashes a string with MD5 and renders the digest as hex.
 */
package com.taldedor.framework.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/** MD5 of the UTF-8 bytes as 32 upper-case hex digits. */
	public static String md5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte positive, so -1 prints as "FF" and each
				// byte always gives two digits.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5, so this branch is not expected in practice.
			throw new IllegalStateException(e);
		}
	}
}

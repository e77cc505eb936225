package com.taldedor.framework.util;

import android.util.Base64;

import com.taldedor.framework.base.SdkException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts request fields for the account server with its RSA public key.
 */
public class RsaEncryptor {

	/** Setting (system property): the server's public key, Base64 of its X.509 encoding. */
	public static final String PUBLIC_KEY_SETTING = "taldedor.rsa.public.key";

	/** RSA/ECB/PKCS1Padding, answered as Base64 without line breaks. */
	public static String encrypt(String text) throws SdkException {
		try {
			// The key is read on every call. Any failure here, including a missing or malformed
			// key, ends in SdkException.
			byte[] der = Base64.decode(System.getProperty(PUBLIC_KEY_SETTING), Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 padding uses 11 bytes. With a 2048-bit key the UTF-8 text can be at most 256
			// - 11 = 245 bytes, and longer text fails.
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new SdkException("rsa encrypt failed", e);
		}
	}
}

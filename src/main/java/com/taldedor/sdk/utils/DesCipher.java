/*
 * Wraps a pair of DES ciphers, built once from a string key, and decrypts raw or hex-encoded
 * ciphertext with them. buildKey cuts the key's bytes to 8 or zero-pads them, and the no-argument
 * constructor uses a fixed key. Errors in setup or decryption are printed, not thrown; a padding
 * or block-size failure makes decrypt return null.
 */
package com.taldedor.sdk.utils;

import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
	private static String defaultKey = "default_secret_key";
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	public DesCipher(String key) {
		try {
			Key desKey = buildKey(key.getBytes());
			// "DES" alone leaves the mode and padding to the provider's defaults.
			encryptCipher = Cipher.getInstance("DES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, desKey);
			decryptCipher = Cipher.getInstance("DES");
			decryptCipher.init(Cipher.DECRYPT_MODE, desKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public DesCipher() {
		this(defaultKey);
	}

	public String decryptHex(String src) {
		// The decrypted bytes become a String in the platform default charset.
		return new String(decrypt(hexToBytes(src)));
	}
	
	public byte[] decrypt(byte[] src) {
		try {
			return decryptCipher.doFinal(src);
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads two hex characters per byte: "0aff" gives {10, -1}, since 0xff cast to byte is -1.
	 */
	public static byte[] hexToBytes(String seq) {
		byte[] buf = seq.getBytes();
		int len = buf.length;
		byte[] bs = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			String tmp = new String(buf, i, 2);
			bs[i/2] = (byte) Integer.parseInt(tmp, 16);
		}
		return bs;
	}
	
	// uses the first 8 bytes as the DES key, zero-padded
	private Key buildKey(byte[] LongKey) {
		byte[] key = new byte[8];
		for (int i = 0; i < LongKey.length && i < 8; i++) {
			key[i] = LongKey[i];
		}
		return new SecretKeySpec(key, "DES");
	}
}

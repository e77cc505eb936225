/*
 * Standard Base64 encoding and decoding of byte arrays, using the A–Z, a–z, 0–9, '+', '/' alphabet
 * with '=' padding. The static block fills a reverse lookup table and a forward one. encode turns
 * each 3-byte group into 4 characters, then handles a 1- or 2-byte tail. decode reverses this
 * through the lookup table. encodeWrapped and decodeString add and strip CRLF line breaks at 76
 * characters around these two.
 */
package com.taldedor.sdk.utils;

import java.io.UnsupportedEncodingException;

public class Base64Codec {
	private final static byte[] ENCODE_CHARS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/' };
	/**
	 * Indexed by character code; any code outside the alphabet maps to -1.
	 */
	private final static byte[] ALPHABET_DECODE = new byte[255];
	private final static byte[] ALPHABET_ENCODE = new byte[64];
	static {
		for (int i = 0; i < 255; i++) {
			ALPHABET_DECODE[i] = -1;
		}
		for (int i = 'Z'; i >= 'A'; i--) {
			ALPHABET_DECODE[i] = (byte) (i - 'A');
		}
		for (int i = 'z'; i >= 'a'; i--) {
			ALPHABET_DECODE[i] = (byte) (i - 'a' + 26);
		}
		for (int i = '9'; i >= '0'; i--) {
			ALPHABET_DECODE[i] = (byte) (i - '0' + 52);
		}
		ALPHABET_DECODE['+'] = 62;
		ALPHABET_DECODE['/'] = 63;
		for (int i = 0; i <= 25; i++) {
			ALPHABET_ENCODE[i] = (byte) ('A' + i);
		}
		for (int i = 26, j = 0; i <= 51; i++, j++) {
			ALPHABET_ENCODE[i] = (byte) ('a' + j);
		}
		for (int i = 52, j = 0; i <= 61; i++, j++) {
			ALPHABET_ENCODE[i] = (byte) ('0' + j);
		}
		ALPHABET_ENCODE[62] = (byte) '+';
		ALPHABET_ENCODE[63] = (byte) '/';
	}
	
	public static byte[] encode(byte[] from) {
		int numBits = from.length * 8;
		// mod is the tail in bits, 0, 8 or 16. For example, 5 input bytes give 40 bits: one full
		// triplet and mod 16, so the output is 8 characters ending in one '='.
		int mod = numBits % 24;
		byte[] to;
		int numTriplets = numBits / 24;
		if (mod != 0) {
			to = new byte[4 * (numTriplets + 1)];
		} else {
			to = new byte[4 * numTriplets];
		}

		for (int i = 0; i < numTriplets; i++) {
			byte b1 = from[3 * i];
			byte b2 = from[3 * i + 1];
			byte b3 = from[3 * i + 2];
			byte cur1 = (byte) (b2 & 0x0f);
			byte cur2 = (byte) (b1 & 0x03);
			// right shifts that clear the sign-extended high bits
			byte val1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
			byte val2 = (byte) ((b2 & 0x80) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
			byte val3 = (byte) ((b3 & 0x80) == 0 ? b3 >> 6 : (b3 >> 6) ^ 0xfc);
			to[4 * i] = ALPHABET_ENCODE[val1];
			// The second character joins the low 2 bits of b1, placed above the high 4 bits of b2.
			to[4 * i + 1] = ALPHABET_ENCODE[(val2 | (cur2 << 4))];
			to[4 * i + 2] = ALPHABET_ENCODE[(cur1 << 2) | val3];
			to[4 * i + 3] = ALPHABET_ENCODE[(b3 & 0x3f)];
		}

		switch (mod) {
		case 0:
			break;
		case 8:
			byte b1 = from[from.length - 1];
			byte cur2 = (byte) (b1 & 0x03);
			b1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
			to[to.length - 4] = ALPHABET_ENCODE[b1];
			// With one tail byte, its low 2 bits become the high bits of the second character, and
			// the last two characters are padding.
			to[to.length - 3] = ALPHABET_ENCODE[(cur2 << 4)];
			to[to.length - 2] = '=';
			to[to.length - 1] = '=';
			break;
		case 16:
			b1 = from[from.length - 2];
			byte b2 = from[from.length - 1];
			byte cur1 = (byte) (b2 & 0x0f);
			cur2 = (byte) (b1 & 0x03);
			b1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
			b2 = (byte) ((b2 & 0x80) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
			to[to.length - 4] = ALPHABET_ENCODE[b1];
			to[to.length - 3] = ALPHABET_ENCODE[(b2 | (cur2 << 4))];
			// With two tail bytes, the low 4 bits of b2, shifted left by 2, form the third
			// character, and one '=' follows.
			to[to.length - 2] = ALPHABET_ENCODE[(cur1 << 2)];
			to[to.length - 1] = '=';
			break;
		}
		return to;
	}
	
	public static byte[] decode(byte[] from) {
		if(from == null || from.length == 0) {
			return new byte[0];
		}

		// Only complete 4-character groups are decoded, and each yields up to 3 bytes.
		int numTripples = from.length / 4;
		int numOctets = from.length;

		// skip trailing padding characters
		while (from[numOctets - 1] == '=' && --numOctets != 0) {
			;
		}
		// An input made only of '=' decodes to an empty array.
		if (numOctets == 0) {
			return new byte[0];
		}
  
		byte[] to = new byte[numOctets - numTripples];

		for (int i = 0; i < numTripples; i++) {
			byte c0 = from[i * 4];
			byte c1 = from[i * 4 + 1];
			byte c2 = from[i * 4 + 2];
			byte c3 = from[i * 4 + 3];
			c0 = ALPHABET_DECODE[c0];
			c1 = ALPHABET_DECODE[c1];
			// The padding tests use the raw characters of the third and fourth positions, before
			// lookup. '=' in the third position means one byte in the group; '=' only in the
			// fourth means two.
			if (c2 != '=' && c3 != '=') {
				c2 = ALPHABET_DECODE[c2];
				c3 = ALPHABET_DECODE[c3];
				to[i * 3] = (byte) ((c0 << 2) | (c1 >> 4));
				to[i * 3 + 1] = (byte) (((c1 & 0x0f) << 4) | ((c2 >> 2) & 0x0f));
				to[i * 3 + 2] = (byte) ((c2 << 6) | (c3));

			} else if (c2 == '=') {
				to[i * 3] = (byte) ((c0 << 2) | (c1 >> 4));
			} else if (c3 == '=') {
				c2 = ALPHABET_DECODE[c2];
				to[i * 3] = (byte) ((c0 << 2) | (c1 >> 4));
				to[i * 3 + 1] = (byte) (((c1 & 0x0f) << 4) | ((c2 >> 2) & 0x0f));
			}
		}
		return (to);
	}

	public static String encodeWrapped(byte[] toEncode) {
		byte[] base64 = encode(toEncode);
		int lineb = 76;
		StringBuffer sb = new StringBuffer("");
		// Each slice of up to 76 characters becomes one line followed by CRLF, the last slice
		// included, so non-empty output ends with a line break.
		for (int i = 0; i < base64.length; i += lineb) {
			int len = base64.length - i;
			if (len > lineb) {
				len = lineb;
			}
			try {
				sb.append(new String(base64, i, len, "UTF-8"));
				sb.append("\r\n");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	public static byte[] decodeString(String s) {
		// Removing CR and LF lets decodeString accept the output of encodeWrapped.
		s = s.replace("\r", "");
		s = s.replace("\n", "");
		byte[] encoded = null;
		try {
			encoded = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decode(encoded);
	}
}

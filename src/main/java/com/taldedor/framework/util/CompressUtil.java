/*
 * Inflates a GZIP byte array fully into memory and returns the plain bytes.
 */
package com.taldedor.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * The protocol's payload compression: GZIP.
 */
public class CompressUtil {

	public static byte[] decompress(byte[] data) throws IOException {
		// The constructor reads the GZIP header and throws IOException if the data is not GZIP.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4096-byte chunks until read returns -1.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed even when inflating fails.
			in.close();
		}
	}
}

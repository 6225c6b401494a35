/*
 * Converts between byte arrays, input streams and strings, decoding bytes as UTF-8.
 */
package cn.com.quarelix.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	public static InputStream toInputStream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * Reads the whole stream into memory until end of stream (-1), then decodes it as UTF-8. The
	 * stream is not closed here.
	 */
	public static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		final byte[] buffer = new byte[4096];
		int len = 0;
		// read bytes from the input stream
		while ((len = is.read(buffer, 0, buffer.length)) != -1) {
			baos.write(buffer, 0, len);
		}
		return new String(baos.toByteArray(), "UTF-8");
	}

	/**
	 * Round-trips through an in-memory stream, so the result equals decoding the array as UTF-8.
	 */
	public static String bytesToString(byte[] bytes) throws IOException {
		return readString(toInputStream(bytes));
	}
}

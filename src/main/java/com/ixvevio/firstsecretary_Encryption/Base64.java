/*
 * Base64-encodes bytes with android.util.Base64, then converts that text to the URL-safe alphabet
 * without padding for use in a query parameter.
 */
package com.ixvevio.firstsecretary_Encryption;

/**
 * Standard Base64 text and its URL-safe form for the encrypted password parameter.
 */
public class Base64 {

	/**
	 * Standard Base64 (with '=' padding, no line breaks) of data, as US-ASCII bytes.
	 */
	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * s with '+' as '-', '/' as '_' and the trailing '=' padding removed.
	 */
	public static String ToBase64StringForUrl(String s) {
		String url = s.replace('+', '-').replace('/', '_');
		int end = url.length();
		// Every trailing '=' is dropped, so "q+/w==" becomes "q-_w".
		while (end > 0 && url.charAt(end - 1) == '=') {
			end--;
		}
		return url.substring(0, end);
	}
}

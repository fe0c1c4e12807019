/*
 * Hashes text with SHA-1 and writes the 20-byte digest as 40 lowercase hex characters. The salted
 * variant appends the salt to the text before hashing.
 */
package com.ixvevio.firstsecretary_Encryption;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digests as lowercase hex text. The server checks the action/hi sign and the login
 * password with the same rules.
 */
public class SHA1 {

	/**
	 * Lowercase hex SHA-1 of the UTF-8 bytes of s.
	 */
	public static String hex_sha1(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so toHexString
				// gives "ff" instead of "ffffffff".
				int b = digest[i] & 0xff;
				// Values below 16 get a leading zero, so 0x0a is written "0a" and every byte takes
				// exactly two characters.
				if (b < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * hex_sha1 of s followed by the salt.
	 */
	public static String hex_sha1_withsalt(String s, String salt) {
		// No separator goes between s and salt, so ("ab", "c") and ("a", "bc") produce the same
		// hash.
		return hex_sha1(s + salt);
	}
}

/*
 * Encrypts bytes with AES under a key string; AoutLogin uses it to turn the hashed password into
 * the login parameter. It has a single static method and keeps no state.
 */
package com.ixvevio.firstsecretary_Encryption;

import java.security.GeneralSecurityException;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 encryption with the 16-character key that action/hi hands out.
 */
public class AES {

	/**
	 * AES/ECB/PKCS5Padding of data with the 16 UTF-8 bytes of key. Failures (a missing key or one
	 * of the wrong length) come out as RuntimeException, so callers need no try.
	 */
	public static byte[] aes128Encrypt(byte[] data, String key) {
		try {
			// The key string's UTF-8 bytes are used directly as the key material, so a
			// 16-character ASCII key gives a 128-bit key.
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			// PKCS5 padding always yields whole 16-byte blocks: the 40 bytes of a hex SHA-1 come
			// out as 48 bytes.
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}

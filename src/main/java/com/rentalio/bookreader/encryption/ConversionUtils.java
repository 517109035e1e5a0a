package com.rentalio.bookreader.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the book token appended to external links ("?bat=") with the key set beforehand.
 */
public class ConversionUtils {

	private static String key;

	public static void setKey(String newKey) {
		key = newKey;
	}

	/**
	 * AES over the text with a 128-bit key taken from the SHA-256 of the key string, returned as
	 * Base64 without line breaks.
	 */
	public static String encrypt_external_link(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		SecretKeySpec spec = new SecretKeySpec(digest, 0, 16, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, spec);
		return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}
}

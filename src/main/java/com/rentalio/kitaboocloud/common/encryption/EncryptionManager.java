/*
 * Encrypts only the leading bytes of a buffer with AES/CBC/PKCS5Padding, and restores that layout
 * from a file into a temporary cache file. encryptHeader produces a 4-byte big-endian length, then
 * the encrypted head, then the untouched tail. decryptHeader reads the length back with
 * byteArrayToInt, decrypts the head and copies the tail. Both directions derive the key through
 * keyPadding, so the same key string must be passed to each.
 */
package com.rentalio.kitaboocloud.common.encryption;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionManager {

	public final static int ENCRYPTION_BYTE_SIZE = 512;
	public final static int LIGHT_ENCRYPTION_SIZE = 128;
	public final static int STRONG_ENCRYPTION_SIZE = 512;

	public static byte[] encryptHeader(byte[] content, String key,
			int encryptor) throws Exception {
		// The head is at most 512 bytes. For example, 2000 bytes of content split into a 512-byte
		// head and a 1488-byte tail, while 100 bytes become a 100-byte head with an empty tail.
		byte[] firstByte = new byte[Math.min(ENCRYPTION_BYTE_SIZE, content.length)];
		System.arraycopy(content, 0, firstByte, 0, firstByte.length);
		byte[] secondByte = new byte[content.length - firstByte.length];
		System.arraycopy(content, firstByte.length, secondByte, 0,
				secondByte.length);
		// PKCS5 padding grows the head to the next multiple of 16, so a 512-byte head becomes 528
		// bytes. That changed size is why the real length is written in front of the data.
		firstByte = encrypt(firstByte, key, encryptor);
		byte[] mergedbyte = new byte[firstByte.length + secondByte.length];
		System.arraycopy(firstByte, 0, mergedbyte, 0, firstByte.length);
		System.arraycopy(secondByte, 0, mergedbyte, firstByte.length,
				secondByte.length);
		byte[] lengthByte = toBytes(firstByte.length);
		byte lengthbytefinal[] = new byte[lengthByte.length + mergedbyte.length];
		System.arraycopy(lengthByte, 0, lengthbytefinal, 0, lengthByte.length);
		System.arraycopy(mergedbyte, 0, lengthbytefinal, lengthByte.length,
				mergedbyte.length);
		return lengthbytefinal;
	}

	public static byte[] encrypt(byte[] value, String key1, int encryptor)
			throws Exception {
		// The 16 bytes of the padded key are used both as the AES-128 key and as the IV. decrypt
		// derives them the same way, which is what lets it reverse this output.
		String key = keyPadding(key1);

		// Create key and cipher
		SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(), "AES");
		byte[] dataToEncrypt = key.getBytes();

		IvParameterSpec ivSpec = new IvParameterSpec(dataToEncrypt);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivSpec);
		// encrypt the value using AES
		byte[] encrypted = cipher.doFinal(value);

		return encrypted;

	}



	/**
	 * This method returns string representation of the provided byte array.
	 */
	public static String getHexString(byte[] values) {
		String refinedHexString = "";
		for (int i = 0; i < values.length; i++) {
			// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so every
			// byte becomes exactly two lowercase digits; 0x0A gives "10a" and then "0a".
			String hexString = Integer.toString((values[i] & 0xFF) + 0x100, 16)
					.substring(1);
			refinedHexString += hexString;
		}

		return refinedHexString;
	}

	public static File decryptHeader(Context context, String imagePath,
			String key, int decryptor) throws Exception {
		String random = java.util.UUID.randomUUID().toString();
		RandomAccessFile source = null;
		RandomAccessFile decryptedFile = null;
		random = random.replace("-", "");
		// The temp file gets a hyphen-free random prefix in the cache directory. It is deleted and
		// recreated so that it starts empty.
		File tempfinal = File.createTempFile(random, "dat",
				context.getCacheDir());
		if (tempfinal.exists()) {
			tempfinal.delete();
		}
		tempfinal.createNewFile();
		source = new RandomAccessFile(imagePath, "r");
		decryptedFile = new RandomAccessFile(tempfinal, "rw");
		try {
			tempfinal.deleteOnExit();
			byte lengthByte[] = new byte[4];
			source.read(lengthByte, 0, lengthByte.length);
			// Big-endian size of the encrypted head, as written by encryptHeader, for example 528.
			int length = byteArrayToInt(lengthByte, 0);
			int bytelocation = 0;
			byte[] firstByte = new byte[length];
			source.seek(lengthByte.length + bytelocation);
			source.read(firstByte, 0, firstByte.length);
			System.gc();
			firstByte = decrypt(firstByte, key, decryptor);
			System.gc();
			decryptedFile.write(firstByte);
			// skip past the length prefix and the encrypted header
			bytelocation += length + lengthByte.length;
			// The plain tail is copied in 1 MiB chunks. Each write is capped at the bytes left in
			// the file, so a final 300-byte remainder is written as 300 bytes rather than a full
			// buffer.
			while (bytelocation <= source.length()) {
				byte[] b1 = new byte[1048576];
				source.seek(bytelocation);
				source.read(b1, 0, 1048576);
				decryptedFile.write(b1, 0, (int) Math.min(b1.length, source.length() - bytelocation));
				System.gc();
				bytelocation += 1048576;
			}

			System.gc();
			source.close();
			decryptedFile.close();
			return tempfinal;
		} catch (Exception e) {
			source.close();
			decryptedFile.close();
			throw e;
		}
	}

	public static byte[] decrypt(byte[] encrypted, String key1, int decryptor)
			throws Exception {
		String key = keyPadding(key1);
		SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(), "AES");
		// Decrypt the message

		byte[] dataToDrcypt = key.getBytes();
		IvParameterSpec ivSpec = new IvParameterSpec(dataToDrcypt);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, aesKey, ivSpec);
		byte[] decrypted = cipher.doFinal(encrypted);

		return decrypted;
	}

	/**
	 * Reads four bytes from offset as a big-endian int, the inverse of toBytes; {0,0,2,16} gives
	 * 2*256+16 = 528.
	 */
	public static int byteArrayToInt(byte[] b, int offset) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}

	/**
	 * Encodes the key bytes with Base64.encodeBytes, then right-pads with '0' or truncates to
	 * exactly 16 characters. An 8-character encoding gains eight '0's, and a 24-character one
	 * keeps only its first 16.
	 */
	public static String keyPadding(String key) {

		String encodedData = Base64.encodeBytes(key.getBytes());
		StringBuilder builder = new StringBuilder(encodedData);
		if (builder.length() < 16) {
			while (builder.length() < 16) {
				builder.append("0");
			}
			return builder.toString();
		} else
			return builder.substring(0, 16);
	}

	private static byte[] toBytes(int i) {
		byte[] result = new byte[4];
		result[0] = (byte) (i >> 24);
		result[1] = (byte) (i >> 16);
		result[2] = (byte) (i >> 8);
		result[3] = (byte) (i);

		return result;
	}

}

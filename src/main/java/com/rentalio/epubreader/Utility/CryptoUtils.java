package com.rentalio.epubreader.Utility;

import android.content.Context;
import android.util.Base64;

import com.rentalio.commons.sdkDatamodel.SDKManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Decryption helpers for encrypted book resources.
 */
public class CryptoUtils {

	private static String encodedKey = "JM9cuZMQutVandSOt2Df0XsZr5ymi9O4yPvlKOnXK9OQajkNhtIOIOJMsQ2EO9TVpUjk3h1ViG2j\n" +
			"FyIPWD/hZ2pEA2nEgISFeyuWwzIVbypVghhQQzM5ZNS7uXXWvQOZwBfcH89ooxXasOVCWMbt5zuS\n" +
			"H1CjZXeYobqVYhdp0wAERI+Ek3O2zGnd1WgiI2j7";

	/**
	 * Decrypt file.
	 * Writes the decrypted metadata and the remaining bytes, copied in 1 MB
	 * chunks, to a temp file in the cache directory.
	 *
	 * @param context   - Context providing the cache directory
	 * @param key       - Key used to decrypt the metadata
	 * @param keyLength - Key length (e.g. 128)
	 * @return Decrypted temp file
	 */
	public static File decryptFileChunked(Context context, String absoluteFilePath, String key, int keyLength) throws Exception {
		File tempFile = File.createTempFile(UUID.randomUUID().toString().replace("-", ""), "dat", context.getCacheDir());
		if (tempFile.exists()) tempFile.delete();
		tempFile.createNewFile();
		RandomAccessFile org = new RandomAccessFile(absoluteFilePath, "r");
		RandomAccessFile cpy = new RandomAccessFile(tempFile, "rw");

		try {
			tempFile.deleteOnExit();
			int start_point = 0;
			byte[] intBytes = new byte[4];
			org.read(intBytes, 0, intBytes.length);
            /* Following steps to be followed while reading bytes to decrypt */
			//1. read an integer MetaData length
			int len = readBigEndianInt(intBytes, 0);

			//2. Read "len' bytes, it is a MetaData to be separately decrypted
			byte[] bytesForLength = new byte[len];
			org.seek(intBytes.length);
			org.read(bytesForLength, 0, len);
			System.gc();

			//3. Decrypting metadata and write to temper file
			byte[] decrypedBytes = decryptBytes(bytesForLength, key, keyLength);
			System.gc();
			cpy.write(decrypedBytes);

			start_point = len + intBytes.length;
			//4. Loop till original file size from the "start_point" and write to temper file
			while (start_point <= org.length()) {
				byte[] bytes = new byte[1024 * 1024];
				org.seek(start_point);
				org.read(bytes, 0, 1024 * 1024);
				cpy.write(bytes, 0, (int) Math.min(bytes.length, org.length() - start_point));
				System.gc();
				start_point += 1024 * 1024;
			}

			//5. Done, just safely close both the files
			System.gc();

			org.close();
			cpy.close();

		} catch (Exception e) {
			org.close();
			cpy.close();
			throw e;
		}
		return tempFile;
	}


	private static byte[] deriveKey(String password, String salt) {
		try {
			SecretKeyFactory skf;
			skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10, 128);
			SecretKey sc = skf.generateSecret(spec);
			return sc.getEncoded();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return new byte[0];
	}

	/**
	 * Decrypt file.
	 * It writes directly to the encrypted file itself, after keeping a copy of
	 * the encrypted original next to it with an "_encrypt" suffix.
	 *
	 * @param baseContext
	 * @param key         - Key used to decrypt the metadata
	 * @param keyLength   - Key length (e.g. 128)
	 * @return Decrypted file
	 */
	public static File decryptToSiblingFile(Context baseContext, String absoluteFilePath, String key, int keyLength) throws Exception {

		File tempFile = new File(absoluteFilePath);
		File decryptedFile = new File(absoluteFilePath);
		File encryptedFile = new File(FilenameUtils.removeExtension(absoluteFilePath) + "_encrypt." + FilenameUtils.getExtension(absoluteFilePath));
		if (!encryptedFile.exists()) {
			encryptedFile.createNewFile();
			FileUtils.copyFile(decryptedFile, encryptedFile);
		}

		ReaderSession.getInstance().getRecentFiles().add(absoluteFilePath);
		RandomAccessFile org = new RandomAccessFile(absoluteFilePath, "r");
		RandomAccessFile cpy = new RandomAccessFile(tempFile, "rw");

		try {
			int start_point = 0;
			byte[] intBytes = new byte[4];
			org.read(intBytes, 0, intBytes.length);
            /* Following steps to be followed while reading bytes to decrypt */
			//1. read an integer MetaData length
			int len = readBigEndianInt(intBytes, 0);

			//2. Read "len' bytes, it is a MetaData to be separately decrypted
			byte[] bytesForLength = new byte[len];
			org.seek(intBytes.length);
			org.read(bytesForLength, 0, len);
			System.gc();

			//3. Decrypting metadata and write to temper file
			byte[] decrypedBytes = decryptBytes(bytesForLength, key, keyLength);
			if (decrypedBytes == null) {
				org.close();
				cpy.close();
				return tempFile;
			}
			System.gc();
			cpy.write(decrypedBytes);

			start_point = len + intBytes.length;
			//4. Loop till original file size from the "start_point" and write to temper file
			while (start_point <= org.length()) {
				byte[] bytes = new byte[1024 * 1024];
				org.seek(start_point);
				org.read(bytes, 0, 1024 * 1024);
				cpy.write(bytes, 0, (int) Math.min(bytes.length, org.length() - start_point));
				System.gc();
				start_point += 1024 * 1024;
			}

			//5. Done, just safely close both the files
			System.gc();
			cpy.setLength(cpy.getFilePointer());

			org.close();
			cpy.close();

		} catch (Exception e) {
			org.close();
			cpy.close();
			throw e;
		}
		return tempFile;
	}

	public static String extractBetween(String input, String start, String end) {
		String ret = null;
		if (input != null && start != null && end != null) {
			int start_pos = input.indexOf(start);
			if (start_pos != -1) {
				int end_pos = input.indexOf(end, start_pos + start.length());
				if (end_pos != -1) {
					ret = input.substring(start_pos + start.length(), end_pos);
				}
			}
		}
		return ret;
	}

	/**
	 * Decrypt file.
	 * Writes the decrypted metadata and all remaining bytes to a temp file in
	 * the cache directory.
	 *
	 * @param context   - Context providing the cache directory
	 * @param key       - Key used to decrypt the metadata
	 * @param keyLength - Key length (e.g. 128)
	 * @return Decrypted temp file
	 */
	public static File decryptWholeFile(Context context, String absoluteFilePath, String key, int keyLength) throws Exception {
		File tempFile = File.createTempFile(UUID.randomUUID().toString().replace("-", ""), "dat", context.getCacheDir());
		if (tempFile.exists()) tempFile.delete();
		tempFile.createNewFile();
		RandomAccessFile org = new RandomAccessFile(absoluteFilePath, "r");
		RandomAccessFile cpy = new RandomAccessFile(tempFile, "rw");

		try {
			tempFile.deleteOnExit();
			int start_point = 0;
			byte[] intBytes = new byte[4];
			org.read(intBytes, 0, intBytes.length);
            /* Following steps to be followed while reading bytes to decrypt */
			//1. read an integer MetaData length
			int len = readBigEndianInt(intBytes, 0);

			//2. Read "len' bytes, it is a MetaData to be separately decrypted
			byte[] bytesForLength = new byte[len];
			org.seek(intBytes.length);
			org.read(bytesForLength, 0, len);
			System.gc();

			//3. Decrypting metadata and write to temper file
			byte[] decrypedBytes = decryptBytes(bytesForLength, key, keyLength);
			System.gc();
			cpy.write(decrypedBytes);

			start_point = intBytes.length + len;
			//4. copy remaining bytes from org file to temp file
			byte[] bytes = new byte[(int) (org.length() - (len + intBytes.length))];
			org.seek(start_point);
			org.read(bytes, 0, bytes.length);
			cpy.write(bytes);

			System.gc();

			//5. Done, just safely close both the files
			System.gc();

			org.close();
			cpy.close();

		} catch (Exception e) {
			org.close();
			cpy.close();
			throw e;
		}
		return tempFile;
	}

	/**
	 * Decrypts the embedded Base64 key with an AES key derived by PBKDF2.
	 *
	 * @return Decrypted key
	 */
	public static String decryptEmbeddedKey() throws Exception {
		byte[] decodedKey = Base64.decode(encodedKey, Base64.DEFAULT);

		byte[] encoded = deriveKey("PLACEHOLDER_PASSWORD", "exampleSalt");
		SecretKeySpec key = new SecretKeySpec(encoded, "AES");

		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec ivSpec = new IvParameterSpec("8119745113154120".getBytes());
		c.init(Cipher.DECRYPT_MODE, key, ivSpec);
		byte[] decryptedKey = c.doFinal(decodedKey);

		return new String(decryptedKey, "UTF-8");
	}

	/**
	 * Simple Decryption utility to decrypt Encrypted bytes using provided key
	 *
	 * @param encryptedBytes
	 * @param key
	 * @param keyLength
	 * @return Decrypted byte array, or null when decryption fails
	 */
	public static byte[] decryptBytes(byte[] encryptedBytes, String key, int keyLength) throws Exception {
		byte[] decryptedBytes = null;
		try {
			System.gc();
			String newKey = buildKeyFromHash(key);
			// constructs a SecretKeySpec from the encoded key
			SecretKeySpec skeyspec = new SecretKeySpec(newKey.getBytes(), "AES");

			byte[] iv = newKey.getBytes();
			IvParameterSpec ivspec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeyspec, ivspec);
			decryptedBytes = cipher.doFinal(encryptedBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedBytes;
	}

	/**
	 * Reads a big-endian 32-bit integer from four bytes
	 *
	 * @param bytes
	 * @param index - Position of the first byte
	 * @return Signed 32-bit int
	 */
	public static int readBigEndianInt(byte[] bytes, int index) {
		int ch = 0;
		for (int i = 0; i < 4; i++) {
			ch += (bytes[i + index] & 0xFF) << ((4 - 1 - i) * 8);
		}
		return ch;
	}

	/**
	 * Builds a 16 character key from the hash of any string, padding it
	 * with zeros when the hash is shorter
	 *
	 * @param stringHash - Any input string
	 * @return 16 Length string
	 */
	public static String buildKeyFromHash(String stringHash) {
		String hash = HashUtils.hash(stringHash.getBytes());

		StringBuilder builder = new StringBuilder(hash);
		if (builder.length() < 16) {
			while (builder.length() < 16) {
				builder.append("0");
			}
			return builder.toString();
		} else {
			return builder.substring(0, 16);
		}
	}

	public static String decryptMarkedSegment(String encryptedSegment, String isbn) {
		String text = extractBetween(encryptedSegment, "$$", "$$");
		encryptedSegment = encryptedSegment.replace("$$", "");
		String decryptedTempKey = "";
		byte[] ivBytes = null;
		try {
			String newKey = CryptoUtils.buildKeyFromHash(isbn);
			byte[] keyBytes = newKey.getBytes();
			SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
			ivBytes = keyBytes;
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			byte[] cipherText = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
			String decryptedText = new String(cipherText, Charset.forName("UTF-8"));
			decryptedTempKey = decryptedText;
		} catch (Exception e) {
		}


		return encryptedSegment.replace(text, decryptedTempKey);
	}

    /**
     * Marks the book as tampered when the marked segment cannot be decrypted;
     * always returns defaultItem.
     */
    public static String checkIntegrity(String encryptedSegment, String isbn, String defaultItem) {
        String text = extractBetween(encryptedSegment, "$$", "$$");
        encryptedSegment = encryptedSegment.replace("$$", "");
        String decryptedTempKey = "";
        byte[] ivBytes = null;
        try {
            String newKey = CryptoUtils.buildKeyFromHash(isbn);
            byte[] keyBytes = newKey.getBytes();
            SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
            ivBytes = keyBytes;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            byte[] cipherText = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            String decryptedText = new String(cipherText, Charset.forName("UTF-8"));
            decryptedTempKey = decryptedText;
        } catch (Exception e) {
            SDKManager.getInstance().setTampered(true);
        }
        return defaultItem;
    }
}

/*
 * Gives the SHA-256 digest of the bytes as 64 lowercase hex characters, two per byte.
 */
package com.rentalio.epubreader.Utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex SHA-256 digest, from which CryptoUtils builds its AES keys.
 */
public class HashUtils {

    public static String hash(byte[] input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero, so byte 10 gives "0a", and byte -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.rentalio.kitaboocloud.common.encryption;

/**
 * Base64 text of bytes, as EncryptionManager pads its keys from it.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}

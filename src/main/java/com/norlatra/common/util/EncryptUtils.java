/*
 * Hashes a string with MD5 and writes the 16 digest bytes as hex digits from the HEX table. Null
 * input short-circuits to "" before any hashing.
 */
package com.norlatra.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
    }

    /** The MD5 of the UTF-8 bytes of data, as 32 upper-case hex digits; "" for null. */
    public static String encryptMD5ToString(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte gives two digits, high nibble first; & 0x0F drops the sign bits that
                // >> 4 copies from a negative byte, so the byte 0xAB gives A then B.
                out[2 * i] = HEX[(digest[i] >> 4) & 0x0F];
                out[2 * i + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this is not
            // expected; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}

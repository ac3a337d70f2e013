/*
 * Hashes bytes with MD5 and returns the digest as 32 lowercase hex digits.
 */
package com.apptracker.android.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digest {
    /** The MD5 digest of the bytes, in hex. */
    public static String hash(byte[] data) {
        try {
            // Sign 1 makes BigInteger read the digest as positive. %032x pads with leading zeros,
            // so a digest that starts with 0x00 still gives 32 characters.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

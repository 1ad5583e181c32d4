/*
 * Hashes a String with SHA-1 and returns 40 lowercase hex digits.
 */
package com.evvarix.ksqd.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1加密工具
 */
public class Sha1Tool {

    /**
     * 返回小写十六进制的SHA-1值
     */
    public static String getSHA(String str) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // getBytes uses the platform default charset, so non-ASCII input is hashed in that
        // encoding.
        byte[] bytes = digest.digest(str.getBytes());
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff avoids sign extension: byte -1 becomes 255 and prints as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

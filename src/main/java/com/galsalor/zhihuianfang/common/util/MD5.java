/*
 * Stateless helper: getMD5 encodes the text, digests all its bytes in one call and renders each of
 * the 16 digest bytes as two hex characters.
 */
package com.galsalor.zhihuianfang.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String getMD5(String str) {
        // A null argument fails with NullPointerException from getBytes; only the checked
        // algorithm lookup is caught.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking turns byte -1 into 255, printed "ff", and %02x pads 10 to "0a", so every
                // byte gives exactly two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

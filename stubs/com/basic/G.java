// Stand-in for the Xiongmai FunSDK helper com.basic.G (fixed-size C string fields of the SDK structs);
// the vendor SDK is not served. Plain Java: copies strings into and out of zero-terminated byte arrays.
package com.basic;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class G {
    /** Writes value into the zero-terminated field dst, cut to fit. */
    public static void SetValue(byte[] dst, String value) {
        if (dst == null) {
            return;
        }
        Arrays.fill(dst, (byte) 0);
        if (value == null) {
            return;
        }
        byte[] src = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length - 1));
    }

    /** The text of a zero-terminated field; "" for null. */
    public static String ToString(byte[] src) {
        if (src == null) {
            return "";
        }
        int end = 0;
        while (end < src.length && src[end] != 0) {
            end++;
        }
        return new String(src, 0, end, StandardCharsets.UTF_8);
    }
}

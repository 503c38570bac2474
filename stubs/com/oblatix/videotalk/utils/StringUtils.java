// Stand-in for the video talk helper com.oblatix.videotalk.utils.StringUtils; the vendor engine is not
// served. Reads the text of a zero-terminated byte field.
package com.oblatix.videotalk.utils;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    public static String bytes2String(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }
}

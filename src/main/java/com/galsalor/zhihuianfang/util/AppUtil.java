package com.galsalor.zhihuianfang.util;

/**
 * Helpers of the legacy playback screens.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /** The bytes as upper-case hex, two digits each: {0x1f, 0x0a} gives "1F0A"; null gives "". */
    public static String conver2HexStr(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                hex.append(String.format("%02X", b & 0xFF));
            }
        }
        return hex.toString();
    }
}

// Stand-in for the Xiongmai FunSDK helper com.lib.DevSDK (hex bit masks of the device configs, e.g.
// "0x00000001"); the vendor SDK is not served. Plain Java.
package com.lib;

public class DevSDK {
    /** Sets (select) or clears bit index of the hex mask text; a null or unreadable mask counts as 0. */
    public static String SetSelectHex(String mask, int index, boolean select) {
        long value = 0;
        if (mask != null) {
            String hex = mask.trim();
            if (hex.startsWith("0x") || hex.startsWith("0X")) {
                hex = hex.substring(2);
            }
            try {
                value = hex.isEmpty() ? 0 : Long.parseLong(hex, 16);
            } catch (NumberFormatException e) {
                value = 0;
            }
        }
        value = select ? (value | (1L << index)) : (value & ~(1L << index));
        return String.format("0x%08X", value);
    }
}

// Stand-in for the RH RTC helper com.rhrtc.webrtc.utils.RHYuvHelper; the vendor wrapper is not served.
// Converts an NV21 frame (full-size Y plane, then interleaved V/U at half resolution) to a bitmap.
package com.rhrtc.webrtc.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class RHYuvHelper {
    /** The frame as an ARGB bitmap; null when the data is too short for width x height. */
    public static Bitmap NV21ToBitmap(Context context, byte[] nv21, int width, int height) {
        int frameSize = width * height;
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < frameSize + 2 * ((width + 1) / 2) * ((height + 1) / 2)) {
            return null;
        }
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            int uvRow = frameSize + (j >> 1) * ((width + 1) & ~1);
            for (int i = 0; i < width; i++) {
                int y = Math.max((nv21[j * width + i] & 0xFF) - 16, 0);
                int uvIndex = uvRow + (i & ~1);
                int v = (nv21[uvIndex] & 0xFF) - 128;
                int u = (nv21[uvIndex + 1] & 0xFF) - 128;
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xFF000000 | ((r << 6) & 0xFF0000) | ((g >> 2) & 0xFF00) | ((b >> 10) & 0xFF);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 262143);
    }
}

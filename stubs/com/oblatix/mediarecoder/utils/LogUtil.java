// Stand-in for the media recorder logger com.oblatix.mediarecoder.utils.LogUtil; the vendor library is
// not served. Logs to logcat and hands each line to the registered callback.
package com.oblatix.mediarecoder.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    public interface LogCallback {
        void onRcvLog(String message);
    }

    private static volatile LogCallback callback;

    public static void setLogCallback(LogCallback logCallback) {
        callback = logCallback;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        forward(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        forward(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        forward(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        forward(tag, msg);
    }

    /** Now as "yyyyMMdd_HHmmss", for file and folder names. */
    public static String getCurrentDatetime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
    }

    private static void forward(String tag, String msg) {
        LogCallback c = callback;
        if (c != null) {
            c.onRcvLog(tag + ": " + msg);
        }
    }
}

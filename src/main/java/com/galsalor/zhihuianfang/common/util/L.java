/*
 * Thin wrapper over `android.util.Log` with a default tag of HSM for the single-argument
 * overloads. Verbose, info and debug output is gated by the shared static flag `sDebug`, while
 * warnings and errors always go to the log.
 */
package com.galsalor.zhihuianfang.common.util;

import android.util.Log;

public class L {
    public static final String sLogTag = "HSM";

    /**
     * Public, mutable and global: turning it off from anywhere silences `v`, `i` and `d` for every
     * caller at once. It starts `true`.
     */
    public static boolean sDebug = true;

    public static void v(String msg) {
        if(sDebug) Log.v(sLogTag, msg);
    }

    public static void v(String tag, String msg) {
        if(sDebug) Log.v(tag, msg);
    }

    public static void i(String msg) {
        if(sDebug) Log.i(sLogTag, msg);
    }

    public static void i(String tag, String msg) {
        if(sDebug) Log.i(tag, msg);
    }

    public static void d(String msg) {
        if(sDebug) Log.d(sLogTag, msg);
    }

    public static void d(String tag, String msg) {
        if(sDebug) Log.d(tag, msg);
    }

    /**
     * Not gated by `sDebug`, so warnings still log when debug output is off.
     */
    public static void w(String msg) {
        Log.w(sLogTag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(sLogTag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(sLogTag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}

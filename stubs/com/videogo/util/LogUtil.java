// Stand-in for the EZVIZ open SDK logger com.videogo.util.LogUtil; the SDK is not served.
package com.videogo.util;

import android.util.Log;

public class LogUtil {
    public static void infoLog(String tag, String msg) {
        Log.i(tag, msg);
    }
}

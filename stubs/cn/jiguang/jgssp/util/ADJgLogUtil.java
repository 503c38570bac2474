/*
 * Stand-in for cn.jiguang.jgssp.util.ADJgLogUtil of the JiGuang ad aggregation SDK (not served by
 * any registry).
 */
package cn.jiguang.jgssp.util;

import android.util.Log;

public class ADJgLogUtil {
    private static final String TAG = "ADJgSdk";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}

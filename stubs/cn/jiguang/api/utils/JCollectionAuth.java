/*
 * Stand-in for cn.jiguang.api.utils.JCollectionAuth of the JiGuang JCore SDK, which no registry
 * serves: whether the push SDK may collect device data and wake the app. The choices are kept in
 * the app's preferences.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    static final String PREFS = "jcore_standin";

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply();
    }

    public static void enableAutoWakeup(Context context, boolean enable) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("auto_wakeup", enable).apply();
    }
}

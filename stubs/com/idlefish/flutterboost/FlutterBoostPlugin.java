/*
 * Stand-in for com.idlefish.flutterboost.FlutterBoostPlugin of FlutterBoost, which no registry
 * serves: FlutterBoost's channel to the Dart side. There is no Dart runtime; it keeps whether the
 * app is in the foreground and logs what it would tell Dart.
 */
package com.idlefish.flutterboost;

import android.util.Log;

import java.util.Map;

public class FlutterBoostPlugin {
    private static final String TAG = "FlutterBoost";
    private final FlutterBoostDelegate delegate;
    private boolean foreground;

    FlutterBoostPlugin(FlutterBoostDelegate delegate) {
        this.delegate = delegate;
    }

    public FlutterBoostDelegate getDelegate() {
        return delegate;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void onForeground() {
        foreground = true;
        Log.d(TAG, "app foreground");
    }

    public void onBackground() {
        foreground = false;
        Log.d(TAG, "app background");
    }

    void sendEventToFlutter(String key, Map<String, Object> args) {
        Log.d(TAG, "event to Flutter: " + key + " " + args);
    }
}

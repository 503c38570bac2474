/*
 * Stand-in for com.idlefish.flutterboost.FlutterBoost, which no registry serves. setup keeps the
 * app's delegate and starts the shared FlutterEngine stand-in; open hands the route to the
 * delegate, which opens it in the app's container activity. It follows the top activity, as the
 * delegate opens pages from it.
 */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Map;

/**
 * Singleton whose setup runs only once: it makes the engine and plugin, counts started activities
 * so the first start and last stop report foreground and background unless the options override
 * that, and keeps the latest created or resumed activity; open and sendEventToFlutter drop calls
 * made before setup with a warning.
 */
public class FlutterBoost {
    private static final String TAG = "FlutterBoost";
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterEngine engine;
    private FlutterBoostPlugin plugin;
    private Activity topActivity;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback, FlutterBoostSetupOptions options) {
        if (engine != null) {
            return;
        }
        engine = new FlutterEngine();
        plugin = new FlutterBoostPlugin(delegate);
        final boolean reportForeground = options == null || !options.shouldOverrideBackForegroundEvent();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (++started == 1 && reportForeground) {
                    plugin.onForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0 && reportForeground) {
                    plugin.onBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    /**
     * Null until setup has run.
     */
    public FlutterBoostPlugin getPlugin() {
        return plugin;
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public Activity currentActivity() {
        return topActivity;
    }

    public void open(FlutterBoostRouteOptions options) {
        if (plugin == null) {
            Log.w(TAG, "open before setup, dropped: " + options.pageName());
            return;
        }
        plugin.getDelegate().pushFlutterRoute(options);
    }

    public void sendEventToFlutter(String key, Map<String, Object> args) {
        if (plugin == null) {
            Log.w(TAG, "event before setup, dropped: " + key);
            return;
        }
        plugin.sendEventToFlutter(key, args);
    }
}

package com.galsalor.zhihuianfang;

import android.app.Activity;
import android.content.Intent;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

/**
 * Opens each Flutter route FlutterBoost.open asks for: an opaque route in OpaqueFlutterActivity, a
 * non-opaque one (a dialog page over the current screen) in the translucent
 * TransparencyPageActivity. Both share the cached engine, so it is kept when the page closes. The
 * page is started from the top activity, for a result under the route's request code.
 */
public class BoostDelegate implements FlutterBoostDelegate {

    @Override
    public void pushFlutterRoute(FlutterBoostRouteOptions options) {
        Activity activity = FlutterBoost.instance().currentActivity();
        if (activity == null) {
            return;
        }
        Class<? extends FlutterBoostActivity> container = options.opaque()
                ? OpaqueFlutterActivity.class : TransparencyPageActivity.class;
        Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(container)
                .backgroundMode(options.opaque()
                        ? FlutterActivityLaunchConfigs.BackgroundMode.opaque
                        : FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .destroyEngineWithActivity(false)
                .url(options.pageName())
                .urlParams(options.arguments())
                .build(activity);
        activity.startActivityForResult(intent, options.requestCode());
    }
}

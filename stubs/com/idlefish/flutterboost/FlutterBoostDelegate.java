/*
 * Stand-in for com.idlefish.flutterboost.FlutterBoostDelegate of FlutterBoost, which no registry
 * serves: the app's side of FlutterBoost, which opens a Flutter route in the app's container
 * activity.
 */
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushFlutterRoute(FlutterBoostRouteOptions options);
}

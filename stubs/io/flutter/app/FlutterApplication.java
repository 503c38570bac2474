/*
 * Stand-in for io.flutter.app.FlutterApplication of the Flutter embedding, which no registry
 * serves. There is no Dart runtime in this build; the application is a plain one.
 */
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}

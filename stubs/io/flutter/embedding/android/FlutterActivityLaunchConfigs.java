/*
 * Stand-in for io.flutter.embedding.android.FlutterActivityLaunchConfigs of the Flutter embedding,
 * which no registry serves.
 */
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {
        opaque,
        transparent
    }
}

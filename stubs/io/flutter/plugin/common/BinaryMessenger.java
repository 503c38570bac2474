/*
 * Stand-in for io.flutter.plugin.common.BinaryMessenger of the Flutter embedding, which no
 * registry serves: where the native side of each named channel registers its handler.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);
}

/*
 * Stand-in for io.flutter.embedding.engine.dart.DartExecutor of the Flutter embedding, which no
 * registry serves. It stands on the Dart side of the channels: it keeps the native handlers by
 * channel name, so a page can call them (callMethod) and listen to an event channel (listen).
 * Events sent to a listening page are logged.
 */
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    /**
     * A call from the Dart side; the result is null when no native handler is registered.
     */
    public boolean callMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return false;
        }
        handler.onMethodCall(call, result);
        return true;
    }

    /**
     * The Dart side starts listening to an event channel; events go to the sink given.
     */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onListen(arguments, sink);
        return true;
    }

    /**
     * Each registered event channel gets a listener that logs what it is sent.
     */
    public void listenToAll() {
        for (Map.Entry<String, EventChannel.StreamHandler> entry : streamHandlers.entrySet()) {
            final String channel = entry.getKey();
            entry.getValue().onListen(null, new EventChannel.EventSink() {
                @Override
                public void success(Object event) {
                    Log.i(TAG, channel + " event: " + event);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    Log.i(TAG, channel + " error: " + errorCode + " " + errorMessage);
                }

                @Override
                public void endOfStream() {
                    Log.i(TAG, channel + " closed");
                }
            });
        }
    }
}

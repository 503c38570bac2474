/*
 * Lazily created singleton that pushes native events to Flutter over an EventChannel.
 * setFlutterEventChannel registers this object as the stream handler. When the Dart side listens,
 * onListen keeps the sink, and sendEvent delivers data only while a sink is held; otherwise the
 * data is silently dropped.
 */
package com.galsalor.zhihuianfang;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class EventChannelManager implements EventChannel.StreamHandler{
    public static String EventChannelName = "com.zhihuianfang.eventChannel";

    private static EventChannelManager instance;
    private EventChannel.EventSink eventSink;

    public static EventChannelManager getInstance(){
        if (instance == null){
            instance = new EventChannelManager();
        }
        return instance;
    };

    void setFlutterEventChannel(BinaryMessenger messenger){
        final EventChannel eventChannel = new EventChannel(messenger, EventChannelName);
        eventChannel.setStreamHandler(this);
    }

    /**
     * Clearing the sink makes later sendEvent calls drop their data until a new onListen arrives.
     */
    void removeFlutterEventChannel(){
        eventSink = null;
    }

    void sendEvent(Object data){
        if (eventSink != null){
            eventSink.success(data);
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    /**
     * Leaves the stored sink in place. Only removeFlutterEventChannel clears it.
     */
    @Override
    public void onCancel(Object arguments) {

    }
}

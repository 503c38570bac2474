/*
 * Checks that the EventChannelManager singleton forwards events to Flutter only while a Dart
 * listener is attached through a FlutterEngine's binary messenger. The shared instance is reset
 * first, since state may remain from earlier tests.
 */
package com.galsalor.zhihuianfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventChannelManagerTest {

    /**
     * Records each success event and ignores errors and end of stream.
     */
    private static class Sink implements EventChannel.EventSink {
        final List<Object> events = new ArrayList<>();

        @Override public void success(Object event) { events.add(event); }
        @Override public void error(String errorCode, String errorMessage, Object errorDetails) { }
        @Override public void endOfStream() { }
    }

    @Test
    public void eventsReachFlutterOnlyWhileAPageListens() {
        EventChannelManager manager = EventChannelManager.getInstance();
        manager.removeFlutterEventChannel();
        FlutterEngine engine = new FlutterEngine();
        manager.setFlutterEventChannel(engine.getDartExecutor().getBinaryMessenger());
        // Sent before anyone listens, so it is dropped rather than held back for a later listener.
        manager.sendEvent("before listening");

        Sink sink = new Sink();
        assertTrue(engine.getDartExecutor().listen(EventChannelManager.EventChannelName, null, sink));
        manager.sendEvent("paid");
        // onCancel does not stop later events: "after cancel" still arrives. Only
        // removeFlutterEventChannel stops delivery.
        manager.onCancel(null);
        manager.sendEvent("after cancel");
        manager.removeFlutterEventChannel();
        manager.sendEvent("after removal");

        assertEquals(List.of("paid", "after cancel"), sink.events);
    }
}

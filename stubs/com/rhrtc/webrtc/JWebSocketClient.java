// Stand-in for the RH RTC signaling socket com.rhrtc.webrtc.JWebSocketClient; the vendor wrapper is not
// served. It hands on to the served Java-WebSocket client, which does the real connecting; the caller
// overrides onOpen/onMessage/onClose/onError.
package com.rhrtc.webrtc;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;

import java.net.URI;

public abstract class JWebSocketClient extends WebSocketClient {
    public JWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }
}

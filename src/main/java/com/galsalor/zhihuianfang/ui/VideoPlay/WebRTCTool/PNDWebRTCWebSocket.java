/*
 * Keeps one WebSocket signaling connection per owner id and passes incoming messages addressed to
 * that id to the registered callbacks. Until close is called, it reconnects five seconds after
 * each close. Outgoing text goes through wsSend, which queues messages while the socket is not
 * open, and onOpen flushes that queue in order. Listeners are also told of state changes: 1 on
 * open, and 0 on close or error. The constructor connects synchronously, so it blocks the calling
 * thread until the handshake succeeds or fails.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.WebRTCTool;

import android.util.Log;

import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.rhrtc.webrtc.JWebSocketClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class PNDWebRTCWebSocket{

    public String wsurl ;
    public String ownid;
    public String peerid;

    /**
     * A copy-on-write list lets the socket callbacks iterate it while listeners are added or
     * removed from other threads.
     */
    private final List<WebSocketMsgCallback> ListCallBack = new CopyOnWriteArrayList<>();
    /**
     * Guarded by its own monitor in both wsSend and onOpen.
     */
    private final List<String> wsSendQueue = new ArrayList<>();
    public PNDWebRTCWebSocket(String owner,String peer){
        ownid = owner;
        peerid = peer;
        wsurl = "ws://video.example/wswebclient/" + ownid;
        PNDLogger.logCustomMessage("CreateWebSocket url = " + wsurl);
        // Field initializers have already run at this point, so timer exists and client_ is still
        // null, which means the socket is always created here.
        if(client_ == null)
            CreateWebSocket();
    }

    public void close(){
        // Setting closed under the timer lock pairs with the check in onClose, so a reconnect is
        // never scheduled on a cancelled Timer. Timer would reject that with
        // IllegalStateException.
        synchronized (timer) {
            closed = true;
            timer.cancel();
        }
        if(client_ != null) {
            client_.close();
            client_ = null;
        }
    }
    private  boolean websocket_opened=false;
    public boolean WebSocketIsOpen(){
        return websocket_opened;
    }
    public void AddWebSocketListener(WebSocketMsgCallback callback)
    {
        ListCallBack.add(callback);
    }
    public void RemoveWebSocketListener(WebSocketMsgCallback callback)
    {
        // Walking backwards means each removal shifts only indices already visited. Matching is by
        // identity, and every copy of the same callback is removed.
        for(int k = ListCallBack.size() - 1;k >= 0;k--)
        {
            if(ListCallBack.get(k) == callback)
                ListCallBack.remove(k);
        }
    }

    public void wsSend(String msg){
        synchronized (wsSendQueue) {
            // A message is sent directly only when the queue is empty, so it can never overtake
            // messages queued before the socket opened.
            if(client_ != null && client_.isOpen() && wsSendQueue.isEmpty())
                client_.send(msg);
            else
                wsSendQueue.add(msg);
        }
    }

    Timer timer = new Timer();
    private volatile boolean closed = false;
    private JWebSocketClient client_=null;
    /**
     * This is also called from the reconnect timer task, so in that case the blocking handshake
     * runs on the timer thread rather than the caller's.
     */
    private void CreateWebSocket() {
        PNDLogger.logCustomMessage("CreateWebSocket url = " + wsurl);
        URI uri = URI.create(wsurl);
        client_ = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                PNDLogger.logCustomMessage("CreateWebSocket receive message = " + message);
                JSONObject jsonMessage = null;
                try {
                    jsonMessage = new JSONObject(message);
                    // The value is read only to require the key. A message without eventName, data
                    // or data.to throws here and is dropped by the catch.
                    jsonMessage.getString("eventName");
                    JSONObject data = jsonMessage.getJSONObject("data");
                    String toID = data.getString("to");
                    // Messages addressed to any other id are only logged.
                    if(toID.equals(ownid)) {
                        for (WebSocketMsgCallback callback : ListCallBack) {
                            if (callback != null)
                                callback.OnWebSocketMessage(message);
                        }
                    }
                    else
                    {
                        PNDLogger.logCustomMessage("CreateWebSocket message = " + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.d("JWebSocketClient", "onOpen()");
                websocket_opened = true;
                for(WebSocketMsgCallback callback : ListCallBack){
                    if(callback != null)
                        callback.OnWebSocketState(1);
                }
                // The queue is flushed under the same lock wsSend uses, so no message is sent
                // directly or added to the queue while the backlog drains.
                synchronized (wsSendQueue) {
                    for (String m : wsSendQueue)
                        send(m);
                    wsSendQueue.clear();
                }
            }
            @Override
            public void onClose(int i, String s, boolean b)
            {
                Log.e("JWebSocketClient", "onClose()" + "   " + s);
                websocket_opened = false;
                for(WebSocketMsgCallback callback : ListCallBack){
                    if(callback != null)
                        callback.OnWebSocketState(0);
                }
                if(client_ != null)
                {
                    client_.close();
                    client_ = null;
                }

                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (!closed)
                            CreateWebSocket();
                    }
                };
                // One reconnect is scheduled, 5000 ms after each close. The task checks closed
                // again in case close ran during the wait.
                synchronized (timer) {
                    if (!closed)
                        timer.schedule(timerTask,5*1000);
                }
            }
            @Override
            public void onError(Exception e) {
                // Unlike onClose, this path does not schedule a reconnect itself.
                websocket_opened = false;
                for(WebSocketMsgCallback callback : ListCallBack){
                    if(callback != null)
                        callback.OnWebSocketState(0);
                }
                if(client_ != null)
                {
                    client_.close();
                    client_ = null;
                }
                Log.e("JWebSocketClient", "onError()"+e.getMessage());
            }
        };
        try {
            client_.connectBlocking();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("JWebSocketClient", "connect error ="+ e.getMessage());
        }
    }
}

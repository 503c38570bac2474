/*
 * Receives messages for this client and connection-state changes from the signaling socket.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.WebRTCTool;

public interface WebSocketMsgCallback {
    public void OnWebSocketMessage(String msg);
    public void OnWebSocketState(int state);//0为断开  1为连接
}

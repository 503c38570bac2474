/*
 * Runs one WebRTC video session with a remote device, either live viewing or recorded playback.
 * Signaling JSON travels over a websocket, and playback commands travel over a data channel. In
 * live mode the constructor sends __connectto, the server's _create reply makes handleCreate build
 * the connection and an offer (sent as __offer from onLocalDescription), and the _answer returns
 * through OnWebSocketMessage into onRemoteDescription. In playback mode, built by
 * PNDWebRTCToolPlayBack, _create triggers __call, the device offers, and this side answers; once
 * the data channel opens, list, open, start, seek and pause requests go out and the replies are
 * parsed in onDataChennelRecvText. Incoming messages are filtered by sessionId and isPlayBack
 * picks the branch in most callbacks; websocket sends are posted to the main thread, and onDestroy
 * tears everything down.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.WebRTCTool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.Tool.ImageUtils;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.Configs;
import com.rhrtc.webrtc.AppRTCAudioManager;
import com.rhrtc.webrtc.PeerConnectionClient;
import com.rhrtc.webrtc.utils.RHYuvHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class PNDWebRTCTool implements PeerConnectionClient.PeerConnectionEvents, WebSocketMsgCallback {
    /**
     * One handler on the main looper, shared by all instances. Posted runnables run in the order
     * they were queued, and onDestroy relies on that order to send __disconnected before the
     * socket is closed.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Remote video goes through this proxy rather than straight into pipRenderer, so the sink can
     * be detached before the renderer is released. It is created with the instance, so both the
     * constructor and the playback factory only have to point it at their own renderer.
     */
    private final ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
    /**
     * A fresh random UUID for each tool. It is sent as "from" in every message and is given to the
     * websocket as this client's id.
     */
    public String ownid;
    /**
     * Id of the remote device, sent as "to" in every outgoing message.
     */
    public String peerid;
    public EglBase eglBase = null;
    /**
     * A random UUID chosen when the tool is built. Incoming websocket and data-channel messages
     * are acted on only when their data.sessionId equals this value, so several tools sharing one
     * server ignore each other's traffic.
     */
    public String sessionId;
    private Context context;
    /**
     * Set by capture() and read later, when the frame arrives asynchronously in
     * onPeerConnectionCapture; the two values are joined by plain concatenation.
     */
    private String captureDirectory;
    private String captureFileName;
    /**
     * Remembers the last path passed to _send_remote_play_open_msg.
     */
    private String currentPlayBackFileName;
    /**
     * Nothing in the class changes this flag, so both creation paths build data channel
     * parameters. Playback depends on the channel for all of its commands.
     */
    private boolean isUseDataChennel = true;
    /**
     * The raw ICE server JSON string received from the server. It is echoed back unchanged as
     * "iceservers" in __offer and __call.
     */
    private String iceserver;
    private SurfaceViewRenderer pipRenderer;
    private PNDWebRTCWebSocket webRTCWebSocket;
    /**
     * Live mode sets initiator to true, so this side offers; playback sets it to false, so this
     * side answers. onDestroy sets it to null.
     */
    private PeerConnectionClient.SignalingParameters signalingParameters;
    /**
     * Reset when __call is sent and when the __offer is built; callConnected logs the time elapsed
     * since then.
     */
    private long callStartedTimeMs;
    private PeerConnectionClient peerConnectionClient;
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    private Callback callback;
    /**
     * Desired mic and speaker states. They are kept so that onIceConnected (live) or the "start"
     * reply (playback) can reapply them once media is flowing.
     */
    private boolean voice_is_open = false;
    private boolean speak_is_open = false;
    /**
     * Passed as the period to enableStatsEvents once a live call connects.
     */
    private static final int STAT_CALLBACK_PERIOD = 1000;
    /**
     * Set to true only by PNDWebRTCToolPlayBack. It switches signaling to mode "play", makes this
     * side the answerer, and enables data-channel command parsing.
     */
    private boolean isPlayBack = false;
    /**
     * Sent as "source" in live __call and __offer messages; it is "SubStream" when the constructor
     * receives MainStream = false.
     */
    private String SourceType = "MainStream";
    /**
     * Time range strings in the form "yyyy-MM-dd HH:mm:ss", used by the getfilelist request. The
     * factory fills them in; otherwise _send_getfilelists_msg defaults them to the current day.
     */
    private String playbackStartTime;
    private String playbackEndTime;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds nothing beyond storing the context. The playback factory uses it and then sets every
     * other field itself, so on its own it leaves the websocket, renderer and client null.
     */
    public PNDWebRTCTool(Context context) {
        this.context = context;
    }

    /**
     * Live setup. The order matters: the renderer and proxy are ready before any frame can arrive,
     * and CreatePeerConnection runs before this tool is added as a websocket listener, so a
     * _create reply always finds peerConnectionClient and peerConnectionParameters in place.
     * __connectto goes out here only if the socket is already open.
     */
    public PNDWebRTCTool(Context context, String peerid, boolean MainStream) {
        this.context = context;
        if (MainStream) {
            SourceType = "MainStream";
        } else {
            SourceType = "SubStream";
        }
        PNDLogger.logCustomMessage("PNDWebRTCTool peerid:" + peerid);
        this.peerid = peerid;
        ownid = UUID.randomUUID().toString();
        webRTCWebSocket = new PNDWebRTCWebSocket(ownid, peerid);
        sessionId = UUID.randomUUID().toString();
        pipRenderer = new SurfaceViewRenderer(context);
        // The EGL context must exist before init, and the same eglBase is handed to
        // PeerConnectionClient so decoding and rendering share it.
        eglBase = EglBase.create();
        pipRenderer.init(eglBase.getEglBaseContext(), null);
        pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteProxyRenderer.setTarget(pipRenderer);
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        ArrayList<IceCandidate> iceCandidates = new ArrayList<>();
        // Initiator is true, so handleCreate creates an offer. The empty server and candidate
        // lists are filled in later from the _create reply.
        signalingParameters = new PeerConnectionClient.SignalingParameters(iceServers, true, peerid, null, iceCandidates);
        CreatePeerConnection();
        webRTCWebSocket.AddWebSocketListener(this);
        if (webRTCWebSocket.WebSocketIsOpen()) {
            Singlesendconnectto();
        }
        // Runs last and may show a permission dialog. If anything is missing, the context is cast
        // to Activity, so a non-Activity context fails here in that case.
        checkPermission();
    }

    public boolean isVoice_is_open() {
        return voice_is_open;
    }

    public void setVoice_is_open(boolean voice_is_open) {
        this.voice_is_open = voice_is_open;
    }

    public boolean isSpeak_is_open() {
        return speak_is_open;
    }

    public void setSpeak_is_open(boolean speak_is_open) {
        this.speak_is_open = speak_is_open;
    }

    public String getCurrentPlayBackFileName() {
        return currentPlayBackFileName;
    }

    public void setCurrentPlayBackFileName(String currentPlayBackFileName) {
        this.currentPlayBackFileName = currentPlayBackFileName;
    }

    public SurfaceViewRenderer getPipRenderer() {
        return pipRenderer;
    }

    public void setPipRenderer(SurfaceViewRenderer pipRenderer) {
        this.pipRenderer = pipRenderer;
    }

    // Posts the runnable to the main thread
    public static void runOnUiThread(Runnable runnable) {
        // Handler.post always queues the runnable, even on the main thread, so callers never run
        // it inline and runnables keep their submission order.
        mainHandler.post(runnable);
    }

    // Should be called from UI thread
    private void callConnected() {
        PNDLogger.logCustomMessage("Call connected: delay=" + (System.currentTimeMillis() - callStartedTimeMs) + "ms");
        // Null after onDestroy, so a late connect event after teardown is only logged.
        if (peerConnectionClient == null) {
            PNDLogger.logCustomMessage("Call is connected in closed or error state");
            return;
        }
        // Enable statistics callback.
        peerConnectionClient.enableStatsEvents(true, STAT_CALLBACK_PERIOD);
    }


    /**
     * Empty; pausing and resuming playback goes through _send_reomte_pause instead.
     */
    public void continuePlay() {

    }

    public void pausePlay() {

    }

    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        PNDLogger.logCustomMessage("onLocalDescription:-------------------------------- sdptyppe = " + sdp.type.toString());
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (signalingParameters != null && signalingParameters.initiator) {
                    JSONObject obj = new JSONObject();
                    // Restarts the timer, so callConnected reports the delay from sending the
                    // offer rather than from the earlier __call.
                    callStartedTimeMs = System.currentTimeMillis();
                    String strjsonid = UUID.randomUUID().toString();
                    try {
                        obj.put("eventName", "__offer");
                        JSONObject data = new JSONObject();
                        data.put("sessionId", sessionId);
                        data.put("sessionType", "app");
                        data.put("messageId", strjsonid);
                        data.put("from", ownid);
                        data.put("to", peerid);
                        data.put("user", "admin");
                        data.put("pwd", "123456");
                        // Playback offers carry mode "play" and an empty source; live offers carry
                        // "live" and MainStream or SubStream.
                        if (isPlayBack) {
                            data.put("mode", "play");
                            data.put("source", "");
                        } else {
                            data.put("mode", "live");
                            data.put("source", SourceType);//ie:SubStream
                        }
                        data.put("type", "offer");
                        data.put("sdp", sdp.description);
                        data.put("iceservers", iceserver);
                        obj.put("data", data);
                        PNDLogger.logCustomMessage("C->WSS: " + obj.toString());
                        webRTCWebSocket.wsSend(obj.toString());
                    } catch (JSONException e) {
                        PNDLogger.logCustomMessage("WebSocket register JSON error: " + e.getMessage());
                    }
                } else {
                    JSONObject obj = new JSONObject();
                    String strjsonid = UUID.randomUUID().toString();
                    try {
                        obj.put("eventName", "__answer");
                        JSONObject data = new JSONObject();
                        data.put("sessionId", sessionId);
                        data.put("sessionType", "app");
                        data.put("messageId", strjsonid);
                        data.put("from", ownid);
                        data.put("to", peerid);
                        data.put("type", "answer");
                        data.put("sdp", sdp.description);
                        obj.put("data", data);
                        PNDLogger.logCustomMessage("C->WSS: " + obj.toString());
                        webRTCWebSocket.wsSend(obj.toString());
                    } catch (JSONException e) {
                        PNDLogger.logCustomMessage("WebSocket register JSON error: " + e.getMessage());
                    }
                }
                // The bitrate cap is applied only when the configured maximum is positive; a value
                // of 0 leaves the client's default in place.
                if (peerConnectionParameters.videoMaxBitrate > 0) {
                    PNDLogger.logCustomMessage("Set video maximum bitrate: " + peerConnectionParameters.videoMaxBitrate);
                    peerConnectionClient.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
                }
            }
        });
    }

    @Override
    public void onIceCandidate(final IceCandidate  candidate) {
        PNDLogger.logCustomMessage("onIceCandidate: " + candidate.sdp);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                String strjsonid = UUID.randomUUID().toString();
                try {
                    obj.put("eventName", "__ice_candidate");
                    JSONObject data = new JSONObject();
                    data.put("sessionId", sessionId);
                    data.put("sessionType", "app");
                    data.put("messageId", strjsonid);
                    data.put("from", ownid);
                    data.put("to", peerid);
                    data.put("label", candidate.sdpMLineIndex);
                    data.put("id", candidate.sdpMid);
                    data.put("candidate", candidate.sdp);
                    obj.put("data", data);
                    PNDLogger.logCustomMessage("C->WSS: " + obj.toString());
                    webRTCWebSocket.wsSend(obj.toString());
                } catch (JSONException e) {
                    PNDLogger.logCustomMessage("WebSocket register JSON error: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {

    }

    @Override
    public void onIceConnected() {
        // Live only: the stored mic and speaker flags are applied and connectSuccess fires.
        // Playback returns early because its audio is set when the device answers "start".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PNDLogger.logCustomMessage("onIceConnected: ");
                // Playback skips this path, so Callback.connectSuccess is never raised for a
                // playback tool.
                if (isPlayBack) {
                    return;
                }
                setAudioEnabled(voice_is_open);
                setAudioSpeakEnabled(speak_is_open);
                if (callback != null) {
                    callback.connectSuccess();
                }
            }
        });
    }

    @Override
    public void onIceDisconnected() {
        PNDLogger.logCustomMessage("onIceDisconnected: ");
    }

    @Override
    public void onConnected() {
        PNDLogger.logCustomMessage("onConnected: ");
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        // Stats events are enabled only for live sessions; playback never turns them on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPlayBack) {
                    return;
                }
                callConnected();
            }
        });
    }

    /**
     * Tells the device the session is over. The send is posted, so when onDestroy calls this it is
     * queued ahead of the socket close that onDestroy posts afterwards.
     */
    private void SinglesendDisconnect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                String strjsonid = UUID.randomUUID().toString();
                try {
                    obj.put("eventName", "__disconnected");
                    JSONObject data = new JSONObject();
                    data.put("sessionId", sessionId);
                    data.put("sessionType", "app");
                    data.put("messageId", strjsonid);
                    data.put("from", ownid);
                    data.put("to", peerid);
                    obj.put("data", data);
                    PNDLogger.logCustomMessage("C->WSS: " + obj.toString());
                    webRTCWebSocket.wsSend(obj.toString());
                } catch (JSONException e) {
                    PNDLogger.logCustomMessage("WebSocket register JSON error: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onDisconnected() {
        PNDLogger.logCustomMessage("onDisconnected: ");
        if (isPlayBack) {
            return;
        }
        SinglesendDisconnect();
    }


    @Override
    public void onPeerConnectionClosed() {
        PNDLogger.logCustomMessage("onPeerConnectionClosed: ");
    }

    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
        PNDLogger.logCustomMessage("onPeerConnectionStatsReady: ");
    }

    @Override
    public void onPeerConnectionError(final String description) {
        PNDLogger.logCustomMessage("onPeerConnectionError: " + description);
    }

    @Override
    public void onPeerConnectionCapture(final ByteBuffer byteBuffer, final int width, final int height) {
        PNDLogger.logCustomMessage("onPeerConnectionCapture: " + width + "x" + height);
        if (isPlayBack) {
            return;
        }
        // byteBuffer.array() needs a heap buffer backed by an array. If the conversion gives null,
        // nothing is saved and neither capture callback fires.
        Bitmap bmp = RHYuvHelper.NV21ToBitmap(this.context, byteBuffer.array(), width, height);
        if (bmp != null) {
            // The first argument is directory plus name joined directly; for example "/x/shots/" +
            // "a.jpg" gives "/x/shots/a.jpg".
            saveBitmap(bmp, this.captureDirectory + this.captureFileName, captureFileName);
        }
    }

    /**
     * Teardown order: notify the device, detach the video sink, stop recording and close the
     * client, release the renderer, stop audio, then unhook from the websocket and close it. The
     * close is posted after the posted __disconnected, so the message goes out first.
     */
    public void onDestroy() {
        PNDLogger.logCustomMessage("onDestroy: ");
        SinglesendDisconnect();
        // The sink is detached before pipRenderer.release() below, so no decoded frame can reach a
        // released view.
        remoteProxyRenderer.setTarget(null);
        if (peerConnectionClient != null) {
            if (peerConnectionClient.isRecording()) {
                peerConnectionClient.stopRecord();
            }
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
        if (pipRenderer != null) {
            pipRenderer.release();
            pipRenderer = null;
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        signalingParameters = null;
        // Removing the listener stops further server messages from reaching this tool once its
        // client and signaling state are null.
        webRTCWebSocket.RemoveWebSocketListener(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webRTCWebSocket.close();
            }
        });
    }

    @Override
    public void onDataChennelRecvText(final int code, final String text) {
        if (isPlayBack) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // org.json getters throw when a key is missing or has the wrong type, so a
                        // malformed reply jumps to the catch and the rest of its entries are
                        // skipped.
                        JSONObject jsoncmd = new JSONObject(text);
                        String eventName = jsoncmd.getString("eventName");
                        JSONObject data = jsoncmd.getJSONObject("data");
                        String _sessionId = data.getString("sessionId");
                        if (_sessionId.equals(sessionId)) {
                            if (eventName.equals("_play")) {
                                JSONObject message = data.getJSONObject("message");
                                if (message != null) {
                                    JSONArray response = message.getJSONArray("response");
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject json = response.getJSONObject(i);
                                        if (json.has("getfilelist")) {
                                            JSONObject getfilelist = json.getJSONObject("getfilelist");
                                            JSONArray filelists = getfilelist.getJSONArray("filelists");
                                            PNDLogger.logCustomMessage("list notifyDataSetChanged: " + filelists);
                                            // Elements are copied as they are, without conversion,
                                            // so the callback receives whatever JSON values the
                                            // device sent, usually strings.
                                            List fileLists = new ArrayList<String>(filelists.length());
                                            for (int i1 = 0; i1 < filelists.length(); i1++) {
                                                fileLists.add(filelists.get(i1));
                                            }
                                            if (callback != null) {
                                                callback.getRemoteFileList(fileLists);
                                            }
                                        } else if (json.has("open")) {
                                            // The device has opened the file chosen with
                                            // _send_remote_play_open_msg, so playback is started
                                            // with a {"start":0} request.
                                            _send_remote_play_play_msg();
                                        } else if (json.has("start")) {
                                            PNDLogger.logCustomMessage("start json:" + json);
                                            setAudioEnabled(voice_is_open);
                                            // Playback starts with the remembered listening flag,
                                            // while the speak flag is forced off.
                                            setAudioSpeakEnabled(false);
                                        } else if (json.has("currentstate")) {
                                            PNDLogger.logCustomMessage("json:" + json);
                                            JSONObject currentstate = json.getJSONObject("currentstate");
                                            JSONObject position = currentstate.getJSONObject("position");
                                            if (position != null) {
                                                if (callback != null) {
                                                    // Forwards the device's position as reported; for
                                                    // example {"position":{"current":30,"total":120}}
                                                    // gives getCurrentPosition(30, 120).
                                                    callback.getCurrentPosition(position.getInt("current"), position.getInt("total"));
                                                }
                                            }
                                        } else if (json.has("pause")) {
                                            // a pause response needs no handling
                                        } else if (json.has("stop")) {
                                            if (callback != null) {
                                                // A stop is reported as position 0 of 100 so the UI
                                                // can reset its progress.
                                                callback.getCurrentPosition(0, 100);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PNDLogger.logCustomMessage("WSS->C: " + e.toString());
                    }
                }
            });
        }
    }

    @Override
    public void onDataChennelRecvRaw(int code, byte[] rawData) {

    }

    @Override
    public void onDataChennelState(final int code, final String state) {
        PNDLogger.logCustomMessage("onDataChennelState: " + state);
        if (isPlayBack) {
            if ("open".equals(state)) {
                _send_getfilelists_msg();
            }
        }
    }

    /**
     * Builds
     * {"eventName":"__play","data":{...,"message":{"request":[{"getfilelist":{"starttime":S,"endtime":E}}]}}}.
     * It goes over the data channel, not the websocket, and is dropped silently when no client
     * exists.
     */
    protected void _send_getfilelists_msg() {
        JSONObject obj = new JSONObject();
        String strjsonid = UUID.randomUUID().toString();
        try {
            obj.put("eventName", "__play");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionId);
            data.put("sessionType", "app");
            data.put("messageId", strjsonid);
            data.put("from", ownid);
            data.put("to", peerid);
            JSONObject json = new JSONObject();
            JSONObject json_request = new JSONObject();
            JSONArray request = new JSONArray();
            JSONObject json_getfilelist = new JSONObject();
            // Defaults are filled only while the fields are null, so a range set by the factory
            // wins. For day D the request covers "D 00:00:00" to "D 23:59:59".
            String dateString = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            if (playbackStartTime == null) {
                playbackStartTime = dateString + " 00:00:00";
            }

            if (playbackEndTime == null) {
                playbackEndTime = dateString + " 23:59:59";
            }
            json_getfilelist.put("starttime", playbackStartTime);
            json_getfilelist.put("endtime", playbackEndTime);
            json_request.put("getfilelist", json_getfilelist);
            request.put(json_request);
            json.put("request", request);
            data.put("message", json);
            obj.put("data", data);
            if (peerConnectionClient != null) {
                PNDLogger.logCustomMessage("C->WSS _send_getfilelists_msg: " + obj.toString());
                peerConnectionClient.DataChannelSendText(obj.toString());
            }
        } catch (JSONException e) {
            PNDLogger.logCustomMessage("_send_getfilelists_msg:-------------------------------- state = " + e.toString());
        }
    }

    /**
     * Sends request [{"pause":status}]; the "pause" reply needs no handling in
     * onDataChennelRecvText.
     */
    public void _send_reomte_pause(boolean status) {
        JSONObject obj = new JSONObject();
        String strjsonid = UUID.randomUUID().toString();
        try {
            obj.put("eventName", "__play");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionId);
            data.put("sessionType", "app");
            data.put("messageId", strjsonid);
            data.put("from", ownid);
            data.put("to", peerid);
            JSONObject json = new JSONObject();
            JSONObject json_request = new JSONObject();
            JSONArray request = new JSONArray();
            json_request.put("pause", status);
            request.put(json_request);
            json.put("request", request);
            data.put("message", json);
            obj.put("data", data);
            if (peerConnectionClient != null) {
                PNDLogger.logCustomMessage("C->WSS _send_reomte_pause: " + obj.toString());
                peerConnectionClient.DataChannelSendText(obj.toString());
            }
        } catch (JSONException e) {
            PNDLogger.logCustomMessage("_send_getfilelists_msg:-------------------------------- state = " + e.toString());
        }
    }

    /**
     * Sends request [{"start":0}]. It is triggered by the device's "open" reply, and the device
     * then answers with "start".
     */
    protected void _send_remote_play_play_msg() {
        JSONObject obj = new JSONObject();
        String strjsonid = UUID.randomUUID().toString();
        try {
            obj.put("eventName", "__play");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionId);
            data.put("sessionType", "app");
            data.put("messageId", strjsonid);

            data.put("from", ownid);
            data.put("to", peerid);
            JSONObject json = new JSONObject();
            JSONArray request = new JSONArray();
            JSONObject json_json = new JSONObject();
            json_json.put("start", 0);
            request.put(json_json);
            json.put("request", request);
            data.put("message", json);
            obj.put("data", data);
            if (peerConnectionClient != null) {
                peerConnectionClient.DataChannelSendText(obj.toString());
            }
        } catch (JSONException e) {
            PNDLogger.logCustomMessage("WebSocket register JSON error: " + e.getMessage());
        }
    }

    /**
     * Step one of playing a file: records the path and sends request [{"open":filepath}]. The
     * "open" reply then triggers the start request.
     */
    public void _send_remote_play_open_msg(String filepath) {
        currentPlayBackFileName = filepath;
        JSONObject obj = new JSONObject();
        PNDLogger.logCustomMessage(filepath);
        String strjsonid = UUID.randomUUID().toString();
        try {
            obj.put("eventName", "__play");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionId);
            data.put("sessionType", "app");
            data.put("messageId", strjsonid);
            data.put("from", ownid);
            data.put("to", peerid);
            JSONObject json = new JSONObject();
            JSONArray request = new JSONArray();
            JSONObject json_json = new JSONObject();
            json_json.put("open", filepath);

            request.put(json_json);
            json.put("request", request);
            data.put("message", json);
            obj.put("data", data);
            if (peerConnectionClient != null) {
                peerConnectionClient.DataChannelSendText(obj.toString());
            }
        } catch (JSONException e) {
            PNDLogger.logCustomMessage("_send_remote_play_open_msg:-------------------------------- state = " + e.toString());
        }

    }

    /**
     * Sends request [{"seek":position}]; the value is passed through unchanged.
     */
    public void _send_remote_play_seek_msg(int position) {
        JSONObject obj = new JSONObject();
        String strjsonid = UUID.randomUUID().toString();
        try {
            obj.put("eventName", "__play");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionId);
            data.put("sessionType", "app");
            data.put("messageId", strjsonid);
            data.put("from", ownid);
            data.put("to", peerid);
            JSONObject json = new JSONObject();
            JSONArray request = new JSONArray();
            JSONObject json_json = new JSONObject();
            json_json.put("seek", position);
            request.put(json_json);
            json.put("request", request);
            data.put("message", json);
            obj.put("data", data);
            if (peerConnectionClient != null) {
                peerConnectionClient.DataChannelSendText(obj.toString());
            }
        } catch (JSONException e) {
            PNDLogger.logCustomMessage("_send_remote_play_seek_msg:-------------------------------- state = " + e.toString());
        }

    }

    /**
     * Both methods lock the same instance, so a frame never goes to a target that is being
     * swapped. A null target drops frames.
     */
    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                return;
            }

            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }

    /**
     * Turns a config string into IceServer entries, one for each URL. For example,
     * {"iceServers":[{"urls":["u1","u2"],"username":"n","credential":"c"}]} gives two servers,
     * each with n/c. A missing username or credential becomes "".
     */
    protected List<PeerConnection.IceServer> IceServersFromPCConfigJSON(String pcConfig) {
        List<PeerConnection.IceServer> ret = new ArrayList<PeerConnection.IceServer>();
        try {
            JSONObject json = new JSONObject(pcConfig);
            JSONArray servers = json.getJSONArray("iceServers");
            for (int i = 0; i < servers.length(); ++i) {
                JSONObject server = servers.getJSONObject(i);
                String credential = "";
                if (server.has("credential")) {
                    credential = server.getString("credential");
                }

                String userName = "";
                if (server.has("username")) {
                    userName = server.getString("username");
                }

                // "urls" may be a string or an array; non-string array items and other types are
                // skipped. A missing "urls" or bad JSON throws, and the list built so far is
                // returned.
                Object urlsObj = server.get("urls");
                if (urlsObj instanceof String) {
                    ret.add(PeerConnection.IceServer.builder(server.getString("urls")).setUsername(userName).setPassword(credential).createIceServer());
                } else if (urlsObj instanceof JSONArray) {
                    JSONArray urls = (JSONArray) urlsObj;
                    if (urls.length() > 0) {
                        for (int j = 0; j < urls.length(); ++j) {
                            Object url = urls.get(j);
                            if (url instanceof String)
                                ret.add(PeerConnection.IceServer.builder(url.toString()).setUsername(userName).setPassword(credential).createIceServer());

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The argument is itself JSON, and only its "candidate" string is used. sdpMid is fixed to "0"
     * and the line index to 0 whatever the sender's values were. Bad JSON returns null, which the
     * caller skips.
     */
    IceCandidate toJavaCandidate(String json) {
        try {
            JSONObject candidateJson = new JSONObject(json);
            return new IceCandidate("0",0, candidateJson.getString("candidate"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles the server's _create reply. It runs on whichever thread delivered the websocket
     * message rather than being posted, and it stores the raw ICE string so later __call and
     * __offer messages can echo it.
     */
    private void handleCreate(String  iceServers) throws JSONException {
        PNDLogger.logCustomMessage("handleCreate    iceServers= " + iceServers);
        iceserver = iceServers;
        // Playback builds nothing here. It asks the device to call with __call, and the peer
        // connection is created later, when the device's offer arrives in onRemoteDescription.
        if (isPlayBack) {
            SinglesendCall();
            return;
        }
        List<PeerConnection.IceServer> _iceServers = IceServersFromPCConfigJSON(iceServers);
        signalingParameters.iceServers = _iceServers;
        VideoCapturer videoCapturer = null;
        // A local camera is opened only when the parameters enable video calls; if no camera can
        // be opened, the connection is built without a capturer.
        if (peerConnectionParameters.videoCallEnabled) {
            videoCapturer = createVideoCapturer();
        }
        // No local renderer is passed; remote video goes to the proxy sink and from there to
        // pipRenderer.
        peerConnectionClient.createPeerConnection(null, remoteProxyRenderer, videoCapturer, signalingParameters);
        // The live constructor sets initiator to true, so this branch runs; the offer comes back
        // through onLocalDescription, which sends __offer.
        if (signalingParameters.initiator) {
            PNDLogger.logCustomMessage("Creating OFFER...");
            // Create offer. Offer SDP will be sent to answering client in
            // PeerConnectionEvents.onLocalDescription event.
            peerConnectionClient.createOffer();
        } else {
            // Answerer path: answer at once if an offer is already stored; otherwise ask the
            // device to call.
            if (signalingParameters.offerSdp != null) {
                peerConnectionClient.setRemoteDescription(signalingParameters.offerSdp);
                peerConnectionClient.createAnswer();
            } else {
                SinglesendCall();
            }
            if (signalingParameters.iceCandidates != null) {
                // Add remote ICE candidates from room.
                for (IceCandidate iceCandidate : signalingParameters.iceCandidates) {
                    peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }

    /**
     * Sends __call to ask the device to start media. Playback requests receive-only audio in mode
     * "play"; live requests send-and-receive audio on the chosen stream. Video is receive-only in
     * both cases.
     */
    private void SinglesendCall() {
        PNDLogger.logCustomMessage(" SinglesendCall");
        callStartedTimeMs = System.currentTimeMillis();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                String strjsonid = UUID.randomUUID().toString();
                try {
                    obj.put("eventName", "__call");
                    JSONObject data = new JSONObject();
                    data.put("sessionId", sessionId);
                    data.put("sessionType", "app");
                    data.put("messageId", strjsonid);
                    data.put("from", ownid);
                    data.put("to", peerid);
                    if (isPlayBack) {
                        data.put("mode", "play");
                        data.put("source", "");
                        data.put("audio", "recvonly");
                    } else {
                        data.put("mode", "live");
                        data.put("source", SourceType);
                        data.put("audio", "sendrecv");
                    }
                    data.put("iceservers", iceserver);
                    data.put("user", "admin");
                    data.put("pwd", "123456");
                    // video is always receive-only
                    data.put("video", "recvonly");
                    // Sent as the string "true", not a JSON boolean.
                    data.put("datachannel", "true");
                    obj.put("data", data);
                    PNDLogger.logCustomMessage("C->WSS: " + obj.toString());
                    webRTCWebSocket.wsSend(obj.toString());
                } catch (JSONException e) {
                    Log.e("JWebSocketClient", "WebSocket register JSON error: " + e.getMessage());
                }
            }
        });
    }
    /**
     * Identifies the permission request; the result goes to the hosting Activity's
     * permission-result callback.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Created by both creation methods and stopped and cleared in onDestroy.
     */
    private AppRTCAudioManager audioManager;

    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Prefers the first front-facing camera whose capturer can be created, then the first of the
     * others; it returns null when the device has no usable camera.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        PNDLogger.logCustomMessage("Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                PNDLogger.logCustomMessage("Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Then any other camera
        PNDLogger.logCustomMessage("Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                PNDLogger.logCustomMessage("Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    /**
     * Uses the Camera1 API with texture capture. Null means no camera could be opened, and
     * handleCreate then builds the connection without video input.
     */
    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer = null;
        {
            boolean captureToTexture = true;

            Camera1Enumerator enumerator = new Camera1Enumerator(captureToTexture);
            videoCapturer = createCameraCapturer(enumerator);

            if (videoCapturer == null) {
                PNDLogger.logCustomMessage("Failed to open camera");
                return null;
            }
        }
        return videoCapturer;
    }

    /**
     * Handles an SDP received from the device, on the main thread. In playback it is the offer:
     * the peer connection is built only now, receive-only, and answered. In live it is the answer
     * to this side's offer.
     */
    public void onRemoteDescription(final SessionDescription sdp, String iceServers) {
        PNDLogger.logCustomMessage("Received remote SDP  sdp =" + sdp.type.toString());
        PNDLogger.logCustomMessage(String.valueOf(isPlayBack));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPlayBack) {
                    if (iceServers != null) {
                        if (iceServers.length() > 0) {
                            // A non-empty server string from the offer replaces the one stored
                            // from _create, so later messages echo the newer value.
                            iceserver = iceServers;
                        }
                    }
                    PNDLogger.logCustomMessage(iceServers);
                    List<PeerConnection.IceServer> _iceServers = IceServersFromPCConfigJSON(iceServers);
                    PNDLogger.logCustomMessage("play 1");
                    signalingParameters.iceServers = _iceServers;
                    signalingParameters.offerSdp = sdp;
                    PNDLogger.logCustomMessage(String.valueOf(remoteProxyRenderer == null));
                    PNDLogger.logCustomMessage(String.valueOf(signalingParameters == null));
                    PNDLogger.logCustomMessage(String.valueOf(peerConnectionClient == null));
                    // No capturer is passed, so the playback connection only receives media; this
                    // follows the "recvonly" audio and video asked for in __call.
                    peerConnectionClient.createPeerConnection(null, remoteProxyRenderer, null, signalingParameters);
                    PNDLogger.logCustomMessage("Received remote SDP  sdp = setRemoteDescription");
                    peerConnectionClient.setRemoteDescription(sdp);
                    peerConnectionClient.createAnswer();
                    return;
                }
                PNDLogger.logCustomMessage("play 2");
                // Null after onDestroy, so a late description after teardown is dropped.
                if (peerConnectionClient == null) {
                    PNDLogger.logCustomMessage("Received remote SDP for non-initilized peer connection.");
                    return;
                }
                peerConnectionClient.setRemoteDescription(sdp);
                // Live tools are initiators, so here the SDP is the device's answer and is only
                // applied; createAnswer would run only for a non-initiator.
                if (!signalingParameters.initiator) {
                    peerConnectionClient.createAnswer();
                }
            }
        });
    }

    @Override
    public void OnWebSocketState(int state) {

    }

    @Override
    public void OnWebSocketMessage(String message) {
        try {
            JSONObject jsoncmd = new JSONObject(message);
            PNDLogger.logCustomMessage("WSS->C: " + message);
            String eventName = jsoncmd.getString("eventName");
            JSONObject data = jsoncmd.getJSONObject("data");
            String _sessionId = data.getString("sessionId");
            if (_sessionId.equals(sessionId)) {
                if (eventName.equals("_create")) {
                    // _create carries its servers under "iceServers", while _offer below uses
                    // "iceservers"; the casing differs and must match exactly.
                    handleCreate(data.getString("iceServers"));
                } else if (eventName.equals("_offer")) {
                    String iceservers = data.getString("iceservers");
                    PNDLogger.logCustomMessage("OFFER SDP : " + data.getString("sdp"));
                    final SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm("offer"), data.getString("sdp"));
                    onRemoteDescription(sdp, iceservers);
                } else if (eventName.equals("_answer")) {
                    final SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm("answer"), data.getString("sdp"));
                    // In playback this side is the answerer, so an _answer from the server is
                    // ignored.
                    if (isPlayBack) {
                        // answers are ignored during playback
                        return;
                    }
                    onRemoteDescription(sdp, null);
                } else if (eventName.equals("_ice_candidate")) {
                    // The candidate field holds its own JSON text, which toJavaCandidate parses;
                    // an empty string is ignored.
                    String candidate = data.getString("candidate");
                    if (candidate != null) {
                        if (candidate.length() > 0) {
                            IceCandidate _candidate = toJavaCandidate(candidate);
                            if (_candidate != null) {
                                onRemoteIceCandidate(_candidate);
                            }
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a remote candidate on the main thread; it is ignored once onDestroy has cleared the
     * client.
     */
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        PNDLogger.logCustomMessage("Received ICE candidate " + candidate.sdp);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (peerConnectionClient == null) {
                    PNDLogger.logCustomMessage("Received ICE candidate for a non-initialized peer connection.");
                    return;
                }
                peerConnectionClient.addRemoteIceCandidate(candidate);
            }
        });
    }

    /**
     * UI hooks, always invoked on the main thread by this class. The file list and position hooks
     * have empty defaults, so live-only users need to implement just the capture and connect
     * methods.
     */
    public interface Callback {
        default void getRemoteFileList(List fileLists) {
        }

        void captureSuccess();

        void captureFailure(Error error);

        void connectSuccess();

        default void getCurrentPosition(int current, int total) {
        }
    }

    /**
     * Builds a playback tool for one calendar day of recordings on the device. Unlike the live
     * constructor it does not check permissions, and it creates the peer connection factory before
     * the websocket exists.
     */
    public static PNDWebRTCTool PNDWebRTCToolPlayBack(Context context, String peerid, Date date, Callback event) {
        PNDWebRTCTool tool;
        tool = new PNDWebRTCTool(context);
        if (date == null) {
            date = new Date();
        }
        // The date is read in the system time zone; for day D the range becomes "D 00:00:00" to "D
        // 23:59:59", and a null date means the current day.
        String dateString = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        tool.playbackStartTime = dateString + " 00:00:00";
        tool.playbackEndTime = dateString + " 23:59:59";
        tool.setCallback(event);
        tool.peerid = peerid;
        // Must be set before any websocket message arrives, because handleCreate,
        // onRemoteDescription and the data-channel handlers all branch on it.
        tool.isPlayBack = true;
        tool.ownid = UUID.randomUUID().toString();
        tool.sessionId = UUID.randomUUID().toString();
        tool.pipRenderer = new SurfaceViewRenderer(context);
        tool.eglBase = EglBase.create();
        tool.pipRenderer.init(tool.eglBase.getEglBaseContext(), null);
        tool.pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        tool.remoteProxyRenderer.setTarget(tool.pipRenderer);
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        ArrayList<IceCandidate> iceCandidates = new ArrayList<>();
        // Initiator is false, so this side answers the device's offer instead of creating one.
        tool.signalingParameters = new PeerConnectionClient.SignalingParameters(iceServers, false, peerid, null, iceCandidates);
        tool.playBackCreatePeerConnection();
        tool.webRTCWebSocket = new PNDWebRTCWebSocket(tool.ownid, peerid);
        tool.webRTCWebSocket.AddWebSocketListener(tool);
        // The first message of the handshake goes out here only if the socket is already open.
        if (tool.webRTCWebSocket.WebSocketIsOpen()) {
            tool.Singlesendconnectto();
        }
        return tool;
    }

    /**
     * The flag changes only while a client exists, so after onDestroy the call has no effect; live
     * sessions reapply the stored flag in onIceConnected.
     */
    public void setAudioSpeakEnabled(boolean t) {
        PNDLogger.logCustomMessage("setAudioSpeakEnabled:" + t);
        if (peerConnectionClient != null) {
            speak_is_open = t;
            peerConnectionClient.setAudioEnabled(t);
        }
    }

    /**
     * Like setAudioSpeakEnabled, this records the flag only while a client exists; both flags are
     * reapplied when a live call connects or a playback "start" reply arrives.
     */
    public void setAudioEnabled(boolean t) {
        PNDLogger.logCustomMessage("setAudioEnabled:" + t);
        if (peerConnectionClient != null) {
            voice_is_open = t;
            peerConnectionClient.setAudioSpeakEnabled(t);
        }
    }

    /**
     * Only starts the capture: the frame arrives later in onPeerConnectionCapture, which saves it
     * and reports through captureSuccess or captureFailure. The directory and name are stored
     * first so that they are in place when the frame arrives.
     */
    public void capture(String directory, String captureFileName) {
        captureDirectory = directory;
        this.captureFileName = captureFileName;

        PNDLogger.logCustomMessage("captureDirectory:" + captureDirectory + " captureFileName:" + this.captureFileName + " peer:" + peerConnectionClient);
        if (peerConnectionClient != null) {
            peerConnectionClient.Capture();
        }
    }

    /**
     * Records to the path built by GetFilePathName; the fileName built here is only logged.
     */
    public void startRecord() {
        if (peerConnectionClient != null) {
            String path = GetFilePathName();
            String fileName = Configs.Path.LocalVideo + File.separator + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA).format(new Date()) + ".mp4";
            PNDLogger.logCustomMessage("startRecord:" + fileName);
            peerConnectionClient.startRecord(path);
        }
    }

    /**
     * Builds external storage + "/DCIM/" (or "/DCIM/Camera/" when Build.BRAND matches the checked
     * brand) + a 14-digit yyyyMMddHHmmss timestamp + ".mp4".
     */
    private String GetFilePathName() {
        Date date = new Date();
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".mp4";
        String path = "";
        // Xiaomi devices keep recordings under DCIM/Camera
        if (Build.BRAND.equals("Xiaomi")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        return path;
    }

    /**
     * Deletes any file already at bitName, then writes the bitmap through ImageUtils under
     * Configs.Path.SnapShot using fileName. The result is reported on the main thread, and a media
     * scan for bitName is broadcast whether or not the write succeeded.
     */
    public void saveBitmap(Bitmap bitmap, String bitName, String fileName) {
        PNDLogger.logCustomMessage("saveBitmap: ");
        File file = new File(bitName);
        if (file.exists()) {
            file.delete();
        }
        try {
            // The write goes to the snapshot folder from Configs, not to bitName, so the deleted
            // path and the written path can differ.
            ImageUtils.saveImageWithFullDirectory(App.getAppContext(), Configs.Path.SnapShot, fileName, bitmap);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.captureSuccess();
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            PNDLogger.logCustomMessage("saveBitmap: " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.captureFailure(new Error("saveBitmap: " + e.getMessage()));
                    }
                }
            });
        } catch (IOException e) {
            PNDLogger.logCustomMessage("saveBitmap: " + e.getMessage());
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.captureFailure(new Error("saveBitmap: " + e.getMessage()));
                    }
                }
            });
        }
        PNDLogger.logCustomMessage("saveBitmap: " + bitName);
        this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + bitName)));
    }

    /**
     * Does nothing unless a client exists and is currently recording.
     */
    public void stopRecord() {
        if (peerConnectionClient != null) {
            if (peerConnectionClient.isRecording()) {
                PNDLogger.logCustomMessage("stopRecord");
                peerConnectionClient.stopRecord();
            }
        }
    }

    /**
     * Collects microphone and storage permissions not yet granted and requests them in a single
     * dialog. Nothing is requested when both are already granted.
     */
    private void checkPermission() {
        List<String> mPermissionList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            PNDLogger.logCustomMessage("没有Audio权限，申请中。。。");
            mPermissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PNDLogger.logCustomMessage("没有STORAGE权限，申请中。。。");
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!mPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) this.context, mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE);
        }
    }

    /**
     * Playback setup. It builds the client with this tool as its event listener, creates the
     * factory, and starts audio routing. Compared with the live setup, it uses different leading
     * flags, a 1024x768 size, "H264 Baseline" and different data channel arguments.
     */
    void playBackCreatePeerConnection() {
        PeerConnectionClient.DataChannelParameters dataChannelParameters = null;
        if (isUseDataChennel) {
            dataChannelParameters = new PeerConnectionClient.DataChannelParameters(true, -1, -1, "Subprotocol", false, 0);
        }
        peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(
                false, false, true,
                false, 1024, 768,
                30, 1024 * 1024,
                "H264 Baseline", true, false,
                0, "OPUS", false,
                false, false, false,
                false, false, false,
                false, false, false,
                dataChannelParameters
        );
        // Passing this tool as the events listener routes every description, candidate,
        // data-channel and capture callback back into the methods above.
        peerConnectionClient = new PeerConnectionClient(this.context, eglBase, peerConnectionParameters, PNDWebRTCTool.this);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        if (peerConnectionClient != null) {
            peerConnectionClient.createPeerConnectionFactory(options);
        }


        // Create an audio manager that will take care of audio routing, audio modes, audio device enumeration etc
        audioManager = AppRTCAudioManager.create(context);
        // Started immediately after creation and stopped in onDestroy; device-change events go to
        // onAudioManagerDevicesChanged.
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            // This method will be called each time the number of available audio
            // devices has changed.
            @Override
            public void onAudioDeviceChanged(
                    AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                onAudioManagerDevicesChanged(audioDevice, availableAudioDevices);
            }
        });
    }

    /**
     * Live setup, called from the constructor before the websocket listener is added. It mirrors
     * playBackCreatePeerConnection but uses "H264 High" and its own data channel arguments, and
     * handleCreate later reads videoCallEnabled from the parameters built here.
     */
    void CreatePeerConnection() {
        PNDLogger.logCustomMessage("CreatePeerConnection");
        PeerConnectionClient.DataChannelParameters dataChannelParameters = null;
        if (isUseDataChennel) {
            dataChannelParameters = new PeerConnectionClient.DataChannelParameters(true, -1, 30, "", false, 0);
        }
        peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(
                true, true, true,
                false, 1024, 1027,
                30, 1024 * 1024,
                "H264 High", true, false,
                0, "OPUS", false,
                false, false, false,
                false, false, false,
                false, false, false,
                dataChannelParameters
        );
        peerConnectionClient = new PeerConnectionClient(this.context, eglBase, peerConnectionParameters, PNDWebRTCTool.this);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        if (peerConnectionClient != null) {
            peerConnectionClient.createPeerConnectionFactory(options);
        }


        // Create an audio manager that will take care of audio routing, audio modes, audio device enumeration etc
        audioManager = AppRTCAudioManager.create(context);
        PNDLogger.logCustomMessage("Starting the audio manager...");
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            // This method will be called each time the number of available audio
            // devices has changed.
            @Override
            public void onAudioDeviceChanged(
                    AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                onAudioManagerDevicesChanged(audioDevice, availableAudioDevices);
            }
        });

    }

    private void onAudioManagerDevicesChanged(AppRTCAudioManager.AudioDevice device, Set<AppRTCAudioManager.AudioDevice> availableDevices) {

    }

    /**
     * Opens the signaling exchange for this session; the server replies with _create, which
     * handleCreate handles.
     */
    private void Singlesendconnectto() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                String strjsonid = UUID.randomUUID().toString();
                try {
                    obj.put("eventName", "__connectto");
                    JSONObject data = new JSONObject();
                    data.put("sessionId", sessionId);
                    data.put("sessionType", "app");
                    data.put("messageId", strjsonid);
                    data.put("from", ownid);
                    data.put("to", peerid);
                    obj.put("data", data);
                    PNDLogger.logCustomMessage("C->WSS: " + obj.toString());
                    webRTCWebSocket.wsSend(obj.toString());
                } catch (JSONException e) {
                    Log.e("JWebSocketClient", "WebSocket register JSON error: " + e.getMessage());
                }
            }
        });
    }
}

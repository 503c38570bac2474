// Stand-in for the RH RTC peer connection wrapper com.rhrtc.webrtc.PeerConnectionClient; the vendor
// wrapper is not served, and a WebRTC call needs the native engine and a reachable device. It keeps its
// parameters; a peer connection cannot be set up, which it reports through
// PeerConnectionEvents.onPeerConnectionError, so no description, candidate, frame or data channel
// message ever arrives.
package com.rhrtc.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Events go to the main looper, and only two ever fire: onPeerConnectionError after
 * createPeerConnection, and onPeerConnectionClosed after the first close.
 */
public class PeerConnectionClient {
    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onConnected();

        void onDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);

        void onPeerConnectionCapture(ByteBuffer frame, int width, int height);

        void onDataChennelRecvText(int code, String text);

        void onDataChennelRecvRaw(int code, byte[] data);

        void onDataChennelState(int code, String state);
    }

    /** The data channel the call asks for; nothing of it is read here. */
    public static class DataChannelParameters {
        public DataChannelParameters(boolean ordered, int maxRetransmitTimeMs, int maxRetransmits, String protocol, boolean negotiated, int id) {
        }
    }

    /** The call's media settings; the caller reads back whether video is on and its bitrate cap. */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final int videoMaxBitrate;

        /**
         * Only videoCallEnabled and videoMaxBitrate are kept; every other setting is dropped.
         */
        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing, boolean useCamera2,
                                        int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                        boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                                        String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                                        boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF, boolean enableRtcEventLog,
                                        boolean recordRemoteStream, DataChannelParameters dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.videoMaxBitrate = videoMaxBitrate;
        }
    }

    public static class SignalingParameters {
        public List<PeerConnection.IceServer> iceServers;
        public final boolean initiator;
        public SessionDescription offerSdp;
        public final List<IceCandidate> iceCandidates;

        public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator, String clientId,
                                   SessionDescription offerSdp, List<IceCandidate> iceCandidates) {
            this.iceServers = iceServers;
            this.initiator = initiator;
            this.offerSdp = offerSdp;
            this.iceCandidates = iceCandidates;
        }
    }

    private final PeerConnectionParameters parameters;
    private final PeerConnectionEvents events;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PeerConnectionFactory.Options options;
    private boolean audioEnabled = true;
    private boolean speakerEnabled = true;
    private boolean closed;

    public PeerConnectionClient(Context context, EglBase eglBase, PeerConnectionParameters parameters, PeerConnectionEvents events) {
        this.parameters = parameters;
        this.events = events;
    }

    /**
     * The options are stored, but no factory is built.
     */
    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        this.options = options;
    }

    /**
     * All arguments are ignored; because the error is posted, a close on the main thread before
     * the post runs suppresses it.
     */
    public void createPeerConnection(VideoSink localRender, VideoSink remoteSink, VideoCapturer videoCapturer, SignalingParameters signalingParameters) {
        mainHandler.post(() -> {
            if (!closed) {
                events.onPeerConnectionError("peer connection unavailable: the device cannot be reached");
            }
        });
    }

    /**
     * Offer, answer, remote description, candidate, stats and bitrate calls do nothing, so no
     * matching event follows.
     */
    public void createOffer() {
    }

    public void createAnswer() {
    }

    public void setRemoteDescription(SessionDescription sdp) {
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
    }

    public void enableStatsEvents(boolean enable, int periodMs) {
    }

    public void setVideoMaxBitrate(Integer maxBitrateKbps) {
    }

    /** There is no data channel to send on. */
    public void DataChannelSendText(String text) {
    }

    /**
     * Stored only; with no audio track, nothing is muted or rerouted.
     */
    public void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
    }

    public void setAudioSpeakEnabled(boolean enable) {
        speakerEnabled = enable;
    }

    /** No frame arrives, so there is nothing to capture. */
    public void Capture() {
    }

    public void startRecord(String path) {
    }

    public void stopRecord() {
    }

    public boolean isRecording() {
        return false;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        mainHandler.post(events::onPeerConnectionClosed);
    }
}

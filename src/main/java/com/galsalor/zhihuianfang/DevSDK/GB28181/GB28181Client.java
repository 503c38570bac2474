/*
 * Wraps one camera channel's GB28181 session. Apart from the same-stream shortcut in changeStream,
 * each request sends the app's access token, the device and channel IDs, the brand and a static
 * app ID, then reports the reply on the Android main thread through a callback. Video arrives over
 * a WebSocket whose binary messages alternate between a six-byte GBFrameHeader and a payload page.
 * The pages are gathered in one shared 500 KB buffer, and each finished frame goes to the Listener
 * with its codec. Talk audio goes out over a second WebSocket opened by startTalk; stop and
 * stopTalk clear the socket fields before closing, and each socket's onOpen closes itself once it
 * is no longer current.
 */
package com.galsalor.zhihuianfang.DevSDK.GB28181;

import android.util.Log;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.GBRecordFileDataModel;
import com.galsalor.zhihuianfang.model.GBWsUrlModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafGB28181Service;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class GB28181Client {

    /**
     * Shared by every instance. VideoAppID goes with the play, change-stream, playback and
     * record-list requests, and TalkAppID only with startTalk.
     */
    public static String VideoAppID;
    public static String TalkAppID;

    public interface Result<T> {
        void onSuccess(T data);

        void onError(Throwable e);
    }

    public interface Completeable {
        void complete(boolean success);
    }

    public interface CompleteGetRTSPURLable {
        void complete(boolean success, String url, Throwable e);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called from the video socket's onMessage with the shared buffer's backing array. Only the
     * first length bytes are the frame, and the array is reused for the next frame as soon as the
     * call returns, so a receiver that keeps the data must copy it.
     */
    public interface Listener {
        void didGB28181ReceiveData(byte[] data, int length, CodecID codecID);
    }

    String TAG = "GB28181Client";
    /**
     * volatile so that stop() on another thread and the socket's own onOpen agree on which client
     * is current; null means none is current.
     */
    private volatile WebSocketClient mSocketClient;
    private volatile WebSocketClient mTalkSocketClient;
    /**
     * Header of the page expected next; null means the next binary message is read as a header.
     */
    private GBFrameHeader mFrameHeader;
    private int mBrand;
    private String mDeviceID;
    private String mChannelID;
    private StreamType mStreamType;
    private Listener listener;
    /**
     * Holds one frame's pages as they arrive; 500 * 1024 = 512000 bytes, fixed at construction.
     */
    private ByteBuffer mAvByteBuffer;
    /**
     * Codec seen in the last video parameter set. At most one of the two is true, and video frames
     * are dropped while both are false.
     */
    private boolean mReceiceH264;
    private boolean mReceiceH265;

    public enum StreamType {
        /**
         * The integer value, not the name, is sent to the server as the stream type.
         */
        MainStream(0), SubStream(1);

        private int value;

        StreamType(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Brand, device ID and channel ID stay fixed for the instance and go with every request; only
     * the stream type can be changed afterwards.
     */
    public GB28181Client(int brand, String deviceID, String channelID, StreamType streamType) {
        mBrand = brand;
        mDeviceID = deviceID;
        mChannelID = channelID;
        mStreamType = streamType;
        mAvByteBuffer = ByteBuffer.allocate(500 * 1024);
    }

    public StreamType getmStreamType() {
        return mStreamType;
    }

    public void setmStreamType(StreamType mStreamType) {
        this.mStreamType = mStreamType;
    }

    /**
     * Run before a new video socket connects, so that no header, codec choice or partial frame
     * carries over from the previous stream.
     */
    void resetData() {
        mReceiceH264 = false;
        mReceiceH265 = false;
        mFrameHeader = null;
        ((Buffer) mAvByteBuffer).clear();
    }

    /**
     * Only requests the stream. The reply, including a non-normal code, is handed to the listener
     * unchanged, and the returned WebSocket URI is not opened here.
     */
    public void startPlay(Result<NetResponse<GBWsUrlModel>> listener) {
        String token = App.getInstance().getAccessToken();
        Log.i(TAG, "startPlay: ");
        NetworkClient.getBaseInstance().rxCreate(XdafGB28181Service.class)
                .startGBPlay(token, mStreamType.getValue(), mChannelID, mDeviceID, mBrand, VideoAppID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<GBWsUrlModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<GBWsUrlModel> response) {
                        PNDLogger.logCustomMessage("startPlay" + response.getData());
                        if (listener != null)
                            listener.onSuccess(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        if (listener != null)
                            listener.onError(e);
                    }
                });
    }

    /**
     * When the requested type equals the current one, no request is made and the callback is never
     * called. mStreamType is left as it was; the new URI is only passed to the callback.
     */
    public void changeStream(StreamType streamType, CompleteGetRTSPURLable completeable) {
        if (mStreamType == streamType) {
            PNDLogger.logCustomMessage("changeStream same stream");
            return;
        }
        PNDLogger.logCustomMessage("changeStream");
        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(XdafGB28181Service.class).updateGBStream(token, streamType.getValue(), mChannelID, mDeviceID, mBrand,VideoAppID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<GBWsUrlModel>>() {
                    @Override
                    public void onSuccess(@NonNull NetResponse<GBWsUrlModel> response) {
                        PNDLogger.logCustomMessage("changeStream request complete");
                        // A reply with a non-normal code counts as failure, and its message is
                        // wrapped in a Throwable for the callback.
                        if (response.isNormalCode()) {
                            PNDLogger.logCustomMessage("changeStream:" + response.getData().getWsUri());
                            if (completeable != null)
                                completeable.complete(true, response.getData().getWsUri(), null);
                        } else {
                            PNDLogger.logCustomMessage("changeStream failure:" + response.getMsg());
                            Throwable throwable = new Throwable(response.getMsg());
                            if (completeable != null)
                                completeable.complete(false, null, throwable);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        if (completeable != null)
                            completeable.complete(false, null, e);
                    }
                });
    }

    /**
     * Unlike startPlay, a non-normal code goes to onError as an Exception carrying the server
     * message.
     */
    public void startPlayback(String startTime, String endTime, int speed, Result<NetResponse<GBWsUrlModel>> observer) {
        String token = App.getInstance().getAccessToken();
        PNDLogger.logCustomMessage("startPlayback:" + startTime + "   " + endTime);
        NetworkClient.getBaseInstance().rxCreate(XdafGB28181Service.class)
                .startGBPlayback(token, mStreamType.getValue(), mChannelID, mDeviceID, mBrand, startTime, endTime, speed, VideoAppID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<GBWsUrlModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<GBWsUrlModel> response) {
                        if (response.isNormalCode()) {
                            URI uri = null;
                            // A URI that fails to parse throws on the main thread instead of
                            // reaching the observer; a valid one is only logged.
                            try {
                                uri = new URI(response.getData().getWsUri());
                            } catch (URISyntaxException e) {
                                throw new RuntimeException(e);
                            }
                            PNDLogger.logCustomMessage("startPlayback uri:" + uri);
                            if (observer != null) {
                                observer.onSuccess(response);
                            }
                        } else {
                            PNDLogger.logCustomMessage("startPlayback error:" + response.getMsg());
                            if (observer != null) {
                                observer.onError(new Exception(response.getMsg()));
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        if (observer != null) {
                            observer.onError(e);
                        }
                    }
                });
    }

    /**
     * completeable is called without a null check, so it must not be null. Success means the talk
     * socket's connect has started, not that the socket is open.
     */
    public void startTalk(Completeable completeable) {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(XdafGB28181Service.class)
                .startGBTalk(token, mStreamType.getValue(), mChannelID, mDeviceID, mBrand, TalkAppID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<GBWsUrlModel>>() {
                    @Override
                    public void onSuccess(@NonNull NetResponse<GBWsUrlModel> response) {
                        if (response.isNormalCode()) {
                            URI uri = null;
                            try {
                                uri = new URI(response.getData().getWsUri());
                                // Any earlier talk socket is closed and replaced before success is
                                // reported.
                                connectTalkScoket(uri);
                                completeable.complete(true);
                            } catch (URISyntaxException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            completeable.complete(false);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        completeable.complete(false);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    /**
     * The reply is passed on as is, whatever its code; unlike the other requests, no stream type
     * is sent.
     */
    public void findRecordFileList(String startTime, String endTime, Result<NetResponse<GBRecordFileDataModel>> observer) {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(XdafGB28181Service.class)
                .getGBPlaybackRecordFile(token, mChannelID, mDeviceID, mBrand, startTime, endTime,VideoAppID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<GBRecordFileDataModel>>() {
                    @Override
                    public void onSuccess(@NonNull NetResponse<GBRecordFileDataModel> response) {
                        if (observer != null) {
                            observer.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (observer != null) {
                            observer.onError(e);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    public void stopTalk() {
        // Cleared before close(), so a socket still connecting closes itself in onOpen.
        WebSocketClient talk = mTalkSocketClient;
        mTalkSocketClient = null;
        if (talk != null) {
            talk.close();
        }
    }

    /**
     * Closes both sockets, including sockets that are still connecting.
     */
    public void stop() {
        stopTalk();
        // Same order as stopTalk: the field is cleared first so that the socket's onOpen sees it
        // has been replaced.
        WebSocketClient video = mSocketClient;
        mSocketClient = null;
        if (video != null) {
            video.close();
        }
    }

    public void sendTalkData(byte[] byteArray) {
        // Read once into a local, so a concurrent stopTalk clearing the field cannot null it
        // between the open check and the send. Data sent while the socket is still connecting or
        // already closed is dropped silently.
        WebSocketClient talk = mTalkSocketClient;
        if (talk != null && talk.isOpen()) {
            talk.send(byteArray);
        }
    }

    /**
     * Closes any previous socket and resets the decoding state before the new client becomes
     * current.
     */
    private void connectVideoScoket(URI uri) {
        if (mSocketClient != null) {
            mSocketClient.close();
        }
        resetData();
        mSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                PNDLogger.logCustomMessage("onOpen:");
                // close() does nothing while the TCP connect is still under way, so a socket
                // stopped or replaced meanwhile is closed here, once it opens.
                if (mSocketClient != this) close();
            }

            @Override
            public void onMessage(String message) {
                PNDLogger.logCustomMessage("onMessage: " + message);
            }

            // Messages alternate: a 6-byte frame header, then the page payload it describes
            @Override
            public void onMessage(ByteBuffer buffer) {
                PNDLogger.logCustomMessage("onMessage: " + buffer.limit());
                // Without a listener the message is discarded before any parsing, so the
                // header/payload pairing does not advance.
                if (listener == null) return;
                if (mFrameHeader == null) {
                    // Only messages of at least 6 bytes are parsed as headers, because the header
                    // copies the first 6 bytes.
                    if (buffer.limit() < 6) {
                        PNDLogger.logCustomMessage("接收到的帧头异常 帧长度异常");
                        return;
                    }
                    mFrameHeader = new GBFrameHeader(buffer.array());
                    // An unknown marker is only logged. The header is kept, and the next message
                    // is consumed as its payload and then discarded, since it matches neither
                    // branch below.
                    if (mFrameHeader.getFrameType() == FrameType.Unknow) {
                        PNDLogger.logCustomMessage("接收到的帧头异常 起始码异常");
                    }
                    PNDLogger.logCustomMessage("接收到视频帧帧头 currentPage=" + mFrameHeader.getCurrentPage() + " totalPage=" + mFrameHeader.getTotalPage());
                } else {
                    int currentPage = mFrameHeader.getCurrentPage();
                    int totalPage = mFrameHeader.getTotalPage();
                    // Page 0 starts a new frame, so leftovers from an incomplete earlier frame are
                    // dropped.
                    if (currentPage == 0) {
                        ((Buffer) mAvByteBuffer).clear();
                    }
                    // Compares the whole backing array, not just limit bytes, and the whole array
                    // is what gets appended. On overflow the partial frame and the header are
                    // dropped, and the next message is read as a header.
                    if (buffer.array().length > mAvByteBuffer.remaining()) {
                        PNDLogger.logCustomMessage("帧数据超出缓冲区大小:" + buffer.array().length);
                        ((Buffer) mAvByteBuffer).clear();
                        mFrameHeader = null;
                        return;
                    }
                    mAvByteBuffer.put(buffer.array());
                    if (mFrameHeader.getFrameType() == FrameType.Video) {
                        // The pages checked for a parameter set are the first page and any page
                        // before the last. For totalPage 3, pages 0 and 1 are checked and page 2
                        // is not; with totalPage 1, page 0 is both checked and delivered.
                        if (currentPage == 0 || currentPage < totalPage - 1) {
                            if (buffer.limit() < 5) {
                                PNDLogger.logCustomMessage("视频帧 帧长度异常:" + Arrays.toString(buffer.array()));
                            } else {
                            // These reads advance the message buffer's position but leave the
                            // bytes already copied into mAvByteBuffer unchanged.
                            byte[] startCode = new byte[4];
                            buffer.get(startCode);
                            byte[] naluType = new byte[1];
                            buffer.get(naluType);
                            PNDLogger.logCustomMessage(String.format("视频 [%x %x %x %x %x]", buffer.array()[0], buffer.array()[1], buffer.array()[2], buffer.array()[3], buffer.array()[4]));
                            // Only the four-byte start code 00 00 00 01 is recognised; a
                            // three-byte start code leaves the codec flags unchanged.
                            int startCodeInt = ((startCode[0] & 0xff) << 24) | ((startCode[1] & 0xff) << 16) | ((startCode[2] & 0xff) << 8) | (startCode[3] & 0xff);
                            if (startCodeInt == 0x00000001) {
                                // In H.264 the low five bits of 0x27, 0x47 and 0x67 are all 7, a
                                // sequence parameter set that differs only in nal_ref_idc. In
                                // H.265, 0x40 carries NAL type 32, a video parameter set. The
                                // flags stay set for later frames until the other codec's set is
                                // seen.
                                if (naluType[0] == 0x27 || naluType[0] == 0x47 || naluType[0] == 0x67) {
                                    mReceiceH264 = true;
                                    mReceiceH265 = false;
                                    PNDLogger.logCustomMessage("mReceiceH264");
                                } else if (naluType[0] == 0x40) {
                                    mReceiceH264 = false;
                                    mReceiceH265 = true;
                                    PNDLogger.logCustomMessage("mReceiceH265");
                                } else {
                                    PNDLogger.logCustomMessage("其他类型");
                                }
                            }
                            }
                        }
                        // flip sets limit to the number of bytes gathered, so limit is the frame
                        // length passed on. For example, pages of 3000 and 1200 bytes give 4200.
                        if (currentPage == totalPage - 1) {
                            ((Buffer) mAvByteBuffer).flip();
                            // A frame is dropped if no parameter set has been seen since the last
                            // resetData.
                            if (mReceiceH264) {
                                listener.didGB28181ReceiveData(mAvByteBuffer.array(), mAvByteBuffer.limit(), CodecID.H264);
                            } else if (mReceiceH265) {
                                listener.didGB28181ReceiveData(mAvByteBuffer.array(), mAvByteBuffer.limit(), CodecID.H265);
                            }
                            ((Buffer) mAvByteBuffer).clear();
                        }
                    } else if (mFrameHeader.getFrameType() == FrameType.Audio) {
                        // Audio pages are not inspected; every completed audio frame is reported
                        // as G711.
                        if (currentPage == totalPage - 1) {
                            ((Buffer) mAvByteBuffer).flip();
                            listener.didGB28181ReceiveData(mAvByteBuffer.array(), mAvByteBuffer.limit(), CodecID.G711);
                            ((Buffer) mAvByteBuffer).clear();
                        }
                    }
                    // Every payload, delivered or not, is followed by a header, so the state goes
                    // back to expecting one.
                    mFrameHeader = null;
                }
            }

            // Only logs; the socket field and the frame buffer are left as they are.
            @Override
            public void onClose(int code, String reason, boolean remote) {
                PNDLogger.logCustomMessage("------onClose:" + this);
            }

            @Override
            public void onError(Exception ex) {
                PNDLogger.logCustomMessage("------onError:" + ex);
            }
        };
        PNDLogger.logCustomMessage("------connect:" + uri.toString());
        mSocketClient.connect();
    }

    private void connectTalkScoket(URI uri) {
        if (mTalkSocketClient != null) {
            mTalkSocketClient.close();
        }
        // No binary handler is overridden, so this socket is used only for sending, and any text
        // it receives is just logged.
        mTalkSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                PNDLogger.logCustomMessage("------onOpen");
                // Same check as the video socket's onOpen: a talk socket stopped or replaced while
                // connecting closes itself here.
                if (mTalkSocketClient != this) close();
            }

            @Override
            public void onMessage(String message) {
                PNDLogger.logCustomMessage("------onMessage:" + message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                PNDLogger.logCustomMessage("------onClose:" + this);
            }

            @Override
            public void onError(Exception ex) {
                PNDLogger.logCustomMessage("------onError:" + ex);
            }
        };
        mTalkSocketClient.connect();
    }

    public enum CodecID {
        H264,
        H265,
        G711
    }

    public enum FrameType {
        Video,
        Audio,
        Unknow
    }

    // Header layout: 2-byte type marker, 2-byte current page, 2-byte total page (big-endian)
    static class GBFrameHeader {
        private byte[] byteArray;

        /**
         * Copies exactly the first six bytes of the backing array, so the header stays valid after
         * the message buffer is reused; an array shorter than six bytes would throw.
         */
        GBFrameHeader(byte[] array) {
            this.byteArray = new byte[6];
            System.arraycopy(array, 0, this.byteArray, 0, this.byteArray.length);
        }

        public int getCurrentPage() {
            // Bytes 2 and 3 read as an unsigned big-endian value. For example, 0x01 0x02 gives 1 *
            // 256 + 2 = 258, and the range is 0 to 65535.
            int currentPage = ((byteArray[2] & 0xFF) << 8) | (byteArray[3] & 0xFF);
            return currentPage;
        }

        public int getTotalPage() {
            // Same encoding from bytes 4 and 5. Pages count from 0, so the last page is totalPage
            // - 1.
            int totalPage = ((byteArray[4] & 0xFF) << 8) | (byteArray[5] & 0xFF);
            return totalPage;
        }

        public FrameType getFrameType() {
            // The two marker bytes are compared as one unsigned number against the two constants
            // below; any other value gives Unknow.
            int startCode = ((byteArray[0] & 0xFF) << 8) | (byteArray[1] & 0xFF);
            if (startCode == 43964) {
                return FrameType.Video;
            } else if (startCode == 43968) {
                return FrameType.Audio;
            } else {
                return FrameType.Unknow;
            }
        }
    }
}

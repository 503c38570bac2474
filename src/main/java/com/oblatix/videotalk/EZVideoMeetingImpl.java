/*
 * Wraps one native meeting handle, mNative, for an Android client and drives local capture around
 * it. Through that handle it enters and leaves rooms, runs speed tests, subscribes to remote
 * streams, binds display surfaces and zooms them. Locally it creates camera recorders for the big
 * and small streams, a screen recorder and a microphone recorder. Native events arrive through
 * onMsg, which reads each structure at once and posts most follow-up work to the handler thread
 * owned by TaskManager, so recorder changes and app callbacks run in order on that thread. Video
 * starts only after the app asks for it (needStartVideo) and the native side allows pushing
 * (mCanPushVideo).
 */
package com.oblatix.videotalk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.oblatix.mediarecoder.camera.CameraHolder;
import com.oblatix.mediarecoder.camera.CameraListener;
import com.oblatix.mediarecoder.camera.CameraPreviewListener;
import com.oblatix.mediarecoder.camera.CameraTextureListener;
import com.oblatix.mediarecoder.configuration.AECParam;
import com.oblatix.mediarecoder.configuration.AGCParam;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.EZMediaRecorder;
import com.oblatix.mediarecoder.mediacodec.VideoMediaCodec;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.MyRenderer;
import com.oblatix.mediarecoder.video.effect.BeautyParams;
import com.oblatix.mediarecoder.video.effect.FilterType;
import com.oblatix.videotalk.bean.RemoteViewData;
import com.oblatix.videotalk.custom.SoftAudioController;
import com.oblatix.videotalk.jna.BavClientAudioAbr;
import com.oblatix.videotalk.jna.BavClientAudioAvailable;
import com.oblatix.videotalk.jna.BavClientCodecConsult;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.jna.BavClientMoveOut;
import com.oblatix.videotalk.jna.BavClientNetQuality;
import com.oblatix.videotalk.jna.BavClientRotation;
import com.oblatix.videotalk.jna.BavClientSBavCmd;
import com.oblatix.videotalk.jna.BavClientSBavCustomMsg;
import com.oblatix.videotalk.jna.BavClientSBavLocalAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavLocalVideoStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteVideoStats;
import com.oblatix.videotalk.jna.BavClientScreenShare;
import com.oblatix.videotalk.jna.BavClientShareAvailable;
import com.oblatix.videotalk.jna.BavClientSpeedTestParams;
import com.oblatix.videotalk.jna.BavClientSpeedTestResult;
import com.oblatix.videotalk.jna.BavClientStatistics;
import com.oblatix.videotalk.jna.BavClientStructureConfluenceParam;
import com.oblatix.videotalk.jna.BavClientTransparent;
import com.oblatix.videotalk.jna.BavClientVideoAvailable;
import com.oblatix.videotalk.jna.BavClientVolume;
import com.oblatix.videotalk.jna.BavClientVolumeList;
import com.oblatix.videotalk.jna.DisplayCallback;
import com.oblatix.videotalk.jna.PCMCallback;
import com.oblatix.videotalk.jna.VideoTalkDisPlayInfo;
import com.oblatix.videotalk.utils.StringUtils;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.oblatix.videotalk.videomeeting.SpeedTestParam;
import com.oblatix.videotalk.videomeeting.VideoMeetingParam;
import com.velsarix.audio.AudioEngine;
import com.velsarix.audio.AudioEngineCallBack;
import com.sun.jna.Pointer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EZVideoMeetingImpl implements JNAApi.MsgCallback {
    static {
        // Runs once at class load, so EZVideoTalk is initialized and its version call has run
        // before any handle here is created; the returned value is discarded.
        EZVideoTalk.getSdkVersionInfo();
    }

    private final static String TAG = "EZVideoMeetingImpl";

    /**
     * App-facing event sink. Each delivery checks it for null, and most deliveries run on mHandler
     * rather than on the native callback thread.
     */
    EZVideoMeetingCallBack mCallBack;

    private EZSpeedTestCallBack mSpeedTestCallBack;

    /**
     * Main camera stream recorder, registered with type 1. It is non-null only while the big
     * stream is running; stopVideo and release set it back to null.
     */
    private EZCameraRecorder mVideoRecorder;
    /**
     * Small-stream recorder for dual-stream mode, registered with type 11. It shares myRenderer
     * with the main recorder and exists only while the main one runs with dual mode on.
     */
    private EZCameraRecorder mSmallVideoRecorder;
    // 录屏
    private EZScreenRecorder mEzScreenRecorder;
    // 录音
    private EZMicPhoneRecorder mAudioRecorder;

    /**
     * Encoder settings for the big stream, the small stream and screen share. Their mime moves
     * between "video/hevc" and "video/avc" through setHEVCFirst and the codec-consult event, and
     * stored copies of the two camera configurations always carry codecOnPreview = false.
     */
    private VideoConfiguration videoConfiguration, smallVideoConfiguration, shareScreenConfig;
    /**
     * Read by enterMeeting, startAudio and useHKAEC; where it is null, those paths fall back to
     * AAC or to the native audio path.
     */
    private AudioConfiguration mAudioConfiguration = AudioConfiguration.createDefault();
    private Context mContext;
    /**
     * Native handle, read from the caller's thread, the handler thread and the exit worker, hence
     * volatile. Zero means there is no handle, either because creation returned 0 or because
     * release ran, and most entry points then return -1.
     */
    volatile long mNative;

    /**
     * Single renderer shared by both camera recorders and the local preview surfaces; release sets
     * it to null, and the methods that check it then become no-ops.
     */
    private MyRenderer myRenderer;

    private EZLogCallback mEZLogCallback;
    //优先使用HEVC编码
    private boolean useHEVCFirst = false;
    //opus编码
    private boolean useOPUSFirst = false;
    // 是否启动双码流模式
    private boolean enableDualVideoStreamMode;
    /**
     * Supplies the looper for mHandler; release quits it last, after the native handle is
     * destroyed.
     */
    private TaskManager mTaskManager;
    /**
     * Serializes posted work: recorder restarts, event follow-ups and app callbacks all run in
     * posting order on this one thread.
     */
    private Handler mHandler;

    /**
     * Passed to SoftAudioController at each enterMeeting; setAgcType also maps it to the native
     * play-AGC switch, which is on for types 2 and 3.
     */
    private int agcType = 2;
    /**
     * Stored copies of the ANR switches, so a microphone recorder created later by enterMeeting
     * gets the same values.
     */
    private boolean playANREnable = true;
    private boolean captureANREnable = true;

    /**
     * Set only on the handler thread when native event 1 arrives, and cleared in exitMeeting.
     * startVideoInner creates no recorder until it is true.
     */
    private boolean mCanPushVideo = false;
    /**
     * The app's wish to publish video. startVideo(true) sets it and stopVideo(true) clears it;
     * internal restarts pass false, so they leave it unchanged.
     */
    private boolean needStartVideo = false;

    /**
     * Published video state, kept in step with the recorders; isVideoStarted reads it, and the
     * native side learns of it through ez_meeting_sync_stream_state.
     */
    private ConstVideoMeeting.StreamState mStreamState = ConstVideoMeeting.StreamState.BAV_STREAM_INVALID;

    /**
     * Guards mEzScreenRecorder and onScreenStartListener across onActivityResult,
     * stopShareScreenWithType and the posted share-result handler.
     */
    private final Object applyLock = new Object();

    /**
     * Monitor for the exit handshake: exitMeeting waits on it until the worker thread reports that
     * it has started.
     */
    private final Object mExitLock = new Object();
    /**
     * Set by the exit worker once it holds this object's monitor, so a notify that came before the
     * wait is not missed.
     */
    private boolean exitThreadCreated = false;

    //屏幕分享
    private int requestMediaProjection;
    /**
     * Name passed with every native share-screen call, set by initShareScreen.
     */
    private String mShareScreenName;
    private EZVideoMeeting.OnScreenStartListener onScreenStartListener;
    private EZVideoMeeting.OnDisplayListener onDisplayListener;
    /**
     * Separate from onDisplayListener so statistics reporting and the app can each listen to
     * display data without replacing the other.
     */
    private EZVideoMeeting.OnDisplayListener logReportStatisticsDisplayListener;
    private EZVideoMeeting.OnDisplayExListener onDisplayExListener;

    //远端视图数据
    private Map<String, RemoteViewData> remoteViewDataMap = new HashMap<>();

    private EZVideoMeeting.OnPCMListener onPCMListener;
    private EZVideoMeeting.OnCameraDataCallback mOnCameraDataCallback;
    private EZVideoMeeting.OnCameraTextureCallback mOnCameraTextureCallback;
    private boolean mEnableEZ3AAlgorithm = false;
    private String mModelForEZ3AAlgorithm = null;

    /**
     * -1 means "not set": startAudio then keeps the recorder's default source, and the play stream
     * type is sent as 0.
     */
    private int audioPlayStreamType = -1;
    private int audioCaptureSource = -1;

    /**
     * Only consulted when PCM is routed through Java; when pcmCallback is null, enableRoomSound
     * forwards the switch to native instead.
     */
    private boolean mEnableRoomSound = true;
    /**
     * Stays 0 until the first format header arrives in the PCM callback; enableRoomSound cannot
     * start playback before that.
     */
    private int receiveAudioSampleRate = 0;
    /**
     * Kept in a field so the callback object stays reachable while the native side may call it, as
     * JNA requires. It is non-null exactly when PCM is delivered to Java.
     */
    private PCMCallback pcmCallback;
    /**
     * Set on the native thread by the codec-consult event. After that, setAudioConfiguration is
     * ignored and the video setters stop forcing HEVC.
     */
    private boolean consultCodecFinish = false;
    private EZVideoMeeting.AudioDataCallback mAudioDataCallback;

    /**
     * Last hard-decode choice per client id; setHardDecodePriority skips repeats, and subScribe
     * pushes the stored choice again.
     */
    private HashMap<Integer, Boolean> decodeEngineMap = new HashMap<>();

    /**
     * Receives every native message, with its raw pointer, before onMsg handles it.
     */
    private JNAApi.MsgCallback mBavMsgLogReport;

    /**
     * Sent to native as m_iEnableStsDclog at the next enterMeeting only.
     */
    private boolean enableStsDcLog = false;

    /**
     * Stored so a microphone recorder created by a later enterMeeting gets the same parameters.
     */
    private AECParam mAecParam;
    private AGCParam mAgcParam;

    /**
     * Forwards the renderer's local first-frame event straight to the app; the log line is written
     * only when a callback is set.
     */
    private MyRenderer.LocalFirstFrameListener mLocalFirstFrameListener = new MyRenderer.LocalFirstFrameListener() {
        @Override
        public void onLocalFirstFrameDisplayed(int width, int height, int regionId) {
            if(mCallBack != null) {
                mCallBack.onFirstLocalViewDisplayed(width, height, regionId);
                LogUtil.i(TAG, "本地首帧显示:width = " + width + ",height = " + height + ",regionId = " + regionId);
            }
        }
    };

    /**
     * Native log sink: the text starts at offset 0 of the pointer, null text is dropped, and
     * native lines reach the app with level 1, while Java lines use level 0.
     */
    private JNAApi.LogCallback mLogCallback = new JNAApi.LogCallback() {
        @Override
        public void onLog(Pointer pointer, int i, long l) {
            String str = pointer.getString(0);
            if (str == null) {
                return;
            }
            if (mEZLogCallback != null) {
                mEZLogCallback.onRcvLog(1, str);
            }
        }
    };

    /**
     * One instance is registered natively by each of the three display-listener setters.
     * onDisplayListener receives only track 0, while the Ex and statistics listeners receive every
     * track.
     */
    private DisplayCallback mDisplayCallback = new DisplayCallback() {
        @Override
        public void onData(int clientId, VideoTalkDisPlayInfo.ByReference byReference) {
            if (onDisplayListener != null) {
                if(byReference.trackId == 0) {
                    onDisplayListener.onDisplay(clientId, byReference.length);
                }
            }

            if (onDisplayExListener != null) {
                onDisplayExListener.onDisplayEx(clientId, byReference.length, byReference.trackId);
            }

            if (logReportStatisticsDisplayListener != null) {
                logReportStatisticsDisplayListener.onDisplay(clientId, byReference.length);
            }
        }
    };

    /**
     * Takes the application context so no Activity is held. The handler thread exists before the
     * native handle is created, and default encoder settings are built here, with the small stream
     * at 320x240 and a bitrate range of 204800 to 819200 bps.
     */
    EZVideoMeetingImpl(Context context) {
        mContext = context.getApplicationContext();
        mTaskManager = new TaskManager();
        mHandler = new Handler(mTaskManager.getLooper());
        mNative = JNAApi.sJNAApi.ez_meeting_create(this, mLogCallback);
        myRenderer = MyRenderer.create(mContext);
        myRenderer.setLocalFirstFrameListener(mLocalFirstFrameListener);
        videoConfiguration = new VideoConfiguration.Builder().setIfi(2).setCodecOnPreview(false).build();
        smallVideoConfiguration = new VideoConfiguration.Builder().setSize(320, 240).setBps(200 * 1024, 800 * 1024).setIfi(2).setCodecOnPreview(false).build();
        shareScreenConfig = new VideoConfiguration.Builder().setIfi(2).build();

        // The error listener is a static hook on EZMediaRecorder, so it is global; release clears
        // it.
        EZMediaRecorder.setOnErrorListener(new EZMediaRecorder.OnCaptureAndEncodeErrorListener() {
            @Override
            public void onError(int error) {
                // 摄像头启动失败时重启视频
                if (error == 30252) {
                    // Posted so the restart runs in order with other recorder work.
                    // stopVideo(false) keeps needStartVideo and skips the native state sync, so
                    // startVideo(false) rebuilds the recorder as long as pushing is still allowed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopVideo(false);
                            startVideo(false);
                        }
                    });
                } else {
                    // Any other capture or encode error reaches the app as a notification code, on
                    // the thread that reported it.
                    if (mCallBack != null) {
                        mCallBack.onNotify(error);
                    }
                }
            }
        });
    }

    /**
     * The index selects one of several preview surfaces in the renderer; release clears indices 0
     * to 3 by passing null.
     */
    void setLocalView(Surface local, int index, Activity activity) {
        if (myRenderer != null) {
            myRenderer.setPreviewSurface(local, index, activity);
        }
    }

    public Surface getLocalView(int index) {
        if (myRenderer != null) {
            return myRenderer.getLocalSurface(index);
        }
        return null;
    }

    /**
     * A null stream state returns -1 without touching native; otherwise the native result is
     * returned.
     */
    int setRemoteWindow(Surface remote, int clintId, ConstVideoMeeting.StreamState streamState) {
        if (streamState == null) {
            return -1;
        }
        return NativeAPI.setDisplay(mNative, remote, clintId, streamState.getValue());
    }

    /**
     * Switches the remote stream variant for one client under this object's monitor; null returns
     * -1.
     */
    synchronized int reSubscribeStream(int clientId, ConstVideoMeeting.StreamState streamState) {
        if (streamState == null) {
            return -1;
        }
        return JNAApi.sJNAApi.ez_meeting_setRemoteVideoStreamType(mNative, clientId, streamState.getValue());
    }

    void setLocalScaleType(ConstVideoMeeting.ScaleType scaleType) {
        if (myRenderer != null) {
            myRenderer.setScaleType(scaleType.getValue());
        }
    }

    /**
     * Applies the scale mode to one remote client's native view; setLocalScaleType covers the
     * local preview.
     */
    synchronized void setScaleType(int clientId, ConstVideoMeeting.ScaleType scaleType) {
        JNAApi.sJNAApi.ez_meeting_setScaleType(mNative, clientId, scaleType.getValue());
    }

    /**
     * Needs a live handle, or it returns -1. Each call builds a new microphone recorder and
     * applies the stored AGC, AEC, data-callback, play-stream and ANR settings to it, so those
     * setters take effect if called before this. Audio-manager setup is posted to the handler
     * thread and may finish after this returns. The join parameters are then packed into a native
     * structure, and the native enter result is returned.
     */
    synchronized int enterMeeting(VideoMeetingParam param) {
        LogUtil.i(TAG, "enterConfluence version " + EZVideoTalk.getSdkVersionInfo());
        if (mNative == 0) {
            return -1;
        }
        mHandler.post(()-> {
            EZAudioManager.getInstance().init(mContext);
            if (mAudioConfiguration != null) {
                EZAudioManager.getInstance().setAudioMode(mAudioConfiguration.aec);
            }
            EZAudioManager.getInstance().enableAutoRouter();
        });
        mAudioRecorder = new EZMicPhoneRecorder(mContext, new SoftAudioController(mContext, param.debugAudioFilePath, agcType));
        if (mAgcParam != null) {
            mAudioRecorder.setAGCParam(mAgcParam);
        }
        if (mAecParam != null) {
            mAudioRecorder.setAECParam(mAecParam);
        }
        mAudioRecorder.setAudioDataCallback(mAudioDataCallback);
        if (audioPlayStreamType != -1) {
            mAudioRecorder.setPlayStreamType(audioPlayStreamType);
        }

        mAudioRecorder.setPlayANREnable(playANREnable);
        mAudioRecorder.setCaptureANREnable(captureANREnable);

        BavClientStructureConfluenceParam.ByReference byReference = new BavClientStructureConfluenceParam.ByReference();
        // Narrowed to a byte, so only the low 8 bits of iCltType reach native.
        byReference.m_iCltType = (byte) param.iCltType;
        if (!TextUtils.isEmpty(param.appId)) {
            // This copies the encoded bytes of the string, and they must fit m_szAppId.
            // The same rule holds for each string field below.
            System.arraycopy(param.appId.getBytes(), 0, byReference.m_szAppId, 0, param.appId.getBytes().length);
        }
        if (!TextUtils.isEmpty(param.userRoomId)) {
            System.arraycopy(param.userRoomId.getBytes(), 0, byReference.m_szUserRoomId, 0, param.userRoomId.getBytes().length);
        }
        byReference.m_iAuthType = param.authType;
        byReference.m_iRoomId = param.roomId;
        byReference.m_uClientId = param.clientId;
        if (!TextUtils.isEmpty(param.password)) {
            System.arraycopy(param.password.getBytes(), 0, byReference.m_szPassword, 0, param.password.getBytes().length);
        }
        if (!TextUtils.isEmpty(param.customerId)) {
            System.arraycopy(param.customerId.getBytes(), 0, byReference.m_szCustomId, 0, param.customerId.getBytes().length);
        }
        // Unlike the optional fields above, the server addresses are copied without an emptiness
        // check, so param.stsServer and param.vcServer must be non-null.
        System.arraycopy(param.stsServer.getBytes(), 0, byReference.m_szStsAddr, 0, param.stsServer.getBytes().length);
        System.arraycopy(param.vcServer.getBytes(), 0, byReference.m_szVcAddr, 0, param.vcServer.getBytes().length);
        // The narrowing keeps the low 16 bits, so a port such as 40000 becomes -25536 in Java but
        // keeps the same bit pattern for native.
        byReference.m_iStsPort = (short) param.stsPort;
        byReference.m_iVcPort = (short) param.vcPort;
        if (!TextUtils.isEmpty(param.extensions)) {
            System.arraycopy(param.extensions.getBytes(), 0, byReference.m_szExtensionParas, 0, param.extensions.getBytes().length);
        }
        if (!TextUtils.isEmpty(param.adaptParas)) {
            System.arraycopy(param.adaptParas.getBytes(), 0, byReference.m_szAdaptParas, 0, param.adaptParas.getBytes().length);
        }
        //音频码流保存路径
        if (!TextUtils.isEmpty(param.debugAudioFilePath)) {
            // The directory is created before its path goes to native so files can be written
            // there; the mkdirs result is ignored.
            File file = new File(param.debugAudioFilePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            System.arraycopy(param.debugAudioFilePath.getBytes(), 0, byReference.m_szAudioFilePath, 0, param.debugAudioFilePath.getBytes().length);
        }
        //视频码流保存路径
        if (!TextUtils.isEmpty(param.debugVideoFilePath)) {
            File file = new File(param.debugVideoFilePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            System.arraycopy(param.debugVideoFilePath.getBytes(), 0, byReference.m_szVideoFilePath, 0, param.debugVideoFilePath.getBytes().length);
        }

        // Without an audio configuration the room is entered as AAC.
        byReference.m_audioType = (mAudioConfiguration == null ? AudioConfiguration.EZAudioType.AUDIO_TYPE_AAC : mAudioConfiguration.audioType).getValue();

        byReference.m_iPublicKeyVersion = param.publicKeyVersion;
        if (!TextUtils.isEmpty(param.szPublicKey)) {
            System.arraycopy(param.szPublicKey.getBytes(), 0, byReference.m_szPublicKey, 0, param.szPublicKey.getBytes().length);
        }
        // Boolean preferences become 1 or 0 bytes; useHEVCFirst is already false here if the H.265
        // probe in setHEVCFirst failed.
        byReference.m_iSupportHEVC = (byte) (useHEVCFirst ? 1 : 0);
        byReference.m_iEnableAACOPUS = (byte) (useOPUSFirst ? 1 : 0);
        byReference.m_iEnableStsDclog = (byte) (enableStsDcLog ? 1 : 0);
        // JNA keeps Java fields and native memory apart; write() copies the fields into native
        // memory before the structure is passed by reference.
        byReference.write();
        LogUtil.i(TAG, "enterConfluence" + byReference.toJson());
        return JNAApi.sJNAApi.ez_meeting_enter(mNative, byReference);
    }

    void enableStsDcLog(boolean enable) {
        enableStsDcLog = enable;
    }

    /**
     * Routes remote PCM to Java when the HKAEC path is in use or a PCM listener is set; otherwise
     * it clears the native callback and native keeps playback. It reruns whenever the audio
     * configuration or the listener changes.
     */
    private void initAudioCallback() {
        boolean useHKAEC = useHKAEC();
        if (useHKAEC || onPCMListener != null) {
            pcmCallback = new PCMCallback() {
                @Override
                public void onAudioData(Pointer pointer, int i) {
                    // Copies the i bytes out of native memory into a fresh array on every call.
                    byte[] bytes = new byte[i];
                    pointer.read(0, bytes, 0, i);
                    // 40字节且以"IMKH"开头的为音频格式头
                    if (i == 40 && bytes[0] == 73 && bytes[1] == 77 && bytes[2] == 75 && bytes[3] == 72) {

                        // A 40-byte buffer with those four marker bytes is a format header; the
                        // sample rate is the int at byte offset 16. A listener gets the rate with
                        // 1 channel; otherwise the recorder starts playback at that rate if room
                        // sound is on.
                        receiveAudioSampleRate = pointer.getInt(16);
                        if (onPCMListener != null) {
                            onPCMListener.onAudioFormat(receiveAudioSampleRate, 1);
                        } else {
                            if (mAudioRecorder != null && mEnableRoomSound) {
                                mAudioRecorder.startPlay(receiveAudioSampleRate);
                            }
                        }

                    } else {
                        // Any other buffer is PCM. The listener takes priority, and the recorder
                        // only plays the data when no listener is set.
                        if (onPCMListener != null) {
                            onPCMListener.onPCMCallback(bytes, i);
                        } else {
                            if (mAudioRecorder != null) {
                                mAudioRecorder.inputAudioData(bytes, i);
                            }
                        }
                    }
                }
            };
            JNAApi.sJNAApi.ez_meeting_setPCMCallback(mNative, pcmCallback);
        } else {
            // Clearing the native side first and then the field makes enableRoomSound go back to
            // the native toggle.
            JNAApi.sJNAApi.ez_meeting_setPCMCallback(mNative, null);
            pcmCallback = null;
        }
        LogUtil.i(TAG, "initAudioCallback support HKAEC " + useHKAEC);
    }

    /**
     * Builds the speed-test structure like enterMeeting does; param.stsServer and param.ticket are
     * copied without checks and must be non-null. The ticket goes into the password field, and -1
     * is returned when there is no handle.
     */
    int startSpeedTest(SpeedTestParam param) {
        LogUtil.i(TAG, "startSpeedTest");
        if (mNative == 0) {
            return -1;
        }
        BavClientSpeedTestParams.ByReference byReference = new BavClientSpeedTestParams.ByReference();
        byReference.m_iStsPort = (short) param.stsPort;
        System.arraycopy(param.stsServer.getBytes(), 0, byReference.m_szStsAddr, 0, param.stsServer.getBytes().length);
        System.arraycopy(param.ticket.getBytes(), 0, byReference.m_szPassword, 0, param.ticket.getBytes().length);
        byReference.m_expectedUpBandwidth = param.upBandwidth;
        byReference.m_expectedDownBandwidth = param.downBandwidth;
        byReference.m_testInterval = param.testInterval;

        byReference.m_iPublicKeyVersion = param.publicKeyVersion;
        if (!TextUtils.isEmpty(param.szPublicKey)) {
            System.arraycopy(param.szPublicKey.getBytes(), 0, byReference.m_szPublicKey, 0, param.szPublicKey.getBytes().length);
        }

        if (!TextUtils.isEmpty(param.extensions)) {
            System.arraycopy(param.extensions.getBytes(), 0, byReference.m_szExtensionParas, 0, param.extensions.getBytes().length);
        }
        byReference.write();
        LogUtil.i(TAG, "startSpeedTest" + byReference.toJson());
        // Results arrive later through onMsg event 28 and go to mSpeedTestCallBack.
        return JNAApi.sJNAApi.ez_meeting_startSpeedTest(mNative, byReference);
    }

    int stopSpeedTest() {
        if (mNative == 0) {
            return -1;
        }
        LogUtil.i(TAG, "stopSpeedTest");
        return JNAApi.sJNAApi.ez_meeting_stopSpeedTest(mNative);
    }

    /**
     * Returns the native statistics string under this object's monitor.
     */
    synchronized String getStatistics() {
        return JNAApi.sJNAApi.ez_meeting_get_statistics(mNative);
    }

    /**
     * Native exit runs on a one-off worker while the caller tears down local media. The worker
     * takes this object's monitor, reports that it started, stops any screen share, detaches PCM
     * and calls native exit. The caller stops audio and video, disables pushing, notifies
     * MediaProcessor and releases the microphone, then waits at most 200 ms for the worker to
     * start. Because stopVideo is synchronized, whichever of the worker and the caller takes the
     * monitor first runs its part first.
     */
    void exitMeeting() {
        LogUtil.i(TAG, "exitMeeting");
        synchronized (mExitLock) {
            // Reset before the worker exists, so a true value can only come from this call's
            // worker.
            exitThreadCreated = false;
        }
        // One thread and a one-slot queue: exactly one task, with an idle timeout of 1 second.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Holding this object's monitor keeps native exit from overlapping any
                // synchronized native call in progress.
                synchronized (EZVideoMeetingImpl.this) {
                    synchronized (mExitLock) {
                        exitThreadCreated = true;
                        mExitLock.notify();
                    }
                    stopShareScreenWithType(0);
                    JNAApi.sJNAApi.ez_meeting_setPCMCallback(mNative, null);
                    JNAApi.sJNAApi.ez_meeting_exit(mNative, 0);
                }
            }
        });

        // shutdown lets the queued task finish and then ends the thread, so nothing here leaks a
        // pool.
        executor.shutdown();

        stopAudio();
        stopVideo(true);
        mCanPushVideo = false;
        MediaProcessor.onExitRoom();
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
        }

        // wait releases mExitLock while it blocks; the flag check skips the wait when the worker
        // has already notified.
        synchronized (mExitLock) {
            if (!exitThreadCreated) {
                try {
                    mExitLock.wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks native to dissolve the room; local media is left running.
     */
    synchronized void dissolveMeeting() {
        LogUtil.i(TAG, "dissolveMeeting");
        JNAApi.sJNAApi.ez_meeting_dissolve(mNative);
    }

    /**
     * A sync call records the app's wish and may publish the stream state; non-sync calls, used by
     * internal restarts, only rebuild video when the wish already exists. It returns -1 once the
     * renderer is gone.
     */
    synchronized int startVideo(boolean sync) {
        LogUtil.i(TAG, "startVideo " + sync);
        if (myRenderer == null) {
            return -1;
        }
        if (sync) {
            needStartVideo = true;
        }
        return startVideoInner(sync);
    }

    /**
     * Always stops both camera recorders and marks the state invalid. Only sync calls tell native
     * and drop the wish, so a non-sync stop can be followed by startVideo(false). It always
     * returns 0.
     */
    synchronized int stopVideo(boolean sync){
        LogUtil.i(TAG, "stopVideo " + sync);
        stopSmallVideo();
        if (mVideoRecorder != null) {
            mVideoRecorder.stop();
            mVideoRecorder = null;
        }

        mStreamState = ConstVideoMeeting.StreamState.BAV_STREAM_INVALID;
        if (sync) {
            JNAApi.sJNAApi.ez_meeting_sync_stream_state(mNative, mStreamState.getValue());
            needStartVideo = false;
        }
        return 0;
    }

    /**
     * Returns 0 only when it creates the main recorder. Example: startVideo(true) called before
     * native event 1 syncs the state and returns -1 because pushing is not yet allowed; event 1
     * later sets mCanPushVideo and calls this again, which builds the recorder. It returns -1 if a
     * recorder already exists or there is no wish.
     */
    private int startVideoInner(boolean sync) {
        if (!needStartVideo) {
            return -1;
        }
        if (mVideoRecorder == null && sync) {
            // The intended stream state is announced before capture may push, and only while no
            // recorder exists, so a repeat call does not resend it.
            ConstVideoMeeting.StreamState state = enableDualVideoStreamMode ? ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BOTH_VIDEO : ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO;
            JNAApi.sJNAApi.ez_meeting_sync_stream_state(mNative, state.getValue());
        }
        if (!mCanPushVideo) {
            return -1;
        }
        if (mVideoRecorder == null) {
            mVideoRecorder = new EZCameraRecorder(myRenderer);
            mVideoRecorder.setHandler(mNative, mHandler, 1);
            if (videoConfiguration != null) {
                mVideoRecorder.setVideoConfiguration(videoConfiguration);
            }
            mVideoRecorder.setCanPushData(true);
            mVideoRecorder.start();
            // Reports the configured big-stream bitrate to native, which sends bitrate changes
            // back through event 2.
            JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative, ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue(), videoConfiguration.bps);
            if (enableDualVideoStreamMode) {
                // In dual mode the small stream starts with the big one, and the state records
                // both.
                startSmallVideo();
                mStreamState = ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BOTH_VIDEO;
            } else {
                mStreamState = ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO;
            }
            return 0;
        }

        return -1;
    }

    /**
     * Writes into the process-wide CameraHolder, so the settings apply to any camera opened
     * afterwards; null is ignored.
     */
    void setPreviewConfig(CameraConfiguration configuration){
        if (configuration != null) {
            CameraHolder.instance().setConfiguration(configuration);
        }
    }

    /**
     * Probes for an H.265 encoder by creating one and releasing it at once. A null codec or an
     * IOException turns the preference off. Only on success are all three configurations switched
     * to "video/hevc"; on failure they keep their current mime.
     */
    void setHEVCFirst() {
        useHEVCFirst = true;
        try {
            MediaCodec test = VideoMediaCodec.getVideoH265MediaCodec();
            if (test != null) {
                test.release();
            } else {
                useHEVCFirst = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            useHEVCFirst = false;
        }
        if (useHEVCFirst) {
            if (videoConfiguration != null) {
                videoConfiguration.mime = "video/hevc";
            }
            if (smallVideoConfiguration != null) {
                smallVideoConfiguration.mime = "video/hevc";
            }
            if (shareScreenConfig != null) {
                shareScreenConfig.mime = "video/hevc";
            }
        }
        LogUtil.i(TAG, "setHEVCFirst support " + useHEVCFirst);
    }

    /**
     * Sets the OPUS preference and switches the current audio configuration; setAudioConfiguration
     * reapplies it to later configurations.
     */
    void setOPUSFirst() {
        useOPUSFirst = true;
        if (mAudioConfiguration != null) {
            mAudioConfiguration.audioType = AudioConfiguration.EZAudioType.AUDIO_TYPE_OPUS;
        }
    }

    /**
     * Null is ignored. While HEVC is preferred and codec consult has not yet run, the caller's
     * object is changed to "video/hevc". If the main recorder is running, the change is posted,
     * and only a new width or height restarts it; otherwise a copy is stored for the next start.
     */
    void setVideoConfig(VideoConfiguration cVideoConfiguration) {
        if (cVideoConfiguration == null) {
            return;
        }
        if (useHEVCFirst && !consultCodecFinish) {
            cVideoConfiguration.mime = "video/hevc";
        }
        if (mVideoRecorder != null && mVideoRecorder.isStarted() && videoConfiguration != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (EZVideoMeetingImpl.this) {
                        // A change in other fields alone, with the same width and height, leaves
                        // the running configuration as it is.
                        if (cVideoConfiguration.width != videoConfiguration.width || cVideoConfiguration.height != videoConfiguration.height) {
                            LogUtil.i(TAG, String.format(Locale.CHINA, "resetVideoResolution old : %d * %d new : %d * %d", videoConfiguration.width, videoConfiguration.height, cVideoConfiguration.width, cVideoConfiguration.height));
                            // The running mime wins, so a downgrade to "video/avc" made by codec
                            // consult survives a resolution change.
                            cVideoConfiguration.mime = videoConfiguration.mime;
                            videoConfiguration = new VideoConfiguration(cVideoConfiguration);
                            videoConfiguration.codecOnPreview = false;
                            if (mVideoRecorder != null) {
                                mVideoRecorder.stop();
                                mVideoRecorder.setVideoConfiguration(videoConfiguration);
                                mVideoRecorder.start();
                            }
                        }
                    }
                }
            });
        } else {
            videoConfiguration = new VideoConfiguration(cVideoConfiguration);
            videoConfiguration.codecOnPreview = false;
        }
    }

    /**
     * Same rules as setVideoConfig, applied to the small-stream recorder and its configuration.
     */
    void setSmallVideoConfig(VideoConfiguration cSmallVideoConfiguration) {
        if (cSmallVideoConfiguration == null) {
            return;
        }
        if (useHEVCFirst && !consultCodecFinish) {
            cSmallVideoConfiguration.mime = "video/hevc";
        }
        if (mSmallVideoRecorder != null && mSmallVideoRecorder.isStarted() && smallVideoConfiguration != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (EZVideoMeetingImpl.this) {
                        if (cSmallVideoConfiguration.width != smallVideoConfiguration.width || cSmallVideoConfiguration.height != smallVideoConfiguration.height) {
                            LogUtil.i(TAG, String.format(Locale.CHINA, "resetVideoResolution old : %d * %d new : %d * %d", smallVideoConfiguration.width, smallVideoConfiguration.height, cSmallVideoConfiguration.width, cSmallVideoConfiguration.height));
                            cSmallVideoConfiguration.mime = smallVideoConfiguration.mime;
                            smallVideoConfiguration = new VideoConfiguration(cSmallVideoConfiguration);
                            smallVideoConfiguration.codecOnPreview = false;
                            if (mSmallVideoRecorder != null) {
                                mSmallVideoRecorder.stop();
                                mSmallVideoRecorder.setVideoConfiguration(smallVideoConfiguration);
                                mSmallVideoRecorder.start();
                            }
                        }
                    }
                }
            });
        } else {
            smallVideoConfiguration = new VideoConfiguration(cSmallVideoConfiguration);
            smallVideoConfiguration.codecOnPreview = false;
        }
    }

    /**
     * Ignored once codec consult has run. Otherwise a copy is stored, the OPUS preference is
     * reapplied, and the audio mode follows its aec flag. The PCM routing is rebuilt even for a
     * null argument, because useHKAEC depends on this configuration.
     */
    void setAudioConfiguration(AudioConfiguration cAudioConfiguration) {
        if (consultCodecFinish) {
            return;
        }
        if (cAudioConfiguration != null) {
            mAudioConfiguration = new AudioConfiguration(cAudioConfiguration);
            if (useOPUSFirst) {
                mAudioConfiguration.audioType = AudioConfiguration.EZAudioType.AUDIO_TYPE_OPUS;
            }
            EZAudioManager.getInstance().setAudioMode(mAudioConfiguration.aec);
        }

        initAudioCallback();
    }

    /**
     * The type is stored for the next enterMeeting. With a live handle, native play AGC is
     * switched at once: types 2 and 3 send 1, any other value sends 0, so type 1 turns it off.
     */
    public void setAgcType(int type) {
        agcType = type;
        if (mNative != 0) {
            JNAApi.sJNAApi.ez_set_play_agc_enable(mNative, (type == 2 || type == 3) ? 1 : 0);
        }
    }

    /**
     * Applied at once to native playback, and stored for the next microphone recorder built by
     * enterMeeting.
     */
    public void setPlayANREnable(boolean enable) {
        playANREnable = enable;
        if (mNative != 0) {
            JNAApi.sJNAApi.ez_set_play_anr_enable(mNative, playANREnable ? 1 : 0);
        }
    }

    /**
     * Only stored: it reaches the microphone recorder at the next enterMeeting.
     */
    public void setCaptureANREnable(boolean enable) {
        captureANREnable = enable;
    }

    /**
     * Applied at the next startAudio. The algorithm reported to the app is EZ only when this is
     * enabled and the model is non-empty.
     */
    public void enableEZ3AAlgorithm(boolean enable, String model) {
        mEnableEZ3AAlgorithm = enable;
        mModelForEZ3AAlgorithm = model;
    }

    /**
     * Applied to the current recorder if one exists and kept for recorders created later.
     */
    public void setAECParam(AECParam param) {
        mAecParam = param;
        if (mAudioRecorder != null) {
            mAudioRecorder.setAECParam(mAecParam);
        }
    }

    public void setAGCParam(AGCParam param) {
        mAgcParam = param;
        if (mAudioRecorder != null) {
            mAudioRecorder.setAGCParam(mAgcParam);
        }
    }

    /**
     * Setting or clearing the listener rebuilds the PCM routing, because a listener alone is
     * enough to route PCM through Java.
     */
    public void setOnPCMListener(EZVideoMeeting.OnPCMListener pcmListener) {
        onPCMListener = pcmListener;

        initAudioCallback();
    }

    /**
     * Feeds externally captured audio into the microphone recorder; it does nothing before
     * enterMeeting.
     */
    void inputAudioCaptureData(byte[] data, int size) {
        if (mAudioRecorder != null) {
            mAudioRecorder.inputCaptureData(data, size);
        }
    }

    /**
     * A repeated value is a no-op. While the main recorder runs, the small stream is started or
     * stopped, and the new state is published only if that succeeded; otherwise the flag is just
     * stored for the next startVideoInner.
     */
    synchronized void enableDualVideoStreamMode(boolean enable) {
        LogUtil.i(TAG, "enableDualVideoStreamMode " + enable);
        if (enableDualVideoStreamMode == enable) {
            return;
        }
        enableDualVideoStreamMode = enable;
        if (mVideoRecorder != null) {
            int ret = enable ? startSmallVideo() : stopSmallVideo();
            if (ret == 0) {
                mStreamState = enableDualVideoStreamMode ? ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BOTH_VIDEO : ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO;
                JNAApi.sJNAApi.ez_meeting_sync_stream_state(mNative, mStreamState.getValue());
            }
        }
    }

    /**
     * Builds the second recorder on the same renderer (the true argument) with handler type 11 and
     * reports its bitrate to native. It returns -1 if one already runs or the renderer is gone.
     */
    private int startSmallVideo() {
        if (myRenderer == null) {
            return -1;
        }
        if (mSmallVideoRecorder == null) {
            mSmallVideoRecorder = new EZCameraRecorder(myRenderer, true);
            mSmallVideoRecorder.setHandler(mNative, mHandler, 11);
            if (smallVideoConfiguration != null) {
                mSmallVideoRecorder.setVideoConfiguration(smallVideoConfiguration);
            }
            mSmallVideoRecorder.setCanPushData(true);
            mSmallVideoRecorder.start();
            JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative, ConstVideoMeeting.StreamState.BAV_SUB_STREAM_MIN_VIDEO.getValue(), smallVideoConfiguration.bps);
            return 0;
        }

        return -1;
    }

    /**
     * Returns 0 when a running small recorder was stopped and -1 when there was none, so
     * enableDualVideoStreamMode publishes only real changes.
     */
    private int stopSmallVideo() {
        if (mSmallVideoRecorder != null) {
            mSmallVideoRecorder.stop();
            mSmallVideoRecorder = null;
            return 0;
        }
        return -1;
    }

    /**
     * Needs the microphone recorder built by enterMeeting and is silent without it. It applies the
     * stored configuration, source and 3A settings before starting. Only a successful start (0)
     * reports the audio bitrate, sets the sound mode, unmutes natively and posts the ANR algorithm
     * report.
     */
    void startAudio() {
        LogUtil.i(TAG, "startAudio");
        if (mAudioRecorder == null) {
            return;
        }
        mAudioRecorder.setHandler(mNative, mHandler, 2, true);
        if (mAudioConfiguration != null) {
            mAudioRecorder.setAudioConfig(mAudioConfiguration);
        }
        if (audioCaptureSource != -1) {
            mAudioRecorder.setRecordSource(audioCaptureSource);
        }

        mAudioRecorder.setCanPushData(true);
        mAudioRecorder.enableEZ3AAlgorithm(mEnableEZ3AAlgorithm, mModelForEZ3AAlgorithm);

        if (mAudioRecorder.start() == 0) {

            AudioConfiguration.EZAudioType audioConfiguration = mAudioConfiguration == null ? AudioConfiguration.EZAudioType.AUDIO_TYPE_AAC : mAudioConfiguration.audioType;
            // 64000 bps for OPUS, and 32000 for anything else, including a missing configuration.
            JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative, ConstVideoMeeting.StreamState.BAV_SUB_STREAM_AUDIO.getValue(), audioConfiguration == AudioConfiguration.EZAudioType.AUDIO_TYPE_OPUS ? 64 * 1000 : 32 * 1000);

            // The sound mode, with the recorder's session id, is set only on the native audio
            // path; an unset play stream type is sent as 0.
            if (!useHKAEC()) {
                JNAApi.sJNAApi.ez_talk_setSoundMode(mNative, audioPlayStreamType == -1 ? 0 : audioPlayStreamType, mAudioRecorder.getSessionId());
            }
            NativeAPI.syncMuteStat(mNative, false);
            if (mCallBack != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.onANRAlgorithmUsed(mEnableEZ3AAlgorithm && !TextUtils.isEmpty(mModelForEZ3AAlgorithm) ? AudioConfiguration.ANRAlgorithm.ANR_ALGORITHM_EZ : AudioConfiguration.ANRAlgorithm.ANR_ALGORITHM_HIK);
                        }
                    }
                });
            }
        }
    }

    void stopAudio() {
        LogUtil.i(TAG, "stopAudio");
        // Native is told about the mute before capture stops; the recorder itself is kept so
        // startAudio can restart it.
        NativeAPI.syncMuteStat(mNative, true);
        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
        }
    }

    public void setSpeakerPhoneOn(boolean on) {
        EZAudioManager.getInstance().setSpeakerPhoneOn(on);
    }

    public int getDecodeEngine(int clientId) {
        return JNAApi.sJNAApi.ez_meeting_get_decode_engine(mNative, clientId);
    }

    static void checkHardCondition(boolean trigger) {
        JNAApi.sJNAApi.ez_meeting_check_hard_condition(trigger ? 1 : 0);
    }

    /**
     * When PCM is not routed to Java, native handles the switch. Otherwise playback is Java-side:
     * enabling starts it only if a format header has supplied a rate, and a header that arrives
     * later starts it because the PCM callback checks mEnableRoomSound.
     */
    void enableRoomSound(boolean enable) {
        mEnableRoomSound = enable;
        if (pcmCallback == null) {
            JNAApi.sJNAApi.ez_meeting_enable_room_sound(mNative, enable ? 1 : 0);
        } else {
            if (mAudioRecorder == null) {
                return;
            }
            if (enable) {
                if (receiveAudioSampleRate != 0) {
                    mAudioRecorder.startPlay(receiveAudioSampleRate);
                }
            } else {
                mAudioRecorder.stopPlay();
            }
        }
    }

    /**
     * Needs the microphone recorder built by enterMeeting.
     */
    void muteLocal(boolean mute) {
        mAudioRecorder.mute(mute);
    }

    /**
     * True while either camera stream state is published, and false after stopVideo or before the
     * first recorder start.
     */
    boolean isVideoStarted() {
        return mStreamState != ConstVideoMeeting.StreamState.BAV_STREAM_INVALID;
    }

    /**
     * Creates the parent directory and returns false if that fails. The path must have a parent
     * and the main recorder must be running, because both are used without checks.
     */
    synchronized boolean startLocalVideoRecord(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                return false;
            }
        }
        return mVideoRecorder.startLocalVideoRecord(path);
    }

    synchronized boolean stopLocalVideoRecord() {
        mVideoRecorder.stopLocalVideoRecord();
        return true;
    }

    /**
     * Stored as a copy and applied when the share starts in onActivityResult; HEVC is forced under
     * the same rule as the camera setters.
     */
    void setShareScreenConfig(VideoConfiguration cShareScreenConfig) {
        if (cShareScreenConfig == null) {
            return;
        }
        if (useHEVCFirst && !consultCodecFinish) {
            cShareScreenConfig.mime = "video/hevc";
        }
        shareScreenConfig = new VideoConfiguration(cShareScreenConfig);
    }

    /**
     * The recorder is created once per share cycle; repeat calls only replace the name and
     * listener.
     */
    void initShareScreen(String shareScreenName, EZVideoMeeting.OnScreenStartListener listener) {
        LogUtil.i(TAG, "initShareScreen");
        onScreenStartListener = listener;
        mShareScreenName = shareScreenName;
        if (mEzScreenRecorder == null) {
            mEzScreenRecorder = new EZScreenRecorder(mNative, mHandler);
        }
    }

    /**
     * The request code is kept so onActivityResult can match its result; initShareScreen must have
     * run first.
     */
    void requestShareScreenPermission(Activity activity, int requestCode) {
        LogUtil.i(TAG, "requestShareScreenPermission");
        requestMediaProjection = requestCode;
        mEzScreenRecorder.requestPermission(activity, requestMediaProjection);
    }

    /**
     * On a matching OK result, the projection is created and the recorder may adjust the
     * configuration, whose returned copy replaces the stored one. Native is then asked to start
     * sharing with type 1, and the bitrate is reported. Capture does not begin here: event 17 with
     * result 1 starts it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, Service service) {
        synchronized (applyLock) {
            if (mEzScreenRecorder != null && resultCode == Activity.RESULT_OK && requestCode == requestMediaProjection) {
                LogUtil.i(TAG, "startShareScreen");
                mEzScreenRecorder.createMediaProjection(data, service);
                if (shareScreenConfig != null) {
                    shareScreenConfig = mEzScreenRecorder.setVideoConfiguration(shareScreenConfig);
                }
                JNAApi.sJNAApi.ez_talk_shareScreen(mNative, mShareScreenName, 1);
                JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative, ConstVideoMeeting.StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue(), shareScreenConfig.bps);
            } else if (requestCode == requestMediaProjection) {
                // A rejected share result drops the recorder, so initShareScreen must run
                // again before another request. Unrelated results are ignored.
                mEzScreenRecorder = null;
            }
        }
    }

    /**
     * The start listener is always cleared. Type 0 stops a live recorder, tells native and drops
     * the recorder; type 3 only tells native; other types change nothing else.
     */
    void stopShareScreenWithType(int type) {
        LogUtil.i(TAG, "stopShareScreenWithType " + type);
        synchronized (applyLock) {
            onScreenStartListener = null;
            if (type == 0) {
                if (mEzScreenRecorder != null) {
                    mEzScreenRecorder.stop();
                    JNAApi.sJNAApi.ez_talk_shareScreen(mNative, mShareScreenName, type);
                    mEzScreenRecorder = null;
                }
            } else if (type == 3) {
                JNAApi.sJNAApi.ez_talk_shareScreen(mNative, mShareScreenName, type);
            }
        }
    }

    /**
     * Takes effect for the next delivery, since each posted task reads the field when it runs.
     */
    void setMsgCallBack(EZVideoMeetingCallBack callBack) {
        mCallBack = callBack;
    }

    void setBavMsgLogReport(JNAApi.MsgCallback msgCallback) {
        mBavMsgLogReport = msgCallback;
    }

    void setSpeedTestCallBack(EZSpeedTestCallBack callBack) {
        mSpeedTestCallBack = callBack;
    }

    /**
     * Java log lines reach the app with level 0. Audio-engine lines are prefixed with their tag
     * and pass through LogUtil, so they arrive as level 0 too.
     */
    void setLogCallback(EZLogCallback callback) {
        mEZLogCallback = callback;
        LogUtil.setLogCallback(new LogUtil.LogCallback() {
            @Override
            public void onRcvLog(String message) {
                if (mEZLogCallback != null) {
                    mEZLogCallback.onRcvLog(0, message);
                }
            }
        });
        AudioEngine.setLogCallback(new AudioEngineCallBack.LogCallback() {
            @Override
            public void onLog(String tag, String log) {
                LogUtil.i(TAG, "[" + tag + "]" + log);
            }
        });
    }

    /**
     * Runs on the native callback thread. Each structure is read from the pointer before
     * returning, and most follow-up work is posted. subType 0 carries notifications and 1 carries
     * errors; anything not handled falls through to the filter and then to the app. It always
     * returns 0.
     */
    @Override
    public int onMsg(int subType, int subCode, final Pointer pointer, int extra, long param, final int clientId) {
        if (mBavMsgLogReport != null) {
            mBavMsgLogReport.onMsg(subType, subCode, pointer, extra, param, clientId);
        }
        if (subType == 0) {
            LogUtil.i(TAG, "meeting onMsg eventCode = " + subCode);

            if (subCode == 1) {
                LogUtil.i(TAG, "开始推流");
                // Pushing is enabled on the handler thread, and a pending startVideo wish is
                // fulfilled right away.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCanPushVideo = true;
                        startVideoInner(true);
                    }
                });
                return 0;
            } else if (subCode == 2) {
                // Info type 0 applies the new maximum bitrate to the recorder of the named stream;
                // type 1 asks that recorder for a sync frame. Other stream types are ignored.
                final BavClientSBavCmd cmd = new BavClientSBavCmd(pointer);
                cmd.read();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "meeting onMsg m_enInfoType = " + cmd.m_enInfoType + " cmd.m_eStreamType = " + cmd.m_eStreamType);
                        if (cmd.m_enInfoType == 0) {
                            if (cmd.m_eStreamType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue()) {
                                if (mVideoRecorder != null) {
                                    mVideoRecorder.setVideoBps(cmd.m_struEncode.m_iMaxBitRate);
                                }
                            } else if (cmd.m_eStreamType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_MIN_VIDEO.getValue()) {
                                if (mSmallVideoRecorder != null) {
                                    mSmallVideoRecorder.setVideoBps(cmd.m_struEncode.m_iMaxBitRate);
                                }
                            } else if (cmd.m_eStreamType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
                                if (mEzScreenRecorder != null) {
                                    mEzScreenRecorder.setScreenBps(cmd.m_struEncode.m_iMaxBitRate);
                                }
                            }
                            LogUtil.i(TAG, "调整编码器参数 m_iMaxBitRate = " + cmd.m_struEncode.m_iMaxBitRate);
                        } else if (cmd.m_enInfoType == 1) {
                            LogUtil.i(TAG, "强制I帧 m_eStreamType =" + cmd.m_eStreamType);
                            if (cmd.m_eStreamType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue()) {
                                if (mVideoRecorder != null) {
                                    mVideoRecorder.requestSyncFrame();
                                }
                            } else if (cmd.m_eStreamType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_MIN_VIDEO.getValue()) {
                                if (mSmallVideoRecorder != null) {
                                    mSmallVideoRecorder.requestSyncFrame();
                                }
                            } else if (cmd.m_eStreamType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
                                if (mEzScreenRecorder != null) {
                                    mEzScreenRecorder.requestSyncFrame();
                                }
                            }
                        }
                    }
                });
                return 0;
            } else if (subCode == 21) {
                // MediaProcessor hears of the join on this thread before the app callback is
                // posted.
                onJoinSucceed();
                return 0;
            } else if (subCode == 4) {
                // The structure is read at once; the posted task only hands over that Java copy.
                BavClientJoinInfo joinInfo = new BavClientJoinInfo(pointer);
                joinInfo.read();
                LogUtil.i(TAG, "onMsg----有客户端加入房间" + joinInfo.toString());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.onJoinRoom(joinInfo);
                        }
                    }
                });
                return 0;
            } else if (subCode == 5) {
                LogUtil.i(TAG, "onMsg----有客户端退出房间");
                final BavClientJoinInfo exitInfo = new BavClientJoinInfo(pointer);
                exitInfo.read();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            // The room id comes from native status when the task runs, and both
                            // the plain and Ex quit callbacks fire.
                            int roomId = JNAApi.sJNAApi.ez_talk_getStatusParam(mNative).iRoomId;
                            mCallBack.onQuitRoom(roomId, clientId);
                            mCallBack.onQuitRoomEx(roomId, exitInfo);
                        }
                    }
                });
                return 0;
            } else if (subCode == 17) {
                final BavClientScreenShare screenShare = new BavClientScreenShare(pointer);
                screenShare.read();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A share result of type 1 with result 1 starts capture on the recorder
                        // from onActivityResult, and the listener gets the result either way; type
                        // 3 tells the app that sharing was stopped by the remote side.
                        synchronized (applyLock) {
                            if (screenShare.m_iType == 1) {
                                if (screenShare.m_sResult == 1) {
                                    mEzScreenRecorder.setCanPushData(true);
                                    mEzScreenRecorder.start();
                                }
                                if (onScreenStartListener != null) {
                                    onScreenStartListener.onScreenShareResult(screenShare.m_sResult);
                                }
                            } else if (screenShare.m_iType == 3) {
                                if (mCallBack != null) {
                                    mCallBack.onForceStopShareScreen();
                                }
                            }
                        }
                    }
                });
                return 0;
            } else if (subCode == 35) {
                BavClientTransparent cmd = new BavClientTransparent(pointer);
                cmd.read();
                // Exactly iLength bytes are taken from the content pointer before converting them
                // to a string.
                String param1 = StringUtils.bytes2String(cmd.m_strContent.getByteArray(0, cmd.iLength));
                LogUtil.i(TAG, "onMsg----BAV_CLIENT_EVENT_ADAPTE_STRATEGY = " + param1);
                // Unlike most events, this one is delivered on the native callback thread.
                if (mCallBack != null) {
                    mCallBack.onBavGrayParam(param1);
                }
                return 0;
            } else if (subCode == 40) {
                final BavClientCodecConsult codecConsult = new BavClientCodecConsult(pointer);
                codecConsult.read();
                LogUtil.i(TAG, "onMsg----BAV_CLIENT_EVENT_CODEC_CONSULT VIDEO = " + codecConsult.videoType);
                LogUtil.i(TAG, "onMsg----BAV_CLIENT_EVENT_CODEC_CONSULT AUDIO = " + codecConsult.audioType);
                // Set here, on the native thread, so setter calls made after this point see it
                // before the posted work runs.
                consultCodecFinish = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the camera was set to HEVC and negotiation returned video type 4, all
                        // three configurations drop to "video/avc", and the camera and screen
                        // recorders restart to use it. An AAC result also resets the audio
                        // encoder.
                        if (videoConfiguration.mime.equals("video/hevc") && codecConsult.videoType == 4) {
                            videoConfiguration.mime = "video/avc";
                            smallVideoConfiguration.mime = "video/avc";
                            shareScreenConfig.mime = "video/avc";
                            if (mVideoRecorder != null) {
                                stopVideo(false);
                                startVideo(false);
                            }
                            if (mEzScreenRecorder != null) {
                                mEzScreenRecorder.restart();
                            }
                        }
                        if (codecConsult.audioType == AudioConfiguration.EZAudioType.AUDIO_TYPE_AAC.getValue()) {
                            if (mAudioRecorder != null) {
                                mAudioRecorder.resetEncodeType(AudioConfiguration.EZAudioType.AUDIO_TYPE_AAC);
                            }
                        }
                    }
                });
                return 0;
            } else if (subCode == 1008) {
                // The track mask is the int at offset 0 of the pointer, read before posting.
                final int trackMask = pointer.getInt(0);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "onMsg----trackMask " + trackMask);
                        if (mCallBack != null) {
                            mCallBack.onTrackCountChanged(trackMask, clientId);
                        }
                    }
                });
                return 0;
            }

            switch (subCode) {
                case 11:
                    final BavClientAudioAvailable audioAvailable = new BavClientAudioAvailable(pointer);
                    audioAvailable.read();
                    LogUtil.i(TAG, "onMsg----" + String.format(Locale.CHINA, "音频状态变更[用户%d][%d]", audioAvailable.m_uClientId, audioAvailable.m_sAvailable));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientAudioAvailable(audioAvailable);
                            }
                        }
                    });
                    return 0;
                case 12:
                    final BavClientVideoAvailable videoAvailable = new BavClientVideoAvailable(pointer);
                    videoAvailable.read();
                    LogUtil.i(TAG, "onMsg----" + String.format(Locale.CHINA, "视频状态变更[用户%d][%d]", videoAvailable.m_uClientId, videoAvailable.m_sAvailable));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientVideoAvailable(videoAvailable);
                            }
                        }
                    });
                    return 0;
                case 13:
                    final BavClientShareAvailable shareAvailable = new BavClientShareAvailable(pointer);
                    shareAvailable.read();
                    LogUtil.i(TAG, "onMsg----" + String.format(Locale.CHINA, "分享状态变更[用户%d][%d]", shareAvailable.m_uClientId, shareAvailable.m_sAvailable));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onShareStateChange(shareAvailable);
                            }
                        }
                    });
                    return 0;
                case 9:
                    final BavClientJoinInfo updateInfo = new BavClientJoinInfo(pointer);
                    updateInfo.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientUpdated(updateInfo);
                            }
                        }
                    });
                    return 0;

                case 10:
                    final BavClientVolume clientVolume = new BavClientVolume(pointer);
                    clientVolume.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientVolume(clientVolume.m_uClientId, clientVolume.m_sVolume);
                            }
                        }
                    });
                    return 0;

                case 19:
                    final BavClientNetQuality netQuality = new BavClientNetQuality(pointer);
                    netQuality.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                // The raw up and down values are converted through NetQuality.make
                                // before reaching the app.
                                mCallBack.onClientNetQuality(netQuality.m_uClientId, ConstVideoMeeting.NetQuality.make(netQuality.m_sUpType), ConstVideoMeeting.NetQuality.make(netQuality.m_sDownType));
                            }
                        }
                    });
                    return 0;

                case 20:
                    final BavClientStatistics statistics = new BavClientStatistics(pointer);
                    statistics.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onNetStatistics(statistics);
                            }
                        }
                    });
                    return 0;

                case 22:
                    final BavClientMoveOut bavClientMoveOut = new BavClientMoveOut(pointer);
                    bavClientMoveOut.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onMoveOut(ConstVideoMeeting.MoveRoomReason.make(bavClientMoveOut.m_sReason));
                            }
                        }
                    });
                    return 0;

                case 23:
                    final BavClientVolumeList clientVolumeList = new BavClientVolumeList(pointer);
                    clientVolumeList.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientVolumeList(clientVolumeList.m_uClientId, clientVolumeList.m_sVolume, clientVolumeList.m_uClientNum, clientVolumeList.m_uTotal);
                            }
                        }
                    });
                    return 0;

                case 24:
                    final BavClientSBavLocalVideoStats bavLocalVideoStats = new BavClientSBavLocalVideoStats(pointer);
                    bavLocalVideoStats.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                int width = 0, height = 0;
                                // Width and height come from the local configuration of the
                                // reported stream type; an unknown type reports 0 by 0.
                                if (bavLocalVideoStats.streamType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue()) {
                                    width = videoConfiguration.width;
                                    height = videoConfiguration.height;
                                } else if (bavLocalVideoStats.streamType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_MIN_VIDEO.getValue()) {
                                    width = smallVideoConfiguration.width;
                                    height = smallVideoConfiguration.height;
                                } else if (bavLocalVideoStats.streamType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
                                    width = shareScreenConfig.width;
                                    height = shareScreenConfig.height;
                                }
                                mCallBack.onLocalVideoStats(bavLocalVideoStats, width, height);
                            }
                        }
                    });
                    return 0;

                case 25:
                    final BavClientSBavLocalAudioStats bavLocalAudioStats = new BavClientSBavLocalAudioStats(pointer);
                    bavLocalAudioStats.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onLocalAudioStats(bavLocalAudioStats);
                            }
                        }
                    });
                    return 0;

                case 26:
                    final BavClientSBavRemoteVideoStats bavRemoteVideoStats = new BavClientSBavRemoteVideoStats(pointer);
                    bavRemoteVideoStats.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                RemoteViewData data;
                                // Share stats look up the entry stored under "0", and other stats
                                // look up the client id. The entries come from first-frame events,
                                // so stats for a view with no stored entry are dropped.
                                if (bavRemoteVideoStats.streamType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
                                    data = remoteViewDataMap.get(String.valueOf(0));
                                } else {
                                    data = remoteViewDataMap.get(String.valueOf(bavRemoteVideoStats.clientId));
                                }
                                if (data != null) {
                                    mCallBack.onRemoteVideoStats(bavRemoteVideoStats, data.width,
                                            data.height);
                                }
                            }
                        }
                    });
                    return 0;

                case 27:
                    final BavClientSBavRemoteAudioStats bavRemoteAudioStats = new BavClientSBavRemoteAudioStats(pointer);
                    bavRemoteAudioStats.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onRemoteAudioStats(bavRemoteAudioStats);
                            }
                        }
                    });
                    return 0;

                case 1003:
                    LogUtil.i(TAG, "onMsg----首帧显示");
                    final VideoTalkDisPlayInfo videoInfo = new VideoTalkDisPlayInfo(pointer);
                    videoInfo.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                // Only track 0 updates the stored view size and the legacy
                                // first-frame callback; every track reaches the track-aware
                                // callback.
                                if(videoInfo.trackId == 0) {
                                    RemoteViewData data = new RemoteViewData();
                                    data.clientId = clientId;
                                    data.height = videoInfo.height;
                                    data.width = videoInfo.width;
                                    // 数据保存
                                    remoteViewDataMap.put(String.valueOf(clientId), data);
                                }
                                LogUtil.i(TAG, String.format(Locale.CHINA, "首帧显示: uid[%d][%d]-res[%d*%d]",
                                        clientId, videoInfo.trackId, videoInfo.width, videoInfo.height));

                                if(videoInfo.trackId == 0) {
                                    mCallBack.onFirstFrameDisplayed(videoInfo.width, videoInfo.height,
                                            clientId);
                                }
                                mCallBack.onFirstFrameDisplayedWithTrackId(videoInfo.width, videoInfo.height,
                                        clientId, videoInfo.trackId);
                            }
                        }
                    });
                    return 0;
                case 1004:
                    // Delivered on the native thread, with extra passed through as the delay
                    // value.
                    if (mCallBack != null) {
                        mCallBack.onBadNet(extra, clientId);
                        LogUtil.w(TAG, "onMsg----onBadNet " + extra + "ms");
                    }
                    return 0;
                case 28:
                    LogUtil.i(TAG, "onMsg----通话前测速结果");
                    final BavClientSpeedTestResult bavClientSpeedTestResult = new BavClientSpeedTestResult(pointer);
                    bavClientSpeedTestResult.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSpeedTestCallBack != null) {
                                mSpeedTestCallBack.onSpeedTestResult(bavClientSpeedTestResult);
                            }
                        }
                    });
                    return 0;
                case 29:
                    LogUtil.i(TAG, "收到用户自定义数据");
                    final BavClientSBavCustomMsg customMsg = new BavClientSBavCustomMsg(pointer);
                    customMsg.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onRecvCustomMsg(customMsg.uClientId, customMsg.szMsg, customMsg.uMsgSize);
                            }
                        }
                    });
                    return 0;

                case 30:
                    LogUtil.i(TAG, "收到旋转角度信息");
                    final BavClientRotation rotation = new BavClientRotation(pointer);
                    rotation.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onRotationChanged(rotation.uClientId, rotation.uRotation);
                            }
                        }
                    });
                    return 0;

                case 33:
                    final BavClientTransparent transparent = new BavClientTransparent(pointer);
                    transparent.read();
                    // The content is read before posting, while the pointer is in hand; only the
                    // string is captured.
                    String data = StringUtils.bytes2String(transparent.m_strContent.getByteArray(0, transparent.iLength));
                    LogUtil.i(TAG, "onMsg----BAV_CLIENT_EVENT_TRANSPARENT = " + data);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onBavClientTransparent(data);
                            }
                        }
                    });
                    return 0;

                case 31:
                    final BavClientAudioAbr bavClientAudioAbr = new BavClientAudioAbr(pointer);
                    bavClientAudioAbr.read();
                    LogUtil.i(TAG, "onMsg----AudioAbr uBitratePercent = " + bavClientAudioAbr.uBitratePercent);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAudioRecorder != null) {
                                int bps;
                                // Maps the bitrate percentage to three levels: 30 gives 16000, 80
                                // gives 32000, and 95 or more gives 64000 bps.
                                if (bavClientAudioAbr.uBitratePercent < 50) {
                                    bps = 16 * 1000;
                                } else if (bavClientAudioAbr.uBitratePercent < 95) {
                                    bps = 32 * 1000;
                                } else {
                                    bps = 64 * 1000;
                                }
                                LogUtil.i(TAG, "setAudioBps " + bps);
                                mAudioRecorder.setAudioBps(bps);
                            }
                        }
                    });
                    return 0;
                case 32:
                    // Only logged; nothing reaches the app.
                    LogUtil.i(TAG, "onMsg----BAV_CLIENT_EVENT_VIDEO_FPS = ");
                    return 0;
            }
        } else if (subType == 1) {
            // 房间号无效
            if (subCode == 50011) {
                LogUtil.i(TAG, "onMsg----房间号无效");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted here, and sendEventCodeToApp posts again, so the error reaches
                        // the app after two handler hops.
                        sendEventCodeToApp(subType, subCode);
                    }
                });
                return 0;
            }
        }

        // The filtered codes end here, unseen by the app.
        if (filteredBySDK(subType, subCode)) {
            return 0;
        }

        LogUtil.i(TAG, "onMsg----msg type is: " + subType + ", msg code is " + subCode);
        // Any remaining code reaches the app, as onNotify for subType 0 or onError for subType 1.
        sendEventCodeToApp(subType, subCode);
        return 0;
    }

    private void onJoinSucceed() {
        MediaProcessor.onEnterRoom();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onJoinSucceed();
                }
            }
        });
    }

    /**
     * The callback is checked before posting and again when the task runs, since it may be
     * replaced in between; subTypes other than 0 and 1 are dropped.
     */
    private void sendEventCodeToApp(int subType, int subCode) {
        if (mCallBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack == null) {
                    return;
                }

                if (subType == 0) {
                    mCallBack.onNotify(subCode);
                } else if (subType == 1) {
                    mCallBack.onError(subCode);
                }
            }
        });
    }

    /**
     * For subType 0, codes 7 and 8 are hidden; for any other subType, 50001, 60032 and 1001 are
     * hidden, and 1001 is only logged.
     */
    private boolean filteredBySDK(int subType, int subCode) {
        if (subType == 0) {
            if (subCode == 7
                    || subCode == 8) {
                return true;
            }
        } else {
            switch (subCode) {
                // 由SDK过滤, 不通知给上层
                case 50001:
                case 60032:
                    return true;
                case 1001:
                    LogUtil.i(TAG, "流头达到");
                    return true;
            }
        }

        return false;
    }

    /**
     * The interval is passed straight to native; volume results arrive as events 10 and 23.
     */
    synchronized void enableAudioVolumeEvaluation(int enable_ms){
        JNAApi.sJNAApi.ez_meeting_enableAudioVolumeEvaluation(mNative, enable_ms);
    }

    /**
     * Returns -1 without a handle; otherwise it sends the whole array and returns the native
     * result.
     */
    public synchronized int sendCustomMsg(byte[] msg){
        if(mNative == 0){
            return -1;
        }
        return NativeAPI.sendCustomMsg(mNative, msg, msg.length);
    }

    /**
     * Encodes with the platform default charset before delegating.
     */
    public synchronized int sendCustomMsg(String msg) {
        return sendCustomMsg(msg.getBytes());
    }

    public int setSensorMode(int mode){
        if(myRenderer == null){
            return -1;
        }

        return myRenderer.setSensorMode(mode);
    }

    /**
     * Native takes the rectangle first and the client and stream last, unlike this method's
     * parameter order.
     */
    public synchronized int setDisplayRegion(int clientID, int streamType,
                                             int x, int y, int width, int height){
        if(mNative == 0){
            return -1;
        }
        return  JNAApi.sJNAApi.ez_talk_setDisplayRegion(mNative,x, y, width, height, clientID, streamType);
    }

    /**
     * @return  上次的缩放系数，1为未缩放状态
     */
    public synchronized float getLastScale(int remoteId, int remoteType){
        // Without a handle it reports 1.0, the unscaled value.
        if(mNative == 0){
            return 1.0f;
        }
        return JNAApi.sJNAApi.ez_get_last_scale(mNative, remoteId, remoteType);
    }

    /**
     * Returns -1 without a handle; otherwise the pan is passed to native with the remote view
     * size.
     */
    public synchronized int zoomMove(int remoteId, int remoteType, float moveX, float moveY, int remoteWidth, int remoteHeigth){
        if(mNative == 0){
            return -1;
        }

        return JNAApi.sJNAApi.ez_talk_zoom_move(mNative, remoteId, remoteType,
                moveX, moveY, remoteWidth, remoteHeigth);
    }

    public synchronized int zoomScale(int remoteId, int remoteType, float scaleParam,
                                      float focusX,  float focusY, int remoteWidth, int remoteHeight){
        if(mNative == 0){
            return -1;
        }

        return JNAApi.sJNAApi.ez_talk_zoom_scale(mNative, remoteId, remoteType,
                scaleParam, focusX, focusY, remoteWidth, remoteHeight);
    }

    /**
     * Does nothing when there is no handle.
     */
    void refreshWindow(int remoteId){
        LogUtil.i(TAG, "refreshWindow clientId " + remoteId);
        if (mNative != 0) {
            JNAApi.sJNAApi.ez_talk_refreshWindow(mNative, remoteId);
        }
    }

    /**
     * Boolean.valueOf(enable).equals(null) is false, so the first call for a client always reaches
     * native; repeats of the stored value are skipped.
     */
    void setHardDecodePriority(int clientId, boolean enable) {
        if (Boolean.valueOf(enable).equals(decodeEngineMap.get(clientId))) {
            return;
        }
        decodeEngineMap.put(clientId, enable);
        JNAApi.sJNAApi.ez_talk_setHardDecodeForPlayer(mNative, clientId, enable ? 1 : 0);
    }

    synchronized int subScribe(int uid, ConstVideoMeeting.StreamState streamState, boolean subscribe) {
        if (streamState == null) {
            return -1;
        }
        LogUtil.i(TAG, "subScribe clientId " + uid + " streamType " + streamState + "subscribe " + subscribe);
        int ret = NativeAPI.subScribe(mNative, uid, streamState.getValue(), subscribe ? 1 : 0);
        // When there is a stored preference, each new subscription carries it to native again.
        if (subscribe && decodeEngineMap.get(uid) != null) {
            JNAApi.sJNAApi.ez_talk_setHardDecodeForPlayer(mNative, uid, Boolean.TRUE.equals(decodeEngineMap.get(uid)) ? 1 : 0);
        }
        return ret;
    }

    synchronized void subScribeAudio(int uid, boolean subscribe) {
        LogUtil.i(TAG, "subScribeAudio clientId " + uid + " subscribe " + subscribe);
        NativeAPI.subScribeAudio(mNative, uid, subscribe ? 1 : 0);
    }

    //订阅视频track
    synchronized int setVideoTrackCount(int uid, int trackCount) {
        return NativeAPI.setVideoTrackCount(mNative, uid, trackCount);
    }

    /**
     * Track-aware form of setRemoteWindow; it is synchronized and has no handle or null check.
     */
    synchronized int setRemoteWindow(Surface remote, int clintId, int streamType, int trackId) {
        return NativeAPI.setDisplayEx(mNative, remote, clintId, streamType, trackId);
    }

    /**
     * Each of the three setters registers the same mDisplayCallback; clearing a listener only
     * nulls the field and leaves the registration in place.
     */
    public void setOnDisplayListener(EZVideoMeeting.OnDisplayListener onDisplayListener) {
        this.onDisplayListener = onDisplayListener;
        JNAApi.sJNAApi.ez_meeting_setDisplayCallback(mNative, mDisplayCallback);
    }

    void setLogReportStatisticsDisplayListener(EZVideoMeeting.OnDisplayListener onDisplayListener) {
        logReportStatisticsDisplayListener = onDisplayListener;
        JNAApi.sJNAApi.ez_meeting_setDisplayCallback(mNative, mDisplayCallback);
    }

    public void setOnDisplayExListener(EZVideoMeeting.OnDisplayExListener onDisplayExListener) {
        this.onDisplayExListener = onDisplayExListener;
        JNAApi.sJNAApi.ez_meeting_setDisplayCallback(mNative, mDisplayCallback);
    }

    /**
     * Teardown in order: detach preview surfaces 0 to 3, stop both camera recorders, stop and
     * release the microphone, destroy the renderer singleton, reset the camera holder and audio
     * manager, and clear global hooks. The native handle is destroyed under this object's monitor
     * so no synchronized native call overlaps it, and zeroing it makes the guards return early.
     * The handler thread quits last.
     */
    public void release(){
        LogUtil.i(TAG, "release ...");

        setLocalView(null, 0, null);
        setLocalView(null, 1, null);
        setLocalView(null, 2, null);
        setLocalView(null, 3, null);

        if (mSmallVideoRecorder != null) {
            mSmallVideoRecorder.stop();
            mSmallVideoRecorder = null;
        }

        if (mVideoRecorder != null) {
            mVideoRecorder.stop();
            mVideoRecorder = null;
        }

        if(mAudioRecorder != null){
            mAudioRecorder.stop();
            mAudioRecorder.release();
            mAudioRecorder = null;
        }
        MyRenderer.destroy();
        myRenderer = null;
        CameraHolder.instance().reset();
        EZAudioManager.getInstance().uninit();
        EZMediaRecorder.setOnErrorListener(null);
        LogUtil.setLogCallback(null);
        synchronized (this) {
            if (mNative != 0) {
                JNAApi.sJNAApi.ez_talk_destroy(mNative);
                mNative = 0;
            }
        }

        mTaskManager.quit();
    }

    /**
     * Sets the native log level process-wide, without using the handle.
     */
    public void setBavLogLevel(ConstVideoMeeting.BavLogLevel bavLogLevel) {
        JNAApi.sJNAApi.ez_set_bavLogLevel(bavLogLevel.getValue());
    }

    public void setBeautyParam(BeautyParams params) {
        if (myRenderer != null) {
            myRenderer.setBeautyParam(params);
        }
    }

    public void setFilter(FilterType filter, float intensity) {
        if (myRenderer != null) {
            myRenderer.setFilter(filter, intensity);
        }
    }

    /**
     * The wrapper reads the field on every frame, so clearing the callback also stops delivery; it
     * returns the callback's rectangle, or null. It does nothing once the renderer is gone.
     */
    public void setCameraDataCallback(EZVideoMeeting.OnCameraDataCallback callback) {
        mOnCameraDataCallback = callback;
        if (myRenderer == null) {
            return;
        }
        if (mOnCameraDataCallback != null) {
            myRenderer.setCameraPreviewListener(new CameraPreviewListener() {
                @Override
                public Rect onPreviewFrame(byte[] data) {
                    return mOnCameraDataCallback == null ? null : mOnCameraDataCallback.onPreviewData(data);
                }
            });
        } else {
            myRenderer.setCameraPreviewListener(null);
        }
    }

    /**
     * Without a callback the wrapper returns the input texture id unchanged.
     */
    public void setCameraTextureCallback(EZVideoMeeting.OnCameraTextureCallback callback) {
        mOnCameraTextureCallback = callback;
        if (mOnCameraTextureCallback != null) {
            myRenderer.setCameraTextureCallback(new CameraTextureListener() {
                @Override
                public int onPreviewTexture(int textureId){
                    return mOnCameraTextureCallback != null ? mOnCameraTextureCallback.onPreviewTexture(textureId) : textureId;
                }

            });
        } else {
            myRenderer.setCameraTextureCallback(null);
        }
    }

    public void switchCamera() {
        if (myRenderer != null) {
            myRenderer.switchCamera();
        }
    }

    /**
     * True when a configuration exists and either inner capture or AEC is off. For example,
     * captureInner true with aec true gives false and keeps the native audio path; aec false gives
     * true and routes PCM through Java.
     */
    private boolean useHKAEC() {
        if (mAudioConfiguration == null) {
            return false;
        }

        return !mAudioConfiguration.captureInner || !mAudioConfiguration.aec;
    }

    public void setCameraOpenListener(CameraListener listener) {
        if (myRenderer != null) {
            myRenderer.setCameraOpenListener(listener);
        }
    }

    /**
     * Only stored; it reaches the recorder at the next startAudio and always returns 0.
     */
    public int setRecordSource(int recordSource) {
        audioCaptureSource = recordSource;
        return 0;
    }

    /**
     * Sent to native at once with session id 0; startAudio later sends it again with the real
     * session. -1 is sent as 0.
     */
    public int setPlayStreamType(int streamType) {
        audioPlayStreamType = streamType;
        JNAApi.sJNAApi.ez_talk_setSoundMode(mNative, audioPlayStreamType == -1 ? 0 : audioPlayStreamType, 0);
        return 0;
    }

    boolean isEnableDualVideoStreamMode(){
        return enableDualVideoStreamMode;
    }


    /**
     * Stored for recorders built later by enterMeeting and applied to the current one at once.
     */
    public void setAudioDataCallback(EZVideoMeeting.AudioDataCallback callback) {
        mAudioDataCallback = callback;
        if (mAudioRecorder != null) {
            mAudioRecorder.setAudioDataCallback(callback);
        }
    }
}

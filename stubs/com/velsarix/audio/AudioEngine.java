// Stand-in for the native audio engine com.velsarix.audio.AudioEngine (capture, play, echo cancellation,
// gain and noise control, AAC/OPUS coding); the native library is not served. It keeps every setting;
// capture and playback need the native engine, so startRecord and startPlay fail (-1) and the caller
// takes its own error path.
package com.velsarix.audio;

/**
 * Keeps every setting and callback and gives out session ids, but handles no audio, and the stored
 * callbacks are never called. startRecord, startPlay, inputData and inputRecordData return -1. The
 * gain, noise and echo switches drop their arguments and return 0, whereas the native engine
 * applies such control. Each open takes the next id from a static counter that starts at 1, and
 * getAECSessionID gives -1 before open and after close.
 */
public class AudioEngine {
    private static final String TAG = "AudioEngine";
    private static int nextSessionId = 1;

    private final int mode;
    private boolean opened;
    private AudioCodecParam recordParam;
    private AudioCodecParam playParam;
    private AudioEngineCallBack.CaptureDataCallBack captureCallBack;
    private AudioEngineCallBack.RecordDataCallBack recordCallBack;
    private int sessionId;
    private int outputBitrate;
    private int recordSource = -1;
    private int playStreamType = -1;
    private int aecType;
    private AudioEngineParam aecParam;
    private String ez3aModel;
    private String debugFolder;

    public AudioEngine(int mode) {
        this.mode = mode;
    }

    public static void setLogCallback(AudioEngineCallBack.LogCallback callback) {
        ALogUtils.setLogCallback(callback);
    }

    public synchronized int open() {
        opened = true;
        sessionId = nextSessionId++;
        ALogUtils.info(TAG, "open mode " + mode);
        return 0;
    }

    public synchronized int close() {
        opened = false;
        captureCallBack = null;
        recordCallBack = null;
        return 0;
    }

    /** type 1: capture, 2: play. */
    public synchronized int setAudioParam(AudioCodecParam param, int type) {
        if (type == 1) {
            recordParam = param;
        } else {
            playParam = param;
        }
        return 0;
    }

    public synchronized int setAudioCallBack(AudioEngineCallBack.CaptureDataCallBack callBack, int type) {
        captureCallBack = callBack;
        return 0;
    }

    public synchronized int setAudioCallBack(AudioEngineCallBack.RecordDataCallBack callBack, int type) {
        recordCallBack = callBack;
        return 0;
    }

    public int startRecord() {
        ALogUtils.info(TAG, "startRecord: native audio engine unavailable");
        return -1;
    }

    public int stopRecord() {
        return 0;
    }

    public int startPlay() {
        ALogUtils.info(TAG, "startPlay: native audio engine unavailable");
        return -1;
    }

    public int stopPlay() {
        return 0;
    }

    /** Data to play; nothing plays. */
    public int inputData(byte[] data, int size) {
        return -1;
    }

    /** Data captured outside the engine; nothing is processed. */
    public int inputRecordData(byte[] data, int size) {
        return -1;
    }

    public int getAECSessionID() {
        return opened ? sessionId : -1;
    }

    public int resetEncodeType(AudioCodecParam param) {
        recordParam = param;
        return 0;
    }

    public int changeOutputBitrate(int bitrate) {
        outputBitrate = bitrate;
        return 0;
    }

    public int setSystemAGCEnable(boolean enable) {
        return 0;
    }

    public int setSystemANREnable(boolean enable) {
        return 0;
    }

    public int setAGCMaxGain(int gain) {
        return 0;
    }

    public int openAGC(int mode, boolean enable, int dBfs) {
        return 0;
    }

    public int setAgcParam(int mode, AudioCodecParam.AgcParam param) {
        return 0;
    }

    public int openANR(int type, boolean enable) {
        return 0;
    }

    public int setAnrParam(int type, AudioCodecParam.AnrParam param) {
        return 0;
    }

    public int setAECType(int type) {
        aecType = type;
        return 0;
    }

    public int setAecParam(AudioEngineParam param) {
        aecParam = param;
        return 0;
    }

    public int setAecConfig(int enable, int aecLevel, int anrEnable, int anrLevel, int refLen) {
        return 0;
    }

    public int enable3AEZAlgorithm(int type) {
        return 0;
    }

    public int setEZ3AAlgorithmModel(String model) {
        ez3aModel = model;
        return 0;
    }

    public int setRecordSource(int source) {
        recordSource = source;
        return 0;
    }

    public int setPlayStreamType(int streamType) {
        playStreamType = streamType;
        return 0;
    }

    public int setWriteFileEx(boolean enable, String folder) {
        debugFolder = enable ? folder : null;
        return 0;
    }
}

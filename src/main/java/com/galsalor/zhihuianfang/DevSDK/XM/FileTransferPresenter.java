package com.galsalor.zhihuianfang.DevSDK.XM;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.manager.device.DeviceManager;
import com.xm.activity.base.XMBasePresenter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Holds one alarm voice clip, 8 kHz mono 16-bit PCM: recorded from the microphone or handed in
 * from the text-to-speech service. A clip is at most MAX_CLIP_BYTES (what the device takes) and is
 * cut to whole CLIP_ALIGN-byte blocks. It can be played back, and uploaded to the device, whose
 * answer reaches the view through onUploadDataResult.
 */
public class FileTransferPresenter extends XMBasePresenter<DeviceManager> implements FileTransferContract.IDvrCustomAlarmVoicePresenter, IFunSDKResult {
    static final int SAMPLE_RATE = 8000;
    static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    static final int MAX_CLIP_BYTES = 84 * 1024;
    static final int CLIP_ALIGN = 32;
    static final String JSON_ABILITY = "SystemFunction";
    static final String JSON_CUSTOM_ALARM_VOICE = "OPCustomAlarmVoice";
    private static final int SEQ_ABILITY = 1;
    private static final int SEQ_UPLOAD = 2;

    private final FileTransferContract.IDvrCustomAlarmVoiceView view;
    private int userId;
    private byte[] clip = new byte[0];
    private volatile boolean recording;
    private volatile boolean playing;
    private Thread recordThread;

    public FileTransferPresenter(FileTransferContract.IDvrCustomAlarmVoiceView view) {
        this.view = view;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    /**
     * Also asks the device whether it takes a custom alarm voice; the answer goes to
     * onSupportResult.
     */
    @Override
    public void setDevId(String devId) {
        super.setDevId(devId);
        userId = FunSDK.GetId(userId, this);
        FunSDK.DevGetConfigByJson(userId, devId, JSON_ABILITY, 4096, -1, 5000, SEQ_ABILITY);
    }

    @Override
    public synchronized void startRecording() {
        if (recording) {
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, BYTES_PER_SECOND / 10));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            PNDLogger.logCustomMessage("startRecording: microphone unavailable");
            audioRecord.release();
            return;
        }
        recording = true;
        audioRecord.startRecording();
        recordThread = new Thread(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BYTES_PER_SECOND / 10];
            int second = 0;
            boolean full = false;
            while (recording) {
                int n = audioRecord.read(buffer, 0, Math.min(buffer.length, MAX_CLIP_BYTES - out.size()));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                if (out.size() / BYTES_PER_SECOND > second) {
                    second = out.size() / BYTES_PER_SECOND;
                    view.onRecordingTime(second);
                }
                if (out.size() >= MAX_CLIP_BYTES) {
                    full = true;
                    break;
                }
            }
            audioRecord.stop();
            audioRecord.release();
            setClip(out.toByteArray(), out.size());
            recording = false;
            if (full) {
                view.onRecordingCompleted();
            }
        }, "voice-record");
        recordThread.start();
    }

    @Override
    public void stopRecording() {
        Thread thread;
        synchronized (this) {
            recording = false;
            thread = recordThread;
            recordThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The clip is the buffer's content up to its position.
     */
    public void setTransformAudioBuffer(ByteBuffer buffer) {
        setClip(buffer.array(), buffer.position());
    }

    /**
     * Plays the clip once; the view hears the whole seconds played and the end. Without a clip it
     * hears the end at once.
     */
    @Override
    public void playVoice() {
        final byte[] data = getClip();
        if (playing) {
            return;
        }
        if (data.length == 0) {
            view.onPlayVoiceCompleted();
            return;
        }
        playing = true;
        new Thread(() -> {
            int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, BYTES_PER_SECOND / 10), AudioTrack.MODE_STREAM);
            try {
                track.play();
                int second = 0;
                for (int offset = 0; offset < data.length && playing; ) {
                    int n = Math.min(BYTES_PER_SECOND / 10, data.length - offset);
                    int written = track.write(data, offset, n);
                    if (written <= 0) {
                        break;
                    }
                    offset += written;
                    if (offset / BYTES_PER_SECOND > second) {
                        second = offset / BYTES_PER_SECOND;
                        view.onPlayVoiceTime(second);
                    }
                }
                track.stop();
            } catch (IllegalStateException e) {
                PNDLogger.logCustomMessage("playVoice: " + e.getMessage());
            } finally {
                track.release();
                playing = false;
                view.onPlayVoiceCompleted();
            }
        }, "voice-play").start();
    }

    /**
     * Sends the clip to the device as its custom alarm voice; without a clip the upload fails at
     * once.
     */
    @Override
    public void uploadData() {
        byte[] data = getClip();
        if (data.length == 0) {
            view.onUploadDataResult(false, 0);
            return;
        }
        FunSDK.DevCmdGeneral(userId, getDevId(), 0, JSON_CUSTOM_ALARM_VOICE, 10000, data, SEQ_UPLOAD);
    }

    /**
     * Frees the SDK id, so the SDK lets go of this presenter and its view and answers them no
     * more. The screen calls it when it is destroyed.
     */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex.seq == SEQ_ABILITY) {
            view.onSupportResult(msg.arg1 >= 0 && supportsCustomAlarmVoice(G.ToString(ex.pData)));
        } else if (ex.seq == SEQ_UPLOAD) {
            PNDLogger.logCustomMessage("uploadData result=" + msg.arg1);
            view.onUploadDataResult(msg.arg1 >= 0, msg.arg1);
        }
        return 0;
    }

    byte[] getClip() {
        synchronized (this) {
            return clip;
        }
    }

    /**
     * Keeps the first length bytes of data, cut to MAX_CLIP_BYTES and to whole CLIP_ALIGN blocks.
     */
    private synchronized void setClip(byte[] data, int length) {
        int size = Math.min(length, MAX_CLIP_BYTES);
        size -= size % CLIP_ALIGN;
        clip = Arrays.copyOf(data, size);
    }

    /**
     * The ability reply names SystemFunction.OtherFunction.SupportCustomAlarmVoice.
     */
    private static boolean supportsCustomAlarmVoice(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            JSONObject sys = root == null ? null : root.getJSONObject(JSON_ABILITY);
            JSONObject other = sys == null ? null : sys.getJSONObject("OtherFunction");
            return other != null && Boolean.TRUE.equals(other.getBoolean("SupportCustomAlarmVoice"));
        } catch (RuntimeException e) {
            return false;
        }
    }
}

/*
 * Adds a media processor to the audio recorder. The processor is built once from a meeting handle
 * and an Android handler, registered as the encode listener on each start, and detached on stop.
 * An audio data callback reaches the processor whether it is set before or after the processor
 * exists. Raw capture or audio bytes are passed straight to the controller.
 */
package com.oblatix.videotalk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.controller.EZAudioRecorder;
import com.oblatix.mediarecoder.controller.audio.IAudioController;
import com.oblatix.videotalk.custom.SoftAudioController;

public class EZMicPhoneRecorder extends EZAudioRecorder {
    private MediaProcessor mediaProcessor;
    private final AudioManager audioManager;
    private AudioConfiguration audioConfiguration = AudioConfiguration.createDefault();
    /**
     * Kept here so that a callback set before setHandler is handed to the processor when it is
     * created.
     */
    private EZVideoMeeting.AudioDataCallback mAudioDataCallback;

    public EZMicPhoneRecorder(Context context, IAudioController audioController) {
        super(audioController);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setHandler(long meetingHandle, Handler handler, int audioUidInRoom, boolean calcAudioDb) {
        // Only the first call builds a processor; later calls with other handles or uids are
        // ignored.
        if (mediaProcessor != null) return;
        mediaProcessor = new MediaProcessor(audioUidInRoom, handler);
        mediaProcessor.setAudioDataCallback(mAudioDataCallback);
        mediaProcessor.setTalkHandle(meetingHandle);
        mediaProcessor.setCalcAudioLevel(calcAudioDb);
    }

    @Override
    public void setAudioConfig(AudioConfiguration audioConf) {
        super.setAudioConfig(audioConf);
        this.audioConfiguration = audioConf;
    }

    @Override
    public synchronized int start() {
        // Runs before the null check, so with no processor it installs a null listener and start
        // returns -1 without starting the controller.
        setOnCodecListener(mediaProcessor);
        if (mediaProcessor != null) {
            mediaProcessor.onStartBefore();
            chooseVoiceMode();
            // If the recorder is already started this is -1, yet onStartBefore and onStartOver
            // still run around it.
            int startResult = super.start();
            mediaProcessor.onStartOver();
            return startResult;
        }
        return -1;
    }

    @Override
    public synchronized void stop() {
        // The listener is detached before the controller stops. The processor is then told to stop
        // even when the recorder was never started.
        setOnCodecListener(null);
        super.stop();
        if (mediaProcessor != null) mediaProcessor.onStop();
    }

    private void chooseVoiceMode() {
    }

    public void setCanPushData(boolean isCan){
        if (mediaProcessor != null) {
            mediaProcessor.setCanPushData(isCan);
        }
    }

    public void inputAudioData(byte[]data,int needReadSize){
        // The data is dropped unless the controller is a SoftAudioController.
        if (mAudioController instanceof SoftAudioController) {
            ((SoftAudioController) mAudioController).inputAudioData(data,needReadSize);
        }
    }

    public void inputCaptureData(byte[]buffer,int length){
        mAudioController.inputCaptureData(buffer,length);
    }

    public void setAudioDataCallback(EZVideoMeeting.AudioDataCallback callback) {
        this.mAudioDataCallback = callback;
        if (mediaProcessor != null) {
            mediaProcessor.setAudioDataCallback(callback);
        }
    }

    public void resetEncodeType(AudioConfiguration.EZAudioType audioType) {
        mAudioController.resetEncodeType(audioType);
    }
}

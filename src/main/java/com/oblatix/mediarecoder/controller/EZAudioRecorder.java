/*
 * Wraps an IAudioController and forwards recording, playback and audio-processing settings to it,
 * while keeping one started flag of its own. Most forwarding methods skip the call when the
 * controller is null, but setAudioConfig and start call it directly. start and stop are paired
 * through isStart: a second start is refused, and stop forwards only after a successful start.
 */
package com.oblatix.mediarecoder.controller;

import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AECParam;
import com.oblatix.mediarecoder.configuration.AGCParam;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.controller.audio.IAudioController;

public class EZAudioRecorder {
    protected IAudioController mAudioController;
    /**
     * Volatile, and also read and written inside synchronized methods. It is true from a start
     * that returned 0 until the next stop.
     */
    private volatile boolean isStart;

    public EZAudioRecorder(IAudioController audioController) {
        this.mAudioController = audioController;
    }

    //set config
    public void setAudioConfig(AudioConfiguration audioConf) {
        // Forwarded with no null check, unlike the other setters.
        mAudioController.setAudioConfiguration(audioConf);
    }

    //mic mute
    public void mute(boolean mute) {
        if (mAudioController != null) {
            mAudioController.mute(mute);
        }
    }

    public int getSessionId() {
        // Returns -1 when there is no controller; otherwise it returns whatever id the controller
        // reports.
        return mAudioController == null ? -1 : mAudioController.getSessionId();
    }

    public void pause() {
        if (mAudioController != null) {
            mAudioController.pause();
        }
    }

    public void resume() {
        if (mAudioController != null) {
            mAudioController.resume();
        }
    }

    public synchronized boolean isStarted() {
        return isStart;
    }

    //start record
    public synchronized int start() {
        // A repeated start returns -1 without touching the controller. The flag is set only after
        // the controller's start returns, so an exception there leaves isStart false and a retry
        // remains possible.
        if (isStart) return -1;
        mAudioController.start();
        isStart = true;
        return 0;
    }

    //stop record
    public synchronized void stop() {
        // A stop without a prior start, or a second stop, does nothing. The flag is cleared before
        // the controller is checked, so it resets even when the controller is null.
        if (isStart) {
            isStart = false;
            if (mAudioController != null) {
                mAudioController.stop();
            }
        }
    }

    //start play
    public synchronized void startPlay(int avChannel) {
        if (mAudioController != null) {
            mAudioController.startPlay(avChannel);
        }
    }

    //stop play
    public synchronized void stopPlay() {
        if (mAudioController != null) {
            mAudioController.stopPlay();
        }
    }

    //set AEC parm
    public synchronized void setAECParam(AECParam aecParam) {
        if (mAudioController != null) {
            mAudioController.setAECParam(aecParam);
        }
    }

    //set AGC parm
    public synchronized void setAGCParam(AGCParam agcParam) {
        if (mAudioController != null) {
            mAudioController.setAGCParam(agcParam);
        }
    }

    //set record source
    public synchronized void setRecordSource(int source) {
        if (mAudioController != null) {
            mAudioController.setRecordSource(source);
        }
    }

    //set play stream type
    public synchronized void setPlayStreamType(int streamType) {
        if (mAudioController != null) {
            mAudioController.setPlayStreamType(streamType);
        }
    }

    //set play ANR enable
    public synchronized void setPlayANREnable(boolean enable) {
        if (mAudioController != null) {
            mAudioController.setPlayANREnable(enable);
        }
    }

    //set capture ANR enable
    public synchronized void setCaptureANREnable(boolean enable) {
        if (mAudioController != null) {
            mAudioController.setCaptureANREnable(enable);
        }
    }

    public synchronized void enableEZ3AAlgorithm(boolean enable, String path) {
        if (mAudioController != null) {
            mAudioController.enableEZ3AAlgorithm(enable, path);
        }
    }

    //audio codec callback set
    public void setOnCodecListener(OnAudioEncodeListener listener) {
        if (mAudioController != null) {
            // Passing null clears the listener, which the microphone subclass does on stop to
            // detach encoded-audio delivery.
            mAudioController.setAudioEncodeListener(listener);
        }
    }

    //set bps
    public synchronized void setAudioBps(int bps) {
        if (mAudioController != null) {
            mAudioController.setAudioBps(bps);
        }
    }

    // set debug path
    public void setDebugPath(String path) {
        if (mAudioController != null) {
            mAudioController.setDebugPath(path);
        }
    }

    public void release() {
        // Forwards release to the controller without changing isStart.
        if (mAudioController != null) {
            mAudioController.release();
        }
    }
}

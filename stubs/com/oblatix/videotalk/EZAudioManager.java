// Stand-in for the video talk audio routing com.oblatix.videotalk.EZAudioManager; the vendor engine is
// not served. Sets the phone's audio mode and loudspeaker while a talk runs and restores them after.
package com.oblatix.videotalk;

import android.content.Context;
import android.media.AudioManager;

public class EZAudioManager {
    private static final EZAudioManager instance = new EZAudioManager();
    private AudioManager audioManager;
    private int savedMode;
    private boolean savedSpeaker;

    public static EZAudioManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (audioManager != null) {
            return;
        }
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            savedMode = audioManager.getMode();
            savedSpeaker = audioManager.isSpeakerphoneOn();
        }
    }

    /** With echo cancellation the call mode is used, else the normal mode. */
    public synchronized void setAudioMode(boolean aec) {
        if (audioManager != null) {
            audioManager.setMode(aec ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        }
    }

    /** Plays on the loudspeaker unless a headset is plugged in. */
    public synchronized void enableAutoRouter() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(!audioManager.isWiredHeadsetOn());
        }
    }

    public synchronized void setSpeakerPhoneOn(boolean on) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    public synchronized void uninit() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(savedSpeaker);
            audioManager.setMode(savedMode);
            audioManager = null;
        }
    }
}

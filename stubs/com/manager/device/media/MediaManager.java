// Stand-in for the Xiongmai FunSDK player base com.manager.device.media.MediaManager; the vendor SDK and
// its devices cannot be had here. A player keeps its settings and, asked to play, reports through its
// listener that it cannot connect (onFailed with FunSDK.EE_DEV_UNREACHABLE, on the main thread).
package com.manager.device.media;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.manager.device.media.attribute.PlayerAttribute;

public abstract class MediaManager {
    /** Play states as reported to onMediaPlayState. */
    public static final int PLAY_STATE_PLAYING = 0;
    public static final int PLAY_STATE_STOP = 1;
    /** Message id of this stand-in for a failed start of play. */
    public static final int MSG_START_PLAY = 5501;

    public interface OnMediaManagerListener {
        void onMediaPlayState(PlayerAttribute attribute, int playState);

        void onFailed(PlayerAttribute attribute, int msgId, int errorId);

        void onShowRateAndTime(PlayerAttribute attribute, boolean isShowTime, String time, String rate);

        void onVideoBufferEnd(PlayerAttribute attribute, MsgContent ex);
    }

    public interface OnMediaManagerYUVListener extends OnMediaManagerListener {
        void onResultYUVData(PlayerAttribute attribute, int width, int height, byte[] yuv);
    }

    protected final ViewGroup playView;
    protected final PlayerAttribute attribute;
    protected OnMediaManagerListener listener;
    private boolean voiceOpen;

    protected MediaManager(ViewGroup playView, String devId) {
        this.playView = playView;
        this.attribute = new PlayerAttribute(devId);
    }

    public void setOnMediaManagerListener(OnMediaManagerListener listener) {
        this.listener = listener;
    }

    public String getDevId() {
        return attribute.getDevId();
    }

    public void setChnId(int chnId) {
        attribute.setChnId(chnId);
    }

    public void openVoiceBySound() {
        voiceOpen = true;
    }

    public void closeVoiceBySound() {
        voiceOpen = false;
    }

    public void stopPlay() {
        if (attribute.getPlayState() == PLAY_STATE_PLAYING) {
            attribute.setPlayState(PLAY_STATE_STOP);
        }
    }

    public void destroyPlay() {
        stopPlay();
        listener = null;
    }

    /** There is no stream to record. */
    public boolean isRecord() {
        return false;
    }

    public void startRecord(String dir) {
    }

    public String stopRecord() {
        return null;
    }

    /** There is no picture to capture. */
    public void capture(String dir) {
    }

    /** Reports that the device cannot be reached. */
    protected void failToPlay() {
        OnMediaManagerListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onFailed(attribute, MSG_START_PLAY, FunSDK.EE_DEV_UNREACHABLE));
        }
    }
}

// Stand-in for the Xiongmai FunSDK live view player com.manager.device.media.monitor.MonitorManager; the
// vendor SDK and its devices cannot be had here. It keeps its settings; the live view plays the
// camera's plain picture (MediaManager) and talk is taken (no sound is sent or heard).
package com.manager.device.media.monitor;

import android.content.Context;
import android.view.ViewGroup;

import com.manager.device.media.MediaManager;

public class MonitorManager extends MediaManager {
    private int streamType = 1;
    private boolean videoFullScreen;
    private boolean talking;

    public MonitorManager(ViewGroup playView, String devId) {
        super(playView, devId);
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setVideoFullScreen(boolean videoFullScreen) {
        this.videoFullScreen = videoFullScreen;
    }

    public boolean isVideoFullScreen() {
        return videoFullScreen;
    }

    public void startMonitor() {
        play();
    }

    public void startTalkByHalfDuplex(Context context) {
        talking = true;
    }

    public void stopTalkByHalfDuplex() {
        talking = false;
    }

    public void startTalkByDoubleDirection(Context context, boolean needEchoCancel) {
        talking = true;
    }

    public void destroyTalk() {
        talking = false;
    }
}

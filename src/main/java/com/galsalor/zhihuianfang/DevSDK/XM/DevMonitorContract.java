package com.galsalor.zhihuianfang.DevSDK.XM;

import android.content.Context;
import android.view.ViewGroup;

import com.xm.linke.face.FaceFeature;

/**
 * Live view of one XM device channel: the view hears play states (0 playing, 1 stopped) with the
 * error id of a failed login or play, and the face frames the device marks.
 */
public class DevMonitorContract {
    public interface IDevMonitorView {
        void onPlayState(int playState, int errorId);

        void onUpdateFaceFrameView(FaceFeature[] features, int width, int height);

        Context getContext();
    }

    public interface IDevMonitorPresenter {
        void setDevId(String devId);

        void setChannelId(int channelId);

        void initMonitor(ViewGroup videoGroup);

        void startMonitor();

        void startMonitor(String username, String pwd);

        void stopMonitor();

        void destroyMonitor();

        int getPlayState();

        void capture();

        void startRecord();

        String stopRecord();

        boolean isRecording();

        void openVoice();

        void closeVoice();

        void startIntercomAndTalk();

        void stopTalkAndHear();

        void stopIntercom();

        int changeStream();

        int changeStream(int streamType);

        int getStreamType();

        void setVideoFullScreen(boolean videoFullScreen);

        boolean isVideoFullScreen();

        int getErrorId();
    }
}

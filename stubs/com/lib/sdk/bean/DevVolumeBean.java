// Stand-in for the Xiongmai FunSDK bean of the "fVideo.Volume" config; the vendor SDK is not served.
package com.lib.sdk.bean;

public class DevVolumeBean {
    private String AudioMode;
    private int LeftVolume;
    private int RightVolume;

    public String getAudioMode() {
        return AudioMode;
    }

    public void setAudioMode(String audioMode) {
        AudioMode = audioMode;
    }

    public int getLeftVolume() {
        return LeftVolume;
    }

    public void setLeftVolume(int leftVolume) {
        LeftVolume = leftVolume;
    }

    public int getRightVolume() {
        return RightVolume;
    }

    public void setRightVolume(int rightVolume) {
        RightVolume = rightVolume;
    }
}

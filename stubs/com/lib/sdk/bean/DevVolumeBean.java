// Stand-in for the Xiongmai FunSDK bean of the "fVideo.Volume" config; the vendor SDK is not served.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DevVolumeBean {
    private String AudioMode;
    private int LeftVolume;
    private int RightVolume;

    @JSONField(name = "AudioMode")
    public String getAudioMode() {
        return AudioMode;
    }

    public void setAudioMode(String audioMode) {
        AudioMode = audioMode;
    }

    @JSONField(name = "LeftVolume")
    public int getLeftVolume() {
        return LeftVolume;
    }

    public void setLeftVolume(int leftVolume) {
        LeftVolume = leftVolume;
    }

    @JSONField(name = "RightVolume")
    public int getRightVolume() {
        return RightVolume;
    }

    public void setRightVolume(int rightVolume) {
        RightVolume = rightVolume;
    }
}

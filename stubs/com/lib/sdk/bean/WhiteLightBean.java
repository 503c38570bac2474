// Stand-in for the Xiongmai FunSDK bean of the "Camera.WhiteLight" config; the vendor SDK is not served.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WhiteLightBean {
    /** e.g. "Auto", "Intelligent", "Close". */
    private String WorkMode;
    private MoveTrigLight MoveTrigLight;

    @JSONField(name = "WorkMode")
    public String getWorkMode() {
        return WorkMode;
    }

    public void setWorkMode(String workMode) {
        WorkMode = workMode;
    }

    @JSONField(name = "MoveTrigLight")
    public MoveTrigLight getMoveTrigLight() {
        return MoveTrigLight;
    }

    public void setMoveTrigLight(MoveTrigLight moveTrigLight) {
        MoveTrigLight = moveTrigLight;
    }

    public static class MoveTrigLight {
        /** Seconds the light stays on after motion. */
        private int Duration;

        @JSONField(name = "Duration")
        public int getDuration() {
            return Duration;
        }

        public void setDuration(int duration) {
            Duration = duration;
        }
    }
}

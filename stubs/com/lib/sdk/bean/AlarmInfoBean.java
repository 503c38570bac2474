// Stand-in for the Xiongmai FunSDK bean of the "Detect.MotionDetect" config; the vendor SDK is not
// served.
package com.lib.sdk.bean;

public class AlarmInfoBean {
    public EventHandler EventHandler;

    public static class EventHandler {
        /** Whether the device plays a voice tip on alarm, and which one. */
        public boolean VoiceEnable;
        public int VoiceType;
    }
}

// Stand-in for the Xiongmai FunSDK bean of the "Detect.MotionDetect" config; the vendor SDK is not
// served.
package com.lib.sdk.bean;

public class AlarmInfoBean {
    /** The kind of alarm the config raises; the device's echo of a saved config names it. */
    public int AlarmType;
    public EventHandler EventHandler;

    public static class EventHandler {
        /** Whether the device plays a voice tip on alarm, and which one. */
        public boolean VoiceEnable;
        public int VoiceType;
    }
}

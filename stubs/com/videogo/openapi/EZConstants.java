// Stand-in for the EZVIZ open SDK constants com.videogo.openapi.EZConstants; the SDK is not served.
package com.videogo.openapi;

/**
 * Holds video levels, playback rates, talkback kinds and PTZ actions, commands and Wi-Fi set-up
 * codes; EZPlayer reads a playback rate's ordinal as a 2^ordinal speed, so their order matters.
 */
public class EZConstants {
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_HD(2);

        private final int level;

        EZVideoLevel(int level) {
            this.level = level;
        }

        public int getVideoLevel() {
            return level;
        }
    }

    public enum EZPlaybackRate {
        EZ_PLAYBACK_RATE_1, EZ_PLAYBACK_RATE_2, EZ_PLAYBACK_RATE_4, EZ_PLAYBACK_RATE_8
    }

    public enum EZTalkbackCapability {
        EZTalkbackNoSupport, EZTalkbackFullDuplex, EZTalkbackHalfDuplex
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    public enum EZPTZCommand {
        EZPTZCommandUp("UP"), EZPTZCommandDown("DOWN"), EZPTZCommandLeft("LEFT"), EZPTZCommandRight("RIGHT"),
        EZPTZCommandZoomIn("ZOOMIN");

        private final String command;

        EZPTZCommand(String command) {
            this.command = command;
        }

        public String getCommand() {
            return command;
        }
    }

    /** The ways EZOpenSDK.startConfigWifi hands a camera the Wi-Fi name and password. */
    public static class EZWiFiConfigMode {
        public static final int EZWiFiConfigSmart = 1;
        public static final int EZWiFiConfigWave = 2;
    }
}

// Stand-in for the video talk constants com.oblatix.videotalk.videomeeting.ConstVideoMeeting; the vendor
// engine is not served.
package com.oblatix.videotalk.videomeeting;

public class ConstVideoMeeting {
    public enum StreamState {
        BAV_STREAM_INVALID(0), BAV_SUB_STREAM_AUDIO(2), BAV_SUB_STREAM_BIG_VIDEO(1), BAV_SUB_STREAM_MIN_VIDEO(11),
        BAV_SUB_STREAM_BOTH_VIDEO(12), BAV_SUB_STREAM_SHARE_VEDIO(3);

        private final int value;

        StreamState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ScaleType {
        SCALE_FIT(0), SCALE_FILL(1);

        private final int value;

        ScaleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BavLogLevel {
        DEBUG(0), INFO(1), WARN(2), ERROR(3);

        private final int value;

        BavLogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum NetQuality {
        UNKNOWN, EXCELLENT, GOOD, POOR, BAD, VERY_BAD, DOWN;

        /** The quality of a raw value; UNKNOWN for values out of range. */
        public static NetQuality make(int value) {
            NetQuality[] all = values();
            return value >= 0 && value < all.length ? all[value] : UNKNOWN;
        }
    }

    public enum MoveRoomReason {
        UNKNOWN, KICKED_OUT, ROOM_DISSOLVED, LOGIN_ELSEWHERE;

        /** The reason of a raw value; UNKNOWN for values out of range. */
        public static MoveRoomReason make(int value) {
            MoveRoomReason[] all = values();
            return value >= 0 && value < all.length ? all[value] : UNKNOWN;
        }
    }
}

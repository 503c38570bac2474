// Stand-in for the video talk engine's JNA binding com.oblatix.videotalk.JNAApi; the native engine is not
// served. sJNAApi is an engine that cannot be created: ez_meeting_create gives the 0 handle (the code's
// "no meeting" case), the other calls fail (-1) or report nothing.
package com.oblatix.videotalk;

import com.oblatix.videotalk.jna.BavClientSpeedTestParams;
import com.oblatix.videotalk.jna.BavClientStructureConfluenceParam;
import com.oblatix.videotalk.jna.DisplayCallback;
import com.oblatix.videotalk.jna.PCMCallback;
import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

import java.util.Collections;
import java.util.List;

public interface JNAApi extends Library {
    JNAApi sJNAApi = new Unavailable();

    interface LogCallback extends Callback {
        void onLog(Pointer log, int level, long user);
    }

    interface MsgCallback extends Callback {
        int onMsg(int type, int code, Pointer data, int extra, long param, int clientId);
    }

    /** The engine's status of a meeting. */
    class TalkStatusParam extends Structure implements Structure.ByValue {
        public int iRoomId;

        @Override
        protected List<String> getFieldOrder() {
            return Collections.singletonList("iRoomId");
        }
    }

    long ez_meeting_create(MsgCallback msgCallback, LogCallback logCallback);

    int ez_meeting_enter(long meeting, BavClientStructureConfluenceParam.ByReference param);

    int ez_meeting_exit(long meeting, int reason);

    int ez_meeting_dissolve(long meeting);

    int ez_talk_destroy(long meeting);

    int ez_meeting_setRemoteVideoStreamType(long meeting, int clientId, int streamType);

    int ez_meeting_setScaleType(long meeting, int clientId, int scaleType);

    int ez_meeting_setPCMCallback(long meeting, PCMCallback callback);

    int ez_meeting_setDisplayCallback(long meeting, DisplayCallback callback);

    int ez_meeting_startSpeedTest(long meeting, BavClientSpeedTestParams.ByReference param);

    int ez_meeting_stopSpeedTest(long meeting);

    String ez_meeting_get_statistics(long meeting);

    int ez_meeting_sync_stream_state(long meeting, int streamState);

    int ez_meeting_send_transport_bitrate(long meeting, int streamType, int bitrate);

    int ez_meeting_get_decode_engine(long meeting, int clientId);

    int ez_meeting_check_hard_condition(int trigger);

    int ez_meeting_enable_room_sound(long meeting, int enable);

    int ez_meeting_enableAudioVolumeEvaluation(long meeting, int intervalMs);

    int ez_set_play_agc_enable(long meeting, int enable);

    int ez_set_play_anr_enable(long meeting, int enable);

    int ez_set_bavLogLevel(int level);

    int ez_set_qualityInterval(int intervalMs);

    int ez_talk_setSoundMode(long meeting, int streamType, int sessionId);

    int ez_talk_shareScreen(long meeting, String name, int type);

    TalkStatusParam ez_talk_getStatusParam(long meeting);

    int ez_talk_setDisplayRegion(long meeting, int x, int y, int width, int height, int clientId, int streamType);

    float ez_get_last_scale(long meeting, int remoteId, int remoteType);

    int ez_talk_zoom_move(long meeting, int remoteId, int remoteType, float moveX, float moveY, int remoteWidth, int remoteHeight);

    int ez_talk_zoom_scale(long meeting, int remoteId, int remoteType, float scale, float focusX, float focusY, int remoteWidth, int remoteHeight);

    int ez_talk_refreshWindow(long meeting, int remoteId);

    int ez_talk_setHardDecode(int hard);

    int ez_talk_setHardDecodeForPlayer(long meeting, int clientId, int hard);

    int ez_get_bav_TransApi(long meeting, int type, Pointer in, Pointer out, IntByReference outLength);

    int ez_free_bav_TransBuf(long meeting, Pointer buffer);

    /** The engine that cannot be had. */
    final class Unavailable implements JNAApi {
        @Override public long ez_meeting_create(MsgCallback msgCallback, LogCallback logCallback) { return 0; }
        @Override public int ez_meeting_enter(long meeting, BavClientStructureConfluenceParam.ByReference param) { return -1; }
        @Override public int ez_meeting_exit(long meeting, int reason) { return -1; }
        @Override public int ez_meeting_dissolve(long meeting) { return -1; }
        @Override public int ez_talk_destroy(long meeting) { return -1; }
        @Override public int ez_meeting_setRemoteVideoStreamType(long meeting, int clientId, int streamType) { return -1; }
        @Override public int ez_meeting_setScaleType(long meeting, int clientId, int scaleType) { return -1; }
        @Override public int ez_meeting_setPCMCallback(long meeting, PCMCallback callback) { return -1; }
        @Override public int ez_meeting_setDisplayCallback(long meeting, DisplayCallback callback) { return -1; }
        @Override public int ez_meeting_startSpeedTest(long meeting, BavClientSpeedTestParams.ByReference param) { return -1; }
        @Override public int ez_meeting_stopSpeedTest(long meeting) { return -1; }
        @Override public String ez_meeting_get_statistics(long meeting) { return "{}"; }
        @Override public int ez_meeting_sync_stream_state(long meeting, int streamState) { return -1; }
        @Override public int ez_meeting_send_transport_bitrate(long meeting, int streamType, int bitrate) { return -1; }
        @Override public int ez_meeting_get_decode_engine(long meeting, int clientId) { return -1; }
        @Override public int ez_meeting_check_hard_condition(int trigger) { return -1; }
        @Override public int ez_meeting_enable_room_sound(long meeting, int enable) { return -1; }
        @Override public int ez_meeting_enableAudioVolumeEvaluation(long meeting, int intervalMs) { return -1; }
        @Override public int ez_set_play_agc_enable(long meeting, int enable) { return -1; }
        @Override public int ez_set_play_anr_enable(long meeting, int enable) { return -1; }
        @Override public int ez_set_bavLogLevel(int level) { return -1; }
        @Override public int ez_set_qualityInterval(int intervalMs) { return -1; }
        @Override public int ez_talk_setSoundMode(long meeting, int streamType, int sessionId) { return -1; }
        @Override public int ez_talk_shareScreen(long meeting, String name, int type) { return -1; }
        @Override public TalkStatusParam ez_talk_getStatusParam(long meeting) { return new TalkStatusParam(); }
        @Override public int ez_talk_setDisplayRegion(long meeting, int x, int y, int width, int height, int clientId, int streamType) { return -1; }
        @Override public float ez_get_last_scale(long meeting, int remoteId, int remoteType) { return 1.0f; }
        @Override public int ez_talk_zoom_move(long meeting, int remoteId, int remoteType, float moveX, float moveY, int remoteWidth, int remoteHeight) { return -1; }
        @Override public int ez_talk_zoom_scale(long meeting, int remoteId, int remoteType, float scale, float focusX, float focusY, int remoteWidth, int remoteHeight) { return -1; }
        @Override public int ez_talk_refreshWindow(long meeting, int remoteId) { return -1; }
        @Override public int ez_talk_setHardDecode(int hard) { return -1; }
        @Override public int ez_talk_setHardDecodeForPlayer(long meeting, int clientId, int hard) { return -1; }
        @Override public int ez_get_bav_TransApi(long meeting, int type, Pointer in, Pointer out, IntByReference outLength) { return -1; }
        @Override public int ez_free_bav_TransBuf(long meeting, Pointer buffer) { return -1; }
    }
}

/*
 * Collects timing and quality events from a video meeting and hands each one, as a key-value map,
 * to the meeting's callback. All bookkeeping runs on one HandlerThread created by initInner;
 * post() runs a task inline when already on that thread and queues it otherwise, so the event maps
 * are changed from that thread only. Start-type methods cache an event under a string key in
 * eventCache with an elapsedRealtime start; the matching end-type method removes it, computes
 * elapseTime, merges commonParams and calls reportLog, which drops everything until
 * enableLogReport has run. onDisplay timestamps feed per-client lag sums that reportRenderInfo
 * turns into a frozen-rate percentage. The expected order is initInner, enableLogReport,
 * startJoinRoom and endJoinRoom, then publish and subscribe pairs, then quitRoom and release.
 */
package com.oblatix.videotalk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.utils.StringUtils;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.oblatix.videotalk.videomeeting.VideoMeetingParam;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EZVideoTalkLogReportManager implements EZVideoMeeting.OnDisplayListener {
    private static final String TAG = "EZVideoTalkLogReportMan";

    /**
     * Map keys shared by the report maps; the callback receives these exact string values, so
     * changing one changes the reported field name.
     */
    private static final String KEY_COMMON_APP_ID = "appID";
    private static final String KEY_COMMON_USER_ID = "userId";
    private static final String KEY_COMMON_SERIAL_NUMBER = "serialNumbers";
    private static final String KEY_COMMON_PLATFORM = "platform";
    private static final String KEY_COMMON_MACHINE_MODEL = "machineModel";
    private static final String KEY_COMMON_CLIENT_VERSION = "clientVersion";
    private static final String KEY_COMMON_ROOM_UUID = "roomUuid";
    private static final String KEY_COMMON_SESSION_ID = "sessionId";
    private static final String KEY_COMMON_BUSINESS_TYPE = "businessType";
    private static final String KEY_COMMON_ELAPSE_TIME = "elapseTime";
    private static final String KEY_COMMON_DATE_TIME = "dataTime";
    private static final String KEY_COMMON_EVENT_TYPE = "eventType";
    private static final String KEY_COMMON_RTC_STATUS = "rtcStats";
    private static final String KEY_COMMON_SYSTEM_NAME = "systemName";
    private static final String KEY_COMMON_ERROR_CODE = "errorCode";
    private static final String KEY_COMMON_SEND_USER_ID = "sendUserId";

    /**
     * Published by initInner and cleared at the start of release, so getInstance returns null
     * before initialization and after release.
     */
    private static volatile EZVideoTalkLogReportManager sInstance;

    /**
     * Used only to open the SharedPreferences that hold the persisted serial number.
     */
    private Context applicationContext;
    /**
     * Source of the report callback and of the native handle used by the TransApi queries; it must
     * be set by initInner before any report or native query runs.
     */
    private EZVideoMeetingImpl ezVideoMeeting;

    /**
     * Null until initInner and again after release has run; while it is null, post drops every
     * task without running it.
     */
    private Handler handler = null;

    /**
     * Base fields copied into most reports. Each report copies the map before adding its own keys,
     * so per-event values such as errorCode or elapseTime never leak back into it. It is filled by
     * enableLogReport and startJoinRoom and cleared by release.
     */
    private final Map<String, Object> commonParams = new HashMap();
    /**
     * Pending start events between a start call and its end call. Keys are an event type plus "_"
     * and either a mapped stream type or a client id, for example "publish_3" or
     * "subscribe_time_5_3". Storing a second event under the same key replaces the first.
     */
    private final Map<String, Object> eventCache = new HashMap(64);

    public interface LogReportCallBack {
        void onLogReport(Map<String, Object> callBackData);
    }

    /**
     * Unsubscribe.reason stores the ordinal, so reordering these constants changes the numbers
     * that are reported.
     */
    public enum ERTCUnsubscribeReason {
        ERTCUnsubscribeReasonUser,
        ERTCUnsubscribeReasonQuitRoom,
        ERTCUnsubscribeReasonError,
    }

    /**
     * Base for all cached and reported events. startTime is transient, so Java serialization
     * leaves it out, and it holds the elapsedRealtime start that end methods subtract from.
     * Subclasses supply toJson, and toString delegates to it, so the event object placed under
     * rtcStats prints as JSON.
     */
    public static abstract class ReportEvent implements Serializable {
        transient long startTime;
        transient String systemName = "app_ezrtc_events_detail";

        public abstract String getEventType();

        public abstract String toJson();
    }

    /**
     * Filled on the report thread by startJoinRoom; endJoinRoom may still replace serverIp with
     * the address the join actually used.
     */
    public static class JoinRoomEvent extends ReportEvent implements Serializable {
        public static final String EVENT_TYPE = "join_room";
        String roomId;
        String osVersion;
        String serverIp;
        String businessType;
        String sdkVersion;

        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("roomId", roomId);
                jsonObject.put("osVersion", osVersion);
                jsonObject.put("serverIp", serverIp);
                jsonObject.put("businessType", businessType);
                jsonObject.put("sdkVersion", sdkVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * The rates and delays are boxed Integers, so fields that are never set stay null. org.json
     * drops a key whose put value is null, so an audio unsubscribe leaves out the video fields and
     * a video one leaves out the audio fields.
     */
    public static class Unsubscribe extends ReportEvent implements Serializable {
        public static final String EVENT_TYPE = "unsubscribe";
        String peerId;
        int mediaType;
        long totalTime;
        Integer audioFrozenRate;
        Integer videoFrozenRate;
        Integer audioAverageDelay;
        Integer videoAverageDelay;
        Integer audioRenderFrozenRate;
        Integer videoRenderFrozenRate;
        Integer audioAverageMos;
        /**
         * Ordinal of ERTCUnsubscribeReason: User for explicit unsubscribes and QuitRoom for the
         * list sent on exit.
         */
        int reason;


        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("peerId", peerId);
                jsonObject.put("mediaType", mediaType);
                jsonObject.put("totalTime", totalTime);
                jsonObject.put("audioFrozenRate", audioFrozenRate);
                jsonObject.put("videoFrozenRate", videoFrozenRate);
                jsonObject.put("audioAverageDelay", audioAverageDelay);
                jsonObject.put("videoAverageDelay", videoAverageDelay);
                jsonObject.put("audioRenderFrozenRate", audioRenderFrozenRate);
                jsonObject.put("videoRenderFrozenRate", videoRenderFrozenRate);
                jsonObject.put("audioAverageMos", audioAverageMos);
                jsonObject.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * Reported once when a stream is first subscribed and then kept in a per-client map. mediaType
     * uses the 1 to 4 codes from the mapping helpers, with 3 for audio.
     */
    public static class SubscribeEvent extends ReportEvent implements Serializable {

        int mediaType;
        String peerId;
        String clientId;

        @Override
        public String getEventType() {
            return "subscribe";
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mediaType", mediaType);
                jsonObject.put("peerId", peerId);
                jsonObject.put("clientId", clientId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * Declares its own non-transient startTime, which hides the inherited one; that field is the
     * one toJson writes and the one the unsubscribe paths subtract from.
     */
    public static class SubscribeStartTimeEvent extends ReportEvent implements Serializable {
        public static final String EVENT_TYPE = "subscribe_time";
        long startTime;

        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("startTime", startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * Redeclares a transient startTime that hides the base field; toJson reads this field, and the
     * entry is keyed per client as "subscription_plot_time_<clientId>".
     */
    public static class SubscriptionPlotTimeEvent extends ReportEvent implements Serializable {

        public static final String EVENT_TYPE = "subscription_plot_time";
        String peerId;
        transient long startTime;

        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("peerId", peerId);
                jsonObject.put("startTime", startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * Cached under the bare event type, so at most one is pending at a time whatever the client;
     * peerId holds the room id set by startSubscriptionVoiceTimeEvent.
     */
    public static class SubscriptionVoiceTimeEvent extends ReportEvent implements Serializable {

        public static final String EVENT_TYPE = "subscription_voice_time";
        String peerId;
        transient long startTime;

        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("peerId", peerId);
                jsonObject.put("startTime", startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * startTime is the moment startUnpublish was called. totalTime is how long the stream ran,
     * from the end of publishing to the unpublish request.
     */
    public static class UnpublishEvent extends ReportEvent implements Serializable {
        public static final String EVENT_TYPE = "unpublish";

        int mediaType;
        long totalTime;

        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mediaType", mediaType);
                jsonObject.put("totalTime", totalTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * Its inherited startTime is the caller's value from startPublish; endPublish reports the
     * elapsed time against it.
     */
    public static class PublishEvent extends ReportEvent implements Serializable {
        public static final String EVENT_TYPE = "publish";

        int mediaType;

        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mediaType", mediaType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * Written by endPublish when publishing completes and consumed by startUnpublish; without it,
     * no unpublish event is built.
     */
    public static class PublishStartTimeEvent extends ReportEvent implements Serializable {
        public static final String EVENT_TYPE = "publish_time";
        long startTime;

        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("startTime", startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    public static class QuitRoomEvent extends ReportEvent implements Serializable {

        private String roomId;

        @Override
        public String getEventType() {
            return "quit_room";
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("roomId", roomId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * One entry per sent video stream; the list is stored by reference in the send-detail event
     * and serialized only when the callback prints it.
     */
    public static class VideoSendDetail implements Serializable {
        int mediaType;

        long encodeBitRate;
        long sendBitRate;

        int frameRate;
        int packetLossRate;

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("encodeBitRate", encodeBitRate);
                jsonObject.put("sendBitRate", sendBitRate);
                jsonObject.put("frameRate", frameRate);
                jsonObject.put("packetLossRate", packetLossRate);
                jsonObject.put("mediaType", mediaType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    public static class AudioSendDetail implements Serializable {

        long encodeBitRate;
        long sendBitRate;
        int packetLossRate;
        int inputLevel;

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("encodeBitRate", encodeBitRate);
                jsonObject.put("sendBitRate", sendBitRate);
                jsonObject.put("packetLossRate", packetLossRate);
                jsonObject.put("inputLevel", inputLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * Reported under its own systemName. getEventType returns null, and reportSendDetail adds no
     * eventType key.
     */
    private static class SendDetailEvent extends ReportEvent implements Serializable {
        public int rtt;
        List<VideoSendDetail> video;
        AudioSendDetail audio;

        SendDetailEvent() {
            this.systemName = "app_ezrtc_send_detail";
        }

        @Override
        public String getEventType() {
            return null;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("video", video);
                jsonObject.put("audio", audio);
                jsonObject.put("rtt", rtt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * Per-stream receive statistics supplied by the caller of reportReceiveDetail and reported
     * unchanged.
     */
    public static class VideoReceiveDetail implements Serializable {
        int mediaType;

        int frameRate;
        long frozenTime;
        long bitRate;
        int packetLossRate;
        int jitter;
        int delay;

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bitRate", bitRate);
                jsonObject.put("frameRate", frameRate);
                jsonObject.put("packetLossRate", packetLossRate);
                jsonObject.put("jitter", jitter);
                jsonObject.put("delay", delay);
                jsonObject.put("frozenTime", frozenTime);
                jsonObject.put("mediaType", mediaType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    public static class AudioReceiveDetail implements Serializable {

        long bitRate;
        long packetLossRate;
        int jitter;
        int delay;
        int frozenTime;
        int outputLevel;

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bitRate", bitRate);
                jsonObject.put("packetLossRate", packetLossRate);
                jsonObject.put("jitter", jitter);
                jsonObject.put("delay", delay);
                jsonObject.put("frozenTime", frozenTime);
                jsonObject.put("outputLevel", outputLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * Receive-side counterpart of SendDetailEvent, with its own systemName and no event type key
     * in its report.
     */
    private static class ReceiveDetailEvent extends ReportEvent implements Serializable {
        public int rtt;
        List<VideoReceiveDetail> video;
        AudioReceiveDetail audio;

        ReceiveDetailEvent() {
            this.systemName = "app_ezrtc_recv_detail";
        }

        @Override
        public String getEventType() {
            return null;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("video", video);
                jsonObject.put("audio", audio);
                jsonObject.put("rtt", rtt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * Only peerId, mediaType and videoRenderFrozenRate are set by reportRenderInfo; the other
     * fields are reported as 0.
     */
    public static class RenderInfo extends ReportEvent implements Serializable {

        public static final String EVENT_TYPE = "render_info";
        public String peerId;
        public int mediaType;
        public int audioRenderFrozenRate;
        public int videoRenderFrozenRate;
        public int audioRenderDelay;
        public int videoRenderDelay;

        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("peerId", peerId);
                jsonObject.put("mediaType", mediaType);
                jsonObject.put("audioRenderFrozenRate", audioRenderFrozenRate);
                jsonObject.put("videoRenderFrozenRate", videoRenderFrozenRate);
                jsonObject.put("audioRenderDelay", audioRenderDelay);
                jsonObject.put("videoRenderDelay", videoRenderDelay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            return toJson();
        }
    }

    /**
     * Gap in milliseconds of elapsedRealtime between two onDisplay callbacks that counts as a
     * stall. A 700 ms gap is counted in full; a 600 ms gap is not, because the test is strictly
     * greater.
     */
    private static final long LAG_TIME_THRESHOLD = 600;
    /**
     * Limits the voice-time report to one per enableLogReport: enableLogReport sets it, and the
     * first endSubscriptionVoiceTimeEvent task clears it. It is volatile because the caller's
     * thread reads it before posting.
     */
    private volatile boolean flagAudioLogFirstReport = true;
    /**
     * Only enableLogReport sets this; reportLog checks it, so events are built but discarded while
     * it is false.
     */
    private volatile boolean isEnableLogReport = false;
    /**
     * Set on the report thread by startJoinRoom and read on the caller's thread by endJoinRoom, so
     * endJoinRoom reports only after the posted task from startJoinRoom has run.
     */
    private volatile JoinRoomEvent joinRoomEvent = null;
    /**
     * Native client id to customer user id; reached only through the synchronized onJoinRoom and
     * getUserIdByClientId, because join callbacks and the report thread both use it.
     */
    private Map<Integer, String> clientIdUserIdMap = new HashMap<>();
    /**
     * Null until startJoinRoom runs; quitRoom reports nothing while it is null, and the voice-time
     * event reads its room id.
     */
    private VideoMeetingParam videoMeetingParam;

    /**
     * Cached copy of the persisted id, so SharedPreferences is read at most once per instance.
     */
    private String serialNumber;
    private String businessType;
    private volatile String roomUUID;
    private volatile String sessionId;
    /**
     * Clients whose video subscription has been reported. A repeated subscribe only changes the
     * stored mediaType, and unsubscribeVideo reports only for clients found here.
     */
    private final Map<Integer, SubscribeEvent> subscribeVideoEventMap = new HashMap<>();
    /**
     * Clients with a reported audio subscription; reportUnsubscribeList sends the extra audio
     * unsubscribe only for clients still in this map.
     */
    private final Map<Integer, SubscribeEvent> subscribeAudioEventMap = new HashMap<>();
    /**
     * Last onDisplay time, in elapsedRealtime, for each client.
     */
    private Map<Integer, Long> clientIdTimeMap = new HashMap<>();
    /**
     * Sum of the display gaps longer than LAG_TIME_THRESHOLD for each client; an entry exists only
     * after at least one such gap.
     */
    private Map<Integer, Long> lagTimeMap = new HashMap<>();

    public static EZVideoTalkLogReportManager getInstance() {
        return sInstance;
    }

    /**
     * Package-private; the instance does nothing useful until initInner supplies the context,
     * meeting and handler thread.
     */
    EZVideoTalkLogReportManager() {
    }

    /**
     * Reads mCallBack on every call, so a callback set later on the meeting is picked up. Every
     * data map, including those from reportStsDcLog, passes through here.
     */
    private void reportLog(Map<String, Object> data) {
        if (!isEnableLogReport) {
            return;
        }
        EZVideoMeetingCallBack logReportCallBack = ezVideoMeeting.mCallBack;
        LogUtil.d(TAG, "reportLog: " + data.toString());
        if (logReportCallBack != null) {
            logReportCallBack.onLogReport(data);
        }
    }

    /**
     * Can be called again: a live looper from an earlier call is quit safely before the new thread
     * starts, so only one report thread stays active. The context is reduced to the application
     * context so the activity is not held.
     */
    synchronized void initInner(Context applicationContext, EZVideoMeetingImpl EZVideoMeetingImpl) {
        this.applicationContext = applicationContext.getApplicationContext();
        ezVideoMeeting = EZVideoMeetingImpl;
        sInstance = this;

        Handler oldHandler = handler;
        if (oldHandler != null && oldHandler.getLooper().getThread().isAlive()) {
            oldHandler.getLooper().quitSafely();
        }
        HandlerThread handlerThread = new HandlerThread("VideoTalk_LogReportThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * roomUUID and sessionId are set synchronously so that startJoinRoom can put them into the
     * join extensions straight away. The common fields are filled later on the report thread, and
     * every call creates a new sessionId.
     */
    public synchronized void enableLogReport(String roomUUID, String businessType, String clientVersion) {
        isEnableLogReport = true;
        this.businessType = businessType;
        ezVideoMeeting.setBavMsgLogReport(new LogReportVideoMeetingCallBack(EZVideoTalkLogReportManager.this));
        this.roomUUID = roomUUID;
        sessionId = UUID.randomUUID().toString();

        post(new Runnable() {
            @Override
            public void run() {
                // Resetting here lets the new session report its first voice-time event again.
                flagAudioLogFirstReport = true;
                commonParams.put(KEY_COMMON_PLATFORM, 3);
                commonParams.put(KEY_COMMON_SERIAL_NUMBER, getSerialNumber());
                commonParams.put(KEY_COMMON_MACHINE_MODEL, Build.MODEL);
                commonParams.put(KEY_COMMON_CLIENT_VERSION, clientVersion);
                commonParams.put(KEY_COMMON_ROOM_UUID, roomUUID);
                commonParams.put(KEY_COMMON_SESSION_ID, sessionId);
                // Defaults that individual reports override with their own elapseTime and
                // errorCode.
                commonParams.put(KEY_COMMON_ELAPSE_TIME, 0L);
                commonParams.put(KEY_COMMON_ERROR_CODE, 0);
            }
        });
    }

    /**
     * sInstance is cleared at once. Clearing the maps and quitting the looper run as a queued
     * task, so work posted before release still runs first, and once handler is null later posts
     * do nothing.
     */
    public synchronized void release() {
        sInstance = null;
        post(new Runnable() {
            @Override
            public void run() {
                commonParams.clear();
                eventCache.clear();
                if (handler != null) {
                    handler.getLooper().quitSafely();
                    handler = null;
                }
            }
        });
    }

    /**
     * Running inline when already on the report thread keeps nested posts, such as
     * reportRenderInfo called from reportUnsubscribeList, in call order. Each task's exceptions
     * are caught and printed, so one failing task does not end the looper thread. Nothing runs
     * while handler is null.
     */
    private void post(Runnable runnable) {
        Handler handler = this.handler;
        if (handler != null) {
            if (handler.getLooper().getThread() == Thread.currentThread()) {
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnable.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Gives each installation a stable random UUID: it uses the cached field, then the stored
     * preference, and on the first run creates and stores one with apply, which writes
     * asynchronously.
     */
    private String getSerialNumber() {
        if (!TextUtils.isEmpty(serialNumber)) {
            return serialNumber;
        }
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("VideoTalk", Context.MODE_PRIVATE);
        String serialNumber = sharedPreferences.getString("serialNumbers_LogReport", null);
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("serialNumbers_LogReport", serialNumber).apply();
        }
        this.serialNumber = serialNumber;
        return serialNumber;
    }

    /**
     * The extensions rewrite runs on the caller's thread before the meeting uses param, so
     * roomUuid and sessionId reach the join request. Existing keys are kept; for example {"a":1}
     * becomes {"a":1,"roomUuid":...,"sessionId":...}. Invalid extensions JSON is logged and left
     * as it was. startTime must come from elapsedRealtime, because endJoinRoom subtracts it from
     * that clock.
     */
    public void startJoinRoom(long startTime, VideoMeetingParam param) {
        videoMeetingParam = param;
        try {
            if (isEnableLogReport) {
                JSONObject jsonObject;
                if (!TextUtils.isEmpty(param.extensions)) {
                    jsonObject = new JSONObject(param.extensions);
                } else {
                    jsonObject = new JSONObject();
                }
                jsonObject.put(KEY_COMMON_ROOM_UUID, roomUUID);
                jsonObject.put(KEY_COMMON_SESSION_ID, sessionId);
                param.extensions = jsonObject.toString();
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "startJoinRoom: " + e.getMessage());
        }
        // Runs whether or not reporting is enabled, so appID, userId and the pending join event
        // are ready for later reports.
        post(new Runnable() {
            @Override
            public void run() {
                commonParams.put(KEY_COMMON_APP_ID, param.appId);
                commonParams.put(KEY_COMMON_USER_ID, param.customerId);
                JoinRoomEvent joinRoomEvent = new JoinRoomEvent();
                joinRoomEvent.businessType = businessType;
                joinRoomEvent.startTime = startTime;
                joinRoomEvent.roomId = param.userRoomId;
                joinRoomEvent.osVersion = Build.VERSION.SDK_INT + "";
                joinRoomEvent.serverIp = param.stsServer;
                joinRoomEvent.sdkVersion = EZVideoTalk.getSdkVersionInfo();
                EZVideoTalkLogReportManager.this.joinRoomEvent = joinRoomEvent;
            }
        });

    }

    /**
     * Both clocks are read at call time, not when the task runs, so queue delay does not inflate
     * the result. For example, a start of 10000 and a call at 10450 give an elapseTime of 450.
     */
    public void endJoinRoom(String serverIp, int errorCode) {
        final JoinRoomEvent joinRoomEvent = this.joinRoomEvent;
        if (joinRoomEvent == null) {
            return;
        }
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        final long currentTimeMillis = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                // Clearing the pending event here means a later endJoinRoom, once this task has
                // run, finds null and sends nothing.
                EZVideoTalkLogReportManager.this.joinRoomEvent = null;
                if (!TextUtils.isEmpty(serverIp)) {
                    joinRoomEvent.serverIp = serverIp;
                }
                // serverIp only replaces the one from startJoinRoom when it is non-empty.
                Map<String, Object> report = new HashMap<>(commonParams);
                report.put(KEY_COMMON_DATE_TIME, currentTimeMillis);
                report.put(KEY_COMMON_EVENT_TYPE, joinRoomEvent.getEventType());
                report.put(KEY_COMMON_ERROR_CODE, errorCode);
                report.put(KEY_COMMON_RTC_STATUS, joinRoomEvent);
                report.put(KEY_COMMON_SYSTEM_NAME, joinRoomEvent.systemName);
                report.put(KEY_COMMON_ELAPSE_TIME, elapsedRealtime - joinRoomEvent.startTime);
                reportLog(report);
            }
        });
    }

    /**
     * Caches under the mapped type, for example playType 2 to "publish_3"; a second start of the
     * same type replaces the first before it is reported.
     */
    public void startPublish(int playType, long startTime) {
        post(new Runnable() {
            @Override
            public void run() {
                PublishEvent publishEvent = new PublishEvent();
                publishEvent.mediaType = streamTypeMapping(playType);
                publishEvent.startTime = startTime;
                eventCache.put(publishEvent.getEventType() + "_" + streamTypeMapping(playType), publishEvent);
            }
        });
    }

    /**
     * The pending publish is looked up on the report thread before reporting.
     */
    public void endPublish(int playType) {
        // The mapping and clocks are taken on the caller's thread; the report uses them when the
        // queued task runs.
        final int mappingType = streamTypeMapping(playType);
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        final long currentTimeMillis = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                // With no pending publish, nothing is reported and no publish-end time is stored,
                // so a later startUnpublish for this type also does nothing.
                Object obj = eventCache.get(PublishEvent.EVENT_TYPE + "_" + mappingType);
                if (obj instanceof PublishEvent) {
                    PublishEvent publishEvent = (PublishEvent) obj;
                    eventCache.remove(PublishEvent.EVENT_TYPE + "_" + mappingType);
                    Map<String, Object> report = new HashMap<>(commonParams);
                    report.put(KEY_COMMON_DATE_TIME, currentTimeMillis);
                    report.put(KEY_COMMON_EVENT_TYPE, publishEvent.getEventType());
                    report.put(KEY_COMMON_RTC_STATUS, publishEvent);
                    report.put(KEY_COMMON_SYSTEM_NAME, publishEvent.systemName);
                    report.put(KEY_COMMON_ERROR_CODE, 0);
                    report.put(KEY_COMMON_ELAPSE_TIME, elapsedRealtime - publishEvent.startTime);
                    reportLog(report);
                    // 推流结束记录一下时间
                    PublishStartTimeEvent publishStartTimeEvent = new PublishStartTimeEvent();
                    // Uses the end time captured when endPublish was called.
                    publishStartTimeEvent.startTime = elapsedRealtime;
                    eventCache.put(PublishStartTimeEvent.EVENT_TYPE + "_" + mappingType, publishStartTimeEvent);
                }
            }
        });
    }

    /**
     * The native list of subscribed streams is read on the caller's thread before posting, so it
     * reflects the room state at the moment of the call. Inside the task, the per-stream
     * unsubscribe reports go out before quit_room, and the quit reason is reported as errorCode.
     */
    public void quitRoom(int reason) {
        final long currentTimeMillis = System.currentTimeMillis();
        final String dataJson = getTransApiInfoWhenExitRoom();
        final long currentTime = SystemClock.elapsedRealtime();
        post(new Runnable() {
            @Override
            public void run() {
                if (videoMeetingParam == null) {
                    return;
                }
                // getTransApiInfoWhenExitRoom returns "{}" on failure; that string is not empty,
                // so it is parsed, but it has no code and yields no reports.
                if (!TextUtils.isEmpty(dataJson)) {
                    reportUnsubscribeList(dataJson, currentTime);
                }
                QuitRoomEvent quitRoomEvent = new QuitRoomEvent();
                quitRoomEvent.roomId = videoMeetingParam.userRoomId;
                Map<String, Object> report = new HashMap<>(commonParams);
                report.put(KEY_COMMON_DATE_TIME, currentTimeMillis);
                report.put(KEY_COMMON_EVENT_TYPE, quitRoomEvent.getEventType());
                report.put(KEY_COMMON_ERROR_CODE, reason);
                report.put(KEY_COMMON_RTC_STATUS, quitRoomEvent);
                report.put(KEY_COMMON_SYSTEM_NAME, quitRoomEvent.systemName);
                reportLog(report);
            }
        });
    }

    // 退出房间时上报各订阅流的品质数据
    public void reportUnsubscribeList(String dataJson, long currentTime) {

        // Runs on the calling thread; quitRoom calls it from the report thread, so its map changes
        // stay on that thread. A payload whose code is missing, and so reads as -1, is skipped
        // completely.
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            int code = jsonObject.optInt("code", -1);
            if (code != -1) {
                JSONArray list = jsonObject.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        int clientId = item.optInt("clientId");
                        int type = 0;
                        // An item whose clientId is 0 or absent is reported with type 4 without
                        // looking at its streamType.
                        if (clientId == 0) {
                            type = 4;
                        } else {
                            int bavType = item.optInt("streamType", 0);
                            type = streamTypeMappingBav(bavType);
                        }
                        Unsubscribe unsubscribe = new Unsubscribe();
                        unsubscribe.peerId = getUserIdByClientId(clientId);
                        unsubscribe.mediaType = type;
                        // Only type 3 items carry audio fields; every other type carries the video
                        // fields, and the audio numbers go into the separate audio report below.
                        if (type == 3) {
                            unsubscribe.audioAverageDelay = item.optInt("audioAverageDelay", 0);
                            unsubscribe.audioAverageMos = item.optInt("audioAverageMos", 0);
                            unsubscribe.audioFrozenRate = item.optInt("audioFrozenRate", 0);
                            unsubscribe.audioRenderFrozenRate = item.optInt("audioRenderFrozenRate", 0);

                        } else {
                            unsubscribe.videoFrozenRate = item.optInt("videoFrozenRate", 0);
                            unsubscribe.videoAverageDelay = item.optInt("videoAverageDelay", 0);
                            unsubscribe.videoRenderFrozenRate = item.optInt("videoRenderFrozenRate", 0);
                        }
                        unsubscribe.reason = ERTCUnsubscribeReason.ERTCUnsubscribeReasonQuitRoom.ordinal();

                        // 退出直接用之前的订阅时间去计算
                        String subscribeCacheKey = null;
                        // Matches the keys that the subscribe methods write: for client 5, audio
                        // uses "subscribe_time_5_3" and video uses "subscribe_time_5".
                        if (type == 3) {
                            subscribeCacheKey = SubscribeStartTimeEvent.EVENT_TYPE + "_" + clientId + "_" + type;
                        } else {
                            subscribeCacheKey = SubscribeStartTimeEvent.EVENT_TYPE + "_" + clientId;
                        }
                        Object eventObject = eventCache.get(subscribeCacheKey);
                        if (eventObject instanceof SubscribeStartTimeEvent) {
                            SubscribeStartTimeEvent subscribeTimeEvent = (SubscribeStartTimeEvent) eventObject;
                            // Measured when this line runs rather than from currentTime. With no
                            // cached start, totalTime stays 0.
                            unsubscribe.totalTime = SystemClock.elapsedRealtime() - subscribeTimeEvent.startTime;
                            eventCache.remove(subscribeCacheKey);
                        }
                        Map<String, Object> report = new HashMap<>(commonParams);
                        report.put(KEY_COMMON_DATE_TIME, System.currentTimeMillis());
                        report.put(KEY_COMMON_EVENT_TYPE, unsubscribe.getEventType());
                        report.put(KEY_COMMON_RTC_STATUS, unsubscribe);
                        report.put(KEY_COMMON_SYSTEM_NAME, unsubscribe.systemName);
                        // Overrides the common elapseTime with an Integer 0, while the common
                        // default is a Long.
                        report.put(KEY_COMMON_ELAPSE_TIME, 0);
                        // A video item also produces an audio unsubscribe built from the same
                        // item, sent only if that client's audio subscription was reported, plus a
                        // render report that uses the video totalTime.
                        if (type != 3) {
                            Unsubscribe unsubscribeAudio = new Unsubscribe();
                            unsubscribeAudio.peerId = getUserIdByClientId(clientId);
                            unsubscribeAudio.mediaType = 3;
                            unsubscribeAudio.audioAverageDelay = item.optInt("audioAverageDelay", 0);
                            unsubscribeAudio.audioAverageMos = item.optInt("audioAverageMos", 0);
                            unsubscribeAudio.audioRenderFrozenRate = item.optInt("audioRenderFrozenRate", 0);
                            unsubscribeAudio.audioFrozenRate = item.optInt("audioFrozenRate", 0);
                            Map<String, Object> reportVideoAudio = new HashMap<>(report);
                            reportVideoAudio.put(KEY_COMMON_RTC_STATUS, unsubscribeAudio);
                            if (subscribeAudioEventMap.containsKey(clientId)) {
                                reportLog(reportVideoAudio);
                            }
                            // Called from the report thread, so post runs it inline before the
                            // maps below are cleared.
                            reportRenderInfo(clientId, unsubscribeAudio.peerId, type, unsubscribe.totalTime, currentTime);
                        }
                        // The removals come after the containsKey check above, so that check sees
                        // the subscription state from before the exit.
                        subscribeVideoEventMap.remove(clientId);
                        subscribeAudioEventMap.remove(clientId);
                        reportLog(report);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A lighter report: it copies only userId, sessionId and roomUuid, has no eventType or
     * errorCode, and leaves an empty video list as null. The caller's list and audio object are
     * kept by reference until the callback uses them.
     */
    public void reportSendDetail(final List<VideoSendDetail> video, final AudioSendDetail audio, final int rtt) {
        final long currentTimeMillis = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                SendDetailEvent sendDetailEvent = new SendDetailEvent();
                if (video != null && !video.isEmpty()) {
                    sendDetailEvent.video = video;
                }
                if (audio != null) {
                    sendDetailEvent.audio = audio;
                }
                sendDetailEvent.rtt = rtt;
                Map<String, Object> report = new HashMap<>();
                report.put(KEY_COMMON_USER_ID, commonParams.get(KEY_COMMON_USER_ID));
                report.put(KEY_COMMON_SESSION_ID, commonParams.get(KEY_COMMON_SESSION_ID));
                report.put(KEY_COMMON_ROOM_UUID, commonParams.get(KEY_COMMON_ROOM_UUID));
                report.put(KEY_COMMON_DATE_TIME, currentTimeMillis);
                report.put(KEY_COMMON_RTC_STATUS, sendDetailEvent);
                report.put(KEY_COMMON_SYSTEM_NAME, sendDetailEvent.systemName);
                report.put(KEY_COMMON_ELAPSE_TIME, 0L);
                reportLog(report);
            }
        });
    }

    /**
     * Adds sendUserId, resolved from the client id when the task runs; it is null if the client
     * never joined.
     */
    public void reportReceiveDetail(final int clientId, final List<VideoReceiveDetail> video, final AudioReceiveDetail audio, final int rtt) {
        final long currentTimeMillis = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                ReceiveDetailEvent receiveDetailEvent = new ReceiveDetailEvent();
                if (video != null && !video.isEmpty()) {
                    receiveDetailEvent.video = video;
                }
                if (audio != null) {
                    receiveDetailEvent.audio = audio;
                }
                receiveDetailEvent.rtt = rtt;
                String peerId = getUserIdByClientId(clientId);

                Map<String, Object> report = new HashMap<>();
                report.put(KEY_COMMON_USER_ID, commonParams.get(KEY_COMMON_USER_ID));
                report.put(KEY_COMMON_SESSION_ID, commonParams.get(KEY_COMMON_SESSION_ID));
                report.put(KEY_COMMON_ROOM_UUID, commonParams.get(KEY_COMMON_ROOM_UUID));
                report.put(KEY_COMMON_DATE_TIME, currentTimeMillis);
                report.put(KEY_COMMON_SEND_USER_ID, peerId);

                report.put(KEY_COMMON_RTC_STATUS, receiveDetailEvent);
                report.put(KEY_COMMON_SYSTEM_NAME, receiveDetailEvent.systemName);
                report.put(KEY_COMMON_ELAPSE_TIME, 0L);
                reportLog(report);
            }
        });
    }

    /**
     * Builds an unpublish event only if endPublish left a publish-end time for this type.
     * totalTime is now minus that time; for example, a publish ending at 5000 and this task at
     * 65000 give 60000. startTime, taken on the caller's thread, is the base for endUnpublish.
     */
    public void startUnpublish(int playType) {
        final long startTime = SystemClock.elapsedRealtime();
        post(new Runnable() {
            @Override
            public void run() {
                Object obj = eventCache.get(PublishStartTimeEvent.EVENT_TYPE
                        + "_" + streamTypeMapping(playType));
                if (!(obj instanceof PublishStartTimeEvent)) {
                    return;
                }
                PublishStartTimeEvent publishStartTimeEvent = (PublishStartTimeEvent) obj;
                UnpublishEvent unpublishEvent = new UnpublishEvent();
                unpublishEvent.mediaType = streamTypeMapping(playType);
                unpublishEvent.startTime = startTime;
                eventCache.remove(PublishStartTimeEvent.EVENT_TYPE
                        + "_" + streamTypeMapping(playType));
                unpublishEvent.totalTime = SystemClock.elapsedRealtime() - publishStartTimeEvent.startTime;
                eventCache.put(unpublishEvent.getEventType()
                        + "_" + streamTypeMapping(playType), unpublishEvent);
            }
        });
    }

    /**
     * Reports only when startUnpublish cached an event for this type; elapseTime is the end call
     * time minus the startUnpublish call time.
     */
    public void endUnpublish(int playType) {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        final long currentTimeMillis = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                String cacheKey = UnpublishEvent.EVENT_TYPE + "_" + streamTypeMapping(playType);
                Object eventObject = eventCache.get(cacheKey);
                if (eventObject instanceof UnpublishEvent) {
                    UnpublishEvent unpublishEvent = (UnpublishEvent) eventObject;
                    eventCache.remove(cacheKey);
                    Map<String, Object> report = new HashMap<>(commonParams);
                    report.put(KEY_COMMON_DATE_TIME, currentTimeMillis);
                    report.put(KEY_COMMON_EVENT_TYPE, unpublishEvent.getEventType());
                    report.put(KEY_COMMON_RTC_STATUS, unpublishEvent);
                    report.put(KEY_COMMON_SYSTEM_NAME, unpublishEvent.systemName);
                    report.put(KEY_COMMON_ELAPSE_TIME, elapsedRealtime - unpublishEvent.startTime);
                    reportLog(report);
                }
            }
        });
    }

    /**
     * Reports the audio subscription immediately with no end pairing. A repeat for the same client
     * reports again and overwrites the start time that unsubscribeAudio and the exit list read.
     */
    public void subscribeAudioEvent(final int clientId) {
        final long startTime = SystemClock.elapsedRealtime();
        final long startTimeUtc = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                SubscribeEvent subscribeEvent = new SubscribeEvent();
                subscribeEvent.peerId = getUserIdByClientId(clientId);
                subscribeEvent.clientId = clientId + "";
                subscribeEvent.mediaType = 3;
                Map<String, Object> report = new HashMap<>(commonParams);
                report.put(KEY_COMMON_DATE_TIME, startTimeUtc);
                report.put(KEY_COMMON_EVENT_TYPE, subscribeEvent.getEventType());
                report.put(KEY_COMMON_RTC_STATUS, subscribeEvent);
                report.put(KEY_COMMON_SYSTEM_NAME, subscribeEvent.systemName);
                report.put(KEY_COMMON_ERROR_CODE, 0);

                subscribeAudioEventMap.put(clientId, subscribeEvent);

                reportLog(report);

                // 订阅记录当前时间
                SubscribeStartTimeEvent subscribeStartTimeEvent = new SubscribeStartTimeEvent();
                subscribeStartTimeEvent.startTime = startTime;
                eventCache.put(SubscribeStartTimeEvent.EVENT_TYPE + "_" + clientId + "_" + 3, subscribeStartTimeEvent);

                // Already on the report thread, so this runs inline; it caches nothing once the
                // first voice report of the session has been sent.
                startSubscriptionVoiceTimeEvent(startTime);
            }
        });
    }

    /**
     * Only the first subscription of a client is reported and timed. A later call, for example
     * when switching between big and small video, only updates the stored mediaType, so the
     * unsubscribe reports the latest stream kind while keeping the original start time.
     */
    public void subscribeVideoEvent(final int clientId, final ConstVideoMeeting.StreamState streamState) {
        final long startTime = SystemClock.elapsedRealtime();
        final long startTimeUtc = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                SubscribeEvent subscribeEventOld = subscribeVideoEventMap.get(clientId);
                if (subscribeEventOld != null) {
                    LogUtil.d(TAG, "subscribeVideoEvent: clientId:" + clientId + " streamState:" + streamState.getValue() + " 已经订阅过了");
                    subscribeEventOld.mediaType = streamStateMapping(streamState);
                } else {
                    SubscribeEvent subscribeEvent = new SubscribeEvent();
                    subscribeEvent.peerId = getUserIdByClientId(clientId);
                    subscribeEvent.clientId = clientId + "";
                    subscribeEvent.mediaType = streamStateMapping(streamState);
                    Map<String, Object> report = new HashMap<>(commonParams);
                    report.put(KEY_COMMON_DATE_TIME, startTimeUtc);
                    report.put(KEY_COMMON_EVENT_TYPE, subscribeEvent.getEventType());
                    report.put(KEY_COMMON_RTC_STATUS, subscribeEvent);
                    report.put(KEY_COMMON_SYSTEM_NAME, subscribeEvent.systemName);
                    report.put(KEY_COMMON_ERROR_CODE, 0);
                    // unsubscribeVideo and reportUnsubscribeList remove this entry.
                    subscribeVideoEventMap.put(clientId, subscribeEvent);
                    reportLog(report);

                    // 订阅记录当前时间
                    SubscribeStartTimeEvent subscribeStartTimeEvent = new SubscribeStartTimeEvent();
                    subscribeStartTimeEvent.startTime = startTime;
                    eventCache.put(SubscribeStartTimeEvent.EVENT_TYPE + "_" + clientId, subscribeStartTimeEvent);

                    startSubscriptionPlotTimeEvent(clientId, startTime);
                }
            }
        });
    }

    /**
     * Caches one pending event per client; a repeated call replaces the start time before
     * endSubscriptionPlotTimeEvent reports it.
     */
    public void startSubscriptionPlotTimeEvent(final int clientId, final long startTime) {
        post(new Runnable() {
            @Override
            public void run() {
                // clientId 是视频内部的id，userId才是客户自己的id
                SubscriptionPlotTimeEvent subscriptionPlotTimeEvent = new SubscriptionPlotTimeEvent();
                subscriptionPlotTimeEvent.peerId = getUserIdByClientId(clientId);
                subscriptionPlotTimeEvent.startTime = startTime;
                eventCache.put(subscriptionPlotTimeEvent.getEventType() + "_" + clientId, subscriptionPlotTimeEvent);
            }
        });
    }


    /**
     * Reports at most once per start, because the entry is removed; calls with no pending entry do
     * nothing.
     */
    public void endSubscriptionPlotTimeEvent(final int clientId) {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        final long currentTimeMillis = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                Object obj = eventCache.get(SubscriptionPlotTimeEvent.EVENT_TYPE + "_" + clientId);
                if (obj instanceof SubscriptionPlotTimeEvent) {
                    SubscriptionPlotTimeEvent subscriptionPlotTimeEvent = (SubscriptionPlotTimeEvent) obj;
                    eventCache.remove(SubscriptionPlotTimeEvent.EVENT_TYPE + "_" + clientId);
                    Map<String, Object> report = new HashMap<>(commonParams);
                    report.put(KEY_COMMON_DATE_TIME, currentTimeMillis);
                    report.put(KEY_COMMON_EVENT_TYPE, subscriptionPlotTimeEvent.getEventType());
                    report.put(KEY_COMMON_RTC_STATUS, subscriptionPlotTimeEvent);
                    report.put(KEY_COMMON_SYSTEM_NAME, subscriptionPlotTimeEvent.systemName);
                    report.put(KEY_COMMON_ERROR_CODE, 0);
                    report.put(KEY_COMMON_ELAPSE_TIME, elapsedRealtime - subscriptionPlotTimeEvent.startTime);
                    reportLog(report);

                }
            }
        });
    }

    /**
     * The flag check on the caller's thread avoids posting once the session's voice report has
     * gone out. The task reads videoMeetingParam, so startJoinRoom must have run first.
     */
    public void startSubscriptionVoiceTimeEvent(final long startTime) {
        if (!flagAudioLogFirstReport) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                SubscriptionVoiceTimeEvent subscriptionVoiceTimeEvent = new SubscriptionVoiceTimeEvent();
                subscriptionVoiceTimeEvent.peerId = videoMeetingParam.userRoomId;
                subscriptionVoiceTimeEvent.startTime = startTime;
                eventCache.put(subscriptionVoiceTimeEvent.getEventType(), subscriptionVoiceTimeEvent);
            }
        });
    }

    /**
     * The flag is checked twice: the outer check avoids posting at all, and the inner one lets
     * only the first of several queued tasks report. The flag is cleared even when no start event
     * is cached, so an early call suppresses voice reports until enableLogReport runs again.
     */
    public void endSubscriptionVoiceTimeEvent() {
        if (!flagAudioLogFirstReport) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        post(new Runnable() {
            @Override
            public void run() {
                if (!flagAudioLogFirstReport) {
                    return;
                }
                flagAudioLogFirstReport = false;
                Object obj = eventCache.get(SubscriptionVoiceTimeEvent.EVENT_TYPE);
                if (obj instanceof SubscriptionVoiceTimeEvent) {
                    SubscriptionVoiceTimeEvent subscriptionVoiceTimeEvent = (SubscriptionVoiceTimeEvent) obj;
                    eventCache.remove(SubscriptionVoiceTimeEvent.EVENT_TYPE);
                    Map<String, Object> report = new HashMap<>(commonParams);
                    report.put(KEY_COMMON_DATE_TIME, currentTimeMillis);
                    report.put(KEY_COMMON_ELAPSE_TIME, elapsedRealtime - subscriptionVoiceTimeEvent.startTime);
                    report.put(KEY_COMMON_EVENT_TYPE, subscriptionVoiceTimeEvent.getEventType());
                    report.put(KEY_COMMON_RTC_STATUS, subscriptionVoiceTimeEvent);
                    report.put(KEY_COMMON_SYSTEM_NAME, subscriptionVoiceTimeEvent.systemName);
                    report.put(KEY_COMMON_ERROR_CODE, 0);
                    reportLog(report);
                }
            }
        });
    }

    /**
     * The stats are parsed on the caller's thread, so invalid JSON is caught here and nothing is
     * posted; missing fields report as 0. There is no check that the client was subscribed, and
     * the client's entry in subscribeAudioEventMap is removed.
     */
    public void unsubscribeAudio(final int clientId, final String dataJson) {
        try {
            if (TextUtils.isEmpty(dataJson)) {
                LogUtil.d(TAG, "unsubscribeAudio dataJson is empty");
                return;
            }
            JSONObject jsonObject = new JSONObject(dataJson);
            int audioAverageDelay = jsonObject.optInt("audioAverageDelay", 0);
            int audioAverageMos = jsonObject.optInt("audioAverageMos", 0);
            int audioFrozenRate = jsonObject.optInt("audioFrozenRate", 0);
            int audioRenderFrozenRate = jsonObject.optInt("audioRenderFrozenRate", 0);
            post(new Runnable() {
                @Override
                public void run() {

                    Unsubscribe unsubscribe = new Unsubscribe();
                    unsubscribe.peerId = getUserIdByClientId(clientId);
                    // Always reported as media type 3.
                    unsubscribe.mediaType = streamStateMapping(ConstVideoMeeting.StreamState.BAV_SUB_STREAM_AUDIO);
                    unsubscribe.audioAverageDelay = audioAverageDelay;
                    unsubscribe.audioAverageMos = audioAverageMos;
                    unsubscribe.audioFrozenRate = audioFrozenRate;
                    unsubscribe.audioRenderFrozenRate = audioRenderFrozenRate;
                    unsubscribe.reason = ERTCUnsubscribeReason.ERTCUnsubscribeReasonUser.ordinal();
                    subscribeAudioEventMap.remove(clientId);

                    // Same key that subscribeAudioEvent writes; without it, totalTime stays 0.
                    String cacheKey = SubscribeStartTimeEvent.EVENT_TYPE + "_" + clientId + "_" + 3;
                    Object eventObject = eventCache.get(cacheKey);
                    if (eventObject instanceof SubscribeStartTimeEvent) {
                        SubscribeStartTimeEvent subscribeStartTimeEvent = (SubscribeStartTimeEvent) eventObject;
                        unsubscribe.totalTime = SystemClock.elapsedRealtime() - subscribeStartTimeEvent.startTime;
                        eventCache.remove(cacheKey);
                    }
                    Map<String, Object> report = new HashMap<>(commonParams);
                    report.put(KEY_COMMON_DATE_TIME, System.currentTimeMillis());
                    report.put(KEY_COMMON_EVENT_TYPE, unsubscribe.getEventType());
                    report.put(KEY_COMMON_RTC_STATUS, unsubscribe);
                    report.put(KEY_COMMON_SYSTEM_NAME, unsubscribe.systemName);
                    report.put(KEY_COMMON_ERROR_CODE, 0);
                    reportLog(report);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no JSON supplied, the per-client summary is queried natively on the caller's thread. A
     * failed query returns "{}", which goes on and reports zeros. Only clients in
     * subscribeVideoEventMap are reported, and currentTime taken here is the end point for the
     * render-lag calculation.
     */
    public void unsubscribeVideo(final int clientId, String dataJson) {
        String finalDataJson = TextUtils.isEmpty(dataJson) ? getTransApiInfo(clientId) : dataJson;
        if (TextUtils.isEmpty(finalDataJson)) {
            LogUtil.d(TAG, "unsubscribeVideo dataJson is empty");
            return;
        }
        final long currentTime = SystemClock.elapsedRealtime();
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    SubscribeEvent subscribeEvent = subscribeVideoEventMap.get(clientId);
                    if (subscribeEvent == null) {
                        LogUtil.e(TAG, "unsubscribeVideo clientId:" + clientId + " 没有订阅过");
                    } else {
                        subscribeVideoEventMap.remove(clientId);
                        // Parsed on the report thread; invalid JSON is caught below after the
                        // subscription has already been removed from the map.
                        JSONObject jsonObject = new JSONObject(finalDataJson);
                        int videoRenderFrozenRate = jsonObject.optInt("videoRenderFrozenRate", 0);
                        int videoFrozenRate = jsonObject.optInt("videoFrozenRate", 0);
                        int videoAverageDelay = jsonObject.optInt("videoAverageDelay", 0);

                        Unsubscribe unsubscribe = new Unsubscribe();
                        unsubscribe.peerId = getUserIdByClientId(clientId);
                        // Taken from the stored subscribe event, so it reflects the last stream
                        // kind set by subscribeVideoEvent.
                        unsubscribe.mediaType = subscribeEvent.mediaType;
                        unsubscribe.videoRenderFrozenRate = videoRenderFrozenRate;
                        unsubscribe.videoFrozenRate = videoFrozenRate;
                        unsubscribe.videoAverageDelay = videoAverageDelay;
                        unsubscribe.reason = ERTCUnsubscribeReason.ERTCUnsubscribeReasonUser.ordinal();

                        String cacheKey = SubscribeStartTimeEvent.EVENT_TYPE + "_" + clientId;
                        Object eventObject = eventCache.get(cacheKey);
                        if (eventObject instanceof SubscribeStartTimeEvent) {
                            SubscribeStartTimeEvent subscribeStartTimeEvent = (SubscribeStartTimeEvent) eventObject;
                            unsubscribe.totalTime = SystemClock.elapsedRealtime() - subscribeStartTimeEvent.startTime;
                            eventCache.remove(cacheKey);
                        } else {
                            unsubscribe.totalTime = 0;
                        }
                        Map<String, Object> report = new HashMap<>(commonParams);
                        report.put(KEY_COMMON_DATE_TIME, System.currentTimeMillis());
                        report.put(KEY_COMMON_EVENT_TYPE, unsubscribe.getEventType());
                        report.put(KEY_COMMON_RTC_STATUS, unsubscribe);
                        report.put(KEY_COMMON_SYSTEM_NAME, unsubscribe.systemName);
                        reportLog(report);

                        reportRenderInfo(clientId, unsubscribe.peerId, unsubscribe.mediaType, unsubscribe.totalTime, currentTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gaps are added only for a client that already has a lag sum, so a client with no gap over
     * the threshold reports 0. For example, a sum of 1200, a last display at 50000 and currentTime
     * 50900 add 900 to make 2100; with totalTime 10000 the rate is 2100*100/10000 = 21. Both
     * per-client maps are cleared, so a later subscription starts from zero.
     */
    public void reportRenderInfo(final int clientId, final String peerId, final int mediaType, long totalTime, final long currentTime) {
        post(new Runnable() {
            @Override
            public void run() {
                RenderInfo renderInfo = new RenderInfo();
                renderInfo.peerId = peerId;
                renderInfo.mediaType = mediaType;
                // A totalTime of 0 or less, for example when there was no cached subscribe start,
                // skips the division and leaves the rate at 0.
                if (totalTime > 0) {
                    long lagTime = 0;
                    Long lastOnDisplayTime = clientIdTimeMap.get(clientId);
                    if (lastOnDisplayTime != null && (currentTime - lastOnDisplayTime) > LAG_TIME_THRESHOLD) {
                        // 两次回调之间的大于一定的阈值，才认为是卡顿
                        lagTime = currentTime - lastOnDisplayTime;
                    }
                    Long lagTimeSum = lagTimeMap.get(clientId);
                    if (lagTimeSum != null) {
                        lagTimeSum = lagTimeSum + lagTime;
                        renderInfo.videoRenderFrozenRate = (int) ((lagTimeSum * 100) / totalTime);
                    }
                }
                lagTimeMap.remove(clientId);
                clientIdTimeMap.remove(clientId);
                Map<String, Object> report = new HashMap<>(commonParams);
                report.put(KEY_COMMON_DATE_TIME, System.currentTimeMillis());
                report.put(KEY_COMMON_EVENT_TYPE, renderInfo.getEventType());
                report.put(KEY_COMMON_RTC_STATUS, renderInfo);
                report.put(KEY_COMMON_SYSTEM_NAME, renderInfo.systemName);
                report.put(KEY_COMMON_ERROR_CODE, 0);
                reportLog(report);
            }
        });
    }

    /**
     * A later join with the same native id replaces the stored user id.
     */
    public synchronized void onJoinRoom(BavClientJoinInfo bavClientJoinInfo) {
        clientIdUserIdMap.put(bavClientJoinInfo.m_uClientId, StringUtils.bytes2String(bavClientJoinInfo.m_sCustomId));
    }

    /**
     * Returns null for a client id that onJoinRoom never recorded; reports then carry a null
     * peerId.
     */
    public synchronized String getUserIdByClientId(int clientId) {
        return clientIdUserIdMap.get(clientId);
    }

    /**
     * Shallow copy: nested values stay JSONObject or JSONArray. It returns null only when reading
     * a key throws.
     */
    public Map<String, Object> jsonToMap(JSONObject jsonObject) {
        try {
            Map<String, Object> map = new HashMap<>();
            Iterator<String> jsonIt = jsonObject.keys();
            while (jsonIt.hasNext()) {
                String key = jsonIt.next();
                map.put(key, jsonObject.get(key));
            }
            return map;
        } catch (JSONException e) {
            LogUtil.e(TAG, "jsonToMap: " + e.getMessage());
        }
        return null;
    }

    /**
     * getJSONObject throws on an element that is not an object; the catch then ends the loop, so
     * the elements after it are not reported.
     */
    public void reportStsDcLog(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    reportStsDcLog(jsonObject);
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "reportStsDcLog: " + e.getMessage());
        }
    }

    /**
     * Runs on the caller's thread and sends the map as it is, with no commonParams merged in.
     */
    public void reportStsDcLog(JSONObject jsonObject) {
        Map<String, Object> map = jsonToMap(jsonObject);
        if (map != null) {
            reportLog(map);
        }
    }

    /**
     * The time is taken on the caller's thread, so queue delay does not widen the gaps. For
     * example, displays at 1000, 1040 and 1800 add 760 to the client's lag sum and ignore the 40
     * ms gap.
     */
    @Override
    public void onDisplay(int clientId, int mediaType) {

        final long currentTime = SystemClock.elapsedRealtime();
        post(new Runnable() {
            @Override
            public void run() {
                Long lastCallbackTime = clientIdTimeMap.get(clientId);
                if (lastCallbackTime != null) {
                    if ((currentTime - lastCallbackTime) > LAG_TIME_THRESHOLD) {
                        Long lagTime = lagTimeMap.get(clientId);
                        if (lagTime == null) {
                            lagTime = 0L;
                        }
                        lagTime = lagTime + (currentTime - lastCallbackTime);
                        lagTimeMap.put(clientId, lagTime);
                    }
                }
                clientIdTimeMap.put(clientId, currentTime);
            }

        });
    }

    /**
     * Big video 1, small video 2, audio 3, screen share 4, anything else 0; a null state throws
     * inside the switch.
     */
    public static int streamStateMapping( ConstVideoMeeting.StreamState streamState) {
        int out = 0;
        switch (streamState) {
            case BAV_SUB_STREAM_BIG_VIDEO:
                out = 1;
                break;
            case BAV_SUB_STREAM_MIN_VIDEO:
                out = 2;
                break;
            case BAV_SUB_STREAM_AUDIO:
                out = 3;
                break;
            case BAV_SUB_STREAM_SHARE_VEDIO:
                out = 4;
                break;
        }
        return out;
    }

    /**
     * The same 1 to 4 codes as streamStateMapping, chosen by comparing the raw integer with each
     * state's value; unknown values give 0.
     */
    public static int streamTypeMappingBav(int playType) {
        int out = 0;
        if (playType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue()) {
            out = 1;
        } else if (playType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_MIN_VIDEO.getValue()) {
            out = 2;
        } else if (playType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_AUDIO.getValue()) {
            out = 3;
        } else if (playType == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
            out = 4;
        }
        return out;
    }

    /**
     * The ordinal is passed to the native TransApi as the request type, so the order of the
     * constants must stay as it is.
     */
    public enum BAVTransType {
        BAV_TRANS_SUBSCRIBE,
        BAV_TRANS_GETSUMMARY,
        BAV_TRANS_GETALLSUBREMOTE
    }

    /**
     * Sends {"clientId":n,"type":1} as a NUL-terminated string. On success with a positive length,
     * the native side writes a buffer address into pointer, which is copied to a Java string and
     * then released with ez_free_bav_TransBuf. Any other result, or an exception, returns "{}".
     */
    public String getTransApiInfo(int clientId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId", clientId);
            jsonObject.put("type", 1);

            // The extra byte holds the terminator; the request has only ASCII characters, so its
            // character count equals its byte count.
            Pointer inPointer = new Memory(jsonObject.toString().length() + 1);
            inPointer.setString(0, jsonObject.toString());

            Pointer pointer = new Memory(Native.getNativeSize(Pointer.class));
            IntByReference intByReference = new IntByReference(0);
            int ret = JNAApi.sJNAApi.ez_get_bav_TransApi(ezVideoMeeting.mNative, BAVTransType.BAV_TRANS_GETSUMMARY.ordinal(), inPointer, pointer, intByReference);
            if (ret == 0) {
                if (intByReference.getValue() > 0) {
                    // The string has to be copied before the buffer is freed on the next line.
                    Pointer pointer1 = pointer.getPointer(0);
                    String str = pointer1.getString(0);
                    JNAApi.sJNAApi.ez_free_bav_TransBuf(ezVideoMeeting.mNative, pointer.getPointer(0));
                    return str;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * Same exchange as getTransApiInfo with the all-subscribed-streams request and no input; its
     * {"code":..,"list":[...]} result feeds reportUnsubscribeList.
     */
    public String getTransApiInfoWhenExitRoom() {
        try {
            Pointer pointer = new Memory(Native.getNativeSize(Pointer.class));
            IntByReference intByReference = new IntByReference(0);
            int ret = JNAApi.sJNAApi.ez_get_bav_TransApi(ezVideoMeeting.mNative, BAVTransType.BAV_TRANS_GETALLSUBREMOTE.ordinal(), null, pointer, intByReference);
            if (ret == 0) {
                if (intByReference.getValue() > 0) {
                    Pointer pointer1 = pointer.getPointer(0);
                    String str = pointer1.getString(0);
                    JNAApi.sJNAApi.ez_free_bav_TransBuf(ezVideoMeeting.mNative, pointer.getPointer(0));
                    return str;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * Converts a publish play type to the shared 1 to 4 media codes: 1 to 1, 2 to 3, 7 to 4 and 11
     * to 2, with every other value giving 0, which also becomes part of the eventCache keys.
     */
    public static int streamTypeMapping(int playType) {
        int out = 0;
        switch (playType) {
            case 1:
                out = 1;
                break;
            case 2:
                out = 3;
                break;
            case 7:
                out = 4;
                break;
            case 11:
                out = 2;
                break;
        }
        return out;
    }

}

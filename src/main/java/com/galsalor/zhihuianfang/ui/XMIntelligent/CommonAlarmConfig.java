/*
 * Holds one device alarm configuration, named at construction, and converts it to and from JSON
 * for IConfigBase. onParse reads a reply into the fields, the getters and setters let callers
 * change them, and getSendMsg writes them back in the same shape. That shape is a Name plus an
 * object under the same key holding Enable, Level, Region, optional PIR values and an EventHandler
 * object. Parse first, since getSendMsg writes every EventHandler field and unparsed fields carry
 * Java defaults. The snapshot and record flags keep their masks in step through DevSDK.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent;

import com.lib.DevSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonAlarmConfig implements IConfigBase {

    /**
     * Alarm name such as "Detect.MotionDetect"; getKey turns it into the JSON key, and it also
     * selects the motion-detect special cases in both directions.
     */
    private final String mName;
    /**
     * Held only for callers; nothing in this class reads it.
     */
    private int state;

    public CommonAlarmConfig(String name) {
        mName = name;
    }

    public boolean ismMessageEnable() {
        return mMessageEnable;
    }

    public void setmMessageEnable(boolean mMessageEnable) {
        this.mMessageEnable = mMessageEnable;
    }

    public boolean ismSnapEnable() {
        return mSnapEnable;
    }

    public void setmSnapEnable(boolean mSnapEnable) {
        this.mSnapEnable = mSnapEnable;
        // The snapshot mask is rebuilt through DevSDK.SetSelectHex from its current value,
        // position 0 and the new flag, so the flag and the mask sent by getSendMsg change
        // together.
        mSnapShotMask=DevSDK.SetSelectHex(mSnapShotMask,0,mSnapEnable);
    }

    public boolean ismRecordEnable() {
        return mRecordEnable;
    }

    public void setmRecordEnable(boolean mRecordEnable) {
        this.mRecordEnable = mRecordEnable;
        // Same pairing as for snapshots: the record mask follows the record flag through
        // DevSDK.SetSelectHex at position 0.
        mRecordMask =DevSDK.SetSelectHex(mRecordMask,0,mRecordEnable);

    }

    public boolean getEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    /**
     * Returns the stored array itself, so changes made to it appear in the next getSendMsg.
     */
    public JSONArray getRegion() {
        return mRegion;
    }

    public void setRegion(JSONArray region) {
        this.mRegion = region;
    }

    public boolean isVoiceEnable() {
        return mVoiceEnable;
    }

    public void setVoiceEnable(boolean voiceEnable) {
        mVoiceEnable = voiceEnable;
    }

    //声音报警使能
    private boolean mVoiceEnable;

    private static final String NAME = "Name";
    private static final String ENABLE = "Enable";
    private static final String LEVEL = "Level";
    private static final String EVENT_LATCH = "EventLatch";
    private static final String REGION = "Region";
    private static final String MATRIX_ENABLE = "MatrixEnable";
    private static final String MATRIX_MASK = "MatrixMask";
    private static final String ALARM_OUT_ENABLE = "AlarmOutEnable";
    private static final String ALARM_OUT_LATCH = "AlarmOutLatch";
    private static final String ALARM_OUT_MASK = "AlarmOutMask";
    //PTZ报警联动
    private static final String PTZ_ENABLE = "PtzEnable";
    private static final String PTZ_LINK = "PtzLink";
    //录像报警联动
    private static final String RECORD_ENABLE = "RecordEnable";
    private static final String RECORD_LATCH = "RecordLatch";
    private static final String RECORD_MASK = "RecordMask";
    //报警抓拍联动
    private static final String SNAP_ENABLE = "SnapEnable";

    private static final String SNAP_SHOT_MASK = "SnapShotMask";
    //其他报警联动
    private static final String BEEP_ENABLE = "BeepEnable";
    private static final String LOG_ENABLE = "LogEnable";
    private static final String TOUR_ENABLE = "TourEnable";

    private static final String TOUR_MASK = "TourMask";
    private static final String TIP_ENABLE = "TipEnable";
    //提示信息
    private static final String MESSAGE_ENABLE = "MessageEnable";

    private static final String SHOW_INFO = "ShowInfo";

    private static final String SHOW_INFO_MASK = "ShowInfoMask";
    //邮件报警联动
    private static final String MAIL_ENABLE = "MailEnable";

    //FTP报警联动
    private static final String FTP_ENABLE = "FTPEnable";

    //报警信息上传
    private static final String MSG_TO_NET_ENABLE = "MsgtoNetEnable";
    //彩信报警联动
    private static final String MMS_ENABLE = "MMSEnable";
    private static final String SHORTMSG_ENABLE = "ShortMsgEnable";
    private static final String MULTIMEDIAMSG_ENABLE = "MultimediaMsgEnable";

    //语音播放间隔
    private static final String VOICE_TIP_INTERVAL = "VoiceTipInterval";

    //语音类型
    private static final String VOICE_TYPE = "VoiceType";
    private static final String VOICE_ENABLE = "VoiceEnable";

    private static final String ALARM_INFO = "AlarmInfo";

    private static final String TIME_SECTION = "TimeSection";
    public static final String EVENTHANDLER = "EventHandler";

    //去抖动时间
    private static final String DEJITTER = "Dejtter";

    //互动监控
    private static final String PIR_TIME_SECTION = "PIRTimeSection";
    private static final String PIR_SENSITIVE = "PIRSensitive";
    private static final String PIR_CHECKTIME = "PIRCheckTime";

    /**
     * -1 means the value was never received; getSendMsg then leaves the key out, so these values
     * are only sent back when the device reported them.
     */
    private int mPIRCheckTime = -1;
    private int mPIRSensitive = -1;
    /**
     * null plays the same role for the PIR time section.
     */
    private JSONObject mPIRTimeSection = null;

    /**
     * The fields below mirror the JSON keys one to one; masks and alarm info stay strings, and
     * region, PTZ link and time section stay raw JSON arrays, so they go back exactly as parsed.
     */
    private boolean mEnable;
    private int mLevel;
    private int mEventLatch;
    private JSONArray mRegion;

    private boolean mMatrixEnable;
    private String mMatrixMask;
    private boolean mAlarmOutEnable;
    private int mAlarmOutLatch;
    private String mAlarmOutMask;

    private boolean mPTzEnable;
    private JSONArray mPTzLink;

    private boolean mRecordEnable;
    private int mRecordLatch;
    private String mRecordMask;

    private boolean mSnapEnable;
    private String mSnapShotMask;

    private boolean mBeepEnable;
    private boolean mLogEnable;
    private boolean mTourEnable;
    private String mTourMask;
    private boolean mTipEnable;

    private boolean mMessageEnable;
    private boolean mShowInfo;
    private String mShowInfoMask;
    private boolean mMailEnable;
    private boolean mFTPEnable;

    private boolean mMsgtoNetEnable;
    private boolean mMMSEnable;
    private boolean mShortMsgEnable;
    private boolean mMultimediaMsgEnable;
    /**
     * -1, set by onParse when VoiceType is absent, keeps the key out of getSendMsg; the field
     * starts at 0, so VoiceType 0 is sent if nothing was parsed.
     */
    private int mVoiceType;
    private int mDejitter;

    private String mAlarmInfo;
    private JSONArray mTimeSection;
    /**
     * Read and written under VoiceTipInterval as a boolean.
     */
    private boolean mVoiceInterVal;
    @Override
    public String getSendMsg() {
        JSONObject json = new JSONObject();
        try {
            // The Name value and the content key are both getKey(mName), e.g.
            // "Detect.MotionDetect.[0]".
            json.put(NAME, getKey(mName));
            JSONObject contentJson = new JSONObject();
            contentJson.put(ENABLE, mEnable);
            contentJson.put(LEVEL, mLevel);
            // Android's JSONObject.put removes a key whose value is null, so a region, mask or
            // array that onParse never set is left out rather than sent as null.
            contentJson.put(REGION, mRegion);
            if(mPIRCheckTime!= -1){
                contentJson.put(PIR_CHECKTIME, mPIRCheckTime);
            }
            if(mPIRSensitive!= -1){
                contentJson.put(PIR_SENSITIVE, mPIRSensitive);
            }
            if(mPIRTimeSection!= null){
                contentJson.put(PIR_TIME_SECTION, mPIRTimeSection);
            }
            JSONObject eventHandlerJson = new JSONObject();
            eventHandlerJson.put(ALARM_INFO, mAlarmInfo);
            eventHandlerJson.put(ALARM_OUT_ENABLE, mAlarmOutEnable);
            eventHandlerJson.put(ALARM_OUT_LATCH, mAlarmOutLatch);
            eventHandlerJson.put(ALARM_OUT_MASK, mAlarmOutMask);
            eventHandlerJson.put(BEEP_ENABLE, mBeepEnable);
            eventHandlerJson.put(EVENT_LATCH, mEventLatch);
            eventHandlerJson.put(FTP_ENABLE, mFTPEnable);
            eventHandlerJson.put(LOG_ENABLE, mLogEnable);
            eventHandlerJson.put(MAIL_ENABLE, mMailEnable);
            eventHandlerJson.put(MATRIX_ENABLE, mMatrixEnable);
            eventHandlerJson.put(MATRIX_MASK, mMatrixMask);
            eventHandlerJson.put(MESSAGE_ENABLE, mMessageEnable);
            eventHandlerJson.put(MSG_TO_NET_ENABLE, mMsgtoNetEnable);
            eventHandlerJson.put(MULTIMEDIAMSG_ENABLE, mMultimediaMsgEnable);
            eventHandlerJson.put(PTZ_ENABLE, mPTzEnable);
            eventHandlerJson.put(PTZ_LINK, mPTzLink);
            eventHandlerJson.put(RECORD_ENABLE, mRecordEnable);
            eventHandlerJson.put(RECORD_LATCH, mRecordLatch);
            eventHandlerJson.put(RECORD_MASK, mRecordMask);
            eventHandlerJson.put(SHORTMSG_ENABLE, mShortMsgEnable);
            eventHandlerJson.put(SHOW_INFO, mShowInfo);
            eventHandlerJson.put(SHOW_INFO_MASK, mShowInfoMask);
            eventHandlerJson.put(SNAP_ENABLE, mSnapEnable);
            eventHandlerJson.put(SNAP_SHOT_MASK, mSnapShotMask);
            eventHandlerJson.put(TIME_SECTION, mTimeSection);
            eventHandlerJson.put(TIP_ENABLE, mTipEnable);
            eventHandlerJson.put(TOUR_ENABLE, mTourEnable);
            eventHandlerJson.put(TOUR_MASK, mTourMask);
            eventHandlerJson.put(VOICE_ENABLE, mVoiceEnable);
            // Motion detection omits the voice interval, MMS and dejitter keys; every other name
            // sends them even if onParse never found them, as false, false and 0.
            if(!("Detect.MotionDetect".equals(mName))){
                eventHandlerJson.put(VOICE_TIP_INTERVAL, mVoiceInterVal);
                eventHandlerJson.put(MMS_ENABLE, mMMSEnable);
                eventHandlerJson.put(DEJITTER, mDejitter);
            }
            if(mVoiceType != -1){
                eventHandlerJson.put(VOICE_TYPE, mVoiceType);
            }
            contentJson.put(EVENTHANDLER, eventHandlerJson);
            json.put(getKey(mName), contentJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public boolean onParse(String jsonData) {
        JSONObject json = null;
        try {
            // The motion-detect reply arrives as the bare content object, so it is wrapped under
            // the key to match other replies, e.g. {"Detect.MotionDetect.[0]": reply}.
            if("Detect.MotionDetect".equals(mName)){
                jsonData = "{\""+getKey(mName)+"\":"+jsonData+"}";
            }
            json = new JSONObject(jsonData);
            // Missing or non-object content makes the parse return false with no fields changed.
            json = json.optJSONObject(getKey(mName));
            if(json == null){
                return false;
            }
            // Each top-level key is optional and only overwrites its field when present; a JSON
            // null Level is stored as -1.
            if(json.has(LEVEL)){
                if(json.isNull(LEVEL)){
                    mLevel = -1;
                }else{
                    mLevel = json.getInt(LEVEL);
                }
            }
            if(json.has(REGION)){
                mRegion = json.getJSONArray(REGION);
            }
            if(json.has(ENABLE)){
                mEnable = json.getBoolean(ENABLE);
            }
            if(json.has(PIR_CHECKTIME)){
                mPIRCheckTime = json.getInt(PIR_CHECKTIME);
            }
            if(json.has(PIR_SENSITIVE)){
                mPIRSensitive = json.getInt(PIR_SENSITIVE);
            }
            if(json.has(PIR_TIME_SECTION)){
                mPIRTimeSection = json.getJSONObject(PIR_TIME_SECTION);
            }
            // Inside EventHandler every key up to VoiceEnable is required; a missing one throws,
            // and the fields assigned before it keep their new values while the method returns
            // false, leaving a mix of old and new settings.
            if(json.has(EVENTHANDLER)){
                JSONObject eventHandlerJson = json.optJSONObject(EVENTHANDLER);
                mAlarmInfo = eventHandlerJson.getString(ALARM_INFO);
                mAlarmOutEnable = eventHandlerJson.getBoolean(ALARM_OUT_ENABLE);
                mAlarmOutLatch = eventHandlerJson.getInt(ALARM_OUT_LATCH);
                mAlarmOutMask = eventHandlerJson.getString(ALARM_OUT_MASK);
                mBeepEnable = eventHandlerJson.getBoolean(BEEP_ENABLE);
                mEventLatch = eventHandlerJson.getInt(EVENT_LATCH);
                mFTPEnable = eventHandlerJson.getBoolean(FTP_ENABLE);
                mLogEnable = eventHandlerJson.getBoolean(LOG_ENABLE);
                mMailEnable = eventHandlerJson.getBoolean(MAIL_ENABLE);
                mMatrixEnable = eventHandlerJson.getBoolean(MATRIX_ENABLE);
                mMatrixMask = eventHandlerJson.getString(MATRIX_MASK);
                mMessageEnable = eventHandlerJson.getBoolean(MESSAGE_ENABLE);
                mMsgtoNetEnable = eventHandlerJson.getBoolean(MSG_TO_NET_ENABLE);
                mMultimediaMsgEnable = eventHandlerJson.getBoolean(MULTIMEDIAMSG_ENABLE);
                mPTzEnable = eventHandlerJson.getBoolean(PTZ_ENABLE);
                mPTzLink = eventHandlerJson.getJSONArray(PTZ_LINK);
                mRecordEnable = eventHandlerJson.getBoolean(RECORD_ENABLE);
                mRecordLatch = eventHandlerJson.getInt(RECORD_LATCH);
                mRecordMask = eventHandlerJson.getString(RECORD_MASK);
                mShortMsgEnable = eventHandlerJson.getBoolean(SHORTMSG_ENABLE);
                mShowInfo = eventHandlerJson.getBoolean(SHOW_INFO);
                mShowInfoMask = eventHandlerJson.getString(SHOW_INFO_MASK);
                mSnapEnable = eventHandlerJson.getBoolean(SNAP_ENABLE);
                mSnapShotMask = eventHandlerJson.getString(SNAP_SHOT_MASK);
                mTimeSection = eventHandlerJson.getJSONArray(TIME_SECTION);
                mTipEnable = eventHandlerJson.getBoolean(TIP_ENABLE);
                mTourEnable = eventHandlerJson.getBoolean(TOUR_ENABLE);
                mTourMask = eventHandlerJson.getString(TOUR_MASK);
                mVoiceEnable = eventHandlerJson.getBoolean(VOICE_ENABLE);
                // VoiceType is reset to -1 when absent, while MMSEnable, Dejtter and
                // VoiceTipInterval keep their previous values when absent.
                if(eventHandlerJson.has(VOICE_TYPE)){
                    mVoiceType = eventHandlerJson.getInt(VOICE_TYPE);
                }else{
                    mVoiceType = -1;
                }
                if(eventHandlerJson.has(MMS_ENABLE)){
                    mMMSEnable = eventHandlerJson.getBoolean(MMS_ENABLE);
                }
                if(eventHandlerJson.has(DEJITTER)){
                    mDejitter = eventHandlerJson.getInt(DEJITTER);
                }
                if(eventHandlerJson.has(VOICE_TIP_INTERVAL)){
                    mVoiceInterVal = eventHandlerJson.getBoolean(VOICE_TIP_INTERVAL);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // True means the content key was found and, if EventHandler was present, all its required
        // keys were read; a reply without EventHandler still succeeds and leaves those fields
        // unchanged.
        return true;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getKey(String key){
        // Appends ".[0]" to the name, so "Detect.MotionDetect" becomes "Detect.MotionDetect.[0]".
        return key + ".[0]";
    }
}

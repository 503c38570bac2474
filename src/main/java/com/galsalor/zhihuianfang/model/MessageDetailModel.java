/*
 * Holds the full detail of one alarm, read from JSON by Jackson, with each field bound through
 * @JsonProperty to a capitalised key. The top-level record carries the alarm's own data. It nests
 * separate objects for the terminal, device, sector, handling, evaluation, video source and video
 * check, each a static inner class with its own accessors. Every nested type implements
 * Serializable like the outer class, so a filled instance can be passed whole through Java
 * serialization. Primitive fields fall back to 0 when their key is missing, while boxed and object
 * fields stay null, so callers must check them for null.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class MessageDetailModel implements Serializable {
    /**
     * Kept as a String, so the value is stored as received and never parsed as a number.
     */
    @JsonProperty("AlarmId")
    private String alarmId;
    @JsonProperty("AlarmImage")
    private List<String> alarmImage; //图片list
    @JsonProperty("AlarmTime")
    private String alarmTime;      //报警时间
    /**
     * Boxed Boolean that stays null when IsEvaluation is absent, which is distinct from false; it
     * is read and written through getEvaluation and setEvaluation.
     */
    @JsonProperty("IsEvaluation")
    private Boolean isEvaluation;
    @JsonProperty("AlarmDetail")
    private String alarmDetail;

    /**
     * The nested records here and below are null whenever their key is missing from the JSON, so
     * code such as getTerminalInfo().getPhone() must check for null first.
     */
    @JsonProperty("TerminalInfo")
    private TerminalInfo terminalInfo;
    @JsonProperty("DeviceInfo")
    private DeviceInfo deviceInfo;
    @JsonProperty("SectorInfo")
    private SectorInfo sectorInfo;
    @JsonProperty("HandleInfo")
    private HandleInfo handleInfo;


    /**
     * Bound to the exact key VedioInfo, not to the field's spelling; the JSON must use that key
     * for the video source to be filled.
     */
    @JsonProperty("VedioInfo")
    private VideoInfo videoInfo;

    /**
     * Time window of a video check; MissingList nests more windows of this same type, so the
     * structure recurses as deep as the JSON goes. Its fields are public with no accessors and are
     * read directly.
     */
    public static class VideoCheckInfoModel implements Serializable {
        @JsonProperty("StartTime")
        public String StartTime;
        @JsonProperty("EndTime")
        public String EndTime;
        @JsonProperty("MissingList")
        public List<VideoCheckInfoModel> MissingList;
    }

    /**
     * Public field that Jackson sets directly and callers read without a getter; null when
     * VideoCheckInfo is absent.
     */
    @JsonProperty("VideoCheckInfo")
    public VideoCheckInfoModel VideoCheckInfo;


    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }


    public Boolean getEvaluation() {
        return isEvaluation;
    }

    public void setEvaluation(Boolean evaluation) {
        isEvaluation = evaluation;
    }

    /**
     * Address and channel of the video source; channelNumber is a primitive int, so a missing
     * ChannelNumber reads as 0 rather than null.
     */
    public static class VideoInfo implements Serializable {
        @JsonProperty("IPAddress")
        private String ipAddress;
        @JsonProperty("ChannelNumber")
        private int channelNumber;

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public int getChannelNumber() {
            return channelNumber;
        }

        public void setChannelNumber(int channelNumber) {
            this.channelNumber = channelNumber;
        }
    }

    /**
     * Handling state of the alarm; handleState is a Boolean and is null when HandleState is
     * absent, so a null check separates "not reported" from false.
     */
    public static class HandleInfo implements Serializable {
        @JsonProperty("HandleState")
        private Boolean handleState;
        @JsonProperty("HandlePeople")
        private String handlePeople;
        @JsonProperty("HandleContent")
        private String handleContent;
        @JsonProperty("HandleTime")
        private String handleTime;

        public Boolean getHandleState() {
            return handleState;
        }

        public void setHandleState(Boolean handleState) {
            this.handleState = handleState;
        }

        public String getHandlePeople() {
            return handlePeople;
        }

        public void setHandlePeople(String handlePeople) {
            this.handlePeople = handlePeople;
        }

        public String getHandleContent() {
            return handleContent;
        }

        public void setHandleContent(String handleContent) {
            this.handleContent = handleContent;
        }

        public String getHandleTime() {
            return handleTime;
        }

        public void setHandleTime(String handleTime) {
            this.handleTime = handleTime;
        }
    }

    @JsonProperty("EvaluationInfo")
    private EvaluationInfo evaluationInfo;

    /**
     * Evaluation record of the alarm. evaluationNumber is a primitive float and reads as 0 when
     * EvaluationNumber is missing, while evaluationState is a Boolean and stays null. The full and
     * thumbnail image lists come from separate keys and are filled independently, so nothing here
     * keeps their sizes or order in step.
     */
    public static class EvaluationInfo implements Serializable {
        @JsonProperty("EvaluationNumber")
        private float evaluationNumber;
        @JsonProperty("EvaluationState")
        private Boolean evaluationState;
        @JsonProperty("EvaluationContent")
        private String evaluationContent;
        @JsonProperty("EvaluationImage")
        private List<String> evaluationImage;
        @JsonProperty("EvaluationThumbnailImage")
        private List<String> evaluationThumbnailImage;
        @JsonProperty("EvaluationTime")
        private String evaluationTime;

        public Boolean getEvaluationState() {
            return evaluationState;
        }

        public void setEvaluationState(Boolean evaluationState) {
            this.evaluationState = evaluationState;
        }

        public float getEvaluationNumber() {
            return evaluationNumber;
        }

        public void setEvaluationNumber(float evaluationNumber) {
            this.evaluationNumber = evaluationNumber;
        }


        public String getEvaluationTime() {
            return evaluationTime;
        }

        public void setEvaluationTime(String evaluationTime) {
            this.evaluationTime = evaluationTime;
        }

        public String getEvaluationContent() {
            return evaluationContent;
        }

        public void setEvaluationContent(String evaluationContent) {
            this.evaluationContent = evaluationContent;
        }

        public List<String> getEvaluationImage() {
            return evaluationImage;
        }

        public void setEvaluationImage(List<String> evaluationImage) {
            this.evaluationImage = evaluationImage;
        }

        public List<String> getEvaluationThumbnailImage() {
            return evaluationThumbnailImage;
        }

        public void setEvaluationThumbnailImage(List<String> evaluationThumbnailImage) {
            this.evaluationThumbnailImage = evaluationThumbnailImage;
        }
    }

    public EvaluationInfo getEvaluationInfo() {
        return evaluationInfo;
    }

    public void setEvaluationInfo(EvaluationInfo evaluationInfo) {
        this.evaluationInfo = evaluationInfo;
    }

    public HandleInfo getHandleInfo() {
        return handleInfo;
    }

    public void setHandleInfo(HandleInfo handleInfo) {
        this.handleInfo = handleInfo;
    }

    public SectorInfo getSectorInfo() {
        return sectorInfo;
    }

    public void setSectorInfo(SectorInfo sectorInfo) {
        this.sectorInfo = sectorInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public TerminalInfo getTerminalInfo() {
        return terminalInfo;
    }

    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }

    /**
     * Primitive int, so a missing AlarmType leaves 0, which cannot be told apart from a real 0
     * sent in the JSON.
     */
    @JsonProperty("AlarmType")
    private int alarmType;
    @JsonProperty("Operationer")
    private String operationer;
    /**
     * Free-form String bound to AlgorithmResult; this model stores it as sent and does not parse
     * it.
     */
    @JsonProperty("AlgorithmResult")
    private String algorithmResult;

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getOperationer() {
        return operationer;
    }

    public void setOperationer(String operationer) {
        this.operationer = operationer;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this model; null when AlarmImage
     * was absent.
     */
    public List<String> getAlarmImage() {
        return alarmImage;
    }

    public void setAlarmImage(List<String> alarmImage) {
        this.alarmImage = alarmImage;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmDetail() {
        return alarmDetail;
    }

    public void setAlarmDetail(String alarmDetail) {
        this.alarmDetail = alarmDetail;
    }

    /**
     * Terminal the alarm came from. Lng and Lat are kept as Strings, so callers must parse them to
     * use them as numbers, while terminalId is an int and reads as 0 when missing. Phone, Phone2
     * and Phone3 are each bound to their own key and filled independently.
     */
    public static class TerminalInfo implements Serializable {
        @JsonProperty("Detail")
        private String detail;
        @JsonProperty("TerminalId")
        private int terminalId;
        @JsonProperty("TerminalName")
        private String terminalName;

        @JsonProperty("Phone")
        private String phone;     //电话号码

        @JsonProperty("Phone2")
        private String phone2;

        @JsonProperty("Phone3")
        private String phone3;
        @JsonProperty("Lng")
        private String lng;
        @JsonProperty("Lat")
        private String lat;//纬度

        public String getTerminalName() {
            return terminalName;
        }

        public void setTerminalName(String terminalName) {
            this.terminalName = terminalName;
        }


        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }


        public String getPhone2() {
            return phone2;
        }

        public void setPhone2(String phone2) {
            this.phone2 = phone2;
        }

        public String getPhone3() {
            return phone3;
        }

        public void setPhone3(String phone3) {
            this.phone3 = phone3;

        }

        public int getTerminalId() {
            return terminalId;
        }

        public void setTerminalId(int terminalId) {
            this.terminalId = terminalId;
        }
    }

    /**
     * Device that raised the alarm. The field, its key and its accessors all use the spelling
     * DevciceName, and deviceState is an Integer that stays null when DeviceState is absent.
     */
    public static class DeviceInfo implements Serializable {
        @JsonProperty("DevciceName")
        private String devciceName;
        @JsonProperty("DeviceNo")
        private String deviceNo;
        @JsonProperty("DeviceState")
        private Integer deviceState;

        public String getDevciceName() {
            return devciceName;
        }

        public void setDevciceName(String devciceName) {
            this.devciceName = devciceName;
        }

        public String getDeviceNo() {
            return deviceNo;
        }

        public void setDeviceNo(String deviceNo) {
            this.deviceNo = deviceNo;
        }

        public Integer getDeviceState() {
            return deviceState;
        }

        public void setDeviceState(Integer deviceState) {
            this.deviceState = deviceState;
        }
    }

    /**
     * Sector of the alarm; both fields are boxed, so a missing SectorNumber gives null rather than
     * 0.
     */
    public static class SectorInfo implements Serializable {
        @JsonProperty("SectorNumber")
        private Integer sectorNumber;
        @JsonProperty("SectorName")
        private String sectorName;

        public String getSectorName() {
            return sectorName;
        }

        public void setSectorName(String sectorName) {
            this.sectorName = sectorName;
        }

        public Integer getSectorNumber() {
            return sectorNumber;
        }

        public void setSectorNumber(Integer sectorNumber) {
            this.sectorNumber = sectorNumber;
        }
    }

    public String getAlgorithmResult() {
        return algorithmResult;
    }

    public void setAlgorithmResult(String algorithmResult) {
        this.algorithmResult = algorithmResult;
    }
}

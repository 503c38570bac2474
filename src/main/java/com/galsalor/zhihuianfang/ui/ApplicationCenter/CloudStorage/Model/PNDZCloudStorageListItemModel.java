/*
 * Holds the fields of one cloud storage list row as a plain bean with getters and setters.
 * Implementing Serializable lets the fragment put a model straight into an Intent extra, either
 * alone for the info screen or inside a one-element list for the buy screen. The fragment reads
 * only Status to choose between those two screens.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model;

import java.io.Serializable;

public class PNDZCloudStorageListItemModel implements Serializable {
    private String TerminalName;
    private String DeviceName;
    private String ChannelName;
    private String Snid;
    private String Ipaddress;
    private String DeviceNo;
    private String EndTime;
    /**
     * Per-row selection flag; its getter is named isIsselect, following the field name.
     */
    private boolean isselect;
    private int TerminalId;
    private int VideoId;
    private int ChannelNo;
    /**
     * The fragment treats 0 as the buy path and every other value as the info path.
     */
    private int Status;
    /**
     * Kept as a String, unlike the int ids above.
     */
    private String MealId;
    private String Detail;

    public int getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(int terminalId) {
        TerminalId = terminalId;
    }

    public int getVideoId() {
        return VideoId;
    }

    public void setVideoId(int videoId) {
        VideoId = videoId;
    }

    public int getChannelNo() {
        return ChannelNo;
    }

    public void setChannelNo(int channelNo) {
        ChannelNo = channelNo;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }





    public String getTerminalName() {
        return TerminalName;
    }

    public void setTerminalName(String terminalName) {
        TerminalName = terminalName;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public String getSnid() {
        return Snid;
    }

    public void setSnid(String snid) {
        Snid = snid;
    }

    public String getIpaddress() {
        return Ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        Ipaddress = ipaddress;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        DeviceNo = deviceNo;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getMealId() {
        return MealId;
    }

    public void setMealId(String mealId) {
        MealId = mealId;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }
}

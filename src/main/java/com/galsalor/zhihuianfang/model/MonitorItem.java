package com.galsalor.zhihuianfang.model;

import com.galsalor.zhihuianfang.ui.DeviceList.Model.PNDADModel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * One row of a terminal list: a terminal, an ad, or the placeholder of an empty list. State is
 * the list's tab type (arming, disarm, offline, stay, expired, online). It travels in Intent
 * extras and events, so it is Serializable. Two items are equal when all their values are, so a
 * terminal listed twice collapses into one row.
 */
public class MonitorItem implements Serializable {
    private int id;
    private String name;
    /**
     * The state text shown beside the name: service days, off time or end date.
     */
    private String time;
    private String address;
    private String deviceCount;
    private int state;
    private List<Integer> deviceIds;
    private String imageUrl;
    private boolean share;
    private List<String> sharePower;
    private boolean adData;
    /**
     * Index of the ad in the list screen's ad array.
     */
    private int adDataIndex;
    private PNDADModel adModel;
    private boolean emptyData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<Integer> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<Integer> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public List<String> getSharePower() {
        return sharePower;
    }

    public void setSharePower(List<String> sharePower) {
        this.sharePower = sharePower;
    }

    public boolean isAdData() {
        return adData;
    }

    public void setAdData(boolean adData) {
        this.adData = adData;
    }

    public int getAdDataIndex() {
        return adDataIndex;
    }

    public void setAdDataIndex(int adDataIndex) {
        this.adDataIndex = adDataIndex;
    }

    public PNDADModel getAdModel() {
        return adModel;
    }

    public void setAdModel(PNDADModel adModel) {
        this.adModel = adModel;
    }

    public boolean isEmptyData() {
        return emptyData;
    }

    public void setEmptyData(boolean emptyData) {
        this.emptyData = emptyData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MonitorItem that = (MonitorItem) o;
        return id == that.id && state == that.state && share == that.share && adData == that.adData
                && adDataIndex == that.adDataIndex && emptyData == that.emptyData
                && Objects.equals(name, that.name) && Objects.equals(time, that.time)
                && Objects.equals(address, that.address) && Objects.equals(deviceCount, that.deviceCount)
                && Objects.equals(deviceIds, that.deviceIds) && Objects.equals(imageUrl, that.imageUrl)
                && Objects.equals(sharePower, that.sharePower) && Objects.equals(adModel, that.adModel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, time, address, deviceCount, state, deviceIds, imageUrl, share,
                sharePower, adData, adDataIndex, adModel, emptyData);
    }
}

/*
 * Plain data holder for one device channel carrying three output groups, PGM1, PGM2 and Relay,
 * each with an int value, a name, a nullable duration and an int scene type. The methods only read
 * or write a single field, with no checks or conversion. Gson binds the duration fields to JSON
 * keys ending in Value, and matches every other field by its exact field name, including the
 * capital first letter.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Model;

import com.google.gson.annotations.SerializedName;

public class PNDZWirelessMultiInfoModel {

    /**
     * Primitive ints start at 0. The class has an implicit no-arg constructor, so Gson runs these
     * initializers, and keys missing from the JSON read back as 0.
     */
    private int DeviceChannelNo =0;

    private int PGM1 =0;
    private String PGM1Name;
    /**
     * Read and written under the key PGM1Value rather than the field name. It is a boxed Integer,
     * so a missing or null value stays null and callers must check before unboxing.
     */
    @SerializedName("PGM1Value")
    private Integer PGM1Duration;
    private int PGM1SceneType =0;

    private int PGM2 =0;
    private String PGM2Name;
    @SerializedName("PGM2Value")
    private Integer PGM2Duration;
    private int PGM2SceneType =0;

    private int Relay =0;
    private String RelayName;
    @SerializedName("RelayValue")
    private Integer RelayDuration;
    private int RelaySceneType =0;

    public int getDeviceChannelNo() {
        return DeviceChannelNo;
    }

    public void setDeviceChannelNo(int deviceChannelNo) {
        DeviceChannelNo = deviceChannelNo;
    }

    public int getPGM1() {
        return PGM1;
    }

    public void setPGM1(int PGM1) {
        this.PGM1 = PGM1;
    }

    public String getPGM1Name() {
        return PGM1Name;
    }

    public void setPGM1Name(String PGM1Name) {
        this.PGM1Name = PGM1Name;
    }

    public Integer getPGM1Duration() {
        return PGM1Duration;
    }

    public void setPGM1Duration(Integer PGM1Duration) {
        this.PGM1Duration = PGM1Duration;
    }

    public int getPGM1SceneType() {
        return PGM1SceneType;
    }

    public void setPGM1SceneType(int PGM1SceneType) {
        this.PGM1SceneType = PGM1SceneType;
    }

    public int getPGM2() {
        return PGM2;
    }

    public void setPGM2(int PGM2) {
        this.PGM2 = PGM2;
    }

    public String getPGM2Name() {
        return PGM2Name;
    }

    public void setPGM2Name(String PGM2Name) {
        this.PGM2Name = PGM2Name;
    }

    public Integer getPGM2Duration() {
        return PGM2Duration;
    }

    public void setPGM2Duration(Integer PGM2Duration) {
        this.PGM2Duration = PGM2Duration;
    }

    public int getPGM2SceneType() {
        return PGM2SceneType;
    }

    public void setPGM2SceneType(int PGM2SceneType) {
        this.PGM2SceneType = PGM2SceneType;
    }

    public int getRelay() {
        return Relay;
    }

    public void setRelay(int relay) {
        Relay = relay;
    }

    public String getRelayName() {
        return RelayName;
    }

    public void setRelayName(String relayName) {
        RelayName = relayName;
    }

    public Integer getRelayDuration() {
        return RelayDuration;
    }

    public void setRelayDuration(Integer relayDuration) {
        RelayDuration = relayDuration;
    }

    public int getRelaySceneType() {
        return RelaySceneType;
    }

    public void setRelaySceneType(int relaySceneType) {
        RelaySceneType = relaySceneType;
    }
}

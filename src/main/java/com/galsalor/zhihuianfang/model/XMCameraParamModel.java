/*
 * Holds camera settings exchanged as JSON: an IsCmd switch, five integers under the BuFangSong,
 * CheFangSong, DefendBuFangSong, OfflineSong and RestartSong keys, and the backlight and wide
 * dynamic settings. All fields except IsCmd are private and bound by annotation; IsCmd is public
 * and has no accessors. Nothing here checks ranges, so every value is stored exactly as given.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class XMCameraParamModel {

    //限制录像和上传视频码流,0:关闭，1:开启
    @JsonProperty("IsCmd")
    public int IsCmd ;
    /**
     * These five integers are stored and returned unchanged; this class gives them no meaning and
     * sets no default beyond 0.
     */
    @JsonProperty("BuFangSong")
    private int BuFangSong;
    @JsonProperty("CheFangSong")
    private int CheFangSong;
    @JsonProperty("DefendBuFangSong")
    private int DefendBuFangSong;
    @JsonProperty("OfflineSong")
    private int OfflineSong;
    @JsonProperty("RestartSong")
    private int RestartSong;


    //逆光补偿
    @JsonProperty("BacklightCompensation")
    private boolean backlightCompensation;
    //宽动态
    @JsonProperty("WideDynamicState")
    private boolean wideDynamicState;
    //宽动态强度
    @JsonProperty("WideDynamicValue")
    private int wideDynamicValue;

    public int getRestartSong() {
        return RestartSong;
    }

    public void setRestartSong(int restartSong) {
        RestartSong = restartSong;
    }

    public int getOfflineSong() {
        return OfflineSong;
    }

    public void setOfflineSong(int offlineSong) {
        OfflineSong = offlineSong;
    }

    public int getBuFangSong() {
        return BuFangSong;
    }

    public void setBuFangSong(int buFangSong) {
        BuFangSong = buFangSong;
    }

    public int getCheFangSong() {
        return CheFangSong;
    }

    public void setCheFangSong(int cheFangSong) {
        CheFangSong = cheFangSong;
    }

    public int getDefendBuFangSong() {
        return DefendBuFangSong;
    }

    public void setDefendBuFangSong(int defendBuFangSong) {
        DefendBuFangSong = defendBuFangSong;
    }

    public boolean isBacklightCompensation() {
        return backlightCompensation;
    }

    public void setBacklightCompensation(boolean backlightCompensation) {
        this.backlightCompensation = backlightCompensation;
    }

    /**
     * The wide dynamic on/off state and its strength are separate fields, and nothing ties them,
     * so a strength can be set while the state is false.
     */
    public boolean isWideDynamicState() {
        return wideDynamicState;
    }

    public void setWideDynamicState(boolean wideDynamicState) {
        this.wideDynamicState = wideDynamicState;
    }

    /**
     * Returns the int strength despite the is- prefix. Jackson applies its is-getter rule only to
     * boolean returns, so the field annotation, not this method, supplies the WideDynamicValue
     * key.
     */
    public int isWideDynamicValue() {
        return wideDynamicValue;
    }

    public void setWideDynamicValue(int wideDynamicValue) {
        this.wideDynamicValue = wideDynamicValue;
    }
}

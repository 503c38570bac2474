/*
 * Plain data holder for three PGM outputs, each with a name, a nullable duration and an int scene
 * type, plus int PGM1, PGM2 and Status fields; PGM3 has no matching int field. Every method only
 * reads or writes one field. Gson binds the duration fields to JSON keys ending in Value and all
 * other fields to their exact names.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Model;

import com.google.gson.annotations.SerializedName;

public class PNDZWirelessPGMControlInfoModel {
    private String PGM1Name;
    private String PGM2Name;
    private String PGM3Name;
    /**
     * As in the wireless multi model, the duration is read from PGM1Value and stays null when that
     * key is absent.
     */
    @SerializedName("PGM1Value")
    private Integer PGM1Duration;
    @SerializedName("PGM2Value")
    private Integer PGM2Duration;
    @SerializedName("PGM3Value")
    private Integer PGM3Duration;
    private int PGM1=0;
    private int PGM2=0;
    private int Status=0;


    /**
     * The annotation names the same key as the field, so the mapping is unchanged and removing it
     * would not alter the JSON.
     */
    @SerializedName("PGM1SceneType")
    private int PGM1SceneType=0;

    @SerializedName("PGM2SceneType")
    private int PGM2SceneType=0;

    @SerializedName("PGM3SceneType")
    private int PGM3SceneType=0;

    public String getPGM1Name() {
        return PGM1Name;
    }

    public void setPGM1Name(String PGM1Name) {
        this.PGM1Name = PGM1Name;
    }

    public String getPGM2Name() {
        return PGM2Name;
    }

    public void setPGM2Name(String PGM2Name) {
        this.PGM2Name = PGM2Name;
    }

    public String getPGM3Name() {
        return PGM3Name;
    }

    public void setPGM3Name(String PGM3Name) {
        this.PGM3Name = PGM3Name;
    }

    public Integer getPGM1Duration() {
        return PGM1Duration;
    }

    /**
     * The parameter named PGM1 shadows the int field PGM1 here, so only PGM1Duration is assigned.
     * The PGM2 setter below works the same way.
     */
    public void setPGM1Duration(Integer PGM1) {
        PGM1Duration = PGM1;
    }

    public Integer getPGM2Duration() {
        return PGM2Duration;
    }

    public void setPGM2Duration(Integer PGM2) {
        PGM2Duration = PGM2;
    }

    public Integer getPGM3Duration() {
        return PGM3Duration;
    }

    public void setPGM3Duration(Integer PGM3) {
        PGM3Duration = PGM3;
    }

    public int getPGM1SceneType() {
        return PGM1SceneType;
    }

    public void setPGM1SceneType(int PGM1SceneType) {
        this.PGM1SceneType = PGM1SceneType;
    }

    public int getPGM2SceneType() {
        return PGM2SceneType;
    }

    public void setPGM2SceneType(int PGM2SceneType) {
        this.PGM2SceneType = PGM2SceneType;
    }

    public int getPGM3SceneType() {
        return PGM3SceneType;
    }

    public void setPGM3SceneType(int PGM3SceneType) {
        this.PGM3SceneType = PGM3SceneType;
    }

    public int getPGM1() {
        return PGM1;
    }

    public void setPGM1(int PGM1) {
        this.PGM1 = PGM1;
    }

    public int getPGM2() {
        return PGM2;
    }

    public void setPGM2(int PGM2) {
        this.PGM2 = PGM2;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }


}

/*
 * Holds six int counts read from the JSON keys Auditing, Modifing, Success, Expired, ExpiringSoon
 * and NoUpload, each 0 when its key is missing. The class computes no totals and does not tie the
 * counts to one another.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class InsuranceStatisticsModel implements Serializable {
    @JsonProperty("Auditing")
    private int auditing;
    @JsonProperty("Modifing")
    private int modifing;
    /**
     * Success here is an int count, not a flag, unlike the boolean success in GPSTrackInfoModel.
     */
    @JsonProperty("Success")
    private int success;
    @JsonProperty("Expired")
    private int expired;
    @JsonProperty("ExpiringSoon")
    private int expiringSoon;
    /**
     * NoUpload is declared last but its accessors come first. The order of members does not affect
     * which key each field reads.
     */
    @JsonProperty("NoUpload")
    private int noUpload;

    public int getNoUpload() {
        return noUpload;
    }

    public void setNoUpload(int noUpload) {
        this.noUpload = noUpload;
    }

    public int getAuditing() {
        return auditing;
    }

    public void setAuditing(int auditing) {
        this.auditing = auditing;
    }

    public int getModifing() {
        return modifing;
    }

    public void setModifing(int modifing) {
        this.modifing = modifing;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public int getExpiringSoon() {
        return expiringSoon;
    }

    public void setExpiringSoon(int expiringSoon) {
        this.expiringSoon = expiringSoon;
    }
}

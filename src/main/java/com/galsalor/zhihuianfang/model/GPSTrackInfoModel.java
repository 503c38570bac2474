/*
 * Maps a JSON reply with a lowercase history array and a success flag. Jackson builds one
 * TrackPointModel per array element, in array order, into the history list. The outer object and
 * each point implement Serializable. Each point carries doubles for lat, lng, lat_bxz, lng_bxz and
 * veo, an int for dir, and strings for state, recvt, gpst and posinfo, all read unchanged.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class GPSTrackInfoModel implements Serializable {
    /**
     * This is null when the key is absent and an empty list when the array is empty, so check both
     * cases before iterating.
     */
    @JsonProperty("history")
    private List<TrackPointModel> history;
    /**
     * A missing success key leaves this false, the same as an explicit false.
     */
    @JsonProperty("success")
    private boolean success;

    public List<TrackPointModel> getHistory() {
        return history;
    }

    public void setHistory(List<TrackPointModel> history) {
        this.history = history;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The class is static, so Jackson can create each point without an outer instance.
     */
    public static class TrackPointModel implements Serializable {
        @JsonProperty("lat")
        private double lat;
        @JsonProperty("lng")
        private double lng;
        /**
         * lat_bxz and lng_bxz are doubles separate from lat and lng, and nothing here converts
         * between the two pairs.
         */
        @JsonProperty("lat_bxz")
        private double lat_bxz;
        @JsonProperty("lng_bxz")
        private double lng_bxz;
        @JsonProperty("veo")
        private double veo;
        @JsonProperty("state")
        private String state;
        /**
         * recvt and gpst stay as raw strings, and no time parsing happens in this model.
         */
        @JsonProperty("recvt")
        private String recvt;
        @JsonProperty("gpst")
        private String gpst;
        @JsonProperty("posinfo")
        private String posinfo;
        @JsonProperty("dir")
        private int dir;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLat_bxz() {
            return lat_bxz;
        }

        public void setLat_bxz(double lat_bxz) {
            this.lat_bxz = lat_bxz;
        }

        public double getLng_bxz() {
            return lng_bxz;
        }

        public void setLng_bxz(double lng_bxz) {
            this.lng_bxz = lng_bxz;
        }

        public double getVeo() {
            return veo;
        }

        public void setVeo(double veo) {
            this.veo = veo;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getRecvt() {
            return recvt;
        }

        public void setRecvt(String recvt) {
            this.recvt = recvt;
        }

        public String getGpst() {
            return gpst;
        }

        public void setGpst(String gpst) {
            this.gpst = gpst;
        }

        public String getPosinfo() {
            return posinfo;
        }

        public void setPosinfo(String posinfo) {
            this.posinfo = posinfo;
        }

        public int getDir() {
            return dir;
        }

        public void setDir(int dir) {
            this.dir = dir;
        }
    }
}

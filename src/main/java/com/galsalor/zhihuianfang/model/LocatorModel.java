/*
 * Maps one JSON object holding TerminalId, TerminalName and a nested Data object, which Jackson
 * builds into an InfoModel. InfoModel has ints for online and state, strings for memo, gpstime,
 * recvtime and state2, and floats for lat, lng, speed, distance and totalDistance. direct alone is
 * a boxed Float, so it is the only numeric field that can tell an absent value from zero.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LocatorModel implements Serializable {
    @JsonProperty("TerminalId")
    private int TerminalId;
    @JsonProperty("TerminalName")
    private String terminalName;
    /**
     * The key is Data while the field is infoModel. It is null when Data is absent, so check it
     * before reading position fields.
     */
    @JsonProperty("Data")
    private InfoModel infoModel;

    public int getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(int terminalId) {
        TerminalId = terminalId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public InfoModel getInfoModel() {
        return infoModel;
    }

    public void setInfoModel(InfoModel infoModel) {
        this.infoModel = infoModel;
    }

    /**
     * The class is static, so Jackson can create it without a LocatorModel instance.
     */
    public static class InfoModel implements Serializable {
        @JsonProperty("online")
        private int online;
        @JsonProperty("memo")
        private String memo;
        @JsonProperty("gpstime")
        private String gpstime;
        @JsonProperty("recvtime")
        private String recvtime;
        /**
         * state is an int and state2 is a string; they come from separate keys, and nothing here
         * links them.
         */
        @JsonProperty("state")
        private int state;
        @JsonProperty("state2")
        private String state2;
        /**
         * lat and lng are floats with about seven significant digits, so 116.397128 is stored as
         * the nearest float, roughly 116.39713, and digits past the fifth decimal may change.
         */
        @JsonProperty("lat")
        private float lat;
        @JsonProperty("lng")
        private float lng;
        @JsonProperty("speed")
        private float speed;
        /**
         * This is a boxed Float, so a missing or null direct key leaves null rather than 0, and
         * unboxing it into a float without a check throws NullPointerException.
         */
        @JsonProperty("direct")
        private Float direct;
        @JsonProperty("distance")
        private float distance;
        @JsonProperty("totalDistance")
        private float totalDistance;

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getGpstime() {
            return gpstime;
        }

        public void setGpstime(String gpstime) {
            this.gpstime = gpstime;
        }

        public String getRecvtime() {
            return recvtime;
        }

        public void setRecvtime(String recvtime) {
            this.recvtime = recvtime;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getState2() {
            return state2;
        }

        public void setState2(String state2) {
            this.state2 = state2;
        }

        public float getLat() {
            return lat;
        }

        public void setLat(float lat) {
            this.lat = lat;
        }

        public float getLng() {
            return lng;
        }

        public void setLng(float lng) {
            this.lng = lng;
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public Float getDirect() {
            return direct;
        }

        public void setDirect(Float direct) {
            this.direct = direct;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public float getTotalDistance() {
            return totalDistance;
        }

        public void setTotalDistance(float totalDistance) {
            this.totalDistance = totalDistance;
        }
    }
}

/*
 * Holds two lists of id-and-name entries read from the "AType" and "DType" JSON arrays; each list
 * stays null when its key is absent. Each entry also carries an isOn flag with no @JsonProperty
 * key of its own, which starts false until setOn is called.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class SatelliteCydicModel {

    @JsonProperty("AType")
    private List<Model> AType;

    @JsonProperty("DType")
    private List<Model> DType;

    public List<Model> getDType() {
        return DType;
    }

    public void setDType(List<Model> DType) {
        this.DType = DType;
    }

    public List<Model> getAType() {
        return AType;
    }

    public void setAType(List<Model> AType) {
        this.AType = AType;
    }

    /**
     * Only this nested type implements Serializable; the outer holder does not.
     */
    public static class Model implements Serializable{
        @JsonProperty("Id")
        private String Id;
        @JsonProperty("Name")
        private String name;
        private boolean isOn;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isOn() {
            return isOn;
        }

        public void setOn(boolean on) {
            isOn = on;
        }
    }

}

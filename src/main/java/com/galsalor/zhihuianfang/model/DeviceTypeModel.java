/*
 * Pairs a numeric Id with a text Value, filled either by Jackson from keys of those names or
 * directly through the two-argument constructor.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class DeviceTypeModel implements Serializable {
    @JsonProperty("Id")
    private int Id;
    @JsonProperty("Value")
    private String Value;

    /**
     * The empty constructor lets Jackson create the object before it sets the fields.
     */
    public DeviceTypeModel() {
    }

    public DeviceTypeModel(int id, String value) {
        Id = id;
        Value = value;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}

/*
 * One service-content line from JSON: a service type code and its name, a quantity, and the name
 * of its unit.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ServiceContentData implements Serializable {
    @JsonProperty("ServerType")
    private int ServerType;

    @JsonProperty("ServerTypeName")
    private String ServerTypeName;

    @JsonProperty("Quantity")
    private int Quantity;

    @JsonProperty("UnitName")
    private String UnitName;

    /**
     * Boxes the int field into an Integer, so this getter never returns null.
     */
    public Integer getServerType() {
        return ServerType;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setServerType(Integer serverType) {
        ServerType = serverType;
    }

    public String getServerTypeName() {
        return ServerTypeName;
    }

    public void setServerTypeName(String serverTypeName) {
        ServerTypeName = serverTypeName;
    }

    public Integer getQuantity() {
        return Quantity;
    }

    /**
     * Same unboxing as setServerType: a null quantity throws NullPointerException.
     */
    public void setQuantity(Integer quantity) {
        Quantity = quantity;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }
}

/*
 * Jackson fills the id and the name. Both display hooks return the same name, so an item reads the
 * same in either picker.
 */
package com.galsalor.zhihuianfang.model;

import com.contrarywind.interfaces.IPickerViewData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A GB28181 device type. Both the option picker and the wheel picker list these by name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GBDeviceTypeModel implements IPickerViewData {
    @JsonProperty("Id")
    private int id;
    @JsonProperty("DeviceTypeName")
    private String deviceTypeName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    @Override
    public String getPickerViewText() {
        return deviceTypeName;
    }

    /**
     * The wheel picker renders items with toString and the option picker with getPickerViewText;
     * changing one without the other makes the two pickers disagree.
     */
    @Override
    public String toString() {
        return deviceTypeName;
    }
}

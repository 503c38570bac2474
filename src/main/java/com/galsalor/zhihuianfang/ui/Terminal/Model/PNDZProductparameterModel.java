/*
 * Typed form of a device's product-parameter response: type, model and image strings plus the list
 * of configuration entries. PNDTerminalRequest fills it by turning the response map back into JSON
 * and parsing that with Gson, which matches JSON keys to these field names exactly, capitals
 * included.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Model;

import java.util.List;

public class PNDZProductparameterModel {
    private String DeviceType;
    private String DeviceModel;
    private String DeviceImage;
    /**
     * Stays null when the payload has no ConfigList key; the ability list adapter shows zero rows
     * for a null list.
     */
    private List<PNDZProductparameterItemModel> ConfigList;

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }
    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }
    public String getDeviceImage() {
        return DeviceImage;
    }

    public void setDeviceImage(String deviceImage) {
        DeviceImage = deviceImage;
    }
    public List<PNDZProductparameterItemModel> getConfigList() {
        return ConfigList;
    }

    public void setConfigList(List<PNDZProductparameterItemModel> configList) {
        ConfigList = configList;
    }
}

package com.galsalor.zhihuianfang.model;

import com.contrarywind.interfaces.IPickerViewData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A device brand with the device types offered under it. The add-device picker shows brands on
 * its first wheel and the brand's types on the second; both travel in Intent extras.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceBandAndTypeModel implements IPickerViewData, Serializable {
    @JsonProperty("BrandId")
    private int brandId;
    @JsonProperty("BrandName")
    private String brandName;
    @JsonProperty("DeviceTypeList")
    private List<DeviceTypeModel> deviceTypeList;

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public List<DeviceTypeModel> getDeviceTypeList() {
        return deviceTypeList;
    }

    public void setDeviceTypeList(List<DeviceTypeModel> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }

    @Override
    public String getPickerViewText() {
        return brandName;
    }

    /**
     * One device type of a brand. Model 1 marks a recorder (NVR), 0 a single device.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DeviceTypeModel implements IPickerViewData, Serializable {
        @JsonProperty("DeviceType")
        private int deviceType;
        @JsonProperty("DeviceTypeName")
        private String deviceTypeName;
        @JsonProperty("Model")
        private int model;

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public int getModel() {
            return model;
        }

        public void setModel(int model) {
            this.model = model;
        }

        @Override
        public String getPickerViewText() {
            return deviceTypeName;
        }
    }
}

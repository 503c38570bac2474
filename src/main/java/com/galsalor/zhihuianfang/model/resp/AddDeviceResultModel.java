package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data of app/device/onekeyadd: the group the added device now belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddDeviceResultModel {
    @JsonProperty("GroupId")
    private int groupId;

    public int getGroupId() {
        return groupId;
    }
}

package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One alarm number of a remote device (XdafDeviceSettingService.urgentList, app/remote/urgentlis): the
 * contact, the phone number and the slot (Number) that edits and deletes name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UrgentListModel {

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Tel")
    private String tel;

    @JsonProperty("Number")
    private String number;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getNumber() {
        return number;
    }
}

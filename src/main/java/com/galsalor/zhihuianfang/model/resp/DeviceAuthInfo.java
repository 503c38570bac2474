package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Item of app/device/userProduct: an authorisation product the user can bind a new device to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceAuthInfo {
    @JsonProperty("Id")
    private Integer id;
    /**
     * 授权年限 in years
     */
    @JsonProperty("Time")
    private int time;
    /**
     * 剩余授权数量
     */
    @JsonProperty("Remain")
    private int remain;
    /**
     * Whether the wheel shows the remaining count; set by the screen from the user's role.
     */
    private boolean showRemain;

    public Integer getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    public void setShowRemain(boolean showRemain) {
        this.showRemain = showRemain;
    }

    /**
     * The authorisation wheel shows each item's toString, e.g. "3年授权" or, with the remaining
     * count shown, "3年授权（剩余5）".
     */
    @Override
    public String toString() {
        return showRemain ? time + "年授权（剩余" + remain + "）" : time + "年授权";
    }
}

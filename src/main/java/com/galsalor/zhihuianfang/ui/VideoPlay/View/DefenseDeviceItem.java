/*
 * A serializable pair of a device ID and the name shown for it as one row in the device picker.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import java.io.Serializable;

public class DefenseDeviceItem implements Serializable {

    public String deviceId;
    public String deviceName;

    public DefenseDeviceItem(String deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }
}

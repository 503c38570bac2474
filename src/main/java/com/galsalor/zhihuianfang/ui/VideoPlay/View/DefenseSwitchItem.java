/*
 * Holds the state of one switch output on a device and decides from device type, channel and PGM
 * number whether that output counts as active defense. The shorter constructors delegate to the
 * full one and leave iconText and pgmId null when they are omitted. Being Serializable, it can be
 * carried in an Intent or Bundle.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import java.io.Serializable;

public class DefenseSwitchItem implements Serializable {

    public static final int DEVICE_TYPE_WIRED = 0;
    public static final int DEVICE_TYPE_WIRELESS = 1;

    public static final int PGM_NUMBER_DEFENSE_WIRED = 9;
    public static final int PGM_NUMBER_DEFENSE_WIRELESS_3 = 2;
    public static final int PGM_NUMBER_DEFENSE_WIRELESS_12 = 4;
    public static final int PGM_NUMBER_REMOTE_CONTROL = 10;

    public String deviceId;
    public String pgmId;
    public int channelNo;
    public String switchName;
    public int pgmNumber;
    public int deviceType;
    public String durationText;
    public boolean currentOn;
    public String iconText;

    public DefenseSwitchItem(String deviceId, int channelNo, String switchName, int pgmNumber,
                             int deviceType, String durationText, boolean currentOn) {
        this(deviceId, channelNo, switchName, pgmNumber, deviceType, durationText, currentOn, null, null);
    }

    public DefenseSwitchItem(String deviceId, int channelNo, String switchName, int pgmNumber,
                             int deviceType, String durationText, boolean currentOn, String iconText) {
        this(deviceId, channelNo, switchName, pgmNumber, deviceType, durationText, currentOn, iconText, null);
    }

    public DefenseSwitchItem(String deviceId, int channelNo, String switchName, int pgmNumber,
                             int deviceType, String durationText, boolean currentOn, String iconText,
                             String pgmId) {
        this.deviceId = deviceId;
        this.pgmId = pgmId;
        this.channelNo = channelNo;
        this.switchName = switchName;
        this.pgmNumber = pgmNumber;
        this.deviceType = deviceType;
        this.durationText = durationText;
        this.currentOn = currentOn;
        this.iconText = iconText;
    }

    /**
     * Any deviceType other than DEVICE_TYPE_WIRED is treated as wireless. For example, a wired
     * item with pgmNumber 9 gives true. A wireless item on channel 2 needs pgmNumber 4. A wireless
     * item on channel 3, or on any channel other than 1 and 2, needs pgmNumber 2. Every other
     * combination gives false.
     */
    public boolean isActiveDefense() {
        if (deviceType == DEVICE_TYPE_WIRED) {
            return pgmNumber == PGM_NUMBER_DEFENSE_WIRED;
        } else if (channelNo == 1 || channelNo == 2) {
            return pgmNumber == PGM_NUMBER_DEFENSE_WIRELESS_12;
        } else {
            return pgmNumber == PGM_NUMBER_DEFENSE_WIRELESS_3;
        }
    }
}

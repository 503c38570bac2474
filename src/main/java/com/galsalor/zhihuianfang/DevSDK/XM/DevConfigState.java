/*
 * Integer codes that the presenter passes to view callbacks: visibility states for loaded
 * configurations and outcomes of saves.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

public class DevConfigState {
    public  static final int DEV_CONFIG_VIEW_INVISIABLE = -1;
    public static final int DEV_CONFIG_UPDATE_FAILED = 0;
    public static int DEV_CONFIG_UPDATE_SUCCESS = 1;

    public static final int DEV_CONFIG_VIEW_VISIABLE = 2;
    public static final int DEV_CONFIG_UNLOAD = 3;
}

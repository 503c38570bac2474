// Stand-in for the Xiongmai FunSDK config access com.manager.device.config.DevConfigManager; the vendor
// SDK and its devices cannot be had here. Every read and write is answered as an unreachable device
// does: the request's listener gets onFailed(devId, msgId, jsonName, FunSDK.EE_DEV_UNREACHABLE) on the
// main thread.
package com.manager.device.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.manager.device.DeviceManager;

public class DevConfigManager {
    /** Message ids of this stand-in: reading and writing a config. */
    public static final int MSG_GET_CONFIG = FunSDK.MSG_DEV_GET_JSON;
    public static final int MSG_SET_CONFIG = 5129;

    private final String devId;

    /** A listener of config results that also hears the raw SDK messages. */
    public interface OnDevConfigResultListener extends DeviceManager.OnDevManagerListener {
        void onFunSDKResult(Message msg, MsgContent ex);
    }

    public DevConfigManager(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public void getDevConfig(DevConfigInfo info) {
        fail(info, MSG_GET_CONFIG);
    }

    public void setDevConfig(DevConfigInfo info) {
        fail(info, MSG_SET_CONFIG);
    }

    private void fail(DevConfigInfo info, int msgId) {
        DeviceManager.OnDevManagerListener listener = info.getListener();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailed(devId, msgId, info.getJsonName(), FunSDK.EE_DEV_UNREACHABLE));
    }
}

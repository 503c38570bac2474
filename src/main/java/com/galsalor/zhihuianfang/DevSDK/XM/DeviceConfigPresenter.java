package com.galsalor.zhihuianfang.DevSDK.XM;

import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.manager.device.DeviceManager;
import com.xm.activity.base.XMBasePresenter;

/**
 * Device-wide commands of an XM device. The view is refreshed once a reboot has been accepted; a
 * device that refuses or does not answer is reported to the view with its error code.
 */
public class DeviceConfigPresenter extends XMBasePresenter<DeviceManager> implements DeviceConfigContract.IDeviceConfigPresenter {
    private final DeviceConfigContract.IDeviceConfigView iDeviceConfigView;

    public DeviceConfigPresenter(DeviceConfigContract.IDeviceConfigView iDeviceConfigView) {
        this.iDeviceConfigView = iDeviceConfigView;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    @Override
    public void rebootDev() {
        manager.rebootDev(getDevId(), new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int operationType, Object result) {
                PNDLogger.logCustomMessage("rebootDev onSuccess devId=" + devId);
                iDeviceConfigView.onUpdateView();
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                PNDLogger.logCustomMessage("rebootDev onFailed devId=" + devId + " errorId=" + errorId);
                iDeviceConfigView.onFailed("重启失败，错误码：" + errorId);
            }
        });
    }
}

package com.galsalor.zhihuianfang.DevSDK.XM;

import com.alibaba.fastjson.JSON;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;
import com.xm.activity.base.XMBasePresenter;

/**
 * Reads, saves and sends any config of an XM device by JSON name and channel.
 * <p>
 * A read answers through onReceiveDataResult(state, jsonData, value): state is RESULT_GET_SUCCESS
 * with the device JSON and the channel, or RESULT_GET_FAILED with an error text and the device
 * error id; a successful read also hands the JSON to onDevSimpleResult. A save answers through
 * onSendDataResult(1 or 0, the JSON that was sent), so the view can route the result by its
 * content. A command answers through onDevSimpleResult with a tip.
 */
public class DevSimpleConfigPresenter extends XMBasePresenter<DeviceManager> implements DevSimpleConfigContract.IDevSimpleConfigPresenter {
    public static final String RESULT_GET_SUCCESS = "获取成功";
    public static final String RESULT_GET_FAILED = "获取失败";

    private final DevSimpleConfigContract.IDevSimpleConfigView iDevSimpleConfigView;
    private DevConfigManager devConfigManager;

    public DevSimpleConfigPresenter(DevSimpleConfigContract.IDevSimpleConfigView iDevSimpleConfigView) {
        this.iDevSimpleConfigView = iDevSimpleConfigView;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    @Override
    public void setDevId(String devId) {
        devConfigManager = manager.getDevConfigManager(devId);
        super.setDevId(devId);
    }

    @Override
    public void getConfig(String jsonName, final int channelIndex) {
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int operationType, Object result) {
                String jsonData = result instanceof String ? (String) result : JSON.toJSONString(result);
                iDevSimpleConfigView.onReceiveDataResult(RESULT_GET_SUCCESS, jsonData, channelIndex);
                iDevSimpleConfigView.onDevSimpleResult(jsonData);
            }

            @Override
            public void onFailed(String devId, int msgId, String name, int errorId) {
                PNDLogger.logCustomMessage("getConfig " + name + " onFailed errorId=" + errorId);
                iDevSimpleConfigView.onReceiveDataResult(RESULT_GET_FAILED, RESULT_GET_FAILED + "，错误码：" + errorId, errorId);
            }
        });
        devConfigInfo.setJsonName(jsonName);
        devConfigInfo.setChnId(channelIndex);
        devConfigManager.getDevConfig(devConfigInfo);
    }

    @Override
    public void saveConfig(String jsonName, int channelIndex, final String jsonData) {
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int operationType, Object result) {
                iDevSimpleConfigView.onSendDataResult(DevConfigState.DEV_CONFIG_UPDATE_SUCCESS, jsonData);
            }

            @Override
            public void onFailed(String devId, int msgId, String name, int errorId) {
                PNDLogger.logCustomMessage("saveConfig " + name + " onFailed errorId=" + errorId);
                iDevSimpleConfigView.onSendDataResult(DevConfigState.DEV_CONFIG_UPDATE_FAILED, jsonData);
            }
        });
        devConfigInfo.setJsonName(jsonName);
        devConfigInfo.setChnId(channelIndex);
        devConfigInfo.setJsonData(jsonData);
        devConfigManager.setDevConfig(devConfigInfo);
    }

    /**
     * saveFlag is carried in the command JSON as the device's "SaveFlag".
     */
    @Override
    public void cmdConfig(String jsonName, int channelIndex, int saveFlag, String jsonData) {
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int operationType, Object result) {
                iDevSimpleConfigView.onDevSimpleResult("设置成功");
            }

            @Override
            public void onFailed(String devId, int msgId, String name, int errorId) {
                iDevSimpleConfigView.onDevSimpleResult("设置失败，错误码：" + errorId);
            }
        });
        devConfigInfo.setJsonName(jsonName);
        devConfigInfo.setChnId(channelIndex);
        com.alibaba.fastjson.JSONObject cmd = jsonData == null || jsonData.isEmpty() ? new com.alibaba.fastjson.JSONObject() : JSON.parseObject(jsonData);
        cmd.put("SaveFlag", saveFlag);
        devConfigInfo.setJsonData(cmd.toJSONString());
        devConfigManager.setDevConfig(devConfigInfo);
    }
}

/*
 * Reads and writes four device detection configurations (loss, motion, blind and human) through
 * the config manager of one device. setDevId must run before any get or save, because it binds
 * devConfigManager, which every request uses. getDevAlarm starts all four reads. Each reply calls
 * updateUI with its JSON name, so the view can tell the four apart. Each save skips null JSON,
 * sends the text to channel 0 under the same name and reports a DevConfigState code through the
 * matching view callback.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import com.alibaba.fastjson.JSON;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.xm.activity.base.XMBasePresenter;

public class DevAlarmSetPresenter extends XMBasePresenter<DeviceManager> implements DevAlarmSetContract.IDevAlarmSetPresenter {

    /**
     * Receives every result. It is set once in the constructor and never replaced.
     */
    private DevAlarmSetContract.IDevAlarmSetView iDevAlarmSetView;
    /**
     * Stays null until setDevId runs, so any get or save called before that throws a
     * NullPointerException.
     */
    private DevConfigManager devConfigManager;
    public DevAlarmSetPresenter(DevAlarmSetContract.IDevAlarmSetView iDevAlarmSetView){
        this.iDevAlarmSetView = iDevAlarmSetView;

    }

    @Override
    public void setDevId(String devId) {
        // Looks up the config manager for the given device. Calling this again with another id
        // switches all later requests to that device.
        devConfigManager = manager.getDevConfigManager(devId);
        super.setDevId(devId);
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    @Override
    public void getDevAlarm() {
        getLossDetect();
        getMotionDetect();
        getBlindDetect();
        getHumanDetect();
    }

    private void getLossDetect(){
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String methodName, int id, Object data) {
                // Non-string data is serialized with fastjson, so the view always gets JSON text.
                // For example, a map holding Enable=true arrives as {"Enable":true}.
                iDevAlarmSetView.updateUI(data instanceof String? (String) data : JSON.toJSONString(data),"Detect.LossDetect",DevConfigState.DEV_CONFIG_VIEW_VISIABLE);
            }

            @Override
            public void onFailed(String methodName, int id, String msg, int errCode) {
                // On failure the view gets null data and the invisible state for this name, so it
                // has no JSON to show for that section.
                iDevAlarmSetView.updateUI(null,"Detect.LossDetect",DevConfigState.DEV_CONFIG_VIEW_INVISIABLE);

            }
        });
        // Selects which configuration the device returns. It must match the name passed to
        // updateUI so the view can route the data.
        devConfigInfo.setJsonName("Detect.LossDetect");
        // Every request in this class targets channel 0.
        devConfigInfo.setChnId(0);

        devConfigManager.getDevConfig(devConfigInfo);
    }

    @Override
    public void saveLossDetect(String jsonData) {
        // Null input returns at once without any save callback, so the view gets no result for
        // that attempt.
        if(jsonData == null){
            return;

        }
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String methodName, int id, Object data) {
                // The view gets 1 here and 0 in onFailed. The device's reply data and error
                // details are dropped.
                iDevAlarmSetView.saveLossResult(DevConfigState.DEV_CONFIG_UPDATE_SUCCESS);
            }

            @Override
            public void onFailed(String methodName, int id, String msg, int errCode) {
                iDevAlarmSetView.saveLossResult(DevConfigState.DEV_CONFIG_UPDATE_FAILED);
            }
        });
        devConfigInfo.setJsonName("Detect.LossDetect");
        devConfigInfo.setChnId(0);
        // The JSON text is sent exactly as the view built it. Nothing here checks its structure.
        devConfigInfo.setJsonData(jsonData);
        devConfigManager.setDevConfig(devConfigInfo);

    }

    /**
     * Same flow as getLossDetect, using the name Detect.MotionDetect.
     */
    private void getMotionDetect() {
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String methodName, int id, Object data) {
                iDevAlarmSetView.updateUI(data instanceof String? (String) data : JSON.toJSONString(data),"Detect.MotionDetect",DevConfigState.DEV_CONFIG_VIEW_VISIABLE);
            }

            @Override
            public void onFailed(String methodName, int id, String msg, int errCode) {
                iDevAlarmSetView.updateUI(null,"Detect.MotionDetect",DevConfigState.DEV_CONFIG_VIEW_INVISIABLE);

            }
        });
        devConfigInfo.setJsonName("Detect.MotionDetect");
        devConfigInfo.setChnId(0);

        devConfigManager.getDevConfig(devConfigInfo);
    }
    @Override
    public void saveMotionDetect(String jsonData) {
        if(jsonData == null){
            return;
        }
        // Logs the whole motion payload before sending it. Only this save logs its input.
        PNDLogger.logCustomMessage("jsonData:"+jsonData);
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String methodName, int id, Object data) {
                iDevAlarmSetView.saveMotionResult(DevConfigState.DEV_CONFIG_UPDATE_SUCCESS);

            }

            @Override
            public void onFailed(String methodName, int id, String msg, int errCode) {
                iDevAlarmSetView.saveMotionResult(DevConfigState.DEV_CONFIG_UPDATE_FAILED);

            }
        });
        devConfigInfo.setJsonName("Detect.MotionDetect");
        devConfigInfo.setChnId(0);
        devConfigInfo.setJsonData(jsonData);
        devConfigManager.setDevConfig(devConfigInfo);

    }

    /**
     * Same flow as getLossDetect, using the name Detect.BlindDetect.
     */
    private void getBlindDetect() {
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String methodName, int id, Object data) {
                iDevAlarmSetView.updateUI(data instanceof String? (String) data : JSON.toJSONString(data),"Detect.BlindDetect",DevConfigState.DEV_CONFIG_VIEW_VISIABLE);
            }

            @Override
            public void onFailed(String methodName, int id, String msg, int errCode) {
                iDevAlarmSetView.updateUI(null,"Detect.BlindDetect",DevConfigState.DEV_CONFIG_VIEW_INVISIABLE);

            }
        });
        devConfigInfo.setJsonName("Detect.BlindDetect");
        devConfigInfo.setChnId(0);

        devConfigManager.getDevConfig(devConfigInfo);

    }
    @Override
    public void saveBlindDetect(String jsonData) {
        if(jsonData == null){
            return;
        }
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String methodName, int id, Object data) {
                iDevAlarmSetView.saveBlindResult(DevConfigState.DEV_CONFIG_UPDATE_SUCCESS);

            }

            @Override
            public void onFailed(String methodName, int id, String msg, int errCode) {
                iDevAlarmSetView.saveBlindResult(DevConfigState.DEV_CONFIG_UPDATE_FAILED);

            }
        });
        devConfigInfo.setJsonName("Detect.BlindDetect");
        devConfigInfo.setChnId(0);
        devConfigInfo.setJsonData(jsonData);
        devConfigManager.setDevConfig(devConfigInfo);

    }

    /**
     * Same flow as the other reads, but the name is Detect.HumanDetection rather than ending in
     * Detect, so the view must match this exact string.
     */
    private void getHumanDetect() {
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String methodName, int id, Object data) {
                iDevAlarmSetView.updateUI(data instanceof String? (String) data : JSON.toJSONString(data), "Detect.HumanDetection", DevConfigState.DEV_CONFIG_VIEW_VISIABLE);

            }

            @Override
            public void onFailed(String methodName, int id, String msg, int errCode) {
                iDevAlarmSetView.updateUI(null, "Detect.HumanDetection", DevConfigState.DEV_CONFIG_VIEW_INVISIABLE);

            }
        });
        // The read and the save must both use this name, or the saved JSON goes to a different
        // configuration than the one loaded.
        devConfigInfo.setJsonName("Detect.HumanDetection");
        devConfigInfo.setChnId(0);

        devConfigManager.getDevConfig(devConfigInfo);
    }
    @Override
    public void saveHumanDetect(String jsonData) {
        if(jsonData == null){
            return;
        }
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String methodName, int id, Object data) {
                iDevAlarmSetView.saveHumanResult(DevConfigState.DEV_CONFIG_UPDATE_SUCCESS);

            }

            @Override
            public void onFailed(String methodName, int id, String msg, int errCode) {
                iDevAlarmSetView.saveHumanResult(DevConfigState.DEV_CONFIG_UPDATE_FAILED);

            }
        });
        devConfigInfo.setJsonName("Detect.HumanDetection");
        devConfigInfo.setChnId(0);
        devConfigInfo.setJsonData(jsonData);
        devConfigManager.setDevConfig(devConfigInfo);

    }
}

/*
 * Wraps three app auto-upgrade endpoints, each as a static method that POSTs a JSON map through
 * the PNDNetWrokTool singleton and reports back through its own two-method callback interface.
 * Every method logs its parameters before sending. Every transport failure is logged and passed to
 * the callback's onFailure. The two read calls turn the response's Data into a result, while the
 * write call ignores the body.
 */
package com.galsalor.zhihuianfang.ui.DeviceList.Request;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZDeviceAutoUpgradeDetailModel;

import java.util.HashMap;
import java.util.Map;

public class PNDZDeviceAutoUpgradeRequest {
    public interface autoUpgrade_autoremindCallback {
        void onSuccess(Boolean isUpgrade);
        void onFailure(Exception e);
    }

    // 新版本检查
    public static void autoUpgrade_autoremind(autoUpgrade_autoremindCallback callback) {
        // The request carries no fields.
        HashMap<String, Object> params = new HashMap<>();
        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("upgrade/app/manager/autoremind", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                Object data = result.Data;
                PNDLogger.logCustomMessage("data:" + data);
                if (data != null) {
                    PNDLogger.logCustomMessage(data.getClass().toString());
                    // Data must be a Map for this cast. A missing IsUpgrade key reads as false,
                    // and a stored value must be a Boolean to unbox.
                    Map<String, Object> dic = (Map<String, Object>) data;
                    boolean isUpgrade = (Boolean) dic.getOrDefault("IsUpgrade", false);
                    callback.onSuccess(isUpgrade);
                } else {
                    // A success response with null Data is turned into a failure with a fixed
                    // message.
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int statusCode) {
                PNDLogger.logCustomMessage(error.getMessage());
                callback.onFailure(error);
            }
        });
    }

    public interface autoUpgrade_autodetailCallback {
        void onSuccess(PNDZDeviceAutoUpgradeDetailModel model);
        void onFailure(Exception e);
    }

    // 获取自动升级配置
    public static void autoUpgrade_autodetail(autoUpgrade_autodetailCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("upgrade/app/manager/autodetail", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                Object data = result.Data;
                PNDLogger.logCustomMessage("data:" + data);
                if (data != null) {
                    PNDLogger.logCustomMessage(data.getClass().toString());
                    // Data arrives already parsed into a generic Map, so it is written back to
                    // JSON and parsed again so that Gson can fill
                    // PNDZDeviceAutoUpgradeDetailModel's fields by key.
                    Map<String, Object> dic = (Map<String, Object>) data;
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(dic);

                    PNDZDeviceAutoUpgradeDetailModel model = gson.fromJson(jsonString, PNDZDeviceAutoUpgradeDetailModel.class);
                    callback.onSuccess(model);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int statusCode) {
                PNDLogger.logCustomMessage(error.getMessage());
                callback.onFailure(error);
            }
        });
    }

    public interface autoUpgrade_set_autodetailCallback {
        void onSuccess();
        void onFailure(Exception e);
    }

    // 设置自动升级
    public static void autoUpgrade_set_autodetail(int status, int hours, int minutes,autoUpgrade_set_autodetailCallback callback ){
        // Sends the three arguments under the keys Status, Hours and Minutes. For example, 1, 3
        // and 30 give a map with Status=1, Hours=3 and Minutes=30, in no set key order.
        Map<String, Object> params = new HashMap<>();
        params.put("Status", status);
        params.put("Hours", hours);
        params.put("Minutes", minutes);
        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("upgrade/app/manager/auto", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception error, int statusCode) {
                PNDLogger.logCustomMessage(error.getMessage());
                callback.onFailure(error);
            }
        });
    }
}

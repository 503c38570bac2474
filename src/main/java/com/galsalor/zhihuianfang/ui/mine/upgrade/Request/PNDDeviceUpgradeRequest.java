/*
 * Wraps the device-upgrade endpoints: a paged device list, a detail lookup for one device, a
 * single upgrade and a batch upgrade. Each static method puts its arguments into a parameter map,
 * posts it as JSON through the PNDNetWrokTool singleton, and adapts the generic network callback
 * to a narrower one for its caller. Responses that carry data are converted by serializing
 * model.Data back to JSON with Gson and parsing that JSON into the typed model, since Data arrives
 * as an untyped object. Network failures are passed on without their error code.
 */
package com.galsalor.zhihuianfang.ui.mine.upgrade.Request;

import android.util.Log;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool.PNDNetCallback;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool.PNDNetModel;
import com.galsalor.zhihuianfang.ui.mine.upgrade.model.PNDZDeviceUpgradeDetailModel;
import com.galsalor.zhihuianfang.ui.mine.upgrade.model.PNDZDeviceUpgradeListDeviceModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PNDDeviceUpgradeRequest {
    public static void requestUpgradeDeviceListModel(int page, int count, String keyword, PNDRequestUpgradeDeviceListModelCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("Page", page);
        params.put("Count", count);
        // A null or empty keyword leaves the key out, so the server receives no filter rather than
        // an empty one.
        if (keyword != null && !keyword.isEmpty()) {
            params.put("KeyWord", keyword);
        }
        PNDNetWrokTool.getInstance().postRequestWithJson("upgrade/app/manager/list", params, new PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetModel model) {
                Object data = model.Data;
                // The list endpoint must return a JSON array; any other Data shape, including
                // null, is reported as a failure.
                if (data instanceof ArrayList) {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(data);
                    // The anonymous TypeToken subclass captures the generic element type, so Gson
                    // builds PNDZDeviceUpgradeListDeviceModel items instead of generic maps.
                    Type listType = new TypeToken<List<PNDZDeviceUpgradeListDeviceModel>>() {
                    }.getType();
                    List<PNDZDeviceUpgradeListDeviceModel> modelList = gson.fromJson(jsonString, listType);
                    // For a List target type, Gson creates an ArrayList, which is why this cast
                    // holds.
                    callback.onSuccess((ArrayList<PNDZDeviceUpgradeListDeviceModel>) modelList);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception exception, int errorCode) {
                callback.onFailure(exception);
            }
        });

    }
    /**
     * Callback for the list request; onFailure gets either the network exception or a local one
     * when Data is not an array.
     */
    public interface PNDRequestUpgradeDeviceListModelCallback {
        public void onSuccess(ArrayList<PNDZDeviceUpgradeListDeviceModel> deviceList);
        public void onFailure(Exception exception);
    }
    public static void requestUpgradeDeviceDetailInfo(String deviceNumber, PNDZDeviceUpgradeDetailModelCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("DeviceNumber", deviceNumber);
        PNDNetWrokTool.getInstance().postRequestWithJson("/upgrade/app/manager/upgradedetail", params, new PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetModel model) {
                Object data = model.Data;
                // Any non-null Data is accepted; fields missing from the JSON keep their default
                // values in the parsed model.
                if (data != null) {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(data);
                    PNDZDeviceUpgradeDetailModel detailModel = gson.fromJson(jsonString, PNDZDeviceUpgradeDetailModel.class);
                    callback.onSuccess(detailModel);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception exception, int errorCode) {
                callback.onFailure(exception);
            }
        });
    }
    public interface PNDZDeviceUpgradeDetailModelCallback {
        public void onSuccess(PNDZDeviceUpgradeDetailModel model);
        public void onFailure(Exception exception);
    }
    public static void upgradeDevice(String deviceNumber, String packageId, PNDZDeviceUpgradeCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("DeviceNumber", deviceNumber);
        params.put("PackageId", packageId);
        PNDNetWrokTool.getInstance().postRequestWithJson("/upgrade/app/manager/upgrade", params, new PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetModel model) {
                // Success passes on only the server message; the upgrade call parses no data.
                callback.onSuccess(model.Msg);
            }

            @Override
            public void onFailure(Exception exception, int errorCode) {
                callback.onFailure(exception);
            }
        });
    }
    public static void batchUpgradeDevice(List<String> deviceNumbers, PNDZDeviceUpgradeCallback callback) {
        Gson gson = new Gson();
        String json = gson.toJson(deviceNumbers);

        Map<String, Object> params = new HashMap<>();
        // The whole list goes under the single DeviceNumber key, and unlike upgradeDevice no
        // PackageId is sent for a batch.
        params.put("DeviceNumber", deviceNumbers);
        Log.i("deviceNumberArray", "didClickMultiUpgradeButton: " + params);
        PNDNetWrokTool.getInstance().postRequestWithJson("upgrade/app/manager/batchupgrade", params, new PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetModel model) {
                callback.onSuccess(model.Msg);
            }

            @Override
            public void onFailure(Exception exception, int errorCode) {
                callback.onFailure(exception);
            }
        });
    }
    /**
     * Shared by upgradeDevice and batchUpgradeDevice; onSuccess receives the server's message
     * text.
     */
    public interface PNDZDeviceUpgradeCallback {
        public void onSuccess(String msg);
        public void onFailure(Exception exception);
    }
}

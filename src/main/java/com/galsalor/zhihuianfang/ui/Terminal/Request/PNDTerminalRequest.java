/*
 * Static wrappers around the shared network tool for terminal and remote-device calls. Each method
 * builds a HashMap of parameters, posts it as JSON to one app endpoint, and turns the tool's
 * two-method callback into a narrower per-endpoint callback. Reading calls check the returned Data
 * and report a fixed error message through onFailure when it is missing or not a map, while
 * writing calls report success as soon as the tool does. On failure only the exception is
 * forwarded; the tool's resultCode is dropped.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Request;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.ui.Terminal.Model.PNDZProductparameterModel;

import java.util.HashMap;
import java.util.Map;

public class PNDTerminalRequest {
    /**
     * Fetches the sector image record of a terminal and hands the raw key/value map on without
     * converting it to a model.
     */
    public static void getSectorimageInfo(int TerminalId, getSectorimageInfoCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("TerminalId", TerminalId);
        PNDNetWrokTool.getInstance().postRequestWithJson("app/terminal/sectorimage", map, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                // Relies on Data being a JSON object, which Gson materializes as LinkedTreeMap; a
                // JSON null gives null and takes the failure branch.
                LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) model.Data;
                if (data != null) {
                    PNDLogger.logCustomMessage("data:" + data.toString());
                    callback.onSuccess(data);
                } else {
                    PNDLogger.logCustomMessage(model.Msg);
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception e, int resultCode) {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });
    }

    /**
     * onSuccess always receives a non-null map; onFailure covers both transport errors and an
     * empty Data.
     */
    public interface getSectorimageInfoCallback {
        void onSuccess(Map<String, Object> data);

        void onFailure(Exception e);
    }


    /**
     * Sends the terminal, the record Id and the new Image value; whatever Data comes back is only
     * logged, so the caller learns nothing beyond success.
     */
    public static void updatesectorimage(int TerminalId, int Id, String Image, updatesectorimageCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("TerminalId", TerminalId);
        map.put("Id", Id);
        map.put("Image", Image);
        PNDLogger.logCustomMessage(map.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/terminal/updatesectorimage", map, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                Object data = model.Data;
                PNDLogger.logCustomMessage("data:" + data);
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception e, int resultCode) {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });
    }

    public interface updatesectorimageCallback {
        void onSuccess();

        void onFailure(Exception e);
    }


    /**
     * Sends a device id and a Number for the voice-control endpoint; like the other writes,
     * success carries no value.
     */
    public static void setRemoteVoiceControl(int DeviceID, int Number, setRemoteVoiceControlCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("DeviceID", DeviceID);
        map.put("Number", Number);
        PNDLogger.logCustomMessage(map.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/remote/voicecontrol", map, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                Object data = model.Data;
                PNDLogger.logCustomMessage("data:" + data);
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception e, int resultCode) {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });
    }

    public interface setRemoteVoiceControlCallback {
        void onSuccess();

        void onFailure(Exception e);
    }


    /**
     * Reads the current warning-light state of a device and reduces it to one int.
     */
    public static void getRemote_warninglight(int DeviceID, getRemote_warninglightCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("DeviceID", DeviceID);
        PNDLogger.logCustomMessage(map.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/remote/warninglight", map, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                Object data = model.Data;
                PNDLogger.logCustomMessage("data:" + data);
                // Gson parses untyped JSON numbers as Double, so a Status of 1 arrives as 1.0 and
                // intValue() yields 1; the Integer branch covers maps built another way. A missing
                // Status or any other type leaves status at 0, which the caller cannot tell apart
                // from a real 0.
                if (data != null && data instanceof Map) {
                    PNDLogger.logCustomMessage(data.getClass().toString());
                    Map<String, Object> dataMap = (Map<String, Object>) data;
                    Object statusObject = dataMap.get("Status");
                    int status = 0;
                    if (statusObject != null) {
                        if (statusObject instanceof Double) {
                            status = ((Double) statusObject).intValue();
                        } else if (statusObject instanceof Integer) {
                            status = ((Integer) statusObject);
                        }
                    }
                    callback.onSuccess(status);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception e, int resultCode) {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });
    }

    public interface getRemote_warninglightCallback {
        void onSuccess(int status);

        void onFailure(Exception e);
    }


    /**
     * Pushes a new warning-light Status for a device; the response body is ignored.
     */
    public static void setRemote_warninglight(int DeviceID, int Status, setRemote_warninglightCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("DeviceID", DeviceID);
        map.put("Status", Status);
        PNDLogger.logCustomMessage(map.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/remote/setwarninglight", map, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception e, int resultCode) {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });
    }

    public interface setRemote_warninglightCallback {
        void onSuccess();

        void onFailure(Exception e);
    }


    /**
     * Fetches a device's product parameters and converts them into PNDZProductparameterModel.
     */
    public static void get_device_productparameter(int DeviceID, get_device_productparameterCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("DeviceID", DeviceID);
        PNDLogger.logCustomMessage(map.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/device/productparameter", map, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) model.Data;
                if (data != null) {
                    PNDLogger.logCustomMessage("data:" + data.toString());
                    Gson gson = new Gson();
                    // Round-trips the map through a JSON string so Gson can map the keys onto the
                    // model's same-named fields, including the nested ConfigList entries.
                    // TypeToken here is Guava's, whose getType() yields a java.lang.reflect.Type
                    // that Gson accepts.
                    String jsonString = gson.toJson(data);
                    PNDZProductparameterModel productparameterModel = gson.fromJson(jsonString, new TypeToken<PNDZProductparameterModel>() {
                    }.getType());
                    callback.onSuccess(productparameterModel);
                } else {
                    PNDLogger.logCustomMessage(model.Msg);
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception e, int resultCode) {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });
    }

    public interface get_device_productparameterCallback {
        void onSuccess(PNDZProductparameterModel model);

        void onFailure(Exception e);
    }


    /**
     * Submits a basic-service renewal for a terminal with a recharge type, day count and amount;
     * the amount is a boxed Double, so a caller can pass null and it goes into the map as is.
     */
    public static void set_terminal_basicservicerenew(int RechargType, int RechargeDays, Double RechargeAmount, int TerminalId, set_terminal_basicservicerenewCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("RechargType", RechargType);
        map.put("RechargeDays", RechargeDays);
        map.put("RechargeAmount", RechargeAmount);
        map.put("TerminalId", TerminalId);
        PNDLogger.logCustomMessage(map.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/terminal/basicservicerenew", map, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception e, int resultCode) {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });
    }

    public interface set_terminal_basicservicerenewCallback {
        void onSuccess();

        void onFailure(Exception e);
    }
}

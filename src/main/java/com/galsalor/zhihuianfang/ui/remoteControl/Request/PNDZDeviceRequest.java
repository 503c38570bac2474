/*
 * Wraps the device remote-control endpoints as static methods, each of which builds a JSON body
 * from its arguments, posts it through the shared PNDNetWrokTool singleton and reports the result
 * through a callback interface declared at the bottom of the class. Query methods take the generic
 * Data object from the response, check that it is a list or a map, and run it back through Gson to
 * get typed models. Command methods only pass success or failure on, and just three of them look
 * at isSuccess. Most methods log the request body and the response Code, Msg and Data through
 * PNDLogger. The class has no fields, so calls share no state and need no set order; each result
 * reaches the caller only through the callback it passed.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Request;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.ui.remoteControl.Model.PNDZSectorAlarmTypeModel;
import com.galsalor.zhihuianfang.ui.remoteControl.Model.PNDZWirelessMultiInfoModel;
import com.galsalor.zhihuianfang.ui.remoteControl.Model.PNDZWirelessPGMControlInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is either a static request method or a callback interface, so callers use the class
 * without making an instance.
 */
public class PNDZDeviceRequest {

    //获取可选报警类型
    public static void getRequestWirelessalarmtype(PNDZDeviceRequestCallback callback) {
        // An empty map is still passed because postRequestWithJson takes the body as a map even
        // when the endpoint needs no parameters.
        HashMap<String, Object> paramsMap = new HashMap<>(); // 新建一个空的Map对象
        PNDNetWrokTool.getInstance().postRequestWithJson("/app/device/wirelessalarmtype", paramsMap, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                Object data = responseModel.Data;
                // Because of erasure, the instanceof test only proves that Data is an ArrayList,
                // not what its elements are; the element types come from the Gson round trip
                // below.
                if (data instanceof ArrayList<?>) {
                    Gson gson = new Gson();
                    // Data is already parsed into plain maps and lists, so it is written back to
                    // JSON text and parsed again with the captured generic type to get typed
                    // models. A one-element array gives a one-element list. An empty array gives
                    // an empty list, which still goes to onSuccess.
                    String json = gson.toJson(data);
                    List<PNDZSectorAlarmTypeModel> infos = gson.fromJson(json, new TypeToken<List<PNDZSectorAlarmTypeModel>>() {
                    }.getType());
                    // Gson builds an ArrayList when the target type is a List, and that is what
                    // lets this cast succeed.
                    callback.onSuccess((ArrayList<PNDZSectorAlarmTypeModel>) infos);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception e, int statusCode) {
                // The statusCode argument is not passed on, so callers of this method cannot tell
                // HTTP or tool errors apart by code.
                callback.onFailure(e);
            }
        });
    }

    //接口名称：app/remote/wirelessinfo
    //
    //功能描述：获取无线开关的状态和名字接口
    //
    //请求方式： POST
    //
    //
    //
    //返回参数：Data为object类型
    public static void getWirelessInfo(int DeviceID, PNDZDevicegetWirelessInfoCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("DeviceID", DeviceID);

        // The request is logged before it is sent, so it shows up in the log even if no response
        // ever arrives. A new Gson is created here only to print the body.
        PNDLogger.logCustomMessage("━━━━━━ 无线开关-获取信息 请求 ━━━━━━");
        PNDLogger.logCustomMessage("接口: POST /app/remote/wirelessinfo");
        PNDLogger.logCustomMessage("参数(JSON): " + new com.google.gson.Gson().toJson(data));

        PNDNetWrokTool.getInstance().postRequestWithJson(
                "/app/remote/wirelessinfo",
                data,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关-获取信息 响应 ━━━━━━");
                        PNDLogger.logCustomMessage("Code: " + responseModel.Code);
                        PNDLogger.logCustomMessage("Msg: " + responseModel.Msg);
                        // Data is logged before the shape check, so an unexpected payload can be
                        // seen in the log even when the call below reports a failure.
                        PNDLogger.logCustomMessage("Data(JSON): " + new com.google.gson.Gson().toJson(responseModel.Data));
                        Object data = responseModel.Data;
                        // Gson represents a JSON object as a Map, so this check accepts any map
                        // implementation and rejects arrays and primitives.
                        if (data instanceof Map<?, ?>) {
                            Gson gson = new Gson();
                            String json = gson.toJson(data);
                            PNDZWirelessPGMControlInfoModel infos = gson.fromJson(json, new TypeToken<PNDZWirelessPGMControlInfoModel>() {
                            }.getType());
                            callback.onSuccess(infos);
                        } else {
                            PNDLogger.logCustomMessage("━━━━━━ 无线开关-获取信息 失败 ━━━━━━");
                            PNDLogger.logCustomMessage("Error: 数据格式不符合预期, Data: " + responseModel.Data);
                            callback.onFailure(new Exception("数据出错"));
                        }
                    }

                    @Override
                    public void onFailure(Exception e, int statusCode) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关-获取信息 失败 ━━━━━━");
                        PNDLogger.logCustomMessage("Error: " + e.getMessage() + ", code=" + statusCode);
                        callback.onFailure(e);
                    }
                }
        );
    }


    //接口名称：app/remote/setwirelesspgmone
    //
    //功能描述：设置无线开关1接口
    //
    //请求方式：POST
    //
    public static void setWirelessPGM1(int DeviceID, int Number, int Value, String Name, int SceneType, int CreateSource, PNDZDevicesetWirelessPGM1Callback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("DeviceID", DeviceID); // 设备ID
        data.put("Number", Number);// 编号
        data.put("Value", Value);
        // A null name is sent as an empty string, so the Name key always carries a string value in
        // the body.
        data.put("Name", Name != null ? Name : ""); // 备注名称（可选）
        data.put("SceneType", SceneType);
        data.put("CreateSource", CreateSource);

        PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM1 请求 ━━━━━━");
        PNDLogger.logCustomMessage("接口: POST /app/remote/setwirelesspgmone");
        PNDLogger.logCustomMessage("参数(JSON): " + new com.google.gson.Gson().toJson(data));

        PNDNetWrokTool.getInstance().postRequestWithJson(
                "/app/remote/setwirelesspgmone",
                data,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM1 响应 ━━━━━━");
                        PNDLogger.logCustomMessage("Code: " + responseModel.Code);
                        PNDLogger.logCustomMessage("Msg: " + responseModel.Msg);
                        PNDLogger.logCustomMessage("Data(JSON): " + new com.google.gson.Gson().toJson(responseModel.Data));
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int statusCode) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM1 失败 ━━━━━━");
                        PNDLogger.logCustomMessage("Error: " + e.getMessage() + ", code=" + statusCode);
                        callback.onFailure(e);
                    }
                }
        );
    }

    //接口名称：app/remote/setwirelesspgmtwo
    //
    //功能描述：设置无线开关2接口
    //
    //请求方式：POST
    //
    public static void setWirelessPGM2(int DeviceID, int Number, int Value, String Name, int SceneType, int CreateSource, PNDZDevicesetWirelessPGM2Callback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("DeviceID", DeviceID); // 设备ID
        data.put("Number", Number);// 编号
        data.put("Value", Value);
        data.put("Name", Name != null ? Name : ""); // 备注名称（可选）
        data.put("SceneType", SceneType);
        data.put("CreateSource", CreateSource);

        PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM2 请求 ━━━━━━");
        PNDLogger.logCustomMessage("接口: POST /app/remote/setwirelesspgmtwo");
        PNDLogger.logCustomMessage("参数(JSON): " + new com.google.gson.Gson().toJson(data));

        PNDNetWrokTool.getInstance().postRequestWithJson(
                "/app/remote/setwirelesspgmtwo",
                data,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM2 响应 ━━━━━━");
                        PNDLogger.logCustomMessage("Code: " + responseModel.Code);
                        PNDLogger.logCustomMessage("Msg: " + responseModel.Msg);
                        PNDLogger.logCustomMessage("Data(JSON): " + new com.google.gson.Gson().toJson(responseModel.Data));
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int statusCode) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM2 失败 ━━━━━━");
                        PNDLogger.logCustomMessage("Error: " + e.getMessage() + ", code=" + statusCode);
                        callback.onFailure(e);
                    }
                }
        );
    }

    //接口名称：app/remote/setwirelesspgmthree
    //
    //功能描述：设置无线开关3接口
    //
    //请求方式：POST
    //
    public static void setWireless3(int DeviceID, int Number, int Value, String Name, int SceneType, int CreateSource, PNDZDevicesetWireless3Callback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("DeviceID", DeviceID); // 设备ID
        data.put("Number", Number);// 编号
        data.put("Value", Value);
        data.put("Name", Name != null ? Name : ""); // 备注名称（可选）
        data.put("SceneType", SceneType);
        data.put("CreateSource", CreateSource);

        PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM3 请求 ━━━━━━");
        PNDLogger.logCustomMessage("接口: POST /app/remote/setwirelesspgmthree");
        PNDLogger.logCustomMessage("参数(JSON): " + new com.google.gson.Gson().toJson(data));

        PNDNetWrokTool.getInstance().postRequestWithJson(
                "/app/remote/setwirelesspgmthree",
                data,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM3 响应 ━━━━━━");
                        PNDLogger.logCustomMessage("Code: " + responseModel.Code);
                        PNDLogger.logCustomMessage("Msg: " + responseModel.Msg);
                        PNDLogger.logCustomMessage("Data(JSON): " + new com.google.gson.Gson().toJson(responseModel.Data));
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int statusCode) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM3 失败 ━━━━━━");
                        PNDLogger.logCustomMessage("Error: " + e.getMessage() + ", code=" + statusCode);
                        callback.onFailure(e);
                    }
                }
        );
    }



    //接口名称：app/remote/studywireless
    //
    //功能描述：无线开关 学习模式
    //
    //
    //
    //请求方式： POST
    //
    public static void studyWireless(int deviceId, PNDZDevicestudyWirelessCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("DeviceID", deviceId);

        PNDNetWrokTool.getInstance().postRequestWithJson(
                "/app/remote/studywireless",
                data,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int statusCode) {
                        callback.onFailure(e, statusCode);
                    }
                }
        );
    }

    // ==================== 无线开关多通道 ====================

    //接口名称：app/remote/wirelessmultiinfo
    //功能描述：获取多通道无线开关和继电器的信息
    //请求方式：POST
    public static void getWirelessMultiInfo(int DeviceID, int DeviceChannelNo, PNDZDevicegetWirelessMultiInfoCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("DeviceID", DeviceID);
        data.put("DeviceChannelNo", DeviceChannelNo);

        PNDLogger.logCustomMessage("━━━━━━ 无线开关多通道-获取信息 请求 ━━━━━━");
        PNDLogger.logCustomMessage("接口: POST /app/remote/wirelessmultiinfo");
        PNDLogger.logCustomMessage("参数(JSON): " + new com.google.gson.Gson().toJson(data));

        PNDNetWrokTool.getInstance().postRequestWithJson(
                "/app/remote/wirelessmultiinfo",
                data,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关多通道-获取信息 响应 ━━━━━━");
                        PNDLogger.logCustomMessage("Code: " + responseModel.Code);
                        PNDLogger.logCustomMessage("Msg: " + responseModel.Msg);
                        PNDLogger.logCustomMessage("Data(JSON): " + new com.google.gson.Gson().toJson(responseModel.Data));
                        Object data = responseModel.Data;
                        // A null Data also fails this instanceof test, so an empty response goes
                        // to onFailure and not to onSuccess with null.
                        if (data instanceof Map<?, ?>) {
                            Gson gson = new Gson();
                            String json = gson.toJson(data);
                            PNDZWirelessMultiInfoModel infos = gson.fromJson(json, new TypeToken<PNDZWirelessMultiInfoModel>() {
                            }.getType());
                            callback.onSuccess(infos);
                        } else {
                            PNDLogger.logCustomMessage("━━━━━━ 无线开关多通道-获取信息 失败 ━━━━━━");
                            PNDLogger.logCustomMessage("Error: 数据格式不符合预期, Data: " + responseModel.Data);
                            callback.onFailure(new Exception("数据出错"));
                        }
                    }

                    @Override
                    public void onFailure(Exception e, int statusCode) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关多通道-获取信息 失败 ━━━━━━");
                        PNDLogger.logCustomMessage("Error: " + e.getMessage() + ", code=" + statusCode);
                        callback.onFailure(e);
                    }
                }
        );
    }

    //接口名称：app/remote/studywirelessmulti
    //功能描述：多通道无线开关学习模式
    //请求方式：POST
    public static void studyWirelessMulti(int DeviceID, int DeviceChannelNo, PNDZDevicestudyWirelessMultiCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("DeviceID", DeviceID);
        data.put("DeviceChannelNo", DeviceChannelNo);

        PNDLogger.logCustomMessage("━━━━━━ 无线开关多通道-学习 请求 ━━━━━━");
        PNDLogger.logCustomMessage("接口: POST /app/remote/studywirelessmulti");
        PNDLogger.logCustomMessage("参数(JSON): " + new com.google.gson.Gson().toJson(data));

        PNDNetWrokTool.getInstance().postRequestWithJson(
                "/app/remote/studywirelessmulti",
                data,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关多通道-学习 响应 ━━━━━━");
                        PNDLogger.logCustomMessage("Code: " + responseModel.Code);
                        PNDLogger.logCustomMessage("Msg: " + responseModel.Msg);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int statusCode) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关多通道-学习 失败 ━━━━━━");
                        PNDLogger.logCustomMessage("Error: " + e.getMessage() + ", code=" + statusCode);
                        callback.onFailure(e, statusCode);
                    }
                }
        );
    }

    //接口名称：app/remote/setwirelessmulti
    //功能描述：设置多通道无线开关的PGM1/PGM2/继电器，全部一起保存
    //请求方式：POST
    public static void setWirelessMulti(int DeviceID, int DeviceChannelNo,
                                         int PGM1Number, int PGM1Value, String PGM1Name, int PGM1SceneType,
                                         int PGM2Number, int PGM2Value, String PGM2Name, int PGM2SceneType,
                                         int RelayNumber, int RelayValue, String RelayName, int RelaySceneType,
                                         int CreateSource, PNDZDevicesetWirelessMultiCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("DeviceID", DeviceID);
        data.put("DeviceChannelNo", DeviceChannelNo);

        data.put("PGM1Number", PGM1Number);
        data.put("PGM1Value", PGM1Value);
        // Each of the three names is defaulted to "" on its own, so a null in one group does not
        // affect the others.
        data.put("PGM1Name", PGM1Name != null ? PGM1Name : "");
        data.put("PGM1SceneType", PGM1SceneType);

        data.put("PGM2Number", PGM2Number);
        data.put("PGM2Value", PGM2Value);
        data.put("PGM2Name", PGM2Name != null ? PGM2Name : "");
        data.put("PGM2SceneType", PGM2SceneType);

        data.put("RelayNumber", RelayNumber);
        data.put("RelayValue", RelayValue);
        data.put("RelayName", RelayName != null ? RelayName : "");
        data.put("RelaySceneType", RelaySceneType);

        data.put("CreateSource", CreateSource);

        PNDLogger.logCustomMessage("━━━━━━ 无线开关多通道-批量保存 请求 ━━━━━━");
        PNDLogger.logCustomMessage("接口: POST /app/remote/setwirelessmulti");
        PNDLogger.logCustomMessage("参数(JSON): " + new com.google.gson.Gson().toJson(data));

        PNDNetWrokTool.getInstance().postRequestWithJson(
                "/app/remote/setwirelessmulti",
                data,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关多通道-批量保存 响应 ━━━━━━");
                        PNDLogger.logCustomMessage("Code: " + responseModel.Code);
                        PNDLogger.logCustomMessage("Msg: " + responseModel.Msg);
                        PNDLogger.logCustomMessage("Data(JSON): " + new com.google.gson.Gson().toJson(responseModel.Data));
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int statusCode) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关多通道-批量保存 失败 ━━━━━━");
                        PNDLogger.logCustomMessage("Error: " + e.getMessage() + ", code=" + statusCode);
                        callback.onFailure(e);
                    }
                }
        );
    }

    //接口名称：app/remote/sectortelstatus
    //功能描述：设置防区开关接口
    //请求方式：POST
    public static void setSectortelstatus(int TelStatus, int SectorInfoID, PNDZSetSectortelstatusCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("TelStatus", TelStatus);
        data.put("SectorInfoID", SectorInfoID);
        PNDNetWrokTool.getInstance().postRequestWithJson(
                "/app/remote/sectortelstatus",
                data,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                        if (responseModel.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            if (responseModel.Msg != null) {
                                callback.onFailure(new Exception(responseModel.Msg));
                            } else {
                                callback.onFailure(new Exception("修改失败"));
                            }

                        }
                    }

                    @Override
                    public void onFailure(Exception e, int statusCode) {
                        callback.onFailure(e);
                    }
                }
        );
    }

    //接口名称：app/remote/wirelesscontrol
    //
    //功能描述：控制无线开关接口
    //
    //请求方式： POST
    //
    public static void setWireControlInfo(int DeviceID, int Number, PNDZSetWireControlInfoCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("DeviceID", DeviceID);
        data.put("Number", Number);

        // The full URL is built only for the log lines. The request itself passes the relative
        // path to the tool. The failure callback captures this local, which is why it can repeat
        // the URL there.
        String fullUrl = PNDNetWrokTool.BASE_URL + "/app/remote/wirelesscontrol";
        PNDLogger.logCustomMessage("━━━━━━ 无线开关 控制 请求 ━━━━━━");
        PNDLogger.logCustomMessage("请求URL: POST " + fullUrl);
        PNDLogger.logCustomMessage("业务参数: DeviceID=" + DeviceID + ", Number=" + Number + " (" + (Number == 0 ? "关闭" : "开启") + ")");
        // 访问令牌不写入日志
        PNDLogger.logCustomMessage("自动参数: Token=***, MobileType=2, MobileOpenid=" + App.getInstance().getRegId());
        // The line above prints fixed text for Token and MobileType; only the registration id is
        // read, from App.
        PNDLogger.logCustomMessage("请求体(JSON): " + new com.google.gson.Gson().toJson(data));

        PNDNetWrokTool.getInstance().postRequestWithJson(
                "/app/remote/wirelesscontrol",
                data,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关 控制 响应 ━━━━━━");
                        PNDLogger.logCustomMessage("Code: " + responseModel.Code + ", Msg: " + responseModel.Msg);
                        // Data is optional for this command, so a missing Data is printed as
                        // "null" and the outcome depends only on isSuccess below.
                        PNDLogger.logCustomMessage("Data(JSON): " + (responseModel.Data != null ? new com.google.gson.Gson().toJson(responseModel.Data) : "null"));
                        PNDLogger.logCustomMessage("isSuccess: " + responseModel.isSuccess());
                        if (responseModel.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            // Falls back to "修改失败" when the server sends no message, so the
                            // exception passed to onFailure always has a message.
                            if (responseModel.Msg != null) {
                                callback.onFailure(new Exception(responseModel.Msg));
                            } else {
                                callback.onFailure(new Exception("修改失败"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e, int statusCode) {
                        PNDLogger.logCustomMessage("━━━━━━ 无线开关 控制 失败 ━━━━━━");
                        PNDLogger.logCustomMessage("Error: " + e.getMessage() + ", code=" + statusCode);
                        PNDLogger.logCustomMessage("请求URL: POST " + fullUrl + " | DeviceID=" + DeviceID + ", Number=" + Number);
                        callback.onFailure(e);
                    }
                }
        );
    }
    //接口名称：app/remote/wcontrolinfo
    //
    //功能描述：获取无线开关控制信息
    //
    //请求方式： POST
    //
    public static void getWireControlInfo(int DeviceID, PNDZGetWireControlInfoCallback callback) {

        Map<String, Object> data = new HashMap<>();
        data.put("DeviceID", DeviceID);
        PNDNetWrokTool.getInstance().postRequestWithJson(
                "/app/remote/wcontrolinfo",
                data,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                        if (responseModel.isSuccess()) {
                            // This cast relies on Data being the LinkedTreeMap that Gson makes for
                            // a JSON object. Data of any other non-null type makes the cast throw
                            // inside this callback.
                            LinkedTreeMap<String, Object> dataObj = (LinkedTreeMap<String, Object>) responseModel.Data;
                            // Status stays 0 when Data is null, when the key is missing or null,
                            // or when the value is none of the four types handled below. So 0 is
                            // both a possible real value and the default.
                            int Status = 0;
                            if (dataObj != null) {
                                Object statusValue = dataObj.get("Status");
                                if(statusValue != null){
                                    // Gson reads untyped JSON numbers as Double, so the Double
                                    // branch is the usual path: 1 in the JSON arrives as 1.0 and
                                    // intValue gives 1, while 2.7 would become 2. A String such as
                                    // "3" parses to 3, but a non-numeric string makes parseInt
                                    // throw NumberFormatException.
                                    if (statusValue instanceof Integer) {
                                        Status = (Integer) statusValue;
                                    } else if (statusValue instanceof Double) {
                                        Status = ((Double) statusValue).intValue();
                                    } else if (statusValue instanceof Long) {
                                        Status = ((Long) statusValue).intValue();
                                    } else if (statusValue instanceof String) {
                                        Status = Integer.parseInt((String) statusValue);
                                    }
                                }
                            }
                            PNDLogger.logCustomMessage("Status:"+Status);
                            callback.onSuccess(Status);
                        } else {
                            if (responseModel.Msg != null) {
                                // Here the code comes from the server response body, not from the
                                // network tool, so callers may get either kind of code through the
                                // same parameter.
                                callback.onFailure(new Exception(responseModel.Msg), responseModel.Code);
                            } else {
                                callback.onFailure(new Exception("修改失败"), 0);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Exception e, int statusCode) {
                        callback.onFailure(e, statusCode);
                    }
                }
        );
    }

    /**
     * Posts DeviceID and Time to the delay-time endpoint with no logging and no check of Code.
     * This is the only method that allows a null callback: the request is still sent, and its
     * result is ignored.
     */
    public static void set_remote_delaytime(int DeviceID, int Time, PNDZDeviceRequest.set_remote_delaytimeCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("DeviceID", DeviceID);
        data.put("Time", Time);
        PNDNetWrokTool.getInstance().postRequestWithJson("/app/remote/setdelaytime", data, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception e, int statusCode) {
                if (callback != null) {
                    callback.onFailure(e, statusCode);
                }
            }
        });

    }

    /**
     * Used by getRequestWirelessalarmtype. onSuccess receives the converted list, which is empty
     * when the server returns an empty array.
     */
    public interface PNDZDeviceRequestCallback {
        void onSuccess(ArrayList<PNDZSectorAlarmTypeModel> infos);

        void onFailure(Exception e);
    }

    /**
     * Used by getWirelessInfo. onFailure carries either the tool's exception or "数据出错" when Data
     * is not a JSON object.
     */
    public interface PNDZDevicegetWirelessInfoCallback {
        void onSuccess(PNDZWirelessPGMControlInfoModel infos);

        void onFailure(Exception e);
    }

    /**
     * Used by setWirelessPGM1. It has the same shape as the PGM2 and third-output callbacks, but
     * each setter has its own type, so a caller cannot pass one setter's callback to another.
     */
    public interface PNDZDevicesetWirelessPGM1Callback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Used by setWirelessPGM2; onFailure gets the tool's exception without its status code.
     */
    public interface PNDZDevicesetWirelessPGM2Callback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Used by setWireless3; it has the same two methods as the other single-output setter
     * callbacks.
     */
    public interface PNDZDevicesetWireless3Callback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Used by studyWireless. The code parameter receives the tool's statusCode unchanged.
     */
    public interface PNDZDevicestudyWirelessCallback {
        void onSuccess();

        void onFailure(Exception e, int code);
    }

    /**
     * Used by getWirelessMultiInfo. onSuccess is reached only when Data was a JSON object.
     */
    public interface PNDZDevicegetWirelessMultiInfoCallback {
        void onSuccess(PNDZWirelessMultiInfoModel infos);

        void onFailure(Exception e);
    }

    /**
     * Used by studyWirelessMulti. Like the single-channel study callback, it keeps the tool's
     * status code on failure.
     */
    public interface PNDZDevicestudyWirelessMultiCallback {
        void onSuccess();

        void onFailure(Exception e, int code);
    }

    /**
     * Used by setWirelessMulti. A single onSuccess covers all three outputs saved by that request.
     */
    public interface PNDZDevicesetWirelessMultiCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Used by setSectortelstatus. The failure message is the server's Msg, "修改失败", or the tool's
     * own exception message.
     */
    public interface PNDZSetSectortelstatusCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Used by setWireControlInfo. It follows the same failure-message rule as the sector status
     * callback.
     */
    public interface PNDZSetWireControlInfoCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Used by getWireControlInfo. Status is 0 when the value is missing or of a type the
     * conversion does not handle. The code is the tool's statusCode, the server's Code, or 0.
     */
    public interface PNDZGetWireControlInfoCallback {
        void onSuccess(int Status);

        void onFailure(Exception e, int code);
    }

    /**
     * Used by set_remote_delaytime, which accepts null here and then skips both methods.
     */
    public interface set_remote_delaytimeCallback {
        void onSuccess();

        void onFailure(Exception e, int code);
    }

}

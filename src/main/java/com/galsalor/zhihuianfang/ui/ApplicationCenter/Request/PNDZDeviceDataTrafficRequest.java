/*
 * Wraps the device data-traffic card and plan endpoints. Every method posts a parameter map
 * through the PNDNetWrokTool singleton: the price list uses postRequestWithJson, and all the
 * others use postRequestWithBearerTokenJson. Methods that return lists or objects check the shape
 * of Data and convert it with a Gson round trip into typed models. cardMealInfo instead hands over
 * the raw response, UseMeal reports bare success, and the two batch methods return only the Msg
 * text. No callback is null-checked. The two statistic methods share one endpoint and one callback
 * interface and differ only in the parameters they send.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Request;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.AppUserCarEnableListStatisticModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZCardEnableListModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceCardMealRecordModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceDataTrafficPriceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PNDZDeviceDataTrafficRequest {
    /**
     * 获取XM设备流量套餐价格列表
     * @param callback
     */
    public static void getXMDeviceDataTrafficCardPriceList(final getXMDeviceDataTrafficCardPriceListCallback callback) {
        // The price list takes no parameters, so an empty map is posted.
        HashMap<String , Object> params = new HashMap<>();
        PNDNetWrokTool.getInstance().postRequestWithJson("app/device/cardprice", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                Object dataObj = modal.Data;
                // The price model is a single object, so Data must be a Map; a list or null is
                // reported as a data error. The TypeToken wraps a plain class here, so it acts the
                // same as passing the class directly.
                if (dataObj instanceof Map) {
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(dataObj);
                    PNDZDeviceDataTrafficPriceModel tempModal = gson.fromJson(jsonData, new TypeToken<PNDZDeviceDataTrafficPriceModel>(){}.getType());
                    callback.onSuccess(tempModal);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error,int status) {
                callback.onFailure(error);
            }
        });
    }
    public interface getXMDeviceDataTrafficCardPriceListCallback {
        void onSuccess(PNDZDeviceDataTrafficPriceModel tempModal);
        void onFailure(Exception error);
    }

    /**
     * 卡片套餐同步记录
     * @param Page
     * @param Count
     * @param KeyWord
     * @param StartTime
     * @param EndTime
     * @param callback
     */
    public static void get_CardMealRecord(int Page, int Count, String KeyWord, String StartTime, String EndTime, final get_CardMealRecordCallback callback) {
        Map<String , Object> params = new HashMap<>();
        params.put("Page", Page);
        params.put("Count", Count);
        // KeyWord, StartTime and EndTime must be non-null because isEmpty is called on them
        // directly. An empty value is replaced by an equal empty string, so each field is always
        // present and is sent exactly as passed.
        if(KeyWord.isEmpty() == false) {
            params.put("KeyWord", KeyWord);
        } else {
            params.put("KeyWord", "");
        }

        if(StartTime.isEmpty() == false) {
            params.put("StartTime", StartTime);
        } else {
            params.put("StartTime", "");
        }

        if(EndTime.isEmpty() == false) {
            params.put("EndTime", EndTime);
        } else {
            params.put("EndTime", "");
        }

        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/CardMealRecord", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                Object dataObj = modal.Data;
                // Like the cloud storage lists, only a list-shaped Data is accepted. The
                // Gson-built list is handed to a callback that declares the List type.
                if (dataObj instanceof ArrayList) {
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(dataObj);
                    ArrayList<PNDZDeviceCardMealRecordModel> devices = gson.fromJson(jsonData, new TypeToken<List<PNDZDeviceCardMealRecordModel>>(){}.getType());
                    callback.onSuccess(devices);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int status) {
                callback.onFailure(error);
            }
        });
    }
    public interface get_CardMealRecordCallback {
        void onSuccess(List<PNDZDeviceCardMealRecordModel> cardmealRecordList);
        void onFailure(Exception error);
    }

    /**
     * 获取卡片套餐列表
     * @param Page
     * @param Count
     * @param MealId
     * @param callback
     */
    public static void get_CardMeal_enablelist(int Page, int Count, String MealId, int MYMealType, final get_CardMeal_enablelistCallback callback) {
        Map<String , Object> params = new HashMap<>();
        params.put("Page", Page);
        params.put("Count", Count);
        // A null MealId is sent as an empty string, so the key is always present. MYMealType is
        // passed through unchanged.
        params.put("MealId", MealId == null ? "" : MealId);
        params.put("MYMealType", MYMealType);

        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/EnableList", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                Object dataObj = modal.Data;
                if (dataObj instanceof ArrayList) {
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(dataObj);
                    ArrayList<PNDZCardEnableListModel> devices = gson.fromJson(jsonData, new TypeToken<List<PNDZCardEnableListModel>>(){}.getType());
                    callback.onSuccess(devices);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int status) {
                callback.onFailure(error);
            }
        });
    }
    public interface get_CardMeal_enablelistCallback {
        void onSuccess(List<PNDZCardEnableListModel> cardmealList);
        void onFailure(Exception error);
    }
    /**
     * 获取卡片套餐统计
     * @param callback
     */
    public static void get_AppUserCard_EnableListStatistic(int MYMealType,final get_AppUserCard_EnableListStatisticCallback callback) {
        Map<String , Object> params = new HashMap<>();
        // Only MYMealType is sent, with no paging fields, and the statistic entries are returned
        // unfiltered.
        params.put("MYMealType", MYMealType);

        PNDLogger.logCustomMessage("请求套餐包统计数据 MYMealType=" + MYMealType);
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/EnableListStatistic", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                Object dataObj = modal.Data;
                if (dataObj instanceof ArrayList) {
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(dataObj);
                    List<AppUserCarEnableListStatisticModel> tempData = gson.fromJson(jsonData, new TypeToken<List<AppUserCarEnableListStatisticModel>>(){}.getType());
                    callback.onSuccess(tempData);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int status) {
                callback.onFailure(error);
            }
        });
    }
    public interface get_AppUserCard_EnableListStatisticCallback {
        void onSuccess(List<AppUserCarEnableListStatisticModel> tempData);
        void onFailure(Exception error);
    }

    /**
     * 获取全部套餐统计（MYMealType=-1）
     * @param Page
     * @param Count
     */
    public static void get_AppUserCard_EnableListStatisticAll(int Page, int Count, final get_AppUserCard_EnableListStatisticCallback callback) {
        Map<String , Object> params = new HashMap<>();
        params.put("Page", Page);
        params.put("Count", Count);
        // MYMealType is fixed at -1, and Page and Count are also sent, unlike in
        // get_AppUserCard_EnableListStatistic. Both methods post to the same endpoint and report
        // through the same callback interface.
        params.put("MYMealType", -1);

        PNDLogger.logCustomMessage("请求套餐包统计数据(全部) MYMealType=-1");
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/EnableListStatistic", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                Object dataObj = modal.Data;
                // Logs the entry count and falls back to 0 when Data is not a list, so the cast to
                // ArrayList only happens on a real list.
                PNDLogger.logCustomMessage("EnableListStatistic 返回条数=" + (dataObj instanceof ArrayList ? ((ArrayList<?>) dataObj).size() : 0));
                if (dataObj instanceof ArrayList) {
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(dataObj);
                    List<AppUserCarEnableListStatisticModel> tempData = gson.fromJson(jsonData, new TypeToken<List<AppUserCarEnableListStatisticModel>>(){}.getType());
                    if (tempData != null) {
                        StringBuilder detail = new StringBuilder("EnableListStatistic count=" + tempData.size());
                        int invalidCount = 0;
                        // This loop only builds a log line. Each entry adds [MYStatus/MY2Status],
                        // and any entry whose two statuses are not both 1 counts toward
                        // invalidCount; for [1/1] [1/0] [0/0] the count is 2. The list passed to
                        // the callback below is not filtered by this check.
                        for (AppUserCarEnableListStatisticModel m : tempData) {
                            int s = m.getMYStatus();
                            int s2 = m.getMY2Status();
                            detail.append(" [").append(s).append("/").append(s2).append("]");
                            if (!(s == 1 && s2 == 1)) invalidCount++;
                        }
                        detail.append(" 含不兼容=").append(invalidCount);
                        PNDLogger.logCustomMessage(detail.toString());
                    }
                    callback.onSuccess(tempData);
                } else {
                    // Logs the runtime class of Data, or "null", to show what arrived instead of a
                    // list.
                    PNDLogger.logCustomMessage("EnableListStatistic 数据非 ArrayList, 实际类型=" + (dataObj == null ? "null" : dataObj.getClass().getName()));
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int status) {
                // Only this failure path logs the status code and message before forwarding. The
                // status is still dropped from the callback.
                PNDLogger.logCustomMessage("EnableListStatistic 请求失败 code=" + status + " err=" + (error == null ? "null" : error.getMessage()));
                callback.onFailure(error);
            }
        });
    }

    /**
     * AppUserCard/CardMealInfo
     * 获取卡片套餐信息
     * @param Iccid
     * @param callback
     */
    public static void cardMealInfo(String Iccid, final cardMealInfoCallback callback) {
        Map<String , Object> params = new HashMap<>();
        params.put("Iccid", Iccid);

        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("/MiaoYueApi/App/AppUserCard/CardMealInfo", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                // The raw response model is handed over unparsed, so the caller reads Data itself.
                // The failure status is also passed on, which only this method and
                // batchCardMealInfo do.
                callback.onSuccess(modal);
            }

            @Override
            public void onFailure(Exception error, int status) {
                callback.onFailure(error,status);
            }
        });
    }
    public interface cardMealInfoCallback {
        void onSuccess(PNDNetWrokTool.PNDNetModel modal);
        void onFailure(Exception error,int status);
    }

    /**
     * UseMeal 套餐绑定设备Id
     * @param DeviceId
     * @param MealId
     */
    public static void cardMeal_UseMeal_DeviceId(int DeviceId, String MealId, final cardMeal_UseMeal_DeviceIdCallback callback) {
        Map<String , Object> params = new HashMap<>();
        params.put("DeviceId", DeviceId);
        params.put("MealId", MealId);

        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/UseMeal", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                // The response body is ignored. Success means only that the network tool did not
                // report a failure.
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception error, int status) {
                callback.onFailure(error);
            }
        });
    }
    public interface cardMeal_UseMeal_DeviceIdCallback {
        void onSuccess();
        void onFailure(Exception error);
    }

    /**
     * 批量查询设备套餐信息
     * @param deviceIds 设备ID列表
     * @param callback  回调
     */
    public static void batchCardMealInfo(List<Integer> deviceIds, final batchCardMealInfoCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The whole id list goes under the key DeviceId, the same key UseMeal uses for a single
        // int.
        params.put("DeviceId", deviceIds);

        PNDLogger.logCustomMessage("批量查询卡片套餐: " + params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/BatchCardMealInfo", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                // Only the response's Msg text is returned; Data is not read.
                callback.onSuccess(modal.Msg);
            }

            @Override
            public void onFailure(Exception error, int status) {
                callback.onFailure(error, status);
            }
        });
    }
    public interface batchCardMealInfoCallback {
        void onSuccess(String msg);
        void onFailure(Exception error, int status);
    }

    /**
     * 批量使用套餐（绑定设备）
     * @param mealId    套餐ID
     * @param deviceIds 设备ID列表
     * @param callback  回调
     */
    public static void batchUseMeal(String mealId, List<Integer> deviceIds, final batchUseMealCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("MealId", mealId);
        params.put("DeviceId", deviceIds);

        PNDLogger.logCustomMessage("批量使用套餐: " + params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/BatchUseMeal", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                callback.onSuccess(modal.Msg);
            }

            @Override
            public void onFailure(Exception error, int status) {
                // Unlike batchCardMealInfo, this method does not pass the status code to the
                // callback.
                callback.onFailure(error);
            }
        });
    }
    public interface batchUseMealCallback {
        void onSuccess(String msg);
        void onFailure(Exception error);
    }
}

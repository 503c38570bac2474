/*
 * Static wrappers that each POST a parameter map through the PNDNetWrokTool singleton and turn the
 * untyped PNDNetModel reply into typed results for a callback interface declared here. On success
 * each method checks the shape of result.Data: a list for the two listing calls and a map for the
 * rest. It then converts the data either by a Gson round-trip into a model class or by reading map
 * keys directly, and otherwise reports a generic Exception. Transport failures are forwarded as
 * they arrive. The WeChat Pay and Alipay calls take an OrderNumber, the same field name
 * PNDZDeviceDataTrafficPayResult carries.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Request;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceDataTrafficModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceDataTrafficPayResult;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZMealBuyDetailItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PNDApplicationCenterRequest {

    // 定义回调接口
    public interface getXMDeviceDataTrafficCardListCallback {
        /**
         * Data is the typed card list; statisticData carries the reply's StatisticData entries as
         * a map.
         */
        void onSuccess(ArrayList<PNDZDeviceDataTrafficModel> Data, Map<String, Object> statisticData);
        void onFailure(Exception exception);
    }

    public interface getAppUserCardMealBuyDetailCallback {
        void onSuccess(ArrayList<PNDZMealBuyDetailItemModel> Data);
        void onFailure(Exception exception);
    }

    public interface getXMDeviceDataTrafficCardBuyListCallback {
        void onSuccess(PNDZDeviceDataTrafficPayResult payResult);
        void onFailure(Exception exception);
    }

    public interface get_MY_DeviceDataTrafficCardBuyListCallback {
        void onSuccess(PNDZDeviceDataTrafficPayResult payResult);
        void onFailure(Exception exception);
    }

    public interface create_MY_WxpayCallback {
        void onSuccess(WxPayInfo payInfo);
        void onFailure(Exception exception);
    }

    public interface create_MY_ZFBpayCallback {
        void onSuccess(String Aliapy);
        void onFailure(Exception exception);
    }

    public interface miaoyue_card_refresh_request_Callback {
        /**
         * flow and userdFlow arrive as doubles whatever numeric type the reply used; an absent key
         * gives 0.0 or an empty string.
         */
        void onSuccess(String iccid,double flow,double userdFlow,String expireTime);
        void onFailure(Exception exception);
    }
    /**
     * Page, count, time range, type and status go into the map unchanged under their own keys, so
     * a null StartTime or EndTime is stored as null.
     */
    public static void getXMDeviceDataTrafficCardList(int page, int count, String KeyWord, String StartTime, String EndTime, int Type, int Status, getXMDeviceDataTrafficCardListCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("Page", page);
        params.put("Count", count);
        params.put("StartTime", StartTime);
        params.put("EndTime", EndTime);
        params.put("Type", Type);
        params.put("Status", Status);
        // Seeded with an empty string so the key is always present: KeyWord "abc" sends "abc",
        // while both null and "" send "".
        params.put("KeyWord", "");
        if (KeyWord != null) {
            if (!KeyWord.isEmpty()) {
                params.put("KeyWord", KeyWord);
            }
        }

        // Uses the bearer-token JSON POST against the List path; results reach the caller only
        // through callback.
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/List", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                Object data = result.Data;
                // StatisticData is copied into a fresh HashMap only when it is a Map, so the
                // caller always gets a non-null map, empty when the field is null or of another
                // type.
                Map<String, Object> StatisticData =new HashMap<>();
                if(result.StatisticData instanceof  Map)
                {
                    StatisticData.putAll((Map) result.StatisticData);
                }
                // Anything other than a list, including a null Data, is reported as a failure with
                // a fixed message rather than as an empty list.
                if (data instanceof ArrayList) {
                    Gson gson = new Gson();
                    // Data is an untyped list, so it is written back to JSON and read again with
                    // the List type captured by the Guava TypeToken to get typed models.
                    String jsonData = gson.toJson(data);
                    List<PNDZDeviceDataTrafficModel> dataModels = gson.fromJson(jsonData, new TypeToken<List<PNDZDeviceDataTrafficModel>>() {}.getType());
                    // The cast holds because Gson creates an ArrayList when asked for a List type.
                    ArrayList<PNDZDeviceDataTrafficModel> models = (ArrayList<PNDZDeviceDataTrafficModel>) dataModels;
                    callback.onSuccess(models, StatisticData);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int code) {
                // Transport failures pass the original exception through; the int code is not
                // forwarded.
                callback.onFailure(error);
            }
        });
    }

    /**
     * Fetches the meal offerings; no parameters are needed, so an empty map is posted.
     */
    public static void getAppUserCardMealBuyDetail(getAppUserCardMealBuyDetailCallback callback) {
        HashMap<String, Object> params = new HashMap<>();

        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/MealBuyDetail", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                Object data = result.Data;
                if (data instanceof ArrayList) {
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(data);
                    // Same round-trip as the List call, yielding typed PNDZMealBuyDetailItemModel
                    // items.
                    List<PNDZMealBuyDetailItemModel> dataModels = gson.fromJson(jsonData, new TypeToken<List<PNDZMealBuyDetailItemModel>>() {}.getType());
                    ArrayList<PNDZMealBuyDetailItemModel> models = (ArrayList<PNDZMealBuyDetailItemModel>) dataModels;
                    callback.onSuccess(models);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int code) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Places a purchase of MealA and MealB items with a payment type and a caller-computed price;
     * the lists and count are sent unchanged, and nothing here checks PayPrice against them.
     */
    public static void getXMDeviceDataTrafficCardBuyList(int PayType, double PayPrice, List<Integer> MealA, List<Integer> MealB, int Count, getXMDeviceDataTrafficCardBuyListCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("PayType", PayType);
        params.put("PayPrice", PayPrice);
        params.put("MealA", MealA);
        params.put("MealB", MealB);
        params.put("Count", Count);
        PNDLogger.logCustomMessage(params.toString());
        // The only call here that uses postRequestWithJson instead of the bearer-token variant,
        // and a path outside MiaoYueApi/App/AppUserCard.
        PNDNetWrokTool.getInstance().postRequestWithJson("app/device/cardbuy", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                Object data = result.Data;
                // The reply must be a JSON object; its OrderNumber, CreatTime and OrderID keys
                // fill PNDZDeviceDataTrafficPayResult by field name, and Gson ignores unknown
                // keys.
                if (data instanceof Map) {
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(data);
                    PNDLogger.logCustomMessage(jsonData);
                    PNDZDeviceDataTrafficPayResult payResultModel = gson.fromJson(jsonData, new TypeToken<PNDZDeviceDataTrafficPayResult>() {}.getType());
                    callback.onSuccess(payResultModel);

                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int code) {
                callback.onFailure(error);
            }
        });
    }
    /**
     * Purchase through the AppUserCard Buy path; Detail is a list of per-item maps whose keys the
     * caller chooses, posted as given.
     */
    public static void get_MY_DeviceDataTrafficCardBuyList(int PayType, double PayPrice, List<Map<String,Object>> Detail,get_MY_DeviceDataTrafficCardBuyListCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("PayType", PayType);
        params.put("PayPrice", PayPrice);
        params.put("Detail", Detail);
        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/Buy", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                Object data = result.Data;
                // Same map check and Gson conversion as the cardbuy call, so both purchase paths
                // return the same result type.
                if (data instanceof Map) {
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(data);
                    PNDLogger.logCustomMessage(jsonData);
                    PNDZDeviceDataTrafficPayResult payResultModel = gson.fromJson(jsonData, new TypeToken<PNDZDeviceDataTrafficPayResult>() {}.getType());
                    callback.onSuccess(payResultModel);

                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int code) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Requests WeChat Pay parameters for an existing order identified by OrderNumber.
     */
    public  static  void create_MY_Wxpay(String OrderNumber,create_MY_WxpayCallback callback)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("OrderNumber", OrderNumber);
        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/Wechatpay", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                Object data = result.Data;
                if (data instanceof Map) {
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(data);
                    PNDLogger.logCustomMessage(jsonData);
                    // Gson fills WxPayInfo by matching the reply object's keys to its field names.
                    WxPayInfo wxPayInfo = gson.fromJson(jsonData, new TypeToken<WxPayInfo>() {}.getType());
                    callback.onSuccess(wxPayInfo);

                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int code) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Requests an Alipay order string for an existing order identified by OrderNumber.
     */
    public static  void create_MY_ZFBpay(String OrderNumber,create_MY_ZFBpayCallback callback)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("OrderNumber", OrderNumber);
        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/Alipay", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                Object data = result.Data;
                if (data instanceof Map) {
                    Gson gson = new Gson();
                    // Reads the Aliapy key directly instead of using a model; if the key is
                    // missing, onSuccess receives null rather than a failure.
                    String Aliapy = (String) ((Map) data).get("Aliapy");
                    callback.onSuccess(Aliapy);

                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int code) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Refreshes one card by Iccid and reports its ICCID, flow, used flow and expiry; unlike the
     * other calls, every callback use here is guarded, so a null callback is allowed.
     */
    public static void miaoyue_card_refresh_request(String Iccid, miaoyue_card_refresh_request_Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("Iccid", Iccid);
        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("MiaoYueApi/App/AppUserCard/CardRefresh", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                Object data = result.Data;
                if (data instanceof Map) {
                    Gson gson = new Gson();
                    Map<String,Object> resultMap=(Map)data;
                    // getOrDefault fills in only absent keys, so a reply without Iccid or
                    // ExpireTime yields empty strings.
                    String iccid=(String)resultMap.getOrDefault("Iccid","");
                    // Casting to Number accepts Integer, Long or Double values: Flow 512 and Flow
                    // 512.0 both become 512.0, and an absent key uses the Integer 0 default,
                    // giving 0.0.
                    double flow=((Number)resultMap.getOrDefault("Flow",0)).doubleValue();
                    double userdflow=((Number)resultMap.getOrDefault("UsedFlow",0)).doubleValue();
                    String expiretime=(String)resultMap.getOrDefault("ExpireTime","");
                    if(callback!=null)
                    {
                        callback.onSuccess(iccid,flow,userdflow,expiretime);
                    }
                } else {
                    if(callback!=null)
                    {
                        callback.onFailure(new Exception("数据出错"));
                    }
                }
            }
            @Override
            public void onFailure(Exception error, int code) {
                if(callback!=null)
                {
                     callback.onFailure(error);
                }
            }
        });
    }


}

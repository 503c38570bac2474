/*
 * Wraps the cloud storage endpoints of the backend. Each static method builds a parameter map,
 * posts it through the PNDNetWrokTool singleton with postRequestWithJson, and in the network
 * callback turns the loosely typed Data field into model objects before passing the result or an
 * Exception to its own callback interface. Typed models come from a Gson round trip: the generic
 * data is written back to JSON and parsed again into the target type. The class keeps no state, so
 * the calls are independent and need no setup or ordering.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Request;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListItemModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListStatisticDataModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZVideoPlayCloudStorageVideoListItemModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PNDZCloudStorageRequest {
    /**
     * Posts a paged, filtered query and returns the item list together with statistics read from
     * the response's StatisticData field. The callback is used without a null check, so it must
     * not be null.
     */
    public static void get_cloudstorage_list(int Status,int Page, int Count, String KeyWord, String StartTime, String EndTime, final get_cloudstorage_list_Callback callback) {
        Map<String , Object> params = new HashMap<>();
        params.put("Status", Status);
        params.put("Page",Page);
        params.put("Count",Count);
        params.put("StartTime",StartTime);
        params.put("EndTime",EndTime);
        // KeyWord is always present in the request. It defaults to an empty string and is replaced
        // only by a non-empty value, so null and "" produce the same request.
        params.put("KeyWord","");
        if(KeyWord != null && KeyWord.isEmpty() == false) {
            params.put("KeyWord",KeyWord);
        }
        PNDNetWrokTool.getInstance().postRequestWithJson("app/cloudstorage/list", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                Object dataObj = modal.Data;
                // A null Data or any shape other than a list fails this instanceof test and is
                // reported as a data error, not as an empty list.
                if (dataObj instanceof ArrayList) {
                    Gson gson = new Gson();
                    // Data arrives as generic collections, so it is serialized back to JSON and
                    // parsed again with a TypeToken to get typed items.
                    String jsonData = gson.toJson(dataObj);
                    PNDLogger.logCustomMessage("JSON数据："+jsonData);
                    ArrayList<PNDZCloudStorageListItemModel> devices = gson.fromJson(jsonData, new TypeToken<List<PNDZCloudStorageListItemModel>>(){}.getType());

                    // StatisticData is converted the same way but without a shape check. If it is
                    // null, Gson yields null and the callback receives null statistics.
                    PNDZCloudStorageListStatisticDataModel statisticData = gson.fromJson(gson.toJson(modal.StatisticData), PNDZCloudStorageListStatisticDataModel.class);
                    callback.onSuccess(devices,statisticData);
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
    public interface get_cloudstorage_list_Callback {
        void onSuccess(ArrayList<PNDZCloudStorageListItemModel> cloudstorageList, PNDZCloudStorageListStatisticDataModel statisticData);
        void onFailure(Exception error);
    }

    /**
     * 订购云存储，生成订单
     * @param ServerId
     * @param SpecId
     * @param Price
     * @param VideoId
     * @param callback
     */
    public static void Create_Cloud_Storage_Order(String ServerId,String SpecId,double Price,String VideoId,final Create_Cloud_Storage_Order_Callback callback) {
        // A null ServerId, SpecId or VideoId is left out of the map entirely rather than sent as
        // an empty value. Price is always sent.
        Map<String , Object> params = new HashMap<>();
        if(ServerId != null) {
            params.put("ServerId", ServerId);
        }

        if(SpecId != null) {
            params.put("SpecId", SpecId);
        }

        // Going through Double.toString keeps the decimal digits the double prints as, then rounds
        // to four places half-up. For example, 12.34567 becomes 12.3457 and 0.1 stays 0.1, before
        // the value is converted back to double for the map.
        params.put("Price", new BigDecimal(Double.toString(Price)).setScale(4, RoundingMode.HALF_UP).doubleValue());

        if(VideoId != null) {
            params.put("VideoId", VideoId);
        }

        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/server/CreateCloudStorageOrder", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                Object dataObj = modal.Data;
                if (dataObj instanceof Map) {
                    Map returnData = (Map)dataObj;
                    // String.valueOf accepts a numeric or text OrderID and turns a missing one
                    // into the string "null". OrderNumber and CreatTime are cast directly, so they
                    // must be strings or absent (absent gives null).
                    String orderId = String.valueOf(returnData.get("OrderID"));
                    String order_number = (String) returnData.get("OrderNumber");
                    String creat_time = (String) returnData.get("CreatTime");

                    // From here on, this method and the two after it accept a null callback and
                    // simply drop the result.
                    if(callback != null) {
                        callback.onSuccess(orderId,order_number,creat_time);
                    }
                } else {
                    if(callback != null) {
                        callback.onFailure(new Exception("数据出错"));
                    }
                }
            }

            @Override
            public void onFailure(Exception error, int status) {
                if(callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }
    public interface Create_Cloud_Storage_Order_Callback {
        void onSuccess(String orderId,String order_number,String creat_time);
        void onFailure(Exception error);
    }
    /**
     * Sends the address, channel and date unchanged and returns typed video entries, using the
     * same list-shape check and Gson round trip as get_cloudstorage_list.
     */
    public static void get_Cloud_Storage_video_list(String ipaddress, int channelNo, String queryDate, final get_Cloud_Storage_video_list_Callback callback) {
        Map<String , Object> params = new HashMap<>();
        params.put("Ipaddress", ipaddress);
        params.put("ChannelNo",channelNo);
        params.put("QueryDate",queryDate);
        PNDNetWrokTool.getInstance().postRequestWithJson("app/cloudstorage/videolist", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                Object dataObj = modal.Data;
                if (dataObj != null && dataObj instanceof ArrayList) {
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(dataObj);
                    PNDLogger.logCustomMessage("JSON数据："+jsonData);
                    ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> devices = gson.fromJson(jsonData, new TypeToken<List<PNDZVideoPlayCloudStorageVideoListItemModel>>(){}.getType());
                    if(callback != null) {
                        callback.onSuccess(devices);
                    }
                } else {
                    if(callback != null) {
                        callback.onFailure(new Exception("数据出错"));
                    }
                }
            }

            @Override
            public void onFailure(Exception error, int status) {
                if(callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }
    public interface get_Cloud_Storage_video_list_Callback {
        void onSuccess(ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> videoList);
        void onFailure(Exception error);
    }

    /**
     * 云存储详情
     * @param Id
     * @param callback
     */
    public static void get_cloudstorage_detail(String Id, final get_cloudstorage_detail_Callback callback) {
        Map<String , Object> params = new HashMap<>();
        params.put("Id", Id);
        PNDNetWrokTool.getInstance().postRequestWithJson("app/cloudstorage/detail", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel modal) {
                // There is no shape check here. Whatever Data holds is round-tripped through Gson
                // into a single item model, and a null Data reaches the callback as a null object.
                Object dataObj = modal.Data;
                Gson gson = new Gson();
                String jsonData = gson.toJson(dataObj);
                PNDLogger.logCustomMessage("JSON数据："+jsonData);
                PNDZCloudStorageListItemModel obj = gson.fromJson(jsonData, PNDZCloudStorageListItemModel.class);
                if(callback != null) {
                    callback.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(Exception error, int status) {
                if(callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }
    public interface get_cloudstorage_detail_Callback {
        void onSuccess(PNDZCloudStorageListItemModel obj);
        void onFailure(Exception error);
    }
}

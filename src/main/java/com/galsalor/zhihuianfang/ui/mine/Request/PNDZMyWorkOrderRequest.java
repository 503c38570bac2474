/*
 * Wraps three work-order calls to the server: a paged list, one order's detail by work number, and
 * submitting an evaluation. Each static method builds a parameter map, logs it, posts it as JSON
 * through the shared PNDNetWrokTool instance and relays the outcome to a callback supplied by the
 * caller. The list and detail calls receive Data as an untyped Object, so they turn it back into
 * JSON with Gson and parse it again with the target type. A null Data is reported as a failure. On
 * a network failure each call logs the message and passes the exception on; the methods share no
 * state, so they can be called in any order.
 */
package com.galsalor.zhihuianfang.ui.mine.Request;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZMyWorkOrderDetailModel;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZMyWorkOrderListModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的工单请求
 */
public class PNDZMyWorkOrderRequest {

    public interface get_my_work_order_listCallback {
        void onSuccess(List<PNDZMyWorkOrderListModel> list);
        void onFailure(Exception error);
    }

    /**
     * Page and Count are sent exactly as given, with no range check, so the caller decides whether
     * numbering starts at 0 or 1. A null searchText still adds a KeyWord entry whose value is
     * null.
     */
    public static void get_my_work_order_list(int page, int pageSize, String searchText, get_my_work_order_listCallback callback) {
        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("Page", page);
        params.put("Count", pageSize);
        params.put("KeyWord", searchText);

        PNDLogger.logCustomMessage(params.toString());

        PNDNetWrokTool.getInstance().postRequestWithJson("workapi/app/workorder/userlist",params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                Object data = model.Data;
                PNDLogger.logCustomMessage("data:" + data);
                // A response without Data goes to the else branch and is reported as a failure, so
                // a null list never reaches the caller from here. An empty JSON array still
                // succeeds and yields an empty list.
                if (data != null) {
                    PNDLogger.logCustomMessage(data.getClass().toString());
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(data);
                    PNDLogger.logCustomMessage(jsonData);
                    // The anonymous TypeToken subclass keeps the full type
                    // List<PNDZMyWorkOrderListModel> at runtime. Passing List.class instead would
                    // lose the element type to erasure.
                    Type userType = new TypeToken<List<PNDZMyWorkOrderListModel>>(){}.getType();
                    List<PNDZMyWorkOrderListModel> list = gson.fromJson(jsonData, userType);

                    callback.onSuccess(list);
                } else {
                     callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int errorCode) {
                PNDLogger.logCustomMessage(error.getMessage());
                // errorCode is not forwarded, so callers can tell failures apart only by the
                // exception itself.
                callback.onFailure(error);
            }
        });
    }

    public interface get_my_work_order_detail_With_WorkNumber_Callback {
        void onSuccess(PNDZMyWorkOrderDetailModel model);
        void onFailure(Exception error);
    }

    /**
     * 请求我的工单详情
     */
    public static void get_my_work_order_detail_With_WorkNumber(String workNumber , get_my_work_order_detail_With_WorkNumber_Callback callback) {

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("WorkNumber", workNumber);

        PNDLogger.logCustomMessage(params.toString());

        PNDNetWrokTool.getInstance().postRequestWithJson("workapi/app/workorder/detail",params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                Object data = model.Data;
                PNDLogger.logCustomMessage("data:" + data);
                if (data != null) {
                    PNDLogger.logCustomMessage(data.getClass().toString());
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(data);
                    PNDLogger.logCustomMessage(jsonData);
                    // The payload is a single object rather than a list, so it is parsed straight
                    // to the detail class and needs no TypeToken.
                    PNDZMyWorkOrderDetailModel detailModel = gson.fromJson(jsonData , PNDZMyWorkOrderDetailModel.class);
                    callback.onSuccess(detailModel);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int errorCode) {
                PNDLogger.logCustomMessage(error.getMessage());
                callback.onFailure(error);
            }
        });
    }

    public interface evaluate_my_work_order_With_WorkNumber_Callback {
        void onSuccess();
        void onFailure(Exception error);
    }

    /**
     * Evaluate is sent as the integer the caller passes, and EvaluateContent may be null; neither
     * is checked here.
     */
    public static void evaluate_my_work_order_With_WorkNumber(String workNumber , int Evaluate , String EvaluateContent ,evaluate_my_work_order_With_WorkNumber_Callback callback) {

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("WorkNumber", workNumber);
        params.put("Evaluate", Evaluate);
        params.put("EvaluateContent", EvaluateContent);

        PNDLogger.logCustomMessage(params.toString());

        PNDNetWrokTool.getInstance().postRequestWithJson("workapi/app/workorder/evaluate",params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                // Any Data the server returns for an evaluation is ignored; only the fact that the
                // request succeeded reaches the caller.
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception error, int errorCode) {
                PNDLogger.logCustomMessage(error.getMessage());
                callback.onFailure(error);
            }
        });
    }
}

/*
 * Wraps three order endpoints over PNDNetWrokTool's JSON POST: a paged order list, one order's
 * detail and order cancellation. Each method builds a parameter map, logs it, posts it and adapts
 * the tool's PNDNetCallback to its own small callback interface. The list and detail paths write
 * the untyped Data of the reply back to JSON and parse it with Gson into
 * PNDZNewTerminalOrderListModel objects, and a null Data is reported as a failure. Network
 * failures are logged and passed on with their exception, while the error code is dropped.
 */
package com.galsalor.zhihuianfang.ui.mine.order.Request;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.ui.mine.order.Model.PNDZNewTerminalOrderListModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
    订单接口
 */
public class PNDZOrderRequest {

    /*
    获取订单列表
     */
    public static void request_app_terminal_neworderlist(int pageIndex,
                                                         int pageSize,
                                                         int orderStatus,
                                                         List<Integer> terminalIdList,
                                                         request_app_terminal_neworderlistCallback callback
    ) {
        //参数
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("Page", pageIndex);
        parameters.put("PageSize", pageSize);
        parameters.put("OrderState", orderStatus);
        // TerminalId is added only for a non-empty list, so null and an empty list both send a
        // body without that key.
        if (terminalIdList != null && !terminalIdList.isEmpty()) {
            parameters.put("TerminalId", terminalIdList);
        }
        PNDLogger.logCustomMessage(parameters.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/terminal/neworderlist",
                parameters, new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel netModel) {

                        // Data is typed as Object, so it is serialized back to JSON and reparsed
                        // with a TypeToken to obtain typed models rather than being cast.
                        Object dataObject = netModel.Data;
                        PNDLogger.logCustomMessage("data:" + dataObject);
                        if (dataObject != null) {
                            PNDLogger.logCustomMessage(dataObject.getClass().toString());
                            //解析json
                            Gson gson = new Gson();

                            String jsonString = gson.toJson(dataObject);
                            PNDLogger.logCustomMessage(jsonString);

                            // The anonymous TypeToken subclass keeps the full generic type
                            // List<PNDZNewTerminalOrderListModel>, which a plain class literal
                            // would lose.
                            Type listType = new TypeToken<List<PNDZNewTerminalOrderListModel>>() {
                            }.getType();
                            List<PNDZNewTerminalOrderListModel> resultList = gson.fromJson(jsonString, listType);

                            // An empty JSON array in Data reaches onSuccess as an empty list, not
                            // as a failure.
                            callback.onSuccess(resultList);

                        } else {
                            // Only a null Data is turned into a failure here.
                            callback.onFailure(new Exception("数据出错"));
                        }

                    }

                    @Override
                    public void onFailure(Exception exception, int errorCode) {
                        PNDLogger.logCustomMessage(exception.getMessage());
                        // errorCode is not forwarded, so callers only see the exception.
                        callback.onFailure(exception);
                    }
                });
    }

    /**
     * Receives either the parsed orders or the exception from the list request.
     */
    public interface request_app_terminal_neworderlistCallback {
        void onSuccess(List<PNDZNewTerminalOrderListModel> list);

        void onFailure(Exception e);
    }


    /*
     获取订单详情
     */
    public static void request_app_terminal_neworderDetail(String orderNumber,
                                                           request_app_terminal_neworderDetailCallback callback) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("OrderNumber", orderNumber);

        PNDLogger.logCustomMessage(parameters.toString());

        PNDNetWrokTool.getInstance().postRequestWithJson("app/terminal/neworderdetail",
                parameters, new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel netModel) {

                        Object dataObject = netModel.Data;
                        PNDLogger.logCustomMessage("data:" + dataObject);
                        if (dataObject != null) {
                            PNDLogger.logCustomMessage(dataObject.getClass().toString());
                            //解析json
                            Gson gson = new Gson();

                            String jsonString = gson.toJson(dataObject);
                            PNDLogger.logCustomMessage(jsonString);


                            // Same round trip as the list request, but Data is parsed as a single
                            // order object rather than a list.
                            Type listType = new TypeToken<PNDZNewTerminalOrderListModel>() {
                            }.getType();
                            PNDZNewTerminalOrderListModel resultModel = gson.fromJson(jsonString, listType);

                            callback.onSuccess(resultModel);

                        } else {
                            callback.onFailure(new Exception("数据出错"));
                        }

                    }

                    @Override
                    public void onFailure(Exception exception, int errorCode) {
                        PNDLogger.logCustomMessage(exception.getMessage());
                        callback.onFailure(exception);
                    }
                });
    }

    public interface request_app_terminal_neworderDetailCallback {
        void onSuccess(PNDZNewTerminalOrderListModel model);

        void onFailure(Exception e);
    }

    /*
    取消订单
     */
    public static void cancel_app_terminal_neworder(String orderNo, cancel_app_terminal_neworderCallback callback) {

        Map<String, Object> parameters = new HashMap<>();
        // A null or empty order number fails at once through callback.onFailure without any
        // request, so the callback runs before this method returns.
        if (orderNo != null && !orderNo.isEmpty()) {
            parameters.put("OrderNumber", orderNo);
            PNDLogger.logCustomMessage(parameters.toString());
            PNDNetWrokTool.getInstance().postRequestWithJson("app/pay/cancelorder",
                    parameters, new PNDNetWrokTool.PNDNetCallback() {
                        @Override
                        public void onSuccess(PNDNetWrokTool.PNDNetModel netModel) {
                            // The reply's Data is not inspected, and any successful response is
                            // reported as success.
                            callback.onSuccess();
                        }

                        @Override
                        public void onFailure(Exception exception, int errorCode) {
                            PNDLogger.logCustomMessage(exception.getMessage());
                            callback.onFailure(exception);
                        }
                    });

        } else {
            callback.onFailure(new Exception("订单号不能为空"));
        }
    }

    public interface cancel_app_terminal_neworderCallback {
        void onSuccess();

        void onFailure(Exception e);
    }
}

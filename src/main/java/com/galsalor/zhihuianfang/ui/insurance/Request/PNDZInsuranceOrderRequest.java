/*
 * Sends an insurance order's old id and new id to the server as a JSON POST to app/ccbx/updatebase
 * and reports the outcome through a caller-supplied callback. The server's response body is not
 * read on success. On failure both ids are logged before the exception is passed on.
 */
package com.galsalor.zhihuianfang.ui.insurance.Request;

import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;

import java.util.HashMap;
import java.util.Map;

public class PNDZInsuranceOrderRequest {


    /**
     * Callback for upload_InsuranceOrder_id. onSuccess carries no data because the response model
     * is ignored, and the error code from the network layer is dropped on failure.
     */
    public interface upload_InsuranceOrder_id_Callback {
        void onSuccess();

        void onFailure(Exception exception);
    }

    public static void upload_InsuranceOrder_id(String OrderId, String NewOrderId, upload_InsuranceOrder_id_Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("OrderId", OrderId);
        params.put("NewOrderId", NewOrderId);

        PNDLogger.logCustomMessage("upload_InsuranceOrder_id params:" + params.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/ccbx/updatebase", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel pndNetModel) {
                // A null callback is allowed, and the request then runs without notifying anyone.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception e, int i) {
                PNDLogger.logCustomMessage(e.toString() + " OrderId:" + OrderId + " NewOrderId:" + NewOrderId);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

}

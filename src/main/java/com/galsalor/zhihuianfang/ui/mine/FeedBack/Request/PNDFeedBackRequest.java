/*
 * Wraps two feedback calls to the backend, each a JSON POST sent with a bearer token through the
 * PNDNetWrokTool singleton. getFeedbackSelectList turns the untyped Data of the reply into a list
 * of PNDZFeedbackselectModel. addFeedbackContent sends the form fields and reports only whether
 * the call succeeded. Each method reports back through its own callback interface.
 */
package com.galsalor.zhihuianfang.ui.mine.FeedBack.Request;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.ui.mine.FeedBack.Model.PNDZFeedbackselectModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PNDFeedBackRequest {

    public static void getFeedbackSelectList(getFeedbackSelectListCallback callback) {

        // The option list request sends an empty JSON body.
        HashMap<String, Object> parmasHashMap = new HashMap<>();

        PNDLogger.logCustomMessage(parmasHashMap.toString());

        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("studycentre/App/Feedback/select", parmasHashMap, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel netModel) {

                Object dataObject = netModel.Data;
                PNDLogger.logCustomMessage("data:" + dataObject);

                if (dataObject != null) {
                    PNDLogger.logCustomMessage(dataObject.getClass().toString());

                    // Data comes back as an untyped Object. It is written back to JSON and then
                    // parsed again with a list type, so that each element becomes a model object.
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(dataObject);
                    PNDLogger.logCustomMessage(jsonString);

                    // Guava's TypeToken keeps the full generic type, and Gson accepts it as a
                    // java.lang.reflect.Type. That lets Gson build List<PNDZFeedbackselectModel>
                    // rather than a list of raw maps.
                    List<PNDZFeedbackselectModel> resultArrayList = gson.fromJson(jsonString, new TypeToken<List<PNDZFeedbackselectModel>>() {
                    }.getType());

                    callback.onSuccess(resultArrayList);

                } else {

                    // A reply with null Data counts as a failure even though the network call
                    // itself succeeded.
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception exception, int errorCode) {
                PNDLogger.logCustomMessage(exception.getMessage());
                // Only the exception is passed on. The errorCode is not included in this
                // callback's signature.
                callback.onFailure(exception);
            }
        });
    }

    public interface getFeedbackSelectListCallback {
        void onSuccess(List<PNDZFeedbackselectModel> resultArrayList);

        void onFailure(Exception exception);
    }

    /**
     * 添加新的反馈
     *
     * @param TypeId
     * @param Content
     * @param File
     * @param Phone
     * @param callback
     */
    public static void addFeedbackContent(String TypeId, String Content, String File, String Phone, addFeedbackContentCallback callback) {

        // The body holds exactly four keys: TypeId, Content, File and Phone.
        Map<String, Object> parmasHashMap = new HashMap<>();

        parmasHashMap.put("TypeId", TypeId);
        parmasHashMap.put("Content", Content);
        parmasHashMap.put("File", File);
        parmasHashMap.put("Phone", Phone);

        PNDLogger.logCustomMessage(parmasHashMap.toString());

        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("studycentre/App/Feedback/add", parmasHashMap, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel netModel) {
                // The response body is not read, so any successful reply counts as success.
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception exception, int errorCode) {
                PNDLogger.logCustomMessage(exception.getMessage());
                callback.onFailure(exception);
            }
        });
    }

    public interface addFeedbackContentCallback {
        void onSuccess();

        void onFailure(Exception exception);
    }
}

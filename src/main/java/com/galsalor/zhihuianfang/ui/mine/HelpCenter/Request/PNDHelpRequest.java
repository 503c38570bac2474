/*
 * Wraps four study-centre endpoints, each sent as a bearer-token JSON POST through the
 * PNDNetWrokTool singleton. Each success handler takes the untyped netModel.Data, writes it back
 * to JSON and parses it again with Gson into a concrete model type. It then reports the result
 * through its own callback interface. Network failures are passed on as they are, without their
 * errorStep, and data of an unexpected shape becomes a local Exception with a fixed message.
 * TypeToken comes from Guava rather than Gson; this works because Gson only needs the
 * java.lang.reflect.Type that getType() returns.
 */
package com.galsalor.zhihuianfang.ui.mine.HelpCenter.Request;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model.PNDHelpCenterHotSearchModel;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model.PNDZArticleModel;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model.PNDZStudyCenterListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PNDHelpRequest {

    // 知安帮 热门搜索列表
    public static void getHotsearchList(getHotsearchListModelCallback callback) {
        // Empty body; this endpoint is called with no parameters.
        HashMap<String, Object> map = new HashMap<>();

        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("studycentre/App/Centre/hotsearch", map, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel netModel) {
                Object o = netModel.Data;
                // Only an ArrayList is accepted, so a null Data, a map or any other List type
                // falls through to the failure branch.
                if (o instanceof ArrayList) {
                    Gson gson = new Gson();
                    // Gson's default List implementation is ArrayList, and the assignment to
                    // ArrayList depends on that.
                    ArrayList<PNDHelpCenterHotSearchModel> modelArrayList = gson.fromJson(gson.toJson(o), new TypeToken<List<PNDHelpCenterHotSearchModel>>() {
                    }.getType());
                    callback.onSuccess(modelArrayList);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int errorStep) {
                // errorStep is dropped because the callback's onFailure only takes the exception.
                callback.onFailure(error);
            }
        });
    }

    public static void getStudyCentreDetail(String id, getStudyCentreDetailCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The server receives the id under the key "Id", and the logged map shows exactly what is
        // sent.
        params.put("Id", id);
        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("studycentre/App/Centre/detail", params, new PNDNetWrokTool.PNDNetCallback() {

            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel netModel) {
                Object data = netModel.Data;
                PNDLogger.logCustomMessage("data:" + data);
                // Only null is rejected here. Gson is left to enforce the shape, and it throws if
                // Data is not a JSON object, because the target type is a single PNDZArticleModel.
                if (data != null) {
                    PNDLogger.logCustomMessage(data.getClass().toString());

                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    PNDLogger.logCustomMessage(json);
                    PNDZArticleModel pndHelpCenterSearchDetailModel = gson.fromJson(json, new TypeToken<PNDZArticleModel>() {
                    }.getType());

                    callback.onSuccess(pndHelpCenterSearchDetailModel);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int errorStep) {
                PNDLogger.logCustomMessage(error.getMessage());
                callback.onFailure(error);
            }
        });
    }

    /**
     * Fetches every module together with its titles, with an empty body, so the log line below
     * prints {}.
     */
    public static void getStudyCentreContentList(getStudyCentreContentListCallback callback) {
        HashMap<String, Object> params = new HashMap<>();

        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("studycentre/App/Centre/showlist", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel netModel) {
                Object data = netModel.Data;
                PNDLogger.logCustomMessage("data:" + data);
                // As in the detail call, only null is checked; a Data that is not a JSON array
                // makes the List parse throw inside this callback.
                if (data != null) {
                    PNDLogger.logCustomMessage(data.getClass().toString());

                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    PNDLogger.logCustomMessage(json);
                    List<PNDZStudyCenterListModel> pndHelpCenterSearchListModels = gson.fromJson(json, new TypeToken<List<PNDZStudyCenterListModel>>() {
                    }.getType());
                    callback.onSuccess(pndHelpCenterSearchListModels);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int errorStep) {
                PNDLogger.logCustomMessage(error.getMessage());
                callback.onFailure(error);
            }
        });
    }

    /**
     * Sends an empty body, so no search keyword reaches the server from this method.
     */
    public static void getStudyCentreSearchContentList(getStudyCentreSearchContentListCallback callback) {
        HashMap<String, Object> params = new HashMap<>();

        PNDLogger.logCustomMessage(params.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("studycentre/App/Centre/searchlist", params, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel netModel) {
                Object data = netModel.Data;
                PNDLogger.logCustomMessage("getStudyCentreSearchContentList data:" + data);
                // Checks for ArrayList here, unlike the null-only check in showlist, so a null or
                // object-shaped Data is reported as a failure instead of throwing.
                if (data instanceof ArrayList) {
                    PNDLogger.logCustomMessage(data.getClass().toString());

                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    PNDLogger.logCustomMessage(json);
                    // Items are parsed as bare Title entries, not as modules, because this
                    // endpoint returns the titles flat.
                    List<PNDZStudyCenterListModel.Title> pndHelpCenterSearchListModels = gson.fromJson(json, new TypeToken<List<PNDZStudyCenterListModel.Title>>() {
                    }.getType());
                    callback.onSuccess(pndHelpCenterSearchListModels);
                } else {
                    callback.onFailure(new Exception("数据出错"));
                }
            }

            @Override
            public void onFailure(Exception error, int errorStep) {
                PNDLogger.logCustomMessage(error.getMessage());
                callback.onFailure(error);
            }
        });
    }

    /**
     * Each callback interface pairs one typed onSuccess with an onFailure that receives either the
     * network error or the local data exception; only one of the two is called per request.
     */
    public interface getHotsearchListModelCallback {
        void onSuccess(ArrayList<PNDHelpCenterHotSearchModel> modelArrayList);

        void onFailure(Exception error);
    }

    public interface getStudyCentreDetailCallback {
        void onSuccess(PNDZArticleModel pndZArticleModel);

        void onFailure(Exception error);
    }

    public interface getStudyCentreContentListCallback {
        void onSuccess(List<PNDZStudyCenterListModel> data);

        void onFailure(Exception error);
    }

    public interface getStudyCentreSearchContentListCallback {
        void onSuccess(List<PNDZStudyCenterListModel.Title> data);

        void onFailure(Exception error);
    }

}

/*
 * Fetches the place-manager jurisdiction list from the server and returns it as typed models
 * through a callback. The request posts an empty JSON body using the bearer-token variant of the
 * shared network tool. On success it converts the untyped response Data into a list of
 * PNDPlaceManageAccessModel. On any failure it forwards the exception to the caller.
 */
package com.galsalor.zhihuianfang.ui.main.Request;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool.PNDNetCallback;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool.PNDNetModel;
import com.galsalor.zhihuianfang.ui.main.Model.PNDPlaceManageAccessModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class PNDApplicationCenterRequest
{
    public interface getPlaceManageAccessListCallback
    {

        void onSuccess(List<PNDPlaceManageAccessModel> models);


        void onFailure(Exception e);
    }


    /**
     * Results arrive only through the callback, never as a return value.
     */
    public static void getPlaceManageAccessList(getPlaceManageAccessListCallback callback)
    {
        HashMap<String, Object> parameters = new HashMap<>();

        PNDLogger.logCustomMessage(parameters.toString());

        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("FireFightingApi/App/PlaceManager/Jurisdiction", parameters, new PNDNetCallback()
        {
            @Override
            public void onSuccess(PNDNetModel model)
            {
                Object data = model.Data;


                PNDLogger.logCustomMessage("data:" + data);

                // A response with no Data is reported as a failure with a generic exception, not
                // as an empty list.
                if (data == null) {
                    Exception error = new Exception("数据出错");
                    callback.onFailure(error);

                    return;
                }


                PNDLogger.logCustomMessage(data.getClass().toString());


                Gson gson = new Gson();
                // Data is an untyped Object, so it is written back to JSON and parsed again with
                // the TypeToken's list type to get typed models. Exceptions from that parsing are
                // not caught here.
                String strJsonData = gson.toJson(data);
                PNDLogger.logCustomMessage(strJsonData);

                Type type = new TypeToken<List<PNDPlaceManageAccessModel>>() {}.getType();
                List<PNDPlaceManageAccessModel> placeManageAccessModels = gson.fromJson(strJsonData, type);

                callback.onSuccess(placeManageAccessModels);
            }


            @Override
            public void onFailure(Exception e, int errorStatus)
            {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });

    }


}

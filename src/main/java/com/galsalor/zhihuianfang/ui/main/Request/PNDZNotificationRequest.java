/*
 * Wraps five bulletin endpoints: a paged list, the top bulletin with an unread count, one
 * bulletin's details, marking all bulletins read, and marking one record read. Each static method
 * builds a JSON parameter map, posts it through the shared network tool singleton, and reports
 * back asynchronously through a small onSuccess/onFailure callback interface. Query methods turn
 * the untyped response Data into PNDZTopNotificationModel objects by serializing it to JSON and
 * parsing it again with Gson. The two marking methods ignore the response body. Null Data and
 * network failures reach the caller's onFailure, and the calls share no state.
 */
package com.galsalor.zhihuianfang.ui.main.Request;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool.PNDNetCallback;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool.PNDNetModel;
import com.galsalor.zhihuianfang.ui.main.Model.PNDZTopNotificationModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PNDZNotificationRequest
{
    public interface getNotificationListCallback
    {

        void onSuccess(List<PNDZTopNotificationModel> models);


        void onFailure(Exception e);
    }

    /**
     * noReadCount comes from the response's NoRead value, truncated to an int.
     */
    public interface getTopNotificationCallback
    {

        void onSuccess(PNDZTopNotificationModel model, int noReadCount);


        void onFailure(Exception e);
    }

    public interface getNotificationDetailInfoCallback
    {

        void onSuccess(PNDZTopNotificationModel notificationModel);


        void onFailure(Exception e);
    }

    public interface setNotificationAllReadCallback
    {

        void onSuccess();


        void onFailure(Exception e);
    }

    public interface setNotificationReadCallback
    {

        void onSuccess();


        void onFailure(Exception e);
    }



    /**
     * ReadType, Page and Count are sent unchanged under those keys; no range check is made here.
     */
    public static void getNotificationList(int readType,int page, int count,  getNotificationListCallback callback)
    {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("ReadType", readType);
        parameters.put("Page", page);
        parameters.put("Count", count);

        PNDLogger.logCustomMessage(parameters.toString());

        PNDNetWrokTool.getInstance().postRequestWithJson("app/bulletin/bulletinrecord", parameters, new PNDNetCallback()
        {
            @Override
            public void onSuccess(PNDNetModel model)
            {
                Object data = model.Data;


                PNDLogger.logCustomMessage("data:" + data);

                // Null Data becomes a failure. A non-null but empty JSON list parses to an empty
                // list and is still passed to onSuccess.
                if (data == null) {
                    Exception error = new Exception("数据出错");
                    callback.onFailure(error);

                    return;
                }


                PNDLogger.logCustomMessage(data.getClass().toString());


                Gson gson = new Gson();
                String strJsonData = gson.toJson(data);
                PNDLogger.logCustomMessage(strJsonData);

                // The anonymous TypeToken subclass keeps the generic list type, which Gson needs
                // to build PNDZTopNotificationModel elements instead of plain maps.
                Type type = new TypeToken<List<PNDZTopNotificationModel>>() {}.getType();
                List<PNDZTopNotificationModel> models = gson.fromJson(strJsonData, type);

                callback.onSuccess(models);
            }


            @Override
            public void onFailure(Exception e, int errorStatus)
            {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });

    }

    public static void getTopNotification(getTopNotificationCallback callback)
    {
        HashMap<String, Object> parameters = new HashMap<>();


        PNDNetWrokTool.getInstance().postRequestWithJson("app/bulletin/bulletintop", parameters, new PNDNetCallback()
        {
            @Override
            public void onSuccess(PNDNetModel model)
            {
                Object data = model.Data;


                PNDLogger.logCustomMessage("data:" + data);

                if (data == null) {
                    Exception error = new Exception("数据出错");
                    callback.onFailure(error);

                    return;
                }


                Gson gson = new Gson();

                // The response Data must be a map holding Top and NoRead. Any other shape throws
                // ClassCastException here, and that exception is not passed to onFailure.
                Map<String, Object> dataDict = (Map<String, Object>)data;
                Object top = dataDict.get("Top");


                // The cast requires NoRead to be a boxed Double; for example, 5.0 becomes 5. A
                // missing NoRead fails while unboxing null.
                double dNoReadCount = (double)dataDict.get("NoRead");
                int noReadCount = (int)dNoReadCount;


                // If Top is absent, Gson writes "null" and parses it back to null, so onSuccess
                // receives a null model along with the count.
                String strJsonData = gson.toJson(top);
                PNDLogger.logCustomMessage(strJsonData);

                Type type = new TypeToken<PNDZTopNotificationModel>() {}.getType();
                PNDZTopNotificationModel topNotificationModel = gson.fromJson(strJsonData, type);

                callback.onSuccess(topNotificationModel, noReadCount);
            }


            @Override
            public void onFailure(Exception e, int errorStatus)
            {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });
    }


    /**
     * BulletinId selects the bulletin. The response Data is parsed as a single
     * PNDZTopNotificationModel, the same type used for list items and for the top bulletin.
     */
    public static void getNotificationDetailInfo(String bulletinId, getNotificationDetailInfoCallback callback)
    {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("BulletinId", bulletinId);

        PNDLogger.logCustomMessage(parameters.toString());

        PNDNetWrokTool.getInstance().postRequestWithJson("app/bulletin/bulletinshow", parameters, new PNDNetCallback()
        {
            @Override
            public void onSuccess(PNDNetModel model)
            {
                Object data = model.Data;

                PNDLogger.logCustomMessage("data:" + data);

                if (data == null) {
                    Exception error = new Exception("数据出错");
                    callback.onFailure(error);

                    return;
                }


                Gson gson = new Gson();

                String strJsonData = gson.toJson(data);
                PNDLogger.logCustomMessage(strJsonData);

                Type type = new TypeToken<PNDZTopNotificationModel>() {}.getType();
                PNDZTopNotificationModel notificationModel = gson.fromJson(strJsonData, type);

                callback.onSuccess(notificationModel);
            }


            @Override
            public void onFailure(Exception e, int errorStatus)
            {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });
    }

    /**
     * Posts an empty body. Success is reported without reading the response, so any reply the
     * network tool treats as successful counts.
     */
    public static void setNotificationAllRead(setNotificationAllReadCallback callback)
    {
        HashMap<String, Object> parameters = new HashMap<>();

        PNDLogger.logCustomMessage(parameters.toString());

        PNDNetWrokTool.getInstance().postRequestWithJson("app/bulletin/okeyread", parameters, new PNDNetCallback()
        {
            @Override
            public void onSuccess(PNDNetModel model)
            {
                callback.onSuccess();
            }


            @Override
            public void onFailure(Exception e, int errorStatus)
            {
                PNDLogger.logCustomMessage(e.getMessage());
                callback.onFailure(e);
            }
        });

    }

    /**
     * Marks one record read by RecordId. As with the all-read call, the response body is ignored
     * on success.
     */
    public static void setNotificationRead(String recordId, setNotificationAllReadCallback callback)

    {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("RecordId", recordId);

        PNDLogger.logCustomMessage(parameters.toString());

        PNDNetWrokTool.getInstance().postRequestWithJson("app/bulletin/read", parameters, new PNDNetCallback()
        {
            @Override
            public void onSuccess(PNDNetModel model)
            {
                callback.onSuccess();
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

/*
 * Wraps a set of device-setting endpoints as static calls. Each call builds a parameter map and
 * posts it as JSON through the PNDNetWrokTool singleton to a relative path, and every call except
 * getnvrinfo logs that map first. Each method has its own callback interface, and a failure from
 * the tool is passed to onFailure without its error code. Only getnvrinfo reads the response data;
 * the other calls treat any success from the tool as success. The two NVR calls send the device as
 * "DeviceID" along with CreateSource, while the five edit calls send "DeviceId" and a Status, so
 * each endpoint receives exactly these key spellings.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Request;

import com.google.gson.internal.LinkedTreeMap;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;

import java.util.HashMap;
import java.util.Map;

public class PNDZCameraRequest {
    /**
     * Fetches the Number and Count stored for a device, and the result arrives only through the
     * callback.
     */
    public static void getnvrinfo(int deviceId,
                                  PNDZCameraRequestGetnvrinfoCallback callback){
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("DeviceID", deviceId);
        // CreateSource is sent as the fixed value 4, the same value setnvrinfo sends.
        parameters.put("CreateSource",4);
        PNDNetWrokTool.getInstance().postRequestWithJson("app/remote/getnvrinfo", parameters,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                        // The untyped Data object comes back as a Gson LinkedTreeMap, so its
                        // fields are read by key and cast.
                        LinkedTreeMap data = (LinkedTreeMap) model.Data;
                        if (data != null) {
                            PNDLogger.logCustomMessage("data:"+data.toString());
                            PNDLogger.logCustomMessage(data.getClass().toString());
                            PNDLogger.logCustomMessage("data:"+data);
                            String Number =(String) data.get("Number");
                            // Gson parses untyped JSON numbers as Double, which is why the cast is
                            // needed; intValue truncates, so a Count of 3.0 reaches the callback
                            // as 3.
                            Double Count =(Double) data.get("Count");
                            callback.onSuccess(Number,Count.intValue());

                        } else {
                            // A null Data becomes a failure with a fixed message, and the server's
                            // Msg is only written to the log.
                            PNDLogger.logCustomMessage(model.Msg);
                            Exception e =new Exception("数据出错");
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception e, int errorcode) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * Delivers either the parsed Number string and integer Count, or an exception for a transport
     * failure or a missing Data.
     */
    public interface PNDZCameraRequestGetnvrinfoCallback{
        void onSuccess(String Number,int Count);

        void onFailure(Exception e);
    }

    /**
     * Saves a Number for the device, using the same DeviceID and CreateSource keys as getnvrinfo.
     */
    public static void setnvrinfo(int deviceId,String Number,
                                  PNDZCameraRequestSetnvrinfoCallback callback){
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("DeviceID", deviceId);
        parameters.put("Number", Number);
        parameters.put("CreateSource",4);
        PNDLogger.logCustomMessage(parameters.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/remote/setnvrinfo", parameters,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                        // The response model is not inspected, so any success from the tool counts
                        // as saved.
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int errorcode) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * Success carries no data, and failure carries the tool's exception unchanged.
     */
    public interface PNDZCameraRequestSetnvrinfoCallback{
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Sends a song Number for a device identified by its Serial string instead of a numeric id,
     * and posts under app/device instead of app/remote.
     */
    public static void setXMSong(String Serial,int Number,
                                 PNDZCameraRequestSetXMSongCallback callback){
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("Serial", Serial);
        parameters.put("Number", Number);
        PNDLogger.logCustomMessage(parameters.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/device/setxmsong", parameters,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                        PNDLogger.logCustomMessage("setXMSong onSuccess");
                        // As with setnvrinfo, the reply body is not checked before the caller is
                        // told it succeeded.
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int errorcode) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * Success carries no data, and failure forwards the tool's exception.
     */
    public interface PNDZCameraRequestSetXMSongCallback{
        void onSuccess();

        void onFailure(Exception e);
    }
    //=========================消息提示=============================
    public static void editofflinesong(int DeviceId,int Status,
                                 PNDZCameraRequest_editofflinesong_Callback callback){
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("DeviceId", DeviceId);
        parameters.put("Status", Status);
        PNDLogger.logCustomMessage(parameters.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/device/editofflinesong", parameters,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                        PNDLogger.logCustomMessage("setXMSong onSuccess");
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int errorcode) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * Success carries no data, and failure forwards the tool's exception without the error code.
     */
    public interface PNDZCameraRequest_editofflinesong_Callback{
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Posts DeviceId and Status to the editrestartsong endpoint.
     */
    public static void editrestartsong(int DeviceId,int Status,
                                       PNDZCameraRequest_editrestartsong_Callback callback){
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("DeviceId", DeviceId);
        parameters.put("Status", Status);
        PNDLogger.logCustomMessage(parameters.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/device/editrestartsong", parameters,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                        PNDLogger.logCustomMessage("setXMSong onSuccess");
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int errorcode) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * Success carries no data, and failure forwards the tool's exception.
     */
    public interface PNDZCameraRequest_editrestartsong_Callback{
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Posts DeviceId and Status to the editbufangsong endpoint.
     */
    public static void editbufangsong(int DeviceId,int Status,
                                       PNDZCameraRequest_editbufangsong_Callback callback){
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("DeviceId", DeviceId);
        parameters.put("Status", Status);
        PNDLogger.logCustomMessage(parameters.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/device/editbufangsong", parameters,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                        PNDLogger.logCustomMessage("editbufangsong onSuccess");
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int errorcode) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * Success carries no data, and failure forwards the tool's exception.
     */
    public interface PNDZCameraRequest_editbufangsong_Callback{
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Posts DeviceId and Status to the editchefangsong endpoint.
     */
    public static void editchefangsong(int DeviceId,int Status,
                                      PNDZCameraRequest_editchefangsong_Callback callback){
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("DeviceId", DeviceId);
        parameters.put("Status", Status);

        PNDLogger.logCustomMessage(parameters.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/device/editchefangsong", parameters,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                        PNDLogger.logCustomMessage("editchefangsong onSuccess");
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int errorcode) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * Success carries no data, and failure forwards the tool's exception.
     */
    public interface PNDZCameraRequest_editchefangsong_Callback{
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Posts DeviceId and Status to the editdefendsong endpoint, the last of the five edit calls.
     */
    public static void editdefendsong(int DeviceId,int Status,
                                       PNDZCameraRequest_editdefendsong_Callback callback){
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("DeviceId", DeviceId);
        parameters.put("Status", Status);
        PNDLogger.logCustomMessage(parameters.toString());
        PNDNetWrokTool.getInstance().postRequestWithJson("app/device/editdefendsong", parameters,
                new PNDNetWrokTool.PNDNetCallback() {
                    @Override
                    public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                        PNDLogger.logCustomMessage("editdefendsong onSuccess");
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e, int errorcode) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        callback.onFailure(e);
                    }
                });
    }

    /**
     * Success carries no data, and failure forwards the tool's exception without its error code.
     */
    public interface PNDZCameraRequest_editdefendsong_Callback{
        void onSuccess();

        void onFailure(Exception e);
    }
}

/*
 * Sends the video player's server requests for device talk, stream start and stop, stream URL
 * lookup, camera info and preset lists, and play record upload. Each static method fills a HashMap
 * body, logs it, posts it to a relative endpoint through the PNDNetWrokTool singleton, and relays
 * the result to the caller's callback. The two instance methods instead run an RxJava Single from
 * a service built by NetworkClient.rxCreate and observe it on the Android main thread. No state is
 * kept between calls, and every callback may be null.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.Request;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.PresetService;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPreSetGridItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PNDDeviceVideoPlayRequest {

    /**
     * Shared by both talk requests; success carries no data because neither request reads the
     * response model.
     */
    public interface PNDRequestxmtalkCallback {
        void onSuccess();
        void onFailure(Exception exception);
    }

    /**
     * Sends the Status value and DeviceNumber unchanged to the xmtalk endpoint; the response body
     * is ignored and only success or failure is reported.
     */
    public static void requestXMTalk(int Status, String deviceNumber, PNDRequestxmtalkCallback callback) {
        Map<String, Object> hashMap = new HashMap<>();
        // With a null deviceNumber the method returns before any request, so neither callback
        // method fires and a caller waiting on it hears nothing.
        if (deviceNumber == null) return;
        hashMap.put("Status", Status);
        hashMap.put("DeviceNumber", deviceNumber);

        PNDLogger.logCustomMessage("requestXMTalk params:" + hashMap.toString());

        // Uses postRequestWithJson, not the bearer token variant used by the ENZApi and
        // StreamMediaApi calls further down.
        PNDNetWrokTool.getInstance().postRequestWithJson("app/device/xmtalk", hashMap, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                PNDLogger.logCustomMessage("requestXMTalk onSuccess status:" + Status);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception exception, int code) {
                PNDLogger.logCustomMessage(exception.toString() + " status:" + Status);
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * Unlike requestXMTalk there is no null check, so a null snid or key is put into the body as
     * is, which HashMap allows; client and type are fixed at 1 and 0.
     */
    public static void requestXMTalkOperation(int operation, String snid, int channelNo, String key, PNDRequestxmtalkCallback callback) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("operation", operation);
        hashMap.put("snid", snid);
        hashMap.put("channelNo", channelNo);
        hashMap.put("key", key);
        hashMap.put("client",  1);
        hashMap.put("type",  0);

        PNDLogger.logCustomMessage("requestXMTalkOperation params:" + hashMap.toString());
        // Goes through postJsonApplicationDataRequest, a different helper from the other requests
        // here, so any header or encoding difference lives in PNDNetWrokTool.
        PNDNetWrokTool.getInstance().postJsonApplicationDataRequest("TalkApi/Manage/Operation", hashMap, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                PNDLogger.logCustomMessage("requestXMTalkOperation onSuccess opeation:" + operation);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception exception, int code) {
                PNDLogger.logCustomMessage("requestXMTalkOperation onFailure opeation:" + operation);
                PNDLogger.logCustomMessage(exception.toString());
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * Sends the device credentials in the body next to Type and Snid; the reply gives the RTSP URL
     * and a timeout, both handed to the callback.
     */
    public static void request_ENZApi_Operation_Play(int type, String snid, String userName, String passWord, request_ENZApi_Operation_Play_Callback callback) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("Type", type);
        hashMap.put("Snid", snid);
        hashMap.put("UserName", userName);
        hashMap.put("PassWord", passWord);

        // Keep the password out of the log
        Map<String, Object> logParams = new HashMap<>(hashMap);
        // The mask goes into a copy because writing it into hashMap would send the literal mask to
        // the server instead of the password.
        logParams.put("PassWord", "***");
        PNDLogger.logCustomMessage("request_ENZApi_Operation_Play params:" + logParams.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("ENZApi/Operation/Play", hashMap, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                if (callback != null){
                    // Data is read as a raw Map, so keys are looked up by name; a missing key
                    // falls back to the default passed to getOrDefault.
                    Map map = (Map) model.Data;
                    // TimeOut is read through Number so an Integer, Long or Double from the JSON
                    // parser all work; for example 59.9 becomes 59 by intValue, and a missing key
                    // gives 0.
                    Integer ContinuePlayTime = ((Number)map.getOrDefault("TimeOut",0)).intValue();
                    String PlayUrl_Rtsp = (String) map.getOrDefault("PlayUrl_Rtsp", "");
                    callback.onSuccess(PlayUrl_Rtsp, ContinuePlayTime);

                } else {
                    PNDLogger.logCustomMessage("request_ENZApi_Operation_Play onSuccess callback is null");
                }
            }

            @Override
            public void onFailure(Exception exception, int code) {
                PNDLogger.logCustomMessage(exception.toString());
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * url is the PlayUrl_Rtsp value and time is the TimeOut value from the Play response.
     */
    public interface request_ENZApi_Operation_Play_Callback {
        void onSuccess(String url, int time);
        void onFailure(Exception exception);
    }

    /**
     * Takes the same credentials as the Play request but no Type; the response body is ignored.
     */
    public static void request_ENZApi_Operation_Stop(String snid, String userName, String passWord, request_ENZApi_Operation_Stop_Callback callback) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("Snid", snid);
        hashMap.put("UserName", userName);
        hashMap.put("PassWord", passWord);

        // Keep the password out of the log
        Map<String, Object> logParams = new HashMap<>(hashMap);
        logParams.put("PassWord", "***");
        PNDLogger.logCustomMessage("request_ENZApi_Operation_Play params:" + logParams.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("ENZApi/Operation/Stop", hashMap, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                PNDLogger.logCustomMessage("request_ENZApi_Operation_Stop onSuccess");
                if (callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception exception, int code) {
                PNDLogger.logCustomMessage(exception.toString());
                if (callback != null){
                    callback.onFailure(exception);
                }
            }
        });
    }

    public interface request_ENZApi_Operation_Stop_Callback {
        void onSuccess();
        void onFailure(Exception exception);
    }

    /**
     * url comes from RtspUrl, timeOut from TimeOut and continuePlayTime from ContinuePlayTime in
     * the OpenStream response.
     */
    public interface request_rtmp_xd_play_url_Callback {
        void onSuccess(String url, int timeOut, int continuePlayTime);
        void onFailure(Exception exception);
    }

    public interface upload_play_record_Callback {
        void onSuccess();
        void onFailure(Exception exception);
    }

    /**
     * Delivered on the main thread, since the Single is observed there before subscribing.
     */
    public interface RequestTerminalCamereInfosCallback {
        void onSuccess(List<CameraInfo> cameraInfos);
        void onFailure(Exception exception);
    }
    /**
     * An instance method, unlike the static requests, so the caller needs an object of this class;
     * the Disposable from onSubscribe is not kept.
     */
    public void getTerminalCamereInfoList(String snid, int channelNo, RequestTerminalCamereInfosCallback callback) {
        NetworkClient.getInstance()
                .rxCreate(MainRestService.class)
                .getCameraInfos(snid, channelNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<CameraInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetResponse<List<CameraInfo>> listNetResponse) {
                        if (callback != null) {
                            // The NetResponse status is not checked here; whatever getData
                            // returns, including null, is passed straight on.
                            callback.onSuccess(listNetResponse.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // onError gets a Throwable but the callback takes an Exception, so
                            // non-Exception throwables such as an Error are wrapped as the cause
                            // of a new Exception.
                            if (e instanceof Exception) {
                                callback.onFailure((Exception) e);
                            } else {
                                callback.onFailure(new Exception(e));
                            }
                        }
                    }
                });

    }

    public interface RequestTerminalCamerPresetsCallback {
        void onSuccess(List<PanPreSetGridItem> presets);
        void onFailure(Exception exception);
    }
    /**
     * Same flow as getTerminalCamereInfoList, only through PresetService, returning the preset
     * items for one snid and channel.
     */
    public void getPresetList(String snid, int channelNo, RequestTerminalCamerPresetsCallback callback) {
        NetworkClient.getInstance()
                .rxCreate(PresetService.class)
                .getPresetList(snid, channelNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<PanPreSetGridItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetResponse<List<PanPreSetGridItem>> listNetResponse) {
                        if (callback != null) {
                            callback.onSuccess(listNetResponse.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            if (e instanceof Exception) {
                                callback.onFailure((Exception) e);
                            } else {
                                callback.onFailure(new Exception(e));
                            }
                        }
                    }
                });
    }

    /**
     * Source, PlayType and Alarm are fixed at 3, 0 and 0; only stream type, channel and device
     * serial vary per call.
     */
    public static void request_rtmp_xd_play_url(int streamType, int channelNo, String serial, request_rtmp_xd_play_url_Callback callback) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("StreamType", streamType);
        hashMap.put("ChannelNo", channelNo);
        hashMap.put("Serial", serial);
        hashMap.put("Source", 3);
        hashMap.put("PlayType", 0);
        hashMap.put("Alarm", 0);

        PNDLogger.logCustomMessage("request_rtmp_play_url params:" + hashMap.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("StreamMediaApi/Play/OpenStream", hashMap, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                PNDLogger.logCustomMessage("request_rtmp_play_url onSuccess");
                if (callback != null){
                    Map map = (Map) model.Data;
                    // The two locals differ only in case: ContinuePlayTime holds TimeOut and
                    // continuePlayTime holds ContinuePlayTime. With Data {TimeOut: 60,
                    // ContinuePlayTime: 300} the callback gets 60 as timeOut and 300 as
                    // continuePlayTime.
                    Integer ContinuePlayTime = ((Number) map.getOrDefault("TimeOut",0)).intValue();
                    Integer continuePlayTime = ((Number) map.getOrDefault("ContinuePlayTime",0)).intValue();
                    // The URL key here is RtspUrl, while the ENZApi Play reply uses PlayUrl_Rtsp.
                    String PlayUrl_Rtsp = (String) map.getOrDefault("RtspUrl", "");
                    callback.onSuccess(PlayUrl_Rtsp, ContinuePlayTime, continuePlayTime);

                } else {
                    PNDLogger.logCustomMessage("request_rtmp_play_url onSuccess callback is null");
                }
            }

            @Override
            public void onFailure(Exception exception, int code) {
                PNDLogger.logCustomMessage(exception.toString());
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * PlayTime and EndTime are sent as the given strings with no format or order check; Duration
     * goes out unchanged and is printed with an s suffix in the logs.
     */
    public static void upload_play_record(String PlayTime, String EndTime, int Duration, String DeviceNo, int channelNo, int streamType, String PlayProtocol, upload_play_record_Callback callback) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("StreamType", streamType);
        hashMap.put("ChannelNo", channelNo);
        hashMap.put("PlayTime", PlayTime);
        hashMap.put("EndTime", EndTime);
        hashMap.put("Duration", Duration);
        hashMap.put("DeviceNo", DeviceNo);
        hashMap.put("PlayProtocol", PlayProtocol);
        // UserName, Remark, UserId and Source are fixed; Source is 4 here against 3 in the
        // OpenStream request.
        hashMap.put("UserName", "app");
        hashMap.put("Remark", "");
        hashMap.put("UserId", 0);
        hashMap.put("Source", 4);
        // The player version is the app's own version name, read through the App singleton, so
        // App.getInstance must already be set.
        hashMap.put("PlayerVersion", CommonUtil.getSelfVersionName(App.getInstance()));

        PNDLogger.logCustomMessage("[RECORD] upload_play_record params:" + hashMap.toString());
        PNDNetWrokTool.getInstance().postRequestWithBearerTokenJson("StreamMediaApi/PlatformManager/PlatformPlayRecord", hashMap, new PNDNetWrokTool.PNDNetCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                // The log repeats duration, device and both times so a logged upload can be
                // matched to the playback it records.
                PNDLogger.logCustomMessage("[RECORD] 上传播放记录成功, Duration=" + Duration + "s, DeviceNo=" + DeviceNo + ", PlayTime=" + PlayTime + ", EndTime=" + EndTime);
                if (callback != null) {
                    callback.onSuccess();
                }

            }

            @Override
            public void onFailure(Exception exception, int code) {
                // The failure code is only logged here; the callback receives just the exception,
                // so a caller cannot branch on the code.
                PNDLogger.logCustomMessage("[RECORD] 上传播放记录失败, Duration=" + Duration + "s, DeviceNo=" + DeviceNo + ", PlayTime=" + PlayTime + ", EndTime=" + EndTime + ", code=" + code + ", e=" + exception.toString());
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

}

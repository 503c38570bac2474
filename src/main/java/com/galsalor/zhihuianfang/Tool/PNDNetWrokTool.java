/*
 * Singleton wrapper around one OkHttpClient that sends form, JSON and image-upload POSTs to
 * BASE_URL plus a path, and downloads files with progress reporting. Each POST method adds
 * authentication and device fields from App, enqueues the call asynchronously, parses the body
 * with Gson into PNDNetModel, and posts the outcome to the main thread through PNDNetCallback.
 * onSuccess fires only when the parsed Code is 200. Otherwise onFailure receives the server Code,
 * or 0 for transport, HTTP-status and parse errors. downloadFile and cancelDownload share the
 * static currentCall and the isDownloading flag, which allow only one download at a time.
 */
package com.galsalor.zhihuianfang.Tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 网络工具类
 */

public class PNDNetWrokTool {

    /**
     * These are public, non-final statics, so they can be reassigned at runtime. Each POST method
     * below prefixes its path with BASE_URL, for example "app/upload/uploadimage" becomes BASE_URL
     * followed by that path.
     */
    public static String APP_URL= "https://gateway.backend.example/app/";
    public static String BASE_URL = "https://gateway.backend.example/";
    public static String GPS_URL = "http://gps.backend.example/";
    public static String H5_URL = "http://hybrid_app_web.backend.example/";

    /**
     * Holds the most recent download call so that cancelDownload can reach it; each downloadFile
     * call overwrites it.
     */
    private static Call currentCall;
    // 添加正在下载标记
    private static volatile boolean isDownloading = false;

    /**
     * The POST methods invoke both methods on the main thread. mResultCode carries the server's
     * Code when the body parsed, and 0 in every other failure case.
     */
    public interface PNDNetCallback {
        void onSuccess(PNDNetModel model);

        void onFailure(Exception e, int mResultCode);
    }

    /**
     * Gson fills these fields by matching JSON keys to field names exactly, including case. Data
     * and StatisticData are declared as Object, so Gson gives them its generic forms: maps, lists,
     * strings, booleans, or Double for numbers.
     */
    public class PNDNetModel {
        public int Code;
        public String Msg;
        public Object Data;
        public Object StatisticData;

        public boolean isSuccess() {
            // A body without a Code key leaves the field at 0, which counts as failure.
            return Code == 200;
        }
    }

    /**
     * One client is shared by every request made through the singleton, so connections and threads
     * are pooled across calls.
     */
    OkHttpClient client = new OkHttpClient();
    private static PNDNetWrokTool instance;

    /**
     * 默认构造方法
     */
    private PNDNetWrokTool() {
        // 私有构造函数防止外部直接实例化
    }

    /**
     * 获取单例实例
     */
    public static PNDNetWrokTool getInstance() {
        // The instance is created on the first call and returned unchanged afterwards.
        if (instance == null) {
            instance = new PNDNetWrokTool();
        }
        return instance;
    }

    /**
     * 发送FormData格式数据，如果参数值为List，则键自动添加"[]"
     *
     * @param url
     * @param params
     * @param callback
     */
    public void postRequestWithJson(final String url, Map<String, Object> params, PNDNetCallback callback) {
        // The path is appended verbatim, so a leading slash would produce a double slash after
        // BASE_URL.
        String mPostUrl = BASE_URL + url;
        //OkHttp3上传参数
        String token = App.getInstance().getAccessToken();
        // A missing token is sent as an empty string, so the Token field is always present.
        if (token == null) {
            token = "";
        }
        // These puts modify the caller's map: they overwrite any entries with the same keys, and
        // the added keys stay in the map after the call.
        params.put("Token", token);
        params.put("MobileType", 2);
        params.put("MobileOpenid", App.getInstance().getRegId());

        //创建MultipartBody.Builder，用于添加请求的数据
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // 设置表单数据类型为multipart/form-data
        builder.setType(MultipartBody.FORM);
        // Example: {"Ids": [3, 5], "Name": "a"} becomes the parts Ids[]=3, Ids[]=5 and Name=a. An
        // empty list adds no part for its key.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof List) {
                // 如果值是列表，则逐项添加到FormData中
                for (int i = 0; i < ((List) entry.getValue()).size(); i++) {
                    String ee = ((List) entry.getValue()).get(i).toString();
                    builder.addFormDataPart(entry.getKey() + "[]", ee);
                }

            } else {
                // 其他值直接以字符串形式添加到FormData中
                builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }
        }

        //执行Post请求
        Request postRequest = new Request.Builder().url(mPostUrl).post(builder.build()).build();
        //获取请求的Call对象
        client.newCall(postRequest).enqueue(new Callback() {
            // OkHttp calls this on its background thread for connection errors, timeouts and
            // cancellation.
            @Override
            public void onFailure(Call call, IOException e) {

                // The result is posted to the main looper so that callbacks can update the UI
                // directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PNDLogger.logCustomMessage("onResponse: " + e.getLocalizedMessage());

                        // Code 0 is shared with HTTP-status and parse failures, so callers must
                        // inspect the exception message to tell these cases apart.
                        callback.onFailure(e, 0); // 错误码传 0
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //判断网络响应是否成功
                if (response.isSuccessful()) {
                    //网络响应成功，获得网络数据
                    try {
                        // string() reads the whole body into memory and closes it, so the body
                        // cannot be read a second time.
                        String responseData = response.body().string();
                        Gson gson=new Gson();
                        PNDLogger.logCustomMessage("onResponse: " + responseData);
                        // An empty body makes fromJson return null; the model.Data access below
                        // then throws, and the catch turns that into onFailure with code 0.
                        PNDNetModel model = gson.fromJson(responseData, PNDNetModel.class);
                        PNDLogger.logCustomMessage("onResponse: " + model.Data);
                        //异步回调访问对应的Callback接口方法，处理请求结果
                        //当前非主线程，使用Handler使当前运行在主线程
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // An HTTP 2xx response can still fail at the application level. For
                            // example, Code 401 with Msg "expired" gives
                            // onFailure(Exception("expired"), 401).
                            if (model.isSuccess()) {
                                callback.onSuccess(model);
                            } else {
                                PNDLogger.logCustomMessage("model.msg: " + model.Msg);
                                callback.onFailure(new Exception(model.Msg), model.Code); // 传递服务端错误码和错误信息
                            }
                        });
                    } catch (Exception e) {
                        //当前非主线程，使用Handler使当前运行在主线程
                        new Handler(Looper.getMainLooper()).post(() -> {
                            PNDLogger.logCustomMessage("error: " + e.getMessage());
                            callback.onFailure(new Exception(e.getLocalizedMessage()), 0); // 错误码传 0
                        });
                    }
                } else {
                    //网络相应失败 异步回调Callback接口方法，返回失败的原因
                    //当前非主线程，使用Handler使当前运行在主线程
                    response.close();
                    // For a non-2xx HTTP status, only the status message is passed on, and the
                    // HTTP code itself is reported as 0.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        PNDLogger.logCustomMessage("onResponse: " + response.message() + " response:" + response.toString());
                        callback.onFailure(new Exception(response.message()), 0); // 错误码传 0
                    });

                }
            }
        });
    }

    /**
     * 支持post参数为json,全部参数需要携带Token/MobileType/MobileOpenid
     *
     * @param url
     * @param params
     * @param callback
     */
    public void postJsonApplicationDataRequest(final String url, Map<String, Object> params, PNDNetCallback callback) {
        // This uses the same field injection as the form variant, but the whole map is serialized
        // as one JSON object. For example, {"Page":1} is sent as
        // {"Page":1,"Token":"…","MobileType":2,"MobileOpenid":…}.
        String mPostUrl = BASE_URL + url;
        //OkHttp3上传参数
        String token = App.getInstance().getAccessToken();
        if (token == null) {
            token = "";
        }
        params.put("Token", token);
        params.put("MobileType", 2);
        params.put("MobileOpenid", App.getInstance().getRegId());

        Gson gson = new Gson();
        // Gson omits map entries with null values by default, so a null registration id leaves
        // MobileOpenid out of the body.
        String postBody = gson.toJson(params);
        //执行Post请求
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postBody);
        Request postRequest = new Request.Builder()
                .url(mPostUrl)
                .post(body)
                .addHeader("Content-Type", "application/json")
                .build();
        //获取请求的Call对象
        client.newCall(postRequest).enqueue(new Callback() {
            // Failure and response handling below match postRequestWithJson, including the 0-code
            // cases.
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PNDLogger.logCustomMessage("onResponse: " + e.getLocalizedMessage());
                        callback.onFailure(e, 0); // 错误码传 0
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //判断网络响应是否成功
                if (response.isSuccessful()) {
                    //网络响应成功，获得网络数据
                    try {
                        String responseData = response.body().string();
                        Gson gson=new Gson();
                        PNDLogger.logCustomMessage("onResponse: " + responseData);
                        PNDNetModel model = gson.fromJson(responseData, PNDNetModel.class);
                        PNDLogger.logCustomMessage("onResponse: " + model.Data);
                        //异步回调访问对应的Callback接口方法，处理请求结果
                        //当前非主线程，使用Handler使当前运行在主线程
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (model.isSuccess()) {
                                callback.onSuccess(model);
                            } else {
                                PNDLogger.logCustomMessage("model.msg: " + model.Msg);
                                callback.onFailure(new Exception(model.Msg), model.Code); // 传递服务端错误码和错误信息
                            }
                        });
                    } catch (Exception e) {
                        //当前非主线程，使用Handler使当前运行在主线程
                        new Handler(Looper.getMainLooper()).post(() -> {
                            PNDLogger.logCustomMessage("error: " + e.getMessage());
                            callback.onFailure(new Exception(e.getLocalizedMessage()), 0); // 错误码传 0
                        });
                    }
                } else {
                    //网络相应失败 异步回调Callback接口方法，返回失败的原因
                    //当前非主线程，使用Handler使当前运行在主线程
                    response.close();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        PNDLogger.logCustomMessage("onResponse: " + response.message());
                        callback.onFailure(new Exception(response.message()), 0); // 错误码传 0
                    });

                }
            }
        });
    }


    /**
     * 支持post参数为json，使用Bearer Token鉴权
     *
     * @param url
     * @param params
     * @param callback
     */
    public void postRequestWithBearerTokenJson(final String url, Map<String, Object> params, PNDNetCallback callback) {
        // Unlike the other JSON method, the token is not placed in the body; it travels only in
        // the Authorization header.
        String mPostUrl = BASE_URL + url;
        //OkHttp3上传参数
        params.put("MobileType", 2);
        params.put("MobileOpenid", App.getInstance().getRegId());
        // 使用 Gson 进行序列化
        Gson gson = new Gson();
        String token = App.getInstance().getAccessToken();
        if (token == null) {
            token = "";
        }
        String postBody = "{}";
        RequestBody body;
        if (params.isEmpty()) {
            // 创建一个空的 JSON 对象
            postBody = "{}";
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postBody);
        } else {
            postBody = gson.toJson(params);
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postBody);
        }
        PNDLogger.logCustomMessage(mPostUrl);
        PNDLogger.logCustomMessage(params.toString());

        //拼装call对象
        Request postRequest = new Request.Builder()
                .url(mPostUrl)
                .post(body)
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Content-Type", "application/json")
                .build();
        //获取请求的Call对象
        client.newCall(postRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Here the callback runs before the log call.
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onFailure(e, 0); // 错误码传 0
                    PNDLogger.logCustomMessage("onResponse: " + e.toString());
                });

            }

            // Parsing and result routing match the other POST methods.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //判断网络响应是否成功
                if (response.isSuccessful()) {
                    //网络响应成功，获得网络数据
                    try {
                        String responseData = response.body().string();
                        Gson gson=new Gson();
                        PNDLogger.logCustomMessage("onResponse: " + responseData);
                        PNDNetModel model = gson.fromJson(responseData, PNDNetModel.class);
                        PNDLogger.logCustomMessage("onResponse: " + model.Data);
                        //异步回调访问对应的Callback接口方法，处理请求结果
                        //当前非主线程，使用Handler使当前运行在主线程
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (model.isSuccess()) {
                                callback.onSuccess(model);
                            } else {
                                PNDLogger.logCustomMessage("model.msg: " + model.Msg);
                                callback.onFailure(new Exception(model.Msg), model.Code); // 传递服务端错误码和错误信息
                            }
                        });
                    } catch (Exception e) {
                        //当前非主线程，使用Handler使当前运行在主线程
                        new Handler(Looper.getMainLooper()).post(() -> {
                            PNDLogger.logCustomMessage("error: " + e.getMessage());
                            callback.onFailure(new Exception(e.getLocalizedMessage()), 0); // 错误码传 0
                        });
                    }
                } else {
                    //网络相应失败 异步回调Callback接口方法，返回失败的原因
                    //当前非主线程，使用Handler使当前运行在主线程
                    response.close();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (response != null) {
                            PNDLogger.logCustomMessage("onResponse: " + response.body());
                            PNDLogger.logCustomMessage("onResponse: " + response.toString());
                            callback.onFailure(new Exception(response.message()), 0); // 错误码传 0
                        } else {
                            PNDLogger.logCustomMessage("onResponse: response is null");
                            callback.onFailure(new Exception("response is null"), 0); // 错误码传 0
                        }
                    });

                }
            }
        });
    }

    // 创建媒体类型 PNG
    private static final MediaType PNG = MediaType.get("image/png");

    /**
     * 上传图片
     *
     * @param sendingPicFile
     * @param callback
     */
    public void postRequestUploadPictureTokenJson(File sendingPicFile, PNDNetCallback callback) {
        // The endpoint is fixed, and only the token and the image file are sent.
        String mPostUrl = BASE_URL + "app/upload/uploadimage";
        //OkHttp3上传参数
        String token = App.getInstance().getAccessToken();
        if (token == null) {
            token = "";
        }

        // 创建 SimpleDateFormat 对象，指定日期格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        // 设置时区为设备的默认时区
        dateFormat.setTimeZone(TimeZone.getDefault());
        // The image part is named "feedback" followed by the current local time in
        // yyyy_MM_dd_HH_mm_ss form, then ".png". The file is streamed from disk and labelled
        // image/png whatever its actual format.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Token", token)
                .addFormDataPart("Image", "feedback" + dateFormat.format(new Date()) + ".png", RequestBody.create(PNG, sendingPicFile))
                .build();

        // The token is sent twice, as the Token form field and as a Bearer header.
        Request request = new Request.Builder()
                .url(mPostUrl)
                .post(requestBody)
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Content-Type", "application/json")
                .build();
        //获取请求的Call对象
        client.newCall(request).enqueue(new Callback() {
            // Results are routed exactly as in the other POST methods.
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onFailure(e, 0); // 错误码传 0
                    PNDLogger.logCustomMessage("onResponse: " + e.toString());
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //判断网络响应是否成功
                if (response.isSuccessful()) {
                    //网络响应成功，获得网络数据
                    try {
                        String responseData = response.body().string();
                        Gson gson=new Gson();
                        PNDLogger.logCustomMessage("onResponse: " + responseData);
                        PNDNetModel model = gson.fromJson(responseData, PNDNetModel.class);
                        PNDLogger.logCustomMessage("onResponse: " + model.Data);
                        //异步回调访问对应的Callback接口方法，处理请求结果
                        //当前非主线程，使用Handler使当前运行在主线程
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (model.isSuccess()) {
                                callback.onSuccess(model);
                            } else {
                                PNDLogger.logCustomMessage("model.msg: " + model.Msg);
                                callback.onFailure(new Exception(model.Msg), model.Code); // 传递服务端错误码和错误信息
                            }
                        });
                    } catch (Exception e) {
                        //当前非主线程，使用Handler使当前运行在主线程
                        new Handler(Looper.getMainLooper()).post(() -> {
                            PNDLogger.logCustomMessage("error: " + e.getMessage());
                            callback.onFailure(new Exception(e.getLocalizedMessage()), 0); // 错误码传 0
                        });
                    }
                } else {
                    //网络相应失败 异步回调Callback接口方法，返回失败的原因
                    //当前非主线程，使用Handler使当前运行在主线程
                    response.close();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        PNDLogger.logCustomMessage("onResponse: " + response.message());
                        callback.onFailure(new Exception(response.message()), 0); // 错误码传 0
                    });

                }
            }
        });
    }
    
    /**
     * 下载文件方法
     *
     * @param context     上下文
     * @param fileUrl     文件地址
     * @param savePath    保存路径
     * @param listener    下载进度监听器
     */
    public void downloadFile(Context context, String fileUrl, String savePath, DownloadListener listener) {
        // 检查是否正在下载
        if (isDownloading) {
            // A second request made while a download runs fails at once without touching the
            // network. This call happens on the caller's thread, whereas every later listener call
            // runs on an OkHttp background thread and none is posted to the main thread.
            listener.onError("正在下载中");
            return;
        }

        // 设置正在下载标记为 true
        isDownloading = true;

        // This is a plain GET to an absolute URL: it is not prefixed with BASE_URL and carries no
        // token.
        Request request = new Request.Builder().url(fileUrl).build();
        // The call is stored before it is enqueued, so cancelDownload can act on it as soon as
        // downloadFile returns.
        currentCall = client.newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 设置正在下载标记为 false
                isDownloading = false;
                // This path is also taken after cancelDownload, because OkHttp reports a cancelled
                // call through onFailure.
                listener.onError("网络错误: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                
                if (!response.isSuccessful()) {
                    // 设置正在下载标记为 false
                    isDownloading = false;
                    response.close();
                    // The error text carries the HTTP status, for example "服务器错误: 404".
                    listener.onError("服务器错误: " + response.code());
                    return;
                }

                // FileOutputStream without append truncates any existing file at savePath.
                File file = new File(savePath);
                // Try-with-resources closes both streams whether copying finishes or throws.
                try (InputStream inputStream = response.body().byteStream();
                     FileOutputStream outputStream = new FileOutputStream(file)) {

                    byte[] buffer = new byte[8192];
                    // The length is taken from the server's Content-Length header.
                    long totalBytes = response.body().contentLength();
                    long downloadedBytes = 0;
                    int read;

                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                        downloadedBytes += read;
                        // Multiplying before dividing keeps integer precision, and long arithmetic
                        // avoids overflow. For example, 8192 of 20000 bytes gives 819200 / 20000 =
                        // 40.
                        int progress = (int) ((downloadedBytes * 100) / totalBytes);
                        listener.onProgress(totalBytes, downloadedBytes, progress);
                    }

                    // The flag is cleared before onComplete, so the listener may start another
                    // download from inside that callback.
                    isDownloading = false;
                    listener.onComplete(file);
                } catch (Exception e) {
                    // Any read, write or listener exception ends the download here, and the partly
                    // written file is left on disk.
                    PNDLogger.logCustomMessage("下载异常: " + e.getMessage());
                    isDownloading = false;
                    listener.onError("IO异常: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // The flag is cleared immediately. The cancelled call still reports later through
        // onFailure, which reaches the listener's onError.
        if (currentCall != null) {
            currentCall.cancel();
            // 设置正在下载标记为 false
            isDownloading = false;
        }
    }

    /**
     * 下载进度监听接口
     */
    public interface DownloadListener {
        /**
         * progress is a whole percentage of totalBytes, from 0 to 100.
         */
        void onProgress(long totalBytes, long downloadedBytes, int progress);
        void onComplete(File file);
        void onError(String error);
        void onCancel();
    }

    /**
     * 带下载进度回调的ResponseBody
     */
    public class ProgressResponseBody extends ResponseBody {
        /**
         * The wrapped body supplies the content type, the length and the raw bytes.
         */
        private final ResponseBody delegate;
        private final ProgressListener listener;

        public ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        /**
         * The delegate's source is wrapped so that every read reports the cumulative byte count
         * before returning the data.
         */
        @Override
        public BufferedSource source() {
            BufferedSource source = delegate.source();
            return Okio.buffer(new ForwardingSource(source) {
                // This counter lives in the wrapper, so each call to source() starts counting
                // again from zero.
                long totalBytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // At end of stream the read returns -1; zero-byte and end reads are not
                    // counted or reported.
                    if (bytesRead > 0) {
                        totalBytesRead += bytesRead;
                        // contentLength is -1 when the server did not state a length.
                        listener.onProgress(totalBytesRead, contentLength());
                    }
                    return bytesRead;
                }
            });
        }
        public interface ProgressListener {
            /**
             * bytesRead is a running total, not the size of the latest chunk.
             */
            void onProgress(long bytesRead, long contentLength);
        }
    }

}

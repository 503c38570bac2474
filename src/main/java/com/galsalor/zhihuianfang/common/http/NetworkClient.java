/*
 * Builds one HTTP stack per base URL. Each NetworkClient owns a Jackson ObjectMapper and two
 * OkHttpClients that share the same interceptor order but have 10-second and 30-second timeouts,
 * with a Retrofit on each: a plain one for create and an RxJava3-enabled one for rxCreate. Static
 * getters lazily create one instance each and share it app-wide. On a request, common parameters
 * are merged first, then the request is logged, then Authorization is attached, and logging for
 * matching paths follows. Static helpers turn file paths and strings into multipart parts for
 * uploads.
 */
package com.galsalor.zhihuianfang.common.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.common.Configs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * 网络请求客户端管理类
 */
public class NetworkClient {
    private static final String TAG = "RetrofitUtil";
    /**
     * Built in the constructor and passed to both Retrofit converters, so getObjectMapper returns
     * the same configuration used for request and response bodies.
     */
    private ObjectMapper objectMapper=null;

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    private static Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Each getter below fills one of these fields only while it is null, so an instance is never
     * replaced once created.
     */
    private static NetworkClient baseRetrofitUtil;
    private static NetworkClient appRetrofitUtil;
    private static NetworkClient ysyRetrofitUtil;

    private static NetworkClient xmRetrofitUtil;
    private static NetworkClient xdafRetrofitUtil;

    private static final String PARSE_DATA_ERROR = "解析数据失败";
    private static final String RESPONSE_IS_NULL = "响应数据为null";
    private static final String RESPONSE_NOT_SUCCESSFUL = "服务器没有成功响应";

    private static LinkedHashMap<String, NetworkClient> networkClientMap = new LinkedHashMap<>();

    /**
     * Backs retrofit (used by create) with 10-second connect, read and write timeouts.
     */
    private final OkHttpClient client;
    /**
     * Backs rxRetrofit (used by rxCreate) with 30-second timeouts; its interceptors are otherwise
     * the same as client's, in the same order.
     */
    private OkHttpClient timeoutClient;

    private Retrofit retrofit;
    private Retrofit rxRetrofit;
    private CommonParamsInterceptor commonParamsInterceptor;
    private HttpLoggingInterceptor loggingInterceptor;

    /**
     * Jackson is set to skip null map values on write, to ignore JSON properties with no matching
     * field on read, and to serialize beans that have no properties instead of failing. The
     * common-parameter and logging interceptor instances are shared by both OkHttpClients.
     */
    public NetworkClient(String baseUrl) {
        // 配置 Jackson ObjectMapper
         objectMapper = new ObjectMapper( new JsonFactory());
        
        // 配置 Jackson 的行为
        objectMapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        
        commonParamsInterceptor = new CommonParamsInterceptor();
        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // A message longer than 7 * 1024 = 7168 characters is dropped entirely rather than
                // chunked, so large bodies never reach the log.
                if (message.length() > 7 * 1024) {
                    return;
                }

                // 按每段3000字符分段输出
                message = message.trim();
                // The message is split into 3000-character pieces, so a 7000-character message
                // logs as 3000, 3000 and 1000. s advances by the untrimmed chunk length, so
                // trimming each chunk for output cannot stall the loop.
                int len = message.length();
                int s = 0;
                while (s < len) {
                    String chunk;
                    if (len <= s + 3000) {
                        chunk = message.substring(s, message.length());
                    } else {
                        chunk = message.substring(s, s + 3000);
                    }
                    s += chunk.length();
                    Log.e(TAG, chunk.trim());
                }
            }
        });
        // BODY level logs headers and full bodies. Because this interceptor runs before
        // UserAgentInterceptor, the logged request has no Authorization header. Because
        // CommonParamsInterceptor runs first, logged bodies already contain MobileType and
        // MobileOpenid.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Application interceptors see the request in this order and the response in reverse.
        client = new OkHttpClient.Builder()
                .addInterceptor(commonParamsInterceptor)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new UserAgentInterceptor())
                .addInterceptor(new ManagerListJsonInterceptor())
                .addInterceptor(new TargetApiLogInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10,TimeUnit.SECONDS)
                .writeTimeout(10,TimeUnit.SECONDS).build();

        timeoutClient = new OkHttpClient.Builder()
                .addInterceptor(commonParamsInterceptor)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new UserAgentInterceptor())
                .addInterceptor(new ManagerListJsonInterceptor())
                .addInterceptor(new TargetApiLogInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30,TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS).build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl).client(client)
                 .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build();

        // Only this Retrofit has the RxJava3 call adapter, so service methods that return RxJava
        // types must be created through rxCreate.
        rxRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl).client(timeoutClient)
                 .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create()).build();
    }

    /**
     * 获取项目的应用基础接口 RetrofitUtil 对象
     */
    public synchronized static NetworkClient getInstance() {
        // The method is synchronized on the class, so concurrent first calls construct a single
        // instance.
        if (appRetrofitUtil == null) {
            appRetrofitUtil = new NetworkClient(Configs.NetWork.APP_URL);
        }

        return appRetrofitUtil;
    }
     

    /**
     * 获取项目的基础接口 RetrofitUtil 对象
     */
    public synchronized static NetworkClient getBaseInstance() {
        if (baseRetrofitUtil == null) {
            baseRetrofitUtil = new NetworkClient(Configs.NetWork.BASE_URL);
        }

        return baseRetrofitUtil;
    }
    
    /**
     * 获取项目的YSY接口 RetrofitUtil 对象
     */
    public synchronized static NetworkClient getYsyInstance() {
        if (ysyRetrofitUtil == null) {
            ysyRetrofitUtil = new NetworkClient(Configs.NetWork.YSY_URL);
        }

        return ysyRetrofitUtil;
    }

    /**
     * 获取项目的XM接口 RetrofitUtil 对象
     */
    public synchronized static NetworkClient getXMInstance() {
        if (xmRetrofitUtil == null) {
            xmRetrofitUtil = new NetworkClient(Configs.NetWork.XM_URL);
        }

        return xmRetrofitUtil;
    }

    /**
     * 获取项目的Xdaf接口 RetrofitUtil 对象
     */
    public synchronized static NetworkClient getXdafInstance() {
        if (xdafRetrofitUtil == null) {
            // This is a separate instance on BASE_URL, the same address getBaseInstance uses, so
            // the two have identical configuration but do not share OkHttp clients or Retrofit
            // objects.
            xdafRetrofitUtil = new NetworkClient(Configs.NetWork.BASE_URL);
        }

        return xdafRetrofitUtil;
    }

    /**
     * 创建retrofit接口
     */
    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 创建rxjava & retrofit 接口
     *
     * @param clazz 接口
     */
    public <T> T rxCreate(final Class<T> clazz) {
        return rxRetrofit.create(clazz);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public Retrofit getRxRetrofit() {
        return rxRetrofit;
    }

    /**
     * 将文件转换为Multipart
     *
     * @param partName
     *            上传文件的key
     * @param files
     *            文件地址
     * @param type
     *            MediaType
     * @return 返回一个List<Part>
     */
    public static List<MultipartBody.Part> files2Parts(String partName, String[] files, MediaType type) {
        // A null array yields an empty list. Each path becomes one form-data part under the same
        // partName, with the file's own name as the filename. A File body is read only when the
        // request is written, so a missing file surfaces at send time.
        if (files == null)
            return new ArrayList<>();
        List<MultipartBody.Part> parts = new ArrayList<>(files.length);

        for (String file : files) {
            File f = new File(file);
            RequestBody body = RequestBody.create(type, f);
            MultipartBody.Part part = MultipartBody.Part.createFormData(
                    partName, f.getName(), body);
            parts.add(part);
        }
        return parts;
    }

    /**
     * 将文件转换为MultipartBody
     *
     * @param partName 上传文件的参数名
     * @param files    文件地址
     * @param type     MediaType
     * @return 返回一个MultipartBody
     */
    public static MultipartBody filesToMultipartBody(String partName, String[] files, MediaType type) {
        // Unlike files2Parts, this method requires a non-null array, because it iterates the array
        // directly.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (String file : files) {
            File f = new File(file);
            RequestBody body = RequestBody.create(type, f);
            builder.addFormDataPart(partName, f.getName(), body);
        }
        // Switches the builder from its default multipart/mixed to multipart/form-data; the call
        // only has to come before build.
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }


    /**
     * Mutates and returns the caller's map so that calls can be chained, and overwrites any
     * existing key.
     */
    public static Map<String, RequestBody> addParam(Map<String, RequestBody> pbodyMap, String key, String value) {
        pbodyMap.put(key, createPartFromString(value));
        return pbodyMap;
    }

    private static RequestBody createPartFromString(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /**
     * 添加文本参数
     *
     * @param len 插入位置
     */
    public static void addTextPart(List<MultipartBody.Part> parts, String key, String value, int len) {
        // Inserts at index len, which must lie between 0 and parts.size() or List.add throws. The
        // null filename makes the part a plain text field rather than a file.
        parts.add(len, MultipartBody.Part.createFormData(key, null, RequestBody.create(
                MediaType.parse("text/plain"), value)));
    }

    /**
     * Appends instead of inserting, and returns the same builder so that calls can be chained.
     */
    public static MultipartBody.Builder addTextPart(MultipartBody.Builder builder, String key, String value) {
        builder.addFormDataPart(key, null, RequestBody.create(
                MediaType.parse("text/plain"), value));
        return builder;
    }

    /**
     * Closes the response only when it has a body, and swallows any exception thrown by close.
     */
    private static void closeConnection(Response response) {
        if (response != null && response.body() != null)
            try {
                response.close();
            } catch (Exception err) {
                // must catch, in case close throw an exception
            }
    }

    // 存在访问令牌时添加 Authorization 请求头
    private static class UserAgentInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests pass through unchanged when the token is null or empty.
            if (!TextUtils.isEmpty(App.getInstance().getAccessToken())) {
                // The token is sent as the Authorization value exactly as stored, with no scheme
                // prefix. addHeader appends, so an Authorization header already set by a service
                // method stays alongside it.
                Request requestWithUserAgent = originalRequest.newBuilder()
                        .addHeader("Authorization", App.getInstance().getAccessToken())
                        .build();
                return chain.proceed(requestWithUserAgent);
            } else {
                return chain.proceed(originalRequest);
            }
        }
    }

    /**
     * 目标接口日志输出拦截器
     * 用于追踪和调试特定接口的请求和响应详细信息
     */
    private static class TargetApiLogInterceptor implements Interceptor {
        private static final String TARGET_TERMINAL = "terminal/newlist";
        private static final String TARGET_MESSAGE = "app/message";
        private static final String LOG_TAG = "TargetApiLog";

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Matching is a substring test on the encoded path, so any path that contains
            // terminal/newlist or app/message is logged.
            String url = request.url().encodedPath();

            // 检查是否为目标接口
            boolean isTargetApi = url.contains(TARGET_TERMINAL) || url.contains(TARGET_MESSAGE);

            if (!isTargetApi) {
                return chain.proceed(request);
            }

            // 记录请求开始时间
            long startTime = System.currentTimeMillis();

            // 输出请求信息
            StringBuilder requestBuilder = new StringBuilder();
            // The line starts with the request's start time, formatted HH:mm:ss.SSS.
            requestBuilder.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
                    .format(new Date(startTime)))
                    .append(" --> ")
                    .append(request.method())
                    .append(" ")
                    .append(request.url());

            // 输出请求体
            if (request.body() instanceof FormBody) {
                // Only a FormBody is rendered, as " ?name=value&name=value" with URL-encoded
                // pairs; JSON and multipart bodies are left out of the line.
                FormBody formBody = (FormBody) request.body();
                for (int i = 0; i < formBody.size(); i++) {
                    if (i == 0) {
                        requestBuilder.append(" ?");
                    } else {
                        requestBuilder.append("&");
                    }
                    requestBuilder.append(formBody.encodedName(i))
                            .append("=")
                            .append(formBody.encodedValue(i));
                }
            }
            Log.e(LOG_TAG, requestBuilder.toString());

            // 执行请求
            Response response = chain.proceed(request);

            // 计算耗时
            long duration = System.currentTimeMillis() - startTime;

            // 输出响应信息
            StringBuilder responseBuilder = new StringBuilder();
            // The duration covers everything downstream of this interceptor, including the network
            // call.
            responseBuilder.append("  <-- ")
                    .append(response.code())
                    .append(" (")
                    .append(duration)
                    .append("ms) ");

            // 输出响应体
            String responseBody = "";
            try {
                // peekBody copies up to 2000 bytes without consuming the response, so callers can
                // still read the full body, while longer bodies are cut off in the log. Any
                // failure leaves the logged body empty and does not fail the request.
                okhttp3.ResponseBody body = response.peekBody(2000);
                responseBody = body.string();
            } catch (Exception e) {
            }
            responseBuilder.append(responseBody);

            Log.e(LOG_TAG, responseBuilder.toString());

            return response;
        }
    }

    /**
     * 管理员列表JSON拦截器
     * 仅拦截URL包含 managerlist 的请求，打印Body日志
     */
    private static class ManagerListJsonInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Every request is sent first; only afterwards is the full URL, query included,
            // checked case-sensitively for managerlist.
            Response response = chain.proceed(request);

            String url = request.url().toString();
            if (url.contains("managerlist")) {
                okhttp3.ResponseBody body = response.body();
                if (body != null) {
                    okhttp3.MediaType contentType = body.contentType();
                    // string() reads the whole body into memory and closes the original. The
                    // response is therefore rebuilt with a new body of the same content type, so
                    // callers still receive a readable body.
                    String responseBody = body.string();
                    android.util.Log.e("ManagerListJson", responseBody);

                    // 重新构建Response
                    response = response.newBuilder()
                            .body(okhttp3.ResponseBody.create(contentType, responseBody))
                            .build();
                }
            }

            return response;
        }
    }
}

/*
 * Adds two common parameters, MobileType 2 and the registration id from App.getRegId as
 * MobileOpenid, to outgoing request bodies, and picks how to merge them by the body's content
 * type. A JSON body is read to a UTF-8 string, the parameters are appended as a Gson-serialized
 * object, and the result is resent as application/json. A form-urlencoded body is rebuilt with the
 * original pairs first and the parameters after. Any other request passes through untouched, and
 * both rewrites keep the method, URL and headers.
 */
package com.galsalor.zhihuianfang.common.http;

import com.galsalor.zhihuianfang.App;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 1. JSON数据时，追加到原始JSON末尾
 * 2. Form数据时，添加到Form参数列表
 * 3. 保留原始参数
 */
public class CommonParamsInterceptor implements Interceptor {
    
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        RequestBody body = original.body();
        // A null body, or a body with no media type, gives an empty string, which matches neither
        // branch and passes through.
        String contentType = (body != null && body.contentType() != null) 
            ? body.contentType().toString() : "";
        
        // 公共参数
        Map<String, Object> commonParams = new HashMap<>();
        // The map is built per request, so the registration id is read fresh on every call.
        commonParams.put("MobileType", 2);
        commonParams.put("MobileOpenid", App.getInstance().getRegId());
        
        // The comparison is an exact string match, so a type with parameters, such as
        // application/json; charset=utf-8, falls to the pass-through branch. OkHttp's FormBody
        // reports exactly application/x-www-form-urlencoded, so its bodies take the form branch.
        if (contentType.equals("application/json")) {
            // JSON数据，追加到原始JSON末尾
            Request newRequest = addJsonCommonParams(original, commonParams);
            return chain.proceed(newRequest);
        } else if (contentType.equals("application/x-www-form-urlencoded")) {
            // Form数据，添加到Form参数列表
            Request newRequest = addFormUrlEncodedCommonParams(original, commonParams);
            return chain.proceed(newRequest);
        } else {
            // 其他类型，保持原样
            return chain.proceed(original);
        }
    }
    
    /**
     * 添加公共参数到JSON请求体
     */
    private Request addJsonCommonParams(Request original, Map<String, Object> commonParams) throws IOException {
        // 读取原始JSON请求体
        String originalJson = readRequestBody(original.body());
        
        // 将公共参数转换为JSON并追加到原始JSON后面
        String newJson = addCommonParamsToJson(originalJson, commonParams);
        
        // 创建新的请求体
        RequestBody newBody = RequestBody.create(
            MediaType.get("application/json; charset=utf-8"), 
            newJson
        );
        
        // 构建新请求
        return original.newBuilder()
            .method(original.method(), newBody)
            .build();
    }
    
    /**
     * 添加公共参数到Form表单
     */
    private Request addFormUrlEncodedCommonParams(Request original, Map<String, Object> commonParams) throws IOException {
        RequestBody body = original.body();
        // Precondition: a body with the form content type must be an OkHttp FormBody, because it
        // is cast directly.
        FormBody originalBody = (FormBody) body;
        
        // 创建新的Form参数列表
        FormBody.Builder formBuilder = new FormBody.Builder();
        
        // 先添加原始参数
        for (int i = 0; i < originalBody.size(); i++) {
            // name and value return decoded text, and FormBody.Builder.add encodes it again, so
            // the original pairs are carried over in their original order.
            String name = originalBody.name(i);
            String value = originalBody.value(i);
            formBuilder.add(name, value);
        }
        
        // 在后面添加公共参数
        if (commonParams != null) {
            // HashMap iteration order is unspecified, so MobileType and MobileOpenid may appear in
            // either order after the original pairs.
            for (Map.Entry<String, Object> entry : commonParams.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue().toString());
            }
        }
        
        // 构建新的Form请求体
        FormBody newFormBody = formBuilder.build();
        
        // 构建新请求
        return original.newBuilder()
            .method(original.method(), newFormBody)
            .build();
    }
    
    /**
     * 读取请求体内容
     */
    private String readRequestBody(RequestBody body) throws IOException {
        // The whole body is written into an in-memory okio Buffer and then decoded as UTF-8.
        okio.Buffer buffer = new okio.Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }
    
    /**
     * 将公共参数的JSON追加到原始JSON后面
     */
    private String addCommonParamsToJson(String originalJson, Map<String, Object> commonParams) {
        
        if (commonParams == null ) {
            return originalJson;
        }
        
        // 直接使用原始JSON字符串，在末尾添加公共参数
        StringBuilder newJson = new StringBuilder(originalJson);
        
        // 将公共参数转换为JSON字符串
        String commonParamsJson = new com.google.gson.Gson().toJson(commonParams);
        
        // 直接在原始JSON后面追加公共参数
        newJson.append(commonParamsJson);
        
        // The result is two JSON texts back to back, not a merged object. For example, {"a":1}
        // becomes {"a":1}{"MobileType":2,"MobileOpenid":"x"}, with the key order of the second
        // part able to vary.
        return newJson.toString();
    }
}

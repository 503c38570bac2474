/*
 * Builds one shared Retrofit client on first request and returns that same client from then on,
 * synchronized so concurrent first calls build only one. Connect, read and write each time out
 * after 10 seconds, and response bodies are read with Jackson.
 */
package com.galsalor.zhihuianfang.common.http;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galsalor.zhihuianfang.common.Configs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * 应用接口（Configs.NetWork.APP_URL）的 Retrofit 单例
 */
public class SettingRetrofitInstance {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            ObjectMapper objectMapper = new ObjectMapper();
            // JSON fields that the model classes do not declare are ignored instead of failing the
            // whole response.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(Configs.NetWork.APP_URL)
                    .client(client)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build();
        }
        return retrofit;
    }
}

package com.galsalor.zhihuianfang.networkservice;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

//雄迈设备语音接口
public interface XMService {
    /**
     * 文字转语音
     */
    @Headers("Content-Type: application/json")
    @POST("/tts")
    Single<ResponseBody> transformVoice(@Body HashMap<String, Object> map);
}

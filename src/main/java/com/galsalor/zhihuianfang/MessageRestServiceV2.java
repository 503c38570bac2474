/*
 * Declares one Retrofit form POST to app/message that sends Token, AlarmType and paging plus
 * caller-chosen time fields.
 */
package com.galsalor.zhihuianfang;

import com.galsalor.zhihuianfang.model.resp.MessageInfosResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageRestServiceV2 {

    /**
     * Each timeOption entry becomes its own form field, and a null map, key or value makes
     * Retrofit throw.
     */
    @FormUrlEncoded
    @POST("app/message")
    Call<MessageInfosResponse> messageList(@Field("Token") String token,
                                           @Field("AlarmType") int alarmType,
                                           @Field("Page") int pageIndex,
                                           @Field("PageSize") int pageSize,
                                           @FieldMap Map<String, String> timeOption);
}

/*
 * Declares a Retrofit endpoint that POSTs a form-encoded request to terminal/usealarm with a
 * token, alarm type, page number and page size, and returns a call producing a
 * MessageInfosResponse.
 */
package com.galsalor.zhihuianfang;

import com.galsalor.zhihuianfang.model.resp.MessageInfosResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageRestService {

    /**
     * Entries in the FieldMap are sent as extra form fields next to the four fixed ones.
     */
    @FormUrlEncoded
    @POST("terminal/usealarm")
    Call<MessageInfosResponse> messageList(@Field("Token") String Token,
                                           @Field("AlarmType") int ALarmType,
                                           @Field("Page") int Page,
                                           @Field("PageSize") int PageSize,
                                           @FieldMap Map<String, String> fields);
}

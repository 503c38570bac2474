/*
 * Declares one Retrofit endpoint that returns a list of MyServerModel entries inside NetResponse.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.resp.MyServerModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface XdafTerminalSettingService {
    /**
     * Each map entry becomes a form field; Retrofit rejects a null key or value in the map.
     */
    @FormUrlEncoded
    @POST("setting/myserver")
    Call<NetResponse<List<MyServerModel>>> myserver(@FieldMap HashMap<String, Object> parm);
}

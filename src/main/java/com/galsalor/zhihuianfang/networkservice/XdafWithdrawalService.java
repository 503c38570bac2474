/*
 * Declares the Retrofit withdrawal endpoints: listing and reading withdrawals, requesting one, and
 * adding or editing auth info. Each returns a Call, and any parameters travel in a caller-built
 * map body.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.resp.MyWithdrawalDetailResp;
import com.galsalor.zhihuianfang.model.resp.MyWithdrawalResp;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface XdafWithdrawalService {

    @POST("app/withdrawal/list")
    Call<NetResponse<List<MyWithdrawalResp>>> list(@Body HashMap<String, Object> userParm);

    /**
     * Posts an empty body, so nothing in the request selects a particular withdrawal.
     */
    @POST("app/withdrawal/detail")
    Call<NetResponse<MyWithdrawalDetailResp>> detail();

    @POST("app/withdrawal/add")
    Call<NetResponse<Object>> add(@Body HashMap<String, Object> withdrawalParm);

    @POST("app/withdrawal/addAuthInfo")
    Call<NetResponse<Object>> addAuthInfo(@Body HashMap<String, Object> userParm);

    @POST("app/withdrawal/editAuthInfo")
    Call<NetResponse<Object>> editAuthInfo(@Body HashMap<String, Object> userParm);
}

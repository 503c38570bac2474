/*
 * Declares two Retrofit calls that post a HashMap body to relative app/order paths. Each returns a
 * Call wrapping a list: MyOrderResp items for myorder and MyCommissionResp items for mycommission.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.resp.MyCommissionResp;
import com.galsalor.zhihuianfang.model.resp.MyOrderResp;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface XdafOrderService {
    @POST("app/order/myorder")
    Call<NetResponse<List<MyOrderResp>>> myorder(@Body HashMap<String, Object> request);

    @POST("app/order/mycommission")
    Call<NetResponse<List<MyCommissionResp>>> mycommission(@Body HashMap<String, Object> request);
}

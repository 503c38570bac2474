/*
 * Declares Retrofit calls that post a HashMap body, converted by the Retrofit instance's
 * converter, and return a Call. A Call runs through execute() or enqueue() and can be used only
 * once unless it is cloned. The paths have no leading slash, so they resolve relative to the base
 * URL's path.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.resp.AppUserGroup;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface XdafGroupService {
    @POST("app/group/add")
    Call<NetResponse<Object>> add(@Body HashMap<String, Object> request);

    @POST("app/group/edit")
    Call<NetResponse<Object>> edit(@Body HashMap<String, Object> request);

    @POST("app/group/delete")
    Call<NetResponse<Object>> delete(@Body HashMap<String, Object> request);

    @POST("app/group/list")
    Call<NetResponse<List<AppUserGroup>>> list(@Body HashMap<String, Object> request);

    @POST("app/group/rank")
    Call<NetResponse<Object>> rank(@Body HashMap<String, Object> request);
}

/*
 * Declares one Retrofit call that posts a HashMap body to the relative path
 * app/jurisdiction/rolelist and returns a Call wrapping a list of RuleModel.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.RuleModel;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface XdafRuleService {
    @POST("app/jurisdiction/rolelist")
    Call<NetResponse<List<RuleModel>>> rolelist(@Body HashMap<String, Object> request);
}

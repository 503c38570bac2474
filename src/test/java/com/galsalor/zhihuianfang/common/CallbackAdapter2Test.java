/*
 * Feeds Retrofit responses straight into CallbackAdapter2 and records which BusinessCallback
 * method each one reached. The tests read the outcomes back from the calls list in order. The Call
 * argument is passed as null, so these outcomes are decided by the response alone.
 */
package com.galsalor.zhihuianfang.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galsalor.zhihuianfang.model.base.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallbackAdapter2Test {

    /**
     * Each callback appends one line, so index i holds the outcome of the i-th onResponse call.
     */
    private final List<String> calls = new ArrayList<>();

    private final BusinessCallback callback = new BusinessCallback() {
        @Override
        public void onSuccess(BaseResponse response) {
            calls.add("success " + response.getCode());
        }

        @Override
        public void onFailure(int httpCode, int businessCode, String message) {
            calls.add("failure " + httpCode + " " + businessCode + " " + message);
        }

        @Override
        public void onError(Throwable e, String message) {
            calls.add("error " + message);
        }
    };

    /**
     * Builds a BaseResponse from JSON text with Jackson, so the tests set code, msg, data and
     * errorMessage by their JSON names.
     */
    private static BaseResponse body(String json) throws Exception {
        return new ObjectMapper().readValue(json, BaseResponse.class);
    }

    @Test
    public void businessCodesZeroToTwoSucceedOthersFailWithTheirMessage() throws Exception {
        CallbackAdapter2<BaseResponse> adapter = new CallbackAdapter2<>(callback);
        // Code 2 still counts as success, at the top of the 0 to 2 range.
        adapter.onResponse(null, Response.success(body("{\"code\":2,\"msg\":\"ok\"}")));
        // Code 3 fails with HTTP 200 and, when there is no errorMessage, passes msg on.
        adapter.onResponse(null, Response.success(body("{\"code\":3,\"msg\":\"余额不足\",\"data\":{}}")));
        // When errorMessage is present, it is reported in place of msg.
        adapter.onResponse(null, Response.success(body("{\"code\":3,\"msg\":\"余额不足\",\"errorMessage\":\"账号已冻结\"}")));
        assertEquals("success 2", calls.get(0));
        assertEquals("failure 200 3 余额不足", calls.get(1));
        assertEquals("failure 200 3 账号已冻结", calls.get(2));
    }

    @Test
    public void httpErrorAndEmptyBodyAreReported() {
        CallbackAdapter2<BaseResponse> adapter = new CallbackAdapter2<>(callback);
        adapter.onResponse(null, Response.<BaseResponse>error(500,
                ResponseBody.create("", MediaType.get("text/plain"))));
        adapter.onResponse(null, Response.<BaseResponse>success(null));
        // An HTTP error carries no business code, so it is reported as Integer.MIN_VALUE, and the
        // message quotes the status 500.
        assertEquals("failure 500 " + Integer.MIN_VALUE + " 服务器未能正确响应，状态码：500", calls.get(0));
        // A successful response with a null body goes to onError, not to onFailure.
        assertEquals("error 响应数据为null", calls.get(1));
    }
}

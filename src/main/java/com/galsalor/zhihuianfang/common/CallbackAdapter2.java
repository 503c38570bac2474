/*
 * Retrofit callback that turns each result into one BusinessCallback event. onSuccess fires for
 * HTTP 200 with an accepted business code, onFailure for other business codes or any other status,
 * and onError for an empty body or once network failures run out of retries. Network failures are
 * retried by cloning the call and enqueueing the clone with this same adapter after a doubling
 * delay, so retryCount carries across the attempts of one request. handleException turns common
 * exception types into short messages.
 */
package com.galsalor.zhihuianfang.common;

import android.os.Handler;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.galsalor.zhihuianfang.model.base.BaseResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Maps a Retrofit result to the business callback: business codes 0, 1 and 2 and any custom
 * success code succeed, anything else fails.
 */
public final class CallbackAdapter2<T extends BaseResponse> implements Callback<T> {

    /**
     * When null, responses are dropped and exhausted retries report nothing.
     */
    final BusinessCallback businessCallback;

    public CallbackAdapter2(BusinessCallback businessCallback) {
        this.businessCallback = businessCallback;
    }

    /**
     * Integer.MIN_VALUE means no extra code; an adapter built with 200 accepts business code 200
     * as well as 0, 1 and 2.
     */
    int customSuccessCode = Integer.MIN_VALUE;

    public CallbackAdapter2(BusinessCallback businessCallback, int customSuccessCode) {
        this.businessCallback = businessCallback;
        this.customSuccessCode = customSuccessCode;
    }

    // 各种code的定义
    private static final int ACCESS_DENIED = 302;
    private static final int BAD_GATEWAY = 502;
    private static final int FORBIDDEN = 403;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int HANDEL_ERRROR = 417;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int SERVICE_UNAVAILABLE = 503;
    //请求解析完成，请重新登陆
    private static final int UNAUTHORIZED = 401;

    private static final String TAG = "RequestCallback";

    /**
     * 重试次数
     */
    private int retryCount = 0;
    private static final int RETRY_COUNT = 3;
    /**
     * 请求失败重连间隔时间(单位:毫秒)
     */
    private static final double RETRY_DELAY = 300;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (businessCallback != null) {
            int code = Integer.MIN_VALUE;
            if (response != null) {
                code = response.code();
                if (code == 200) {
                    if (response.body() != null) {
                        BaseResponse baseResponse = response.body();
                        int businessCode = baseResponse.getCode();
                        if (businessCode == 0 || businessCode == 1 || businessCode == 2
                                || (customSuccessCode != Integer.MIN_VALUE && businessCode == customSuccessCode)) {
                            businessCallback.onSuccess(baseResponse);
                        } else {
                            // The message prefers getErrorMessage and falls back to getMsg; the
                            // string concatenation turns a null getMsg into the text null.
                            businessCallback.onFailure(code, businessCode, "" + (baseResponse.getErrorMessage() != null ? baseResponse.getErrorMessage() : baseResponse.getMsg()));
                        }
                    } else {
                        businessCallback.onError(new Exception("response data is null"), "响应数据为null");
                    }
                } else {
                    // Integer.MIN_VALUE is passed as the business code because a non-200 response
                    // is not parsed for one.
                    businessCallback.onFailure(code, Integer.MIN_VALUE, "服务器未能正确响应，状态码：" + code);
                }
            }
        }
    }


    @Override
    public void onFailure(final Call<T> call, Throwable t) {
        retryCount++;
        if (retryCount < RETRY_COUNT) {
            //间隔一定时间再去请求
            int delayMills = (int) (RETRY_DELAY * Math.pow(2, (double) Math.max(0, retryCount - 1)));
            // The Handler binds to the calling thread's Looper, which is the main thread for
            // Retrofit's default Android callback delivery.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A call cancelled during the wait is not retried, and no callback fires for
                    // it afterwards.
                    if (!call.isCanceled()) {
                        retry(call);
                    }
                }
            }, delayMills);

        } else {
            if (businessCallback != null) {
                //回调 ,错误原因
                businessCallback.onError(t, handleException(t));
            }
        }
    }

    private void retry(Call<T> call) {
        // A Retrofit Call runs only once, so clone makes a fresh call with the same request that
        // can be enqueued again.
        call.clone().enqueue(this);
    }


    /**
     * Checks run in order and the first matching type wins; anything unmatched yields its message
     * text, or null as text when it has none.
     */
    public static String handleException(Throwable e) {
        Log.e(TAG, "请求发生异常", e);
        if (e instanceof JsonProcessingException) {
            return "解析数据错误";
        }
        if (e instanceof ConnectException) {
            return "连接失败";
        }
        if (e instanceof UnknownHostException) {
            return "连接失败";
        }
        if (e instanceof SSLHandshakeException) {
            return "证书验证失败";
        }
        if (e instanceof CertPathValidatorException) {
            return "证书路径没找到";
        }
        if (e instanceof ConnectTimeoutException) {
            return "连接超时";
        }
        if (e instanceof SocketTimeoutException) {
            return "连接超时";
        }
        if (e instanceof ClassCastException) {
            return "类型转换出错";
        }
        if (e instanceof NullPointerException) {
            return "数据为空";
        }
        return "" + e.getMessage();
    }


}

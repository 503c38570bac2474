package com.galsalor.zhihuianfang.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.AliPayResult;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.model.WxPayResult;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付工具: starts an Alipay or WeChat payment for an order the server has already signed.
 * The outcome comes back asynchronously: Alipay's as a message to the caller's handler (obj is an
 * AliPayResult), WeChat's as a WxPayResult on EventBus (from wxapi.WXPayEntryActivity, or from
 * here when WeChat cannot be reached). Only "9000" from Alipay and ERR_OK from WeChat mean paid.
 */
public class PayUtil {

    /**
     * Whether WeChat is installed and new enough to pay.
     */
    public static boolean isSupperPay(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, ThirdPartyParam.WX_APPID, true);
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Hands the signed order to WeChat. When WeChat does not take the request, a failed
     * WxPayResult is posted at once so the waiting page does not wait for a reply that never comes.
     */
    public static void waPay(Context context, WxPayInfo payInfo) {
        PayReq req = new PayReq();
        req.appId = payInfo.getAppID();
        req.partnerId = payInfo.getMchID();
        req.prepayId = payInfo.getPrepayID();
        req.packageValue = payInfo.getWxPackage();
        req.nonceStr = payInfo.getNonceStr();
        req.timeStamp = payInfo.getTimeStamp();
        req.sign = payInfo.getSign();
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId, true);
        api.registerApp(req.appId);
        if (!api.sendReq(req)) {
            PNDLogger.logCustomMessage("微信支付请求未发出");
            WxPayResult result = new WxPayResult();
            result.isSuccess = false;
            result.code = BaseResp.ErrCode.ERR_SENT_FAILED;
            result.cause = "微信支付请求未发出";
            EventBus.getDefault().post(result);
        }
    }

    /**
     * Pays on a worker thread (the Alipay call blocks) and sends the outcome to handler as
     * message {@code what}, with an AliPayResult as obj.
     */
    public static void AlyPay(final Activity activity, final Handler handler, final int what, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                PNDLogger.logCustomMessage("支付宝支付结果: " + result);
                Message msg = Message.obtain(handler, what, new AliPayResult(result));
                handler.sendMessage(msg);
            }
        }, "alipay").start();
    }
}

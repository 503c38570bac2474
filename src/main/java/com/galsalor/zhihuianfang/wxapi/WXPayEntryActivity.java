/*
 * Receives WeChat payment results. Both onCreate and onNewIntent pass the intent to the IWXAPI,
 * which calls onResp. onResp turns a pay response into a WxPayResult, posts it on the default
 * EventBus and finishes the activity. If handleIntent returns false, the activity closes at once.
 */
package com.galsalor.zhihuianfang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.ThirdPartyParam;
import com.galsalor.zhihuianfang.model.WxPayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this page with the result of a payment started by PayUtil.waPay. The result goes
 * on EventBus as a WxPayResult (paid only for ERR_OK) to the page that is waiting for it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ThirdPartyParam.WX_APPID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types post nothing but still finish the page.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PNDLogger.logCustomMessage("微信支付回调 errCode=" + resp.errCode);
            WxPayResult result = new WxPayResult();
            result.isSuccess = resp.errCode == BaseResp.ErrCode.ERR_OK;
            result.code = resp.errCode;
            // A cancel gets a fixed cause; other failures use errStr or a fallback; success leaves
            // cause unset.
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result.cause = "支付已取消";
            } else if (!result.isSuccess) {
                result.cause = resp.errStr != null ? resp.errStr : "支付失败";
            }
            EventBus.getDefault().post(result);
        }
        finish();
    }
}

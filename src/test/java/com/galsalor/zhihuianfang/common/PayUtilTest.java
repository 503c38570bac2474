/*
 * Runs both payment paths of PayUtil where neither payment app can complete a payment, and checks
 * how each path reports back. The Alipay path answers on a caller-supplied Handler with the
 * caller's what code and an AliPayResult. The WeChat path posts a WxPayResult on the default
 * EventBus, where the registered WxResults collects it.
 */
package com.galsalor.zhihuianfang.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galsalor.zhihuianfang.model.AliPayResult;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.model.WxPayResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayUtilTest {

    public static class WxResults {
        final List<WxPayResult> results = new ArrayList<>();

        @Subscribe
        public void onResult(WxPayResult result) {
            results.add(result);
        }
    }

    private final WxResults wxResults = new WxResults();

    /**
     * The default EventBus outlives each test, so the subscriber is removed here; the isRegistered
     * check covers the first test, which never registers it.
     */
    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(wxResults)) {
            EventBus.getDefault().unregister(wxResults);
        }
    }

    @Test
    public void anUnpaidAlipayAnswerReachesTheCallersHandlerAsNotPaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };

        // The what code 17 must come back unchanged on the result message.
        PayUtil.AlyPay(activity, handler, 17, "app_id=1&biz_content=order-1&sign=abc");
        // Polls at most 100 times with 20 ms real sleeps, about two seconds, idling the main
        // looper each time so that the posted message is handled.
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one message arrives, carrying an AliPayResult whose status is set but is neither
        // 9000 nor 8000.
        assertEquals(1, messages.size());
        assertEquals(17, messages.get(0).what);
        AliPayResult result = (AliPayResult) messages.get(0).obj;
        assertNotNull(result.getResultStatus());
        assertNotEquals("9000", result.getResultStatus());
        assertNotEquals("8000", result.getResultStatus());
    }

    @Test
    public void withoutWeChatNothingCanBePaidAndTheWaitingPageHearsAFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(wxResults);
        WxPayInfo info = new WxPayInfo();
        info.setAppID("wx0000000000000000");
        info.setMchID("1900000109");
        info.setPrepayID("wx201410272009395522657a690389285100");
        info.setWxPackage("Sign=WXPay");
        info.setNonceStr("5K8264ILTKCH16CQ2502SI8ZNMTM67VS");
        info.setTimeStamp("1412000000");
        info.setSign("C380BEC2BFD727A4B6845133519F3AD6");

        // With no WeChat app present, isSupperPay reports false, yet waPay is still called and has
        // to answer.
        assertFalse(PayUtil.isSupperPay(activity));
        PayUtil.waPay(activity, info);

        // No looper idling happens between waPay and this check, so the failure event is already
        // posted and collected by the time waPay returns.
        assertEquals(1, wxResults.results.size());
        assertFalse(wxResults.results.get(0).isSuccess);
        // A failed result carries a non-null cause along with isSuccess set to false.
        assertNotNull(wxResults.results.get(0).cause);
    }
}

/*
 * Checks how the WeChat pay callback page turns a PayResp into a WxPayResult posted on the default
 * EventBus, and that the page finishes itself. A collector registered before and unregistered
 * after each test records every posted result. answer builds the page, feeds it one response
 * directly through onResp and returns the latest result.
 */
package com.galsalor.zhihuianfang.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galsalor.zhihuianfang.model.WxPayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXPayEntryActivityTest {

    public static class WxResults {
        final List<WxPayResult> results = new ArrayList<>();

        /**
         * The default delivery mode runs the subscriber on the posting thread, so results is
         * filled before onResp returns.
         */
        @Subscribe
        public void onResult(WxPayResult result) {
            results.add(result);
        }
    }

    private final WxResults wxResults = new WxResults();

    @Before
    public void setUp() {
        EventBus.getDefault().register(wxResults);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide; without this, collectors from earlier tests would keep
        // receiving results.
        EventBus.getDefault().unregister(wxResults);
    }

    private WxPayResult answer(int errCode, String errStr) {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
        // The last entry is this call's result; if nothing was posted, get(-1) throws
        // IndexOutOfBoundsException.
        return wxResults.results.get(wxResults.results.size() - 1);
    }

    @Test
    public void onlyWeChatsOkAnswerCountsAsPaid() {
        WxPayResult paid = answer(BaseResp.ErrCode.ERR_OK, null);
        assertTrue(paid.isSuccess);
        assertNull(paid.cause);

        // errStr is null here, yet the cause is fixed text, so the page supplies its own message
        // for a cancel; for ERR_COMM below, WeChat's errStr passes through unchanged.
        WxPayResult cancelled = answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertFalse(cancelled.isSuccess);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, cancelled.code);
        assertEquals("支付已取消", cancelled.cause);

        WxPayResult failed = answer(BaseResp.ErrCode.ERR_COMM, "签名错误");
        assertFalse(failed.isSuccess);
        assertEquals("签名错误", failed.cause);
        // Exactly one result is posted per response.
        assertEquals(3, wxResults.results.size());
    }

    @Test
    public void anIntentNotFromWeChatClosesThePageWithoutAResult() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();

        assertTrue(activity.isFinishing());
        assertTrue(wxResults.results.isEmpty());
    }
}

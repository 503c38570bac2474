/*
 * Tests buying a service for terminals and data traffic for cards, plus the order list, under
 * Robolectric against the test backend. setUp signs in as a terminal user with two terminals,
 * whose ids are kept in first and second. Screens are chained by taking each started intent with
 * next(). A picker's result is handed back to the screen that asked for it through receiveResult
 * with the peeked intent. The payment tests expect the Alipay path to end with 支付失败 and the order
 * to open as 待支付. Checks read the screen text through showing, the toasts, and the backend's order
 * lists.
 */
package com.galsalor.zhihuianfang.ui;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.HostJobsTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity.PNDDeviceDataTrafficActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.OfflinePayActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.TerminalSelectActivity;
import com.galsalor.zhihuianfang.ui.manager.ManagerTermanalListActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.OrderDetailActivity;
import com.galsalor.zhihuianfang.ui.mine.order.Activity.PNDZOrderListActivity;
import com.galsalor.zhihuianfang.ui.mine.order.Activity.PNDZOrderListOrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

/** Buying a service for terminals or data traffic for cards: the order is made, stays unpaid, can be cancelled; the offline voucher reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest extends BackendTest {

    /**
     * Token of the account setUp signs in, used by every backend call in these tests.
     */
    private String token;
    /**
     * Id of 一号店 and of 二号店, kept as the strings the backend calls take.
     */
    private String first;
    private String second;

    @Before
    public void setUp() throws Exception {
        token = signedIn();
        SPHelper.getInstance().saveRoleID(4); // a terminal user, as the login stores it
        first = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "一号店")).getString("TerminalId");
        // second (二号店) is the terminal smsPurchase taps, so it comes preselected in the terminal
        // picker.
        second = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "二号店")).getString("TerminalId");
    }

    /** Whether the screen, laid out on a 720x1280 display, shows the text. */
    static boolean showing(Activity a, String text) {
        // The decor view is measured and laid out at 720x1280 before each check, so rows added
        // since the last pass get a size.
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 720, 1280);
        return TestBackend.showing(a.getWindow().getDecorView(), text);
    }

    /** Taps the list row that shows the text, as a user taps it. */
    static void tapRow(Activity a, String text) {
        tapRow(a.getWindow().getDecorView(), text);
    }

    static void tapRow(View root, String text) {
        View v = TestBackend.shown(root, text);
        // Walks up from the matched view to the direct child of a RecyclerView and clicks it. Text
        // outside any RecyclerView ends in a failed cast once the walk passes the decor view.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the queue, unlike peekNextStartedActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is asserted before launching, so a wrong screen fails with both names shown.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    /** The SMS service's purchase screen, opened from its terminal list on the terminal 二号店. */
    private ServiceSelectActivity smsPurchase() throws Exception {
        // The SMS service item is built by hand, with id 1 and server type 1, and given to the
        // terminal list through its Input.
        ValueAddServiceItem sms = new ValueAddServiceItem();
        sms.setId("1");
        sms.setServerType(1);
        sms.setServerTypeName("短信服务");
        sms.setUpload(true);
        ManagerTermanalListActivity.Input in = new ManagerTermanalListActivity.Input();
        in.serviceItem = sms;
        ManagerTermanalListActivity list = launch(ManagerTermanalListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        await(() -> showing(list, "二号店"));
        tapRow(list, "二号店");
        ServiceSelectActivity buy = next(list, ServiceSelectActivity.class);
        // 3个月 appearing shows the service's packages have loaded.
        await(() -> showing(buy, "3个月"));
        return buy;
    }

    @Test
    public void aServiceBoughtForTwoTerminalsStaysUnpaidAndItsOrderIsCancelled() throws Exception {
        ServiceSelectActivity buy = smsPurchase();
        buy.findViewById(R.id.layout_count).performClick();
        // The intent is peeked, not taken, and kept so the picker's result can be delivered for
        // exactly this request.
        Intent asked = shadowOf(buy).peekNextStartedActivity();
        TerminalSelectActivity pick = next(buy, TerminalSelectActivity.class);
        // 已选终端（1） shows that 二号店 came preselected before 一号店 is added.
        await(() -> showing(pick, "一号店") && showing(pick, "已选终端（1）"));
        tapRow(pick, "一号店");
        pick.findViewById(R.id.bt_confirm).performClick();
        // The picker was launched as a separate activity, so its result code and intent are handed
        // to buy here.
        shadowOf(buy).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Two terminals picked give the total ¥ 20.
        assertEquals("¥ 20", ((TextView) buy.findViewById(R.id.tv_need_money)).getText().toString());

        buy.findViewById(R.id.rl_ali_pay).performClick(); // the Alipay stand-in answers unpaid
        // The payment answers later, so the test waits for the order screen's intent before
        // reading the toast.
        await(() -> shadowOf(buy).peekNextStartedActivity() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        PNDZOrderListOrderDetailActivity order = next(buy, PNDZOrderListOrderDetailActivity.class);
        // The order lists both terminals, 二号店 first.
        await(() -> showing(order, "待支付") && showing(order, "二号店,一号店"));

        PNDZOrderListActivity orders = launch(PNDZOrderListActivity.class, new Intent());
        await(() -> showing(orders, "短信服务"));
        TestBackend.shown(orders.getWindow().getDecorView(), "取消").performClick();
        // Tapping 取消 on the unpaid order turns it into 交易关闭.
        await(() -> showing(orders, "交易关闭"));
    }

    @Test
    public void theTerminalPickerKeepsTheChosenTerminalOutsideItsSearch() throws Exception {
        ServiceSelectActivity buy = smsPurchase(); // 二号店 comes chosen
        buy.findViewById(R.id.layout_count).performClick();
        TerminalSelectActivity pick = next(buy, TerminalSelectActivity.class);
        await(() -> showing(pick, "一号店") && showing(pick, "二号店"));
        ((com.galsalor.zhihuianfang.ui.mine.upgrade.view.PNDDeviceUpgradeTopSearchView) pick.findViewById(R.id.top_search_view))
                .getmOnSearchClickListener().onSearchClick("一号店");
        await(() -> !showing(pick, "二号店"));
        pick.findViewById(R.id.bt_confirm).performClick();
        // The hidden 二号店 is still the only selection, returned as a list of Integer ids under
        // "list".
        assertEquals(java.util.Collections.singletonList(Integer.valueOf(second)), shadowOf(pick).getResultIntent().getSerializableExtra("list"));
    }

    @Test
    public void aPaidOrderClosesItsPayScreenAndShowsTheOrder() throws Exception {
        com.galsalor.zhihuianfang.ui.order.PayActivity pay = launch(com.galsalor.zhihuianfang.ui.order.PayActivity.class,
                new Intent().putExtra("order_ID", "7").putExtra("order_number", "N7").putExtra("order_amount", "20"));
        com.galsalor.zhihuianfang.model.WxPayResult paid = new com.galsalor.zhihuianfang.model.WxPayResult();
        paid.isSuccess = true;
        pay.onEventMainThread(paid); // WeChat's answer, as WXPayEntryActivity posts it
        await(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After the 支付成功 toast, the pay screen opens the order detail and finishes.
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoDataCardsWithAPackageEachAreBoughtTogetherAndStayUnpaid() throws Exception {
        // Both cards belong to 一号店, and the traffic page lists them as two rows.
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", "4G8986001", "DeviceName", "车一", "TerminalId", first);
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", "4G8986002", "DeviceName", "车二", "TerminalId", first);
        PNDDeviceDataTrafficActivity traffic = launch(PNDDeviceDataTrafficActivity.class, new Intent());
        RecyclerView cards = traffic.findViewById(R.id.device_recyclerview);
        RecyclerView packages = traffic.findViewById(R.id.package_recyclerview);
        await(() -> showing(traffic, "流量未开启，点击购买") && cards.getChildCount() == 2);
        for (int i = 0; i < 2; i++) { // the first card takes the 1-month package, the second the 3-month one
            cards.getChildAt(i).findViewById(R.id.device_list_item_select_btn).performClick();
            // The package list is awaited after each card is chosen, since choosing a card fills
            // it again.
            await(() -> showing(traffic, "流量套餐3个月") && packages.getChildCount() == 3);
            packages.getChildAt(i).findViewById(R.id.select_image_view).performClick();
        }
        // The two packages together come to 40.00.
        assertEquals("合计：40.00元", ((TextView) traffic.findViewById(R.id.total_money_textview)).getText().toString());

        traffic.findViewById(R.id.alipay_pay_textview).performClick(); // the Alipay stand-in answers unpaid
        await(() -> shadowOf(traffic).peekNextStartedActivity() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        PNDZOrderListOrderDetailActivity order = next(traffic, PNDZOrderListOrderDetailActivity.class);
        await(() -> showing(order, "待支付") && showing(order, "设备流量"));
    }

    @Test
    public void aCardsRefreshShowsItsOwnValues() throws Exception {
        // The card number is 4G followed by the test account's phone.
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", "4G" + phone, "DeviceName", "车一", "TerminalId", first);
        PNDDeviceDataTrafficActivity traffic = launch(PNDDeviceDataTrafficActivity.class, new Intent());
        await(() -> showing(traffic, "车一"));
        traffic.findViewById(R.id.my_refresh_imageview).performClick();
        await(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a refresh, the card still shows its own not-enabled text.
        assertEquals("流量未开启，点击购买", ((TextView) traffic.findViewById(R.id.textview_device_expire_time)).getText().toString());
    }

    @Test
    public void ordersShowTheirValidityAndPolicyAndAreFilteredByTerminal() throws Exception {
        call(backend, token, "app/server/createincrementserverorder", "ServerId", "2", "SpecId", "203", "Price", "60", "TerminalId", first);
        // A service order on 一号店 and a policy order on 二号店, so the terminal filter can tell them
        // apart.
        call(backend, token, "app/ccbx/policypay", "TerminalId", second, "PayPrice", "100", "Price", "10", "CompanyId", "2", "IndustryId", "2", "TypeId", "2");
        PNDZOrderListActivity orders = launch(PNDZOrderListActivity.class, new Intent());
        // The list shows the service's validity and the policy's insurance type.
        await(() -> showing(orders, "有效期: 90天") && showing(orders, "保险类型: 盗抢险"));

        orders.findViewById(R.id.ivSearch).performClick();
        // Peeked and kept for the receiveResult below, as in the two-terminal purchase.
        Intent asked = shadowOf(orders).peekNextStartedActivity();
        TerminalSelectActivity pick = next(orders, TerminalSelectActivity.class);
        await(() -> showing(pick, "一号店"));
        tapRow(pick, "一号店");
        pick.findViewById(R.id.bt_confirm).performClick();
        shadowOf(orders).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        View all = orders.getSupportFragmentManager().getFragments().get(0).getView(); // the 全部 tab, which took the filter
        // Filtering by 一号店 keeps 电话服务 and drops 保险服务 from the 全部 tab.
        await(() -> showing(orders, "电话服务") && !TestBackend.showing(all, "保险服务"));
    }

    @Test
    public void theOfflineTransfersVoucherReachesTheServer() throws Exception {
        ServiceSelectActivity buy = smsPurchase();
        buy.findViewById(R.id.rl_offline_pay).performClick();
        OfflinePayActivity offline = next(buy, OfflinePayActivity.class);
        offline.findViewById(R.id.btn_publish).performClick();
        // Publishing with no photo is refused with this toast.
        await(() -> "至少上传一张照片".equals(ShadowToast.getTextOfLatestToast()));

        await(() -> showing(offline, "+"));
        tapRow(offline, "+"); // 拍照: PictureSelector asks for the camera itself
        HostJobsTest.takePicture(offline);
        BGASortableNinePhotoLayout photos = offline.findViewById(R.id.snpl_moment_add_photos);
        // One photo added before publishing again.
        await(() -> photos.getData().size() == 1);
        offline.findViewById(R.id.btn_publish).performClick();
        await(() -> shadowOf(offline).peekNextStartedActivity() != null);
        OrderDetailActivity detail = next(offline, OrderDetailActivity.class);
        await(() -> showing(detail, "待支付") && showing(detail, "有效期: 30天"));
        // Neither label may show in the order detail.
        assertFalse(showing(detail, "服务类型") || showing(detail, "关闭时间")); // no placeholder words the code never replaces

        JSONObject order = ((JSONArray) call(backend, token, "app/terminal/neworderlist")).getJSONObject(0);
        assertEquals(4, order.getInt("PayType")); // an offline order: its voucher came with it
    }

    @Test
    public void theBatchPackageListAsksForTheNextPageWhenItLoadsMore() throws Exception {
        // The real base URL is kept and restored in finally, so later tests still reach the test
        // backend.
        String base = com.galsalor.zhihuianfang.Tool.PNDNetWrokTool.BASE_URL;
        // The capture records each request body under its path, and body.get(path) holds the last
        // body sent to that path.
        try (TestBackend.Capture capture = new TestBackend.Capture()) {
            com.galsalor.zhihuianfang.Tool.PNDNetWrokTool.BASE_URL = capture.url();
            String path = "/MiaoYueApi/App/AppUserCard/EnableListStatistic";
            com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity.PNDBatchSelectPackageActivity batch = launch(com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity.PNDBatchSelectPackageActivity.class, new Intent());
            await(() -> capture.body.containsKey(path) && ShadowToast.getTextOfLatestToast() != null); // the first page, answered
            // Cleared so that the next body recorded for the path can only come from loading more.
            capture.body.clear();
            ((com.scwang.smart.refresh.layout.SmartRefreshLayout) batch.findViewById(R.id.refresh_layout)).autoLoadMore();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the footer's pull
            await(() -> capture.body.containsKey(path));
            String asked = capture.body.get(path);
            // The body is passed as the message, so a failure shows what was actually asked for:
            // page 2, 20 per page.
            org.junit.Assert.assertTrue(asked, asked.contains("\"Page\":2") && asked.contains("\"Count\":20"));
        } finally {
            com.galsalor.zhihuianfang.Tool.PNDNetWrokTool.BASE_URL = base;
        }
    }
}

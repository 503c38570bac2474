/*
 * Robolectric tests that build accounts, terminals, devices, alarms and orders on the backend with
 * TestBackend.call, open a screen, and then wait with await until the views show that data. The
 * checks are about layout. They compare on-screen rectangles from getGlobalVisibleRect, test
 * isShown, and send gestures that only reach views actually drawn in the window. Two helpers are
 * shared: drag sends a finger gesture through the root view, and at returns a view's visible
 * rectangle and fails if none of it is visible. Main-looper time is moved forward with
 * shadowOf(Looper.getMainLooper()) after taps, typing and gestures, so that posted work,
 * animations and layout passes run before the assertions read the views.
 */
package com.galsalor.zhihuianfang.ui;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity.PNDDataTrafficMustReadAlertActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity.PNDDeviceDataTrafficActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PNDVideoPlayMultiChannelActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.manager.ManagerTermanalListActivity;
import com.galsalor.zhihuianfang.ui.manager.view.ManagerStatisticsView;
import com.galsalor.zhihuianfang.ui.message.Activity.MessageInfoActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.OrderDetailActivity;
import com.galsalor.zhihuianfang.ui.widget.ListViewItem;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderCreateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/**
 * Screens whose layout kept a job's views out of sight, at the start's 720x1280: the worker
 * dashboard, device data traffic, an alarm's page and the live view. A finger goes through the
 * window, so a view that is not on screen takes nothing. Also: a form row's parts side by side,
 * 线下支付 for role 4 only, the 购买须知 box, the order page's labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LayoutJobsTest extends BackendTest {

    /** Draws a finger across the view, from its top (down) or its right (left), as a person does. */
    private static void drag(View v, boolean down) {
        // getLocationInWindow gives the view's top-left corner in window coordinates, which are
        // the coordinates the root view's dispatchTouchEvent expects.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The start point is the horizontal centre at 10% of the height for a down drag, or 90%
        // across at mid-height for a left drag; for example, a 720x400 view at (0,100) dragged
        // down starts at (360,140).
        float x = at[0] + v.getWidth() * (down ? 0.5f : 0.9f), y = at[1] + v.getHeight() * (down ? 0.1f : 0.5f);
        // The finger travels 80% of the height downward or 80% of the width leftward; for the
        // 720x400 view dragged down, dy is 320, so the gesture ends at (360,460).
        float dx = down ? 0 : -v.getWidth() * 0.8f, dy = down ? v.getHeight() * 0.8f : 0;
        // Events enter at the root so that normal hit testing picks the receiver; a view that is
        // covered or scrolled out of the window receives nothing.
        View root = v.getRootView();
        // Every event shares the down time t, and event times advance in 16 ms steps like frames,
        // so gesture detectors can compute a velocity.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten MOVE events, each covering another tenth of the travel, so step i=10 lands exactly
        // on the end point; the 16 ms idle after each one lets scrollers react between moves.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
        // UP comes at t+200, 40 ms after the last MOVE at t+160, at the end point.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // a pulled header springs back and tells the page
    }

    @Test
    public void theWorkerDashboardIsPulledToRefreshUnderTheMainScreensFiveTabs() throws Exception {
        // signIn creates the account and returns its token; the phone number is also stored in the
        // inherited phone field, which the next two lines read.
        String token = TestBackend.signIn(backend, phone = phone(), "abc123");
        // The role is changed on the backend, without a token, before logging in, so the login
        // that follows already gets role 6.
        call(backend, null, "operator/role", "UserName", phone, "RoleId", "6");
        PNDZMainActivity home = loggedIn(phone);
        assertFalse(home.findViewById(R.id.itPassengerFlow).isShown()); // a tab the main screen never uses
        home.findViewById(R.id.itManager).performClick();
        // Forty 16 ms frames (640 ms in total), with computeScroll on the pager each time, let its
        // smooth scroll reach the dashboard page.
        for (int i = 0; i < 40; i++) { // the frames that turn the pager to the tab's page
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            home.findViewById(R.id.vpContent).computeScroll();
        }
        // The statistics view exists only after the page's content has been built, so it is
        // checked for null before isShown.
        await(() -> home.findViewById(R.id.statistics_cloud_storage) != null && home.findViewById(R.id.statistics_cloud_storage).isShown());
        ManagerStatisticsView cloud = home.findViewById(R.id.statistics_cloud_storage);
        await(() -> cloud.mTvStatistics_1.getText().toString().startsWith("0")); // the first load's figures
        View shopVisits = home.findViewById(R.id.statistics_shop_visit);
        assertFalse(shopVisits.isShown()); // shown once the account holds a terminal
        // The terminal is added after the first load, so shopVisits stays hidden until a refresh
        // reloads the dashboard.
        call(backend, token, "app/terminal/add", "TerminalName", "一号店");
        View cards = cloud;
        // Walks up the parents from the cloud card until it reaches the view with id
        // refreshLayout; the drag has to start on that layout for it to see the pull.
        while (cards.getId() != R.id.refreshLayout) { // the dashboard's own refresh layout, around its cards
            cards = (View) cards.getParent();
        }
        // A downward drag starting at the top of the refresh layout pulls its header, which starts
        // the reload.
        drag(cards, true);
        await(shopVisits::isShown);
    }

    @Test
    public void theDataTrafficPageShowsTheSimCards() throws Exception {
        String token = signedIn();
        // The TerminalId from the add response is what ties both devices to this terminal.
        String terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "一号店")).get("TerminalId").toString();
        // Two devices with different numbers on the same terminal, so the page is expected to lay
        // out exactly two cards.
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", "4G8986001", "DeviceName", "车一", "TerminalId", terminal);
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", "4G8986002", "DeviceName", "车二", "TerminalId", terminal);
        PNDDeviceDataTrafficActivity traffic = launch(PNDDeviceDataTrafficActivity.class, new Intent());
        RecyclerView cards = traffic.findViewById(R.id.device_recyclerview);
        await(() -> cards.getChildCount() == 2); // both cards laid out in the page's room
        traffic.findViewById(R.id.start_date_textview).performClick(); // the calendar comes over the cards
        assertTrue(traffic.findViewById(R.id.calendarView).isShown());
        // The count is checked again with the calendar open, so opening it has to leave both cards
        // in the list.
        assertEquals(2, cards.getChildCount());
    }

    @Test
    public void theNextUnhandledAlarmShowsNoHandlingRecordOrRating() throws Exception {
        String token = signedIn();
        String terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "一号店")).get("TerminalId").toString();
        // The device number is built from the account's phone, and both alarm calls use the same
        // number so that the alarms land on this device.
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", "P" + phone, "DeviceName", "主机", "TerminalId", terminal);
        // Both alarms are raised without a token, in sectors 1 and 2.
        call(backend, null, "device/alarm", "DeviceNumber", "P" + phone, "Detail", "烟感报警", "SectorNumber", "1");
        call(backend, null, "device/alarm", "DeviceNumber", "P" + phone, "Detail", "红外报警", "SectorNumber", "2");
        // Only the first alarm in the returned list gets a handling record; the other one stays
        // unhandled and is the one the next arrow leads to.
        JSONArray alarms = (JSONArray) call(backend, token, "app/app/message", "AlarmType", "1", "TerminalID", terminal);
        call(backend, token, "app/alarm/handle", "AlarmId", alarms.getJSONObject(0).getString("Id"), "Content", "已派人到场");
        RoleManager.getInstance().setRoleID(2);
        MessageInfoActivity.Input input = new MessageInfoActivity.Input();
        input.alarmID = alarms.getJSONObject(0).getString("Id");
        input.messageType = 0; // the 全部 tab
        MessageInfoActivity page = launch(MessageInfoActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        TextView handler = page.findViewById(R.id.tv_handle_content);
        await(() -> handler.isShown() && "已派人到场".contentEquals(handler.getText()));
        // The visible text 报警时间： has to be in the same row as tv_alert_time.
        assertTrue(TestBackend.showing((View) page.findViewById(R.id.tv_alert_time).getParent(), "报警时间："));
        View pre = page.findViewById(R.id.iv_pre_message), next = page.findViewById(R.id.iv_next_message);
        assertTrue(TestBackend.showing((View) pre.getParent(), "上一条") && TestBackend.showing((View) next.getParent(), "下一条"));
        Rect left = new Rect(), right = new Rect();
        assertTrue(pre.getGlobalVisibleRect(left) && next.getGlobalVisibleRect(right));
        // An equal top and left.right <= right.left mean the two arrows sit on one line, with 上一条
        // first.
        assertTrue(left.top == right.top && left.right <= right.left); // side by side
        page.findViewById(R.id.iv_next_message).performClick();
        // The button text 接警 shows that the page now holds the unhandled alarm.
        await(() -> "接警".contentEquals(((TextView) page.findViewById(R.id.btn_next)).getText()));
        assertFalse(handler.isShown());
        assertFalse(page.findViewById(R.id.ratingBar).isShown());
    }

    @Test
    public void theLiveViewShowsItsTilesAndASwipeGoesToTheNext() throws Exception {
        String token = signedIn();
        RoleManager.getInstance().setRoleID(2);
        String terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "一号店")).get("TerminalId").toString();
        // Two type-21 devices, each with Total 1, under distinct numbers (XM+phone and XM1+phone);
        // with one tile per page the counter reads 1/2.
        call(backend, token, "app/device/add", "TerminalId", terminal, "DeviceType", "21", "Number", "XM" + phone, "DeviceName", "前门", "Total", "1");
        call(backend, token, "app/device/add", "TerminalId", terminal, "DeviceType", "21", "Number", "XM1" + phone, "DeviceName", "后门", "Total", "1");
        MonitorItem item = new MonitorItem();
        // The MonitorItem carries only the terminal id, parsed from the string the backend
        // returned.
        item.setId(Integer.parseInt(terminal));
        PNDVideoPlayMultiChannelActivity live = launch(PNDVideoPlayMultiChannelActivity.class, new Intent().putExtra("monitor_item", item));
        TextView page = live.findViewById(R.id.tvPageNumber);
        await(() -> "1/2".contentEquals(page.getText()));
        assertFalse(live.findViewById(R.id.tvLoadingFail).isShown()); // shown only when a login or play fails
        View tiles = live.findViewById(R.id.vpContent);
        Rect shown = new Rect();
        // A visible height equal to the full height means nothing above or below clips the tile
        // pager.
        assertTrue(tiles.getGlobalVisibleRect(shown) && shown.height() == tiles.getHeight() && shown.height() > 0);
        // A leftward swipe across the pager moves to the second device's page.
        drag(tiles, false);
        await(() -> "2/2".contentEquals(page.getText()));
        live.findViewById(R.id.flMultiChannel).performClick(); // 多通道: four tiles a page, two rows of two
        // At four tiles a page, both devices fit on a single page, so the counter becomes 1/1.
        await(() -> "1/1".contentEquals(page.getText()));
        View[] four = new View[4];
        // The four containers are looked up again on every poll, because they may not exist until
        // the multi-channel page has been built.
        await(() -> {
            for (int i = 0; i < 4; i++) {
                four[i] = live.findViewById(new int[]{R.id.flVideoContainer1, R.id.flVideoContainer2, R.id.flVideoContainer3, R.id.flVideoContainer4}[i]);
            }
            return four[3] != null && four[3].isShown() && four[3].getHeight() > 0;
        });
        Rect[] at = new Rect[4];
        for (int i = 0; i < 4; i++) {
            four[i].getGlobalVisibleRect(at[i] = new Rect());
        }
        // Grid check: tile 1 is on tile 0's row and to its right (if tile 0 spans x 0–360, tile 1
        // starts at 360 or later); tile 2 is below tile 0 with the same left edge; tile 3 shares
        // tile 2's row.
        assertTrue(at[0].top == at[1].top && at[0].right <= at[1].left && at[2].top >= at[0].bottom && at[2].left == at[0].left && at[3].top == at[2].top);
    }

    /** Where the view is drawn on the screen. */
    private static Rect at(View v) {
        Rect r = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, so the helper
        // fails here instead of handing back an empty rectangle for comparison.
        assertTrue(v.getGlobalVisibleRect(r));
        return r;
    }

    @Test
    public void aFormRowKeepsItsTitleLeftOfItsValueChoiceAndIcon() throws Exception { // ListViewItem: 添加终端, 添加设备, the work-order form
        signedIn();
        RoleManager.getInstance().setRoleID(2);
        WorkOrderCreateActivity.Input input = new WorkOrderCreateActivity.Input();
        input.from = WorkOrderCreateActivity.EWorkOrderFromType.CreateWorkOrder;
        WorkOrderCreateActivity form = launch(WorkOrderCreateActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        ListViewItem type = form.findViewById(R.id.item_order_type), terminal = form.findViewById(R.id.item_belong_terminal);
        ListViewItem address = form.findViewById(R.id.item_terminal_address);
        // The address row gets real text so that its value box has content to measure in the next
        // layout pass.
        address.getEditText().setText("文三路1号");
        // Idling runs the layout that the text change requested, so the rectangles below reflect
        // the typed value.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(at(type.getTitleTextView()).right <= at(type.getRightImageView()).left); // the icon at the row's end
        assertTrue(at(terminal.getEditText()).right <= at(terminal.getRighTextView()).left); // 选择 after the box
        assertTrue(at(address.getTitleTextView()).right <= at(address.getEditText()).left); // the value beside its title
    }

    @Test
    public void aFormRowsRightTextKeepsItsDefaultSizeOnADenseScreen() throws Exception { // ListViewItem without rightTitleSize: 14 sp
        signedIn();
        RoleManager.getInstance().setRoleID(2);
        WorkOrderCreateActivity.Input input = new WorkOrderCreateActivity.Input();
        input.from = WorkOrderCreateActivity.EWorkOrderFromType.CreateWorkOrder;
        WorkOrderCreateActivity form = launch(WorkOrderCreateActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        TextView choose = ((ListViewItem) form.findViewById(R.id.item_belong_terminal)).getRighTextView();
        // getTextSize is in pixels and scaledDensity converts it to sp; at xhdpi with font scale
        // 1, scaledDensity is 2, so 14 sp reads as 28 px.
        assertEquals(14f, choose.getTextSize() / form.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void aServicerBuyingAServiceIsOfferedNoOfflinePayment() throws Exception { // shown and wired for role 4 only
        String token = signedIn();
        // The role is saved through SPHelper here, not through RoleManager as in the other tests.
        SPHelper.getInstance().saveRoleID(2);
        call(backend, token, "app/terminal/add", "TerminalName", "一号店");
        ValueAddServiceItem sms = new ValueAddServiceItem();
        sms.setId("1");
        sms.setServerType(1);
        sms.setServerTypeName("短信服务");
        // Type 1 with id "1", so tapping a terminal that lacks this service opens its purchase
        // screen.
        sms.setUpload(true); // on sale: a terminal without it opens the purchase
        ManagerTermanalListActivity.Input in = new ManagerTermanalListActivity.Input();
        in.serviceItem = sms;
        ManagerTermanalListActivity list = launch(ManagerTermanalListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        // showing, tapRow and next come from PurchaseJobsTest and act on the list activity.
        await(() -> PurchaseJobsTest.showing(list, "一号店"));
        PurchaseJobsTest.tapRow(list, "一号店");
        ServiceSelectActivity buy = PurchaseJobsTest.next(list, ServiceSelectActivity.class);
        // The 1个月 option appears once the plans have loaded; the payment rows are checked only
        // after that.
        await(() -> PurchaseJobsTest.showing(buy, "1个月"));
        assertTrue(buy.findViewById(R.id.rl_wx_pay).isShown());
        assertFalse(buy.findViewById(R.id.rl_offline_pay).isShown());
    }

    @Test
    public void thePurchaseNoticeStandsInItsOwnBoxOverTheCards() throws Exception {
        signedIn();
        PNDDeviceDataTrafficActivity traffic = launch(PNDDeviceDataTrafficActivity.class, new Intent());
        TextView agree = traffic.findViewById(R.id.must_read_textView);
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree); // 《购买须知》
        // The intent that the span started is the one launched, so the notice screen gets exactly
        // what the traffic page sent.
        PNDDataTrafficMustReadAlertActivity notice = launch(PNDDataTrafficMustReadAlertActivity.class, shadowOf(traffic).getNextStartedActivity());
        View box = notice.findViewById(R.id.content_linearlayout);
        // The cast requires the box's background to be a plain colour drawable.
        assertEquals(Color.WHITE, ((ColorDrawable) box.getBackground()).getColor());
        Rect inside = at(box), words = at(notice.findViewById(R.id.textview_content));
        // Strict inequalities on both sides require room between the text and the box's left and
        // right edges, not just containment.
        assertTrue(inside.contains(words) && words.left > inside.left && words.right < inside.right);
    }

    @Test
    public void anOrdersPageNamesItsNumberAndCreationTime() throws Exception {
        String token = signedIn();
        String terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "一号店")).getString("TerminalId");
        // The order is created on the backend for this terminal, and the response provides both
        // OrderNumber and OrderID.
        JSONObject order = (JSONObject) call(backend, token, "app/server/createincrementserverorder", "ServerId", "2", "SpecId", "203", "Price", "60", "TerminalId", terminal);
        String number = order.getString("OrderNumber");
        // The page gets the order id as a string under ORDER_ID; the number it should display
        // comes from the backend's response.
        OrderDetailActivity page = launch(OrderDetailActivity.class, new Intent().putExtra(OrderDetailActivity.ORDER_ID, order.get("OrderID").toString()));
        TextView shown = page.findViewById(R.id.tvOrderNum);
        await(() -> number.contentEquals(shown.getText()));
        assertTrue(TestBackend.showing((View) shown.getParent(), "订单编号"));
        assertTrue(TestBackend.showing((View) page.findViewById(R.id.tvCreateTime).getParent(), "创建时间"));
    }
}

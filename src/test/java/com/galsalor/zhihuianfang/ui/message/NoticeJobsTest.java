/*
 * Tests how business notices and pushes lead to screens. Notices are posted to the backend for a
 * signed-in user, and each row of the notice list is clicked to check the started screen and its
 * item id. Pushes are fed straight to PushMessageService as JPush message objects, and the shadow
 * application reports which activity or service they start. appRunning fakes a task whose base is
 * the main screen, and under it a tap starts the target screen directly, while with an empty task
 * list one tap starts the target, the main screen and the splash in turn.
 */
package com.galsalor.zhihuianfang.ui.message;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.Tool.receiver.FloatingWindowService;
import com.galsalor.zhihuianfang.Tool.receiver.PushMessageService;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity.PNDDeviceDataTrafficActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageInfoActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceListActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceManagerActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.InsuranceMessageListActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.MessageInfoActivity;
import com.galsalor.zhihuianfang.ui.share.ShareManagerActivity;
import com.galsalor.zhihuianfang.ui.splash.SplashActivity;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/** Business notices and the page each opens; the alarm pop-up refused; a push notification's tap. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest extends BackendTest {

    @Test
    public void eachBusinessNoticeOpensItsPage() throws Exception {
        String user = phone();
        // The app itself is signed in with this user's token, so the notice list loads that user's
        // notices.
        App.getInstance().setAccessToken(TestBackend.signIn(backend, user, "abc123"));
        Object[][] notices = { // type, title, terminal, item it names, the page it opens
                {1, "保险即将到期", "2", "", InsuranceListActivity.class}, {1, "保险服务上线", "0", "", InsuranceManagerActivity.class},
                {3, "新工单", "0", "", WorkOrderListActivity.class}, {4, "收到分组分享", "0", "", ShareManagerActivity.class},
                {5, "收到终端分享", "0", "", ShareManagerActivity.class}, {7, "云存储未开通", "0", "10", PNDZCloudStorageInfoActivity.class},
                {8, "流量卡未开通", "0", "8986001", PNDDeviceDataTrafficActivity.class}};
        for (Object[] n : notices) {
            // Notices are posted with no token, one request per table row in table order.
            call(backend, null, "operator/notice", "UserName", user, "MessageType", String.valueOf(n[0]), "Title", (String) n[1],
                    "TerminalId", (String) n[2], "Id", (String) n[3]);
        }
        InsuranceMessageListActivity page = launch(InsuranceMessageListActivity.class, new Intent());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // All seven notices must be listed before any row is clicked.
        await(() -> list.getAdapter().getItemCount() == notices.length);
        for (int i = 0; i < notices.length; i++) { // newest first
            // The list is newest first, so position i holds the notice posted i places from the
            // end of the table: position 0 is the traffic-card notice.
            Object[] n = notices[notices.length - 1 - i];
            int at = i;
            list.scrollToPosition(at);
            // Waits for the view holder after scrolling, since RecyclerView only binds rows near
            // the visible area.
            await(() -> list.findViewHolderForAdapterPosition(at) != null);
            View row = list.findViewHolderForAdapterPosition(at).itemView;
            assertTrue(TestBackend.showing(row, (String) n[1]));
            row.performClick();
            Intent opened = shadowOf(page).getNextStartedActivity();
            assertEquals(((Class<?>) n[4]).getName(), opened.getComponent().getClassName());
            // A notice with an item id must pass it on as the item_id extra; an empty id skips
            // that check.
            assertTrue(((String) n[3]).isEmpty() || n[3].equals(opened.getStringExtra("item_id")));
        }
    }

    @Test
    public void theAlarmPopUpRefusedClosesAndOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        SPHelper.savedNotificationCall(app, true); // settings: alarm calls on
        // Overlay drawing is granted so that the floating-window path of the push can run.
        ShadowSettings.setCanDrawOverlays(true);
        CustomMessage push = new CustomMessage();
        push.title = "报警";
        push.message = "一号店 烟感报警";
        push.extra = "{\"sound\":\"waring\",\"terminalID\":\"2\",\"terminalName\":\"一号店\",\"showtype\":\"phone\",\"messageid\":\"9\"}";
        // onMessage is called directly with the push; the service it starts is read from the
        // shadow application and run with startCommand, which puts up the pop-up window.
        Robolectric.buildService(PushMessageService.class).create().get().onMessage(app, push);
        Robolectric.buildService(FloatingWindowService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        popup().findViewById(R.id.tv_refuse).performClick();
        // Idling the main looper lets the refuse handling finish before the window is looked for
        // again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(popup());
        // Refusing must leave no pop-up window and start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static View popup() {
        // Scans every window root for one holding the refuse button; returns null once the pop-up
        // is gone.
        View popup = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            popup = root.findViewById(R.id.tv_refuse) != null ? root : popup;
        }
        return popup;
    }

    /** The app running: a screen shown in the main screen's task. */
    private static Application appRunning() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(FragmentActivity.class).setup(); // the shown screen, in the main screen's task
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, PNDZMainActivity.class);
        // The faked running task makes the push handler see the main screen as the task's base.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        return app;
    }

    @Test
    public void aTappedNotificationOpensThePageOfItsMessageType() {
        Application app = appRunning();
        PushMessageService service = Robolectric.buildService(PushMessageService.class).create().get();
        String[][] routes = {{"device_message", MessageInfoActivity.class.getName()}, {"bx_message", InsuranceListActivity.class.getName()},
                {"custom_message", InsuranceMessageListActivity.class.getName()}, {"share_terminal_message", "接收终端"},
                {"share_group_message", "接收分组"}, {"work_message", WorkOrderListActivity.class.getName()}};
        for (String[] r : routes) {
            NotificationMessage tapped = new NotificationMessage();
            // storeinfo is a JSON string nested inside the extras, hence the escaped quotes; the
            // ids here are strings.
            tapped.notificationExtras = "{\"messagetype\":\"" + r[0] + "\",\"messageid\":\"4\",\"storeinfo\":\"{\\\"TerminalID\\\":\\\"2\\\"}\"}";
            service.onNotifyMessageOpened(app, tapped);
            Intent opened = shadowOf(app).getNextStartedActivity();
            // Both share types open ShareManagerActivity, so they are told apart by the page title
            // in their input; the other types are checked by the started class.
            assertEquals(r[1], r[0].startsWith("share_") ? ((ShareManagerActivity.Input) opened.getSerializableExtra(CustomConst.INPUT_DATA_KEY)).selectPageTitle
                    : opened.getComponent().getClassName());
        }

        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of()); // the app not running: a new task
        NotificationMessage tapped = new NotificationMessage();
        tapped.notificationExtras = "{\"messagetype\":\"work_message\"}";
        service.onNotifyMessageOpened(app, tapped);
        // With no running task, one tap starts three screens, read back in this order: the
        // work-order list, the main screen, then the splash.
        for (Class<?> screen : new Class<?>[]{WorkOrderListActivity.class, PNDZMainActivity.class, SplashActivity.class}) {
            assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aTappedAlarmNotificationWithNumericIdsOpensItsMessage() {
        Application app = appRunning();
        NotificationMessage tapped = new NotificationMessage();
        // Here messageid and TerminalID are JSON numbers, not strings; the input must still carry
        // the id as the text 12 and the terminal as the list [2].
        tapped.notificationExtras = "{\"messagetype\":\"device_message\",\"messageid\":12,\"storeinfo\":\"{\\\"TerminalID\\\":2}\"}";
        Robolectric.buildService(PushMessageService.class).create().get().onNotifyMessageOpened(app, tapped);
        MessageInfoActivity.Input input = (MessageInfoActivity.Input) shadowOf(app).getNextStartedActivity().getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        assertEquals("12", input.alarmID);
        assertEquals(List.of(2), input.TerminalIdArray);
    }
}

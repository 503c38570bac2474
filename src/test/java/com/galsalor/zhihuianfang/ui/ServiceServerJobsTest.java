/*
 * Drives app screens under Robolectric against a test backend reached through call(), checking
 * service renewal, the ad-free purchase sheet, group and terminal sharing, work orders,
 * operator-published content, the upgrade prompt and a role's dashboard. setUp signs in and adds
 * one terminal, whose id the tests reuse. Calls to operator/... endpoints pass a null token and
 * seed data that the app later reads. Backend answers reach the screens asynchronously, so checks
 * on what a screen shows go through await(). Navigation is followed by taking the next intent a
 * screen started from its Robolectric shadow and launching that intent.
 */
package com.galsalor.zhihuianfang.ui;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.Tool.PNDZTwoButtonNoRemindActivity;
import com.galsalor.zhihuianfang.ui.manager.ManagerTermanalListActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.MineTerminalActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.PNDZInputTimeAndMoneyActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.TerminalInfoActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.AttachmentInfoActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.main.Fragment.StatisticsDataWorkerFragment;
import com.galsalor.zhihuianfang.ui.message.Activity.InsuranceMessageListActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.AdFreeServiceDialog;
import com.galsalor.zhihuianfang.ui.mine.Activity.PNDNotificationCenterListActivity;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Activity.PNDHelpCenterActivity;
import com.galsalor.zhihuianfang.ui.mine.aboutus.activity.AboutUsActivity;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderDetailActivity;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Service, share, work-order and operator-published jobs that rest on the backend stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceServerJobsTest extends BackendTest {

    /**
     * Auth token of the current user; tests that need a second account save it as owner and
     * overwrite it with a new sign-in.
     */
    private String token;
    /**
     * TerminalId of the terminal added in setUp, sent as an intent extra or as a request field.
     */
    private int terminal;

    @Before
    public void setUp() throws Exception {
        token = signedIn();
        // The add call's reply is cast to JSONObject to read TerminalId; the name carries phone,
        // so it differs per signed-in account.
        terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "店铺" + phone)).getInt("TerminalId");
    }

    /**
     * Searches the whole decor view, so text anywhere in the activity's window counts, not only
     * the content layout.
     */
    private static boolean showing(Activity a, String text) {
        return TestBackend.showing(a.getWindow().getDecorView(), text);
    }

    /**
     * Formats the moment plusDays whole days from now in the default zone; the L suffix keeps the
     * product in long, since 400 * 86400000 would overflow int. day(-10, "yyyy-MM-dd") gives the
     * date ten days ago.
     */
    private static String day(int plusDays, String format) {
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    @Test
    public void aNewTerminalsBasicServiceIsRenewedToTheChosenDay() throws Exception {
        // Grants the role on the backend side for the signed-in number; the next line sets the
        // matching role inside the app.
        call(backend, null, "operator/role", "UserName", String.valueOf(phone), "RoleId", "2"); // a servicer renews
        com.galsalor.zhihuianfang.Tool.RoleManager.getInstance().setRoleID(2); // as the home shell sets it from the login
        int[] from = {365, -10, 400}; // back into the past, where the servicer still renews, then current again
        // Pass k renews from the expiry left by the previous pass, from[k-1], to from[k]: first
        // 365 to -10 days, then -10 to 400; from[0] is the expiry the test expects a new terminal
        // to show.
        for (int k = 1; k < from.length; k++) {
            // Copied into a local so the await lambda can capture it, because k changes and cannot
            // be captured.
            int was = from[k - 1];
            TerminalInfoActivity info = launch(TerminalInfoActivity.class, new Intent().putExtra("TerminalId", terminal));
            // The page has to show the current expiry followed by 去续费 before the row is tapped; in
            // the second pass that date lies ten days in the past.
            await(() -> showing(info, "服务到期时间：" + day(was, "yyyy-MM-dd") + " 去续费"));
            info.findViewById(R.id.rl_device_expirationtime).performClick();
            // The renew screen is built from the intent the info page started, so the extras that
            // page set come along.
            PNDZInputTimeAndMoneyActivity renew = launch(PNDZInputTimeAndMoneyActivity.class, shadowOf(info).getNextStartedActivity());
            ((TextView) renew.findViewById(R.id.time_text_view)).setText(day(from[k], "yyyy年MM月dd日"));
            ((EditText) renew.findViewById(R.id.money_count_edittext)).setText("30");
            renew.findViewById(R.id.button_confirm2).performClick();
            // The loop only moves on once the renew screen finishes, so the next pass reads the
            // updated expiry.
            await(renew::isFinishing);
        }

        TerminalInfoActivity again = launch(TerminalInfoActivity.class, new Intent().putExtra("TerminalId", terminal));
        // A fresh page after both renewals shows the last chosen day, 400 days ahead; this check
        // leaves out the renew prompt.
        await(() -> showing(again, "服务到期时间：" + day(400, "yyyy-MM-dd")));
    }

    @Test
    public void theRenewalFactoryOpensTheRenewalScreen() {
        Intent renew = PNDZInputTimeAndMoneyActivity.createIntent(com.galsalor.zhihuianfang.App.getInstance(), "续费", "");
        // Only the target component of the factory's intent is checked, not its extras.
        assertEquals(PNDZInputTimeAndMoneyActivity.class.getName(), renew.getComponent().getClassName());
    }

    @Test
    public void theAdFreePurchaseSheetListsItsSpecs() throws Exception {
        // A plain Activity that has been set up hosts the sheet, because a dialog needs an
        // activity window.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdFreeServiceDialog sheet = new AdFreeServiceDialog(host, "7");
        sheet.show();
        // The spec rows fill in asynchronously; the test expects three from the backend.
        await(() -> ((ViewGroup) sheet.findViewById(R.id.ll_spec_list)).getChildCount() == 3);
        // Once specs are listed, the empty-state view stays gone.
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void aTerminalSharedThroughAGroupIsInTheReceiversList() throws Exception {
        // The owner creates a group and adds a second terminal into it, so the receiver can only
        // get that terminal through the group share.
        int group = ((JSONObject) call(backend, token, "app/group/add", "GroupName", "分店")).getInt("GroupId");
        call(backend, token, "app/terminal/add", "TerminalName", "分组的店", "GroupId", String.valueOf(group));
        String owner = token;
        token = signedIn();
        // The owner's token performs the share, and the number read after the second sign-in is
        // the receiver, whose terminal list opens next.
        call(backend, owner, "app/share/sharegroup", "GroupId", String.valueOf(group), "UserName", String.valueOf(phone));
        MineTerminalActivity mine = launch(MineTerminalActivity.class, new Intent());
        await(() -> showing(mine, "分组的店"));
    }

    @Test
    public void aWorkOrdersFollowerOpensItFromItsNoticeAndSeesItsCountdownAndRecords() throws Exception {
        String owner = token;
        token = signedIn(); // the follower, who works the order
        // Sharing the terminal returns the follower's UserId, which the work order then names as
        // FollowAccountId.
        int follower = ((JSONObject) call(backend, owner, "app/share/shareterminal", "TerminalId", String.valueOf(terminal),
                "UserName", String.valueOf(phone))).getInt("UserId");
        // The order runs from now to two days ahead, so the list has a countdown to show.
        call(backend, owner, "workapi/app/workorder/create", "TerminalId", String.valueOf(terminal), "WorkType", "0", "WorkTitle", "安装主机",
                "StartTime", day(0, "yyyy-MM-dd HH:mm"), "EndTime", day(2, "yyyy-MM-dd HH:mm"), "FollowAccountId", String.valueOf(follower));

        WorkOrderListActivity.Input all = new WorkOrderListActivity.Input();
        all.state = -1;
        // The list reads its filter from the extra under INPUT_DATA_KEY.
        WorkOrderListActivity list = launch(WorkOrderListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, all));
        await(() -> showing(list, "倒计时"));

        InsuranceMessageListActivity notices = launch(InsuranceMessageListActivity.class, new Intent());
        // The order's notice is found in the message list by its title, 安装主机.
        await(() -> showing(notices, "安装主机"));
        ((ViewGroup) notices.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Tapping the first notice row starts the detail screen, which is launched from that
        // started intent.
        WorkOrderDetailActivity detail = launch(WorkOrderDetailActivity.class, shadowOf(notices).getNextStartedActivity());
        androidx.recyclerview.widget.RecyclerView records = detail.findViewById(R.id.recyclerView);
        // The records load asynchronously; the test waits until the adapter has at least one.
        await(() -> records.getAdapter().getItemCount() > 0);
        // A holder for position 0 is created with the view type the adapter reports for that
        // position, then bound by hand.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = records.getAdapter().createViewHolder(records, records.getAdapter().getItemViewType(0));
        records.getAdapter().bindViewHolder(row, 0); // the list has no room on screen yet: its first row as it binds
        assertTrue(TestBackend.showing(row.itemView, "创建工单"));
        // The first record reads 创建工单, and no field is rendered as the literal text null.
        assertFalse(TestBackend.showing(row.itemView, "null"));
    }

    @Test
    public void whatTheOperatorsPublishShowsInTheApp() throws Exception {
        // Operator calls publish a bulletin, a help article, an attachment for this terminal, a
        // version and a hotline; each screen below is then checked for its own item.
        call(backend, null, "operator/bulletin", "Title", "系统维护", "Content", "今晚维护");
        call(backend, null, "operator/article", "Module", "报警主机", "Title", "如何布防", "Content", "点击布防");
        // The attachment URL points under the test backend's own url().
        call(backend, null, "operator/attachment", "TerminalId", String.valueOf(terminal), "Name", "安装合同", "Type", "1", "Url", backend.url() + "files/x");
        // The test expects the about page to offer this version as new, shown by its
        // check-new-version item becoming visible.
        call(backend, null, "operator/version", "Version", "99.0.0", "DownLoadUrl", backend.url() + "files/app.apk");
        call(backend, null, "operator/hotline", "HelpPhone", "400-800-1234");

        PNDNotificationCenterListActivity bulletins = launch(PNDNotificationCenterListActivity.class, new Intent());
        await(() -> showing(bulletins, "系统维护"));
        PNDHelpCenterActivity help = launch(PNDHelpCenterActivity.class, new Intent());
        await(() -> showing(help, "如何布防"));
        AttachmentInfoActivity attachments = launch(AttachmentInfoActivity.class, new Intent().putExtra(AttachmentInfoActivity.TERMINAL_ID, terminal));
        await(() -> showing(attachments, "安装合同"));
        AboutUsActivity about = launch(AboutUsActivity.class, new Intent());
        // Passes only when the new-version item is visible and the hotline text has loaded.
        await(() -> about.findViewById(R.id.item_check_new_version).getVisibility() == View.VISIBLE && showing(about, "客服热线: 400-800-1234"));
    }

    @Test
    public void homePromptsToTurnOnAutomaticUpgradesWhileADeviceHasANewerPackage() throws Exception {
        // Adds a device under the test's terminal before the home screen opens for this number.
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", "P" + phone, "DeviceName", "主机", "TerminalId", String.valueOf(terminal));
        PNDZMainActivity home = loggedIn(phone);
        // Waits until home starts any activity; peek leaves it queued, so getNextStartedActivity
        // on the next line still returns it.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(PNDZTwoButtonNoRemindActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServiceNotHeldIsListedAsNotOpened() throws Exception {
        ValueAddServiceItem sms = new ValueAddServiceItem();
        sms.setId("1");
        sms.setServerType(1);
        ManagerTermanalListActivity.Input in = new ManagerTermanalListActivity.Input();
        in.serviceItem = sms;
        ManagerTermanalListActivity list = launch(ManagerTermanalListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        // The service item built here is handed to the list, and the setUp terminal's row reads
        // 未开通 for it.
        await(() -> showing(list, "未开通"));
    }

    @Test
    public void aWorkerGivenItsRoleSeesTheWorkersDashboardWithItsCards() throws Exception {
        // Grants role 6 on the backend before login, and the home screen picks its dashboard from
        // it.
        call(backend, null, "operator/role", "UserName", String.valueOf(phone), "RoleId", "6");
        PNDZMainActivity home = loggedIn(phone);

        ViewPager tabs = home.findViewById(R.id.vpContent);
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<item id>; the
        // test takes the hash of the tab title 管理 as the item id.
        String tag = "android:switcher:" + tabs.getId() + ":" + "管理".hashCode();
        home.findViewById(R.id.itManager).performClick();
        // Tapping the manager tab makes the pager add its fragment; the test waits until a
        // fragment with that tag exists.
        await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment dashboard = home.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(dashboard instanceof StatisticsDataWorkerFragment);
        // The dashboard's cards load asynchronously; 今日巡店 appears once they are filled.
        await(() -> TestBackend.showing(dashboard.getView(), "今日巡店"));
    }
}

/*
 * Drives the app under Robolectric against the test backend to check what accounts of role 4 and
 * role 2 see. Each test builds an account through home(): it signs up, sets the role on the
 * backend, adds one terminal and, if given, a device, then logs in from the login screen. tab()
 * then switches the home shell's pager and waits for that page's fragment view. A role 4 account
 * with a device is expected to get an auto-upgrade prompt and a work-order entry. A role 2 account
 * gets the commission card and a dashboard whose report opens in the H5 page, and the H5 page
 * leaves Back to the web page.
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
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.PNDZTwoButtonNoRemindActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.SettingsActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.H5WebViewActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.main.Fragment.StatisticsDataFragment;
import com.galsalor.zhihuianfang.ui.manager.view.ManagerStatisticsView;
import com.galsalor.zhihuianfang.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What each role sees: the servicer's dashboard and its H5 report, the mine tab's entries by role. */
@RunWith(RobolectricTestRunner.class)
public class RolesJobsTest extends BackendTest {


    /** A new account given this role by the operators, logged in from the login screen; its home shell on this tab. */
    private static Fragment tab(PNDZMainActivity home, int tab, int item) throws Exception {
        // The pager's id is part of the fragment tag built below.
        ViewPager tabs = home.findViewById(R.id.vpContent);
        // Tapping the bottom-bar item switches the pager, but the tab's fragment is only made on a
        // later layout, so the lookup below has to wait for it.
        home.findViewById(item).performClick();
        // The tag follows the FragmentPagerAdapter naming android:switcher:<pager id>:<item id>;
        // this lookup only matches if the adapter's item id for a page is the hash of its title.
        String tag = "android:switcher:" + tabs.getId() + ":" + tabs.getAdapter().getPageTitle(tab).hashCode();
        // Waits for both the fragment and its view, since a fragment is attached before its view
        // is created and callers call getView() at once.
        await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The home shell of a new account with this role and one terminal (with this device, if any). */
    private static PNDZMainActivity home(int role, String device) throws Exception {
        // Stores the new number in the inherited phone field, which loggedIn and the backend role
        // call use to name the account.
        String token = TestBackend.signIn(backend, phone = phone(), "abc123");
        // The role is set on the backend, with no token, before the login below, so the login
        // returns the account already in this role.
        call(backend, null, "operator/role", "UserName", String.valueOf(phone), "RoleId", String.valueOf(role));
        // The backend answers with the new terminal's id, which is needed to attach the device.
        Object terminal = ((org.json.JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "门店")).get("TerminalId");
        if (device != null) {
            // The first test passes a device number built from the phone number.
            call(backend, token, "app/device/onekeyadd", "DeviceNumber", device, "DeviceName", "主机", "TerminalId", String.valueOf(terminal));
        }
        // Logs in through the login screen and returns the home shell that the login opens.
        return loggedIn(phone);
    }

    @Test
    public void aTerminalUserIsPromptedToUpgradeAutomaticallyAndHasTheWorkOrderEntry() throws Exception {
        // Role 4 with a device; the test expects the home shell to start the upgrade prompt on its
        // own.
        PNDZMainActivity home = home(4, "P" + phone);
        // The prompt is started asynchronously after login, so the started-activity queue is
        // polled rather than read once.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent ask = shadowOf(home).getNextStartedActivity();
        // Two prompts are launched from the same request, one from a copy, so each button can be
        // pressed on a prompt of its own.
        PNDZTwoButtonNoRemindActivity later = launch(PNDZTwoButtonNoRemindActivity.class, new Intent(ask));
        PNDZTwoButtonNoRemindActivity prompt = launch(PNDZTwoButtonNoRemindActivity.class, ask);
        assertTrue(TestBackend.showing(prompt.getWindow().getDecorView(), "设备自动升级"));
        prompt.findViewById(R.id.button_confirm2).performClick(); // 开启定时升级
        // Confirming is expected to make the home shell, not the prompt, start the settings
        // screen, so the home shell's queue is read again.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("auto_upgrade", settings.getStringExtra("entertype"));
        later.findViewById(R.id.button_confirm).performClick(); // 暂不开启
        // Declining only closes the prompt; isFinishing turns true as soon as finish() has been
        // called.
        assertTrue(later.isFinishing());

        // Page index 4 is the mine tab, whose page title gives its fragment tag.
        View mine = tab(home, 4, R.id.itMine).getView(); // a terminal user's entries
        assertEquals(View.GONE, mine.findViewById(R.id.ll_commission).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_device_upgrade).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_my_work_order).getVisibility());
    }

    @Test
    public void aServicerHasTheCommissionCardAndItsDashboardsPassengerFlowReportOpensAsAPage() throws Exception {
        // Role 2 with one terminal and no device.
        PNDZMainActivity home = home(2, null);
        View mine = tab(home, 4, R.id.itMine).getView(); // the servicer's entries
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_commission).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_device_upgrade).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_my_work_order).getVisibility());
        // Page 3 is the manager tab; for this role it must be the statistics dashboard.
        Fragment dashboard = tab(home, 3, R.id.itManager);
        assertTrue(dashboard instanceof StatisticsDataFragment);
        View page = dashboard.getView();
        // The top summary loads from the backend; "1" appearing there means the account's single
        // terminal was counted.
        await(() -> TestBackend.showing(page.findViewById(R.id.view_top), "1")); // its one terminal counted
        ((ManagerStatisticsView) page.findViewById(R.id.statistics_passenger_flow)).mBtnChoose.performClick(); // 查看更多
        // The report button starts the H5 page from the dashboard's own activity.
        Intent report = shadowOf(dashboard.getActivity()).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), report.getComponent().getClassName());
        H5WebViewActivity h5 = launch(H5WebViewActivity.class, report);
        // The shadow WebView records the last URL it was asked to load, so no web content has to
        // run.
        String url = shadowOf((WebView) h5.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL, also used as the failure message, must be the passenger-flow page under the
        // configured H5 host and carry a query string.
        assertTrue(url, url.startsWith(com.galsalor.zhihuianfang.common.Configs.NetWork.H5_URL + "/passenger_flow.html?"));
    }

    @Test
    public void aTerminalUsersShopVisitReportHandsBackToThePageAndThePagesBackCallClosesIt() throws Throwable {
        // Role 4 with no device.
        PNDZMainActivity home = home(4, null);
        ManagerStatisticsView shops = tab(home, 3, R.id.itManager).getView().findViewById(R.id.statistics_shop_visit);
        // The shop-visit view is only shown once its data has arrived, so it is awaited before its
        // button is tapped.
        await(() -> shops.getVisibility() == View.VISIBLE);
        shadowOf(home).clearNextStartedActivities(); // the automatic-upgrade prompt
        shops.mBtnChoose.performClick(); // 查看更多
        // Takes the H5 start that the tap recorded on the home shell.
        H5WebViewActivity h5 = launch(H5WebViewActivity.class, shadowOf(home).getNextStartedActivity());
        // This report page has no native title bar, so the web page owns navigation.
        assertEquals(View.GONE, h5.findViewById(R.id.title_bar).getVisibility());
        h5.onBackPressed(); // Back is the page's
        // The page handles Back itself, so the activity must stay open.
        assertFalse(h5.isFinishing());
        WebView page = h5.findViewById(R.id.web_view);
        // Start.javascript calls the named JavaScript interface method on the page's WebView as
        // the page script would and returns whether the call went through; the message names the
        // bridge's back handler.
        assertTrue(Start.javascript(page, "WVJBInterface", "notice", "{\"handlerName\":\"bridge_js_2_native_back\"}"));
        // The bridge call reaches the activity asynchronously, so its closing is awaited.
        await(h5::isFinishing);
    }
}

/*
 * Robolectric tests that act on app screens backed by a test backend. setUp signs in, creates one
 * terminal and stores its token and id, and each test uses them. Each test seeds data through
 * backend calls, launches an activity, acts on its views, and uses await to wait until the screen
 * shows the expected result. Most tests then relaunch the screen or query the backend, so the
 * assertion checks stored state and not only what the first screen displayed. The helpers at the
 * end find the first EditText in a view tree and count list rows that show a text.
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
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.PNDZInputTimeAndMoneyActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.TerminalInfoActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.AttachmentDetailActivity;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.mine.Activity.SettingsActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.AlarmAndRemoteLinkageActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.SetBatchTimingArmingActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.TimingArmingListActivity;
import com.galsalor.zhihuianfang.ui.mine.service.MineServiceListActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.activity.PNDDeviceUpgradeDetailActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.activity.PNDDeviceUpgradeListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Upgrades, the automatic upgrade time, and a terminal's pages. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTerminalJobsTest extends BackendTest {

    /**
     * Returned by signedIn() and passed to each backend call that seeds or reads this account's
     * data.
     */
    private String token;
    /**
     * Id of the terminal created in setUp; tests attach their devices, services, timings and
     * attachments to it.
     */
    private int terminal;

    @Before
    public void setUp() throws Exception {
        // The terminal's name is a fixed prefix joined with the inherited phone, so each account's
        // terminal gets its own name.
        token = signedIn();
        // call returns a plain Object, so it is cast to JSONObject before TerminalId is read.
        terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "门店" + phone)).getInt("TerminalId");
    }

    private static boolean showing(Activity a, String text) {
        // The search covers the activity's whole decor view, so text in the title bar counts as
        // well as text in the content.
        return TestBackend.showing(a.getWindow().getDecorView(), text);
    }

    @Test
    public void theAutomaticUpgradeTimePickedIsSavedForTheAccount() throws Exception {
        // The role is stored before the launch so it is in place when the settings page first
        // reads it.
        SPHelper.getInstance().saveRoleID(4);
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        // Waiting for the loaded "00:00" first stops a late initial answer from overwriting the
        // time picked below.
        await(() -> "00:00".contentEquals(((TextView) settings.findViewById(R.id.auto_upgrade_time_textview)).getText()));
        settings.findViewById(R.id.autoupgrade_actionview).performClick(); // on: the time picker opens
        ((NumberPicker) settings.findViewById(R.id.hour)).setValue(3);
        ((NumberPicker) settings.findViewById(R.id.min)).setValue(30);
        // btnSubmit closes the picker with 3 and 30 chosen, btn_save sends the setting, and the
        // page finishing marks that the save was answered.
        settings.findViewById(R.id.btnSubmit).performClick();
        settings.findViewById(R.id.btn_save).performClick();
        await(settings::isFinishing);

        // A fresh activity reads the time again from the backend, so "03:30" (hour 3 and minute
        // 30, each padded to two digits) proves the value was stored.
        SettingsActivity again = launch(SettingsActivity.class, new Intent());
        await(() -> "03:30".contentEquals(((TextView) again.findViewById(R.id.auto_upgrade_time_textview)).getText()));
    }

    @Test
    public void aServicerFindsDevicesBySearchAndUpgradesAllSelected() throws Exception {
        SPHelper.getInstance().saveRoleID(2);
        // Both numbers share "XD00000" and differ only in their last two digits, so the search for
        // "0012" below matches only the second one and the count goes from 2 to 1.
        for (String n : new String[]{"XD0000011", "XD0000012"}) {
            call(backend, token, "app/device/add", "TerminalId", String.valueOf(terminal), "DeviceType", "79", "Number", n, "DeviceName", n);
        }
        PNDDeviceUpgradeListActivity list = launch(PNDDeviceUpgradeListActivity.class, new Intent().putExtra("isMultiSelectState", true));
        ListView rows = list.findViewById(R.id.list_view);
        await(() -> rows.getAdapter().getCount() == 2);
        // The search bar is a composite view, so findEdit digs out the EditText inside it.
        EditText search = findEdit(list.findViewById(R.id.top_search_view));
        search.setText("0012");
        // Sends the keyboard's search action, which is what starts the filtered query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows.getAdapter().getCount() == 1);

        // Select-all acts on the rows currently listed, which after the search is only XD0000012.
        list.findViewById(R.id.bar_right_view).performClick(); // 全选
        list.findViewById(R.id.upgrade_multi_button).performClick();
        // Robolectric records the activity the upgrade button starts without running it, so the
        // confirm dialog activity is launched from that recorded intent.
        PNDAlertActivity confirm = launch(PNDAlertActivity.class, shadowOf(list).getNextStartedActivity());
        confirm.findViewById(R.id.button_confirm).performClick();
        // Any further started activity shows that the confirm has been handled before the list is
        // reopened.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);

        // Without isMultiSelectState the list opens in normal mode, with the batch button in the
        // bar.
        PNDDeviceUpgradeListActivity again = launch(PNDDeviceUpgradeListActivity.class, new Intent());
        assertEquals("批量升级", ((TextView) again.findViewById(R.id.bar_right_view)).getText().toString()); // the button that opens batch mode
        await(() -> showing(again, "升级中"));
        // Exactly one row shows "升级中": XD0000011 was filtered out before select-all and was not
        // upgraded.
        assertEquals(1, count(again.findViewById(R.id.list_view), "升级中"));
    }

    @Test
    public void aDevicesUpgradeDetailReadsItsVersions() throws Exception {
        SPHelper.getInstance().saveRoleID(2);
        call(backend, token, "app/device/add", "TerminalId", String.valueOf(terminal), "DeviceType", "79", "Number", "XD0000021", "DeviceName", "主机");
        PNDDeviceUpgradeListActivity list = launch(PNDDeviceUpgradeListActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.list_view);
        // getChildCount counts rows that have been laid out, here the single device added above.
        await(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0); // each value with its label
        // Each value view's parent also holds its label, so checking the parent proves that the
        // label and the value are shown together.
        assertTrue(TestBackend.showing((View) row.findViewById(R.id.textview_device_id).getParent(), "设备ID")
                && TestBackend.showing((View) row.findViewById(R.id.textview_device_snid).getParent(), "识别码"));
        rows.getChildAt(0).findViewById(R.id.device_upgrade_list_item_btn).performClick();
        // The detail page is launched from the intent that the row's upgrade button started.
        PNDDeviceUpgradeDetailActivity detail = launch(PNDDeviceUpgradeDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("硬件:V1.0/软件:V1.0.0", ((TextView) detail.findViewById(R.id.textview_device_version)).getText().toString());
    }

    @Test
    public void aServicerConfirmingTheSameDayKeepsTheServiceEnd() throws Exception {
        // No token is needed for this operator call, which gives the account role 2 on the
        // backend.
        call(backend, null, "operator/role", "UserName", String.valueOf(phone), "RoleId", "2");
        com.galsalor.zhihuianfang.Tool.RoleManager.getInstance().setRoleID(2); // as the home shell sets it from the login
        // The expected end is now plus 365 days: 365 * 86400000 ms = 31,536,000,000 ms. This
        // overflows int, so the L suffix keeps the product in long arithmetic.
        String end = "服务到期时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 365 * 86400000L));
        TerminalInfoActivity info = launch(TerminalInfoActivity.class, new Intent().putExtra("TerminalId", terminal));
        await(() -> showing(info, end));
        info.findViewById(R.id.rl_device_expirationtime).performClick();
        // The expiration row starts the renewal page; it is launched from the recorded intent.
        PNDZInputTimeAndMoneyActivity renew = launch(PNDZInputTimeAndMoneyActivity.class, shadowOf(info).getNextStartedActivity());
        assertEquals("取消", ((TextView) renew.findViewById(R.id.button_confirm)).getText().toString()); // it closes the page
        // The date field is left as shown and no amount is entered, so the submitted end is
        // unchanged.
        renew.findViewById(R.id.button_confirm2).performClick(); // the day shown, no amount
        await(renew::isFinishing);

        // A new info page reloads from the backend; the same end date proves the confirm did not
        // move it.
        TerminalInfoActivity again = launch(TerminalInfoActivity.class, new Intent().putExtra("TerminalId", terminal));
        await(() -> showing(again, end));
    }

    @Test
    public void aTerminalsServicesListItsBasicServiceUnderItsTab() throws Exception {
        // "基础服务" must be listed, and no detail fragment must be attached yet, before the tap goes
        // ahead.
        MineServiceListActivity services = launch(MineServiceListActivity.class, new Intent().putExtra("TerminalId", terminal));
        // the first type's details (短信服务, none) answered before the tap, or their late answer empties the list
        await(() -> showing(services, "基础服务") && services.getSupportFragmentManager().getFragments().isEmpty());
        ((View) TestBackend.shown(services.findViewById(R.id.recyclerview_service), "基础服务").getParent()).performClick();
        // The basic service's end is the same date as the terminal's: today plus 365 days.
        String end = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 365 * 86400000L));
        await(() -> TestBackend.showing(services.findViewById(R.id.recyclerview_detail), end));
    }

    @Test
    public void anAttachmentTheOperatorsFiledIsDownloadedToTheSharedFolder() throws Exception {
        // These bytes are uploaded, and their length is also how the downloaded copy in the cache
        // is recognised.
        byte[] pdf = "%PDF-1.4 合同".getBytes("UTF-8");
        // The attachment is filed by posting a multipart form straight to the operator endpoint
        // with OkHttp, not through the app.
        okhttp3.RequestBody form = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("TerminalId", String.valueOf(terminal)).addFormDataPart("Name", "合同").addFormDataPart("Type", "1")
                .addFormDataPart("File", "contract.pdf", okhttp3.RequestBody.create(pdf, okhttp3.MediaType.get("application/pdf"))).build();
        String answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(backend.url() + "operator/attachment").post(form).build())
                .execute().body().string();
        // Data.EnclosureID in the answer is the id the detail page opens.
        int id = new JSONObject(answer).getJSONObject("Data").getInt("EnclosureID");

        AttachmentDetailActivity detail = launch(AttachmentDetailActivity.class, new Intent().putExtra(AttachmentDetailActivity.ATTACHMEN_ID, id));
        java.io.File cache = detail.getCacheDir();
        // The download is taken as complete once some cache file has exactly the uploaded length.
        await(() -> java.util.Arrays.stream(cache.listFiles()).anyMatch(f -> f.length() == pdf.length));
        long downloaded = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - downloaded > 300); // the downloader's answer follows the file
        // Saving copies the downloaded file, and the toast "下载完成" confirms the copy.
        detail.findViewById(R.id.save_button).performClick();
        await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDevicesAlarmLinkageSwitchedOnStaysOnAlone() throws Exception {
        // Both devices go onto the same terminal through the one-key add, so the linkage page
        // lists two rows.
        for (String n : new String[]{"P30000001", "XM30000001"}) {
            call(backend, token, "app/device/onekeyadd", "DeviceNumber", n, "DeviceName", n, "TerminalId", String.valueOf(terminal));
        }
        AlarmAndRemoteLinkageActivity.Input in = new AlarmAndRemoteLinkageActivity.Input();
        in.terminalID = terminal;
        // Both launches of the linkage page below reuse this same intent, so the second page reads
        // the same terminal and linkage type.
        in.linkageType = 1;
        Intent intent = new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in);
        AlarmAndRemoteLinkageActivity linkage = launch(AlarmAndRemoteLinkageActivity.class, intent);
        ViewGroup rows = linkage.findViewById(R.id.recyclerView);
        await(() -> rows.getChildCount() == 2);
        // Only the second row's switch is turned on.
        rows.getChildAt(1).findViewById(R.id.sw_status).performClick();

        AlarmAndRemoteLinkageActivity again = launch(AlarmAndRemoteLinkageActivity.class, intent);
        ViewGroup rows2 = again.findViewById(R.id.recyclerView);
        // A relaunch with the same intent reads the stored state, and its second switch must come
        // back checked.
        await(() -> rows2.getChildCount() == 2 && ((CompoundButton) rows2.getChildAt(1).findViewById(R.id.sw_status)).isChecked());
        // The first device's switch stays off, so turning one device on did not affect the other.
        assertFalse(((CompoundButton) rows2.getChildAt(0).findViewById(R.id.sw_status)).isChecked());
    }

    @Test
    public void aBatchForWorkdaysSetsMondayToFridayOnly() throws Exception {
        TimingArmingListActivity.Input in = new TimingArmingListActivity.Input();
        in.terminalID = terminal;
        TimingArmingListActivity list = launch(TimingArmingListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        ViewGroup days = list.findViewById(R.id.recyclerView);
        // The list must have loaded its days before the bar button is used.
        await(() -> days.getChildCount() > 0);
        list.findViewById(R.id.bar_right_view).performClick();
        SetBatchTimingArmingActivity batch = launch(SetBatchTimingArmingActivity.class, shadowOf(list).getNextStartedActivity());
        ((TextView) batch.findViewById(R.id.tv_frequency)).setText("工作日");
        ((TextView) batch.findViewById(R.id.tv_arming_time)).setText("22:00");
        batch.findViewById(R.id.bar_right_view).performClick();
        await(batch::isFinishing);

        TimingArmingListActivity again = launch(TimingArmingListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        await(() -> showing(again, "22:00"));
        // GetTiming returns the terminal's week as an array, one object per day in order.
        org.json.JSONArray week = (org.json.JSONArray) call(backend, token, "app/terminal/GetTiming", "TerminalId", String.valueOf(terminal));
        for (int i = 0; i < 7; i++) { // Monday (1) to Sunday (7)
            // Index 0 to 4 must be "22:00" and 5 to 6 empty; for example i = 4 (Friday) expects
            // "22:00" and i = 5 (Saturday) expects "".
            assertEquals(i < 5 ? "22:00" : "", week.getJSONObject(i).getString("TimingClothTime"));
        }
    }

    /**
     * Depth-first search that returns the first EditText in pre-order, or null if there is none. A
     * view that is not a ViewGroup ends the loop at once.
     */
    private static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = findEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private static int count(ListView rows, String text) {
        int n = 0;
        // Only rows that are laid out are counted, so a text in a row scrolled out of view is
        // missed.
        for (int i = 0; i < rows.getChildCount(); i++) {
            n += TestBackend.showing(rows.getChildAt(i), text) ? 1 : 0;
        }
        return n;
    }
}

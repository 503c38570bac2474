package com.galsalor.zhihuianfang.ui;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.ui.mine.Activity.SettingsActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.activity.PNDDeviceUpgradeListActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Issue 19, jobs 47-61 from the end: upgrades, the automatic upgrade time, and a terminal's pages. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTerminalJobsTest {

    private static Backend backend;
    private static long phone = 13900000900L;
    private String token;
    private int terminal;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.newClients();
        token = TestBackend.signIn(backend, String.valueOf(++phone), "abc123");
        App.getInstance().setAccessToken(token);
        terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "门店" + phone)).getInt("TerminalId");
    }

    private static boolean showing(Activity a, String text) {
        return TestBackend.showing(a.getWindow().getDecorView(), text);
    }

    @Test
    public void theAutomaticUpgradeTimePickedIsSavedForTheAccount() throws Exception {
        SPHelper.getInstance().saveRoleID(4);
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        await(() -> "00:00".contentEquals(((TextView) settings.findViewById(R.id.auto_upgrade_time_textview)).getText()));
        settings.findViewById(R.id.autoupgrade_actionview).performClick(); // on: the time picker opens
        ((NumberPicker) settings.findViewById(R.id.hour)).setValue(3);
        ((NumberPicker) settings.findViewById(R.id.min)).setValue(30);
        settings.findViewById(R.id.btnSubmit).performClick();
        settings.findViewById(R.id.btn_save).performClick();
        await(settings::isFinishing);

        SettingsActivity again = launch(SettingsActivity.class, new Intent());
        await(() -> "03:30".contentEquals(((TextView) again.findViewById(R.id.auto_upgrade_time_textview)).getText()));
    }

    @Test
    public void aServicerFindsDevicesBySearchAndUpgradesAllSelected() throws Exception {
        SPHelper.getInstance().saveRoleID(2);
        for (String n : new String[]{"XD0000011", "XD0000012"}) {
            call(backend, token, "app/device/add", "TerminalId", String.valueOf(terminal), "DeviceType", "79", "Number", n, "DeviceName", n);
        }
        PNDDeviceUpgradeListActivity list = launch(PNDDeviceUpgradeListActivity.class, new Intent().putExtra("isMultiSelectState", true));
        ListView rows = list.findViewById(R.id.list_view);
        await(() -> rows.getAdapter().getCount() == 2);
        EditText search = findEdit(list.findViewById(R.id.top_search_view));
        search.setText("0012");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows.getAdapter().getCount() == 1);

        list.findViewById(R.id.bar_right_view).performClick(); // 全选
        list.findViewById(R.id.upgrade_multi_button).performClick();
        PNDAlertActivity confirm = launch(PNDAlertActivity.class, shadowOf(list).getNextStartedActivity());
        confirm.findViewById(R.id.button_confirm).performClick();
        await(() -> shadowOf(list).peekNextStartedActivity() != null);

        PNDDeviceUpgradeListActivity again = launch(PNDDeviceUpgradeListActivity.class, new Intent());
        await(() -> showing(again, "升级中"));
        assertEquals(1, count(again.findViewById(R.id.list_view), "升级中"));
    }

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
        for (int i = 0; i < rows.getChildCount(); i++) {
            n += TestBackend.showing(rows.getChildAt(i), text) ? 1 : 0;
        }
        return n;
    }
}

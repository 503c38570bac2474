/*
 * Runs four screen tests against a test backend: a tap on a terminal row in the store picker, an
 * address returned to an already open add-device screen, a confirmed camera reboot, and a passing
 * work-order audit. setUp logs in, or signs up if login gives no token, and puts the token into
 * App. post sends form requests with that same token straight to the backend, both to prepare data
 * and to check server state afterwards. Each test builds activities with Robolectric and uses
 * await for results that arrive asynchronously.
 */
package com.galsalor.zhihuianfang.ui.addDevice;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.resp.ScanCodeDeviceInfoModel;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDXMCameraSettingActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.StoreListActivity;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderDetailActivity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Parts written for the build, joined: row taps, the add-device address, the XM reboot answer, the work-order audit. */
@RunWith(RobolectricTestRunner.class)
public class JoinsJobsTest extends BackendTest {

    /**
     * Session token shared by the app and by post; it is filled in setUp.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        if (token == null) {
            token = TestBackend.login(backend, "13800000151", "abc123");
        }
        // If login gave no token, signIn is tried with the same number and password.
        if (token == null) {
            token = TestBackend.signIn(backend, "13800000151", "abc123");
        }
        // The token goes into App so the screens under test act for the same account as post.
        App.getInstance().setAccessToken(token);
    }

    /**
     * Sends Token first, then reads kv as name/value pairs, so post("p", "A", "1") sends Token and
     * A=1; an odd count makes kv[i + 1] throw. The body is parsed as JSON, and try-with-resources
     * closes the response.
     */
    private JSONObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("Token", token);
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(backend.url() + path).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private String addTerminal(String name) throws Exception {
        // Creates a terminal of type zhaf00001 and returns the TerminalId from Data as a string.
        return post("app/terminal/add", "TerminalName", name, "TerminalTypeId", "zhaf00001").getJSONObject("Data").get("TerminalId").toString();
    }

    @Test
    public void aTerminalRowOfTheFilterPickerTakesTheTap() throws Exception {
        addTerminal("门店甲");
        StoreListActivity picker = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        RecyclerView list = ((RecyclerViewEmptySupport) picker.findViewById(R.id.recyclerViewEmptySupport)).getRecyclerView();
        // The picker loads its rows asynchronously, so the test waits until at least one row is
        // shown before tapping.
        await(() -> list.getChildCount() > 0);

        // Tapping the last shown row selects it, and the counter then reads one selected terminal.
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals("已选终端（1）", ((TextView) picker.findViewById(R.id.tvStoreCount)).getText().toString());
    }

    @Test
    public void theChosenAddressComesBackToTheOpenAddDeviceScreen() throws Exception {
        ActivityInfo info = App.getInstance().getPackageManager().getActivityInfo(new ComponentName(App.getInstance(), AddDeviceByScanActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode); // CLEAR_TOP then reuses it through onNewIntent
        AddDeviceByScanActivity.Input input = new AddDeviceByScanActivity.Input();
        // Only DeviceNumber is set on the scanned device passed in to open the screen.
        input.deviceInfoModel = new ObjectMapper().readValue("{\"DeviceNumber\":\"D100\"}", ScanCodeDeviceInfoModel.class);
        ActivityController<AddDeviceByScanActivity> c = Robolectric.buildActivity(AddDeviceByScanActivity.class,
                new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input)).setup();
        AddDeviceAddressModel address = new AddDeviceAddressModel();
        address.province = "浙江省";
        address.city = "杭州市";
        address.district = "西湖区";
        address.detailAddress = "文三路1号";
        // Delivers the address to the running instance through onNewIntent, as the CLEAR_TOP
        // return does.
        c.newIntent(new Intent().putExtra(CustomConst.POP_DATA_KEY, address).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        EditText province = c.get().findViewById(R.id.item_terminal_province).findViewById(R.id.et_input);
        // The province field joins province, city and district with no separator and leaves out
        // the detail address.
        assertEquals("浙江省杭州市西湖区", province.getText().toString());
    }

    @Test
    public void theXmHubsRebootIsTakenByTheCamera() throws Exception {
        PNDXMCameraSettingActivity.Input input = new PNDXMCameraSettingActivity.Input();
        input.deviceID = "xm0001";
        PNDXMCameraSettingActivity hub = Robolectric.buildActivity(PNDXMCameraSettingActivity.class,
                new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input)).setup().get();

        hub.findViewById(R.id.rl_reboot).performClick();
        // The reboot tap opens a QMUI confirmation dialog, which the test waits for before acting.
        await(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        ArrayList<View> actions = new ArrayList<>(); // the message also says 确定: the action is the last
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(actions, "确定", View.FIND_VIEWS_WITH_TEXT);
        actions.get(actions.size() - 1).performClick();
        // The dialog closing shows that the confirm action ran.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the camera's answer
        // A null latest toast means no toast was shown at all, so no failure message appeared.
        org.junit.Assert.assertNull(ShadowToast.getTextOfLatestToast()); // no 重启失败
    }

    @Test
    public void aPassingAuditCompletesTheWorkOrder() throws Exception {
        String terminal = addTerminal("门店乙");
        // Creates a work order of type 0 for the new terminal; Data holds its work number.
        String number = post("workapi/app/workorder/create", "TerminalId", terminal, "WorkType", "0", "WorkTitle", "安装").getString("Data");
        // The order is submitted so that the detail screen offers an audit, and btn_2 reads 通过
        // once the details have loaded.
        post("workapi/app/workorder/submitwork", "WorkNumber", number, "Content", "已装好");
        WorkOrderDetailActivity.Input input = new WorkOrderDetailActivity.Input();
        input.workNumber = number;
        WorkOrderDetailActivity detail = Robolectric.buildActivity(WorkOrderDetailActivity.class,
                new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input)).setup().get();
        TextView pass = detail.findViewById(R.id.btn_2);
        await(() -> "通过".contentEquals(pass.getText()));

        pass.performClick();
        await(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server itself must report StateInt 2 after the pass, not just the success toast.
        assertEquals(2, post("workapi/app/workorder/detail", "WorkNumber", number).getJSONObject("Data").getInt("StateInt"));
    }
}

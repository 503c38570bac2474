/*
 * Drives the add flow and the device detail page against the backend. The tests cover the full add
 * form, the 4G vehicle path, a terminal's device list, an AI panel's mode switches, reset and
 * capability list, leaving the capability screen early, and a move to another terminal under role
 * 2. Each test sets token itself, builds its terminals and devices with the helpers, and works the
 * screens. It then checks the outcome through held(), which reads one key from a backend answer.
 * pickTheOnlyTerminal drives the terminal picker started for a result and hands its result back to
 * the calling screen.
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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.DeviceDetailInfoActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.MineDeviceActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.PNDZDeviceAbilityListActivity;
import com.galsalor.zhihuianfang.ui.addDevice.AddDevice2ManualInputActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.StoreListActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.AddDeviceActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.AddDeviceSecondActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.PNDSelectTerminalActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Device jobs: the full add form up to its authorisation, a terminal's devices, a device's modes, reset, capabilities and move. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobsTest extends BackendTest {

    /**
     * Set at the start of each test. The helpers read it, so they must not run before it is set.
     */
    private String token;

    /**
     * Creates a terminal by backend call and returns its TerminalId.
     */
    private int terminal(String name) throws Exception {
        return ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", name)).getInt("TerminalId");
    }

    private int device(int terminal, String number, String name) throws Exception {
        return ((JSONObject) call(backend, token, "app/device/onekeyadd", "DeviceNumber", number, "DeviceName", name,
                "TerminalId", String.valueOf(terminal))).getInt("DeviceId");
    }

    /** What the backend holds under key for the device, as the path answers it. */
    private Object held(String path, int device, String key) {
        // Checked exceptions from call are rethrown as AssertionError, so held() declares none and
        // can sit inside the await conditions.
        try {
            return ((JSONObject) call(backend, token, path, "DeviceId", String.valueOf(device))).get(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean showing(Activity a, String text) {
        return TestBackend.showing(a.getWindow().getDecorView(), text);
    }

    /**
     * Opens the detail page with only a DeviceId extra.
     */
    private static DeviceDetailInfoActivity open(int device) {
        return launch(DeviceDetailInfoActivity.class, new Intent().putExtra("DeviceId", device));
    }

    @Test
    public void aPanelOnTheFullFormStopsAtItsUnpaidAuthorisation() throws Exception {
        token = signedIn();
        // The terminal is created before the form, so the picker later lists exactly one row.
        terminal("一号店");
        AddDevice2ManualInputActivity first = launch(AddDevice2ManualInputActivity.class, new Intent());
        first.findViewById(R.id.tv_add_others).performClick();
        await(() -> shadowOf(first).peekNextStartedActivity() != null);
        AddDeviceActivity form = launch(AddDeviceActivity.class, shadowOf(first).getNextStartedActivity());
        // Confirming with no device id must give the 设备ID不能为空 toast before an id is typed.
        form.findViewById(R.id.bt_confirm).performClick();
        await(() -> "设备ID不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.findViewById(R.id.et_device_id_1)).setText("P0001001");
        form.findViewById(R.id.bt_confirm).performClick();
        // The intent is taken right after the second confirm, with no wait before it.
        AddDeviceSecondActivity second = launch(AddDeviceSecondActivity.class, shadowOf(form).getNextStartedActivity());
        ((EditText) second.findViewById(R.id.et_device_name)).setText("前台主机");
        pickTheOnlyTerminal(second);
        await(() -> showing(second, "一号店"));
        // Confirming without authorisation info must give 请选择设备授权信息. The backend list, page 1 of
        // 20, must still be empty, so no device was added.
        second.findViewById(R.id.bt_confirm).performClick();
        await(() -> "请选择设备授权信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((JSONArray) call(backend, token, "app/device/list", "Page", "1", "Count", "20")).length());
    }

    /**
     * Clicks the terminal field and launches the picker from the intent started for a result. It
     * waits for the single row and clicks it. It then passes the picker's result code and intent
     * back to the add screen through receiveResult, because the two activities are launched
     * separately.
     */
    private void pickTheOnlyTerminal(AddDeviceSecondActivity second) throws Exception {
        second.findViewById(R.id.tv_terminal_name).performClick();
        await(() -> shadowOf(second).peekNextStartedActivityForResult() != null);
        Intent ask = shadowOf(second).getNextStartedActivityForResult().intent;
        PNDSelectTerminalActivity pick = launch(PNDSelectTerminalActivity.class, ask);
        RecyclerView rows = pick.findViewById(R.id.terminal_recycler_view);
        // Exactly one row is awaited, so the caller must have created exactly one terminal.
        await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        shadowOf(second).receiveResult(ask, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    @Test
    public void aVehicle4gDeviceIsAddedWithNoPeripheralOrAlarmTypePicked() throws Exception {
        token = signedIn();
        terminal("车队");
        // The second add step is opened directly, with id 51 and a device_warning_id_2 number,
        // rather than through the form.
        AddDeviceSecondActivity second = launch(AddDeviceSecondActivity.class,
                new Intent().putExtra("id", 51).putExtra("device_warning_id_2", "4G13800005001"));
        ((EditText) second.findViewById(R.id.et_device_name)).setText("一号车");
        pickTheOnlyTerminal(second);
        await(() -> showing(second, "车队"));
        second.findViewById(R.id.bt_confirm).performClick(); // 外设 and 报警类型 left unpicked
        await(() -> ShadowDialog.getLatestDialog() != null
                && TestBackend.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加成功"));
        // Success is read from the dialog's text, then the backend list must hold exactly one
        // device.
        assertEquals(1, ((JSONArray) call(backend, token, "app/device/list", "Page", "1", "Count", "20")).length());
    }

    @Test
    public void aTerminalsDevicesAreListedWithNoEndlessLoadingRow() throws Exception {
        token = signedIn();
        int shop = terminal("一号店");
        // Two devices with different number prefixes are added to the same terminal.
        device(shop, "AI0001002", "前台主机");
        device(shop, "P0001002", "后门主机");
        MineDeviceActivity list = launch(MineDeviceActivity.class, new Intent().putExtra("TerminalId", shop));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await(() -> showing(list, "前台主机"));
        assertEquals(2, rows.getAdapter().getItemCount()); // the two devices, and no 加载中... row after them
        assertFalse(showing(list, "加载中..."));
    }

    @Test
    public void anAiPanelsModesVoiceControlResetAndCapabilities() throws Exception {
        token = signedIn();
        int panel = device(terminal("一号店"), "AI0001003", "前台主机");
        // The volume is set to 8 beforehand. After the reset below, app/remote/soundinfo must
        // answer 5, which shows the reset changed it.
        call(backend, token, "app/remote/settelvolume", "DeviceId", String.valueOf(panel), "Number", "8");
        DeviceDetailInfoActivity page = open(panel);
        // The welcome row turning visible marks the AI panel's detail as loaded.
        await(() -> page.findViewById(R.id.rl_device_welcome).getVisibility() == View.VISIBLE);
        assertEquals(page.findViewById(R.id.rl_off_work_check), page.findViewById(R.id.tv_off_work).getParent()); // the 下班检查 value in its row
        assertTrue(TestBackend.showing((View) page.findViewById(R.id.tv_device_number).getParent(), "设备编号"));
        // Three switches are toggled in turn: voice control, passenger flow and welcome.
        page.findViewById(R.id.voice_control_switch).performClick();
        page.findViewById(R.id.switch_passenger_flow).performClick();
        page.findViewById(R.id.switch_welcome).performClick();
        await(() -> Boolean.TRUE.equals(held("app/device/detail", panel, "WelcomeStatus")) // and the page took the answer
                && org.robolectric.util.ReflectionHelpers.<com.galsalor.zhihuianfang.model.req.DeviceDetailModel>getField(page, "deviceDetailModel").getWelcomeStatus());
        // With welcome mode on, clicking the off-work check row must give the 请关闭迎宾模式再开启 toast.
        page.findViewById(R.id.rl_off_work_check).performClick();
        await(() -> "请关闭迎宾模式再开启".equals(ShadowToast.getTextOfLatestToast()));
        // VoiceControl is compared with the integer 1 and PassengerFlowStatus with true, matching
        // the types in the backend's answer.
        assertEquals(1, held("app/device/detail", panel, "VoiceControl"));
        assertEquals(true, held("app/device/detail", panel, "PassengerFlowStatus"));

        page.findViewById(R.id.rl_remote_reset).performClick();
        ArrayList<View> found = new ArrayList<>(); // the message also holds the action's word
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        // As with the delete dialog, the last view whose text contains 确定 is clicked as the
        // dialog's button.
        found.get(found.size() - 1).performClick();
        await(() -> Integer.valueOf(5).equals(held("app/remote/soundinfo", panel, "Number")));

        page.findViewById(R.id.device_ability_relativelayout).performClick();
        // The capability click starts PNDZDeviceAbilityListActivity. Its list must show the
        // panel's type name and 迎宾模式.
        PNDZDeviceAbilityListActivity ability = launch(PNDZDeviceAbilityListActivity.class, shadowOf(page).getNextStartedActivity());
        await(() -> showing(ability, "AI报警主机(XM)") && showing(ability, "迎宾模式")); // its type's capabilities
    }

    @Test
    public void leavingTheCapabilitiesBeforeTheirAnswerDoesNotCrash() throws Exception {
        token = signedIn();
        int panel = device(terminal("一号店"), "AI0001005", "前台主机");
        // The screen is built by hand so its lifecycle can be driven step by step. It goes from
        // create through resume and then straight on to destroy.
        org.robolectric.android.controller.ActivityController<PNDZDeviceAbilityListActivity> ability = org.robolectric.Robolectric
                .buildActivity(PNDZDeviceAbilityListActivity.class, new Intent().putExtra("deviceID", panel)).create().start().resume();
        ability.pause().stop().destroy(); // back pressed before the answer came
        // The test waits for productparameterModel to be set on the destroyed activity. It passes
        // only if that late answer is taken in without an exception.
        await(() -> org.robolectric.util.ReflectionHelpers.getField(ability.get(), "productparameterModel") != null);
    }

    @Test
    public void aServicerMovesADeviceToAnotherTerminal() throws Exception {
        String phone = phone();
        token = TestBackend.signIn(backend, phone, "abc123");
        // The account is given role 2 at the backend through operator/role, sent with no token.
        // SPHelper is given the same role id below.
        call(backend, null, "operator/role", "UserName", phone, "RoleId", "2");
        com.galsalor.zhihuianfang.App.getInstance().setAccessToken(token);
        SPHelper.getInstance().saveRoleID(2); // as the log-in keeps it
        int panel = device(terminal("一号店"), "P0001004", "前台主机");
        int other = terminal("二号店");
        DeviceDetailInfoActivity page = open(panel);
        await(() -> showing(page, "一号店"));
        page.findViewById(R.id.btn_modify_terminal).performClick();
        // The store list is launched from the intent the modify click started for a result.
        Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
        StoreListActivity stores = launch(StoreListActivity.class, ask);
        android.view.ViewGroup rows = stores.findViewById(R.id.recyclerViewEmptySupport);
        // Both terminals' rows must show before 二号店 is picked. The parent of the view showing that
        // name is clicked as its row.
        await(() -> rows.getChildCount() == 2 && showing(stores, "二号店"));
        ((View) TestBackend.shown(rows, "二号店").getParent()).performClick();
        stores.findViewById(R.id.bt_confirm).performClick();
        // The store list's result is handed back to the detail page, which is then expected to
        // save the move.
        shadowOf(page).receiveResult(ask, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend must now hold the second terminal's id for the device.
        assertEquals(other, held("app/device/detail", panel, "TerminalId"));
    }
}

/*
 * Covers device screens whose result depends on what the backend answers: the service end date on
 * the device list, the lookup of a typed number, the rows of a panel's and a camera's detail page,
 * a remote's rename, a firmware upgrade and a timing schedule. setUp takes a token from signedIn()
 * and creates one terminal for the test. device() adds devices to that terminal by backend call.
 * The screens are then launched with intents, or with Input objects wrapped by input().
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.DeviceDetailInfoActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.MineDeviceActivity;
import com.galsalor.zhihuianfang.ui.addDevice.AddDevice2ManualInputActivity;
import com.galsalor.zhihuianfang.ui.addDevice.AddDeviceByScanActivity;
import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.SetTimingArmingActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.TimingArmingListActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.activity.PNDDeviceUpgradeDetailActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlStudyActivity;
import com.hjq.bar.TitleBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** Device jobs that rest on the backend stand-in's answers: expiry, adding by number, detail, firmware, remotes, timing. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServerJobsTest extends BackendTest {

    /**
     * Token from signedIn(), reused by every direct backend call in the test.
     */
    private String token;
    /**
     * Id of the terminal setUp creates. device() adds to it, and the list screens are opened on
     * it.
     */
    private int terminal;

    @Before
    public void setUp() throws Exception {
        token = signedIn();
        // The terminal name is built from the inherited phone field.
        terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "店铺" + phone)).getInt("TerminalId");
    }

    /**
     * Adds a device by onekeyadd, using the number as both its number and its name, and returns
     * the DeviceId the backend assigns.
     */
    private int device(String number) throws Exception {
        return ((JSONObject) call(backend, token, "app/device/onekeyadd", "DeviceNumber", number, "DeviceName", number,
                "TerminalId", String.valueOf(terminal))).getInt("DeviceId");
    }

    /**
     * Screens that take an Input object read it from the CustomConst.INPUT_DATA_KEY extra, so each
     * such launch wraps its Input here.
     */
    private static Intent input(Serializable input) {
        return new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input);
    }

    private static boolean showing(Activity a, String text) {
        return TestBackend.showing(a.getWindow().getDecorView(), text);
    }

    @Test
    public void deviceListShowsTheCameraServiceEndAYearFromTheTerminalsCreation() throws Exception {
        device("XM00000001");
        MineDeviceActivity list = launch(MineDeviceActivity.class, new Intent().putExtra("TerminalId", terminal));
        // The expected end is now plus 365 days of 86 400 000 ms each, formatted as yyyy-MM-dd.
        // The L suffix keeps the product, 31 536 000 000, in long; as an int it would exceed 2 147
        // 483 647.
        String end = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 365 * 86400000L));
        await(() -> showing(list, end));
    }

    @Test
    public void aNumberTypedInIsLookedUpAsTheKindItNames() throws Exception {
        AddDevice2ManualInputActivity add = launch(AddDevice2ManualInputActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.et_input_text)).setText("EZ0000001");
        // The next-step click starts the scan activity. The test launches it from that intent and
        // expects the kind named for the typed number to be shown.
        add.findViewById(R.id.btn_next).performClick();
        await(() -> shadowOf(add).peekNextStartedActivity() != null);
        AddDeviceByScanActivity next = launch(AddDeviceByScanActivity.class, shadowOf(add).getNextStartedActivity());
        assertTrue(showing(next, "萤石摄像机"));
    }

    @Test
    public void panelDetailShowsItsWirelessRowsAndACameraShowsOnline() throws Exception {
        // The panel is opened with the DeviceType extra 2. The wireless PGM row turning visible
        // marks the detail as loaded, and only then is the sound-light learning row checked.
        DeviceDetailInfoActivity panel = launch(DeviceDetailInfoActivity.class, new Intent().putExtra("DeviceId", device("P0000001")).putExtra("DeviceType", 2));
        await(() -> panel.findViewById(R.id.rl_remote_wireless_pgm).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.wireless_sound_light_learn_relativelayout).getVisibility());

        DeviceDetailInfoActivity camera = launch(DeviceDetailInfoActivity.class, new Intent().putExtra("DeviceId", device("XM00000002")).putExtra("DeviceType", 21));
        // The warning-id text matching the device number marks the camera's detail as loaded
        // before the switch is read.
        await(() -> "XM00000002".contentEquals(((TextView) camera.findViewById(R.id.tv_device_warningid)).getText()));
        assertFalse(((CompoundButton) camera.findViewById(R.id.switch_status)).isChecked()); // checked: not online
    }

    @Test
    public void aRenamedRemoteReadsBackUnderItsNewName() throws Exception {
        // The study screen takes its device id and deviceMold through an Input, and the same Input
        // is reused to reopen it.
        RemoteControlStudyActivity.Input in = new RemoteControlStudyActivity.Input();
        in.deviceID = device("P0000003");
        in.deviceMold = 2;
        RemoteControlStudyActivity study = launch(RemoteControlStudyActivity.class, input(in));
        ((EditText) study.findViewById(R.id.et_phone1)).setText("大门");
        // Naming the first slot and pressing btn_1 is expected to turn that button's label to 删除.
        // The test waits for this before renaming and saving.
        study.findViewById(R.id.btn_1).performClick();
        await(() -> "删除".contentEquals(((TextView) study.findViewById(R.id.btn_1)).getText()));
        ((EditText) study.findViewById(R.id.et_phone1)).setText("后门");
        study.findViewById(R.id.btn_save).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A second launch with the same Input must load the saved name, which shows the save
        // reached the backend.
        RemoteControlStudyActivity again = launch(RemoteControlStudyActivity.class, input(in));
        await(() -> "后门".contentEquals(((EditText) again.findViewById(R.id.et_phone1)).getText()));
    }

    @Test
    public void aDeviceWithANewerPackageIsUpgradedWithIt() throws Exception {
        // This device is added with the plain add call and DeviceType 79 rather than onekeyadd.
        // The list is then expected to offer 发现新版本 for it.
        call(backend, token, "app/device/add", "TerminalId", String.valueOf(terminal), "DeviceType", "79", "Number", "XD0000001", "DeviceName", "主机");
        MineDeviceActivity list = launch(MineDeviceActivity.class, new Intent().putExtra("TerminalId", terminal));
        await(() -> showing(list, "发现新版本"));
        list.findViewById(R.id.device_upgrade_list_item_btn).performClick();
        PNDDeviceUpgradeDetailActivity detail = launch(PNDDeviceUpgradeDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // V1.1.0 in the new-version field marks the upgrade detail as loaded before the upgrade
        // button is pressed. The press must start PNDAlertActivity.
        await(() -> "V1.1.0".contentEquals(((TextView) detail.findViewById(R.id.textview_device_new_version)).getText()));
        detail.findViewById(R.id.button_upgrade).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(PNDAlertActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnsetDaysTimeIsSavedToTheTerminal() throws Exception {
        // The schedule is stored with a single entry: WeekNo 1, an arming time and an empty
        // withdrawal time. The list must show that time before another row is edited.
        call(backend, token, "app/terminal/addtiming", "TerminalId", String.valueOf(terminal),
                "Timing", "{\"Data\":[{\"WeekNo\":1,\"TimingClothTime\":\"08:30\",\"TimingWithdrawal\":\"\",\"IsEnable\":true}]}");
        TimingArmingListActivity.Input in = new TimingArmingListActivity.Input();
        in.terminalID = terminal;
        TimingArmingListActivity list = launch(TimingArmingListActivity.class, input(in));
        await(() -> showing(list, "08:30"));
        // getChildAt(1) is the list's second row. Its edit icon starts SetTimingArmingActivity,
        // which the test launches from the started intent.
        View tuesday = ((android.view.ViewGroup) list.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.iv_edit);
        tuesday.performClick();
        SetTimingArmingActivity set = launch(SetTimingArmingActivity.class, shadowOf(list).getNextStartedActivity());
        ((TextView) set.findViewById(R.id.tv_arming_time)).setText("09:15");
        ((TitleBar) set.findViewById(R.id.title_bar)).getRightView().performClick();
        // The time text is set directly and the title bar's right view is pressed to save.
        // Reopening the list with the same Input must show 09:15.
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        TimingArmingListActivity again = launch(TimingArmingListActivity.class, input(in));
        await(() -> showing(again, "09:15"));
    }
}

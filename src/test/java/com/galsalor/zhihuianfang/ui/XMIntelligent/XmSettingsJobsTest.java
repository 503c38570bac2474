/*
 * Exercises the XM camera settings hub and the screens it opens, in Robolectric, against the test
 * backend and the camera's answers. setUp builds the data once per class through static fields: a
 * terminal with a camera, an NVR and a type 103 device, whose DeviceIds it keeps. Every test then
 * sets the shared token on App. Helpers fill each screen's Input and launch it, and chain the hub
 * to 智能警戒 and to the alert-line editor. Each save is checked by its toast, and then either by
 * reopening the screen or by asking the backend directly.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.TransparencyPageActivity;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.start.Start;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.IntelligentVigilanceActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDNVRVideoChannelActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDXMCameraSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDXMPowerControlActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMAlertSetActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMCameraParamSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMCustomVoiceActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMBaseSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMDeviceVoiceChooseActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMRecorderSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMAlertSetActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMStorageSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Fragment.XMAlertSetPreviewFragment;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Fragment.XMCustomVoiceRecordFragment;
import com.kyleduo.switchbutton.SwitchButton;
import com.hjq.bar.TitleBar;
import com.lib.sdk.bean.smartanalyze.Points;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** The XM settings hub of an XM camera and its entries: what the camera answers and keeps, and what the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class XmSettingsJobsTest extends BackendTest {

    /**
     * These fields are static so that devices made by the first setUp are reused by the later
     * tests of this class. A null token means nothing has been made yet.
     */
    private static String token;
    private static int camera;
    private static int nvr;
    private static int power;

    @Before
    public void setUp() throws Exception {
        if (token == null) { // a terminal with an XM camera and an XM NVR, as the add-device screens leave it
            token = TestBackend.signIn(backend, "13800000201", "abc123");
            Object terminal = ((org.json.JSONObject) TestBackend.call(backend, token, "app/terminal/add", "TerminalName", "门店XM", "TerminalTypeId", "zhaf00001")).get("TerminalId");
            TestBackend.call(backend, token, "app/device/add", "TerminalId", terminal.toString(), "DeviceType", "21", "Number", "XM0201");
            TestBackend.call(backend, token, "app/device/onekeyadd", "TerminalId", terminal.toString(), "DeviceNumber", "XMNVR0202"); // by its number: no channel count
            TestBackend.call(backend, token, "app/device/add", "TerminalId", terminal.toString(), "DeviceType", "103", "Number", "XMPGM0203");
            JSONArray devices = (JSONArray) TestBackend.call(backend, token, "app/device/list", "TerminalId", terminal.toString());
            // Sorts the DeviceIds by number prefix: XMNVR goes to nvr, XMPGM goes to power, and
            // anything else goes to camera. With these three devices, camera ends up as XM0201.
            for (int i = 0; i < devices.length(); i++) {
                int id = devices.getJSONObject(i).getInt("DeviceId");
                String number = devices.getJSONObject(i).getString("DeviceNumber");
                if (number.startsWith("XMNVR")) nvr = id; else if (number.startsWith("XMPGM")) power = id; else camera = id;
            }
        }
        // Robolectric makes a new application for each test, so the token is set every time, even
        // when the devices already exist.
        App.getInstance().setAccessToken(token);
    }

    /**
     * Launches a screen with the given Input under CustomConst.INPUT_DATA_KEY. Every helper and
     * test here uses this key for a screen's input.
     */
    private static <T extends Activity> T open(Class<T> screen, Serializable input) {
        return TestBackend.launch(screen, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
    }

    /** 摄像机设置 of the camera. */
    private static XMCameraParamSettingActivity cameraParams() {
        XMCameraParamSettingActivity.Input in = new XMCameraParamSettingActivity.Input();
        in.deviceID = "XM0201";
        in.deviceID_int = camera;
        in.serialNumber = "XM0201";
        // channelID -1 is what the hub helper also uses for a camera that is not an NVR channel.
        in.channelID = -1;
        return open(XMCameraParamSettingActivity.class, in);
    }

    private static void toast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static PNDXMCameraSettingActivity hub(String serial, int id, boolean nvrChannel) {
        // Camera hubs default to DeviceType 21 and NVR channels to 33. The four-argument form sets
        // channel 1 and NVRStatus for an NVR channel.
        return hub(serial, id, nvrChannel, nvrChannel ? 33 : 21);
    }

    private static PNDXMCameraSettingActivity hub(String serial, int id, boolean nvrChannel, int type) {
        PNDXMCameraSettingActivity.Input in = new PNDXMCameraSettingActivity.Input(); // as the live view's settings control fills it
        in.deviceID = serial;
        in.deviceIDInt = id;
        in.channelID = nvrChannel ? 1 : -1;
        in.NVRStatus = nvrChannel;
        in.serialNumber = serial;
        in.DeviceType = type;
        return open(PNDXMCameraSettingActivity.class, in);
    }

    @Test
    public void theHubsDeviceCommandsAreTakenAndItsEntriesOpen() throws Exception {
        PNDXMCameraSettingActivity hub = hub("XM0201", camera, false);
        assertEquals(View.GONE, hub.findViewById(R.id.rl_video_channel_set).getVisibility()); // a camera: no channels
        assertEquals(View.GONE, hub.findViewById(R.id.rl_power_control).getVisibility()); // only type 103
        await(() -> hub.findViewById(R.id.rl_intellgent).isShown()); // the camera says it detects people
        hub.findViewById(R.id.rl_intellgent).performClick();
        IntelligentVigilanceActivity vigilance = TestBackend.launch(IntelligentVigilanceActivity.class, shadowOf(hub).getNextStartedActivity());
        await(() -> TestBackend.showing(vigilance.findViewById(R.id.Sensitivity_value_textview), "中"));

        await(() -> TestBackend.showing(hub.findViewById(R.id.tv_doubleLight), "星光全彩"));
        hub.findViewById(R.id.tv_doubleLight).performClick();
        // The double-light dialog is confirmed with its 确定 button. After that, time sync and
        // factory reset each have to report success by toast.
        TestBackend.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        toast("保存成功");
        hub.findViewById(R.id.rl_time_sync).performClick();
        toast("同步时间成功");
        hub.findViewById(R.id.rl_reset_factory).performClick();
        java.util.ArrayList<View> actions = new java.util.ArrayList<>(); // the message says 确定 too: the action is the last
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(actions, "确定", View.FIND_VIEWS_WITH_TEXT);
        actions.get(actions.size() - 1).performClick();
        toast("恢复出厂设置成功");

        hub.findViewById(R.id.rl_recorder).performClick(); // a Flutter route in the app's container
        Intent recorder = shadowOf(hub).getNextStartedActivity();
        // rl_recorder starts TransparencyPageActivity. Only the class in the started Intent is
        // checked; that page is not opened.
        assertEquals(TransparencyPageActivity.class.getName(), recorder.getComponent().getClassName());
        hub.findViewById(R.id.rl_storage_setting).performClick();
        XMStorageSettingActivity storage = TestBackend.launch(XMStorageSettingActivity.class, shadowOf(hub).getNextStartedActivity());
        await(() -> TestBackend.showing(storage.findViewById(R.id.tv_total_capacity), "31744.0M")); // the new camera's card
    }

    @Test
    public void basicSettingsAreSavedAndReadBack() throws Exception {
        PNDXMCameraSettingActivity hub = hub("XM0201", camera, false);
        hub.findViewById(R.id.rl_base_setting).performClick();
        // The Intent is kept so the same screen can be launched again with identical input after
        // the save.
        Intent asked = shadowOf(hub).getNextStartedActivity();
        XMBaseSettingActivity basic = TestBackend.launch(XMBaseSettingActivity.class, asked);
        EditText name = basic.findViewById(R.id.et_device_name);
        await(() -> "CAM01".contentEquals(name.getText()));
        android.widget.SeekBar sensitivity = basic.findViewById(R.id.sb_sensitivity);
        assertEquals(12, sensitivity.getMax()); // the code's 0-12: DncThr = 50 - 4 x progress stays positive
        assertTrue(TestBackend.showing((View) sensitivity.getParent(), "灵敏度") && TestBackend.showing((View) basic.findViewById(R.id.sw_flip).getParent(), "画面翻转") && TestBackend.showing((View) basic.findViewById(R.id.sw_mirror).getParent(), "画面镜像"));
        // Flip is toggled and the name changed before saving, and the reopened screen expects both
        // changes.
        basic.findViewById(R.id.sw_flip).performClick();
        name.setText("前门");
        ((TitleBar) basic.findViewById(R.id.title_bar)).getRightView().performClick(); // 保存
        await(basic::isFinishing); // saved: the page closes (a failure stays with 保存失败)

        XMBaseSettingActivity again = TestBackend.launch(XMBaseSettingActivity.class, asked);
        await(() -> "前门".contentEquals(((EditText) again.findViewById(R.id.et_device_name)).getText()));
        assertTrue(((SwitchButton) again.findViewById(R.id.sw_flip)).isChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280
    public void anAlertLineIsEditedBelowItsPreviewAndDrawnWhenItsEditorOpensAgain() throws Exception {
        IntelligentVigilanceActivity vigilance = vigilance();
        View sensitivity = vigilance.findViewById(R.id.Sensitivity_value_textview);
        assertTrue(TestBackend.showing((View) sensitivity.getParent(), "灵敏度") && TestBackend.showing((View) vigilance.findViewById(R.id.sw_face_status).getParent(), "人形检测")
                && TestBackend.showing((View) vigilance.findViewById(R.id.sw_rule_status).getParent(), "警戒规则"));
        View line = vigilance.findViewById(R.id.rule_line_relativelayout);
        assertTrue(!line.isShown() && !vigilance.findViewById(R.id.rule_zone_relativelayout).isShown()); // the rule is off: its rows go with ll_line_zone_choose
        vigilance.findViewById(R.id.sw_rule_status).performClick();
        assertTrue(line.isShown());
        XMAlertSetActivity editor = alertLineEditor(vigilance);
        View window = editor.getWindow().getDecorView();
        await(() -> TestBackend.showing(window, "双向") && ((android.view.ViewGroup) editor.findViewById(R.id.fl_video)).getChildCount() > 0); // the camera's picture plays in the preview
        for (String control : new String[]{"正向", "反向", "双向", "撤销", "清除"}) { // below the 240dp preview, all on the screen
            View view = TestBackend.shown(window, control);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // Each control must be visible, and its bottom (screen y plus height) must lie within
            // the window's height.
            assertTrue(control, view.getGlobalVisibleRect(new android.graphics.Rect()) && at[1] + view.getHeight() <= window.getHeight());
        }
        View picture = ((XMAlertSetPreviewFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fragment_alert_set_preview)).getView();
        editor.findViewById(R.id.tv_revert).performClick(); // 清除, then a finger on two points of the picture
        // Start.touch is given fractions of the picture's size. The two touches set the line's
        // ends at 20%,30% and at 80%,70%.
        Start.touch(picture, 0.2f, 0.3f);
        Start.touch(picture, 0.8f, 0.7f);
        ((TitleBar) editor.findViewById(R.id.title_bar)).getRightView().performClick(); // 保存
        toast("保存成功");

        XMAlertSetActivity again = alertLineEditor(vigilance()); // the rule, saved on, shows its rows again
        java.util.List<Points> drawn = ((XMAlertSetPreviewFragment) again.getSupportFragmentManager().findFragmentById(R.id.fragment_alert_set_preview)).getConvertPoint();
        assertEquals(2, drawn.size());
        // getConvertPoint gives the saved points scaled to 0..8192. So 0.2 becomes about 1638 on
        // x, and 0.7 about 5734 on y, each within 2.
        assertEquals(0.2 * 8192, drawn.get(0).getX(), 2); // in the camera's 0..8192 coordinates
        assertEquals(0.7 * 8192, drawn.get(1).getY(), 2);
    }

    @Test
    public void aClearedAlertLineIsSavedWithoutACrash() throws Exception { // on a camera of its own
        // No other test here reads the alert rule of XM0209.
        IntelligentVigilanceActivity.Input in = new IntelligentVigilanceActivity.Input();
        in.deviceID = "XM0209";
        in.channelID = -1;
        IntelligentVigilanceActivity vigilance = open(IntelligentVigilanceActivity.class, in);
        await(() -> TestBackend.showing(vigilance.findViewById(R.id.Sensitivity_value_textview), "中"));
        XMAlertSetActivity editor = alertLineEditor(vigilance);
        editor.findViewById(R.id.tv_revert).performClick(); // 清除, and no new point
        ((TitleBar) editor.findViewById(R.id.title_bar)).getRightView().performClick(); // 保存
        toast("保存成功");
    }

    @Test
    public void recordingSettingsAreSavedAndReadBack() throws Exception { // as the Flutter page opens it
        XMRecorderSettingActivity.Input in = new XMRecorderSettingActivity.Input();
        in.deviceID = "XM0201";
        in.channelID = -1;
        XMRecorderSettingActivity record = open(XMRecorderSettingActivity.class, in);
        SwitchButton on = record.findViewById(R.id.sw_record);
        await(() -> on.isChecked() && TestBackend.showing(record.findViewById(R.id.tv_duration), "60"));
        // Recording is turned off and the duration set to 30. The reopened screen expects 30 and
        // the switch off.
        on.performClick();
        ((android.widget.SeekBar) record.findViewById(R.id.sb_duration)).setProgress(30);
        ((TitleBar) record.findViewById(R.id.title_bar)).getRightView().performClick();
        toast("设置成功");

        XMRecorderSettingActivity again = open(XMRecorderSettingActivity.class, in);
        await(() -> TestBackend.showing(again.findViewById(R.id.tv_duration), "30"));
        assertTrue(!((SwitchButton) again.findViewById(R.id.sw_record)).isChecked());
    }

    @Test
    public void cameraSwitchesAreKeptByTheBackend() throws Exception {
        XMCameraParamSettingActivity params = cameraParams();
        SwitchButton arming = params.findViewById(R.id.sw_bf_sound);
        await(() -> arming.isChecked()); // read from the backend: on
        // The three arrays run in parallel: index i names a row, the control inside that row and
        // the label beside the control.
        int[] groups = {R.id.bg_light_relativelayout, R.id.width_dynamic_relativelayout, R.id.rl_volume, R.id.bf_sound_relativelayout, R.id.cf_sound_relativelayout, R.id.ls_sound_relativelayout, R.id.off_line_warming_sound, R.id.reboot_alarm_sound_relativelayout};
        int[] controls = {R.id.sw_bgLight, R.id.sw_width_dynamic, R.id.sb_voice, R.id.sw_bf_sound, R.id.sw_cf_sound, R.id.sw_ls_sound, R.id.offline_alarm_sound_switch, R.id.reboot_alarm_sound_switch};
        String[] labels = {"逆光补偿", "宽动态", "音量", "布防提示音", "撤防提示音", "留守布防提示音", "离线提示音", "重启提示音"};
        for (int i = 0; i < groups.length; i++) { // each control with its label, in the row the code shows and hides
            View row = params.findViewById(groups[i]);
            assertTrue(labels[i], row.findViewById(controls[i]) != null && TestBackend.showing((View) row.findViewById(controls[i]).getParent(), labels[i]));
        }
        // The arming sound answers 设置成功 and the backlight answers 保存成功. A second screen then reads
        // both back: backlight on, arming sound off.
        arming.performClick();
        toast("设置成功");
        params.findViewById(R.id.sw_bgLight).performClick();
        toast("保存成功");

        XMCameraParamSettingActivity again = cameraParams();
        SwitchButton backlight = again.findViewById(R.id.sw_bgLight);
        await(backlight::isChecked);
        assertTrue(!((SwitchButton) again.findViewById(R.id.sw_bf_sound)).isChecked());
    }

    /** From the hub, 智能警戒 as its camera's values show. */
    private static IntelligentVigilanceActivity vigilance() throws Exception {
        PNDXMCameraSettingActivity hub = hub("XM0201", camera, false);
        await(() -> hub.findViewById(R.id.rl_intellgent).isShown());
        hub.findViewById(R.id.rl_intellgent).performClick();
        IntelligentVigilanceActivity vigilance = TestBackend.launch(IntelligentVigilanceActivity.class, shadowOf(hub).getNextStartedActivity());
        await(() -> TestBackend.showing(vigilance.findViewById(R.id.Sensitivity_value_textview), "中"));
        return vigilance;
    }

    /** 警戒线 from 智能警戒 with its rule on: the editor as Android shows it, its window focused. */
    private static XMAlertSetActivity alertLineEditor(IntelligentVigilanceActivity vigilance) {
        vigilance.findViewById(R.id.rule_line_relativelayout).performClick();
        // The editor is built directly, with its window focus set after setup, instead of through
        // TestBackend.launch.
        return Robolectric.buildActivity(XMAlertSetActivity.class, shadowOf(vigilance).getNextStartedActivity()).setup().windowFocusChanged(true).get();
    }

    @Test
    public void aCustomAlarmVoiceIsReachedFromTheListAndUploaded() throws Exception {
        PNDXMCameraSettingActivity hub = hub("XM0201", camera, false);
        await(() -> hub.findViewById(R.id.rl_sound_setting).isShown());
        hub.findViewById(R.id.rl_sound_setting).performClick();
        XMDeviceVoiceChooseActivity voices = TestBackend.launch(XMDeviceVoiceChooseActivity.class, shadowOf(hub).getNextStartedActivity());
        RecyclerView list = voices.findViewById(R.id.recyclerView);
        // The voice list is expected to hold three rows once it has loaded.
        await(() -> list.getChildCount() == 3);
        assertTrue(TestBackend.showing((View) voices.findViewById(R.id.sw_video_status).getParent(), "报警铃声"));
        assertTrue(!TestBackend.showing(voices.getWindow().getDecorView(), "添加")); // no stray 添加 beside the list
        // The add icon is found through the parent of the 自定义提示音 label, so it is the one in that
        // row.
        View custom = TestBackend.shown(list, "自定义提示音");
        ((View) custom.getParent()).findViewById(R.id.iv_add).performClick();
        XMCustomVoiceActivity page = TestBackend.launch(XMCustomVoiceActivity.class, shadowOf(voices).getNextStartedActivity());

        // RECORD_AUDIO is granted before the record tab is used.
        shadowOf(page.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        await(() -> recordTab(page) != null);
        View tab = recordTab(page);
        assertTrue(TestBackend.showing(tab.findViewById(R.id.tv_record_tip), "点击录制提示音")); // what the page does, not 录像中
        // iv_record is tapped twice before btn_upload, and the upload must then answer 上传成功.
        tab.findViewById(R.id.iv_record).performClick(); // 录制提示音
        tab.findViewById(R.id.iv_record).performClick();
        tab.findViewById(R.id.btn_upload).performClick();
        toast("上传成功");
    }

    @Test
    public void theVolumeSavedIsReadBackFromTheCamera() throws Exception {
        XMCameraParamSettingActivity params = cameraParams();
        android.widget.SeekBar volume = params.findViewById(R.id.sb_voice);
        await(() -> TestBackend.showing(params.findViewById(R.id.tv_voice), "70")); // the new camera's
        // Progress 6 is saved. The reopened screen expects the bar at 6 and tv_voice showing 6, no
        // longer 70.
        volume.setProgress(6);
        ((TitleBar) params.findViewById(R.id.title_bar)).getRightView().performClick(); // 保存
        toast("保存成功");

        XMCameraParamSettingActivity again = cameraParams();
        await(() -> ((android.widget.SeekBar) again.findViewById(R.id.sb_voice)).getProgress() == 6);
        assertTrue(TestBackend.showing(again.findViewById(R.id.tv_voice), "6"));
    }

    @Test
    public void aCustomAlarmVoiceIsMadeFromTextAndUploaded() throws Exception {
        XMCustomVoiceActivity.Input in = new XMCustomVoiceActivity.Input();
        in.deviceID = "XM0201";
        // This screen is given channelID 0, where the other screens here use -1 for the camera.
        in.channelID = 0;
        XMCustomVoiceActivity page = open(XMCustomVoiceActivity.class, in);
        await(() -> page.findViewById(R.id.btn_transform) != null);
        ((EditText) page.findViewById(R.id.et_input_text)).setText("有人闯入");
        page.findViewById(R.id.btn_transform).performClick(); // 转换
        // The loading dialog is looked up by its tag 通用加载. Its removal marks the end of the text
        // conversion, and only then is the upload pressed.
        await(() -> page.getSupportFragmentManager().findFragmentByTag("通用加载") == null); // the voice has come
        page.findViewById(R.id.btn_upload).performClick();
        toast("上传成功");
    }

    @Test
    public void aClosedCustomVoiceScreenLetsGoOfItsCameraIds() throws Exception {
        XMCustomVoiceActivity.Input in = new XMCustomVoiceActivity.Input();
        in.deviceID = "XM0201";
        in.channelID = 0;
        org.robolectric.android.controller.ActivityController<XMCustomVoiceActivity> page = Robolectric.buildActivity(XMCustomVoiceActivity.class,
                new Intent(App.getInstance(), XMCustomVoiceActivity.class).putExtra(CustomConst.INPUT_DATA_KEY, in)).setup();
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        await(() -> recordTab(page.get()) != null);
        // Each fragment that implements IDvrCustomAlarmVoiceView holds an xmManager. Its userId is
        // read by reflection before the screen is destroyed.
        for (androidx.fragment.app.Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof com.galsalor.zhihuianfang.DevSDK.XM.FileTransferContract.IDvrCustomAlarmVoiceView) { // both pages
                ids.add(org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(f, "xmManager"), "userId"));
            }
        }
        assertEquals(2, ids.size());
        page.pause().stop().destroy();
        // Each id recorded before destroy is checked on its own.
        for (int id : ids) {
            assertTrue(com.lib.FunSDK.GetId(id, null) != id); // an id still held would be handed back as it is
        }
    }

    /** The 录制提示音 page of the custom voice screen, once the pager has made it. */
    private static View recordTab(XMCustomVoiceActivity page) {
        // Returns null until the pager has created XMCustomVoiceRecordFragment, which is why
        // callers wait on it.
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof XMCustomVoiceRecordFragment) return f.getView();
        }
        return null;
    }

    @Test
    public void nvrChannelsAreSwitchedFromTheHub() throws Exception {
        PNDXMCameraSettingActivity hub = hub("XMNVR0202", nvr, true);
        hub.findViewById(R.id.rl_video_channel_set).performClick();
        PNDNVRVideoChannelActivity channels = TestBackend.launch(PNDNVRVideoChannelActivity.class, shadowOf(hub).getNextStartedActivity());
        RecyclerView list = channels.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 9 && list.getChildCount() > 2); // 一键设置 and the NVR's 8 channels
        // Child 2 is the second channel row, after the 一键设置 row at child 0 and the first channel
        // at child 1.
        SwitchButton second = list.getChildAt(2).findViewById(R.id.sw_status);
        second.setPressed(true);
        second.performClick();
        ((TitleBar) channels.findViewById(R.id.title_bar)).getRightView().performClick();
        toast("设置成功");
        // The backend holds one character per channel. With the second channel switched, the 0
        // stands second from the right, so the string counts channels from its right end.
        assertEquals("11111101", ((org.json.JSONObject) TestBackend.call(backend, token, "app/remote/getnvrinfo", "DeviceId", String.valueOf(nvr))).getString("Number"));
    }

    @Test
    public void aPowerCamerasOutputIsSetToAlarmLinkage() throws Exception {
        PNDXMCameraSettingActivity hub = hub("XMPGM0203", power, false, 103);
        hub.findViewById(R.id.rl_power_control).performClick();
        PNDXMPowerControlActivity control = TestBackend.launch(PNDXMPowerControlActivity.class, shadowOf(hub).getNextStartedActivity());
        android.widget.Button output = control.findViewById(R.id.btn_1);
        // The first output starts at 关闭. Tapping it opens a picker, where value 2 is chosen and
        // submitted before the page is saved.
        await(() -> "关闭".contentEquals(output.getText()));
        output.performClick();
        ((android.widget.NumberPicker) control.findViewById(R.id.options1)).setValue(2);
        control.findViewById(R.id.btnSubmit).performClick();
        control.findViewById(R.id.btn_save).performClick();
        toast("保存成功");
        // After picker value 2 is saved, the backend's pgminfo holds 4 in PGMOne.
        assertEquals(4, ((org.json.JSONObject) TestBackend.call(backend, token, "app/remote/pgminfo", "DeviceId", String.valueOf(power))).getInt("PGMOne"));
    }
}

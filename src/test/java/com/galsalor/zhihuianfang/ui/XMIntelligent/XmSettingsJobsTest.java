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
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDNVRVideoChannelActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDXMCameraSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDXMPowerControlActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMCameraParamSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMCustomVoiceActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMDeviceVoiceChooseActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMStorageSettingActivity;
import com.kyleduo.switchbutton.SwitchButton;
import com.hjq.bar.TitleBar;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** The XM settings hub of an XM camera that never answers, and its entries that read or keep what the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class XmSettingsJobsTest extends BackendTest {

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
            for (int i = 0; i < devices.length(); i++) {
                int id = devices.getJSONObject(i).getInt("DeviceId");
                String number = devices.getJSONObject(i).getString("DeviceNumber");
                if (number.startsWith("XMNVR")) nvr = id; else if (number.startsWith("XMPGM")) power = id; else camera = id;
            }
        }
        App.getInstance().setAccessToken(token);
    }

    private static <T extends Activity> T open(Class<T> screen, Serializable input) {
        return TestBackend.launch(screen, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
    }

    private static void toast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static PNDXMCameraSettingActivity hub(String serial, int id, boolean nvrChannel) {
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
    public void theHubsDeviceCommandsFailAndItsEntriesOpen() throws Exception {
        PNDXMCameraSettingActivity hub = hub("XM0201", camera, false);
        assertEquals(View.GONE, hub.findViewById(R.id.rl_video_channel_set).getVisibility()); // a camera: no channels
        assertEquals(View.GONE, hub.findViewById(R.id.rl_power_control).getVisibility()); // only type 103
        assertEquals(View.GONE, hub.findViewById(R.id.rl_intellgent).getVisibility()); // shown once the device says it detects people

        hub.findViewById(R.id.tv_doubleLight).performClick();
        TestBackend.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        toast("保存失败");
        hub.findViewById(R.id.rl_time_sync).performClick();
        toast("同步时间失败");
        hub.findViewById(R.id.rl_reset_factory).performClick();
        java.util.ArrayList<View> actions = new java.util.ArrayList<>(); // the message says 确定 too: the action is the last
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(actions, "确定", View.FIND_VIEWS_WITH_TEXT);
        actions.get(actions.size() - 1).performClick();
        toast("恢复出厂设置失败");

        hub.findViewById(R.id.rl_recorder).performClick(); // a Flutter route in the app's container
        Intent recorder = shadowOf(hub).getNextStartedActivity();
        assertEquals(TransparencyPageActivity.class.getName(), recorder.getComponent().getClassName());
        hub.findViewById(R.id.rl_storage_setting).performClick();
        XMStorageSettingActivity storage = TestBackend.launch(XMStorageSettingActivity.class, shadowOf(hub).getNextStartedActivity());
        await(() -> storage.findViewById(R.id.view_empty).isShown());
        assertTrue(TestBackend.showing(storage.findViewById(R.id.view_empty), "暂无存储设备"));
    }

    @Test
    public void cameraSwitchesAreKeptByTheBackend() throws Exception {
        XMCameraParamSettingActivity.Input in = new XMCameraParamSettingActivity.Input();
        in.deviceID = "XM0201";
        in.deviceID_int = camera;
        in.serialNumber = "XM0201";
        in.channelID = -1;
        XMCameraParamSettingActivity params = open(XMCameraParamSettingActivity.class, in);
        SwitchButton arming = params.findViewById(R.id.sw_bf_sound);
        await(() -> arming.isChecked()); // read from the backend: on
        arming.performClick();
        toast("设置成功");
        params.findViewById(R.id.sw_bgLight).performClick();
        toast("保存成功");

        XMCameraParamSettingActivity again = open(XMCameraParamSettingActivity.class, in);
        SwitchButton backlight = again.findViewById(R.id.sw_bgLight);
        await(backlight::isChecked);
        assertTrue(!((SwitchButton) again.findViewById(R.id.sw_bf_sound)).isChecked());
    }

    @Test
    public void alarmVoiceNeedsTheDevicesListAndTheCustomTextItsWords() throws Exception {
        XMDeviceVoiceChooseActivity.Input in = new XMDeviceVoiceChooseActivity.Input();
        in.deviceID = "XM0201";
        XMDeviceVoiceChooseActivity voices = open(XMDeviceVoiceChooseActivity.class, in);
        ((TitleBar) voices.findViewById(R.id.title_bar)).getRightView().performClick();
        toast("请选择报警铃声"); // the device sent no voices to choose from

        XMCustomVoiceActivity.Input custom = new XMCustomVoiceActivity.Input(); // as the list's custom row opens it
        custom.deviceID = "XM0201";
        XMCustomVoiceActivity text = open(XMCustomVoiceActivity.class, custom);
        text.findViewById(R.id.btn_transform).performClick();
        toast("请输入报警提示语");
        ((EditText) text.findViewById(R.id.et_input_text)).setText("有人闯入");
        text.findViewById(R.id.btn_transform).performClick();
        toast("HTTP 503 Service Unavailable"); // the speech service's stand-in refuses
        text.findViewById(R.id.btn_upload).performClick();
        toast("上传失败"); // no clip to send
    }

    @Test
    public void nvrChannelsAreSwitchedFromTheHub() throws Exception {
        PNDXMCameraSettingActivity hub = hub("XMNVR0202", nvr, true);
        hub.findViewById(R.id.rl_video_channel_set).performClick();
        PNDNVRVideoChannelActivity channels = TestBackend.launch(PNDNVRVideoChannelActivity.class, shadowOf(hub).getNextStartedActivity());
        RecyclerView list = channels.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 9 && list.getChildCount() > 2); // 一键设置 and the NVR's 8 channels
        SwitchButton second = list.getChildAt(2).findViewById(R.id.sw_status);
        second.setPressed(true);
        second.performClick();
        ((TitleBar) channels.findViewById(R.id.title_bar)).getRightView().performClick();
        toast("设置成功");
        assertEquals("11111101", ((org.json.JSONObject) TestBackend.call(backend, token, "app/remote/getnvrinfo", "DeviceId", String.valueOf(nvr))).getString("Number"));
    }

    @Test
    public void aPowerCamerasOutputIsSetToAlarmLinkage() throws Exception {
        PNDXMCameraSettingActivity hub = hub("XMPGM0203", power, false, 103);
        hub.findViewById(R.id.rl_power_control).performClick();
        PNDXMPowerControlActivity control = TestBackend.launch(PNDXMPowerControlActivity.class, shadowOf(hub).getNextStartedActivity());
        android.widget.Button output = control.findViewById(R.id.btn_1);
        await(() -> "关闭".contentEquals(output.getText()));
        output.performClick();
        ((android.widget.NumberPicker) control.findViewById(R.id.options1)).setValue(2);
        control.findViewById(R.id.btnSubmit).performClick();
        control.findViewById(R.id.btn_save).performClick();
        toast("保存成功");
        assertEquals(4, ((org.json.JSONObject) TestBackend.call(backend, token, "app/remote/pgminfo", "DeviceId", String.valueOf(power))).getInt("PGMOne"));
    }
}

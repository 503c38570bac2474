/*
 * Walks the Wi-Fi set-up screens in Robolectric against the test backend. The flows covered are an
 * XM camera changing its network from its settings hub, the QR code shown for a first set-up, and
 * set-up of a camera that belongs to a signed-in account. Each next screen is launched with
 * TestBackend.launch from the Intent the previous screen started. This way a test follows the
 * app's own hand-offs and can read the Input each screen passes on. Asynchronous results are
 * waited for through await, and toast waits until the latest toast shows the given text.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.DeviceDetailInfoActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDXMCameraSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMChangeDeviceWifiActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMChooseFirstConfigOrChangeWifiActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMConfigWifiSSIDActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMSetDeviceWifiActivity;
import com.galsalor.zhihuianfang.ui.configwifi.ysy.ConfigWifiExecutingActivity;
import com.galsalor.zhihuianfang.ui.configwifi.ysy.ConfigWifiSSIDActivity;
import com.galsalor.zhihuianfang.ui.configwifi.ysy.ManualChooseConfigWifiWayActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Wi-Fi set-up of a camera: an XM camera's change of network and its first set-up's QR code, an EZVIZ camera's set-up. */
@RunWith(RobolectricTestRunner.class)
public class WifiJobsTest extends BackendTest {

    /**
     * Polls through await until the latest toast's text equals the given one exactly, so a toast
     * that appears later is still caught.
     */
    private static void toast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anXmCameraChangesItsNetworkFromTheHub() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // allowed before (HostJobsTest asks)
        PNDXMCameraSettingActivity.Input in = new PNDXMCameraSettingActivity.Input();
        in.deviceID = "XM0301";
        PNDXMCameraSettingActivity hub = TestBackend.launch(PNDXMCameraSettingActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        // rl_network opens a chooser. There, tv_change_config selects a change of network before
        // bt_confirm opens the SSID screen.
        hub.findViewById(R.id.rl_network).performClick();
        XMChooseFirstConfigOrChangeWifiActivity choose = TestBackend.launch(XMChooseFirstConfigOrChangeWifiActivity.class, shadowOf(hub).getNextStartedActivity());
        choose.findViewById(R.id.tv_change_config).performClick();
        choose.findViewById(R.id.bt_confirm).performClick();
        XMConfigWifiSSIDActivity ssid = TestBackend.launch(XMConfigWifiSSIDActivity.class, shadowOf(choose).getNextStartedActivity());

        ((EditText) ssid.findViewById(R.id.et_wifi_ssid)).setText("");
        // With the name empty, the button is refused with a toast. Name and password are filled in
        // only after that.
        ssid.findViewById(R.id.bt_change_wifi_ssid).performClick();
        toast("请输入Wi-Fi名称");
        ((EditText) ssid.findViewById(R.id.et_wifi_ssid)).setText("office-wifi");
        ((EditText) ssid.findViewById(R.id.et_wifi_pwd)).setText("secret123");
        ssid.findViewById(R.id.bt_change_wifi_ssid).performClick();
        Intent change = shadowOf(ssid).getNextStartedActivity();
        // The change screen's Input carries the hub's deviceID together with the typed ssid and
        // pwd. The test joins them for a single comparison.
        XMChangeDeviceWifiActivity.Input sent = (XMChangeDeviceWifiActivity.Input) change.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        assertEquals("XM0301 office-wifi secret123", sent.deviceID + " " + sent.ssid + " " + sent.pwd);
        XMChangeDeviceWifiActivity changing = TestBackend.launch(XMChangeDeviceWifiActivity.class, change);
        changing.findViewById(R.id.btn_cancel).performClick(); // the camera never joins: the user gives up
        assertTrue(changing.isFinishing());
    }

    @Test
    public void theFirstSetUpShowsAQrCodeOfTheNetworkForTheCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        XMConfigWifiSSIDActivity.Input in = new XMConfigWifiSSIDActivity.Input(); // as 我的 → 设备配网 opens it
        // With fromAddDevice set, the confirm button leads to XMSetDeviceWifiActivity rather than
        // the change screen.
        in.fromAddDevice = true;
        XMConfigWifiSSIDActivity ssid = TestBackend.launch(XMConfigWifiSSIDActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        ((EditText) ssid.findViewById(R.id.et_wifi_pwd)).setText("secret123");
        // Only the password is typed. The SSID field keeps its prefilled value, which the QR text
        // shows as home-wifi.
        ssid.findViewById(R.id.bt_change_wifi_ssid).performClick();
        XMSetDeviceWifiActivity set = TestBackend.launch(XMSetDeviceWifiActivity.class, shadowOf(ssid).getNextStartedActivity());
        // The image view's bitmap is turned into pixels and decoded with ZXing's QRCodeReader. The
        // expected text carries the security type, the SSID and the password in WIFI:T:…;S:…;P:…;;
        // order.
        Bitmap qr = ((BitmapDrawable) ((ImageView) set.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("WIFI:T:WPA;S:home-wifi;P:secret123;;", new QRCodeReader().decode(read).getText());
    }

    @Test
    public void anEzvizCameraOfTheAccountIsSetUpByTheWayChosen() throws Exception {
        // The token is set in App so that the screens' own backend calls run as this account. A
        // terminal and a type 16 device numbered EZ0301 are then created, and the device is read
        // back for its DeviceId and DeviceType.
        String token = TestBackend.signIn(backend, "13800000301", "abc123");
        App.getInstance().setAccessToken(token);
        Object terminal = ((JSONObject) TestBackend.call(backend, token, "app/terminal/add", "TerminalName", "门店EZ", "TerminalTypeId", "zhaf00001")).get("TerminalId");
        TestBackend.call(backend, token, "app/device/add", "TerminalId", terminal.toString(), "DeviceType", "16", "Number", "EZ0301");
        JSONObject device = ((JSONArray) TestBackend.call(backend, token, "app/device/list", "TerminalId", terminal.toString())).getJSONObject(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceDetailInfoActivity page = TestBackend.launch(DeviceDetailInfoActivity.class,
                new Intent().putExtra("DeviceId", device.getInt("DeviceId")).putExtra("DeviceType", device.getInt("DeviceType")));
        await(() -> TestBackend.showing(page.getWindow().getDecorView(), "EZ0301"));
        page.findViewById(R.id.rl_wifi_setting).performClick(); // online: the camera's network is reset on the camera first
        // Because the camera is online, the tap brings up an alert whose text includes 设备当前在线.
        assertTrue(TestBackend.showing(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "设备当前在线"));

        ConfigWifiSSIDActivity.Input in = new ConfigWifiSSIDActivity.Input(); // as the camera's settings page opens it (ysyNetworkSetting)
        in.serialNumber = "EZ0301";
        in.verifyCode = "ABCDEF";
        ConfigWifiSSIDActivity ssid = TestBackend.launch(ConfigWifiSSIDActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        ((EditText) ssid.findViewById(R.id.ed_wifi_pwd)).setText("secret123");
        // Tapping btn_connect once the password is filled opens the screen for choosing the
        // configuration way.
        ssid.findViewById(R.id.btn_connect).performClick();
        ManualChooseConfigWifiWayActivity ways = TestBackend.launch(ManualChooseConfigWifiWayActivity.class, shadowOf(ssid).getNextStartedActivity());
        TextView tip = ways.findViewById(R.id.tv_tip);
        await(() -> tip.length() > 0); // the backend's token, then the probe: the account's camera and its ways, sound wave first
        // The AP way is offered as well. The test picks btn_to_smart_config and goes on with
        // btn_next.
        assertEquals(View.VISIBLE, ways.findViewById(R.id.btn_to_ap).getVisibility());
        ways.findViewById(R.id.btn_to_smart_config).performClick();
        ways.findViewById(R.id.btn_next).performClick();
        ConfigWifiExecutingActivity run = TestBackend.launch(ConfigWifiExecutingActivity.class, shadowOf(ways).getNextStartedActivity());
        // Waits until the running set-up shows its success view. The failure view must then still
        // be gone.
        await(() -> run.findViewById(R.id.app_common_config_result_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, run.findViewById(R.id.app_common_config_result_fail).getVisibility());
        assertTrue(run.findViewById(R.id.btn_success_connect).isShown() && !run.findViewById(R.id.btn_retry_connect).isShown()); // 重新连接 with the failure alone
    }
}

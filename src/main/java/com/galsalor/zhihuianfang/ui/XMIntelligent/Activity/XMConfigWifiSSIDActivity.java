/*
 * Collects a Wi-Fi name and password and hands them to the next device-network screen. When
 * processLogic runs, it asks for fine location permission, and only if that is granted does it
 * prefill the name from WifiHelper. The confirm button checks that both fields are filled. If
 * WifiHelper reports a 5 GHz connection, the user must confirm in a dialog. Then startNextActivity
 * routes to either the change-Wi-Fi or the set-Wi-Fi screen, according to the Input read in
 * getExtraParams. A Bluetooth link is hidden at start, but it still has a listener that sends the
 * same values, as plain extras, to the Bluetooth search screen.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.WifiHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.addDevice.PNDBlueSearchDeviceActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.XXPermissions.PermissionInterceptor;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.Serializable;
import java.util.List;

public class XMConfigWifiSSIDActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private EditText ed_wifi_ssid;
    private EditText et_wifi_pwd;

    private QMUIRoundButton bt_change_wifi_ssid;
    private TextView tv_problem;

    private TextView ble_config_wifi_TextView;

    /**
     * Launch arguments read from the INPUT_DATA_KEY extra. This stays null when the intent carries
     * no such extra. startNextActivity and the Bluetooth listener both read deviceID from it.
     */
    private Input input;

    /**
     * Serializable so that the whole object travels as a single intent extra under INPUT_DATA_KEY.
     */
    public static class Input implements Serializable {
        public String deviceID;

        /**
         * True sends the credentials to XMChangeDeviceWifiActivity. The default false sends them
         * to XMSetDeviceWifiActivity.
         */
        public boolean isChangeWifi = false;

        /**
         * Forwarded only on the set-Wi-Fi path in startNextActivity.
         */
        public boolean fromAddDevice;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_configwifi_ssid;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findViewById(R.id.title_bar);
        ed_wifi_ssid = findView(R.id.et_wifi_ssid);
        et_wifi_pwd = findView(R.id.et_wifi_pwd);
        bt_change_wifi_ssid = findView(R.id.bt_change_wifi_ssid);
        tv_problem = findView(R.id.tv_problem);

        ble_config_wifi_TextView = findView(R.id.ble_config_wifi_TextView);
        // Hidden from the start, so the Bluetooth listener below can only be reached if something
        // shows this view again.
        ble_config_wifi_TextView.setVisibility(View.GONE);
    }

    @Override
    protected void processLogic() {

        PermissionInterceptor interceptor = new PermissionInterceptor("需要获取定位权限，" +
                "实现获取当前终端位置、当前手机的Wi-Fi名称功能。");
        interceptor.setTitleString("智慧安防app请求“定位”权限使用说明");
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .interceptor(interceptor)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // If permission is refused, the name field stays as it was and the user
                        // can type the SSID by hand.
                        if (allGranted){
                            String ssid = WifiHelper.getCurrentWifiSsid(XMConfigWifiSSIDActivity.this);
                            ed_wifi_ssid.setText(ssid);
                        }
                    }
                });



    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // The tips dialog cannot be dismissed by touching outside it, so the single acknowledge
        // action is the only way to close it.
        tv_problem.setOnClickListener(view -> {


            new QMUIDialog.MessageDialogBuilder(XMConfigWifiSSIDActivity.this)
                    .setTitle("以下问题可能导致设备联网失败")
                    .setMessage("\n1、检查是否开启WiFi防蹭网(此设置可能会导致\n" +
                            "设备无法正常联网)，可临时关闭，设备联网成功\n" +
                            "后再开启；\n" +
                            "2、如果您家是双频路由器，请检查摄像连接的\n" +
                            "WiFi\u00a0是否是5GHz频段的WiFi,请切换连接2.4GHz\n" +
                            "频段的WiFi;\n" +
                            "3、如果您家的WiFi是桥接的(因为桥接的原因可\n" +
                            "能会导致网络不稳定)，建议连接非桥接WiFi；\n" +
                            "4、如果您的设备、路由器、手机，距离过远，\n" +
                            "或者中间有墙壁等障碍物，建议尽可能靠近。\n")
                    .setSkinManager(QMUISkinManager.defaultInstance(XMConfigWifiSSIDActivity.this))
                    .setCanceledOnTouchOutside(false)
                    .addAction("我已知晓", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .create(R.style.DialogTheme3).show();

        });

        bt_change_wifi_ssid.setOnClickListener(view -> {

            String ssid = ed_wifi_ssid.getText().toString();
            String pwd = et_wifi_pwd.getText().toString();

            // Both checks only test length, so text made only of spaces passes. A network with an
            // empty password cannot get past the second check.
            if (ssid == null || ssid.length() == 0) {
                showToast("请输入Wi-Fi名称");
                return;
            }
            if (pwd == null || pwd.length() == 0) {
                showToast("请输入Wi-Fi密码");
                return;
            }

            // Only the SSID is logged; the password never reaches the logger.
            PNDLogger.logCustomMessage("Wi-Fi名称："+ssid );

            // is5GWifi takes no argument, so it judges the phone's current connection, not the
            // SSID typed into the field.
            boolean is5GnWifi = WifiHelper.is5GWifi();

            // On 5 GHz, "cancel" closes the dialog without navigating. "Confirm" proceeds with the
            // ssid and pwd that were captured when the button was pressed.
            if (is5GnWifi){
                new QMUIDialog.MessageDialogBuilder(XMConfigWifiSSIDActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("您可能正在使用5GHz频段的WiFi配网，使用当前WiFi可能导致配网失败。")
                        .setSkinManager(QMUISkinManager.defaultInstance(XMConfigWifiSSIDActivity.this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                startNextActivity(ssid,pwd);
                            }
                        })
                        .create(R.style.DialogTheme2).show();
            }else{
                startNextActivity(ssid,pwd);
            }
        });

        // Repeats the button's validation but skips the 5 GHz check and the Input object. The
        // values go out as separate extras under the keys "ssid", "pwd" and "devicdId", and the
        // receiver can only find them under those exact keys.
        ble_config_wifi_TextView.setOnClickListener(view -> {
            String ssid = ed_wifi_ssid.getText().toString();
            String pwd = et_wifi_pwd.getText().toString();

            if (ssid == null || ssid.length() == 0) {
                showToast("请输入Wi-Fi名称");
                return;
            }
            if (pwd == null || pwd.length() == 0) {
                showToast("请输入Wi-Fi密码");
                return;
            }

            Intent intent = new Intent(XMConfigWifiSSIDActivity.this, PNDBlueSearchDeviceActivity.class);
            intent.putExtra("ssid",ssid);
            intent.putExtra("pwd",pwd);
            intent.putExtra("devicdId",input.deviceID);
            startActivity(intent);

        });

    }

    @Override
    protected void getExtraParams() {

        Intent intent = getIntent();

        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Builds the Input type that belongs to the chosen target and copies deviceID plus the typed
     * credentials into it. The local variable named input shadows the field, so this.input refers
     * to this screen's launch arguments. This activity is not finished, so going back returns here
     * with the fields intact.
     */
    private void startNextActivity(String ssid,String pwd){
        if (input.isChangeWifi) {
            Intent intent = new Intent(XMConfigWifiSSIDActivity.this, XMChangeDeviceWifiActivity.class);
            XMChangeDeviceWifiActivity.Input input = new XMChangeDeviceWifiActivity.Input();
            input.deviceID = this.input.deviceID;
            input.ssid = ssid;
            input.pwd = pwd;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, XMSetDeviceWifiActivity.class);
            XMSetDeviceWifiActivity.Input input = new XMSetDeviceWifiActivity.Input();
            input.deviceID = this.input.deviceID;
            input.ssid = ssid;
            input.pwd = pwd;
            // Only the set-Wi-Fi target receives fromAddDevice; the change-Wi-Fi Input is given
            // just deviceID, ssid and pwd.
            input.fromAddDevice = this.input.fromAddDevice;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);

        }
    }
}

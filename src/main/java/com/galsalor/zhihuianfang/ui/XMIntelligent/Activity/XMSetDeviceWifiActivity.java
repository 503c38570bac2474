/*
 * Gets a camera onto the user's router in two ways at once, with a 180-second limit. It shows a QR
 * code built from the entered SSID and password. It also starts quick setup when the phone's
 * current network is found in the scan results. If quick setup reports success, the countdown is
 * cancelled and a success popup sends the user to the main screen or back to camera settings. If
 * the countdown runs out, a failure popup stops quick setup and closes the screen. The back button
 * and the cancel button also stop quick setup before finishing, and onDestroy cancels the timer.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.XMConfigWifiFailedView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.XMConfigWifiSuccessView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.utils.XMWifiManager;
import com.utils.XUtils;

import java.io.Serializable;
import java.util.List;

public class XMSetDeviceWifiActivity extends BaseActivity {
    /**
     * Read from the intent extra; ssid and pwd are the router credentials used for both the QR
     * code and quick setup.
     */
    public static class Input implements Serializable{
        public String deviceID;
        public String ssid;
        public String pwd;
        public boolean fromAddDevice;
    }
    /**
     * 页面需要的参数
     */
    Input input;
    /**
     * 页面标题
     */
    private TitleBar mTitleBar;
    /**
     * Created in processLogic and cancelled on quick-setup success and in onDestroy, so onFinish
     * cannot fire after either.
     */
    private CountDownTimer mCountDownTimer;
    Button btn_cancel;
    ImageView iv_qr_code;
    private TextView tv_timer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_set_device_wifi;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findViewById(R.id.title_bar);
        btn_cancel = findView(R.id.btn_cancel);
        iv_qr_code = findView(R.id.iv_qr_code);
        tv_timer = findView(R.id.tv_timer);
    }

    @Override
    protected void processLogic() {

        WifiManager wm = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
        // Without a WifiManager both setup paths are skipped, but the countdown below still
        // starts.
        if (wm != null) {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            DhcpInfo di = wm.getDhcpInfo();
            List<ScanResult> wifiList = wm.getScanResults();
            // 获取手机当前的ip地址
            String deviceIP = Formatter.formatIpAddress(di.ipAddress);
            // 获取到手机wifi信息
            PNDLogger.logCustomMessage("wifiInfo:"+wifiInfo.getSSID());
            PNDLogger.logCustomMessage("ssid:"+this.input.ssid);
            // Colons are stripped from the phone's Wi-Fi MAC, e.g. "aa:bb:cc:dd:ee:ff" becomes
            // "aabbccddeeff", before it goes with the phone's IP into the QR code.
            String mac = XMWifiManager.getWiFiMacAddress();
            mac = mac.replace(":","");

            //用户输入路由器的ssid和密码
            //将设备添加到用户的wifi路由器
            //传入生成二维码所需的基本参数，获取二维码图片
            DeviceManager.OnDevWiFiSetListener listener = new DeviceManager.OnDevWiFiSetListener() {
                @Override
                public void onDevWiFiSetResult(XMDevInfo xmDevInfo) {
                }

                @Override
                public void onDevWiFiSetState(int state) {
                }
            };
            // The listener's callbacks do nothing, so this screen acts only on the quick-setup
            // result.
            Bitmap qrCode = DeviceManager.getInstance().initDevToRouterByQrCode(this.input.ssid, this.input.pwd, 1, mac, deviceIP,listener);
            iv_qr_code.setImageBitmap(qrCode);
            //快速配网
            ScanResult selectScanResult = null;
            // The phone's connected SSID is passed through XUtils.initSSID before it is compared
            // with each scan SSID; the first match wins.
            for(ScanResult result : wifiList){
                String ssid = XUtils.initSSID(wifiInfo.getSSID());
                if(result.SSID.equals(ssid)){
                    selectScanResult = result;
                    break;
                }
            }
            // Quick setup runs only when the phone's current network was found; otherwise only the
            // QR code is offered.
            if(selectScanResult != null){
                PNDLogger.logCustomMessage("startQuickSetWiFi");
                PNDLogger.logCustomMessage("");
                DeviceManager.getInstance().startQuickSetWiFi(wifiInfo, selectScanResult, di, this.input.pwd, new DeviceManager.OnQuickSetWiFiListener() {
                    @Override
                    public void onQuickSetResult(XMDevInfo info, int result) {
                        // Only result 0 is acted on; any other result leaves the countdown running
                        // toward the failure popup.
                        if(result == 0){
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                            }
                            XMConfigWifiSuccessView.ConfigWifiSuccessViewListener listener1 = new XMConfigWifiSuccessView.ConfigWifiSuccessViewListener() {
                                @Override
                                public void onConfirm() {
                                    // In the add-device flow, confirm navigates up to the main
                                    // screen; otherwise it opens camera settings with CLEAR_TOP,
                                    // which removes the activities above an existing instance.
                                    if(input.fromAddDevice){
                                        Intent intent = new Intent(XMSetDeviceWifiActivity.this,PNDZMainActivity.class);
                                        navigateUpTo(intent);
                                    }else{
                                        Intent intent = new Intent(XMSetDeviceWifiActivity.this,PNDXMCameraSettingActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }

                                }
                            };
                            XMConfigWifiSuccessView view = new XMConfigWifiSuccessView(XMSetDeviceWifiActivity.this);
                            view.listener = listener1;
                            new XPopup.Builder(XMSetDeviceWifiActivity.this)
                                    .hasShadowBg(true)
                                    .enableDrag(false)
                                    .borderRadius(10f)
                                    .isDestroyOnDismiss(true)
                                    .asCustom(view)
                                    .show();
                        }
                    }
                });
            }
        }


        tv_timer.setText("180'");
        // Runs 180000 ms with one tick per second; the label shows whole seconds left, so 179500
        // ms shows "179'".
        mCountDownTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timer = String.format("%d'", (millisUntilFinished / 1000));
                tv_timer.setText(timer);
            }
            // On expiry, the failure popup's confirm stops quick setup and closes this screen.
            public void onFinish() {
                XMConfigWifiFailedView.ConfigWifiFailedViewListener listener = new XMConfigWifiFailedView.ConfigWifiFailedViewListener() {
                    @Override
                    public void onConfirm() {
                        DeviceManager.getInstance().stopQuickSetWiFi();
                        finish();
                    }
                };
                XMConfigWifiFailedView view = new XMConfigWifiFailedView(XMSetDeviceWifiActivity.this);
                view.listener = listener;
                new XPopup.Builder(XMSetDeviceWifiActivity.this)
                        .positionByWindowCenter(true)
                        .hasShadowBg(true)
                        .hasBlurBg(true)
                        .enableDrag(false)
                        .isDestroyOnDismiss(true)
                        .asCustom(view)
                        .show();
            }
        }.start();
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                // Quick setup is stopped on every manual exit before the activity finishes.
                DeviceManager.getInstance().stopQuickSetWiFi();
                finish();
            }
        });

        btn_cancel.setOnClickListener(v -> {
            DeviceManager.getInstance().stopQuickSetWiFi();
            this.finish();
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent != null){
            this.input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from showing a popup after the activity is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}

/*
 * Changes the WiFi of an already-added device through the SDK's quick-set-by-login call, using the
 * SSID and password from the launch input. A radar animation runs while the call is pending. Back,
 * cancel and success all stop both the animation and the SDK operation. On a result of 1 the app
 * returns to PNDXMCameraSettingActivity, clearing the activities above it.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;

import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RadarView;

import java.io.Serializable;

public class XMChangeDeviceWifiActivity extends BaseActivity {

    private TitleBar mTitleBar;

    RadarView radarView;
    Button btn_cancel;

    Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_change_device_wifi;
    }

    @Override
    protected void initUIComponent() {

        mTitleBar = findViewById(R.id.title_bar);
        radarView = findView(R.id.view_radar);
        btn_cancel = findView(R.id.btn_cancel);

    }

    @Override
    protected void processLogic() {

        // startConfig reads input and radarView, so getExtraParams and initUIComponent must
        // already have run.
        startConfig();

    }

    @Override
    protected void setListener() {

        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                stopConfig();
                finish();
            }
        });

        btn_cancel.setOnClickListener(v->{
            stopConfig();
            finish();
        });

    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }


    public static class Input implements Serializable {
        public String deviceID;
        public String ssid;
        public String pwd;
    }


     void startConfig(){
         radarView.start();
         DeviceManager.getInstance().startQuickSetWiFiByDevLogin(input.deviceID, input.ssid, input.pwd, new DeviceManager.OnDevWiFiSetListener() {

            @Override
            public void onDevWiFiSetState(int iResult) {
                Log.e("---", "-------onDevWiFiSetState result=" + iResult);
                // Only 1 counts as success; any other state is only logged, and the radar keeps
                // running until the user leaves.
                if (iResult == 1) {
                    stopConfig();
                    showToast("修改WIFI成功");
                    // Navigation is posted 10 ms later; with FLAG_ACTIVITY_CLEAR_TOP, if the
                    // setting screen is already in the task, the activities above it, this one
                    // included, are finished.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(XMChangeDeviceWifiActivity.this, PNDXMCameraSettingActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 10L);

                }
            }


            @Override
            public void onDevWiFiSetResult(XMDevInfo xmDevInfo) {
                Log.e("---", "-------onDevWiFiSetResult xmDevInfo=" + new Gson().toJson(xmDevInfo));
            }

        });
     }

     /**
      * Called on every exit path, so the SDK quick-set and the animation do not outlive this
      * screen.
      */
     void stopConfig(){
         radarView.stop();
         DeviceManager.getInstance().stopQuickSetWiFi();
     }
}

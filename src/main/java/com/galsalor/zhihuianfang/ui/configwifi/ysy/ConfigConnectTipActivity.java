/*
 * Tip screen whose connect button moves the user on in the network setup: below Android 10 it
 * opens the system Wi-Fi settings, and on Android 10 or later it starts the configuring screen
 * with the input data attached under CustomConst.INPUT_DATA_KEY.
 */
package com.galsalor.zhihuianfang.ui.configwifi.ysy;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Button;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

/**
 * 连接提醒页
 */

public class ConfigConnectTipActivity extends BaseActivity {

    private Button btnConnect;
    /**
     * Public and not filled by getExtraParams, so whoever opens this screen must set it; while it
     * stays null the connect button does nothing.
     */
    public ConfigWifiExecutingActivity.Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_config_connect_tip;
    }

    @Override
    protected void initUIComponent() {
        btnConnect = (Button) findViewById(R.id.btn_connect);
    }

    @Override
    protected void setListener() {
        btnConnect.setOnClickListener(v -> {
            if (input == null) {
                return;
            }
            // Q is API 29, so for example API 28 goes to the system settings and API 29 or later
            // goes straight to the configuring screen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } else {
                //Android 10 配网
                Intent intent = new Intent(ConfigConnectTipActivity.this, ConfigWifiExecutingActivity.class);
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void processLogic() {

    }
}

/*
 * Shows the camera hotspot's name and password, both formed by putting the YSY Wi‑Fi prefix from
 * ConfigWifiParam in front of the values passed in Input. Connect sends the user to the system
 * Wi‑Fi settings to join that hotspot. Each time the screen resumes, it reads the connected SSID
 * and closes itself once that equals the expected hotspot name. Back, by key or by icon, goes to
 * ConfigWifiSSIDActivity.
 */
package com.galsalor.zhihuianfang.ui.configwifi.ysy;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.wifi.configuration.BaseUtil;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.WifiHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.io.Serializable;

public class ManualConnectDeviceHotspotActivity extends BaseActivity {

    private TextView tvSSID;
    private TextView tvPassword;
    private Button btnConnect;
    private ImageView ivBack;
    private String mSSID, mWifiPwd;
    private Input input;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_manual_connect_device_hotspot;
    }



    @Override
    protected void initUIComponent() {
        tvSSID = findViewById(R.id.tv_ssid);
        tvPassword = findViewById(R.id.tv_pwd);
        btnConnect = findViewById(R.id.btn_connect);
        ivBack = findView(R.id.iv_back);
        // Needs input already read by getExtraParams; for example, prefix P and wifiSSID 123 give
        // the name P123, and the password gets the same prefix.
        mSSID = ConfigWifiParam.getInstance().getYsyWifiPrefix()+input.wifiSSID;
        mWifiPwd = ConfigWifiParam.getInstance().getYsyWifiPrefix()+input.wifiPwd;
        tvSSID.setText("热点名称: "+mSSID);
        tvPassword.setText("热点密码: "+mWifiPwd);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(ManualConnectDeviceHotspotActivity.this, ConfigWifiSSIDActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing ConfigWifiSSIDActivity in the task and
        // removes the activities above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        btnConnect.setOnClickListener(v-> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        ivBack.setOnClickListener(v->{
            Intent intent = new Intent(ManualConnectDeviceHotspotActivity.this, ConfigWifiSSIDActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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

    //自动监听wifi是否连接上指定ssid wifi
    private Boolean isValidWifiSSID(String wifiSSID) {
        // Exact, case-sensitive match against the expected hotspot name; a null argument returns
        // false.
        if (mSSID != null && mSSID.equals(wifiSSID)) {
            return true;
        }
        return false;
    }
    private void checkWifiInfo() {
        String wifi_name_connected = WifiHelper.getCurrentWifiSsid(this);
        Log.e("---", "wifiname=" + wifi_name_connected);
        if (!isValidWifiSSID(wifi_name_connected)) {
            // Reads the SSID a second way through BaseUtil when the first reading doesn't match.
            wifi_name_connected = BaseUtil.getWifiSSID(this);
        }

        if (isValidWifiSSID(wifi_name_connected)) {
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checking on resume lets the screen close by itself when the user comes back from the
        // system Wi‑Fi settings already joined to the hotspot.
        checkWifiInfo();
    }
    public static class Input implements Serializable{
        public String wifiPwd;
        public String wifiSSID;
    }
}

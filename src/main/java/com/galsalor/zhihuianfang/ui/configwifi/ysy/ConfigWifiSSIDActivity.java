/*
 * Collects the Wi-Fi name and password for a device whose serial and verify code arrive in the
 * launching intent, then passes all four values on to the mode chooser. The name field is filled
 * with the current network's SSID once the Wi-Fi state and location permissions are held, and the
 * permissions are requested first if they are missing. Both fields are trimmed and must be
 * non-empty before anything is sent.
 */
package com.galsalor.zhihuianfang.ui.configwifi.ysy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.WifiHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;

public class ConfigWifiSSIDActivity extends BaseActivity {
    private ImageView ivBack;
    private EditText etSsid;
    private EditText etPw;
    private Button btnConnect;

    public static class Input implements Serializable {
        public String serialNumber;
        public String verifyCode;
    }

    /**
     * Null when the launching intent had no such extra; the connect button then stops after
     * checking the fields and opens nothing.
     */
    private Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_config_wifi_ssid;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView) findView(R.id.iv_back);
        etSsid = (EditText) findView(R.id.ed_wifi_name);
        etPw = (EditText) findView(R.id.ed_wifi_pwd);
        btnConnect = (Button) findView(R.id.btn_connect);
        String[] permissions = {
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // With the permissions already held the SSID is filled at once; otherwise the field stays
        // empty until the permission result arrives.
        if (AndPermission.hasPermissions(this, permissions)) {
            String currentSsid = WifiHelper.getCurrentWifiSsid(this);
            etSsid.setText(currentSsid);
        } else {
            // Request code 100 ties this request to the check in onRequestPermissionsResult.
            requestPermissions(permissions, 100);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every requested result is checked. The SSID is filled in only when all were granted.
        boolean allGranted = grantResults.length >= 1;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (requestCode == 100 && allGranted) {
            String currentSsid = WifiHelper.getCurrentWifiSsid(this);
            etSsid.setText(currentSsid);
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());
        btnConnect.setOnClickListener(v -> {
            // Both values are trimmed, so input made only of spaces counts as empty; for example a
            // name of "  " shows the name prompt.
            String wifiName = etSsid.getText().toString().trim();
            String wifiPwd = etPw.getText().toString().trim();
            if (TextUtils.isEmpty(wifiName)) {
                showToast("请输入WIFI名称");
                return;
            }

            if (TextUtils.isEmpty(wifiPwd)) {
                showToast("请输入WIFI密码");
                return;
            }

            if (input == null)
                return;
            Intent intent = new Intent(this, ManualChooseConfigWifiWayActivity.class);
            // Repacked into ConfigWifiExecutingActivity.Input, which is the type the executing
            // screen reads from the same extra key.
            ConfigWifiExecutingActivity.Input mInput = new ConfigWifiExecutingActivity.Input();
            mInput.serialNumber = input.serialNumber;
            mInput.verifyCode = input.verifyCode;
            mInput.wifiSSID = wifiName;
            mInput.wifiPwd = wifiPwd;

            intent.putExtra(CustomConst.INPUT_DATA_KEY, mInput);
            startActivity(intent);
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);

            Log.d("ConfigWifiSSIDActivity", "========== 接收到的参数 ==========");
            // Input does not override toString, so this logs only the class name and hash code.
            Log.d("ConfigWifiSSIDActivity", "input: " + (input != null ? input.toString() : "null"));
            if (this.input != null) {
                Log.d("ConfigWifiSSIDActivity", "serialNumber: " + input.serialNumber);
                // The verify code is not written to the log
                Log.d("ConfigWifiSSIDActivity", "verifyCode: " + (input.verifyCode != null ? "***" : "null"));
            }
            Log.d("ConfigWifiSSIDActivity", "==================================");
        }
    }

    @Override
    protected void processLogic() {
    }
}

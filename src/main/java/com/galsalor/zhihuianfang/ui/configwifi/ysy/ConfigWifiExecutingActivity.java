/*
 * Runs one device Wi-Fi configuration attempt and shows whether it is in progress, succeeded or
 * failed. processLogic picks a presenter from the mode stored in the ConfigWifiParam singleton,
 * then queues the first attempt. The presenter reports back through the Callback methods: reaching
 * the platform shows success, while a timeout or a refused connection ends the attempt and either
 * opens the manual hotspot screen or shows the collected error text. The attempt is stopped in
 * onStop and started again in onRestart, so leaving the screen and coming back begins a new try.
 */
package com.galsalor.zhihuianfang.ui.configwifi.ysy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.oblatix.sdk.configwifi.EZConfigWifiErrorEnum;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.TerminalConfigWifiDeviceListActicity;

import java.io.Serializable;

public class ConfigWifiExecutingActivity extends BaseActivity implements ConfigWifiExecutingActivityPresenter.Callback {

    private static final String TAG = ConfigWifiExecutingActivity.class.getSimpleName();
    private Button btnSuccessConnected;
    private Button btnRetryConnected;
    private Button btnChangeConnectMode;
    private TextView tvConnectingTip;

    /**
     * Chosen once in processLogic; startConfig and stopConfig both skip their work while it is
     * null.
     */
    private ConfigWifiExecutingActivityPresenter mPresenter;
    private TextView mConfigErrorInfoTv;
    private View mConfigSuccessView;
    private View mConfigFailView;
    private ViewGroup mExecutingViewGroup;
    /**
     * Read from the launching intent in getExtraParams; startConfig and failedToConfig read its
     * fields directly, so the intent must carry it under CustomConst.INPUT_DATA_KEY.
     */
    private Input input;

    enum ConfigWifiState {
        ConfigWifiExecuting,
        ConfigWifiSuccessfully,
        ConfigWifiFailed,
    }

    /**
     * Changed only through setConfigWifiState, which keeps exactly one of the executing, success
     * and failure views visible.
     */
    private ConfigWifiState configWifiState;

    /**
     * Changes view visibility, so it is called through showExecutingUi, showConfigSuccessUi and
     * showConfigFailUi, which run it on the UI thread.
     */
    public void setConfigWifiState(ConfigWifiState configWifiState) {
        this.configWifiState = configWifiState;
        //Synchronous refresh UI
        if (this.configWifiState == ConfigWifiState.ConfigWifiExecuting) {
            mExecutingViewGroup.setVisibility(View.VISIBLE);
            mConfigSuccessView.setVisibility(View.GONE);
            mConfigFailView.setVisibility(View.GONE);
        } else if (this.configWifiState == ConfigWifiState.ConfigWifiSuccessfully) {
            mExecutingViewGroup.setVisibility(View.GONE);
            mConfigSuccessView.setVisibility(View.VISIBLE);
            mConfigFailView.setVisibility(View.GONE);
        } else if (this.configWifiState == ConfigWifiState.ConfigWifiFailed) {
            mExecutingViewGroup.setVisibility(View.GONE);
            mConfigSuccessView.setVisibility(View.GONE);
            mConfigFailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one line for each error callback whose code matches an EZConfigWifiErrorEnum value; it
     * is shown in the failure view and reset to null whenever any of the three states is shown.
     */
    private String mAllErrorInfo;

    /**
     * Serializable so it can travel as an intent extra; serialNumber and verifyCode also build the
     * device hotspot name and password in startConfig.
     */
    public static class Input implements Serializable {
        public String wifiSSID;
        public String wifiPwd;
        public String serialNumber;
        public String verifyCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_config_wifi_executing;
    }

    @Override
    protected void initUIComponent() {
        //successful/failed view
        mConfigSuccessView = findViewById(R.id.app_common_config_result_success);
        mConfigFailView = findViewById(R.id.app_common_config_result_fail);
        mConfigErrorInfoTv = (TextView) findViewById(R.id.app_common_all_config_error_info);
        //executing view
        mExecutingViewGroup = (ViewGroup) findViewById(R.id.config_executing);

        btnSuccessConnected = (Button) findViewById(R.id.btn_success_connect);
        btnRetryConnected = (Button) findViewById(R.id.btn_retry_connect);
        btnChangeConnectMode = (Button) findViewById(R.id.btn_change_connect_mode);
        tvConnectingTip = (TextView) findViewById(R.id.tv_connecting_tip);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
    }

    @Override
    protected void processLogic() {
        // Any mode other than smart or wave, including a mode that was never set, falls through to
        // the AP presenter.
        if (ConfigWifiParam.getInstance().configWifiMode == ConfigWifiParam.ConfigWifiMode.Smart_Mode) {
            mPresenter = new SmartConfigWifiPresenterForFullSdk();
            tvConnectingTip.setText(R.string.smart_connecting_tip);
        } else if (ConfigWifiParam.getInstance().configWifiMode == ConfigWifiParam.ConfigWifiMode.Wave_Mode) {
            mPresenter = new SoundWaveConfigWifiPresenterForFullSdk();
            tvConnectingTip.setText(R.string.wave_connecting_tip);
        } else {
            mPresenter = new ApConfigWifiPresenterForFullSdk();
            tvConnectingTip.setText(R.string.ap_connecting_tip);
        }

        if (mPresenter == null) {
            Log.e(TAG, "failed to init!");
            return;
        }
        //Start configuration
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Posted to the decor view, so the first attempt runs on a later pass of the main
                // thread's queue, after creation has finished.
                showExecutingUi();
                startConfig();
            }
        });
    }

    @Override
    protected void setListener() {
        btnSuccessConnected.setOnClickListener(v -> {
            // From_Setting returns to the terminal device list, clearing the screens above it if
            // it is already in the task; any other source, including null, finishes every activity
            // in this task.
            if (ConfigWifiParam.getInstance().configWifiSource == ConfigWifiParam.ConfigWifiSource.From_Setting) {
                //返回终端配网设备列表
                Intent intent_pre = new Intent(ConfigWifiExecutingActivity.this, TerminalConfigWifiDeviceListActicity.class);
                intent_pre.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent_pre);
            } else
                //源自加设备或加萤石云的，直接关闭当前任务中的所有页面
                ActivityCompat.finishAffinity(this);
        });
        //retry
        btnRetryConnected.setOnClickListener(v -> {
            // Retry reuses the same presenter and input; showExecutingUi also clears the errors
            // collected so far.
            showExecutingUi();
            startConfig();
        });
        //change mode
        btnChangeConnectMode.setOnClickListener(v -> {
            // CLEAR_TOP together with SINGLE_TOP reuses a mode chooser already in this task and
            // removes the screens above it, instead of stacking a new copy.
            Intent intent2 = new Intent(ConfigWifiExecutingActivity.this, ManualChooseConfigWifiWayActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent2);
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping also detaches the callback, so presenter events that arrive while the screen is
        // hidden do not change it.
        stopConfig();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //retry
        showExecutingUi();
        // Pairs with onStop: each time the user comes back to this screen, a fresh attempt starts
        // with the same input.
        startConfig();
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitPage so the presenter is stopped before the screen finishes.
        exitPage();
    }

    private void exitPage() {
        stopConfig();
        finish();
    }

    @Override
    public void onConnectedToWifi() {
        // Only logged; joining the Wi-Fi alone does not count as success.
        Log.e(TAG, "萤石云配网onConnectedToWifi");
    }

    @Override
    public void onConnectedToPlatform() {
        Log.e(TAG, "萤石云配网onConnectedToPlatform");
        // Success is shown only when the device reports that it reached the platform.
        showConfigSuccessUi();
    }

    @Override
    public void onConfigInfo(int info) {
        Log.e(TAG, "萤石云配网");
    }

    @Override
    public void onConfigError(int errorCode, String errorMsg) {
        String errorInfo = "***萤石云配网失败error code is: " + errorCode + ", error msg is: " + errorMsg + "\n";
        Log.e(TAG, errorInfo);

        // Codes not listed in EZConfigWifiErrorEnum are logged but never added to the text shown
        // on failure.
        EZConfigWifiErrorEnum[] values = EZConfigWifiErrorEnum.values();
        for (EZConfigWifiErrorEnum item : values) {
            if (errorCode == item.code) {
                if (mAllErrorInfo == null) {
                    mAllErrorInfo = "" + errorInfo;
                } else {
                    mAllErrorInfo = mAllErrorInfo + errorInfo;
                }
                break;
            }
        }

        // Any other error leaves the attempt running, so it can still succeed or end later through
        // onTimeout.
        if (errorCode == EZConfigWifiErrorEnum.USER_REFUSED_CONNECTION_REQUEST.code) {
            failedToConfig();
        }
    }

    @Override
    public void onTimeout() {
        Log.e("---", "----配网超时");
        // A timeout from any presenter ends the attempt through the same path as a refused
        // connection.
        failedToConfig();
    }

    private void failedToConfig() {
        // Stopped first, so no further callbacks change the screen while the failure is handled.
        stopConfig();
        String type = mPresenter.getType();
        // The route depends on the presenter's type string: "CONFIG_WIFI_SDK_AP" or "FULL_SDK_AP"
        // opens the manual hotspot screen, and any other type shows the failure view with the
        // collected errors.
        switch (type) {
            //ap/ap full sdk should jump to prompt user to manually connect to device hotspot.
            case "CONFIG_WIFI_SDK_AP":
            case "FULL_SDK_AP": {
                Intent intent3 = new Intent(ConfigWifiExecutingActivity.this, ManualConnectDeviceHotspotActivity.class);
                ManualConnectDeviceHotspotActivity.Input mInput = new ManualConnectDeviceHotspotActivity.Input();
                // The hotspot screen gets the plain serial as its SSID and the plain verify code
                // as its password, without the prefix that startConfig adds.
                mInput.wifiSSID = input.serialNumber;
                mInput.wifiPwd = input.verifyCode;
                intent3.putExtra(CustomConst.INPUT_DATA_KEY, mInput);
                startActivity(intent3);
            }
            break;
            default:
                showConfigFailUi();
                break;
        }
    }

    private void startConfig() {
        if (mPresenter != null) {
            // Attached again on every start because stopConfig clears it.
            mPresenter.setCallback(this);

            // The hotspot name is the prefix plus the serial. For example, serial "ABC123" with a
            // full serial not starting "CS-CTQ" gives "OBLATIX_ABC123".
            String hotspotSsidForDevice = ConfigWifiParam.getInstance().getYsyWifiPrefix()+input.serialNumber;
            // The password follows the same rule using the verify code; getYsyWifiPrefix reads
            // ConfigWifiParam.ysyFullSerial, so that value must be set before any attempt starts.
            String hotspotPwdForDevice = ConfigWifiParam.getInstance().getYsyWifiPrefix()+input.verifyCode;

            // The presenter gets every setting as an extra of this intent, which has no target,
            // under these fixed keys.
            Intent intent = new Intent();
            intent.putExtra("wifi_ssid", input.wifiSSID);
            intent.putExtra("wifi_password", input.wifiPwd);
            intent.putExtra("SerialNo", input.serialNumber);
            intent.putExtra("very_code", input.verifyCode);
            intent.putExtra("USE_MANUAL_AP_CONFIG", false);
            intent.putExtra("device_hotspot_ssid", hotspotSsidForDevice);
            intent.putExtra("device_hotspot_password", hotspotPwdForDevice);

            // getExtras is not null here because extras were just added above.
            Bundle bundle = intent.getExtras();
            for (String key : bundle.keySet()) {
                // Credentials are masked in the log
                boolean secret = key.equals("wifi_password") || key.equals("very_code") || key.equals("device_hotspot_password");
                Log.e("----", key + "->" + (secret ? "***" : bundle.get(key)));
            }

            // The presenter is handed the application context rather than this activity.
            mPresenter.startConfigWifi(getApplication(), intent);
        }
    }

    private void stopConfig() {
        if (mPresenter != null) {
            // The callback is cleared before stopping, so events raised while the presenter stops
            // are not delivered here.
            mPresenter.setCallback(null);
            mPresenter.stopConfigWifi();
        }
    }

    private void showExecutingUi() {
        // runOnUiThread lets these helpers be called from any thread; on the main thread the work
        // runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setConfigWifiState(ConfigWifiState.ConfigWifiExecuting);
                mAllErrorInfo = null;
            }
        });
    }

    private void showConfigSuccessUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setConfigWifiState(ConfigWifiState.ConfigWifiSuccessfully);
                mAllErrorInfo = null;
            }
        });
    }

    private void showConfigFailUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text is set before mAllErrorInfo is cleared; if no known error was collected
                // it is null and the view shows empty text.
                mConfigErrorInfoTv.setText(mAllErrorInfo);

                setConfigWifiState(ConfigWifiState.ConfigWifiFailed);
                mAllErrorInfo = null;
            }
        });
    }

    private void addDevice(){
    }
}

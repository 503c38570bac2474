/*
 * Lets the user pick how a camera joins Wi‑Fi: AP, sound wave or smart config. On start it asks
 * the server for account credentials and initializes EZOpenSDK with them. It then probes the
 * device by serial number on a background thread, shows the buttons for the modes the device
 * supports and preselects one. The chosen mode is kept in currentMode. Next writes it to the
 * ConfigWifiParam singleton and passes input on to ConfigWifiExecutingActivity. The probe also
 * stores the device's full serial in that singleton, and the loading indicator stays up from the
 * token request until the probe ends or an error occurs.
 */
package com.galsalor.zhihuianfang.ui.configwifi.ysy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.YsyAccount;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManualChooseConfigWifiWayActivity extends BaseActivity {

    /**
     * 发起配网的参数
     */
    private ConfigWifiExecutingActivity.Input input;
    /**
     * Starts as Wave_Mode, so tapping the sound-wave button before the probe result arrives
     * returns early without recoloring or setting the tip; the probe may later overwrite this
     * default.
     */
    private ConfigWifiParam.ConfigWifiMode currentMode = ConfigWifiParam.ConfigWifiMode.Wave_Mode;
    private ImageView ivBack;
    private QMUIRoundButton btnApConnect;
    private QMUIRoundButton btnWaveConnect;
    private QMUIRoundButton btnSmartConnect;
    private QMUIRoundButton btnNext;
    private TextView tvTip;
    
    
    /**
     * Written on the background probe thread and then read inside the runnable posted to the UI
     * thread; null, or a result without device info, is treated as a failed probe.
     */
    private EZProbeDeviceInfoResult mEZProbeDeviceInfo = null;
    /**
     * Holds the literal "OBLATIX_" until a successful probe rebuilds it from R.string.ap_tip with
     * the device prefix. Choosing AP before that shows the literal.
     */
    private String ap_tip = "OBLATIX_";
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_manual_choose_config_wifi_way;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.iv_back);
        btnApConnect = findView(R.id.btn_to_ap);
        btnWaveConnect = findView(R.id.btn_to_sound_wave);
        btnSmartConnect = findView(R.id.btn_to_smart_config);
        btnNext = findView(R.id.btn_next);
        tvTip = findView(R.id.tv_tip);
    }

    @Override
    protected void processLogic() {
        // Starts the chain token request, then SDK init, then device probe; mode preselection and
        // button visibility come from the end of this chain.
        getYsyTokenAndConfiWifi();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v-> finish());
        
        // Each mode button follows the same pattern: ignore a tap on the mode already selected,
        // store the new mode, color the tapped button #FF8915 and the other two black, and show
        // that mode's tip.
        btnApConnect.setOnClickListener(v->{
            if(currentMode == ConfigWifiParam.ConfigWifiMode.AP_Mode){
                return;
            }
            currentMode = ConfigWifiParam.ConfigWifiMode.AP_Mode;
            btnApConnect.setTextColor(Color.parseColor("#FF8915"));
            btnWaveConnect.setTextColor(Color.parseColor("#000000"));
            btnSmartConnect.setTextColor(Color.parseColor("#000000"));
            // Uses the field rather than a resource id because the AP tip is rebuilt with the
            // device prefix after a successful probe.
            tvTip.setText(ap_tip);
        });
        
        btnWaveConnect.setOnClickListener(v->{
            if(currentMode == ConfigWifiParam.ConfigWifiMode.Wave_Mode){
                return;
            }
            currentMode = ConfigWifiParam.ConfigWifiMode.Wave_Mode;
            btnApConnect.setTextColor(Color.parseColor("#000000"));
            btnWaveConnect.setTextColor(Color.parseColor("#FF8915"));
            btnSmartConnect.setTextColor(Color.parseColor("#000000"));
            tvTip.setText(R.string.wave_tip);
        });
        
        btnSmartConnect.setOnClickListener(v->{
            if(currentMode == ConfigWifiParam.ConfigWifiMode.Smart_Mode){
                return;
            }
            currentMode = ConfigWifiParam.ConfigWifiMode.Smart_Mode;
            btnApConnect.setTextColor(Color.parseColor("#000000"));
            btnWaveConnect.setTextColor(Color.parseColor("#000000"));
            btnSmartConnect.setTextColor(Color.parseColor("#FF8915"));
            tvTip.setText(R.string.smart_tip);
        });
        
        btnNext.setOnClickListener(v-> {
            // The mode travels through the shared ConfigWifiParam singleton, while input goes as a
            // Serializable extra; both are set before the next activity is started.
            ConfigWifiParam.getInstance().configWifiMode = currentMode;
            Intent intent = new Intent(this, ConfigWifiExecutingActivity.class);
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });
    }
    private void getYsyTokenAndConfiWifi(){
        // The loader is not dismissed on success here; searchCameraInfo dismisses it after the
        // probe, and the error and failure paths below dismiss it directly.
        showLoading("", true);
        // The token request is sent with an empty parameter map.
        HashMap<String, Object> hashMap = new HashMap<>();
        PNDLogger.logCustomMessage("getYsyTokenAndConfiWifi");
        NetworkClient.getXdafInstance().create(XdafDeviceService.class).getYsyToken(hashMap).enqueue(new Callback<NetResponse<YsyAccount>>() {
            @Override
            public void onResponse(Call<NetResponse<YsyAccount>> call, Response<NetResponse<YsyAccount>> response) {
                PNDLogger.logCustomMessage("getYsyTokenAndConfiWifi onResponse:"+response.toString());
                NetResponse<YsyAccount> body = response.body();
                // Proceeds only for a non-null body with code 200; the SDK is initialized with the
                // returned app key before the access token is set, and both happen before the
                // probe.
                if(body != null && body.getCode() == 200){
                    EZOpenSDK.initLib(App.getInstance(), body.getData().getAppKey());
                    EZOpenSDK.getInstance().setAccessToken(body.getData().getAccessToken());
                    searchCameraInfo();
                }else{
                    dismissLoading();
                    // Shows the server's message, or the HTTP status message when there is no
                    // body.
                    showToast(body != null ? body.getMsg() : response.message());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<YsyAccount>> call, Throwable t) {
                PNDLogger.logCustomMessage("getYsyTokenAndConfiWifi onFailure:"+t.getMessage());
                // A transport failure dismisses the loader without a toast, leaving the buttons in
                // their layout state.
                dismissLoading();
                t.printStackTrace();
            }
        });
    }
    void searchCameraInfo() {
        // probeDeviceInfo runs on a plain background thread, and every view change is posted back
        // with runOnUiThread.
        new Thread(){
            @Override
            public void run() {
                // Probes using the serial number from the Input extra, with null as the second
                // argument.
                mEZProbeDeviceInfo = App.getEzOpenSDK().probeDeviceInfo(input.serialNumber, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (mEZProbeDeviceInfo != null && mEZProbeDeviceInfo.getEZProbeDeviceInfo() != null) {
                            // Stores the full serial reported by the probe in the shared
                            // singleton.
                            ConfigWifiParam.getInstance().ysyFullSerial = mEZProbeDeviceInfo.getEZProbeDeviceInfo().getFullSerial();
                            // Rebuilt before the mode branches so the AP branch below, and later
                            // AP taps, show the prefixed text instead of the literal placeholder.
                            ap_tip = getResources().getString(R.string.ap_tip).replace("OBLATIX_", ConfigWifiParam.getInstance().getYsyWifiPrefix());
                            // Preselection order is sound wave (value 1), then smart config
                            // (supportWifi 3), then AP (supportAP 1 or 2). For example, a device
                            // reporting sound wave 0, wifi 3 and AP 1 starts on Smart_Mode. If
                            // none match, currentMode keeps its previous value.
                            if (mEZProbeDeviceInfo.getEZProbeDeviceInfo().getSupportSoundWave() == 1) {
                                currentMode = ConfigWifiParam.ConfigWifiMode.Wave_Mode;
                                btnApConnect.setTextColor(Color.parseColor("#000000"));
                                btnWaveConnect.setTextColor(Color.parseColor("#FF8915"));
                                btnSmartConnect.setTextColor(Color.parseColor("#000000"));
                                tvTip.setText(R.string.wave_tip);
                            } else if (mEZProbeDeviceInfo.getEZProbeDeviceInfo().getSupportWifi() == 3) {
                                currentMode = ConfigWifiParam.ConfigWifiMode.Smart_Mode;
                                btnApConnect.setTextColor(Color.parseColor("#000000"));
                                btnWaveConnect.setTextColor(Color.parseColor("#000000"));
                                btnSmartConnect.setTextColor(Color.parseColor("#FF8915"));
                                tvTip.setText(R.string.smart_tip);
                            } else if (mEZProbeDeviceInfo.getEZProbeDeviceInfo().getSupportAP() == 2||mEZProbeDeviceInfo.getEZProbeDeviceInfo().getSupportAP() == 1) {
                                currentMode = ConfigWifiParam.ConfigWifiMode.AP_Mode;
                                btnApConnect.setTextColor(Color.parseColor("#FF8915"));
                                btnWaveConnect.setTextColor(Color.parseColor("#000000"));
                                btnSmartConnect.setTextColor(Color.parseColor("#000000"));
                                tvTip.setText(ap_tip);
                            }
                            // Visibility is decided apart from preselection, so the button for
                            // each supported mode is shown even when another mode is selected;
                            // buttons for modes that don't match are left as the layout set them.
                            if (mEZProbeDeviceInfo.getEZProbeDeviceInfo().getSupportSoundWave() == 1) {
                                btnWaveConnect.setVisibility(View.VISIBLE);
                            }

                            if (mEZProbeDeviceInfo.getEZProbeDeviceInfo().getSupportWifi() == 3) {
                                btnSmartConnect.setVisibility(View.VISIBLE);
                            }
                            if (mEZProbeDeviceInfo.getEZProbeDeviceInfo().getSupportAP() == 2||mEZProbeDeviceInfo.getEZProbeDeviceInfo().getSupportAP() == 1) {
                                btnApConnect.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // A null probe or device info hides every button, Next included, so configuration
                            // cannot continue from this screen.
                            PNDLogger.logCustomMessage("searchCameraInfo onFailure");
                            btnWaveConnect.setVisibility(View.GONE);
                            btnSmartConnect.setVisibility(View.GONE);
                            btnApConnect.setVisibility(View.GONE);
                            btnNext.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }
    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // input stays null if the intent has no such extra.
            input = (ConfigWifiExecutingActivity.Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

/*
 * Loads a device's alarm ring duration and heartbeat interval from the device-setting service,
 * shows them in two text fields, and lets the user edit and save them. The device ID arrives as a
 * serialized Input extra. loadData fetches the current values into alertSoundModel, and updateUI
 * copies them into the fields. The save button runs requestAlermSound, which checks both fields
 * before sending them. Both requests observe on the main thread, so their callbacks can touch
 * views and the loading dialog directly.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.NBDeviceInfoModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;

/**
 * 参数设置 - 报警铃声 - 风格二
 */
public class RemoteControlAlertSoundStyle2Activity extends BaseActivity {

    private EditText et_alarm_sound_duration;

    private EditText et_heart;

    private Button btnSave;

    /**
     * Holds the device ID; stays null when the intent has no extra under
     * CustomConst.INPUT_DATA_KEY.
     */
    private Input input;

    /**
     * Last values fetched from the server; set only on a 200 response, just before updateUI reads
     * it.
     */
    private NBDeviceInfoModel alertSoundModel;

    public static class Input implements Serializable {
        public int deviceID;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_control_alert_style2_sound;
    }

    @Override
    protected void initUIComponent() {
        // 获取报警铃声时长
        et_alarm_sound_duration = findViewById(R.id.et_duration);


        et_heart = findViewById(R.id.et_heart);

        btnSave = findViewById(R.id.btn_save);
    }

    @Override
    protected void processLogic() {
        loadData();
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());
        btnSave.setOnClickListener(v -> {
            requestAlermSound();
        });
    }

    @Override
    protected void getExtraParams() {

        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    private void loadData(){

        // Without a device ID there is nothing to query, so the fields are left unfilled and no
        // loading dialog appears.
        if (input == null) {
            return;
        }

        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .getHeartBeatDuration(accessToken, input.deviceID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<NBDeviceInfoModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<NBDeviceInfoModel> response) {
                        dismissLoading();
                        // Only code 200 counts as success; any other code shows the server's
                        // message and leaves the fields as they were.
                        if (response.getCode() == 200) {
                            alertSoundModel = response.getData();
                            updateUI();
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }


    //设置设备的报警铃声
    void requestAlermSound(){
        String text = et_alarm_sound_duration.getText().toString();
        String text1 = et_heart.getText().toString();
        // After trimming, the regex admits only 1 to 9 digits, so Integer.valueOf cannot overflow
        // (at most 999999999), while signs, decimals and empty input become null; e.g. " 12 "
        // gives 12, and "-5" or "" give null.
        Integer time = text.trim().matches("\\d{1,9}") ? Integer.valueOf(text.trim()) : null;
        Integer valueHeart = text1.trim().matches("\\d{1,9}") ? Integer.valueOf(text1.trim()) : null;
        // Ring time must be 0 to 30; e.g. 45 passes the regex but is rejected here, and no request
        // is sent.
        if (time == null || time < 0 || time > 30) {
            showToast("请输入合法的报警响铃时间");
            return;
        }
        // Heartbeat must be 0 to 10080; the ring time is checked first, so at most one error toast
        // appears per tap.
        if (valueHeart == null || valueHeart < 0 || valueHeart > 10080) {
            showToast("请输入合法的设备心跳时间");
            return;
        }
        if (input == null) {
            showToast("设备信息缺失");
            return;
        }
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .setHeartBeatDuration(accessToken, input.deviceID, time,valueHeart)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
                        // A 200 response only confirms the save; the fields are not reloaded and
                        // keep what the user typed.
                        if (response.getCode() == 200) {
                            showToast("保存成功");
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Called only after alertSoundModel has been set from a successful load, so it is non-null
     * here.
     */
    void updateUI() {
        et_alarm_sound_duration.setText(String.valueOf(alertSoundModel.getAlarmTime()));
        et_heart.setText(String.valueOf(alertSoundModel.getHeartTime()));
    }
}

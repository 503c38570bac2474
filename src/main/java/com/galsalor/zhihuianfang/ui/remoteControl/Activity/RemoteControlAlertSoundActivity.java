/*
 * Loads a device's alert sound settings from the server, shows them as three numbers that can be
 * edited, and saves them back after checking their ranges. The device comes from an Input passed
 * in the intent. loadData fills the fields through updateUI, and the Save button runs
 * requestSetAlermSound. Both requests deliver their callbacks on the main thread, so showing and
 * hiding the loading and the toasts happen there.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AlertSoundModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;

public class RemoteControlAlertSoundActivity extends BaseActivity{

    /**
     * Passed unchanged as the last argument of both the load and save requests.
     */
    static  int AndroidSource = 4;

    private EditText et_alarm_sound_duration;
    private EditText et_alarm_sound;
    private EditText et_disalarm_sound;
    private Button btnSave;

    /**
     * Read from the intent by getExtraParams; it supplies the deviceID for both requests.
     */
    private Input input;
    private AlertSoundModel alertSoundModel;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_control_alert_sound;
    }

    @Override
    protected void initUIComponent() {
        et_alarm_sound_duration = findViewById(R.id.et_duration);
        et_alarm_sound = findViewById(R.id.et_alarming_sound);
        et_disalarm_sound = findViewById(R.id.et_disalarming_sound);
        btnSave = findViewById(R.id.btn_save);
    }

    @Override
    protected void processLogic() {
        loadData();
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });

        btnSave.setOnClickListener(v ->{
            requestSetAlermSound();
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must be this class's own Input, or the cast fails.
            this.input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    private void loadData(){
        // Without an Input no request is sent and the fields stay as the layout defines them.
        if(input == null){
            return;
        }

        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().
                rxCreate(XdafDeviceSettingService.class).
                getAlertSound(token,input.deviceID,AndroidSource).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<NetResponse<AlertSoundModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The loading indicator is shown when the request is subscribed and
                        // dismissed in both the success and the error callback.
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<AlertSoundModel> response) {
                        dismissLoading();

                        // Only code 200 stores the model and fills the fields; any other code
                        // shows the server's message.
                        if(response.getCode() == 200){
                            alertSoundModel = response.getData();
                            updateUI();
                        }else{
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });

    }

    /**
     * Checks the three fields in order and stops at the first bad one with that field's toast. For
     * example, a duration of "300" fails the 0–255 check before the sound fields are looked at.
     */
    void requestSetAlermSound(){
        String durationStr = et_alarm_sound_duration.getText().toString();
        String alartSoundStr = et_alarm_sound.getText().toString();
        String disAlartSoundStr = et_disalarm_sound.getText().toString();

        Integer duration = parseIntOrNull(durationStr);
        Integer alartsound = parseIntOrNull(alartSoundStr);
        Integer disalartsound = parseIntOrNull(disAlartSoundStr);

        if(duration == null || duration < 0 || duration > 255){
            showToast("请输入合法的报警响铃时间");
            return;
        }

        // Both sound fields take 0 to 9, so "10" or "-1" is rejected.
        if(alartsound == null || alartsound < 0 || alartsound > 9){
            showToast("请输入合法的布防警号提示音");
            return;
        }

        if(disalartsound == null || disalartsound < 0 || disalartsound > 9){
            showToast("请输入合法的撤防警号提示音");
            return;
        }

        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().
                rxCreate(XdafDeviceSettingService.class).
                setAlertSound(token,input.deviceID, duration,alartsound,disalartsound,AndroidSource).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> response) {
                        dismissLoading();

                        // Code 200 means saved; the fields keep what the user typed.
                        if(response.getCode() == 200){
                            showToast("保存成功");
                        }else{
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();

                        showToast(e.getMessage());
                    }
                });

    }

    // 输入不是整数时返回 null
    private static Integer parseIntOrNull(String text){
        // Surrounding spaces are trimmed first, so " 7 " gives 7. An empty string, "1.5" or a
        // number outside the int range throws and gives null.
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Runs only after a 200 response has stored alertSoundModel. It maps the police whistle time
     * to the duration field, the cloth whistle time to the arm field and the withdrawal whistle
     * time to the disarm field.
     */
    void updateUI(){
        et_alarm_sound_duration.setText(String.valueOf(alertSoundModel.getPoliceWhistleTime()));
        et_alarm_sound.setText(String.valueOf(alertSoundModel.getClothWhistleTime()));
        et_disalarm_sound.setText(String.valueOf(alertSoundModel.getWithdrawalWhistleTime()));
    }

    /**
     * Intent payload stored under CustomConst.INPUT_DATA_KEY; deviceID names the device whose
     * settings are read and written.
     */
    public static class Input implements Serializable{
        public int deviceID;
    }
}

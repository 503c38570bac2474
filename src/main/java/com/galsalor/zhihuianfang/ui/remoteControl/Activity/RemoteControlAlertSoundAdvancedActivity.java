/*
 * Loads a device's alert sound settings and shows them as a siren on/off switch and a stepped
 * volume bar. Each user change is sent to the server right away: a switch toggle goes to
 * requestSetAlartSiren, and a step tap goes to requestSetAlertTelVolumen with a level derived from
 * the tapped percent. When the code changes the switch itself it uses
 * setCheckedImmediatelyNoEvent, so loading the state or undoing a failed toggle never calls the
 * listener and sends another request. All callbacks are delivered on the main thread.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Activity;

import android.content.Intent;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AlertSoundModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.View.StepProgressBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;

public class RemoteControlAlertSoundAdvancedActivity extends BaseActivity{

    private AlertSoundModel alertSoundModel;
    private Input input;
    private TitleBar mTitleBar;

    private SwitchButton swSound;
    private StepProgressBar stepProgressBar;

    /**
     * Passed unchanged as the last argument of every request on this screen.
     */
    static  int AndroidSource = 4;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_control_alert_sound_advanced;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findView(R.id.title_bar);
        swSound = findViewById(R.id.sw_sound_status);
        stepProgressBar = findViewById(R.id.stepBar);
    }

    @Override
    protected void processLogic() {
        loadData();
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        swSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Fires only on user toggles, because every change the code makes uses the
                // no-event setter. isChecked is sent as 1 for on and 0 for off.
                requestSetAlartSiren(isChecked);
            }
        });

        stepProgressBar.setOnStepClickListener((i,percent) -> {
            PNDLogger.logCustomMessage(" i: " + i + " percent: " + percent);
            PNDLogger.logCustomMessage(" volumen: " + percent);
            // Integer division turns the tapped percent into the level sent to the server: 60
            // gives 3, 100 gives 5 and 19 gives 0. The step index i is only logged.
            requestSetAlertTelVolumen(percent/20);
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            this.input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    void updateUI(){
        PNDLogger.logCustomMessage(" updateUI: " + alertSoundModel.getNumber());
        // The logged progress is the stored number times 20, which mirrors the percent/20 division
        // used when a step is tapped.
        PNDLogger.logCustomMessage(" progress: " + (alertSoundModel.getNumber() * 20));

        // A status of 0 shows off; any other value shows on.
        if(alertSoundModel.getStatus() == 0){//0-关闭 1-打开

            swSound.setCheckedImmediatelyNoEvent(false);
        }else{
            swSound.setCheckedImmediatelyNoEvent(true);
        }

        // Steps count from zero while the stored number starts at 1, so number 3 selects step 2.
        stepProgressBar.setCurrentStep(alertSoundModel.getNumber() - 1);
    }

    void requestSetAlartSiren(boolean isChecked){
        if(input == null){
            return;
        }
        PNDLogger.logCustomMessage(" requestSetAlartSiren: " + (isChecked ? 1 : 0));
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().
                rxCreate(XdafDeviceSettingService.class).
                setAlertSiren(token,(isChecked ? 1 : 0),input.deviceID,AndroidSource).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> response) {
                        dismissLoading();
                        PNDLogger.logCustomMessage(" requestSetAlartSiren: " + response.getCode() + " msg: " + response.getMsg());

                        // The user's tap has already flipped the switch, so a non-200 code flips
                        // it back without an event and shows the server message.
                        if(response.getCode() != 200){
                            swSound.setCheckedImmediatelyNoEvent(!swSound.isChecked());
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();

                        // A network or parse error also restores the previous switch position.
                        swSound.setCheckedImmediatelyNoEvent(!swSound.isChecked());
                        showToast(e.getMessage());
                    }
                });

    }

    private void loadData(){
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
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<AlertSoundModel> response) {
                        dismissLoading();
                        PNDLogger.logCustomMessage(" loadData: " + response.getCode() + " msg: " + response.getMsg());

                        // Only code 200 stores the model and runs updateUI; any other code leaves
                        // the controls as they were and shows the message.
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

    /***
     * 设置警告响铃音量
     * @param volume  音量等级
     */
    void requestSetAlertTelVolumen(int volume){
        // A failed volume request shows a message but does not move the step bar back.
        if(input == null){
            return;
        }
        String token = App.getInstance().getAccessToken();
        PNDLogger.logCustomMessage(" requestSetAlertTelVolumen: " + volume);
        NetworkClient.getInstance().
                rxCreate(XdafDeviceSettingService.class).
                setAlertTelVolume(token,volume,input.deviceID,AndroidSource).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> response) {
                        dismissLoading();
                        PNDLogger.logCustomMessage(" requestSetAlertTelVolumen: " + response.getCode() + " msg: " + response.getMsg());

                        if(response.getCode() != 200){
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
     * Intent payload stored under CustomConst.INPUT_DATA_KEY; deviceID names the device for the
     * load and for both setters.
     */
    public static class Input implements Serializable {
        public int deviceID;
    }
}

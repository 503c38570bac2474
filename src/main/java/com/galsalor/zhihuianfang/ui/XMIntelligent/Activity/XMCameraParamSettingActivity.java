/*
 * Shows and edits the settings of one camera by combining a backend HTTP API, a device SDK
 * presenter and one request helper per setting. The launch Input comes from the intent, and
 * processLogic builds the presenter and starts loading. Loading is one chain: an HTTP fetch of
 * stored parameters fills the switches and the wide-dynamic slider, then hands off to a device
 * config query for "fVideo.Volume". That query's reply arrives later in onReceiveDataResult and is
 * passed back into the chain through the stored emitter, which then fills the volume slider. The
 * five sound switches each write their own value at once, while the backlight switch, the
 * wide-dynamic switch and the title bar save button send a combined HTTP update followed by a
 * volume update.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.lib.sdk.bean.DevVolumeBean;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigPresenter;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.XMCameraParamModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Request.PNDZCameraRequest;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * XM摄像机的配置参数
 */
public class XMCameraParamSettingActivity extends BaseActivity implements DevSimpleConfigContract.IDevSimpleConfigView{

    /**
     * Last volume config read from the device, set in the load chain's onSuccess.
     * requestSaveComposeData reuses it as a template, so only its two volume fields change before
     * it is serialized back.
     */
    DevVolumeBean devVolume;

    /**
     * Holds the parameters from the HTTP fetch. It is written on the thread that delivers the
     * response and read inside the runnable posted to the UI thread.
     */
    private static class Model {
        XMCameraParamModel cameraParamModel;
    }

    /**
     * Launch arguments, passed as a Serializable extra under CustomConst.INPUT_DATA_KEY. deviceID
     * goes to the presenter, deviceID_int goes to the per-switch sound requests, serialNumber goes
     * to the HTTP and setXMSong calls, and channelID picks the channel for the volume config.
     */
    public static class Input implements Serializable {
        public String deviceID;
        public int deviceID_int;
        /**
         * A value of -1 shows the volume row and makes volume reads and writes use channel 0. Any
         * other value is used as the channel number as it stands, and the volume row is hidden.
         */
        public int channelID;
        public String serialNumber;
    }

    private Input input;
    private Model model = new Model();

    private TitleBar titleBar;
    private SwitchButton sw_bf_sound;
    private SwitchButton sw_cf_sound;
    private SwitchButton sw_ls_sound;
    private SwitchButton sw_bgLight;
    private SwitchButton sw_width_dynamic;

    private SeekBar sb_voice;
    private TextView tv_width_dynamic_value;
    private SeekBar sb_width_dynamic;

    private TextView tv_voice;
    private RelativeLayout rl_volume;

    /**
     * Baselines for the two sliders: the last values loaded or saved successfully. The slider
     * listeners compare the current progress with them to decide whether the save button shows.
     * For example, with a baseline of 50, moving to 60 shows the button and moving back to 50
     * hides it again, provided the other slider also matches its baseline.
     */
    private int volume_value = 0;
    private int width_dynamic_value = 0;

    private RelativeLayout bf_sound_relativelayout;
    private RelativeLayout off_line_warming_sound;
    private RelativeLayout bg_light_relativelayout;
    private RelativeLayout width_dynamic_relativelayout;
    private RelativeLayout cf_sound_relativelayout;
    private RelativeLayout ls_sound_relativelayout;

    private RelativeLayout reboot_alarm_sound_relativelayout;
    private SwitchButton reboot_alarm_sound_switch;
    private SwitchButton offline_alarm_sound_switch;

    @Override
    public void onSendDataResult(int i, String s) {
        // The result code i is only logged. Every callback is handled as a finished save.
        PNDLogger.logCustomMessage("onSendDataResult   " + s+ "        result=" +i);
        // The saved flag lets only the first callback through, so a repeated callback neither
        // shows a second toast nor schedules finish a second time.
        if(saved){
            return;
        }
        saved = true;
        dismissLoading();
        showToast("保存成功");
        // finish is posted to the current thread's looper to run 10 ms later instead of being
        // called directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },10);
    }

    @Override
    public void onDevSimpleResult(String result) {
    }

    @Override
    public void onReceiveDataResult(String s, String s1, int errorCode) {
        // Every reply dismisses the loading indicator that the fetch chain showed on subscription.
        // This is the usual place it ends, because the chain's onSuccess does not dismiss it.
        dismissLoading();
        PNDLogger.logCustomMessage("onReceiveDataResult   " + s1+ "        errorCode=" +errorCode+ "        state=" +s);

        // Only payloads containing "RightVolume" are treated as volume config, and any other reply
        // leaves the pending volume Single without a value. Three shapes are accepted: a JSON
        // array whose first element is the bean, an object that is the bean itself (AudioMode at
        // top level), or an object that wraps the bean under a key containing "fVideo.Volume".
        if(s1.contains("RightVolume")){
            if (s1.startsWith("["))
            {
                List<DevVolumeBean> dvbs = JSON.parseArray(s1,DevVolumeBean.class);
                // An empty or unparsable array emits nothing.
                if( dvbs!=null &&  dvbs.size()>0){
                    DevVolumeBean dvb = dvbs.get(0);
                    devVolumeEmitter.onSuccess(dvb);
                }
            }
            else{
                Gson gson = new Gson();
                // Gson parses the payload into a generic map so its top-level keys can be
                // inspected. The anonymous TypeToken subclass carries the Map<String, Object>
                // generic type.
                Map<String, Object> retMap = gson.fromJson(s1, new TypeToken<Map<String, Object>>() {}.getType());

                if(retMap.get("AudioMode")!=null){
                    DevVolumeBean dvb = JSON.parseObject(s1,new TypeToken<DevVolumeBean>(){}.getType());
                    devVolumeEmitter.onSuccess(dvb);
                }
                else{
                    Set<Map.Entry<String, Object>> entrySet = retMap.entrySet();
                    // For the wrapped shape, each nested map under a matching key is serialized
                    // again with Gson and parsed into the bean. An RxJava emitter ignores
                    // onSuccess after its first value, so only the first match takes effect.
                    for (Map.Entry<String, Object> entry : entrySet) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();

                        if (key.contains("fVideo.Volume") && (value instanceof Map<?, ?>)) {
                            DevVolumeBean dvb = JSON.parseObject(gson.toJson(value), new TypeToken<DevVolumeBean>(){}.getType());
                            devVolumeEmitter.onSuccess(dvb);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_camera_param_setting;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findViewById(R.id.title_bar);
        // The save button starts hidden and appears only when a slider moves away from its
        // baseline.
        titleBar.getRightView().setVisibility(View.GONE);

        sw_bf_sound = findViewById(R.id.sw_bf_sound);
        sw_cf_sound = findViewById(R.id.sw_cf_sound);
        sw_ls_sound = findViewById(R.id.sw_ls_sound);
        sw_bgLight = findViewById(R.id.sw_bgLight);
        sw_width_dynamic = findViewById(R.id.sw_width_dynamic);
        sb_voice = (SeekBar) findView(R.id.sb_voice);
        tv_width_dynamic_value = findViewById(R.id.tv_width_dynamic_value);
        sb_width_dynamic = findViewById(R.id.sb_width_dynamic);
        tv_voice = (TextView) findView(R.id.tv_voice);
        rl_volume = (RelativeLayout) findView(R.id.rl_volume);

        reboot_alarm_sound_switch = findViewById(R.id.reboot_alarm_sound_switch);
        offline_alarm_sound_switch = findViewById(R.id.offline_alarm_sound_switch);

        bg_light_relativelayout = findViewById(R.id.bg_light_relativelayout);
        width_dynamic_relativelayout = findViewById(R.id.width_dynamic_relativelayout);
        reboot_alarm_sound_relativelayout = findViewById(R.id.reboot_alarm_sound_relativelayout);
        off_line_warming_sound = findViewById(R.id.off_line_warming_sound);
        bf_sound_relativelayout = findViewById(R.id.bf_sound_relativelayout);

        cf_sound_relativelayout = findViewById(R.id.cf_sound_relativelayout);
        ls_sound_relativelayout = findViewById(R.id.ls_sound_relativelayout);
    }

    @Override
    protected void processLogic() {

        // The presenter gets this Activity as its view, so its results come back through
        // onReceiveDataResult and onSendDataResult. It must exist before requestGetXMCameraParam,
        // because the chained volume query calls it.
        xmManager = new DevSimpleConfigPresenter(this);
        xmManager.setDevId(input.deviceID);

        // The volume row is shown only for channelID -1.
        if(input.channelID == -1){
            rl_volume.setVisibility(View.VISIBLE);
        }
        else{
            rl_volume.setVisibility(View.GONE);
        }

        // Starts the load chain, which fills every control from the server and the device.
        requestGetXMCameraParam();
    }

    @Override
    protected void setListener() {

        sb_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // The save button is visible when either slider differs from its baseline. A
                // programmatic setProgress also runs this check, which is why the load code
                // assigns each baseline before calling setProgress.
                if(progress == volume_value && sb_width_dynamic.getProgress() == width_dynamic_value){
                    titleBar.getRightView().setVisibility(View.GONE);
                }
                else{
                    titleBar.getRightView().setVisibility(View.VISIBLE);
                }

                // The volume label shows the raw progress number without a unit.
                String tempValue = String.valueOf(progress);
                tv_voice.setText(tempValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // Sends backlight, wide-dynamic state and value, and then volume, through
                // requestSetXMCameraParam.
                requestSetXMCameraParam();
            }
        });


        // Each of the five sound switches (bf, cf, ls, reboot alarm, offline alarm) sends its own
        // request at once: 1 for on, 0 for off, keyed by deviceID_int. The switch is not reset on
        // failure. The error toast shows the exception message, or generic text when the exception
        // is null.
        sw_bf_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PNDLogger.logCustomMessage("布防 switch onCheckedChanged   " + isChecked);
                showLoading();
                PNDZCameraRequest.editbufangsong(input.deviceID_int,isChecked?1:0,new PNDZCameraRequest.PNDZCameraRequest_editbufangsong_Callback(){

                    @Override
                    public void onSuccess() {
                        dismissLoadingPost();
                        showToast("设置成功");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissLoadingPost();
                        if(e != null){
                            PNDLogger.logCustomMessage(e.getMessage());
                            showToast(e.getMessage());
                        }
                        else{
                            showToast("请求出错");
                        }
                    }
                });
            }
        });

        sw_cf_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PNDLogger.logCustomMessage("撤防 switch onCheckedChanged   " + isChecked);

                showLoading();

                PNDZCameraRequest.editchefangsong(input.deviceID_int,isChecked?1:0,new PNDZCameraRequest.PNDZCameraRequest_editchefangsong_Callback(){

                    @Override
                    public void onSuccess() {
                        dismissLoadingPost();
                        showToast("设置成功");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissLoadingPost();

                        if(e != null){
                            PNDLogger.logCustomMessage(e.getMessage());
                            showToast(e.getMessage());
                        }
                        else{
                            showToast("请求出错");
                        }
                    }
                });
            }
        });


        sw_ls_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PNDLogger.logCustomMessage("留守布防 switch onCheckedChanged   " + isChecked);
                showLoading();
                PNDZCameraRequest.editdefendsong(input.deviceID_int,isChecked?1:0,new PNDZCameraRequest.PNDZCameraRequest_editdefendsong_Callback(){

                    @Override
                    public void onSuccess() {
                        dismissLoadingPost();
                        showToast("设置成功");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissLoadingPost();
                        if(e != null){
                            PNDLogger.logCustomMessage(e.getMessage());
                            showToast(e.getMessage());
                        }
                        else{
                            showToast("请求出错");
                        }
                    }
                });
            }
        });

        // The backlight switch sends the full combined update, current slider positions included,
        // so a slider change not yet saved is saved along with it.
        sw_bgLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PNDLogger.logCustomMessage("onCheckedChanged   " + isChecked);
                requestSetXMCameraParam();
            }
        });

        reboot_alarm_sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PNDLogger.logCustomMessage("onCheckedChanged   " + isChecked);
                showLoading();

                PNDZCameraRequest.editrestartsong(input.deviceID_int,isChecked ? 1:0,new PNDZCameraRequest.PNDZCameraRequest_editrestartsong_Callback(){

                    @Override
                    public void onSuccess() {
                        dismissLoadingPost();
                        showToast("设置成功");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissLoadingPost();
                        if(e != null){
                            PNDLogger.logCustomMessage(e.getMessage());
                            showToast(e.getMessage());
                        }
                        else{
                            showToast("请求出错");
                        }
                    }
                });
            }
        });

        offline_alarm_sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PNDLogger.logCustomMessage("onCheckedChanged   " + isChecked);
                showLoading();
                PNDZCameraRequest.editofflinesong(input.deviceID_int,isChecked ? 1:0,new PNDZCameraRequest.PNDZCameraRequest_editofflinesong_Callback(){

                    @Override
                    public void onSuccess() {
                        dismissLoadingPost();
                        showToast("设置成功");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissLoadingPost();
                        if(e != null){
                            PNDLogger.logCustomMessage(e.getMessage());
                            showToast(e.getMessage());
                        }
                        else{
                            showToast("请求出错");
                        }
                    }
                });
            }
        });

        // Sends the combined update first, and isChecked already holds the new state at that
        // point. The slider and its label are then shown only while wide dynamic is on.
        sw_width_dynamic.setOnCheckedChangeListener((buttonView, isChecked) -> {
            requestSetXMCameraParam();

            if (isChecked) {
                sb_width_dynamic.setVisibility(View.VISIBLE);
                tv_width_dynamic_value.setVisibility(View.VISIBLE);
            } else {
                sb_width_dynamic.setVisibility(View.GONE);
                tv_width_dynamic_value.setVisibility(View.GONE);
            }
        });

        sb_width_dynamic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PNDLogger.logCustomMessage("onProgressChanged   " +progress);
                if(progress == width_dynamic_value && volume_value == sb_voice.getProgress()){
                    titleBar.getRightView().setVisibility(View.GONE);
                }
                else{
                    titleBar.getRightView().setVisibility(View.VISIBLE);
                }
                // Progress is shown as a percentage; for example, 35 becomes "35%".
                tv_width_dynamic_value.setText(String.format("%d%%", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    protected void getExtraParams() {
        // If the extra is absent, getSerializableExtra returns null, input stays null, and every
        // later use of its fields fails.
        Intent intent = this.getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    private void requestGetXMCameraParam() {
        String token = App.getInstance().getAccessToken();

        PNDLogger.logCustomMessage("requestGetXMCameraParam  serialNumber=" + input.serialNumber);
        // Fetches the stored parameters over HTTP. flatMap then switches to the device volume
        // query whether or not the code is 200, and only the final observer runs on the main
        // thread.
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .getXMCameraParam(token, input.serialNumber)
                .flatMap(new Function<NetResponse<XMCameraParamModel>, SingleSource<DevVolumeBean>>() {
                    @Override
                    public SingleSource<DevVolumeBean> apply(
                            NetResponse<XMCameraParamModel> xmCameraParamModelNetResponse)
                            throws Throwable {
                        PNDLogger.logCustomMessage("requestGetXMCameraParam  response=" + String.valueOf(xmCameraParamModelNetResponse.getData()));
                        PNDLogger.logCustomMessage("requestGetXMCameraParam  =" + xmCameraParamModelNetResponse.getMsg());
                        PNDLogger.logCustomMessage("requestGetXMCameraParam  =" + xmCameraParamModelNetResponse.getCode());
                        PNDLogger.logCustomMessage(Thread.currentThread().toString());
                        // Only code 200 replaces the model. Any other code shows the server
                        // message, and the model keeps its previous value, which starts as null.
                        if (xmCameraParamModelNetResponse.getCode() == 200) {
                            model.cameraParamModel = xmCameraParamModelNetResponse.getData();
                            PNDLogger.logCustomMessage(Thread.currentThread().toString());
                            if (model.cameraParamModel != null) {
                                PNDLogger.logCustomMessage("model.cameraParamModel.IsCmd=" + model.cameraParamModel.IsCmd);
                            }
                            // flatMap runs on the thread that delivers the HTTP response, before
                            // observeOn takes effect, so every view update here is posted with
                            // runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // When the data is null, loading is dismissed and no control
                                    // is touched. The volume query still runs, because the flatMap
                                    // returns it anyway.
                                    if (model.cameraParamModel == null) {
                                        dismissLoading();
                                        PNDLogger.logCustomMessage("model.cameraParamModel==null");
                                        return;
                                    }

                                    // IsCmd equal to 1 shows all six command rows and any other
                                    // value hides them. The volume row and the reboot alarm row
                                    // are not affected.
                                    if (model.cameraParamModel.IsCmd == 1) {
                                        show_cmd_view();
                                    }
                                    else{
                                        hidden_cmd_view();
                                    }

                                    // setCheckedImmediatelyNoEvent changes the state without
                                    // calling the change listeners, so loading values does not
                                    // send write requests back to the server.
                                    if (model.cameraParamModel.getRestartSong() == 1) {
                                        reboot_alarm_sound_switch.setCheckedImmediatelyNoEvent(true);
                                    }
                                    else{
                                        reboot_alarm_sound_switch.setCheckedImmediatelyNoEvent(false);
                                    }

                                    if (model.cameraParamModel.getOfflineSong() == 1) {
                                        offline_alarm_sound_switch.setCheckedImmediatelyNoEvent(true);
                                    }
                                    else{
                                        offline_alarm_sound_switch.setCheckedImmediatelyNoEvent(false);
                                    }

                                    if (model.cameraParamModel.getBuFangSong() == 1) {
                                        sw_bf_sound.setCheckedImmediatelyNoEvent(true);
                                    }
                                    else{
                                        sw_bf_sound.setCheckedImmediatelyNoEvent(false);
                                    }

                                    if (model.cameraParamModel.getCheFangSong() == 1) {
                                        sw_cf_sound.setCheckedImmediatelyNoEvent(true);
                                    }
                                    else{
                                        sw_cf_sound.setCheckedImmediatelyNoEvent(false);
                                    }

                                    if (model.cameraParamModel.getDefendBuFangSong() == 1) {
                                        sw_ls_sound.setCheckedImmediatelyNoEvent(true);
                                    }
                                    else{
                                        sw_ls_sound.setCheckedImmediatelyNoEvent(false);
                                    }


                                    // The baseline is set before setProgress so the progress
                                    // listener finds them equal and keeps the save button hidden.
                                    // For example, with a server value of 70: baseline 70, then
                                    // setProgress(70), then 70 == 70, so the button is GONE,
                                    // provided the volume also matches.
                                    width_dynamic_value = model.cameraParamModel.isWideDynamicValue();
                                    sb_width_dynamic.setProgress(model.cameraParamModel.isWideDynamicValue());
                                    tv_width_dynamic_value.setText(String.format("%d%%", model.cameraParamModel.isWideDynamicValue()));
                                    sw_bgLight.setCheckedImmediatelyNoEvent(model.cameraParamModel.isBacklightCompensation());
                                    sw_width_dynamic.setCheckedImmediatelyNoEvent(model.cameraParamModel.isWideDynamicState());

                                    // Matches the visibility rule of the wide-dynamic switch
                                    // listener, because no listener event fires here.
                                    if (model.cameraParamModel.isWideDynamicState()) {
                                        sb_width_dynamic.setVisibility(View.VISIBLE);
                                        tv_width_dynamic_value.setVisibility(View.VISIBLE);
                                    } else {
                                        sb_width_dynamic.setVisibility(View.GONE);
                                        tv_width_dynamic_value.setVisibility(View.GONE);
                                    }


                                }
                            });
                        } else {
                            showToast(xmCameraParamModelNetResponse.getMsg());
                        }

                        // Returned for every response code, so the volume query always follows the
                        // HTTP fetch.
                        return createGetDevVolumeSingle();

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<DevVolumeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is shown on subscription. It ends in onReceiveDataResult, in
                        // onError, or in the null-model branch.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(DevVolumeBean devVolumeBean) {
                        PNDLogger.logCustomMessage("onSuccess: ");
                        // volume_value is assigned before setProgress for the same baseline reason
                        // as the wide-dynamic slider. Only LeftVolume drives the slider.
                        devVolume = devVolumeBean;
                        volume_value = devVolumeBean.getLeftVolume();
                        sb_voice.setProgress(devVolumeBean.getLeftVolume());
                    }

                    @Override
                    public void onError(Throwable e) {
                        PNDLogger.logCustomMessage("onError: " + e.getMessage());
                        PNDLogger.logCustomMessage(Thread.currentThread().toString());
                        dismissLoading();
                    }
                });
    }

    /**
     * Turns the presenter's callback-style query into a Single. Nothing is sent until flatMap
     * subscribes. On subscription the emitter is stored in a field and the query is issued, and
     * onReceiveDataResult completes it later. Only one emitter is held at a time; a new
     * subscription overwrites it.
     */
    private Single<DevVolumeBean> createGetDevVolumeSingle(){
        return Single.create(new SingleOnSubscribe<DevVolumeBean>() {
            @Override
            public void subscribe(SingleEmitter<DevVolumeBean> emitter) throws Throwable {
                devVolumeEmitter = emitter;
                // channelID -1 maps to channel 0; any other value is used unchanged.
                int channelid = 0;
                if (input.channelID != -1) {
                    channelid = input.channelID;
                }
                Log.e("----","---fVideo.Volume=" + channelid);
                xmManager.getConfig("fVideo.Volume",channelid);
            }
        });
    }

    /**
     * Hides the six command rows together when the device reports IsCmd other than 1.
     */
    private void hidden_cmd_view(){
        width_dynamic_relativelayout.setVisibility(View.GONE);
        bg_light_relativelayout.setVisibility(View.GONE);
        off_line_warming_sound.setVisibility(View.GONE);
        bf_sound_relativelayout.setVisibility(View.GONE);
        cf_sound_relativelayout.setVisibility(View.GONE);
        ls_sound_relativelayout.setVisibility(View.GONE);
    }

    /**
     * Shows the same six rows that hidden_cmd_view hides.
     */
    private void show_cmd_view(){
        width_dynamic_relativelayout.setVisibility(View.VISIBLE);
        bg_light_relativelayout.setVisibility(View.VISIBLE);
        off_line_warming_sound.setVisibility(View.VISIBLE);
        bf_sound_relativelayout.setVisibility(View.VISIBLE);
        cf_sound_relativelayout.setVisibility(View.VISIBLE);
        ls_sound_relativelayout.setVisibility(View.VISIBLE);
    }

    private DevSimpleConfigPresenter xmManager;
    /**
     * Emitter of the pending volume query, stored by createGetDevVolumeSingle and completed by
     * onReceiveDataResult.
     */
    SingleEmitter<DevVolumeBean> devVolumeEmitter;
    /**
     * Set by the first onSendDataResult so that later callbacks are ignored.
     */
    private boolean saved;

    /**
     * Writes the volume through the device SDK only for channelID -1. Both channels are set from
     * the slider; for example, a slider at 40 gives LeftVolume 40 and RightVolume 40. The whole
     * bean is then serialized with fastjson. devVolume must already be loaded, and the outcome
     * arrives in onSendDataResult.
     */
    private void requestSaveComposeData(){

        int channelid = 0;
        if(input.channelID != -1){
            channelid = input.channelID;
        }

        if(input.channelID == -1){
            devVolume.setLeftVolume(sb_voice.getProgress());
            devVolume.setRightVolume(sb_voice.getProgress());
            String cmd = JSON.toJSONString(devVolume);


            xmManager.saveConfig("fVideo.Volume",channelid , cmd);
        }


        showLoading("", true);
    }

    /**
     * Saves in two steps: an HTTP update of backlight, wide-dynamic state and wide-dynamic value,
     * then, only on code 200, the volume through setXMSong. Each failure path dismisses loading
     * and shows a message.
     */
    private void requestSetXMCameraParam(){
        String token = App.getInstance().getAccessToken();

        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .setXMCameraParam(token,input.serialNumber,sw_bgLight.isChecked(),sw_width_dynamic.isChecked(),sb_width_dynamic.getProgress())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        if(response.getCode() == 200){

                            // The baselines are updated and the save button hidden only after both
                            // steps succeed. If either step fails, the button stays visible and
                            // the user can try again.
                            PNDZCameraRequest.setXMSong(input.serialNumber, sb_voice.getProgress(), new PNDZCameraRequest.PNDZCameraRequestSetXMSongCallback() {
                                @Override
                                public void onSuccess() {
                                    dismissLoading();
                                    volume_value = sb_voice.getProgress();
                                    width_dynamic_value = sb_width_dynamic.getProgress();
                                    titleBar.getRightView().setVisibility(View.GONE);
                                    showToast("保存成功");
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    dismissLoading();
                                    showToast(e.getMessage());
                                }
                            });
                        }
                        else{
                            dismissLoading();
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
}

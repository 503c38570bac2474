/*
 * Loads the recording settings for one device channel, shows them as a switch and a duration seek
 * bar, and writes edited values back. processLogic binds the presenter to the device and starts
 * the fetch. The fetch wraps the presenter's getConfig call in a Single and keeps its emitter in a
 * field; the presenter's callback onDevSimpleResult parses the JSON reply and completes that
 * emitter. That hands the bean to the observer on the main thread, which stores it in model and
 * fills the views. Saving through the title bar's right button edits the stored bean, wraps it
 * under the key "Record.[n]" and sends it through saveConfig, and onSendDataResult reports the
 * outcome.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SupportExtRecordBean;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigPresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;

public class XMRecorderSettingActivity extends BaseActivity implements DevSimpleConfigContract.IDevSimpleConfigView{
    /**
     * Holds the loaded record parameters; recordParam stays null until the first fetch succeeds.
     */
    static class Model{
        public RecordParamBean recordParam;
    }

    /**
     * Read from the intent extra under CustomConst.INPUT_DATA_KEY; where the Record and ExtRecord
     * names are built, a channelID of -1 is treated as channel 0.
     */
    public static class Input implements Serializable{
        public String deviceID;
        public int channelID;
    }

    private TitleBar titleBar;
    private SeekBar sb_duration;
    private SwitchButton sw_record;
    private TextView tv_duration;

    private Input input;
    private Model model = new Model();
    
    /**
     * Issues the get and save config calls for the device and answers through the
     * IDevSimpleConfigView callbacks below.
     */
    private DevSimpleConfigPresenter xmManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_recorder_setting;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        sb_duration = findView(R.id.sb_duration);
        sw_record = findView(R.id.sw_record);
        tv_duration = findView(R.id.tv_duration);
    }

    @Override
    protected void processLogic() {
        // The device ID must be set before requestGetConfig, because the fetch's subscribe calls
        // getConfig on this presenter; input comes from getExtraParams.
        xmManager = new DevSimpleConfigPresenter(this);
        xmManager.setDevId(input.deviceID);
        requestGetConfig();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // Nothing can be saved before a fetch has filled recordParam.
                if(model.recordParam == null){
                    return;
                }
                String mask = "";
                // The switch chooses both the mode string and the mask value, and the loop below
                // writes that mask into column 0 of every Mask row.
                if(sw_record.isChecked()){
                    model.recordParam.RecordMode = "ConfigRecord";
                    mask = "0x00000007";
                }else{
                    model.recordParam.RecordMode = "ClosedRecord";
                    mask = "0x00000000";
                }

                for(int i = 0; i < model.recordParam.Mask.length; i++){
                    model.recordParam.Mask[i][0] = mask;
                }

                // The seek bar progress is stored as PacketLength, the same number the progress
                // label shows.
                model.recordParam.PacketLength = sb_duration.getProgress();
                Object tempObject = JSON.toJSON(model.recordParam);
                // For example, channelID 2 gives "Record.[2]", and -1 gives "Record.[0]".
                int channelID = input.channelID != -1 ? input.channelID : 0;
                String name = String.format("%s.[%d]", "Record", channelID);
                // The payload looks like {"Name":"Record.[n]","Record.[n]":{bean fields}}, so the
                // indexed name is both a value and the key of the settings.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("Name", name);
                hashMap.put(name, tempObject);
                String params = JSON.toJSONString(hashMap);
                xmManager.saveConfig("Record", channelID,params);
                // The loading indicator is dismissed in onSendDataResult.
                showLoading("",true);
            }
        });

        sb_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String text = String.format("%d分钟", progress);
                tv_duration.setText(text);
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
        Intent intent = getIntent();
        if(intent != null){
            this.input = (XMRecorderSettingActivity.Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    private void updateUI(){
        // setCheckedImmediatelyNoEvent sets the switch without running its change listener.
        if("ConfigRecord".equals(model.recordParam.RecordMode)){
            sw_record.setCheckedImmediatelyNoEvent(true);
        }else{
            sw_record.setCheckedImmediatelyNoEvent(false);
        }
        sb_duration.setProgress(model.recordParam.PacketLength);
        String text = String.format("%d", model.recordParam.PacketLength);
        tv_duration.setText(text);
    }

    private void requestGetConfig(){
        // Shows loading on subscribe; on success it stores the bean and refreshes the views; on
        // error it dismisses loading and shows a toast.
        SingleObserver<RecordParamBean>observer = new SingleObserver<RecordParamBean>() {
            @Override
            public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                showLoading("", true);
            }

            @Override
            public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull RecordParamBean recordParamBean) {
                dismissLoading();
                model.recordParam = recordParamBean;
                updateUI();
            }

            @Override
            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                dismissLoading();
                showToast("获取数据失败");
            }
        };

        // observeOn moves onSuccess and onError to the main thread, so the view updates run there
        // whatever thread completes the emitter.
        createGetMainRecordParamSingle().observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }


    /**
     * Captured at subscribe time and completed in onReceiveDataResult when a reply mentions
     * SupportExtRecord.
     */
    SingleEmitter<SupportExtRecordBean> supportExtRecordEmitter;
    private Single<SupportExtRecordBean> createGetSupportExtRecordSingle(){
        return Single.create(new SingleOnSubscribe<SupportExtRecordBean>() {
            @Override
            public void subscribe(SingleEmitter<SupportExtRecordBean> emitter) throws Throwable {
                supportExtRecordEmitter = emitter;
                // Here the channel is passed as given, without mapping -1 to 0.
                int channelID = input.channelID;
                String tempString = String.format("---channelID=%s",channelID);
                Log.e("----",tempString);
                xmManager.getConfig("SupportExtRecord",channelID);
            }
        });
    }


    /**
     * Completed by onDevSimpleResult when a reply contains "Record.[n]"; each new subscribe
     * overwrites the field, so only the latest subscriber gets a result.
     */
    SingleEmitter<RecordParamBean> mainRecordParamEmitter;
    private Single<RecordParamBean> createGetMainRecordParamSingle(){
        return Single.create(new SingleOnSubscribe<RecordParamBean>() {
            @Override
            public void subscribe(SingleEmitter<RecordParamBean> emitter) throws Throwable {
                mainRecordParamEmitter = emitter;
                int channelID = input.channelID != -1 ? input.channelID : 0;
                xmManager.getConfig("Record",channelID);
            }
        });
    }

    /**
     * Completed by the ExtRecord branch of onDevSimpleResult.
     */
    SingleEmitter<RecordParamBean> extRecordParamEmitter;
    private Single<RecordParamBean> createGetExtRecordParamSingle(){
        return Single.create(new SingleOnSubscribe<RecordParamBean>() {
            @Override
            public void subscribe(SingleEmitter<RecordParamBean> emitter) throws Throwable {
                extRecordParamEmitter = emitter;
                int channelID = input.channelID != -1 ? input.channelID : 0;
                xmManager.getConfig("ExtRecord",channelID);
            }
        });
    }

    
    @Override
    public void onSendDataResult(int cmdId, String msg) {
        Log.e("---","onSendDataResult   "+ msg);
        dismissLoading();
        if(cmdId == 1){
            showToast("设置成功");
        }else{
            showToast("设置失败");
        }
    }

    @Override
    public void onReceiveDataResult(String msg, String s1, int cmdId) {
        dismissLoading();

        // Only a reply carrying the success message and mentioning SupportExtRecord is parsed:
        // Gson reads it into a map, then fastjson turns that entry into the bean.
        if("获取成功".equals(msg)){
            if(s1.contains("SupportExtRecord")){
                HashMap<String,Object> mapData =  new HashMap<>();
                mapData = new Gson().fromJson(s1,mapData.getClass());
                SupportExtRecordBean supportExtRecord = JSON.parseObject(JSON.toJSONString(mapData.get("SupportExtRecord")), new TypeToken<SupportExtRecordBean>() {}.getType());
                supportExtRecordEmitter.onSuccess(supportExtRecord);
            }
        }
    }

    @Override
    public void onDevSimpleResult(String msg) {
        Log.e("---","onDevSimpleResult   "+ msg);
        
        int channelID = input.channelID != -1 ? input.channelID : 0;
        String mainRecord = String.format("%s.[%d]", "Record", channelID);
        String extRecord = String.format("%s.[%d]", "ExtRecord", channelID);
        // The indexed key is replaced with a fixed one so the map can be read by name; for example
        // "Record.[0]" becomes "Record".
        if(msg.contains(mainRecord)){
            String data = msg.replace(mainRecord,"Record");
            HashMap<String,Object> mapData =  new HashMap<>();
            mapData = new Gson().fromJson(data,mapData.getClass());
            RecordParamBean recordParam = JSON.parseObject(JSON.toJSONString(mapData.get("Record")), new TypeToken<RecordParamBean>() {}.getType());
            // Completing the stored emitter passes the bean to the observer built in
            // requestGetConfig.
            mainRecordParamEmitter.onSuccess(recordParam);
        }else if(msg.contains(extRecord)){
            String data = msg.replace(mainRecord,"ExtRecord");
            HashMap<String,Object> mapData =  new HashMap<>();
            mapData = new Gson().fromJson(data,mapData.getClass());
            RecordParamBean recordParam = JSON.parseObject(JSON.toJSONString(mapData.get("ExtRecord")), new TypeToken<RecordParamBean>() {}.getType());
            extRecordParamEmitter.onSuccess(recordParam);
        }
    }
}

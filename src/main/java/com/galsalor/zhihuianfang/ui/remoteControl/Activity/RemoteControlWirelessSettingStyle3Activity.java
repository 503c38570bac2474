/*
 * An Android screen that loads one sector's settings and the terminal's video channel list, lets
 * the user rename the sector and pick a channel, then sends the edited values back. processLogic
 * fills the alarm-type label map and starts requestComposeInfo, which waits for two requests to
 * finish together; on success their results are kept in composeModel and updateUI fills the views
 * from it. chooseChannel and requestSetSectorInfo do nothing until composeModel is set. The
 * channel picker writes the chosen video id into composeModel.sectorInfoModel, and the save
 * request later reads it from there. requestComposeInfo reads input.sectorInfoID and
 * input.terminalID, so input must already be set from the launching Intent.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.SectorChannelModel;
import com.galsalor.zhihuianfang.model.SectorInfoModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.zyyoona7.wheel.WheelView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

public class RemoteControlWirelessSettingStyle3Activity extends BaseActivity {


    /**
     * Passed unchanged as the source argument to both the vediolist and setSector requests.
     */
    static int AndroidSource = 4;

    private TextView tvTitle;

    /**
     * Read from the Intent in getExtraParams; stays null if the Intent or the extra is absent.
     */
    private Input input;
    /**
     * Null until the combined load succeeds; every method that reads it either checks for null
     * first or runs only after that load.
     */
    private Model composeModel;
    /**
     * Maps the alarm type code from the sector info to its display label; a code with no entry,
     * such as 2, gives null and leaves the label empty.
     */
    private LinkedHashMap<Integer, String> sectorAlarmTypeMap = new LinkedHashMap<>();

    private EditText etName;
    private TextView tvChannel;
    private TextView tvAlarmType;
    private TextView tv_event;
    private Button btnSave;

    /**
     * Built on the first chooseChannel call and reused on every later call.
     */
    private BottomSheetDialog mchooseChannelDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_control_wireless_setting_style3;
    }

    @Override
    protected void initUIComponent() {
        etName = findViewById(R.id.et_name);
        tvChannel = findViewById(R.id.tv_channel);
        tvAlarmType = findViewById(R.id.tv_alarm_type);
        tv_event = findViewById(R.id.tv_event);
        btnSave = findViewById(R.id.btn_save);
        tvTitle = findViewById(R.id.tv_title); tvTitle.setText("防区设置");
    }

    @Override
    protected void processLogic() {
        sectorAlarmTypeMap.put(0,"即时报警防区");
        sectorAlarmTypeMap.put(1,"留守报警防区");
        sectorAlarmTypeMap.put(3,"24小时防区");

        // Runs asynchronously, so the views stay empty until onSuccess calls updateUI.
        requestComposeInfo();

        // alarm type and event are shown read-only on this page
        tvAlarmType.setClickable(false);
        tvAlarmType.setEnabled(false);
        tv_event.setClickable(false);
        tv_event.setEnabled(false);
        // Removes any drawables the layout attached to the two read-only labels.
        tv_event.setCompoundDrawables(null,null,null,null);
        tvAlarmType.setCompoundDrawables(null,null,null,null);
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(view -> finish());
        tvChannel.setOnClickListener(view -> {
            chooseChannel();
        });

        btnSave.setOnClickListener(view -> {
            requestSetSectorInfo();
        });
    }

    /**
     * Shows a wheel picker of the loaded channel names; confirming stores the chosen channel's
     * video id in the model and shows its name.
     */
    private void chooseChannel(){
        if(composeModel == null){
            return;
        }
        // The list is rebuilt on each call, but the wheel receives it only when the dialog is
        // first created.
        List<String> list = composeModel.channelModelList.stream().map(SectorChannelModel::getVedioName).collect(Collectors.toList());
        if(mchooseChannelDialog == null){
            mchooseChannelDialog = new BottomSheetDialog(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null,false);
            WheelView<String> cop = contentView.findViewById(R.id.wheelview);
            mchooseChannelDialog.setContentView(contentView);
            mchooseChannelDialog.show();
            // The bottom sheet container is looked up after setContentView and show;
            // setHideable(false) stops it from being swiped away to a hidden state.
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) mchooseChannelDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
            behavior.setHideable(false);

            cop.setData(list);
            cop.setTextSize(22,true);
            cop.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(v->{
                mchooseChannelDialog.dismiss();
            });

            contentView.findViewById(R.id.tv_confirm).setOnClickListener(v->{
                // Wheel positions match channelModelList indexes because the names were mapped in
                // list order. The size check skips the update when the position falls outside the
                // list, for example position 0 with an empty list.
                int pos = cop.getSelectedItemPosition();
                if(composeModel.channelModelList.size()>pos)
                {
                    SectorChannelModel sectorChannelModel = composeModel.channelModelList.get(pos);
                    // Only the in-memory model changes; nothing is sent until the save button runs
                    // requestSetSectorInfo.
                    composeModel.sectorInfoModel.setVedioId(sectorChannelModel.getVedioId());
                    tvChannel.setText(sectorChannelModel.getVedioName());
                }
                if (mchooseChannelDialog!= null){
                    mchooseChannelDialog.dismiss();
                }
            });
        }else{
            mchooseChannelDialog.show();
        }
    }

    /**
     * Sends the name and event text from the views, together with the state, alarm type, video id
     * and delay held in composeModel. Apart from a video id chosen in the picker, these last
     * values go back exactly as they were loaded.
     */
    void requestSetSectorInfo(){
        if(composeModel == null){
            return;
        }
        String accessToken = App.getInstance().getAccessToken();

        int sectorInfoID = input.sectorInfoID;
        String sectorName = etName.getText().toString();
        // This label is filled by updateUI and cannot be edited here, so it returns the loaded
        // event text.
        String evt = tv_event.getText().toString();
        int sectorState = composeModel.sectorInfoModel.getSectorState();
        int sectorDefense = composeModel.sectorInfoModel.getSectorAlarmType();
        int vedioId = composeModel.sectorInfoModel.getVedioId();
        int delaySeconds = composeModel.sectorInfoModel.getDelayTime();

        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .setSector(accessToken,
                        sectorInfoID,
                        sectorName,
                        sectorDefense,
                        delaySeconds,
                        evt,
                        vedioId,
                        sectorState,
                        AndroidSource,1,1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the subscription in the activity's disposables ties its lifetime
                        // to the activity; the loading indicator stays up until onSuccess or
                        // onError.
                        disposables.add(d);
                        RemoteControlWirelessSettingStyle3Activity.this.showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                        RemoteControlWirelessSettingStyle3Activity.this.dismissLoading();
                        // Code 200 means success; any other code shows the server's message. Both
                        // branches dismiss the loading indicator first.
                        if(netResponse.getCode() == 200){
                            showToast("设置成功");
                        }else{
                            showToast(netResponse.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        RemoteControlWirelessSettingStyle3Activity.this.dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent != null){
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    void requestComposeInfo(){
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .getNBSectorAlarmType(accessToken);

        Single<NetResponse<SectorInfoModel>> s2 = NetworkClient.getInstance()
                .rxCreate(XdafDeviceSettingService.class)
                .getSectorinfo(accessToken, input.sectorInfoID);
        Single<NetResponse<List<SectorChannelModel>>> s3 =  NetworkClient.getInstance()
                .rxCreate(XdafDeviceSettingService.class).vediolist(accessToken, input.terminalID, AndroidSource);

        // zip emits only after both requests succeed. Their codes are checked together, so a
        // non-200 response in either one fails the whole load.
        Single<Model> z = Single.zip(s2, s3, (response, response2) -> {
            if(response.getCode() == 200 && response2.getCode() == 200){
                return new Model(response.getData(),response2.getData());
            }else{
                String err = "error";
                // When both responses fail, the sector info message is the one reported.
                if(response.getCode() != 200){
                    err = response.getMsg();
                }else{
                    if(response2.getCode() != 200){
                        err = response2.getMsg();
                    }
                }
                // Throwing inside the zipper ends the Single with an error, so onError shows this
                // message as a toast.
                throw new Throwable(err);
            }
        });

        z.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Model>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
                RemoteControlWirelessSettingStyle3Activity.this.showLoading("", true);
            }

            @Override
            public void onSuccess(Model t) {
                RemoteControlWirelessSettingStyle3Activity.this.dismissLoading();
                // Must be assigned before updateUI, which reads every field from composeModel.
                RemoteControlWirelessSettingStyle3Activity.this.composeModel = t;
                RemoteControlWirelessSettingStyle3Activity.this.updateUI();
            }

            @Override
            public void onError(Throwable e) {
                RemoteControlWirelessSettingStyle3Activity.this.dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    void updateUI(){
        etName.setText(composeModel.sectorInfoModel.getSectorName());
        Integer alarmType = composeModel.sectorInfoModel.getSectorAlarmType();
        // Example: alarm type 3 shows the 24-hour label; an unmapped code makes get return null.
        String AlarmTypeStr = sectorAlarmTypeMap.get(alarmType);
        tvAlarmType.setText(AlarmTypeStr);
        tv_event.setText(composeModel.sectorInfoModel.getEvt());

        // Finds the first channel whose video id equals the sector's id; if none matches,
        // tvChannel keeps its current text.
        SectorChannelModel sectorChannelModel = composeModel.channelModelList.stream().filter(it->it.getVedioId() == composeModel.sectorInfoModel.getVedioId()).findFirst().orElse(null);
        if(sectorChannelModel != null){
            tvChannel.setText(sectorChannelModel.getVedioName());
        }
    }

    /**
     * Launch arguments passed through Intent extras under CustomConst.INPUT_DATA_KEY, which is why
     * the class is Serializable.
     */
    public static class Input implements Serializable {
        public int sectorNumber;
        public int sectorInfoID;
        public int terminalID;
    }

    /**
     * Pairs the loaded sector info with the channel list; the picker changes sectorInfoModel in
     * place before a save.
     */
    public static class Model{
        SectorInfoModel sectorInfoModel;
        List<SectorChannelModel> channelModelList;

        public Model(SectorInfoModel sectorInfoModel, List<SectorChannelModel> channelModelList) {
            this.sectorInfoModel = sectorInfoModel;
            this.channelModelList = channelModelList;
        }
    }
}

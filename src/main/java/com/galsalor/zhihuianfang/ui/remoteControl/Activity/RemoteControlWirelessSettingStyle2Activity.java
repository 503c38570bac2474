/*
 * Edits one zone of a wireless terminal: the zone identity arrives as a serialized Input extra,
 * and three requests load the alarm-type groups, the zone's current settings and the terminal's
 * channel list. Their zipped result becomes composeModel. updateUI then fills the name, alarm
 * type, event and channel fields from composeModel and from the parallel alarm-type list and map
 * built for this zone's sectorNumber. Each bottom-sheet chooser writes the picked value into
 * composeModel.sectorInfoModel and into its view, and saving sends those values, with the name and
 * event read back from the views, in one setSector request. Every chooser and the save return
 * early until the load has succeeded.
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
import com.galsalor.zhihuianfang.model.NBSectorAlarmTypeModel;
import com.galsalor.zhihuianfang.model.SectorChannelModel;
import com.galsalor.zhihuianfang.model.SectorInfoModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.zyyoona7.wheel.WheelView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 无线终端 防区参数设置2
 */
public class RemoteControlWirelessSettingStyle2Activity extends BaseActivity {
    /**
     * Passed as the source argument to both vediolist and setSector.
     */
    static int AndroidSource = 4;
    /**
     * Its sectorInfoModel is the working copy that the choosers change and requestSetSectorInfo
     * reads back.
     */
    private Model composeModel;
    /**
     * Set in getExtraParams; processLogic, requestComposeInfo, the choosers and updateUI read it
     * without a null check, so it must be set before any of them run.
     */
    private Input input;
    private EditText etName;
    private TextView tvChannel;
    private TextView tvAlarmType;
    private TextView tv_event;
    private Button btnSave;
    private TextView tvTitle;
    /**
     * Each dialog is built on first use and afterwards only re-shown, so its wheel keeps the items
     * it was given the first time.
     */
    private BottomSheetDialog mchooseChannelDialog;
    private BottomSheetDialog mchooseAlarmTypeDialog;
    private BottomSheetDialog mchooseEventDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_control_wireless_setting_style2;
    }

    @Override
    protected void initUIComponent() {
        etName = findViewById(R.id.et_name);
        tvChannel = findViewById(R.id.tv_channel);
        tvAlarmType = findViewById(R.id.tv_alarm_type);
        tv_event = findViewById(R.id.tv_event);
        btnSave = findViewById(R.id.btn_save);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("防区设置");
    }

    /**
     * Alarm type id to name for this zone's sectorNumber, in server order; its values are the
     * alarm-type wheel items.
     */
    private LinkedHashMap<Integer, String> sectorAlarmTypeMap = new LinkedHashMap<>();
    /**
     * The same ids in the same order as the map, so a wheel position indexes this list to get the
     * id.
     */
    private ArrayList<Integer> sectorAlarmTypeArray = new ArrayList<>();
    /**
     * Event label keyed by alarm type id, used only for sectorNumber 1, where the event follows
     * the alarm type instead of being chosen.
     */
    private LinkedHashMap<Integer, String> sector1EventMap = new LinkedHashMap<>();
    /**
     * Fixed event names for chooseEvent; the chosen string itself is stored and sent, not its
     * index.
     */
    private ArrayList<String> sectorEventArray;

    @Override
    protected void processLogic() {
        // Keys are alarm type ids: id 2 gives the third entry, and an id outside 0 to 2 yields
        // null, which leaves the event view empty.
        sector1EventMap.put(0, "开门");
        sector1EventMap.put(1, "关门");
        sector1EventMap.put(2, "关门，开门");
        sectorEventArray = new ArrayList<>(Arrays.asList("盗窃预警", "紧急求助", "火灾预警", "煤气泄漏", "一氧化碳", "水位预警"));

        // The load runs asynchronously, so the enabling below happens before any data arrives.
        // composeModel stays null until all three requests succeed. The choose* handlers, their
        // confirm buttons and requestSetSectorInfo all read composeModel, so they do nothing
        // until this load has succeeded.
        requestComposeInfo();
        //通过sectorNumber判断报警类型和防区事件是否可选
        if (input.sectorNumber == 1) {
            // Sector 1: the alarm type can be picked, but the event is locked because it is
            // derived from sector1EventMap; clearing the compound drawables removes the layout's
            // indicator from the locked field.
            tvAlarmType.setClickable(true);
            tvAlarmType.setEnabled(true);
            tv_event.setClickable(false);
            tv_event.setEnabled(false);
            tv_event.setCompoundDrawables(null, null, null, null);
        } else if (input.sectorNumber == 2) {
            // Sector 2: both alarm type and event are editable.
            tvAlarmType.setClickable(true);
            tvAlarmType.setEnabled(true);
            tv_event.setClickable(true);
            tv_event.setEnabled(true);
        } else if (input.sectorNumber == 3 || input.sectorNumber == 4) {
            // Sectors 3 and 4 lock both fields, so only the loaded values are shown.
            tvAlarmType.setClickable(false);
            tvAlarmType.setEnabled(false);
            tv_event.setClickable(false);
            tv_event.setEnabled(false);
            tv_event.setCompoundDrawables(null, null, null, null);
            tvAlarmType.setCompoundDrawables(null, null, null, null);
        } else {
            // Any other sectorNumber gets the same locked state as 3 and 4.
            tvAlarmType.setClickable(false);
            tvAlarmType.setEnabled(false);
            tv_event.setClickable(false);
            tv_event.setEnabled(false);
            tv_event.setCompoundDrawables(null, null, null, null);
            tvAlarmType.setCompoundDrawables(null, null, null, null);
        }


    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());

        tvAlarmType.setOnClickListener(v -> {
            chooseAlarmType();
        });

        tv_event.setOnClickListener(v -> {
            chooseEvent();
        });

        tvChannel.setOnClickListener(v -> {
            chooseChannel();
        });

        // The button is not disabled before loading; requestSetSectorInfo itself returns when
        // composeModel is still null.
        btnSave.setOnClickListener(v -> {
            requestSetSectorInfo();
        });
    }


    private void chooseAlarmType() {
        // The empty check also covers a load where onSuccess found no alarm-type group for this
        // sectorNumber and so left the map empty.
        ArrayList<String> items = new ArrayList<>(sectorAlarmTypeMap.values());
        if (composeModel == null || items.isEmpty()) {
            return;
        }
        if (mchooseAlarmTypeDialog == null) {
            mchooseAlarmTypeDialog = new BottomSheetDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            WheelView wheelView = dialogView.findViewById(R.id.wheelview);
            mchooseAlarmTypeDialog.setContentView(dialogView);
            mchooseAlarmTypeDialog.show();
            // Not hideable, so the sheet cannot be swiped down hidden; the cancel and confirm
            // buttons close it.
            BottomSheetBehavior.from(mchooseAlarmTypeDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)).setHideable(false);

            wheelView.setData(items);
            wheelView.setTextSize(22, true);
            wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                mchooseAlarmTypeDialog.dismiss();
            });
            dialogView.findViewById(R.id.tv_confirm).setOnClickListener(v2 -> {
                int selectedItemPosition = wheelView.getSelectedItemPosition();

                // The wheel lists the map's values in insertion order, which matches this list, so
                // with ids 5 and 7 loaded, position 1 selects id 7.
                Integer key = sectorAlarmTypeArray.get(selectedItemPosition);
                composeModel.sectorInfoModel.setSectorAlarmType(key);
                String s = sectorAlarmTypeMap.get(key);
                tvAlarmType.setText(s);

                // For sector 1 the event label follows the new alarm type, and this label is what
                // the save sends as evt.
                if (input.sectorNumber == 1) {
                    tv_event.setText(sector1EventMap.get(key));
                }

                if (mchooseAlarmTypeDialog != null) {
                    mchooseAlarmTypeDialog.dismiss();
                }
            });
        } else {
            mchooseAlarmTypeDialog.show();
        }
    }

    /**
     * processLogic enables the event field only for sectorNumber 2.
     */
    private void chooseEvent() {
        if (composeModel == null) {
            return;
        }
        if (mchooseEventDialog == null) {
            mchooseEventDialog = new BottomSheetDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            WheelView wheelView = dialogView.findViewById(R.id.wheelview);
            mchooseEventDialog.setContentView(dialogView);
            mchooseEventDialog.show();
            BottomSheetBehavior.from(mchooseEventDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)).setHideable(false);

            wheelView.setData(sectorEventArray);
            wheelView.setTextSize(22, true);
            wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                mchooseEventDialog.dismiss();
            });
            dialogView.findViewById(R.id.tv_confirm).setOnClickListener(v2 -> {
                int selectedItemPosition = wheelView.getSelectedItemPosition();
                String s = sectorEventArray.get(selectedItemPosition);
                // The view gets the same string, and the save reads evt from the view's text.
                composeModel.sectorInfoModel.setEvt(s);
                tv_event.setText(s);
                if (mchooseEventDialog != null) {
                    mchooseEventDialog.dismiss();
                }
            });
        } else {
            mchooseEventDialog.show();
        }
    }


    private void chooseChannel() {
        if (composeModel == null) {
            return;
        }
        // Names are built on each call, but the wheel receives them only when the dialog is first
        // built.
        List<String> items = composeModel.channelModelList.stream().map(v -> v.getVedioName()).collect(Collectors.toList());
        if (mchooseChannelDialog == null) {
            mchooseChannelDialog = new BottomSheetDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            WheelView wheelView = dialogView.findViewById(R.id.wheelview);
            mchooseChannelDialog.setContentView(dialogView);
            mchooseChannelDialog.show();
            BottomSheetBehavior.from(mchooseChannelDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)).setHideable(false);

            wheelView.setData(items);
            wheelView.setTextSize(22, true);
            wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                mchooseChannelDialog.dismiss();
            });
            dialogView.findViewById(R.id.tv_confirm).setOnClickListener(v2 -> {
                int selectedItemPosition = wheelView.getSelectedItemPosition();
                // Guards an empty channel list, where confirm just closes the sheet and nothing
                // changes.
                if (composeModel.channelModelList.size() > selectedItemPosition) {
                    SectorChannelModel sectorChannelModel = composeModel.channelModelList.get(selectedItemPosition);
                    // Only the id goes into the model; the name is shown and is not sent.
                    composeModel.sectorInfoModel.setVedioId(sectorChannelModel.getVedioId());
                    tvChannel.setText(sectorChannelModel.getVedioName());
                }
                if (mchooseChannelDialog != null) {
                    mchooseChannelDialog.dismiss();
                }
            });
        } else {
            mchooseChannelDialog.show();
        }
    }


    /**
     * Builds the request from two sources: the name and event come from the views, while the alarm
     * type, video id, delay and state come from composeModel.sectorInfoModel.
     */
    void requestSetSectorInfo() {
        if (composeModel == null) {
            return;
        }
        String accessToken = App.getInstance().getAccessToken();
        int sectorInfoID = input.sectorInfoID;//防区id
        // Sent exactly as typed, with no trimming or empty check.
        String sectorName = etName.getText().toString();//防区名称
        //摄像头组播名称/无线终端事件类型名称
        String evt = tv_event.getText().toString();
        // Nothing in this class edits the state or the delay, so both are sent back as loaded.
        int sectorState = composeModel.sectorInfoModel.getSectorState();
        //无线终端报警类型id
        int nbWirelessAlarmTypeid = composeModel.sectorInfoModel.getSectorAlarmType();
        //摄像机ID
        int vedioId = composeModel.sectorInfoModel.getVedioId();
        //本地延时
        int localdelay = composeModel.sectorInfoModel.getDelayTime();
        // AndroidSource and the two literal 1 values are passed unchanged; the screen is not
        // reloaded after a save.
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .setSector(accessToken, sectorInfoID, sectorName, nbWirelessAlarmTypeid,
                        localdelay, evt, vedioId, sectorState,
                        AndroidSource, 1, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is added to the base class's disposables, and the
                        // loading indicator stays up until onSuccess or onError.
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> resp) {
                        dismissLoading();
                        // A response with another code is not treated as a transport error; the
                        // server's msg is toasted instead.
                        if (resp.getCode() == 200) {
                            showToast("设置成功");
                        } else {
                            showToast(resp.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    @Override
    protected void getExtraParams() {
        // The caller must put an Input under CustomConst.INPUT_DATA_KEY, since the cast and later
        // reads assume one.
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }


    //同时请求报警类型列表、防区信息和通道列表
    void requestComposeInfo() {
        // The three requests are independent; zip subscribes to all of them and emits only when
        // each one has produced a response.
        String accessToken = App.getInstance().getAccessToken();

        Single<NetResponse<List<NBSectorAlarmTypeModel>>> single1 = NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).getNBSectorAlarmType(accessToken);
        Single<NetResponse<SectorInfoModel>> single2 = NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).getSectorinfo(accessToken, input.sectorInfoID);
        Single<NetResponse<List<SectorChannelModel>>> single3 = NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).vediolist(accessToken, input.terminalID, AndroidSource);
        Single.zip(single1, single2, single3, new Function3<NetResponse<List<NBSectorAlarmTypeModel>>, NetResponse<SectorInfoModel>, NetResponse<List<SectorChannelModel>>, Model>() {
            @Override
            public Model apply(@NonNull NetResponse<List<NBSectorAlarmTypeModel>> resp1, @NonNull NetResponse<SectorInfoModel> resp2, @NonNull NetResponse<List<SectorChannelModel>> resp3) throws Throwable {
                // Any non-200 code becomes an error so onError shows a single message; the first
                // failure in the order alarm types, sector info, channels wins, e.g. codes 200,
                // 500, 404 report resp2's msg.
                if (resp1.getCode() != 200 || resp2.getCode() != 200 || resp3.getCode() != 200) {
                    String errorMsg = "error";
                    if (resp1.getCode() != 200) {
                        errorMsg = resp1.getMsg();
                    } else if (resp1.getCode() == 200) {
                        if (resp2.getCode() != 200) {
                            errorMsg = resp2.getMsg();
                        } else if (resp3.getCode() != 200) {
                            errorMsg = resp3.getMsg();
                        }
                    }
                    throw new Throwable(errorMsg);
                }
                // The payloads are passed through as returned, with no check for missing data.
                return new Model(resp1.getData(), resp2.getData(), resp3.getData());
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Model>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull Model resp) {
                        dismissLoading();
                        // composeModel is set before the group lookup, so even with no matching
                        // group the channel and event choosers and the save work, while updateUI
                        // is skipped.
                        composeModel = resp;
                        // Takes the first group whose sectorNumber equals this zone's; later
                        // matches are ignored.
                        NBSectorAlarmTypeModel nbSectorAlarmTypeModel = composeModel.nbSectorAlarmTypeModelList.stream().filter(v -> v.getSectorNumber() == input.sectorNumber).findFirst().orElse(null);
                        if (nbSectorAlarmTypeModel == null) {
                            return;
                        }
                        // Both structures are cleared together and refilled from the same list,
                        // keeping their order aligned.
                        sectorAlarmTypeArray.clear();
                        sectorAlarmTypeMap.clear();
                        List<Integer> collect = nbSectorAlarmTypeModel.getSectorAlarmTypeModels()
                                .stream().map(v -> v.getId()).collect(Collectors.toList());
                        sectorAlarmTypeArray.addAll(collect);
                        nbSectorAlarmTypeModel.getSectorAlarmTypeModels().stream().forEach(v -> {
                            sectorAlarmTypeMap.put(v.getId(), v.getSectorAlarmTypeName());
                        });


                        // Runs only after the map is filled, because updateUI looks up the alarm
                        // type name in it.
                        updateUI();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure composeModel stays null and no retry is made, so the choosers
                        // and save stay inert.
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Holds the three loaded payloads; the fields are package-private and read directly by the
     * activity.
     */
    public static class Model {
        List<NBSectorAlarmTypeModel> nbSectorAlarmTypeModelList;
        SectorInfoModel sectorInfoModel;
        List<SectorChannelModel> channelModelList;

        public Model(List<NBSectorAlarmTypeModel> nbSectorAlarmTypeModelList, SectorInfoModel sectorInfoModel, List<SectorChannelModel> channelModelList) {
            this.nbSectorAlarmTypeModelList = nbSectorAlarmTypeModelList;
            this.sectorInfoModel = sectorInfoModel;
            this.channelModelList = channelModelList;
        }


    }

    /**
     * Passed in by the caller: sectorNumber picks the editable fields and the alarm-type group,
     * sectorInfoID is the zone for getSectorinfo and setSector, and terminalID selects the channel
     * list; showType is not read here.
     */
    public static class Input implements Serializable {
        public int showType;

        public int sectorNumber;

        public int sectorInfoID;
        public int terminalID;
    }


    /**
     * Called once after a successful load to copy the stored settings into the views.
     */
    void updateUI() {
        //防区名称
        etName.setText(composeModel.sectorInfoModel.getSectorName());
        //防区报警类型
        Integer sectorAlarmType = composeModel.sectorInfoModel.getSectorAlarmType();
        // Null when the stored id is not in this group's list, which leaves the alarm type view
        // empty.
        String SectorAlarmTypeStr = sectorAlarmTypeMap.get(sectorAlarmType);
        tvAlarmType.setText(SectorAlarmTypeStr);

        // Sector 1 shows the event derived from the alarm type, matching what the alarm-type
        // chooser does; other sectors show the stored evt.
        if (input.sectorNumber == 1) {
            tv_event.setText(sector1EventMap.get(sectorAlarmType));
        } else {
            tv_event.setText(composeModel.sectorInfoModel.getEvt());
        }

        // Takes the first channel whose id equals the stored one; with no match the channel text
        // is left as it was.
        SectorChannelModel vedioModel = composeModel.channelModelList.stream().filter(v -> v.getVedioId() == composeModel.sectorInfoModel.getVedioId()).findFirst().orElse(null);
        if (vedioModel != null) {
            tvChannel.setText(vedioModel.getVedioName());
        }
    }
}

/*
 * Edits one alarm sector (zone) of a device. It loads the sector's settings and the terminal's
 * video channel list together, lets the user change them through bottom-sheet wheel pickers, and
 * saves them back with one request. The lifecycle hooks run in a fixed chain: getExtraParams sets
 * input, initUIComponent reads input, processLogic builds the lookup tables and then calls
 * requestComposeInfo, and its success stores composeModel and calls updateUI. Every picker and the
 * save action return early until composeModel exists. A separate delay panel sends only the delay
 * time straight to the device and copies the accepted value into etDelay, so the later save sends
 * the same delay.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.SectorChannelModel;
import com.galsalor.zhihuianfang.model.SectorInfoModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Request.PNDZDeviceRequest;
import com.zyyoona7.wheel.WheelView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RemoteControlWirelessSettingActivity extends BaseActivity {

    // 外部传入
    public static class Input implements Serializable {
        /**
         * Sector id on the server: fetched in requestComposeInfo and sent back as roomId when
         * saving.
         */
        public int sectorInfoID;
        /**
         * Device id used only by the delay panel's set_remote_delaytime call.
         */
        public int deviceID;
        /**
         * Terminal whose video channels fill the channel picker.
         */
        public int terminalID;

        /**
         * 0 selects the wired title and the ten-entry alarm type table; any other value selects
         * the wireless title and the four-entry table.
         */
        public int isWireless;
        /**
         * Shown read-only in et_number and never sent back.
         */
        public int sectorNumber;
    }
    /**
     * Pairs the sector settings with the channel list. The zip function builds it only when both
     * responses carry code 200.
     */
    public static class Model {
        SectorInfoModel sectorInfoModel;
        List<SectorChannelModel> channelModelList;

        public Model(SectorInfoModel sectorInfoModel, List<SectorChannelModel> channelModelList) {
            this.sectorInfoModel = sectorInfoModel;
            this.channelModelList = channelModelList;
        }
    }

    /**
     * Each picker dialog is built on its first opening and reused afterwards. Its wheel data is
     * set only when it is built, so later openings just call show().
     */
    private BottomSheetDialog mchooseChannelDialog;
    private BottomSheetDialog mchooseAlarmTypeDialog;
    private BottomSheetDialog mchooseEventDialog;

    private BottomSheetDialog mChosserFireSensitivityDialog;



    private Input input;
    private Model composeModel;

    private TextView tvTitle;
    private Button btnSave;

    private EditText etName;
    private EditText et_delay_time, etDelay;

    private TextView tvChannel, tvAlarmType, tv_event;

    private TextView tv_fire_sensitivity_status,tv_fire_sensitivity;
    private LinearLayout ll_fire_sensitivity;

    private SwitchButton alarm_sound_switch;

    private TextView et_number;

    /**
     * Event names offered by the event picker. The chosen string itself is stored as the sector's
     * evt.
     */
    private ArrayList<String> sectorEventArray;
    /**
     * Parallel to sectorAlarmTypeMap: wheel position i shows the i-th map value and saves the i-th
     * enum here. For example, on a wireless sector position 2 saves 3, "24小时防区".
     */
    private ArrayList<Integer> sectorAlarmTypeArray;
    /**
     * Each entry is a single-key map from the device's sensitivity value to its label. List order
     * is the wheel order, so position 2 gives key 5, "中".
     */
    private ArrayList<HashMap> fireSensitivityList;

    /**
     * A LinkedHashMap, so values() keeps insertion order and matches sectorAlarmTypeArray position
     * by position.
     */
    private LinkedHashMap<Integer, String> sectorAlarmTypeMap;

    /**
     * Passed as the source argument to vediolist, setSector and setSectorNoFireSensitivity.
     */
    static  int AndroidSource = 4;

    private ConstraintLayout delay_layout;
    private ConstraintLayout delay_item_layout;

    private TextView commit_textview;
    private TextView cancel_textview;
    /**
     * Alarm type held before the last confirmed pick, so the delay panel's cancel button can put
     * it back.
     */
    private int last_sectorAlarmType;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_control_wireless_setting;
    }

    @Override
    protected void initUIComponent() {
        commit_textview = findViewById(R.id.commit_textview);
        delay_item_layout = findViewById(R.id.delay_item_layout);
        // Both delay areas start hidden. chooseAlarmType and updateUI reveal them only for a
        // delayed-zone type.
        delay_item_layout.setVisibility(View.GONE);
        delay_layout = findViewById(R.id.delay_layout);
        delay_layout.setVisibility(View.GONE);
        et_delay_time = findViewById(R.id.et_delay_time);
// 1. 设置圆角+边框
        PNDUIUtils.setRoundCornerBorder(et_delay_time,4, Color.parseColor("#333333"),1, Color.parseColor("#FFFFFF"));
        et_delay_time.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter parses only the text being inserted, not the whole result. A digit string
        // above 240 is replaced by "240", and non-numeric or empty input is replaced by "". Typing
        // 2, 5, 0 one key at a time passes each digit, so the watcher below has to clamp the total
        // "250".
        et_delay_time.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                try {
                    int input = Integer.parseInt(source.toString());
                    if (input < 0) return "0";
                    if (input > 240) return "240";
                    return null;
                } catch (NumberFormatException e) {
                    return "";
                }
            }
        }});
        et_delay_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clamps the whole text to 0–240. The setText call fires this watcher again with
                // "240", which is in range, so the recursion stops there.
                String text = s.toString();
                if (!text.isEmpty()) {
                    int value = Integer.parseInt(text);
                    if (value < 0) {
                        et_delay_time.setText("0");
                    } else if (value > 240) {
                        et_delay_time.setText("240");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        cancel_textview = findViewById(R.id.cancel_textview);
        PNDUIUtils.setRoundedBorder(cancel_textview,4, Color.parseColor("#333333"),
                1, Color.parseColor("#FFFFFF"));
        etName=findViewById(R.id.et_name);
        // 初始化延迟EditText并添加监听
        etDelay = findViewById(R.id.et_delay);
        // Same per-insertion 0–240 filter as et_delay_time, applied to the delay value that
        // requestSetSectorInfo sends.
        etDelay.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                try {
                    int input = Integer.parseInt(source.toString());
                    if (input < 0) return "0";
                    if (input > 240) return "240";
                    return null;
                } catch (NumberFormatException e) {
                    return "";
                }
            }
        }});
        // Clamps etDelay's full text the same way. This also catches multi-digit totals that the
        // per-insertion filter lets through.
        etDelay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (!text.isEmpty()) {
                    int value = Integer.parseInt(text);
                    if (value < 0) {
                        etDelay.setText("0");
                    } else if (value > 240) {
                        etDelay.setText("240");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        tvChannel = findViewById(R.id.tv_channel);
        et_number = findViewById(R.id.et_number);
        tvAlarmType = findViewById(R.id.tv_alarm_type);
        tv_event = findViewById(R.id.tv_event);
        btnSave = findViewById(R.id.btn_save);
        tvTitle = findViewById(R.id.tv_title);
        tv_fire_sensitivity_status = findViewById(R.id.tv_fire_sensitivity_status);
        tv_fire_sensitivity = findViewById(R.id.tv_fire_sensitivity);
        ll_fire_sensitivity = findViewById(R.id.ll_fire_sensitivity);
        ll_fire_sensitivity.setVisibility(View.GONE);

        // Dereferences input, so getExtraParams must already have filled it.
        et_number.setText(String.valueOf(input.sectorNumber));
        if (input.isWireless == 0) {
            tvTitle.setText("有线防区设置");
        } else {
            tvTitle.setText("无线防区设置");
        }
        alarm_sound_switch = findViewById(R.id.alarm_sound_switch);
    }

    @Override
    protected void processLogic() {
        // 事件列表及防区类型映射表（枚举值->中文名称）
        sectorEventArray = new ArrayList<>(Arrays.asList("盗窃预警", "紧急求助", "火灾预警", "煤气泄漏", "一氧化碳", "水位预警"));
        if (input.isWireless == 0) {
            sectorAlarmTypeArray = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6,7,8,9));
            sectorAlarmTypeMap = new LinkedHashMap();
            sectorAlarmTypeMap.put(0, "即时报警防区(常闭)");
            sectorAlarmTypeMap.put(1, "留守报警防区(常闭)");
            sectorAlarmTypeMap.put(2, "周界防区(常闭)");
            sectorAlarmTypeMap.put(3, "24小时防区(常闭)");
            sectorAlarmTypeMap.put(4, "延时防区(常闭)");
            sectorAlarmTypeMap.put(5, "即时报警防区(常开)");
            sectorAlarmTypeMap.put(6, "留守报警防区(常开)");
            sectorAlarmTypeMap.put(7, "周界防区(常开)");
            sectorAlarmTypeMap.put(8, "24小时防区(常开)");
            sectorAlarmTypeMap.put(9, "延时防区(常开)");
        } else {
            sectorAlarmTypeArray = new ArrayList<>(Arrays.asList(0, 1, 3, 4));
            sectorAlarmTypeMap = new LinkedHashMap();
            sectorAlarmTypeMap.put(0, "即时报警防区");
            sectorAlarmTypeMap.put(1, "留守报警防区");
            sectorAlarmTypeMap.put(3, "24小时防区");
            sectorAlarmTypeMap.put(4, "延时防区");
        }

        fireSensitivityList = new ArrayList<>();
        HashMap<Integer, String> sensitivity_item0 = new HashMap<>();
        sensitivity_item0.put(1, "最高");
        fireSensitivityList.add(sensitivity_item0);
        HashMap<Integer, String> sensitivity_item1 = new HashMap<>();
        sensitivity_item1.put(3, "高");
        fireSensitivityList.add(sensitivity_item1);
        HashMap<Integer, String> sensitivity_item2 = new HashMap<>();
        sensitivity_item2.put(5, "中");
        fireSensitivityList.add(sensitivity_item2);
        HashMap<Integer, String> sensitivity_item3 = new HashMap<>();
        sensitivity_item3.put(8, "低");
        fireSensitivityList.add(sensitivity_item3);
        HashMap<Integer, String> sensitivity_item4 = new HashMap<>();
        sensitivity_item4.put(9, "最低");
        fireSensitivityList.add(sensitivity_item4);
        // Called last because updateUI, which runs on the response, reads sectorAlarmTypeMap and
        // fireSensitivityList.
        requestComposeInfo();
    }

    @Override
    protected void setListener() {
        // The cancel button is visible only after chooseAlarmType has shown delay_layout, so
        // mchooseAlarmTypeDialog already exists here. The button reopens the picker and restores
        // the type held before the delayed-zone pick.
        cancel_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏延时
                delay_layout.setVisibility(View.GONE);
                mchooseAlarmTypeDialog.show();
                composeModel.sectorInfoModel.setSectorAlarmType(last_sectorAlarmType);
                String sectorAlarmName = sectorAlarmTypeMap.get(composeModel.sectorInfoModel.getSectorAlarmType());
                tvAlarmType.setText(sectorAlarmName);
            }
        });
        // Validates the delay text, then sends it straight to the device by deviceID. On success
        // it hides the panel and mirrors the value into etDelay, so the save button later sends
        // the same number.
        commit_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String delayText = et_delay_time.getText().toString().trim();
                if (delayText.isEmpty()) {
                    PNDUIUtils.showToast("请输入延时时间", RemoteControlWirelessSettingActivity.this);
                    return;
                }
                // 验证输入是否为数字
                int time;
                try {
                    time = Integer.parseInt(delayText);
                } catch (NumberFormatException e) {
                    PNDUIUtils.showToast("请输入有效的数字", RemoteControlWirelessSettingActivity.this);
                    return;
                }
                // 验证时间范围
                if (time < 0) {
                    PNDUIUtils.showToast("延迟时间不能为负数", RemoteControlWirelessSettingActivity.this);
                    return;
                }
                PNDUIUtils.showLoading(RemoteControlWirelessSettingActivity.this);
                // The callbacks use time, which is effectively final because each failing branch
                // above returns.
                PNDZDeviceRequest.set_remote_delaytime(input.deviceID, time, new PNDZDeviceRequest.set_remote_delaytimeCallback() {

                    @Override
                    public void onSuccess() {
                        PNDUIUtils.dismissLoading(RemoteControlWirelessSettingActivity.this);
                        delay_layout.setVisibility(View.GONE);
                        etDelay.setText(""+time);
                    }

                    @Override
                    public void onFailure(Exception e, int httpcode) {
                        PNDUIUtils.dismissLoading(RemoteControlWirelessSettingActivity.this);
                        PNDUIUtils.showToast("设置失败: " + e.getMessage(), RemoteControlWirelessSettingActivity.this);
                    }
                });
            }
        });
        findView(R.id.iv_back).setOnClickListener(v -> finish());
        tvAlarmType.setOnClickListener(v -> chooseAlarmType());
        tv_event.setOnClickListener(v -> chooseEvent());
        tvChannel.setOnClickListener(v -> chooseChannel());
        btnSave.setOnClickListener(view -> {
            requestSetSectorInfo();
        });
        tv_fire_sensitivity_status.setOnClickListener(v -> {
            chooseFireSensitivity();
        });
    }

    /**
     * Builds the label list from the first, and only, key of each single-entry map. On confirm,
     * the wheel position indexes back into fireSensitivityList to get the key to store: picking
     * "高" stores 3.
     */
    private void chooseFireSensitivity() {
        if (composeModel == null) return;
        ArrayList<String> scList=new ArrayList<>();
        for (int i=0;i<fireSensitivityList.size();i++){
            Map<Integer,String>  it= fireSensitivityList.get(i);
            Iterator first = it.keySet().iterator();
            scList.add(it.get(first.next()));
        }
        // The wheel is filled only here on first creation. Later calls reuse the dialog with its
        // original data.
        if (mChosserFireSensitivityDialog == null) {
            mChosserFireSensitivityDialog = new BottomSheetDialog(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select,
                    null,
                    false);

            WheelView wheelview = contentView.findViewById(R.id.wheelview);

            mChosserFireSensitivityDialog.setContentView(contentView);
            mChosserFireSensitivityDialog.show();

            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) contentView.getParent());
            mDialogBehavior.setHideable(false);
            wheelview.setData(scList);
            wheelview.setTextSize(22f, true);
            wheelview.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mChosserFireSensitivityDialog.dismiss();
            });

            contentView.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
                int idx = wheelview.getSelectedItemPosition();
                Map<Integer,String> item = fireSensitivityList.get(idx);
                Iterator first = item.keySet().iterator();
                int key= (int) first.next();
                composeModel.sectorInfoModel.setFireSensitivity(key);
                String sensitivity = item.get(key).toString();
                tv_fire_sensitivity_status.setText(sensitivity);
                if (mChosserFireSensitivityDialog != null) {
                    mChosserFireSensitivityDialog.dismiss();
                }
            });
        } else {
            mChosserFireSensitivityDialog.show();
        }

    }

    /**
     * On confirm, the wheel position is converted to an enum through sectorAlarmTypeArray, the
     * previous type is kept in last_sectorAlarmType, and the label text decides whether the delay
     * panel appears.
     */
    private void chooseAlarmType() {
        if (composeModel == null) return;
        ArrayList<String> dataArray=new ArrayList<>(sectorAlarmTypeMap.values());
        if (mchooseAlarmTypeDialog == null) {
            mchooseAlarmTypeDialog = new BottomSheetDialog(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select,
                    null,
                    false);

            WheelView wheelview = contentView.findViewById(R.id.wheelview);

            mchooseAlarmTypeDialog.setContentView(contentView);
            mchooseAlarmTypeDialog.show();

            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) contentView.getParent());
            mDialogBehavior.setHideable(false);
            wheelview.setData(dataArray);
            wheelview.setTextSize(22f, true);
            wheelview.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mchooseAlarmTypeDialog.dismiss();
            });

            contentView.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
                // Captured before the new value is written, so the delay panel's cancel can
                // restore it.
                last_sectorAlarmType = composeModel.sectorInfoModel.getSectorAlarmType();
                int idx = wheelview.getSelectedItemPosition();
                // UI显示使用arrayList
                int enumvalue = sectorAlarmTypeArray.get(idx);
                // 设置防区类型使用enum 值
                composeModel.sectorInfoModel.setSectorAlarmType(enumvalue);
                String sectorAlarmName = sectorAlarmTypeMap.get(enumvalue);
                tvAlarmType.setText(sectorAlarmName);
                PNDLogger.logCustomMessage("sectorAlarmName:" + sectorAlarmName);

                // Matches both wired delayed zones (4 and 9) and the wireless one (4). Showing
                // delay_layout exposes the panel with its commit and cancel buttons.
                if (sectorAlarmName.contains("延时防区")) {
                    //显示延时
                    delay_layout.setVisibility(View.VISIBLE);
                    delay_item_layout.setVisibility(View.VISIBLE);
                } else {
                    //隐藏延时
                    delay_layout.setVisibility(View.GONE);
                    delay_item_layout.setVisibility(View.GONE);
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
     * Stores the chosen event name string itself as evt and shows it in tv_event.
     */
    private void chooseEvent() {
        if (composeModel == null) return;
        if (mchooseEventDialog == null) {
            mchooseEventDialog = new BottomSheetDialog(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select,
                    null,
                    false);

            WheelView wheelview = contentView.findViewById(R.id.wheelview);

            mchooseEventDialog.setContentView(contentView);
            mchooseEventDialog.show();

            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) contentView.getParent());
            mDialogBehavior.setHideable(false);
            wheelview.setData(sectorEventArray);
            wheelview.setTextSize(22f, true);
            wheelview.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mchooseEventDialog.dismiss();
            });

            contentView.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
                int eIdx = wheelview.getSelectedItemPosition();
                String eventChar = sectorEventArray.get(eIdx);
                composeModel.sectorInfoModel.setEvt(eventChar);
                tv_event.setText(eventChar);
                if (mchooseEventDialog != null) {
                    mchooseEventDialog.dismiss();
                }
            });
        } else {
            mchooseEventDialog.show();
        }
    }

    /**
     * vedioNames is rebuilt on each call, but the wheel gets it only when the dialog is first
     * built.
     */
    private void chooseChannel() {
        if (composeModel == null) return;
        List<String> vedioNames=composeModel.channelModelList.stream().map(v->v.getVedioName()).collect(Collectors.toList());
        if (mchooseChannelDialog == null) {
            mchooseChannelDialog = new BottomSheetDialog(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select,
                    null,
                    false);

            WheelView wheelview = contentView.findViewById(R.id.wheelview);

            mchooseChannelDialog.setContentView(contentView);
            mchooseChannelDialog.show();

            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) contentView.getParent());
            mDialogBehavior.setHideable(false);
            wheelview.setData(vedioNames);
            wheelview.setTextSize(22f, true);
            wheelview.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mchooseChannelDialog.dismiss();
            });

            contentView.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
                int selectedIndex = wheelview.getSelectedItemPosition();

                // The size check keeps the wheel position from indexing past the current channel
                // list. When it fails, nothing is changed.
                if (composeModel.channelModelList.size() > selectedIndex) {
                    SectorChannelModel sectorChannelModel = composeModel.channelModelList.get(selectedIndex);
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
     * input stays null when there is no intent or extra. initUIComponent and processLogic then
     * dereference it.
     */
    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Zips the sector request with the channel-list request, so the mapper runs once both have
     * answered. A non-200 code on either becomes a Throwable carrying the server message, and the
     * sector's message takes precedence. Both the mapper's throw and network errors arrive in
     * onError on the main thread, which shows the message as a toast.
     */
    void requestComposeInfo() {
        String token=App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .getSectorinfo(token, input.sectorInfoID)
                .zipWith(NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).vediolist(token, input.terminalID,AndroidSource), new BiFunction<NetResponse<SectorInfoModel>, NetResponse<List<SectorChannelModel>>, Model>() {
                    @Override
                    public Model apply(NetResponse<SectorInfoModel> sectorInfoModelNetResponse, NetResponse<List<SectorChannelModel>> listNetResponse) throws Throwable {
                        if (sectorInfoModelNetResponse.getCode() != 200 || listNetResponse.getCode() != 200) {
                            String msg = "";
                            if (sectorInfoModelNetResponse.getCode() != 200) {
                                msg = sectorInfoModelNetResponse.getMsg();
                            } else if (listNetResponse.getCode() != 200) {
                                msg = listNetResponse.getMsg();
                            } else {
                                msg = "error";
                            }
                            throw new Throwable(msg);
                        }

                        Model composeModel = new Model(sectorInfoModelNetResponse.getData(), listNetResponse.getData());
                        return composeModel;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Model>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added to the shared disposables so the request can be disposed together
                        // with the screen's others.
                        disposables.add(d);
                        RemoteControlWirelessSettingActivity.this.showLoading("", true);
                    }

                    @Override
                    public void onSuccess(Model composeModel) {
                        RemoteControlWirelessSettingActivity.this.dismissLoading();
                        // Stored before updateUI, which reads it, and before any picker can be
                        // used, since each picker returns early while it is null.
                        RemoteControlWirelessSettingActivity.this.composeModel = composeModel;
                        updateUI();
                    }

                    @Override
                    public void onError(Throwable e) {
                        RemoteControlWirelessSettingActivity.this.dismissLoading();
                        RemoteControlWirelessSettingActivity.this.showToast(e.getMessage());
                    }
                });
    }

    // 保存防区信息
    void requestSetSectorInfo() {
        String token=App.getInstance().getAccessToken();
        // The token is read before this check, but nothing is sent when composeModel is still
        // null.
        if (composeModel == null) return;
        int roomId=input.sectorInfoID;
        String roomName=etName.getText().toString()    ;
        String ev=composeModel.sectorInfoModel.getEvt();
        int roomState=composeModel.sectorInfoModel.getSectorState();
        int roomType=composeModel.sectorInfoModel.getSectorAlarmType();
        if (etDelay.getText().toString().isEmpty()) {
            PNDUIUtils.showToast("请输入延时时间", RemoteControlWirelessSettingActivity.this);
            return;
        }
        // etDelay's filter and watcher keep the text to digits from 0 to 240.
        int delaytime=Integer.valueOf(etDelay.getText().toString()) ;
        int firesensitivity=composeModel.sectorInfoModel.getFireSensitivity();
        PNDLogger.logCustomMessage("firesensitivity=="+firesensitivity);
        int vedioId=composeModel.sectorInfoModel.getVedioId();
        int sirenStatus;
        // The switch maps to 1 when on and 2 when off. updateUI treats only 1 as on.
        if (alarm_sound_switch.isChecked()) {
            sirenStatus = 1;
        } else {
            sirenStatus = 2;
        }
        PNDLogger.logCustomMessage("SirenStatus=="+sirenStatus);
        Single<NetResponse<String>> requestsingle = NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).setSector(token,roomId,roomName,roomType,delaytime,ev,vedioId,roomState,AndroidSource,firesensitivity,sirenStatus);
        // Only sectors whose fireSensitivityStatus is 1 send a sensitivity. Every other sector
        // uses the variant without that parameter, and only the Single finally held in
        // requestsingle is subscribed.
        if(composeModel.sectorInfoModel.getFireSensitivityStatus()!=1){
            //无温烟感，无烟感敏感度设置
            PNDLogger.logCustomMessage("firesensitivity=="+firesensitivity);
            requestsingle = NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).setSectorNoFireSensitivity(token,roomId,roomName,roomType,delaytime,ev,vedioId,roomState,AndroidSource,sirenStatus);
        }
        requestsingle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        RemoteControlWirelessSettingActivity.this.showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> stringNetResponse) {
                        RemoteControlWirelessSettingActivity.this.dismissLoading();
                        // A successful HTTP call can still carry a non-200 code, and its message
                        // is then shown as the toast.
                        if (stringNetResponse.getCode() == 200) {
                            showToast("设置成功");
                        } else {
                            showToast(stringNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RemoteControlWirelessSettingActivity.this.dismissLoading();
                        RemoteControlWirelessSettingActivity.this.showToast(e.getMessage());
                    }
                });
    }

    /**
     * Fills the form from composeModel. The alarm type enum is mapped back to its label through
     * sectorAlarmTypeMap, and the fire sensitivity key is matched against each single-entry map.
     * Only delay_item_layout follows the saved type here; delay_layout, the direct-to-device
     * panel, stays hidden until a new pick.
     */
    void updateUI() {
        etName.setText(composeModel.sectorInfoModel.getSectorName());
        String sectorAlarmName = sectorAlarmTypeMap.get(composeModel.sectorInfoModel.getSectorAlarmType());
        tvAlarmType.setText(sectorAlarmName);
        if (sectorAlarmName.contains("延时防区")) {
            delay_item_layout.setVisibility(View.VISIBLE);
        } else {
            delay_item_layout.setVisibility(View.GONE);
        }
        if (composeModel.sectorInfoModel.getFireSensitivityStatus() == 1) {
            ll_fire_sensitivity.setVisibility(View.VISIBLE);
            for (int i=0;i<fireSensitivityList.size();i++){
                HashMap<Integer,String> item=fireSensitivityList.get(i);
                PNDLogger.logCustomMessage("updateUI: "+item);
                // Stops at the first map whose key equals the stored sensitivity. If no key
                // matches, the status label keeps its layout text.
                if(item.containsKey(composeModel.sectorInfoModel.getFireSensitivity())){
                    tv_fire_sensitivity_status.setText(item.get(composeModel.sectorInfoModel.getFireSensitivity()).toString());
                    break;
                }
            }
        } else {
            ll_fire_sensitivity.setVisibility(View.GONE);
        }
        etDelay.setText(String.valueOf(composeModel.sectorInfoModel.getDelayTime()));
        tv_event.setText(composeModel.sectorInfoModel.getEvt());
        // Shows the first channel whose vedioId matches the sector's. When none matches, tvChannel
        // keeps its layout text.
        SectorChannelModel filteredChannelModel = composeModel.channelModelList.stream().filter(it -> it.getVedioId() == composeModel.sectorInfoModel.getVedioId()).findFirst().orElse(null);
        if (filteredChannelModel != null) {
            tvChannel.setText(filteredChannelModel.getVedioName());
        }

        // Mirrors the save mapping: 1 turns the switch on, and any other value turns it off.
        if (composeModel.sectorInfoModel.getSirenStatus() == 1) {
            alarm_sound_switch.setCheckedImmediatelyNoEvent(true);
        } else {
            alarm_sound_switch.setCheckedImmediatelyNoEvent(false);
        }
    }
}

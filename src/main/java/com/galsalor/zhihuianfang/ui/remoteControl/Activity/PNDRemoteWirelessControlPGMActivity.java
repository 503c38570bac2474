/*
 * Shows and edits the settings of three switch outputs on one device: a mode for each, plus a
 * name, a duration and a scene type for outputs whose mode allows control. The device ID and
 * channel count arrive in the launching intent; a positive channel count turns on the channel
 * picker in the title, and every load and save then targets currentChannelNo. loadData fetches the
 * device's settings and fillInfo copies them into pgmInfoModel2, the one editable model that every
 * picker writes into and that attemptSaveAll reads. refreshControllableRows shows or hides each
 * output's extra rows from its mode. The title bar's right action starts a learning request.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity.PNDDataTrafficMustReadAlertActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Model.PNDZWirelessMultiInfoModel;
import com.galsalor.zhihuianfang.ui.remoteControl.Model.PNDZWirelessPGMControlInfoModel;
import com.galsalor.zhihuianfang.ui.remoteControl.Request.PNDZDeviceRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PNDRemoteWirelessControlPGMActivity extends BaseActivity {

    /**
     * Launch arguments read from the intent extra under CustomConst.INPUT_DATA_KEY; a
     * multiChannelNo above zero switches the screen into multi-channel mode.
     */
    public static class Input implements Serializable {
        public int deviceID;
        public int multiChannelNo;
    }

    /**
     * Modes of outputs 1 and 2 that count as controllable; they match the values of two entries in
     * pgmInfoList.
     */
    private static final int MODE_ACTIVE_DEFENSE = 4;
    private static final int MODE_REMOTE_CONTROL = 10;

    /**
     * Output 3 uses its own option table, so its controllable modes are the values of the matching
     * entries in pgm3InfoList, 2 and 10, rather than 4 and 10.
     */
    private static final int MODE3_ACTIVE_DEFENSE = 2;
    private static final int MODE3_REMOTE_CONTROL = 10;

    /**
     * Source value passed to the single combined multi-channel save request, while ANDROID_SOURCE
     * goes with each per-output request.
     */
    private static final int ANDROID_SOURCE_MULTI = 3;
    private static final int ANDROID_SOURCE = 4;

    private static final int DURATION_NEVER_CLOSE = 0;

    private TitleBar titleBar;
    private TextView btn1;
    private TextView btn2;
    private TextView btn_3;
    private ConstraintLayout name1Group, name2Group, name3Group;
    private ConstraintLayout duration1Group, duration2Group, duration3Group;
    private EditText et1Name, et2Name, et3Name;
    private TextView btn1Duration, btn2Duration, btn3Duration;
    private ConstraintLayout scene1Group, scene2Group, scene3Group;
    private TextView btn1Scene, btn2Scene, btn3Scene;
    private Button btnSave;

    /**
     * Mode options for outputs 1 and 2; list order is the picker's row order, and titleByValue
     * searches it by value.
     */
    private List<SelectItem> pgmInfoList;
    /**
     * Mode options for output 3, shown only by the btn_3 picker.
     */
    private List<SelectItem> pgm3InfoList;
    /**
     * Duration values mapped to their labels; insertion order is kept so a picker row index can be
     * turned back into its key.
     */
    private LinkedHashMap<Integer, String> pgmDurationMap;
    /**
     * Scene type options shared by all three outputs, where value 0 means nothing chosen and is
     * drawn in grey.
     */
    private List<SelectItem> pgmSceneList;

    private Input input;
    /**
     * Working copy of all three outputs' settings. It is filled from either the single-channel or
     * the multi-channel response, edited by the pickers, and read on save.
     */
    private PNDZWirelessPGMControlInfoModel pgmInfoModel2;
    private PNDZWirelessMultiInfoModel multiInfoModel;

    /**
     * One-based number of the channel being edited; it only matters when isMultiChannel is true.
     */
    private int currentChannelNo = 1;

    /**
     * Pairs a picker label with the numeric value that is stored in the model and sent to the
     * device.
     */
    static class SelectItem {
        final String title;
        final int value;

        SelectItem(String title, int value) {
            this.title = title;
            this.value = value;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_control_wireless_pgm;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        btn1 = findView(R.id.btn_1);
        btn2 = findView(R.id.btn_2);
        btn_3 = findView(R.id.btn_3);
        name1Group = findView(R.id.item1_name);
        name2Group = findView(R.id.item2_name);
        name3Group = findView(R.id.item3_name);
        duration1Group = findView(R.id.item1_duration);
        duration2Group = findView(R.id.item2_duration);
        duration3Group = findView(R.id.item3_duration);
        et1Name = findView(R.id.et_1_name);
        et2Name = findView(R.id.et_2_name);
        et3Name = findView(R.id.et_3_name);
        btn1Duration = findView(R.id.btn_1_duration);
        btn2Duration = findView(R.id.btn_2_duration);
        btn3Duration = findView(R.id.btn_3_duration);
        scene1Group = findView(R.id.item1_scene);
        scene2Group = findView(R.id.item2_scene);
        scene3Group = findView(R.id.item3_scene);
        btn1Scene = findView(R.id.btn_1_scene);
        btn2Scene = findView(R.id.btn_2_scene);
        btn3Scene = findView(R.id.btn_3_scene);
        btnSave = findView(R.id.btn_save);
    }

    /**
     * False when no input was passed, so a missing extra makes the screen behave as
     * single-channel.
     */
    private boolean isMultiChannel() {
        return input != null && input.multiChannelNo > 0;
    }

    /**
     * Builds the option tables before the first load, because fillInfo and refreshControllableRows
     * look titles up in them. The title is then set and the current channel fetched.
     */
    @Override
    protected void processLogic() {
        pgmInfoList = new ArrayList<>();
        pgmInfoList.add(new SelectItem("关闭", 0));
        pgmInfoList.add(new SelectItem("开启", 1));
        pgmInfoList.add(new SelectItem("布防联动", 2));
        pgmInfoList.add(new SelectItem("报警联动", 3));
        pgmInfoList.add(new SelectItem("主动防御", 4));
        pgmInfoList.add(new SelectItem("远程控制", 10));

        pgm3InfoList = new ArrayList<>();
        pgm3InfoList.add(new SelectItem("常闭", 0));
        pgm3InfoList.add(new SelectItem("常开", 1));
        pgm3InfoList.add(new SelectItem("主动防御", 2));
        pgm3InfoList.add(new SelectItem("远程控制", 10));

        pgmDurationMap = new LinkedHashMap<>();
        pgmDurationMap.put(0, "手动开启/关闭");
        pgmDurationMap.put(2, "2S");
        pgmDurationMap.put(10, "10S");
        pgmDurationMap.put(20, "20S");
        pgmDurationMap.put(30, "30S");
        pgmDurationMap.put(40, "40S");
        pgmDurationMap.put(50, "50S");
        pgmDurationMap.put(60, "60S");

        pgmSceneList = new ArrayList<>();
        pgmSceneList.add(new SelectItem("未设置", 0));
        pgmSceneList.add(new SelectItem("车辆道闸", 1));
        pgmSceneList.add(new SelectItem("人行道闸", 2));

        updateChannelTitle();
        loadData();
    }

    @Override
    protected void setListener() {
        // The left action closes the screen. The right action asks the device to start learning,
        // using the current channel when multi-channel. The title opens the channel picker only in
        // multi-channel mode.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // Both learning branches dismiss the loading indicator on success and failure
                // alike. The early return keeps the multi-channel request from also sending the
                // single-channel one.
                showLoading();

                if (isMultiChannel()) {
                    PNDZDeviceRequest.studyWirelessMulti(input.deviceID, currentChannelNo, new PNDZDeviceRequest.PNDZDevicestudyWirelessMultiCallback() {
                        @Override
                        public void onSuccess() {
                            dismissLoading();
                            showToast("开始学习");
                        }

                        @Override
                        public void onFailure(Exception e, int errorCode) {
                            dismissLoading();
                            // Error code 460 opens the prompt that leads to the wireless control
                            // settings; any other failure only shows the exception message.
                            if(errorCode == 460) {
                                showGoToOpenWirelessControlView();
                            } else {
                                showToast(e.getMessage());
                            }
                        }
                    });
                    return;
                }

                PNDZDeviceRequest.studyWireless(input.deviceID, new PNDZDeviceRequest.PNDZDevicestudyWirelessCallback() {
                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        showToast("开始学习");
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode) {
                        dismissLoading();
                        if(errorCode == 460) {
                            showGoToOpenWirelessControlView();
                        } else {
                            showToast(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onTitleClick(TitleBar titleBar) {
                if (isMultiChannel()) {
                    showChannelPicker();
                }
            }
        });

        // The mode pickers work out which output they edit from the button instance, so all three
        // can share one handler.
        btn1.setOnClickListener(v -> showBottomOptionView((TextView) v));
        btn2.setOnClickListener(v -> showBottomOptionView((TextView) v));
        btn_3.setOnClickListener(v -> showBottomOptionView((TextView) v));

        // Duration and scene pickers get the output number explicitly, because their buttons are
        // not compared by identity.
        btn1Duration.setOnClickListener(v -> showBottomDurationView((TextView) v, 1));
        btn2Duration.setOnClickListener(v -> showBottomDurationView((TextView) v, 2));
        btn3Duration.setOnClickListener(v -> showBottomDurationView((TextView) v, 3));

        btn1Scene.setOnClickListener(v -> showBottomSceneView((TextView) v, 1));
        btn2Scene.setOnClickListener(v -> showBottomSceneView((TextView) v, 2));
        btn3Scene.setOnClickListener(v -> showBottomSceneView((TextView) v, 3));

        // Nothing is sent to the device while the pickers are used; only this button sends the
        // edited model.
        btnSave.setOnClickListener(v -> attemptSaveAll());

        // On focus, moves the cursor to the end of the existing text so typing appends to the
        // name.
        et1Name.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) et1Name.setSelection(et1Name.getText().length());
        });
        et2Name.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) et2Name.setSelection(et2Name.getText().length());
        });
        et3Name.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) et3Name.setSelection(et3Name.getText().length());
        });
    }

    /**
     * Opens an alert whose button is tied to the given broadcast action and a receiver. When that
     * receiver fires, it unregisters itself first, so it runs at most once, and then opens
     * RemoteControlPGMActivity for the same device ID.
     */
    private void showGoToOpenWirelessControlView() {
        Intent intent = PNDDataTrafficMustReadAlertActivity.createIntent(this, "温馨提示", "请先开启无线控制功能后再来使用无线学习");
        PNDAlertActivity.addButton(this, intent, "去开启", "pnd_showGoToOpenWirelessControlView_notification", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // 注销广播接收者
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                Intent controlIntent = new Intent(PNDRemoteWirelessControlPGMActivity.this, RemoteControlPGMActivity.class);
                RemoteControlPGMActivity.Input _input = new RemoteControlPGMActivity.Input();
                _input.deviceID = input.deviceID;
                controlIntent.putExtra(CustomConst.INPUT_DATA_KEY, _input);
                startActivity(controlIntent);
            }
        });
        startActivity(intent);
    }

    /**
     * Leaves input null when there is no intent. loadData and attemptSaveAll both return early in
     * that case.
     */
    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Chooses the request from the channel mode. The multi-channel response puts its relay fields
     * in the third output's slot, and both branches then go through fillInfo so the rest of the
     * screen sees one model shape.
     */
    private void loadData() {
        if (input == null) return;
        showLoading();
        if (isMultiChannel()) {
            PNDZDeviceRequest.getWirelessMultiInfo(input.deviceID, currentChannelNo, new PNDZDeviceRequest.PNDZDevicegetWirelessMultiInfoCallback() {
                @Override
                public void onSuccess(PNDZWirelessMultiInfoModel model) {
                    dismissLoading();
                    multiInfoModel = model;
                    fillInfo(model.getPGM1(), model.getPGM2(), model.getRelay(),
                            model.getPGM1Name(), model.getPGM2Name(), model.getRelayName(),
                            model.getPGM1Duration(), model.getPGM2Duration(), model.getRelayDuration(),
                            model.getPGM1SceneType(), model.getPGM2SceneType(), model.getRelaySceneType());
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure the previous contents stay on screen; after a channel switch that
                    // means the reset, empty state.
                    dismissLoading();
                    showToast(e.getMessage());
                }
            });
            return;
        }
        PNDZDeviceRequest.getWirelessInfo(input.deviceID, new PNDZDeviceRequest.PNDZDevicegetWirelessInfoCallback() {
            @Override
            public void onSuccess(PNDZWirelessPGMControlInfoModel model) {
                dismissLoading();
                pgmInfoModel2 = model;
                fillInfo(model.getPGM1(), model.getPGM2(), model.getStatus(),
                        model.getPGM1Name(), model.getPGM2Name(), model.getPGM3Name(),
                        model.getPGM1Duration(), model.getPGM2Duration(), model.getPGM3Duration(),
                        model.getPGM1SceneType(), model.getPGM2SceneType(), model.getPGM3SceneType());
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Copies the loaded values into pgmInfoModel2, creating it when the multi-channel path runs
     * first. The model is updated before refreshControllableRows, because that method reads names,
     * durations and scene types back from it. A mode with no matching option, such as 5 for output
     * 1, makes titleByValue return an empty string, so the button text is blank.
     */
    private void fillInfo(int pgm1, int pgm2, int status,
                          String pgm1Name, String pgm2Name, String pgm3Name,
                          Integer pgm1Duration, Integer pgm2Duration, Integer pgm3Duration,
                          int pgm1SceneType, int pgm2SceneType, int pgm3SceneType) {
        if (pgmInfoModel2 == null) pgmInfoModel2 = new PNDZWirelessPGMControlInfoModel();

        pgmInfoModel2.setPGM1(pgm1);
        pgmInfoModel2.setPGM2(pgm2);
        pgmInfoModel2.setStatus(status);
        pgmInfoModel2.setPGM1Name(pgm1Name);
        pgmInfoModel2.setPGM2Name(pgm2Name);
        pgmInfoModel2.setPGM3Name(pgm3Name);
        pgmInfoModel2.setPGM1Duration(pgm1Duration);
        pgmInfoModel2.setPGM2Duration(pgm2Duration);
        pgmInfoModel2.setPGM3Duration(pgm3Duration);
        pgmInfoModel2.setPGM1SceneType(pgm1SceneType);
        pgmInfoModel2.setPGM2SceneType(pgm2SceneType);
        pgmInfoModel2.setPGM3SceneType(pgm3SceneType);

        btn1.setText(titleByValue(pgmInfoList, pgm1));
        btn2.setText(titleByValue(pgmInfoList, pgm2));
        btn_3.setText(titleByValue(pgm3InfoList, status));

        refreshControllableRows(1, pgm1);
        refreshControllableRows(2, pgm2);
        refreshControllableRows(3, status);
    }

    /**
     * Returns early if the title bar is not bound yet. In multi-channel mode the title ends with a
     * placeholder character, which an ImageSpan replaces with a small arrow drawable.
     */
    private void updateChannelTitle() {
        if (titleBar == null) return;
        if (!isMultiChannel()) {
            titleBar.setTitle("无线开关");
            return;
        }
        String prefix = "无线开关（设备" + currentChannelNo + "） ";
        SpannableString spannable = new SpannableString(prefix + "▾");
        Drawable arrow = getResources().getDrawable(R.mipmap.arrow_down_style_2);
        if (arrow != null) {
            float density = getResources().getDisplayMetrics().density;
            // Converts 10 by 7 dp into rounded pixels; at density 3.0, 10*3+0.5 = 30.5 gives 30 px
            // wide and 7*3+0.5 = 21.5 gives 21 px high.
            int widthPx = (int) (10 * density + 0.5f);
            int heightPx = (int) (7 * density + 0.5f);
            arrow.setBounds(0, 0, widthPx, heightPx);
            ImageSpan span = new ImageSpan(arrow, ImageSpan.ALIGN_BASELINE);
            // The span covers exactly the one placeholder character at index prefix.length(), so
            // the text before it stays plain.
            spannable.setSpan(span, prefix.length(), prefix.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleBar.setTitle(spannable);
    }

    /**
     * Lists channels 1 through multiChannelNo and preselects the current one. The picker's
     * zero-based row index is shifted back to a channel number, so with three channels the third
     * row (options1 = 2) becomes channel 3.
     */
    private void showChannelPicker() {
        List<String> channels = new ArrayList<>();
        for (int i = 1; i <= input.multiChannelNo; i++) {
            channels.add("无线开关（设备" + i + "）");
        }
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                switchToChannel(options1 + 1);
            }
        })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();
        pickerView.setPicker(channels);
        pickerView.setSelectOptions(currentChannelNo - 1);
        pickerView.show();
    }

    /**
     * Choosing the channel already shown does nothing. Otherwise the title is updated and the
     * model and fields are cleared before the fetch, so the previous channel's values are not
     * shown or saved while the new channel loads.
     */
    private void switchToChannel(int channelNo) {
        if (channelNo == currentChannelNo) return;
        currentChannelNo = channelNo;
        updateChannelTitle();
        resetModels();
        loadData();
    }

    /**
     * Resets every output to mode 0 with no name, duration or scene. Mode 0 is controllable for no
     * output, so the refresh calls hide all the name, duration and scene rows.
     */
    private void resetModels() {
        if (pgmInfoModel2 == null) pgmInfoModel2 = new PNDZWirelessPGMControlInfoModel();
        pgmInfoModel2.setPGM1(0);
        pgmInfoModel2.setPGM2(0);
        pgmInfoModel2.setStatus(0);
        pgmInfoModel2.setPGM1Name(null);
        pgmInfoModel2.setPGM2Name(null);
        pgmInfoModel2.setPGM3Name(null);
        pgmInfoModel2.setPGM1Duration(null);
        pgmInfoModel2.setPGM2Duration(null);
        pgmInfoModel2.setPGM3Duration(null);
        pgmInfoModel2.setPGM1SceneType(0);
        pgmInfoModel2.setPGM2SceneType(0);
        pgmInfoModel2.setPGM3SceneType(0);

        btn1.setText(titleByValue(pgmInfoList, 0));
        btn2.setText(titleByValue(pgmInfoList, 0));
        btn_3.setText(titleByValue(pgm3InfoList, 0));
        et1Name.setText("");
        et2Name.setText("");
        et3Name.setText("");

        refreshControllableRows(1, 0);
        refreshControllableRows(2, 0);
        refreshControllableRows(3, 0);
    }

    // 通道3的模式取值与通道1、2不同
    private boolean isControllableMode(int channelIndex, int modeValue) {
        if (channelIndex == 3) {
            return modeValue == MODE3_ACTIVE_DEFENSE || modeValue == MODE3_REMOTE_CONTROL;
        }
        return modeValue == MODE_ACTIVE_DEFENSE || modeValue == MODE_REMOTE_CONTROL;
    }

    /**
     * Linear search by value that returns an empty string when nothing matches. Callers treat that
     * empty string as missing, either showing it or swapping in a default label.
     */
    private String titleByValue(List<SelectItem> list, int value) {
        for (SelectItem item : list) {
            if (item.value == value) {
                return item.title;
            }
        }
        return "";
    }

    /**
     * Any group other than 1 or 2 is treated as output 3. The name, duration and scene rows are
     * hidden for non-controllable modes. When the mode is controllable, the visible rows are
     * filled from pgmInfoModel2; hidden rows keep whatever text they had.
     */
    private void refreshControllableRows(int group, int modeValue) {
        boolean controllable = isControllableMode(group, modeValue);
        ConstraintLayout nameGroup = (group == 1) ? name1Group : (group == 2 ? name2Group : name3Group);
        ConstraintLayout durationGroup = (group == 1) ? duration1Group : (group == 2 ? duration2Group : duration3Group);
        EditText edit   = (group == 1) ? et1Name      : (group == 2 ? et2Name      : et3Name);
        TextView btnDur = (group == 1) ? btn1Duration : (group == 2 ? btn2Duration : btn3Duration);

        nameGroup.setVisibility(controllable ? View.VISIBLE : View.GONE);
        durationGroup.setVisibility(controllable ? View.VISIBLE : View.GONE);

        ConstraintLayout sceneGroup = (group == 1) ? scene1Group : (group == 2 ? scene2Group : scene3Group);
        TextView btnScene = (group == 1) ? btn1Scene : (group == 2 ? btn2Scene : btn3Scene);
        sceneGroup.setVisibility(controllable ? View.VISIBLE : View.GONE);

        if (controllable && pgmInfoModel2 != null) {
            int sceneType = (group == 1) ? pgmInfoModel2.getPGM1SceneType()
                                         : (group == 2) ? pgmInfoModel2.getPGM2SceneType()
                                         : pgmInfoModel2.getPGM3SceneType();
            String sceneTitle = titleByValue(pgmSceneList, sceneType);
            // A scene type not in pgmSceneList gives an empty title, which falls back to the same
            // label as type 0.
            btnScene.setText(TextUtils.isEmpty(sceneTitle) ? "未设置" : sceneTitle);
            btnScene.setTextColor(sceneType == 0 ? 0xFF999999 : 0xFF040404);
        }

        if (controllable && pgmInfoModel2 != null) {
            String deviceName = (group == 1) ? pgmInfoModel2.getPGM1Name()
                                             : (group == 2) ? pgmInfoModel2.getPGM2Name()
                                             : pgmInfoModel2.getPGM3Name();
            edit.setText(deviceName != null ? deviceName : "");
            if (deviceName != null) {
                // Puts the cursor at the end of the name, but no further than position 10; with a
                // 12-character name it lands at 10.
                edit.setSelection(Math.min(deviceName.length(), 10));
            }

            Integer durationValue = (group == 1) ? pgmInfoModel2.getPGM1Duration()
                                                : (group == 2) ? pgmInfoModel2.getPGM2Duration()
                                                : pgmInfoModel2.getPGM3Duration();
            // Only durations that are keys of pgmDurationMap get a label; a stored value such as
            // 15, or null, shows the grey placeholder and is treated as unchosen.
            if (durationValue != null && pgmDurationMap.get(durationValue) != null) {
                btnDur.setText(pgmDurationMap.get(durationValue));
                btnDur.setTextColor(0xFF040404);
            } else {
                btnDur.setText("选择时间");
                btnDur.setTextColor(0xFF999999);
            }
        }
    }

    /**
     * Output 3's button gets its own option list. A confirmed choice updates the model, the button
     * text and the row visibility, in that order, so refreshControllableRows reads the new mode.
     */
    private void showBottomOptionView(TextView btn) {
        List<SelectItem> options = (btn == btn_3) ? pgm3InfoList : pgmInfoList;
        int group = (btn == btn1) ? 1 : (btn == btn2 ? 2 : 3);
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                int selected = options.get(options1).value;
                updateModelMode(group, selected);
                btn.setText(options.get(options1).title);
                refreshControllableRows(group, selected);
            }
        })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();
        List<String> values = new ArrayList<>();
        for (SelectItem item : options) {
            values.add(item.title);
        }
        pickerView.setPicker(values);
        pickerView.show();
    }

    /**
     * Does nothing until a model exists; any group other than 1 or 2 writes the third output's
     * mode, which the model keeps in its status field.
     */
    private void updateModelMode(int group, int selected) {
        if (pgmInfoModel2 == null) return;
        if (group == 1) {
            pgmInfoModel2.setPGM1(selected);
            return;
        }
        if (group == 2) {
            pgmInfoModel2.setPGM2(selected);
            return;
        }
        pgmInfoModel2.setStatus(selected);
    }

    private void dispatchModeRequest(int group, int selected, List<SelectItem> options, int selectedIndex, TextView btn) {
        PNDLogger.logCustomMessage("━━━━━━ 无线开关-" + (group == 1 ? "PGM1" : (group == 2 ? "PGM2" : "PGM3")) + " 下发 ━━━━━━");
        PNDLogger.logCustomMessage("Group: " + group + ", DeviceID: " + input.deviceID);
        PNDLogger.logCustomMessage("Selected Number: " + selected + " (" + options.get(selectedIndex).title + ")");
        PNDLogger.logCustomMessage("当前按钮文本: " + btn.getText());
        
        String name = (group == 1) ? pgmInfoModel2.getPGM1Name()
                : (group == 2 ? pgmInfoModel2.getPGM2Name() : pgmInfoModel2.getPGM3Name());
        Integer duration = (group == 1) ? pgmInfoModel2.getPGM1Duration()
                : (group == 2 ? pgmInfoModel2.getPGM2Duration() : pgmInfoModel2.getPGM3Duration());
        int sceneType = (group == 1) ? pgmInfoModel2.getPGM1SceneType()
                : (group == 2 ? pgmInfoModel2.getPGM2SceneType() : pgmInfoModel2.getPGM3SceneType());
        showLoading();
        if (group == 1) {
            PNDZDeviceRequest.setWirelessPGM1(input.deviceID, selected, duration != null ? duration : 0, name != null ? name : "", sceneType, ANDROID_SOURCE, new PNDZDeviceRequest.PNDZDevicesetWirelessPGM1Callback() {
                @Override
                public void onSuccess() {
                    PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM1 下发成功 ━━━━━━");
                    dismissLoading();
                    btn.setText(options.get(selectedIndex).title);
                    updateModelMode(group, selected);
                }

                @Override
                public void onFailure(Exception e) {
                    PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM1 下发失败 ━━━━━━");
                    PNDLogger.logCustomMessage("Error: " + e.getLocalizedMessage());
                    dismissLoading();
                    showToast(e.getLocalizedMessage());
                }
            });
            return;
        }
        if (group == 2) {
            PNDZDeviceRequest.setWirelessPGM2(input.deviceID, selected, duration != null ? duration : 0, name != null ? name : "", sceneType, ANDROID_SOURCE, new PNDZDeviceRequest.PNDZDevicesetWirelessPGM2Callback() {
                @Override
                public void onSuccess() {
                    PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM2 下发成功 ━━━━━━");
                    dismissLoading();
                    btn.setText(options.get(selectedIndex).title);
                    updateModelMode(group, selected);
                }

                @Override
                public void onFailure(Exception e) {
                    PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM2 下发失败 ━━━━━━");
                    PNDLogger.logCustomMessage("Error: " + e.getLocalizedMessage());
                    dismissLoading();
                    showToast(e.getLocalizedMessage());
                }
            });
            return;
        }
        PNDZDeviceRequest.setWireless3(input.deviceID, selected, duration != null ? duration : 0, name != null ? name : "", sceneType, ANDROID_SOURCE, new PNDZDeviceRequest.PNDZDevicesetWireless3Callback() {
            @Override
            public void onSuccess() {
                PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM3 下发成功 ━━━━━━");
                dismissLoading();
                btn.setText(options.get(selectedIndex).title);
                updateModelMode(group, selected);
            }

            @Override
            public void onFailure(Exception e) {
                PNDLogger.logCustomMessage("━━━━━━ 无线开关-PGM3 下发失败 ━━━━━━");
                PNDLogger.logCustomMessage("Error: " + e.getLocalizedMessage());
                dismissLoading();
                showToast(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Rows are the map's labels in insertion order. The chosen row index is turned back into its
     * key by skipping that many keys; for example, row 2 skips 0 and 2 and gives 10, labelled 10S.
     * The choice is dropped while pgmInfoModel2 is still null.
     */
    private void showBottomDurationView(TextView btn, int group) {
        ArrayList<String> durationList = new ArrayList<>(pgmDurationMap.values());
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Integer durationKey = pgmDurationMap.keySet().stream()
                        .skip(options1)
                        .findFirst()
                        .orElse(null);
                if (durationKey != null && pgmInfoModel2 != null) {
                    String title = pgmDurationMap.get(durationKey);
                    btn.setText(title);
                    btn.setTextColor(0xFF040404);
                    if (group == 1) {
                        pgmInfoModel2.setPGM1Duration(durationKey);
                    } else if (group == 2) {
                        pgmInfoModel2.setPGM2Duration(durationKey);
                    } else {
                        pgmInfoModel2.setPGM3Duration(durationKey);
                    }
                }
            }
        })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();
        pickerView.setPicker(durationList);
        pickerView.show();
    }

    /**
     * Row indexes match pgmSceneList directly. A choice made before any model exists is ignored
     * and leaves the button unchanged.
     */
    private void showBottomSceneView(TextView btn, int group) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (pgmInfoModel2 == null) return;
                SelectItem chosen = pgmSceneList.get(options1);
                btn.setText(chosen.title);
                btn.setTextColor(chosen.value == 0 ? 0xFF999999 : 0xFF040404);
                if (group == 1) {
                    pgmInfoModel2.setPGM1SceneType(chosen.value);
                } else if (group == 2) {
                    pgmInfoModel2.setPGM2SceneType(chosen.value);
                } else {
                    pgmInfoModel2.setPGM3SceneType(chosen.value);
                }
            }
        })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();
        List<String> values = new ArrayList<>();
        for (SelectItem item : pgmSceneList) {
            values.add(item.title);
        }
        pickerView.setPicker(values);
        pickerView.show();
    }

    private void dispatchGroupState(int group) {
        if (pgmInfoModel2 == null || input == null) return;
        int target = input.deviceID;
        int state = (group == 1) ? pgmInfoModel2.getPGM1()
                : (group == 2 ? pgmInfoModel2.getPGM2() : pgmInfoModel2.getStatus());
        String name = getStr((group == 1) ? pgmInfoModel2.getPGM1Name()
                : (group == 2 ? pgmInfoModel2.getPGM2Name() : pgmInfoModel2.getPGM3Name()));
        Integer dur = (group == 1) ? pgmInfoModel2.getPGM1Duration()
                : (group == 2 ? pgmInfoModel2.getPGM2Duration() : pgmInfoModel2.getPGM3Duration());
        int sceneType = (group == 1) ? pgmInfoModel2.getPGM1SceneType()
                : (group == 2 ? pgmInfoModel2.getPGM2SceneType() : pgmInfoModel2.getPGM3SceneType());
        showLoading();
        if (group == 1) {
            PNDZDeviceRequest.setWirelessPGM1(target, state, getInt(dur), name, sceneType, ANDROID_SOURCE, new PNDZDeviceRequest.PNDZDevicesetWirelessPGM1Callback() {
                @Override
                public void onSuccess() {
                    dismissLoading();
                    showToast("保存成功");
                }

                @Override
                public void onFailure(Exception e) {
                    dismissLoading();
                    showToast(e.getLocalizedMessage());
                }
            });
            return;
        }
        if (group == 2) {
            PNDZDeviceRequest.setWirelessPGM2(target, state, getInt(dur), name, sceneType, ANDROID_SOURCE, new PNDZDeviceRequest.PNDZDevicesetWirelessPGM2Callback() {
                @Override
                public void onSuccess() {
                    dismissLoading();
                    showToast("保存成功");
                }

                @Override
                public void onFailure(Exception e) {
                    dismissLoading();
                    showToast(e.getLocalizedMessage());
                }
            });
            return;
        }
        PNDZDeviceRequest.setWireless3(target, state, getInt(dur), name, sceneType, ANDROID_SOURCE, new PNDZDeviceRequest.PNDZDevicesetWireless3Callback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                showToast("保存成功");
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoading();
                showToast(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Names are read from the edit fields at save time, not from the model. Checks run output 1,
     * then 2, then 3, and stop at the first controllable output with an empty name or an unchosen
     * duration, showing that output's message. Outputs that are not controllable skip these
     * checks.
     */
    private void attemptSaveAll() {
        if (pgmInfoModel2 == null || input == null) return;

        String name1 = et1Name.getText().toString().trim();
        String name2 = et2Name.getText().toString().trim();
        String name3 = et3Name.getText().toString().trim();

        int mode1 = pgmInfoModel2.getPGM1();
        int mode2 = pgmInfoModel2.getPGM2();
        int mode3 = pgmInfoModel2.getStatus();

        if (isControllableMode(1, mode1)) {
            if (TextUtils.isEmpty(name1)) {
                showToast("请输入开关名称1");
                return;
            }
            if (pgmInfoModel2.getPGM1Duration() == null) {
                showToast("请选择开关控制时长1");
                return;
            }
        }
        if (isControllableMode(2, mode2)) {
            if (TextUtils.isEmpty(name2)) {
                showToast("请输入开关名称2");
                return;
            }
            if (pgmInfoModel2.getPGM2Duration() == null) {
                showToast("请选择开关控制时长2");
                return;
            }
        }
        if (isControllableMode(3, mode3)) {
            if (TextUtils.isEmpty(name3)) {
                showToast("请输入开关名称3");
                return;
            }
            if (pgmInfoModel2.getPGM3Duration() == null) {
                showToast("请选择开关控制时长3");
                return;
            }
        }

        // Trimmed names are written back for all three outputs, including hidden ones, before
        // anything is sent.
        pgmInfoModel2.setPGM1Name(name1);
        pgmInfoModel2.setPGM2Name(name2);
        pgmInfoModel2.setPGM3Name(name3);

        int target = input.deviceID;
        // Each output's mode is always sent. For a non-controllable output the duration, name and
        // scene are replaced by 0, "" and 0, so values still stored in the model for a hidden row
        // are not sent.
        int pgm1State = mode1;
        int dur1 = isControllableMode(1, mode1) ? getInt(pgmInfoModel2.getPGM1Duration()) : 0;
        String pgm1Name = isControllableMode(1, mode1) ? getStr(name1) : "";
        int pgm2State = mode2;
        int dur2 = isControllableMode(2, mode2) ? getInt(pgmInfoModel2.getPGM2Duration()) : 0;
        String pgm2Name = isControllableMode(2, mode2) ? getStr(name2) : "";
        int pgm3State = mode3;
        int dur3 = isControllableMode(3, mode3) ? getInt(pgmInfoModel2.getPGM3Duration()) : 0;
        String pgm3Name = isControllableMode(3, mode3) ? getStr(name3) : "";
        int sceneType1 = isControllableMode(1, mode1) ? pgmInfoModel2.getPGM1SceneType() : 0;
        int sceneType2 = isControllableMode(2, mode2) ? pgmInfoModel2.getPGM2SceneType() : 0;
        int sceneType3 = isControllableMode(3, mode3) ? pgmInfoModel2.getPGM3SceneType() : 0;

        showLoading();
        if (isMultiChannel()) {
            // Multi-channel devices take all three outputs and the channel number in one request.
            PNDZDeviceRequest.setWirelessMulti(target, currentChannelNo,
                    pgm1State, dur1, pgm1Name, sceneType1,
                    pgm2State, dur2, pgm2Name, sceneType2,
                    pgm3State, dur3, pgm3Name, sceneType3,
                    ANDROID_SOURCE_MULTI, new PNDZDeviceRequest.PNDZDevicesetWirelessMultiCallback() {
                @Override
                public void onSuccess() {
                    dismissLoading();
                    showToast("保存成功");
                }

                @Override
                public void onFailure(Exception e) {
                    dismissLoading();
                    showToast(e.getLocalizedMessage());
                }
            });
            return;
        }
        // 单通道设备按 PGM1 → PGM2 → PGM3 依次下发
        PNDZDeviceRequest.setWirelessPGM1(target, pgm1State, dur1, pgm1Name, sceneType1, ANDROID_SOURCE, new PNDZDeviceRequest.PNDZDevicesetWirelessPGM1Callback() {
            @Override
            public void onSuccess() {
                PNDZDeviceRequest.setWirelessPGM2(target, pgm2State, dur2, pgm2Name, sceneType2, ANDROID_SOURCE, new PNDZDeviceRequest.PNDZDevicesetWirelessPGM2Callback() {
                    @Override
                    public void onSuccess() {
                        PNDZDeviceRequest.setWireless3(target, pgm3State, dur3, pgm3Name, sceneType3, ANDROID_SOURCE, new PNDZDeviceRequest.PNDZDevicesetWireless3Callback() {
                            @Override
                            public void onSuccess() {
                                dismissLoading();
                                showToast("保存成功");
                            }

                            @Override
                            public void onFailure(Exception e) {
                                dismissLoading();
                                showToast(e.getLocalizedMessage());
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissLoading();
                        showToast(e.getLocalizedMessage());
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoading();
                showToast(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Maps null to an empty string for request parameters.
     */
    private static String getStr(String s) {
        return s == null ? "" : s;
    }

    /**
     * Maps a missing duration to 0 before it is sent.
     */
    private static int getInt(Integer v) {
        return v != null ? v : 0;
    }
}

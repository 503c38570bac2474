/*
 * Shows and edits the programmable output (PGM) settings of one device: two channels normally, or
 * four when the passed-in pgmType is 1. Loading first fetches the channel settings from the
 * network and then the wireless-control status. Only after both succeed does it fill pgmInfoModel
 * and draw the rows. The bottom pickers then change pgmInfoModel and the row views in place.
 * Saving validates that model together with the name fields and sends it back through one of two
 * endpoints. Modes 9 and 10 are the only ones that expose and require a switch name and a
 * duration.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.PGMInfoModel;
import com.galsalor.zhihuianfang.model.PGMSwitchInfoModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Request.PNDZDeviceRequest;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteControlPGMActivity extends BaseActivity {

    /**
     * Launch parameters read from the intent extra; pgmType 1 switches the screen to four
     * channels, and any other value keeps two.
     */
    public static class Input implements Serializable {
        public int deviceID;
        public int pgmType;
    }

    private TitleBar titleBar;
    private TextView btn1;
    private TextView btn1Duration;
    private EditText et1Name;
    private ConstraintLayout name1Group;
    private ConstraintLayout duration1Group;
    private TextView btn2;
    private TextView btn2Duration;
    private EditText et2Name;
    private ConstraintLayout name2Group;
    private ConstraintLayout duration2Group;
    private LinearLayout pgm3Group;
    private TextView btn3;
    private TextView btn3Duration;
    private EditText et3Name;
    private ConstraintLayout name3Group;
    private ConstraintLayout duration3Group;
    private LinearLayout pgm4Group;
    private TextView btn4;
    private TextView btn4Duration;
    private EditText et4Name;
    private ConstraintLayout name4Group;
    private ConstraintLayout duration4Group;
    private TextView btn_wireless_control;
    private Button btnSave;

    /**
     * Stays null when the intent carries no extra, in which case no data is loaded and both save
     * and the picker callbacks have nothing to act on.
     */
    private Input input;
    /**
     * Working copy of every channel's mode, duration and name; the pickers write into it and the
     * save requests read from it, and it is null until a load succeeds.
     */
    private PGMInfoModel pgmInfoModel;
    /**
     * Wireless-control state fetched from the device; 0 is shown as the first wireless label and
     * any other value as the second, and the wireless picker writes its chosen index here.
     */
    private int Status = 0;
    /**
     * Raw four-channel reply, kept only after a successful four-channel load.
     */
    private List<PGMSwitchInfoModel> switchInfoList;

    /**
     * Mode value to label; insertion order 0,1,2,5,4,3,9,10 is the order the mode picker lists, so
     * a picker index is turned back into a key by position.
     */
    private LinkedHashMap<Integer, String> pgmInfoMap;

    private static final int MODE_ACTIVE_DEFENSE = 9;
    private static final int MODE_REMOTE_CONTROL = 10;
    private static final int DURATION_NEVER_CLOSE = 0;
    /**
     * Duration in seconds to label, with 0 listed first as the manual on/off choice; like
     * pgmInfoMap, picker positions map to keys through this insertion order.
     */
    private LinkedHashMap<Integer, String> pgmDurationMap;

    /**
     * Passed unchanged as the last argument of every XdafDeviceSettingService call in this class.
     */
    static int AndroidSource = 4;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_control_pgm;
    }

    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        btn1 = (TextView) findView(R.id.btn_1);
        btn1Duration = (TextView) findView(R.id.btn_1_duration);
        et1Name = (EditText) findView(R.id.et_1_name);
        name1Group = (ConstraintLayout) findView(R.id.item1_name);
        duration1Group = (ConstraintLayout) findView(R.id.item1_duration);
        btn2 = (TextView) findView(R.id.btn_2);
        btn2Duration = (TextView) findView(R.id.btn_2_duration);
        et2Name = (EditText) findView(R.id.et_2_name);
        name2Group = (ConstraintLayout) findView(R.id.item2_name);
        duration2Group = (ConstraintLayout) findView(R.id.item2_duration);
        pgm3Group = (LinearLayout) findView(R.id.pgm3_group);
        btn3 = (TextView) findView(R.id.btn_3);
        btn3Duration = (TextView) findView(R.id.btn_3_duration);
        et3Name = (EditText) findView(R.id.et_3_name);
        name3Group = (ConstraintLayout) findView(R.id.item3_name);
        duration3Group = (ConstraintLayout) findView(R.id.item3_duration);
        pgm4Group = (LinearLayout) findView(R.id.pgm4_group);
        btn4 = (TextView) findView(R.id.btn_4);
        btn4Duration = (TextView) findView(R.id.btn_4_duration);
        et4Name = (EditText) findView(R.id.et_4_name);
        name4Group = (ConstraintLayout) findView(R.id.item4_name);
        duration4Group = (ConstraintLayout) findView(R.id.item4_duration);
        btn_wireless_control = (TextView) findView(R.id.btn_wireless_control);
        btnSave = (Button) findView(R.id.btn_save);
    }

    @Override
    protected void processLogic() {
        // Example: picking the fourth entry (index 3) yields key 5, not 3, because keys 5 and 4
        // were inserted before 3.
        pgmInfoMap = new LinkedHashMap<>();
        pgmInfoMap.put(0, "关闭");
        pgmInfoMap.put(1, "开启");
        pgmInfoMap.put(2, "布防联动");
        pgmInfoMap.put(5, "布防输出");
        pgmInfoMap.put(4, "报警联动");
        pgmInfoMap.put(3, "报警输出");
        pgmInfoMap.put(9, "主动防御");
        pgmInfoMap.put(10, "远程控制");

        pgmDurationMap = new LinkedHashMap<>();
        pgmDurationMap.put(0, "手动开启/关闭");
        pgmDurationMap.put(2, "2S");
        pgmDurationMap.put(10, "10S");
        pgmDurationMap.put(20, "20S");
        pgmDurationMap.put(30, "30S");
        pgmDurationMap.put(40, "40S");
        pgmDurationMap.put(50, "50S");
        pgmDurationMap.put(60, "60S");

        // Channels 3 and 4 stay in their layout's default state unless the device is four-channel;
        // this reads input, so it relies on getExtraParams having already run.
        if (input != null && input.pgmType == 1) {
            pgm3Group.setVisibility(View.VISIBLE);
            pgm4Group.setVisibility(View.VISIBLE);
        }
        loadData();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // Each mode button opens the same picker; the channel number tells the callback which
        // model fields and row views to update.
        btn1.setOnClickListener(v -> showBottomOptionView((TextView) v, 1));
        btn2.setOnClickListener(v -> showBottomOptionView((TextView) v, 2));
        btn3.setOnClickListener(v -> showBottomOptionView((TextView) v, 3));
        btn4.setOnClickListener(v -> showBottomOptionView((TextView) v, 4));
        btn_wireless_control.setOnClickListener(v -> showWirelessControlBottomOptionView((TextView) v));

        btn1Duration.setOnClickListener(v -> showBottomDurationView((TextView) v, 1));
        btn2Duration.setOnClickListener(v -> showBottomDurationView((TextView) v, 2));
        btn3Duration.setOnClickListener(v -> showBottomDurationView((TextView) v, 3));
        btn4Duration.setOnClickListener(v -> showBottomDurationView((TextView) v, 4));

        btnSave.setOnClickListener(v -> attemptSavePgm());

        // Moves the cursor to the end of a prefilled name when the field gains focus, so typing
        // appends rather than inserts at the start.
        et1Name.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) et1Name.setSelection(et1Name.getText().length());
        });
        et2Name.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) et2Name.setSelection(et2Name.getText().length());
        });
        et3Name.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) et3Name.setSelection(et3Name.getText().length());
        });
        et4Name.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) et4Name.setSelection(et4Name.getText().length());
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The cast requires the extra to be an Input, or absent, in which case input stays
            // null.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Same test as the one in processLogic; every load and save branch chooses its two- or
     * four-channel path through this method.
     */
    private boolean is4Channel() {
        return input != null && input.pgmType == 1;
    }

    // ========================= Data Loading =========================

    private void loadData() {
        // Without launch parameters there is no device id to query, so the screen stays empty and
        // pgmInfoModel stays null.
        if (input == null) return;
        String accessToken = App.getInstance().getAccessToken();
        if (is4Channel()) {
            load4ChannelData(accessToken);
        } else {
            load2ChannelData(accessToken);
        }
    }

    /**
     * Two-channel load: fetches a single PGMInfoModel, then waits for the wireless status before
     * touching the UI, so both labels are drawn from fresh data.
     */
    private void load2ChannelData(String accessToken) {
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .getPGMinfo(accessToken, input.deviceID, AndroidSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<PGMInfoModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<PGMInfoModel> resp) {
                        // The loading indicator stays up across both requests; it is dismissed
                        // inside the callback, or by loadWirelessThen itself if the second request
                        // fails.
                        loadWirelessThen(() -> {
                            dismissLoading();
                            // A non-200 reply leaves pgmInfoModel as it was, null on first load,
                            // so save stays a no-op.
                            if (resp.getCode() == 200) {
                                pgmInfoModel = resp.getData();
                                updateUI2Channel();
                            } else {
                                showToast(resp.getMsg());
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Four-channel load: the server returns one record per channel, and they are folded into a
     * single PGMInfoModel so the rest of the screen can treat both device kinds alike.
     */
    private void load4ChannelData(String accessToken) {
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .getPGMSwitchInfo(accessToken, input.deviceID, AndroidSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<PGMSwitchInfoModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<PGMSwitchInfoModel>> resp) {
                        // Logged before the code check, so failed replies are logged too.
                        PNDLogger.logCustomMessage("PGM [pgmswitchinfo raw]: " + new Gson().toJson(resp.getData()));
                        loadWirelessThen(() -> {
                            dismissLoading();
                            // A null data list counts as a failure even with code 200, since the
                            // loop below would otherwise have nothing to iterate.
                            if (resp.getCode() == 200 && resp.getData() != null) {
                                switchInfoList = resp.getData();
                                pgmInfoModel = new PGMInfoModel();
                                for (PGMSwitchInfoModel item : switchInfoList) {
                                    // Channel numbers outside 1–4 are ignored. A repeated channel
                                    // number overwrites the earlier one. A channel missing from
                                    // the list keeps null fields, which the UI shows as the
                                    // fallback label and as a hidden name/duration row.
                                    switch (item.getChannelNo()) {
                                        case 1:
                                            pgmInfoModel.setPGMOne(item.getPGMNumber());
                                            pgmInfoModel.setPGMOneValue(item.getPGMValue());
                                            pgmInfoModel.setPGMOneName(item.getPGMName());
                                            break;
                                        case 2:
                                            pgmInfoModel.setPGMTwo(item.getPGMNumber());
                                            pgmInfoModel.setPGMTwoValue(item.getPGMValue());
                                            pgmInfoModel.setPGMTwoName(item.getPGMName());
                                            break;
                                        case 3:
                                            pgmInfoModel.setPGMThree(item.getPGMNumber());
                                            pgmInfoModel.setPGMThreeValue(item.getPGMValue());
                                            pgmInfoModel.setPGMThreeName(item.getPGMName());
                                            break;
                                        case 4:
                                            pgmInfoModel.setPGMFour(item.getPGMNumber());
                                            pgmInfoModel.setPGMFourValue(item.getPGMValue());
                                            pgmInfoModel.setPGMFourName(item.getPGMName());
                                            break;
                                    }
                                }
                                updateUI4Channel();
                            } else {
                                showToast(resp.getMsg());
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Fetches the wireless-control state, stores it in Status, then runs callback on success. On
     * failure it only dismisses the loader and shows the error, so the callback, and with it the
     * channel data already received, is never used.
     */
    private void loadWirelessThen(Runnable callback) {
        PNDZDeviceRequest.getWireControlInfo(input.deviceID, new PNDZDeviceRequest.PNDZGetWireControlInfoCallback() {
            @Override
            public void onSuccess(int s) {
                Status = s;
                callback.run();
            }

            @Override
            public void onFailure(Exception e, int code) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    // ========================= UI Refresh =========================

    private void updateUI2Channel() {
        // The wireless label is set between the mode buttons and the rows and reads Status, which
        // loadWirelessThen set just before this runs.
        setBtnText(btn1, pgmInfoModel.getPGMOne());
        setBtnText(btn2, pgmInfoModel.getPGMTwo());
        btn_wireless_control.setText(Status == 0 ? "关闭" : "开启");
        refreshRow(btn1Duration, et1Name, name1Group, duration1Group, pgmInfoModel.getPGMOne(),
                pgmInfoModel.getPGMOneValue(), pgmInfoModel.getPGMOneName());
        refreshRow(btn2Duration, et2Name, name2Group, duration2Group, pgmInfoModel.getPGMTwo(),
                pgmInfoModel.getPGMTwoValue(), pgmInfoModel.getPGMTwoName());
    }

    /**
     * Same as updateUI2Channel, extended to channels 3 and 4.
     */
    private void updateUI4Channel() {
        setBtnText(btn1, pgmInfoModel.getPGMOne());
        setBtnText(btn2, pgmInfoModel.getPGMTwo());
        setBtnText(btn3, pgmInfoModel.getPGMThree());
        setBtnText(btn4, pgmInfoModel.getPGMFour());
        btn_wireless_control.setText(Status == 0 ? "关闭" : "开启");
        refreshRow(btn1Duration, et1Name, name1Group, duration1Group, pgmInfoModel.getPGMOne(),
                pgmInfoModel.getPGMOneValue(), pgmInfoModel.getPGMOneName());
        refreshRow(btn2Duration, et2Name, name2Group, duration2Group, pgmInfoModel.getPGMTwo(),
                pgmInfoModel.getPGMTwoValue(), pgmInfoModel.getPGMTwoName());
        refreshRow(btn3Duration, et3Name, name3Group, duration3Group, pgmInfoModel.getPGMThree(),
                pgmInfoModel.getPGMThreeValue(), pgmInfoModel.getPGMThreeName());
        refreshRow(btn4Duration, et4Name, name4Group, duration4Group, pgmInfoModel.getPGMFour(),
                pgmInfoModel.getPGMFourValue(), pgmInfoModel.getPGMFourName());
    }

    /**
     * Null or unknown mode values fall back to the same label as mode 0.
     */
    private void setBtnText(TextView btn, Integer pgmValue) {
        String name = pgmInfoMap.get(pgmValue);
        btn.setText(name != null ? name : "关闭");
    }

    /**
     * Shows the name and duration groups only for modes 9 and 10, fills them from the loaded
     * values, and leaves hidden rows' views untouched.
     */
    private void refreshRow(TextView btnDuration, EditText etName, ConstraintLayout nameGroup,
                             ConstraintLayout durationGroup, Integer mode, Integer durationValue, String name) {
        boolean isControllable = isControllableMode(mode);
        nameGroup.setVisibility(isControllable ? View.VISIBLE : View.GONE);
        if (isControllable) {
            etName.setText(name != null ? name : "");
            // Puts the cursor at the end of the name, capped at position 10, so a 14-character
            // name gets its cursor at 10.
            if (name != null) etName.setSelection(Math.min(name.length(), 10));
        }
        durationGroup.setVisibility(isControllable ? View.VISIBLE : View.GONE);
        if (isControllable) {
            // A null or unlisted duration, for example 15, shows the grey placeholder instead;
            // validation then treats only a null model value as unselected, so an unlisted value
            // still passes and is sent.
            String durationStr = pgmDurationMap.get(durationValue);
            if (durationStr != null) {
                btnDuration.setText(durationStr);
                btnDuration.setTextColor(0xFF040404);
            } else {
                btnDuration.setText("选择时间");
                btnDuration.setTextColor(0xFF999999);
            }
        }
    }

    // ========================= Save =========================

    void attemptSavePgm() {
        // Nothing has loaded yet, or the load failed, so there is no model to save.
        if (pgmInfoModel == null) return;

        // Channels are checked in order 1, 2, then 3 and 4, and the first failure shows its own
        // toast and stops, so at most one message appears per attempt.
        if (!validateChannel(pgmInfoModel.getPGMOne(), et1Name, pgmInfoModel.getPGMOneValue(), "1"))
            return;
        if (!validateChannel(pgmInfoModel.getPGMTwo(), et2Name, pgmInfoModel.getPGMTwoValue(), "2"))
            return;

        boolean hasControllable1or2 = isControllableMode(pgmInfoModel.getPGMOne()) ||
                isControllableMode(pgmInfoModel.getPGMTwo());
        // The confirmation dialog is shown only when at least one channel is in mode 9 or 10;
        // otherwise the save is sent at once.
        boolean showDialog = hasControllable1or2;

        if (is4Channel()) {
            if (!validateChannel(pgmInfoModel.getPGMThree(), et3Name, pgmInfoModel.getPGMThreeValue(), "3"))
                return;
            if (!validateChannel(pgmInfoModel.getPGMFour(), et4Name, pgmInfoModel.getPGMFourValue(), "4"))
                return;
            boolean hasControllable34 = isControllableMode(pgmInfoModel.getPGMThree()) ||
                    isControllableMode(pgmInfoModel.getPGMFour());
            showDialog = showDialog || hasControllable34;
        }

        // The request is sent only from the confirm action; cancelling just closes the dialog and
        // leaves the model and fields as edited.
        if (showDialog) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("启动后将立即生效，是否确认保存？")
                    .addAction("取消", (dialog, index) -> dialog.dismiss())
                    .addAction("确定", (dialog, index) -> {
                        dialog.dismiss();
                        requestSetPgm();
                    })
                    .create(com.galsalor.zhihuianfang.R.style.DialogTheme2)
                    .show();
        } else {
            requestSetPgm();
        }
    }

    /**
     * Only modes 9 and 10 are checked. They need a non-blank trimmed name and a chosen duration,
     * where 0 (manual) counts as chosen and only null fails. Every other mode passes.
     */
    private boolean validateChannel(Integer mode, EditText etName, Integer durationValue, String channelNo) {
        if (isControllableMode(mode)) {
            if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                showToast("请输入开关名称" + channelNo);
                return false;
            }
            if (durationValue == null) {
                showToast("请选择开关控制时长" + channelNo);
                return false;
            }
        }
        return true;
    }

    void requestSetPgm() {
        if (is4Channel()) {
            requestSetPgm4Channel();
        } else {
            requestSetPgm2Channel();
        }
    }

    /**
     * Sends both channels as flat parameters. Null modes become 0, and non-controllable channels
     * send duration 0 and an empty name whatever the model or text field holds.
     */
    private void requestSetPgm2Channel() {
        String accessToken = App.getInstance().getAccessToken();

        int pgm1 = pgmInfoModel.getPGMOne() != null ? pgmInfoModel.getPGMOne() : 0;
        int pgm2 = pgmInfoModel.getPGMTwo() != null ? pgmInfoModel.getPGMTwo() : 0;
        // The unboxing here relies on validateChannel having rejected a null duration for modes 9
        // and 10 before this request is reached.
        int tim1 = isControllableMode(pgm1) ? pgmInfoModel.getPGMOneValue() : 0;
        String name1 = isControllableMode(pgm1) ? et1Name.getText().toString().trim() : "";
        int tim2 = isControllableMode(pgm2) ? pgmInfoModel.getPGMTwoValue() : 0;
        String name2 = isControllableMode(pgm2) ? et2Name.getText().toString().trim() : "";

        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .setPGMinfo(accessToken, input.deviceID, pgm1, tim1, name1, pgm2, tim2, name2, AndroidSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> resp) {
                        // A non-200 reply is reported with the server's message, and the local
                        // model keeps the user's edits.
                        dismissLoadingPost();
                        showToast(resp.getCode() == 200 ? "保存成功" : resp.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Builds one JSON array with an object for each of the four channels and sends it as a single
     * string; any exception while building or subscribing ends in a generic toast and no request.
     */
    private void requestSetPgm4Channel() {
        String accessToken = App.getInstance().getAccessToken();
        try {
            JSONArray jsonArray = new JSONArray();
            // Names are trimmed here, the same way validateChannel checked them.
            appendChannelJson(jsonArray, 1, pgmInfoModel.getPGMOne(), pgmInfoModel.getPGMOneValue(), et1Name.getText().toString().trim());
            appendChannelJson(jsonArray, 2, pgmInfoModel.getPGMTwo(), pgmInfoModel.getPGMTwoValue(), et2Name.getText().toString().trim());
            appendChannelJson(jsonArray, 3, pgmInfoModel.getPGMThree(), pgmInfoModel.getPGMThreeValue(), et3Name.getText().toString().trim());
            appendChannelJson(jsonArray, 4, pgmInfoModel.getPGMFour(), pgmInfoModel.getPGMFourValue(), et4Name.getText().toString().trim());
            String pgmSetContent = jsonArray.toString();
            PNDLogger.logCustomMessage("PGM [setpgmswitch] pgmSetContent=" + pgmSetContent + ", deviceId=" + input.deviceID);

            NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                    .setPGMSwitchInfo(accessToken, input.deviceID, pgmSetContent, AndroidSource)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<NetResponse<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            showLoading("", true);
                        }

                        @Override
                        public void onSuccess(NetResponse<String> resp) {
                            dismissLoadingPost();
                            showToast(resp.getCode() == 200 ? "保存成功" : resp.getMsg());
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                            showToast(e.getMessage());
                        }
                    });
        } catch (Exception e) {
            showToast("数据异常");
        }
    }

    /**
     * Example: channel 1, mode 10, duration 20, name "Gate" gives
     * {"ChannelNo":1,"PGMNumber":10,"PGMValue":20,"PGMName":"Gate"}. With mode 2 the same inputs
     * give PGMValue 0 and PGMName "". A null mode is sent as 0.
     */
    private void appendChannelJson(JSONArray arr, int channelNo, Integer mode, Integer durationValue, String etName) throws Exception {
        JSONObject obj = new JSONObject();
        int pgmMode = mode != null ? mode : 0;
        obj.put("ChannelNo", channelNo);
        obj.put("PGMNumber", pgmMode);
        // Unlike the two-channel path, a null duration here becomes 0 instead of failing.
        obj.put("PGMValue", isControllableMode(pgmMode) && durationValue != null ? durationValue : 0);
        obj.put("PGMName", isControllableMode(pgmMode) ? (etName != null ? etName : "") : "");
        arr.put(obj);
    }

    /**
     * The null check comes first, so a missing mode counts as not controllable; the comparisons
     * then unbox the Integer.
     */
    private boolean isControllableMode(Integer mode) {
        return mode != null && (mode == MODE_ACTIVE_DEFENSE || mode == MODE_REMOTE_CONTROL);
    }

    // ========================= Bottom Pickers =========================

    private void showWirelessControlBottomOptionView(TextView tv) {
        // Picker index 0 or 1 is sent to the device and stored in Status unchanged, so the list
        // order must match the meaning of Status used by the labels.
        final ArrayList<String> items = new ArrayList<>();
        items.add("关闭");
        items.add("开启");

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            showLoading();
            // Status and the label change only after the device confirms, so a failed request
            // leaves the previous state on screen.
            PNDZDeviceRequest.setWireControlInfo(input.deviceID, options1, new PNDZDeviceRequest.PNDZSetWireControlInfoCallback() {
                @Override
                public void onSuccess() {
                    dismissLoadingPost();
                    showToast("保存成功");
                    Status = options1;
                    tv.setText(items.get(options1));
                }

                @Override
                public void onFailure(Exception e) {
                    dismissLoading();
                    showToast(e.getMessage());
                }
            });
        }).setCancelText("取消").setSubmitText("确定")
                .setCancelColor(0xFF535353).setSubmitColor(0xFF535353)
                .build();
        pvOptions.setPicker(new ArrayList<>(items));
        pvOptions.show();
    }

    private void showBottomOptionView(TextView tv, int channel) {
        // Copied from the map's values so that list positions line up with the key order used in
        // the callback.
        ArrayList<String> items = new ArrayList<>(pgmInfoMap.values());

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            // Turns the picked position back into a mode key by walking the keys in insertion
            // order; with index 7 it skips seven keys and returns 10.
            Integer selectedKey = pgmInfoMap.keySet().stream().skip(options1).findFirst().orElse(null);
            // Before a successful load there is no model, so the pick changes neither the model
            // nor the label.
            if (selectedKey == null || pgmInfoModel == null) return;
            switch (channel) {
                case 1:
                    pgmInfoModel.setPGMOne(selectedKey);
                    // Switching to mode 9 or 10 clears the stored duration, even when the channel
                    // was already controllable, so the user must pick a duration again before
                    // validation passes. The typed name is kept.
                    if (isControllableMode(selectedKey)) pgmInfoModel.setPGMOneValue(null);
                    handleModeChange(btn1, btn1Duration, et1Name, name1Group, duration1Group, selectedKey);
                    break;
                case 2:
                    pgmInfoModel.setPGMTwo(selectedKey);
                    if (isControllableMode(selectedKey)) pgmInfoModel.setPGMTwoValue(null);
                    handleModeChange(btn2, btn2Duration, et2Name, name2Group, duration2Group, selectedKey);
                    break;
                case 3:
                    pgmInfoModel.setPGMThree(selectedKey);
                    if (isControllableMode(selectedKey)) pgmInfoModel.setPGMThreeValue(null);
                    handleModeChange(btn3, btn3Duration, et3Name, name3Group, duration3Group, selectedKey);
                    break;
                case 4:
                    pgmInfoModel.setPGMFour(selectedKey);
                    if (isControllableMode(selectedKey)) pgmInfoModel.setPGMFourValue(null);
                    handleModeChange(btn4, btn4Duration, et4Name, name4Group, duration4Group, selectedKey);
                    break;
            }
            // The button text is set after the model and row are updated, using the label of the
            // key actually stored.
            tv.setText(pgmInfoMap.get(selectedKey));
        }).setCancelText("取消").setSubmitText("确定")
                .setCancelColor(0xFF535353).setSubmitColor(0xFF535353)
                .build();
        pvOptions.setPicker(new ArrayList<>(items));
        pvOptions.show();
    }

    /**
     * Shows or hides the name and duration rows for a new mode and resets the duration label to
     * the grey placeholder, matching the null duration just stored by the caller. The btn and
     * etName arguments are not used here.
     */
    private void handleModeChange(TextView btn, TextView btnDuration, EditText etName,
                                   ConstraintLayout nameGroup, ConstraintLayout durationGroup, Integer mode) {
        if (isControllableMode(mode)) {
            nameGroup.setVisibility(View.VISIBLE);
            durationGroup.setVisibility(View.VISIBLE);
            btnDuration.setText("选择时间");
            btnDuration.setTextColor(0xFF999999);
        } else {
            nameGroup.setVisibility(View.GONE);
            durationGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the user pick a duration for one channel and writes both the label and the model value,
     * which is what validateChannel and the save requests read.
     */
    private void showBottomDurationView(TextView tv, int channel) {
        ArrayList<String> items = new ArrayList<>(pgmDurationMap.values());

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            // Same position-to-key walk as the mode picker: index 0 gives 0 (manual), and index 3
            // gives 20.
            Integer selectedKey = pgmDurationMap.keySet().stream().skip(options1).findFirst().orElse(null);
            // The label and the model are updated together only when a model exists, so the screen
            // never shows a duration that will not be saved.
            if (selectedKey == null || pgmInfoModel == null) return;
            String displayText = pgmDurationMap.get(selectedKey);
            switch (channel) {
                case 1:
                    btn1Duration.setText(displayText);
                    btn1Duration.setTextColor(0xFF040404);
                    pgmInfoModel.setPGMOneValue(selectedKey);
                    break;
                case 2:
                    btn2Duration.setText(displayText);
                    btn2Duration.setTextColor(0xFF040404);
                    pgmInfoModel.setPGMTwoValue(selectedKey);
                    break;
                case 3:
                    btn3Duration.setText(displayText);
                    btn3Duration.setTextColor(0xFF040404);
                    pgmInfoModel.setPGMThreeValue(selectedKey);
                    break;
                case 4:
                    btn4Duration.setText(displayText);
                    btn4Duration.setTextColor(0xFF040404);
                    pgmInfoModel.setPGMFourValue(selectedKey);
                    break;
            }
        }).setCancelText("取消").setSubmitText("确定")
                .setCancelColor(0xFF535353).setSubmitColor(0xFF535353)
                .build();
        pvOptions.setPicker(new ArrayList<>(items));
        pvOptions.show();
    }
}

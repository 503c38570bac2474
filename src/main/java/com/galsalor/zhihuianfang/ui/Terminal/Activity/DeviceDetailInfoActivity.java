/*
 * Shows one device's details and settings screen. It loads the device record from the server using
 * the "DeviceId" intent extra and keeps it in deviceDetailModel. setDataInfo then fills the text
 * views and shows or hides each settings row, based on flags in that record, the user's role ID
 * and the "DeviceType" extra. Row clicks open other screens with an Input object or plain extras,
 * and four of those screens report back through onActivityResult, keyed by the TO_* request codes.
 * Switches and the early-warning picker each send one change request; where they handle failure,
 * they flip the switch back without firing its listener. Almost every handler reads
 * deviceDetailModel, so the screen only works after the detail request has succeeded.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.kyleduo.switchbutton.SwitchButton;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.model.eventbus.MessageWrap;
import com.galsalor.zhihuianfang.model.req.DeviceDetailModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.Terminal.Request.PNDTerminalRequest;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.configwifi.ysy.ConfigWifiSSIDActivity;
import com.galsalor.zhihuianfang.ui.deviceVideo.DeviceVideoListActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.StoreListActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.AddDeviceChoosePeripheralActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.PNDDeviceOffWorkCheckSelectActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.PNDZWirelessSoundLightLearnViewController;
import com.galsalor.zhihuianfang.ui.mine.device.model.AddDeviceParam;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.PNDRemoteWirelessControlPGMActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlAlertSoundActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlAlertSoundAdvancedActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlAlertSoundStyle2Activity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlFirmwareActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlPGMActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlStudyActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlWirelessActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemotePhoneSettingActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows with optional visibility are hidden in initUIComponent or keep the layout's setting until
 * the detail response reaches setDataInfo, which decides them from the record.
 */
public class DeviceDetailInfoActivity extends BaseActivity {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. They must
     * stay distinct so each returning result reaches the right branch.
     */
    private static final int TO_Peripheral = 2;
    private static final int TO_ALARM_TYPE = 3;
    private static final int TO_OffDutyNumber = 4;
    private static final int TO_SELECT_TERMINAL = 5;

    /**
     * Clickable rows that open sub-screens. Each handler reads IDs from deviceDetailModel when
     * clicked.
     */
    private RelativeLayout rl_device_video;
    private RelativeLayout rl_wifi_setting;
    private RelativeLayout rl_remote_phone;
    private RelativeLayout rl_remote_study;
    private RelativeLayout rl_remote_pgm;
    private RelativeLayout rl_remote_wireless_pgm;
    private RelativeLayout rl_remote_alarm_sound;
    private RelativeLayout rl_remote_alarm_sound_advanced;
    private RelativeLayout rl_remote_alarm_wireless;
    private RelativeLayout rl_remote_alarm_wire;
    private RelativeLayout rl_remote_device_info;
    private RelativeLayout rl_remote_reset;
    private RelativeLayout rl_telcom_card;
    private TextView tv_device_name;
    private TextView tv_device_number;
    private TextView tv_device_serial;
    private TextView tv_device_code;
    private TextView tv_device_warningid;
    private TextView tv_device_iccid;
    private TextView tv_expire_time;
    private TextView tv_telcom_card;
    private TextView tv_device_terminal;
    private SwitchButton switch_status;
    /**
     * Device record from the last successful detail response, null until then. onActivityResult
     * and the welcome request change it locally, so later clicks see the edited values without a
     * reload.
     */
    private DeviceDetailModel deviceDetailModel;
    /**
     * Visible only for role ID 2. Its click and the terminal row's click both open the
     * single-choice store list.
     */
    private TextView btn_modify_terminal;
    private RelativeLayout tl_expire_time;
    /**
     * Container for the remote-setting rows. setDataInfo first decides its visibility from the
     * role ID, then can hide it again from the record's set-status flag.
     */
    private LinearLayout remoteSetting;
    private RelativeLayout Waring_light_set_relativelayout;


    private RelativeLayout rl_alarm_type;
    private RelativeLayout rl_remote_alarm_sound_2;
    private RelativeLayout rl_remote_alarm_wire_2;
    private RelativeLayout rl_off_work_check;
    private RelativeLayout rl_peripheral;
    private TextView tv_off_work;
    private RelativeLayout rl_device_welcome;
    private RelativeLayout rl_early_warning;
    /**
     * Opens the ability list and is shown only when the record's product-parameter flag is 1.
     */
    private RelativeLayout device_ability_relativelayout;
    private SwitchButton switch_welcome;
    private TextView tv_early_warning;
    private RelativeLayout rl_passenger_flow;
    private SwitchButton switch_passenger_flow;

    /**
     * Row and switch for voice control. The row appears only when the record reports voice-control
     * support.
     */
    private RelativeLayout voice_control_relativelayout;
    private SwitchButton voice_control_switch;
    private RelativeLayout wireless_sound_light_learn_relativelayout;

    /**
     * Terminal row. It responds to taps only for role ID 2; other roles see the name without a
     * selector.
     */
    private RelativeLayout rl_device_terminal;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_detail_info;
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void initUIComponent() {
        // These three rows start hidden and only setDataInfo reveals them. If the detail load
        // fails, they stay hidden.
        device_ability_relativelayout=findView(R.id.device_ability_relativelayout);
        device_ability_relativelayout.setVisibility(View.GONE);

        Waring_light_set_relativelayout=findView(R.id.Waring_light_set_relativelayout);
        Waring_light_set_relativelayout.setVisibility(View.GONE);
        voice_control_switch =findView(R.id.voice_control_switch);
        voice_control_relativelayout=findView(R.id.voice_control_relativelayout);
        voice_control_relativelayout.setVisibility(View.GONE);
        rl_remote_wireless_pgm = findView(R.id.rl_remote_wireless_pgm);
        tv_off_work=findView(R.id.tv_off_work);
        tv_device_name = findView(R.id.tv_device_name);
        tv_device_terminal = findView(R.id.tv_device_terminal);
        tv_device_number = findView(R.id.tv_device_number);
        tv_device_serial = findView(R.id.tv_device_serial);
        tv_device_code = findView(R.id.tv_device_code);
        tv_device_warningid = findView(R.id.tv_device_warningid);
        tv_device_iccid = findView(R.id.tv_device_iccid);
        tv_expire_time = findView(R.id.tv_expire_time);
        tv_telcom_card = findView(R.id.tv_telcom_card);
        tl_expire_time = findView(R.id.tl_expire_time);
        rl_remote_phone = findView(R.id.rl_remote_phone);
        rl_remote_study = findView(R.id.rl_remote_study);
        rl_remote_pgm = findView(R.id.rl_remote_pgm);
        rl_remote_alarm_sound = findView(R.id.rl_remote_alarm_sound);
        rl_remote_alarm_sound_advanced = findView(R.id.rl_remote_alarm_sound_advanced);
        rl_remote_alarm_wireless = findView(R.id.rl_remote_alarm_wireless);
        rl_remote_alarm_wire = findView(R.id.rl_remote_alarm_wire);
        rl_remote_device_info = findView(R.id.rl_remote_device_info);
        rl_telcom_card = findView(R.id.rl_telcom_card);
        rl_device_video = findView(R.id.rl_video_info);
        rl_remote_reset = findView(R.id.rl_remote_reset);
        remoteSetting = findView(R.id.remote_setting);
        rl_wifi_setting = findView(R.id.rl_wifi_setting);
        rl_off_work_check = findView(R.id.rl_off_work_check);
        switch_status = findView(R.id.switch_status);


        wireless_sound_light_learn_relativelayout =findView(R.id.wireless_sound_light_learn_relativelayout);

        switch_welcome = findView(R.id.switch_welcome);
        tv_early_warning = findView(R.id.tv_early_warning);

        switch_passenger_flow = findView(R.id.switch_passenger_flow);
        rl_peripheral = findView(R.id.rl_peripheral);
        rl_alarm_type = findView(R.id.rl_alarm_type);
        rl_remote_alarm_sound_2 = findView(R.id.rl_remote_alarm_sound_2);
        rl_remote_alarm_wire_2 = findView(R.id.rl_remote_alarm_wire_2);
        rl_device_welcome = findView(R.id.rl_device_welcome);
        rl_early_warning = findView(R.id.rl_early_warning);
        rl_passenger_flow = findView(R.id.rl_passenger_flow);

        rl_device_terminal = findView(R.id.rl_device_terminal);
        btn_modify_terminal = findView(R.id.btn_modify_terminal);
        // Role ID 2 gets the modify button, and the terminal name is anchored left of it;
        // otherwise the name is pinned to the parent's right edge. Passing 0 to addRule removes a
        // rule and -1 is RelativeLayout.TRUE, so each branch clears the other branch's rule before
        // setting its own.
        Integer userRoleId = SPHelper.getInstance().getRoleID();
        if(userRoleId != null && userRoleId == 2 ) {
            btn_modify_terminal.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_device_terminal.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.LEFT_OF, R.id.btn_modify_terminal);
            tv_device_terminal.setLayoutParams(params);
        } else {
            btn_modify_terminal.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_device_terminal.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            tv_device_terminal.setLayoutParams(params);
        }

        // Role ID 3 gets no save button; every other role sees it.
        Button buttonSave = findView(R.id.btn_save_device_info);
        if (SPHelper.getInstance().getRoleID() == 3) {
            buttonSave.setVisibility(View.GONE);
        } else {
            buttonSave.setVisibility(View.VISIBLE);
        }

        // Save sends whatever name and ICCID text the views hold, plus IDs from deviceDetailModel,
        // so it needs a loaded record.
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDeviceDetail();
            }
        });


        // Starts the asynchronous detail load. The visibility decisions below depend only on the
        // intent extra, not on the response.
        getDeviceDetail();



        // The "DeviceType" extra defaults to 0 when absent, and that value is compared with the
        // AddDeviceType IDs below.
        int type = getIntent().getIntExtra("DeviceType", 0);

        // The expiry row is shown for these three types. setDataInfo computes the expiry text for
        // a longer list of six types, but the row's visibility is decided only here.
        if (type == AddDeviceParam.AddDeviceType.ysy.getId() ||
                type == AddDeviceParam.AddDeviceType.ysy_nvr.getId() ||
                type == AddDeviceParam.AddDeviceType.xiongMai.getId()) {
            tl_expire_time.setVisibility(View.VISIBLE);
        } else {
            tl_expire_time.setVisibility(View.GONE);
        }

        // The carrier row is shown for the eight listed types. setDataInfo later sets its text
        // from the record's operator type.
        if (type == AddDeviceParam.AddDeviceType.nb101.getId() ||
                type == AddDeviceParam.AddDeviceType.nb_ranQi.getId() ||
                type == AddDeviceParam.AddDeviceType.nb_YanGan.getId() ||
                type == AddDeviceParam.AddDeviceType.chuangAnDianZi_YanGan.getId() ||
                type == AddDeviceParam.AddDeviceType.ala_Button.getId() ||
                type == AddDeviceParam.AddDeviceType.ala_MenCi.getId() ||
                type == AddDeviceParam.AddDeviceType.ala_YanGan.getId()||
                type == AddDeviceParam.AddDeviceType.ala_RanQi.getId()) {
            rl_telcom_card.setVisibility(View.VISIBLE);
        } else {
            rl_telcom_card.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the device ID, terminal ID, ICCID, name and token as one edit request. The two IDs
     * come from deviceDetailModel, which must be loaded before this runs.
     */
    private void saveDeviceDetail() {
        String token = App.getInstance().getAccessToken();
        int deviceID = this.deviceDetailModel.getDeviceId();
        int terminalID = this.deviceDetailModel.getTerminalId();
        // String.valueOf on the CharSequence yields the current view text as a String.
        String iotNumber = String.valueOf(tv_device_iccid.getText());
        String deviceName = String.valueOf(tv_device_name.getText());

        if (iotNumber == null) {
            iotNumber = "";
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceId", deviceID);
        params.put("IOTNumber", iotNumber);
        params.put("DeviceName", deviceName);
        params.put("TerminalId", terminalID);
        params.put("Token", token);

        // the access token is kept out of the log
        HashMap<String, Object> logParams = new HashMap<>(params);
        // Only the copy loses the token; params still carries it into the request.
        logParams.remove("Token");
        Log.i("editDeviceInfo", "onSuccess: " + logParams);

        // observeOn moves the observer callbacks to the main thread so they can show toasts and
        // dismiss the loader. onSubscribe shows the loader as the request starts.
        NetworkClient.getXdafInstance().rxCreate(XdafDeviceService.class)
                .editDeviceInfo(params)
              .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        Log.i("editDeviceInfo", "onSuccess: " + response);
                        dismissLoading();
                        // A body code of 200 is success and shows "修改成功". Any other code shows the
                        // server's message, and transport errors reach onError, which toasts the
                        // exception text.
                        if (response.getCode() == 200) {
                            showToast("修改成功");
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("editDeviceInfo", "onError: " + e);
                        dismissLoading();
                        showToast(e.toString());
                    }
                });

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // The rows below pass the device ID from deviceDetailModel, either as a plain extra or
        // inside an Input object under CustomConst.INPUT_DATA_KEY, depending on what the target
        // screen reads.
        device_ability_relativelayout.setOnClickListener(v -> {
            Intent intent = new Intent(DeviceDetailInfoActivity.this, PNDZDeviceAbilityListActivity.class);
            intent.putExtra("deviceID", deviceDetailModel.getDeviceId());
            startActivity(intent);
        });

        findView(R.id.iv_back).setOnClickListener(v -> finish());
        // The confirmation dialog opens only when RuleManager allows device deletion; otherwise a
        // no-permission toast is shown and nothing is sent.
        findView(R.id.tv_delete).setOnClickListener(v -> {
            if(RuleManager.getInstance().isEnableDeviceDelete()) {
                showDeleteDeviceConfirmDialog();
            } else {
                showToast("没有该权限");
            }
        });

        Waring_light_set_relativelayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, PNDZWaringLightSetActivity.class);
            intent.putExtra("deviceID", deviceDetailModel.getDeviceId());
            startActivity(intent);
        });

        // Passes the wireless multi-channel count along with the device ID. setDataInfo shows this
        // row when that count is above zero or the wireless flag is set.
        rl_remote_wireless_pgm.setOnClickListener(v->{
            Intent intent = new Intent(this, PNDRemoteWirelessControlPGMActivity.class);
            PNDRemoteWirelessControlPGMActivity.Input input = new PNDRemoteWirelessControlPGMActivity.Input();
            input.deviceID = deviceDetailModel.getDeviceId();
            input.multiChannelNo = deviceDetailModel.getWirelessMultiChannelNo();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // The picker sends its own request, and the label changes only after the server accepts
        // the new frequency.
        tv_early_warning.setOnClickListener(v -> showBottomEarlyWarning());

        // Welcome mode and off-duty detection exclude each other. With an off-duty interval above
        // 0, the change is refused with a toast and no welcome request is sent.
        switch_welcome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (deviceDetailModel.getOffDutyNumber() > 0) {
                    CommonUtil.showToast(DeviceDetailInfoActivity.this, "请关闭离岗检测再开启");
                } else {
                    requestSetDeviceWelcomeStatus(isChecked);
                }
            }
        });

        switch_passenger_flow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                requestSetPassengerFlowStatus(isChecked);
            }
        });

        // Checked maps to status 0 and unchecked to 1. For example, turning the switch on sends
        // DeviceStatus 0, matching setDataInfo, which checks it when the record reports the device
        // offline.
        switch_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int status = isChecked ? 0 : 1;
                setDeviceStatus(status);
            }
        });

        // Voice control is sent as 1 when on and 0 when off, the same encoding setDataInfo reads
        // back through getVoiceControl() == 1.
        voice_control_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int enable = isChecked?1:0;
                PNDLogger.logCustomMessage("voiceControl:"+enable);
                requestSetVoiceControl(enable);

            }
        });


        // Opens the chooser in set-peripherals mode with the record's DType list preselected. The
        // chosen list returns under TO_Peripheral.
        rl_peripheral.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddDeviceChoosePeripheralActivity.class);
            AddDeviceChoosePeripheralActivity.Input input = new AddDeviceChoosePeripheralActivity.Input();
            input.deviceID = deviceDetailModel.getDeviceId();
            input.isSetPeripherals = true;
            input.isAddDevice = false;
            input.selectedIDArray = deviceDetailModel.getDType();

            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, TO_Peripheral);
        });
        // Opens the same chooser with both mode flags false and the record's AType list
        // preselected. The result returns under TO_ALARM_TYPE.
        rl_alarm_type.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddDeviceChoosePeripheralActivity.class);
            AddDeviceChoosePeripheralActivity.Input input = new AddDeviceChoosePeripheralActivity.Input();

            input.deviceID = deviceDetailModel.getDeviceId();
            input.isSetPeripherals = input.isAddDevice = false;
            input.selectedIDArray = deviceDetailModel.getAType();

            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, TO_ALARM_TYPE);
        });


        // For an online device, a dialog tells the user to hold the Reset key for 5 seconds first.
        // Only an offline device, or one with a null online state, goes to WiFi setup, with the
        // record's device number as serial and DeviceNo as verify code.
        rl_wifi_setting.setOnClickListener(v -> {
            Boolean isOnline = deviceDetailModel.getOnline();
            if ((isOnline != null) && isOnline) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("设备当前在线，更换WiFi需要重置设备网络。\n\n请长按设备Reset键5秒，等待设备提示重置成功后，再进行配网操作。")
                        .setPositiveButton("我知道了", null)
                        .show();
            } else {
                Intent intent = new Intent(this, ConfigWifiSSIDActivity.class);
                ConfigWifiSSIDActivity.Input input = new ConfigWifiSSIDActivity.Input();
                input.serialNumber = deviceDetailModel.getDeviceNumber();
                input.verifyCode = deviceDetailModel.getDeviceNo();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }


        });


        // The video list needs only the device ID.
        rl_device_video.setOnClickListener(v -> {
            Intent intent = new Intent(this, DeviceVideoListActivity.class);
            DeviceVideoListActivity.Input input = new DeviceVideoListActivity.Input();
            input.deviceID = deviceDetailModel.getDeviceId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });
        // Device mold 76 opens phone settings with content editing turned off; every other mold
        // allows it.
        rl_remote_phone.setOnClickListener(v -> {
            Intent intent = new Intent(this, RemotePhoneSettingActivity.class);
            RemotePhoneSettingActivity.Input input = new RemotePhoneSettingActivity.Input();
            input.deviceID = deviceDetailModel.getDeviceId();
            if (deviceDetailModel.getDeviceMold() == 76) {
                input.canSetContent = false;
            } else {
                input.canSetContent = true;
            }

            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        rl_remote_study.setOnClickListener(v -> {
            Intent intent = new Intent(this, RemoteControlStudyActivity.class);
            RemoteControlStudyActivity.Input input = new RemoteControlStudyActivity.Input();
            input.deviceID = deviceDetailModel.getDeviceId();
            input.deviceMold = deviceDetailModel.getDeviceMold();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });


        // The PGM screen also receives the record's PGM type along with the device ID.
        rl_remote_pgm.setOnClickListener(v -> {
            Intent intent = new Intent(this, RemoteControlPGMActivity.class);
            RemoteControlPGMActivity.Input input = new RemoteControlPGMActivity.Input();
            input.deviceID = deviceDetailModel.getDeviceId();
            input.pgmType = deviceDetailModel.getPgmType();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // The basic, advanced and style-2 alarm sound rows each open their own screen with only
        // the device ID. Which ones appear depends on separate record flags.
        rl_remote_alarm_sound.setOnClickListener(v -> {
            Intent intent = new Intent(this, RemoteControlAlertSoundActivity.class);
            RemoteControlAlertSoundActivity.Input input = new RemoteControlAlertSoundActivity.Input();
            input.deviceID = deviceDetailModel.getDeviceId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        rl_remote_alarm_sound_advanced.setOnClickListener(v -> {
            Intent intent = new Intent(this, RemoteControlAlertSoundAdvancedActivity.class);
            RemoteControlAlertSoundAdvancedActivity.Input input = new RemoteControlAlertSoundAdvancedActivity.Input();
            input.deviceID = deviceDetailModel.getDeviceId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });


        rl_remote_alarm_sound_2.setOnClickListener(v -> {
            Intent intent = new Intent(this, RemoteControlAlertSoundStyle2Activity.class);
            RemoteControlAlertSoundStyle2Activity.Input input = new RemoteControlAlertSoundStyle2Activity.Input();
            input.deviceID = deviceDetailModel.getDeviceId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });


        // The wireless and wired sector rows open the same screen and differ only in isWireless (1
        // versus 0); both use showType 0.
        rl_remote_alarm_wireless.setOnClickListener(v -> {
            Intent intent = new Intent(this, RemoteControlWirelessActivity.class);
            RemoteControlWirelessActivity.Input input = new RemoteControlWirelessActivity.Input();
            input.terminalID = deviceDetailModel.getTerminalId();
            input.deviceID = deviceDetailModel.getDeviceId();
            input.isWireless = 1;
            input.showType = 0;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        rl_remote_alarm_wire.setOnClickListener(v -> {
            Intent intent = new Intent(this, RemoteControlWirelessActivity.class);
            RemoteControlWirelessActivity.Input input = new RemoteControlWirelessActivity.Input();
            input.terminalID = deviceDetailModel.getTerminalId();
            input.deviceID = deviceDetailModel.getDeviceId();
            input.isWireless = 0;
            input.showType = 0;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // The second wired row picks showType from the device type: 31 gives 1 and 34 gives 2. For
        // any other type, showType keeps the Input's own initial value.
        rl_remote_alarm_wire_2.setOnClickListener(v -> {
            Intent intent = new Intent(this, RemoteControlWirelessActivity.class);
            RemoteControlWirelessActivity.Input input = new RemoteControlWirelessActivity.Input();
            input.terminalID = deviceDetailModel.getTerminalId();
            input.deviceID = deviceDetailModel.getDeviceId();
            input.isWireless = 0;
            PNDLogger.logCustomMessage("showType "+deviceDetailModel.getDeviceType());
            if(deviceDetailModel.getDeviceType() == 31) {
                input.showType = 1;
            } else if(deviceDetailModel.getDeviceType() == 34){
                input.showType = 2;
            }
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // The firmware screen needs only the device ID. Its row shows when the firmware flag is 1.
        rl_remote_device_info.setOnClickListener(v -> {
            Intent intent = new Intent(this, RemoteControlFirmwareActivity.class);
            RemoteControlFirmwareActivity.Input input = new RemoteControlFirmwareActivity.Input();
            input.deviceID = deviceDetailModel.getDeviceId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // Reset always goes through a confirmation dialog before requestResetDevice runs.
        rl_remote_reset.setOnClickListener(v -> {
            showResetDevice();
        });


        // Off-duty setup is refused while welcome mode is on. This is the other half of the
        // exclusion enforced by the welcome switch and set_OffDutyNumber.
        rl_off_work_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceDetailModel.getWelcomeStatus()) {
                    CommonUtil.showToast(DeviceDetailInfoActivity.this, "请关闭迎宾模式再开启");
                } else {
                    showOffWorkCheckSelectView();
                }
            }
        });

        // The whole terminal row is clickable, but it opens the selector only for role ID 2, the
        // same role that sees the modify button.
        rl_device_terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer userRoleId = SPHelper.getInstance().getRoleID();
                if(userRoleId != null && userRoleId == 2 ) {
                    showTerminalSelectView();
                }
            }
        });

        btn_modify_terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTerminalSelectView();
            }
        });

        // This screen receives the ID under the key "deviceId", while the ability and
        // warning-light screens receive it under "deviceID".
        wireless_sound_light_learn_relativelayout.setOnClickListener(v->{
            Intent intent = new Intent(this, PNDZWirelessSoundLightLearnViewController.class);
            intent.putExtra("deviceId", deviceDetailModel.getDeviceId());
            startActivity(intent);
        });
    }

    /**
     * Passes the current off-duty interval so the picker can start from it. The new value comes
     * back under the same "OffDutyNumber" key with TO_OffDutyNumber.
     */
    private void showOffWorkCheckSelectView() {
        Intent intent = new Intent(this, PNDDeviceOffWorkCheckSelectActivity.class);
        intent.putExtra("EquipmentId", deviceDetailModel.getDeviceId()); //设备id
        intent.putExtra("OffDutyNumber", deviceDetailModel.getOffDutyNumber());
        startActivityForResult(intent, TO_OffDutyNumber);
    }

    /**
     * Opens the store list in single-selection mode. onActivityResult uses only the first entry of
     * the returned list.
     */
    private void showTerminalSelectView() {
        Intent intent = new Intent(this, StoreListActivity.class);
        intent.putExtra("is_single_selection", true);
        startActivityForResult(intent, TO_SELECT_TERMINAL);
    }

    /**
     * Only RESULT_OK results are handled. A cancelled screen leaves deviceDetailModel and the
     * labels as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TO_Peripheral) {
                // The peripheral and alarm-type results only replace a list in the local record.
                // No request is sent from here, and the new list is what the chooser preselects
                // next time.
                ArrayList<String> dt = (ArrayList<String>) data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                deviceDetailModel.setDType(dt);
            } else if (requestCode == TO_ALARM_TYPE) {
                ArrayList<String> dt = (ArrayList<String>) data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                deviceDetailModel.setAType(dt);
            } else if (requestCode == TO_OffDutyNumber) {
                // A missing extra becomes 0, which set_OffDutyNumber shows as "关闭" while also
                // re-enabling the welcome switch.
                deviceDetailModel.setOffDutyNumber(data.getIntExtra("OffDutyNumber", 0));
                set_OffDutyNumber();
            } else if (requestCode == TO_SELECT_TERMINAL) {
                if(data != null) {
                    // The terminal change is sent immediately with the first selected store's
                    // terminal ID. On success, requestModifyDeviceTerminal leaves for the main
                    // screen.
                    ArrayList<StoreInfoEntity> selectedList = (ArrayList<StoreInfoEntity>)data.getSerializableExtra("selected_store_list");
                    if(selectedList != null && selectedList.size() > 0) {
                        requestModifyDeviceTerminal(selectedList.get(0).getTerminalid());
                    }
                }
            }
        }
    }

    private void showBottomEarlyWarning() {
        // Offers frequencies 0 through 5 in order, so the picked row index equals the frequency.
        // For example, row 2 sends frequency 2, shown as "停留20秒".
        ArrayList<Integer> frequencyArray = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5));
        List<String> pickerItems = frequencyArray.stream()
                .map(item -> toEarlyWarningText(item))
                .collect(Collectors.toList());

        // The request is sent only from the confirm callback; cancelling the picker sends nothing.
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                requestSetDeviceEarlyWarningFrequency(frequencyArray.get(options1));
            }
        }).setCancelText("取消").setSubmitText("确定").setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353).build();
        pickerView.setPicker(pickerItems);
        pickerView.setTitleText("预警模式");
        pickerView.show();
    }

    /**
     * 0 means off ("关闭"). Any other value is shown as a stay time of frequency × 10 seconds, so 3
     * becomes "停留30秒".
     */
    private String toEarlyWarningText(int frequency) {
        if (frequency == 0)
            return "关闭";
        return String.format("停留%d秒", frequency*10);
    }

    /**
     * Applies one detail record to the screen. Most rows are set to visible or gone explicitly in
     * both directions, so the result depends only on this record, the role ID and the intent
     * extra. Switch states are applied without firing their listeners.
     */
    private void setDataInfo(DeviceDetailModel data) {
        int type = getIntent().getIntExtra("DeviceType", 0);
        // Brand 6 is the only brand that gets the WiFi setting row.
        if(data.getDeviceBrand() == 6) {
            rl_wifi_setting.setVisibility(View.VISIBLE);
        } else {
            rl_wifi_setting.setVisibility(View.GONE);
        }

        if (data.getTelSetStatus()) {
            rl_remote_alarm_sound_advanced.setVisibility(View.VISIBLE);
        } else {
            rl_remote_alarm_sound_advanced.setVisibility(View.GONE);
        }

        // setCheckedImmediatelyNoEvent changes the switch without calling its listener, so loading
        // the state does not send a voice-control request. The other switches in this method are
        // set the same way for the same reason.
        if(data.getVoiceControlStatus()) {
            voice_control_relativelayout.setVisibility(View.VISIBLE);
            if(data.getVoiceControl()==1) {
                voice_control_switch.setCheckedImmediatelyNoEvent(true);
            } else {
                voice_control_switch.setCheckedImmediatelyNoEvent(false);
            }
        } else {
            voice_control_relativelayout.setVisibility(View.GONE);
        }

        // The peripheral and alarm-type rows need brand 16 together with role ID 2 or 4.
        Integer roleID=SPHelper.getInstance().getRoleID();
        if (data.getDeviceBrand() == 16&&(roleID==2||roleID==4)) {
            rl_peripheral.setVisibility(View.VISIBLE);
            rl_alarm_type.setVisibility(View.VISIBLE);
        } else {
            rl_peripheral.setVisibility(View.GONE);
            rl_alarm_type.setVisibility(View.GONE);
        }


        // Each remote row below follows one integer flag from the record and is visible only when
        // that flag equals 1.
        if (data.getTelStatus() == 1) {
            rl_remote_phone.setVisibility(View.VISIBLE);
        } else {
            rl_remote_phone.setVisibility(View.GONE);
        }
        if (data.getRemoteStatus() == 1) {
            rl_remote_study.setVisibility(View.VISIBLE);
        } else {
            rl_remote_study.setVisibility(View.GONE);
        }
        if (data.getSwitchStatus() == 1) {
            rl_remote_pgm.setVisibility(View.VISIBLE);
        } else {
            rl_remote_pgm.setVisibility(View.GONE);
        }
        if (data.getSirenStatus() == 1) {
            rl_remote_alarm_sound.setVisibility(View.VISIBLE);
        } else {
            rl_remote_alarm_sound.setVisibility(View.GONE);
        }
        if (data.getWirelessSectorStatus() == 1) {
            rl_remote_alarm_wireless.setVisibility(View.VISIBLE);
        } else {
            rl_remote_alarm_wireless.setVisibility(View.GONE);
        }
        if (data.getSectorStatus() == 1) {
            rl_remote_alarm_wire.setVisibility(View.VISIBLE);
        } else {
            rl_remote_alarm_wire.setVisibility(View.GONE);
        }
        if (data.getFirmwareStatus() == 1) {
            rl_remote_device_info.setVisibility(View.VISIBLE);
        } else {
            rl_remote_device_info.setVisibility(View.GONE);
        }
        if (data.getRestoreStatus() == 1) {
            rl_remote_reset.setVisibility(View.VISIBLE);
        } else {
            rl_remote_reset.setVisibility(View.GONE);
        }

        if (data.getTimeStatus() == 1) {
            rl_remote_alarm_sound_2.setVisibility(View.VISIBLE);
        } else {
            rl_remote_alarm_sound_2.setVisibility(View.GONE);
        }

        if (data.getSectorInfoStatus() == 1) {
            rl_remote_alarm_wire_2.setVisibility(View.VISIBLE);
        } else {
            rl_remote_alarm_wire_2.setVisibility(View.GONE);
        }

        if(data.getProductParameterStatus() == 1) {
            device_ability_relativelayout.setVisibility(View.VISIBLE);
        } else {
            device_ability_relativelayout.setVisibility(View.GONE);
        }

        // Roles 3 and -1 never see remote settings. For other roles, the set-status check further
        // down can still hide the container, because that later line runs last.
        if (roleID != 3 && roleID != -1) {
            remoteSetting.setVisibility(View.VISIBLE);
        } else {
            remoteSetting.setVisibility(View.GONE);
        }

        // AI-capable devices show the welcome, early-warning and off-duty rows, with the welcome
        // switch and warning label loaded from the record. Otherwise all three rows are hidden.
        if (data.getAIStatus()) {
            rl_device_welcome.setVisibility(View.VISIBLE);
            rl_early_warning.setVisibility(View.VISIBLE);
            switch_welcome.setCheckedImmediatelyNoEvent(data.getWelcomeStatus());
            tv_early_warning.setText(toEarlyWarningText(data.getReadyAlarmCount()));
            rl_off_work_check.setVisibility(View.VISIBLE);
        } else {
            rl_device_welcome.setVisibility(View.GONE);
            rl_early_warning.setVisibility(View.GONE);
            rl_off_work_check.setVisibility(View.GONE);
        }

        // The sound-light learning row appears when the record reports either a wireless siren or
        // wireless status.
        if(data.getWirelessSiren() == true || data.getWirelessStatus() == true) {
            wireless_sound_light_learn_relativelayout.setVisibility(View.VISIBLE);
        } else {
            wireless_sound_light_learn_relativelayout.setVisibility(View.GONE);
        }

        // Operator type 1 shows "电信"; every other value shows "移动".
        if (data.getOperatorType() == 1) {
            tv_telcom_card.setText("电信");
        } else {
            tv_telcom_card.setText("移动");
        }

        if (data.getUpdatePassengerFlow()) {
            switch_passenger_flow.setCheckedImmediatelyNoEvent(data.getPassengerFlowStatus());
            rl_passenger_flow.setVisibility(View.VISIBLE);
        } else {
            rl_passenger_flow.setVisibility(View.GONE);
        }

        tv_device_name.setText(data.getDeviceName());
        tv_device_terminal.setText(data.getTerminalName());
        tv_device_number.setText(data.getDeviceNo());
        tv_device_serial.setText(data.getSerial());
        tv_device_code.setText(data.getDeviceCode());
        tv_device_warningid.setText(data.getDeviceNumber());
        tv_device_iccid.setText(data.getiOTNumber());
        // The status switch is checked when the record reports the device offline, matching the
        // listener's inverted mapping. It is editable only when RuleManager allows device editing.
        switch_status.setCheckedImmediatelyNoEvent(!data.getOnline());
        switch_status.setEnabled(RuleManager.getInstance().isEnableDeviceEdit());


        // The expiry text is computed for these six device types. Both "now" and the expiry come
        // as strings from the server response, so the phone's clock plays no part.
        if (type == AddDeviceParam.AddDeviceType.ysy.getId() ||
                type == AddDeviceParam.AddDeviceType.ysy_nvr.getId() ||
                type == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XD.getId() ||
                type == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XM.getId() ||
                type == AddDeviceParam.AddDeviceType.xiongMai.getId() ||
                type == AddDeviceParam.AddDeviceType.xm_nvr.getId()
                ) {
            Date nowTime = CommonUtil.parseDateString(data.getNowTime(), "yyyy-MM-dd HH:mm:ss");
            Date expirationTime = CommonUtil.parseDateString(data.getExpireTime(), "yyyy-MM-dd HH:mm:ss");

            // The millisecond difference is divided by 1000 to get seconds. It is used only by the
            // 30-day branch below.
            long secondsDiff = (expirationTime.getTime() - nowTime.getTime()) / 1000;
            // A fixed sentinel expiry string marks a never-activated device and is tested before
            // any date comparison. A past expiry shows "已过期" plus a bottom sheet that cannot be
            // dismissed by tapping outside, only by its confirm button.
            if (data.getExpireTime().equals("1990-01-01 00:00:00")) {
                tv_expire_time.setText("未激活");
                tv_expire_time.setTextColor(Color.parseColor("#DB1217"));
            } else if (nowTime.getTime() > expirationTime.getTime()) {

                tv_expire_time.setText("已过期");
                tv_expire_time.setTextColor(Color.parseColor("#DB1217"));
                BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());
                dialog.setViewListener(binView -> {
                    ViewGroup confirmBtn = binView.findViewById(R.id.confirm);
                    confirmBtn.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                })
                        .setLayoutRes(R.layout.dialog_bottom_auth_expire)
                        .setDimAmount(0.3f)
                        .setCancelOutside(false)
                        .show();
            } else if (secondsDiff > 30*24*3600) {
                // More than 30 days left (30*24*3600 = 2,592,000 seconds) shows the date in grey.
                // With 20 days left, the difference is 1,728,000 seconds, so the next branch draws
                // the date in the #DB1217 warning colour.
                tv_expire_time.setText(data.getExpireTime());
                tv_expire_time.setTextColor(Color.parseColor("#A7A7A7"));
            } else {
                tv_expire_time.setText(data.getExpireTime());
                tv_expire_time.setTextColor(Color.parseColor("#DB1217"));
            }
        }

        // Refreshes the off-duty label and the welcome switch's enabled state from the new record.
        set_OffDutyNumber();

        // Runs after the role check, so a record without set status hides remote settings for
        // every role.
        if (!data.getSetStatus()) remoteSetting.setVisibility(View.GONE);

        if(data.getWirelessStatus() || data.getWirelessMultiChannelNo() > 0) {
            rl_remote_wireless_pgm.setVisibility(View.VISIBLE);
        } else {
            rl_remote_wireless_pgm.setVisibility(View.GONE);
        }

        // Attached on each call of this method. When off-duty detection is on, set_OffDutyNumber
        // disables the welcome switch, and tapping this row shows the reason as a toast.
        rl_device_welcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceDetailModel.getOffDutyNumber() > 0) {
                    CommonUtil.showToast(DeviceDetailInfoActivity.this, "请关闭离岗检测再开启");
                }
            }
        });
        // The warning-light row follows an integer flag and is shown only for value 1.
        if(data.getWaringLightStatus() == 1) {
            Waring_light_set_relativelayout.setVisibility(View.VISIBLE);
        } else {
            Waring_light_set_relativelayout.setVisibility(View.GONE);
        }
    }

    /**
     * An off-duty value of 0 shows "关闭" and enables the welcome switch. Any other value shows that
     * many minutes and disables the switch; for example, 15 gives "15分钟".
     */
    private void set_OffDutyNumber() {
        String text;
        if (deviceDetailModel.getOffDutyNumber() == 0) {
            text = "关闭";
            switch_welcome.setEnabled(true);
        } else {
            text = deviceDetailModel.getOffDutyNumber() + "分钟";
            switch_welcome.setEnabled(false);
        }

        tv_off_work.setText(text);
    }

    /**
     * Fetches the record for the "DeviceId" extra, which is 0 when absent. Retrofit delivers
     * enqueue callbacks on the Android main thread, so onResponse can update views directly.
     */
    private void getDeviceDetail() {
        showLoading("请稍后...", true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceId", getIntent().getIntExtra("DeviceId", 0));

        NetworkClient.getXdafInstance().create(XdafDeviceService.class)
                .detail(params)
                .enqueue(new Callback<NetResponse<DeviceDetailModel>>() {
                    @Override
                    public void onResponse(Call<NetResponse<DeviceDetailModel>> call, Response<NetResponse<DeviceDetailModel>> response) {
                        dismissLoading();
                        NetResponse<DeviceDetailModel> body = response.body();

                        // A null body, which Retrofit gives for non-2xx responses, ends with a
                        // toast and leaves deviceDetailModel unset.
                        if (body == null) {
                            showToast("获取设备详情出错");
                            return;
                        }
                        if (body.getCode() == 200) {
                            // Only a body code of 200 stores the record and draws the screen;
                            // other codes show the server's message.
                            deviceDetailModel = response.body().getData();
                            setDataInfo(deviceDetailModel);
                        } else {
                            showToast(body.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<DeviceDetailModel>> call, Throwable t) {
                        // A network failure only hides the loader. The record stays null, and the
                        // rows hidden in initUIComponent stay hidden.
                        dismissLoading();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Takes the device ID from the intent extra rather than from deviceDetailModel, so this
     * request does not depend on the loaded record.
     */
    private void requestSetDeviceEarlyWarningFrequency(int frequency) {
        String accessToken = App.getInstance().getAccessToken();
        int deviceId = getIntent().getIntExtra("DeviceId", 0);
        NetworkClient.getXdafInstance().rxCreate(XdafDeviceService.class)
                .modifyDeviceEarlyWarningFrequency(accessToken, deviceId, frequency)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
                        if (response.getCode() == 200) {
                            // The label is rewritten from the frequency captured by this call,
                            // e.g. 4 shows "停留40秒".
                            tv_early_warning.setText(toEarlyWarningText(frequency));
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only dismiss the loader, so the label keeps its previous text
                        // with no message shown.
                        dismissLoading();
                    }
                });
    }

    /**
     * The switch has already moved when this runs. A non-200 reply or an error flips it back
     * without re-firing the listener. Only on success is the new value copied into
     * deviceDetailModel, which the off-duty row checks.
     */
    private void requestSetDeviceWelcomeStatus(boolean isEnabled) {
        String accessToken = App.getInstance().getAccessToken();
        int deviceId = getIntent().getIntExtra("DeviceId", 0);
        NetworkClient.getXdafInstance().rxCreate(XdafDeviceService.class)
                .modifyDeviceWelcomeStatus(accessToken, deviceId, isEnabled)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
                        if (response.getCode() != 200) {
                            switch_welcome.setCheckedImmediatelyNoEvent(!switch_welcome.isChecked());
                        } else {
                            deviceDetailModel.setWelcomeStatus(isEnabled);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        switch_welcome.setCheckedImmediatelyNoEvent(!switch_welcome.isChecked());
                    }
                });
    }

    /**
     * Same request-and-revert pattern for passenger flow, except that success does not update
     * deviceDetailModel.
     */
    private void requestSetPassengerFlowStatus(boolean isEnabled) {
        String accessToken = App.getInstance().getAccessToken();
        int deviceId = getIntent().getIntExtra("DeviceId", 0);
        NetworkClient.getXdafInstance().rxCreate(XdafDeviceService.class)
                .modifyPassengerFlowStatus(accessToken, deviceId, isEnabled)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
                        if (response.getCode() != 200) {
                            switch_passenger_flow.setCheckedImmediatelyNoEvent(!switch_passenger_flow.isChecked());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        switch_passenger_flow.setCheckedImmediatelyNoEvent(!switch_passenger_flow.isChecked());
                    }
                });
    }

    /**
     * Posts the device ID and the 0/1 status. A missing body or a non-200 code flips the switch
     * back, while onFailure only hides the loader.
     */
    private void setDeviceStatus(int status) {
        showLoading("请稍后...", true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceId", getIntent().getIntExtra("DeviceId", 0));
        params.put("DeviceStatus", status);

        NetworkClient.getXdafInstance().create(XdafDeviceService.class)
                .modifystatus(params)
                .enqueue(new Callback<NetResponse<Object>>() {
                    @Override
                    public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                        dismissLoading();
                        if (response.body() == null || response.body().getCode() != 200) {
                            switch_status.setCheckedImmediatelyNoEvent(!switch_status.isChecked());
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
                        dismissLoading();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Delegates to PNDTerminalRequest with the intent's device ID and the 0/1 value. Success only
     * hides the loader.
     */
    private void requestSetVoiceControl(int enable) {
        HashMap<String, Object> params = new HashMap<>();
        int deviceId = getIntent().getIntExtra("DeviceId", 0);
        showLoading();
        PNDTerminalRequest.setRemoteVoiceControl(deviceId, enable, new PNDTerminalRequest.setRemoteVoiceControlCallback() {
            @Override
            public void onSuccess() {
                dismissLoadingPost();
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoadingPost();
                // Shows the exception's message, or a check-the-device text when no exception is
                // given. Then it sets the switch to the opposite of the requested value without
                // triggering another request.
                if(e != null) {
                    showToast(e.getMessage());
                } else {
                    showToast("设置出错，请检查设备是否正常。");
                }
                if(enable == 1) {
                    voice_control_switch.setCheckedImmediatelyNoEvent(false);
                } else {
                    voice_control_switch.setCheckedImmediatelyNoEvent(true);
                }
            }
        });
    }

    /**
     * Sends the reset request with argument 4 through NetworkClient.getInstance(). A successful
     * reply shows nothing; only a non-200 code or an error produces a toast.
     */
    private void requestResetDevice() {
        int deviceID = getIntent().getIntExtra("DeviceId", 0);
        String token = App.getInstance().getAccessToken();

        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .resetRemote(token, deviceID, 4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
                        if (response.getCode() != 200) {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });

    }

    /**
     * Sends MobileType 2 with the device ID and token, choosing the endpoint by device brand. The
     * brand needs a loaded record, so without one the request is skipped.
     */
    private void deleteDevice() {
        showLoading("请稍后...", true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceId", getIntent().getIntExtra("DeviceId", 0));
        params.put("MobileType", 2);
        params.put("Token", App.getInstance().getAccessToken());

        Call<NetResponse<Object>> call;

        // The loader is already showing at this point, so the early return must dismiss it again.
        if(deviceDetailModel == null) {
            dismissLoading();
            return;
        }
        // yingShiYun uses one endpoint, the three brands in the next test share another, xiongMai
        // has its own, and every other brand uses the general delete.
        if (deviceDetailModel.getDeviceBrand() == AddDeviceParam.AddBrandType.yingShiYun.getId()) {
            call = NetworkClient.getXdafInstance().create(XdafDeviceService.class).deleteysy(params);
        } else if(deviceDetailModel.getDeviceBrand() == AddDeviceParam.AddBrandType.chiTongDa_NB.getId() ||
                deviceDetailModel.getDeviceBrand() == AddDeviceParam.AddBrandType.chuangAnDianZi.getId() ||
                    deviceDetailModel.getDeviceBrand() == AddDeviceParam.AddBrandType.fuLiZhiNeng_NB.getId()) {
            call = NetworkClient.getXdafInstance().create(XdafDeviceService.class).deleteaep(params);
        } else if(deviceDetailModel.getDeviceBrand() == AddDeviceParam.AddBrandType.xiongMai.getId()) {
            call = NetworkClient.getXdafInstance().create(XdafDeviceService.class).deleteXM(params);
        } else {
            call = NetworkClient.getXdafInstance().create(XdafDeviceService.class).delete(params);
        }

        call.enqueue(new Callback<NetResponse<Object>>() {
            @Override
            public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                dismissLoading();
                NetResponse<Object> body = response.body();
                if (body == null) {
                    showToast("删除设备出错");
                    return;
                }
                if (body.getCode() == 200) {
                    // On success, a MessageWrap with code 4097 is posted on the default EventBus
                    // before this screen finishes, so subscribers elsewhere can react to the
                    // removal.
                    EventBus.getDefault().post(new MessageWrap(4097));
                    finish();
                } else {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
            }
        });
    }

    /**
     * Reads the device ID from deviceDetailModel. The loader is shown here rather than in
     * onSubscribe, which is left empty.
     */
    private void requestModifyDeviceTerminal(int terminalID) {
        showLoading("", true);

        String token = App.getInstance().getAccessToken();
        int deviceID = deviceDetailModel.getDeviceId();

        HashMap<String, Object> params = new HashMap<>();
        params.put("Token", token);
        params.put("DeviceId", deviceID);
        params.put("TerminalId", terminalID);

        NetworkClient.getXdafInstance().rxCreate(XdafDeviceService.class)
                .modifyDeviceTerminal(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
                        // Disables the save button while the 1500 ms toast runs, so no edit can be
                        // sent meanwhile. The toast's callback then re-enables it, opens the main
                        // screen with NEW_TASK and CLEAR_TOP, and finishes this screen.
                        if(response.getCode() == 200) {
                            View btnSaveDeviceInfo = findView(R.id.btn_save_device_info);
                            if(btnSaveDeviceInfo != null) {
                                btnSaveDeviceInfo.setEnabled(false);
                            }
                            CommonUtil.showToast(DeviceDetailInfoActivity.this, "修改成功", 1500, new Runnable() {
                                @Override
                                public void run() {
                                    View btnSaveDeviceInfo = findView(R.id.btn_save_device_info);
                                    if(btnSaveDeviceInfo != null) {
                                        btnSaveDeviceInfo.setEnabled(true);
                                    }
                                    Intent intent = new Intent(DeviceDetailInfoActivity.this, PNDZMainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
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
     * Delete confirmation: cancel only dismisses, and the "确定" action, styled as negative,
     * dismisses and then calls deleteDevice.
     */
    private void showDeleteDeviceConfirmDialog() {
        new QMUIDialog.MessageDialogBuilder(DeviceDetailInfoActivity.this)
                .setTitle("温馨提醒")
                .setMessage("确定要删除该设备吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        deleteDevice();
                    }
                })
                .create(R.style.DialogTheme2).show();
    }

    /**
     * Same dialog shape for factory reset. Confirming dismisses the dialog and calls
     * requestResetDevice; cancel sends nothing.
     */
    private void showResetDevice() {
        new QMUIDialog.MessageDialogBuilder(DeviceDetailInfoActivity.this)
                .setTitle("温馨提醒")
                .setMessage("你是确定把设备恢复出厂设置吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        requestResetDevice();
                    }
                })
                .create(R.style.DialogTheme2).show();
    }
}

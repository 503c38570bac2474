/*
 * Settings screen for one XM camera or NVR channel, opened with an Input passed as an intent
 * extra. It fetches the channel's light-control and alarm configuration through presenters and
 * shows the current light work mode and motion-triggered light duration. Tapping either value
 * opens a bottom-sheet wheel; the chosen label is mapped back through a bimap into the
 * WhiteLightBean and saved, and the outcome arrives in saveLightCtrlResult. Other rows open
 * sub-settings activities or a Flutter page with the device and channel ids, or call DeviceManager
 * for time sync, reboot and factory reset. The sound, smart-security, power and channel rows start
 * hidden or shown by device type, and presenter callbacks decide the rest at runtime.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.collect.HashBiMap;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.WhiteLightBean;
import com.manager.device.DeviceManager;
import com.galsalor.zhihuianfang.DevSDK.XM.DevAlarmSetContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevAlarmSetPresenter;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigPresenter;
import com.galsalor.zhihuianfang.DevSDK.XM.DeviceConfigContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DeviceConfigPresenter;
import com.galsalor.zhihuianfang.DevSDK.XM.IntelligentVigilanceContract;
import com.galsalor.zhihuianfang.DevSDK.XM.IntelligentVigilancePresenter;
import com.galsalor.zhihuianfang.DevSDK.XM.bean.XMVoiceTipResponseBean;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.TransparencyPageActivity;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.XMIntelligent.CommonAlarmConfig;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zyyoona7.wheel.WheelView;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements four presenter view contracts so the activity itself receives the callbacks of every
 * presenter built with `this`: light control, reboot, alarm and simple config.
 */
public class PNDXMCameraSettingActivity extends BaseActivity implements IntelligentVigilanceContract.LightView, DeviceConfigContract.IDeviceConfigView, DevAlarmSetContract.IDevAlarmSetView, DevSimpleConfigContract.IDevSimpleConfigView {

    private String TAG = "PNDXMCameraSettingActivity";
    private TitleBar mTitleBar;
    /**
     * Device state received from presenters; whiteLightBean stays null until onLightCtrlResult
     * delivers it, and both wheel confirms check for that null before editing it.
     */
    private Model model = new Model();
    /**
     * Filled only by getExtraParams and stays null if the intent carries no extra, yet
     * initUIComponent, processLogic and setListener all dereference it, so the extra is a
     * precondition of this screen.
     */
    private Input input;

    private TextView tv_doubleLight;
    private TextView tv_light_up_duration;

    private RelativeLayout rl_power_control;
    private RelativeLayout rl_camara_setting;
    private RelativeLayout rl_sound_setting;
    private RelativeLayout rl_intellgent;
    private RelativeLayout rl_base_setting;
    private RelativeLayout rl_storage_setting;
    private RelativeLayout rl_time_sync;
    private RelativeLayout rl_reboot;
    private RelativeLayout rl_reset_factory;
    private RelativeLayout rl_network;
    private RelativeLayout rl_recorder;
    private RelativeLayout rl_device_info;
    private RelativeLayout rl_video_channel_set;
    /**
     * Labels offered on the light-mode wheel; each is also a value of workModeMap, so the inverse
     * lookup on confirm always finds a device key.
     */
    private List<String> kWorkModeSetList;//工作模式集合
    /**
     * Device work-mode key to display label; a bimap lets onLightCtrlResult go key to label and
     * the wheel confirm go label to key. Values must stay distinct, because Guava's HashBiMap
     * throws IllegalArgumentException when put binds a value already held by another key.
     */
    private HashBiMap<String, String> workModeMap;//工作模式集合
    /**
     * Seconds to label, e.g. 30 and "30s"; labels follow the same "%ss" pattern onLightCtrlResult
     * writes into the row, so the inverse lookup on confirm turns the shown text back into
     * seconds.
     */
    private HashBiMap<Integer, String> lightDurationMap;//亮灯时长集合
    /**
     * Both dialogs are built on the first tap and reused, so their wheel, data and click listeners
     * are set up only once.
     */
    private BottomSheetDialog mLightModeDialog;
    private BottomSheetDialog mDurationDialog;
    /**
     * Given only the device id, not the channel, since rebootDev acts on the whole device.
     */
    DeviceConfigPresenter rebootManager;
    DevAlarmSetPresenter alarmSetManager;       //告警配置管理类

    /**
     * Reports light-control reads and saves back to this activity through onLightCtrlResult and
     * saveLightCtrlResult.
     */
    IntelligentVigilancePresenter xmManager;
    /**
     * Separate presenter whose view is an anonymous object, used only to ask for human-detect
     * ability; onReceiveDataResult builds a new one on each call.
     */
    IntelligentVigilancePresenter xmManagerHiddenTool;
    private XMDeviceVoiceChooseActivity.Model voiceTipTypeModel = new XMDeviceVoiceChooseActivity.Model();
    private DevSimpleConfigPresenter xmVoiceManager;
    /**
     * Emitters are kept in fields so asynchronous presenter callbacks can later complete the
     * Single that registered them; onSendDataResult reads the browser-language and motion-detect
     * ones.
     */
    SingleEmitter<Boolean> setBrowserLanguageEmitter;
    SingleEmitter<XMVoiceTipResponseBean> voiceTipEmitter;
    SingleEmitter<AlarmInfoBean> motionDetectEmitter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_light_setting;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findViewById(R.id.title_bar);
        this.tv_doubleLight = findViewById(R.id.tv_doubleLight);
        this.tv_light_up_duration = findViewById(R.id.tv_light_up_duration);
        // The power row stays hidden here; setListener shows it again only for DeviceType 103.
        rl_power_control = findViewById(R.id.rl_power_control);
        //默认隐藏设备功耗选项
        rl_power_control.setVisibility(View.GONE);
        rl_camara_setting = findViewById(R.id.rl_camara_setting);
        rl_sound_setting = findViewById(R.id.rl_sound_setting);
        // Hidden until onReceiveDataResult decides from the result code whether the sound row
        // applies.
        rl_sound_setting.setVisibility(View.GONE);
        rl_intellgent = findViewById(R.id.rl_intellgent);
        // 默认智慧安防不显示
        rl_intellgent.setVisibility(View.GONE);
        rl_base_setting = findViewById(R.id.rl_base_setting);
        rl_storage_setting = findViewById(R.id.rl_storage_setting);
        rl_time_sync = findViewById(R.id.rl_time_sync);
        rl_reboot = findViewById(R.id.rl_reboot);
        rl_reset_factory = findViewById(R.id.rl_reset_factory);
        rl_network = findViewById(R.id.rl_network);
        rl_recorder = findViewById(R.id.rl_recorder);
        rl_device_info = findViewById(R.id.rl_device_info);
        rl_video_channel_set = findViewById(R.id.rl_video_channel_set);
        // Reads input, so getExtraParams must already have run; the row's click listener is still
        // attached later even when it is hidden.
        if(!input.NVRStatus){
//            非nvr不显示该设置模块
            rl_video_channel_set.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processLogic() {
        // Uses the same command string that updateUI matches, so motion-detect replies update this
        // object; it holds state 3 until the device answers.
        model.motion = new CommonAlarmConfig("Detect.MotionDetect");
        model.motion.setState(3);
        // Both maps must exist before getLightCtrlConfig is issued, because onLightCtrlResult
        // looks up workModeMap.
        workModeMap = HashBiMap.create();
        workModeMap.put("Auto", "星光全彩");
        workModeMap.put("Timming", "定时模式");
        workModeMap.put("KeepOpen", "一直开启");
        workModeMap.put("Intelligent", "双光警戒");
        workModeMap.put("Atmosphere", "气氛灯");
        workModeMap.put("Glint", "随音乐闪动");
        workModeMap.put("Close", "红外夜视");
        lightDurationMap = HashBiMap.create();
        lightDurationMap.put(5, "5s");
        lightDurationMap.put(10, "10s");
        lightDurationMap.put(30, "30s");
        lightDurationMap.put(60, "60s");
        lightDurationMap.put(90, "90s");
        lightDurationMap.put(120, "120s");

        // Fixed-size list from Arrays.asList; only three of the seven work modes can be chosen
        // here. Positions map to the wheel: 0 Auto, 1 Intelligent, 2 Close.
        this.kWorkModeSetList = Arrays.asList("星光全彩", "双光警戒", "红外夜视");
        // Device and channel ids are set before each get call so the request targets the channel
        // from Input.
        xmManager = new IntelligentVigilancePresenter(this);
        xmManager.setDevId(this.input.deviceID);
        xmManager.setChnId(this.input.channelID);
        PNDLogger.logCustomMessage("请求设备数据devid:"+input.deviceID+" channelid:"+input.channelID);
        // The light configuration comes back in onLightCtrlResult, which fills both value rows.
        xmManager.getLightCtrlConfig();
        alarmSetManager = new DevAlarmSetPresenter(this);
        alarmSetManager.setDevId(this.input.deviceID);
        alarmSetManager.setChnId(this.input.channelID);
        alarmSetManager.getDevAlarm();
        rebootManager = new DeviceConfigPresenter(this);
        // Only created here; rebootDev is called later from the reboot confirm dialog.
        rebootManager.setDevId(this.input.deviceID);
    }

    @Override
    protected void setListener() {
        this.mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // Both value rows open their wheel dialogs, which build themselves lazily on first use.
        this.tv_doubleLight.setOnClickListener(v -> showLightModeBottomDilaog());
        this.tv_light_up_duration.setOnClickListener(v -> showLightDurationBottomDilaog());

        // The smart-security page also receives the login name and password, unlike the other
        // sub-pages, which get ids only.
        this.rl_intellgent.setOnClickListener(v -> {
            Intent intent = new Intent(this, IntelligentVigilanceActivity.class);
            IntelligentVigilanceActivity.Input input = new IntelligentVigilanceActivity.Input();
            input.deviceID = this.input.deviceID;
            input.channelID = this.input.channelID;
            input.username = this.input.username;
            input.userPassword = this.input.userPassword;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });

        this.rl_sound_setting.setOnClickListener(v -> {
            Intent intent = new Intent(this, XMDeviceVoiceChooseActivity.class);
            XMDeviceVoiceChooseActivity.Input input = new XMDeviceVoiceChooseActivity.Input();
            input.deviceID = this.input.deviceID;
            input.channelID = this.input.channelID;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });

        this.rl_base_setting.setOnClickListener(v -> {
            Intent intent = new Intent(this, XMBaseSettingActivity.class);
            XMBaseSettingActivity.Input input = new XMBaseSettingActivity.Input();
            input.deviceID = this.input.deviceID;
            input.channelID = this.input.channelID;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });

        this.rl_storage_setting.setOnClickListener(v -> {
            Intent intent = new Intent(this, XMStorageSettingActivity.class);
            XMStorageSettingActivity.Input input = new XMStorageSettingActivity.Input();
            input.deviceID = this.input.deviceID;
            input.channelID = this.input.channelID;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });

        // The camera parameter page receives the serial number and the integer device id as well
        // as the string ids.
        this.rl_camara_setting.setOnClickListener(v -> {
            Intent intent = new Intent(this, XMCameraParamSettingActivity.class);
            XMCameraParamSettingActivity.Input input = new XMCameraParamSettingActivity.Input();
            input.serialNumber = this.input.serialNumber;
            input.deviceID = this.input.deviceID;
            input.channelID = this.input.channelID;
            input.deviceID_int = this.input.deviceIDInt;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });
        this.rl_device_info.setOnClickListener(v -> {
            Intent intent = new Intent(this, XMDeviceInfoActivity.class);
            XMDeviceInfoActivity.Input input = new XMDeviceInfoActivity.Input();
            input.serialNumber = this.input.serialNumber;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });
        // Sends the phone's current time, formatted as "yyyy-MM-dd HH:mm:ss" in the default time
        // zone, and reports the outcome only through a toast.
        this.rl_time_sync.setOnClickListener(v -> {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateString = sdf.format(date);
            DeviceManager.getInstance().syncDevTime(this.input.deviceID, dateString, new DeviceManager.OnDevManagerListener() {
                @Override
                public void onSuccess(String id, int msgid, Object userData) {
                    showToast("同步时间成功");
                }

                @Override
                public void onFailed(String id, int command, String message, int errorId) {
                    showToast("同步时间失败");
                }
            });
        });
        this.rl_reboot.setOnClickListener(v -> {
            // Reboot runs only after the confirm action; cancel just closes the dialog.
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提醒")
                    .setMessage("你是确定重启设备吗？")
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
                            rebootManager.rebootDev();
                        }
                    })
                    .create(R.style.DialogTheme2).show();
        });
        this.rl_reset_factory.setOnClickListener(v -> {

            // Factory reset goes straight to DeviceManager behind a confirm dialog, not through a
            // presenter.
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提醒")
                    .setMessage("你是确定恢复出厂设置吗？")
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
                            DeviceManager.getInstance().resetDevConfig(input.deviceID, new DeviceManager.OnDevManagerListener() {
                                @Override
                                public void onSuccess(String id, int msgid, Object userData) {
                                    PNDLogger.logCustomMessage("onSuccess: ");
                                    showToast("恢复出厂设置成功");
                                }

                                @Override
                                public void onFailed(String id, int msgid, String message, int errorId) {
                                    PNDLogger.logCustomMessage("onFailed: " + message + " errorId:" + errorId + " devId:" + id + " msgId:" + msgid);
                                    // A failure carrying errorId -11401 is still reported to the
                                    // user as a completed reset with the device restarting; any
                                    // other errorId is shown as a failure.
                                    if (errorId == -11401) {
                                        showToast("恢复出厂设置成功，设备正在重新启动");
                                    } else {
                                        showToast("恢复出厂设置失败");
                                    }
                                }
                            });
                        }
                    })
                    .create(R.style.DialogTheme2).show();

        });
        // Started without a result request, unlike most sub-pages, so nothing returns to this
        // screen from it.
        this.rl_network.setOnClickListener(v -> {
            //配网重新配置进第一个界面
            Intent intent = new Intent(this, XMChooseFirstConfigOrChangeWifiActivity.class);
            XMChooseFirstConfigOrChangeWifiActivity.Input input = new XMChooseFirstConfigOrChangeWifiActivity.Input();
            input.deviceID = this.input.deviceID;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });
        // The record schedule is edited in a Flutter page reached by route "/XMRecordSettingPage",
        // with deviceId and channel passed as URL params.
        this.rl_recorder.setOnClickListener(v -> {
            //录像计划在flutter页面进行设置
            HashMap<String, Object> params = new HashMap<>();
            params.put("deviceId", this.input.deviceID);
            params.put("channel", this.input.channelID);
            // destroyEngineWithActivity(false) keeps the cached Flutter engine alive when this
            // page closes, so other Flutter pages can reuse it.
            startActivityForResult(
                    new FlutterBoostActivity.CachedEngineIntentBuilder(TransparencyPageActivity.class)
                            .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                            .destroyEngineWithActivity(false)
                            .url("/XMRecordSettingPage")
                            .urlParams(params)
                            .build(this), CustomConst.ActivityPushCode);
        });
        // xmVoiceManager must exist before requestComposeData, because subscribing runs
        // createGetVoiceTipTypeSingle's subscribe at once and it calls xmVoiceManager.getConfig.
        xmVoiceManager = new DevSimpleConfigPresenter(this);
        xmVoiceManager.setDevId(this.input.deviceID);
        requestComposeData();

        this.rl_power_control.setOnClickListener(v -> {
            Intent intent = new Intent(this, PNDXMPowerControlActivity.class);
            PNDXMPowerControlActivity.Input input = new PNDXMPowerControlActivity.Input();
            input.deviceID = this.input.deviceIDInt;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            Log.i(TAG, "setListener: "+input.deviceID);
            startActivity(intent);
        });
        // Re-decides the power row after initUIComponent hid it: only DeviceType 103 shows it.
        if(this.input.DeviceType == 103){
            rl_power_control.setVisibility(View.VISIBLE);
        }else {
            rl_power_control.setVisibility(View.GONE);
        }
        // The listener is attached whatever the row's visibility; for non-NVR channels the row is
        // simply not visible.
        rl_video_channel_set.setOnClickListener(view -> {
            Intent intent = new Intent(this, PNDNVRVideoChannelActivity.class);
            PNDNVRVideoChannelActivity.Input input = new PNDNVRVideoChannelActivity.Input();
            input.deviceID = this.input.deviceIDInt;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            PNDLogger.logCustomMessage("onClick: "+input.deviceID);
            startActivity(intent);
        });
    }

    /**
     * Casts the serialized extra back to Input; a missing extra leaves input null.
     */
    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (null != intent) {
            this.input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Closes the loading dialog the light-mode confirm opened; the duration confirm opens none, so
     * for it only the toast is shown.
     */
    @Override
    public void saveLightCtrlResult(boolean result, int seq) {
        dismissLoading();
        if (result) {
            showToast("保存成功");
        } else {
            showToast("保存失败");
        }
    }

    /**
     * Stores the bean even when null, and later saves send whatever is stored. For duration 30 the
     * row reads "30s", which matches a lightDurationMap label.
     */
    @Override
    public void onLightCtrlResult(WhiteLightBean lightBean) {
        model.whiteLightBean = lightBean;
        PNDLogger.logCustomMessage("onLightCtrlResult: "+lightBean);
        if (null != lightBean) {
            // A work mode with no entry in workModeMap gives null here, and that null label is
            // what the row receives.
            String workMode = this.workModeMap.get(lightBean.getWorkMode());
            tv_doubleLight.setText(workMode);
            String moveTrigLightDuration = String.format("%ss", lightBean.getMoveTrigLight().getDuration());
            tv_light_up_duration.setText(moveTrigLightDuration);
        }
    }

    /**
     * On first call builds the dialog, shows it, then configures the wheel; later calls only
     * re-show it, so the wheel keeps its last selected position.
     */
    private void showLightModeBottomDilaog() {
        if (null == mLightModeDialog) {
            this.mLightModeDialog = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            WheelView wheelview = view.findViewById(R.id.wheelview);

            mLightModeDialog.setContentView(view);
            mLightModeDialog.show();
            // The bottom-sheet view is found after setContentView and show; setHideable(false)
            // stops the user dragging the sheet away, leaving cancel and confirm as the ways out.
            BottomSheetBehavior.from(mLightModeDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)).setHideable(false);
            wheelview.setData(kWorkModeSetList);
            wheelview.setTextSize(22, true);
            wheelview.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mLightModeDialog.dismiss();
            });
            view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                int item = wheelview.getSelectedItemPosition();
                // Guards against a selected position outside the list before get() is called.
                if (kWorkModeSetList.size() > item) {
                    showLoading("", true);
                    String lightMode = kWorkModeSetList.get(item);
                    if (null != lightMode) {
                        tv_doubleLight.setText(lightMode);
                        if (null != model.whiteLightBean) {
                            // Example: position 1 is "双光警戒", whose inverse lookup gives
                            // "Intelligent", the key written to the bean before saving.
                            model.whiteLightBean.setWorkMode(workModeMap.inverse().get(lightMode));
                        }
                        // The save result comes back in saveLightCtrlResult, which closes the
                        // loading dialog opened above.
                        this.xmManager.saveLightCtrlConfig(model.whiteLightBean);
                    }
                }
                // The dialog closes on confirm whether or not a valid item was chosen.
                if (null != mLightModeDialog) {
                    mLightModeDialog.dismiss();
                }
            });
        } else {
            mLightModeDialog.show();
        }
    }

    private void showLightDurationBottomDilaog() {
        // Rebuilt on each call, but only the first call's list is bound to the wheel and captured
        // by the confirm listener; the map never changes, so the contents are equal.
        List<String> duationData = new ArrayList<>(lightDurationMap.values());
        if (null == mDurationDialog) {
            this.mDurationDialog = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            WheelView wheelview = view.findViewById(R.id.wheelview);

            mDurationDialog.setContentView(view);
            mDurationDialog.show();
            BottomSheetBehavior.from(mDurationDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)).setHideable(false);
            wheelview.setData(duationData);
            wheelview.setTextSize(22, true);
            wheelview.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mDurationDialog.dismiss();
            });
            view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                int item = wheelview.getSelectedItemPosition();
                if (duationData.size() > item) {
                    String duration = duationData.get(item);
                    tv_light_up_duration.setText(duration);
                    if (null != model.whiteLightBean) {
                        // Example: "60s" maps back to 60, which becomes the motion-triggered light
                        // duration before the save.
                        model.whiteLightBean.getMoveTrigLight().setDuration(lightDurationMap.inverse().get(duration));
                    }
                    this.xmManager.saveLightCtrlConfig(model.whiteLightBean);
                }
                if (null != mDurationDialog) {
                    mDurationDialog.dismiss();
                }
            });
        } else {
            mDurationDialog.show();
        }
    }

    /**
     * Only "Detect.MotionDetect" updates state; any other command falls through the switch
     * unchanged.
     */
    @Override
    public void updateUI(String id, String cmd, int value) {
        switch (cmd) {
            case "Detect.MotionDetect":
                model.motion.setState(value);
                break;
        }
    }

    /**
     * Stores the returned seq as the motion state and closes any loading dialog.
     */
    @Override
    public void saveMotionResult(int seq) {
        model.motion.setState(seq);
        dismissLoading();
    }
    @Override
    public void onUpdateView() {
    }

    @Override
    public void onFailed(String message) {
        showToast(message);
    }

    @Override
    public void saveLossResult(int seq) {
    }

    @Override
    public void saveBlindResult(int seq) {
    }

    @Override
    public void saveHumanResult(int seq) {

    }

    /**
     * Logs the voice-tip Single's outcome on the main thread; the Disposable is not kept, so the
     * subscription is not cancelled when the activity closes.
     */
    private void requestComposeData() {
        createGetVoiceTipTypeSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<XMVoiceTipResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(XMVoiceTipResponseBean voiceTipResponseBean) {
                        Log.i(TAG, "onSuccess: " + voiceTipResponseBean.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: " + e.getLocalizedMessage());
                    }
                });
    }

    private Single<XMVoiceTipResponseBean> createGetVoiceTipTypeSingle() {
        // Single.create runs subscribe on each subscription, so every subscriber stores a fresh
        // emitter and sends a new "Ability.VoiceTipType" request.
        return Single.create(new SingleOnSubscribe<XMVoiceTipResponseBean>() {

            @Override
            public void subscribe(SingleEmitter<XMVoiceTipResponseBean> emitter) throws Throwable {
                // The emitter is kept in a field so a later presenter callback can reach this
                // Single.
                voiceTipEmitter = emitter;
                Log.e("----","---createGetVoiceTipTypeSingle.channelID="+input.channelID);
                // Requests the voice-tip ability for the Input channel rather than the whole
                // device.
                xmVoiceManager.getConfig("Ability.VoiceTipType",input.channelID);
            }
        });
    }
    /**
     * Routes a reply by substring: isOk 1 means success; "BrowserLanguage" is tested before
     * "AlarmType", so a reply containing both goes to the browser-language emitter. A reply
     * containing neither is only logged.
     */
    @Override
    public void onSendDataResult(int isOk, String retData) {
        Log.i(TAG, "onSendDataResult: "+isOk+":::"+retData);
        if(isOk == 1){
            if (retData.contains("BrowserLanguage")) {
                setBrowserLanguageEmitter.onSuccess(true);
            }else if(retData.contains("AlarmType")){
                Gson gson = new Gson();
                // Gson turns the JSON reply into an AlarmInfoBean, which is passed to the
                // motion-detect emitter.
                AlarmInfoBean alarmInfoBean = gson.fromJson(retData, new TypeToken<AlarmInfoBean>(){}.getType());
                motionDetectEmitter.onSuccess(alarmInfoBean);
            }
        }else {
            // On failure, each branch sends a bare Error to the matching emitter instead of a
            // value.
            if (retData.contains("BrowserLanguage")) {
                setBrowserLanguageEmitter.onError(new Error());
            }
            else if(retData.contains("AlarmType")){
                Gson gson = new Gson();
                AlarmInfoBean alarmInfoBean = gson.fromJson(retData, new TypeToken<AlarmInfoBean>(){}.getType());
                motionDetectEmitter.onError(new Error());
            }
        }
    }

    /**
     * Shows or hides the sound row from the result code, then starts a human-detect ability query
     * whose answer toggles the smart-security row.
     */
    @Override
    public void onReceiveDataResult(String id, String name, int result) {
        Log.i(TAG, "onReceiveDataResult: "+id+":::"+name);
        // A result of -70001 hides the sound row; every other result shows it.
        if(result == -70001){
            this.rl_sound_setting.setVisibility(View.GONE);
        }else {
            this.rl_sound_setting.setVisibility(View.VISIBLE);
        }
        // A new presenter is built on every callback; only updateHumanDetectResult does any work,
        // and saveHumanDetectResult is left empty.
        xmManagerHiddenTool = new IntelligentVigilancePresenter(new IntelligentVigilanceContract.IIntelligentVigilanceView() {
            @Override
            public void updateHumanDetectResult(boolean isshow, int seq) {
                // Closes any loading dialog still open, then shows the smart-security row only
                // when the device reports the ability.
                dismissLoading();
                if (isshow) {
                    rl_intellgent.setVisibility(View.VISIBLE);
                } else {
                    rl_intellgent.setVisibility(View.GONE);
                }
            }

            @Override
            public void saveHumanDetectResult(boolean setOk, int seq) {

            }
        });
        xmManagerHiddenTool.setDevId(this.input.deviceID);
        xmManagerHiddenTool.setChnId(this.input.channelID);
        // The answer arrives in updateHumanDetectResult above, not in this activity's own view
        // methods.
        xmManagerHiddenTool.updateHumanDetectAbility();
    }

    @Override
    public void onDevSimpleResult(String devSimpleConfigBean) {
        Log.i(TAG, "onDevSimpleResult: "+devSimpleConfigBean);
    }
    /**
     * Per-screen device state; whiteLightBean is changed in place by the wheel confirms and then
     * saved.
     */
    static class Model {
        private CommonAlarmConfig motion;
        public WhiteLightBean whiteLightBean;
    }

    /**
     * Launch arguments sent as a Serializable intent extra under CustomConst.INPUT_DATA_KEY; the
     * string id feeds the presenters and DeviceManager, while deviceIDInt feeds the power, channel
     * and camera-parameter pages.
     */
    public static class Input implements Serializable {
        public String serialNumber;
        public String deviceID;
        public int deviceIDInt;
        public int channelID;
        public boolean NVRStatus;//设备是否是NVR通道
        /**
         * Compared against 103 in setListener to decide whether the power-control row shows.
         */
        public int DeviceType;
        public String username;
        public String userPassword;
    }
}

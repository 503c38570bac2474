/*
 * Shows a settings screen whose switches start from values stored through SPHelper and are written
 * back only when the save button is tapped; until then every toggle lives only in the views. The
 * user's role decides which sections appear: roles 2 and 4 get the device auto-upgrade section,
 * which is loaded from and saved to the server through PNDZDeviceAutoUpgradeRequest, and every
 * role except 2 gets the ad-free service row, whose VIP text is refreshed from PNDZADManage on
 * each resume and after its purchase dialog closes. The auto-upgrade time lives in
 * autoupgrade_detailModel, which the load callback, the time picker and the save handler all
 * share.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.kyleduo.switchbutton.SwitchButton;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.NotificationUtil;
import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZADManage;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.DeviceList.Request.PNDZDeviceAutoUpgradeRequest;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZDeviceAutoUpgradeDetailModel;
import com.galsalor.zhihuianfang.ui.widget.ListViewStyle3Item;
import com.galsalor.zhihuianfang.ui.widget.TimePicker;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingsActivity extends BaseActivity{

    /**
     * Swallows one checked-change event from the auto-upgrade switch so that a switch turned on by
     * the server load does not open the time picker. The load callback clears it itself on the
     * paths where setChecked(false) may cause no change event.
     */
    private boolean is_auto_first = true;
    private boolean needShowAutoUpgrade = false; //是否自动显示自动升级设置选项
    /**
     * Holds the server's auto-upgrade status and time, or a model the time picker created. Null
     * means no time is known, and save then sends 0:00.
     */
    private PNDZDeviceAutoUpgradeDetailModel autoupgrade_detailModel;
    private ConstraintLayout device_upgrade_title_constraintlayout; //设备升级标题布局
    private ConstraintLayout adServiceTitleLayout; //免广告服务标题布局
    private RelativeLayout autoupgrade_actionview_layout;
    private ConstraintLayout auto_upgrade_time_set_constraintlayout;
    private TextView auto_upgrade_time_textview;
    private SwitchButton autoupgrade_actionview;
    private ListViewStyle3Item item_alarm_ring_duration; //报警时响铃最大时长
    private ListViewStyle3Item itemAdFreeService; //免广告服务
    private int alarmRingDuration = 0; //0=一直响, >0=最长秒数
    private AppCompatImageView ivBack;
    private View viewNoDisturbingTime;

    private SwitchButton cavDeploySound;
    private SwitchButton cavUndeploySound;
    private SwitchButton cavAlarmSound;
    private SwitchButton cavNoDisturbing;
    private SwitchButton cav_alarm_call;
    private ListViewStyle3Item item_go_setting;
    private Button btnSave;

    private SwitchButton def_alert_switchbutton; //默认通知样式
    private ImageView descButton;       //描述按钮


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        viewNoDisturbingTime = findView(R.id.cav_no_disturbing_time);
        cavDeploySound = (SwitchButton) findView(R.id.cav_deploy_sound);

        autoupgrade_actionview_layout = (RelativeLayout)findView(R.id.autoupgrade_actionview_layout);
        cavUndeploySound = (SwitchButton) findView(R.id.cav_undeploy_sound);
        cavAlarmSound = (SwitchButton) findView(R.id.cav_alarm_sound);
        cavNoDisturbing = (SwitchButton) findView(R.id.cav_no_disturbing);
        cav_alarm_call = (SwitchButton) findView(R.id.cav_alarm_call);
        item_go_setting = (ListViewStyle3Item) findView(R.id.item_go_setting);
        item_alarm_ring_duration = (ListViewStyle3Item) findView(R.id.item_alarm_ring_duration);
        auto_upgrade_time_set_constraintlayout = (ConstraintLayout)findView(R.id.auto_upgrade_time_set_constraintlayout);
        // Hides the time row first; the role check below then sets its final visibility.
        auto_upgrade_time_set_constraintlayout.setVisibility(View.GONE);
        auto_upgrade_time_textview = (TextView)findView(R.id.auto_upgrade_time_textview);

        autoupgrade_actionview = (SwitchButton)findView(R.id.autoupgrade_actionview);

        def_alert_switchbutton = (SwitchButton)findView(R.id.def_alert_switchbutton);

        btnSave = (Button) findView(R.id.btn_save);
        descButton=(ImageView)findView(R.id.descButton);
        device_upgrade_title_constraintlayout = (ConstraintLayout)findView(R.id.device_upgrade_title_constraintlayout);
        adServiceTitleLayout = (ConstraintLayout)findView(R.id.ad_service_title_constraintlayout);
        itemAdFreeService = (ListViewStyle3Item)findView(R.id.item_ad_free_service);

        //仅角色2和4显示设备升级设置
        if(SPHelper.getInstance().getRoleID()!=2&&SPHelper.getInstance().getRoleID()!=4){
            device_upgrade_title_constraintlayout.setVisibility(View.GONE);
            autoupgrade_actionview_layout.setVisibility(View.GONE);
            auto_upgrade_time_set_constraintlayout.setVisibility(View.GONE);
        }else{
            device_upgrade_title_constraintlayout.setVisibility(View.VISIBLE);
            autoupgrade_actionview_layout.setVisibility(View.VISIBLE);
            auto_upgrade_time_set_constraintlayout.setVisibility(View.VISIBLE);
        }
        //根据角色设置免广告服务区域的显示/隐藏(角色2隐藏，其他显示)
        if (SPHelper.getInstance().getRoleID() != 2) {
            adServiceTitleLayout.setVisibility(View.VISIBLE);
            itemAdFreeService.setVisibility(View.VISIBLE);
        } else {
            adServiceTitleLayout.setVisibility(View.GONE);
            itemAdFreeService.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processLogic() {
        cavDeploySound.setChecked(SPHelper.getDeploySound(App.getAppContext()));
        cavUndeploySound.setChecked(SPHelper.getDisdeploySound(App.getAppContext()));
        cavAlarmSound.setChecked(SPHelper.getAlarmSound(App.getAppContext()));
        cavNoDisturbing.setChecked(SPHelper.getNoDisturbing(App.getAppContext()));
        cav_alarm_call.setChecked(SPHelper.getNotificationCall(App.getAppContext()));
        // The ring-duration row only matters when alarm calls are on, so its visibility follows
        // the stored call switch here and the live switch in its listener.
        item_alarm_ring_duration.setVisibility(cav_alarm_call.isChecked() ? View.VISIBLE : View.GONE);
        item_go_setting.setRightText("前往系统设置");
        item_go_setting.getmTitleView().setTextSize(15);
        item_go_setting.getRightTextView().setTextSize(15);
        // Kept in a field rather than read back from the row, because the row shows text ("一直响" or
        // "N秒") while save needs the number of seconds.
        alarmRingDuration = SPHelper.getAlarmRingDuration(App.getAppContext());
        updateAlarmRingDurationText();
        boolean mode = SPHelper.getInstance().get_def_alert_value();
        def_alert_switchbutton.setChecked(mode);

        // Uses the VIP state PNDZADManage already holds; onResume then fetches fresh state and
        // redraws the row.
        if (SPHelper.getInstance().getRoleID() != 2) {
            //更新免广告服务状态UI显示
            updateAdFreeServiceUI();
        }
    }


    @Override
    protected void setListener() {
        descButton.setOnClickListener(view->{
            Intent enterActivity = PNDAlertActivity.createIntent(SettingsActivity.this,"设备升级设置",
                    "开启设备自动升级后，如检测到可升级设备，将在您设置的自动升级时间，自动进行升级");

            // The receiver unregisters itself from LocalBroadcastManager on its first broadcast,
            // so each tap on the description button handles one button press at most.
            PNDAlertActivity.addButton(SettingsActivity.this,enterActivity,"我知道了","pnd_device_upgrade_button_notification" ,new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            });
            startActivity(enterActivity);
        });
        itemAdFreeService.setOnClickListener(view -> handleAdFreeServiceTap());
        item_alarm_ring_duration.setOnClickListener(view -> showAlarmRingDurationSelectDialog());
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fires for both user taps and setChecked calls, so the ring-duration row always follows
        // the switch state.
        cav_alarm_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                item_alarm_ring_duration.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Flips the selected state on every change, so it tracks checked only if both
                // started out equal.
                cav_alarm_call.setSelected(!cav_alarm_call.isSelected());
                //打开悬浮窗权限
                if (!CommonUtil.checkFloatPermission(SettingsActivity.this) && cav_alarm_call.isChecked()){
                    QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(SettingsActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("你需要打开权限才能收到电话")
                            .setSkinManager(QMUISkinManager.defaultInstance(SettingsActivity.this))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction("确定", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    try {
                                        //ACTION_MANAGE_OVERLAY_PERMISSION 在API 23 后提出的权限，所以如果在调用这个权限时，可能低于23的都要做这些处理
                                        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                                        Intent intent = new Intent(field.get(null).toString());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The "package:" data URI asks the system to open the
                                        // overlay permission page for this app only.
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        startActivity(intent);
                                    } catch (NoSuchFieldException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    builder.create(R.style.DialogTheme2).show();
                }
            }
        });
        viewNoDisturbingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePicker timepicker = new TimePicker();
                timepicker.setCallback(new TimePicker.CallbackAdapter() {
                    @Override
                    public void onOKClick(int start_hour, int start_min, int end_hour, int end_min) {
                        // Writes the picked times with %d and no zero padding, so 22:05 to 7:00
                        // shows as "22:5 - 7:0". The toast is all the picker's callback does;
                        // nothing is stored.
                        String timeText = String.format("%d:%d - %d:%d",start_hour,start_min,end_hour,end_min);
                        showToast(timeText);
                    }
                });
                timepicker.show(getSupportFragmentManager(),"免打扰时段");
            }
        });
        autoupgrade_actionview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The first event after launch only clears the flag. For example, when the server
                // returns status 1, setChecked(true) fires this listener once, and the time picker
                // stays closed.
                if(is_auto_first){
                    is_auto_first = false;
                }else{
                    PNDLogger.logCustomMessage("点击了自动升级");
                    //获取按钮的状态
                    Boolean isChecked1 = autoupgrade_actionview.isChecked();
                    //当按钮状态为打开时
                    if(isChecked1==true){
                        //显示对应的view
                        auto_upgrade_time_set_constraintlayout.setVisibility(View.VISIBLE);
                        //显示选择时间界面
                        showAtoupgradetimeselectView();
                    }else{
                        //隐藏对应的view
                        auto_upgrade_time_set_constraintlayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Writes the local preferences first, so they stay saved even when the server request
        // below fails and the screen stays open.
        btnSave.setOnClickListener(view -> {
            SPHelper.savedDeploySound(App.getAppContext(), new Boolean(cavDeploySound.isChecked()));
            SPHelper.savedDisdeploySound(App.getAppContext(), new Boolean(cavUndeploySound.isChecked()));
            SPHelper.savedAlarmSound(App.getAppContext(), new Boolean(cavAlarmSound.isChecked()));
            SPHelper.savedNoDisturbing(App.getAppContext(), new Boolean(cavNoDisturbing.isChecked()));
            SPHelper.savedNotificationCall(App.getAppContext(), new Boolean(cav_alarm_call.isChecked()));
            SPHelper.savedAlarmRingDuration(App.getAppContext(), alarmRingDuration);
            SPHelper.getInstance().save_def_alert_value(def_alert_switchbutton.isChecked());

            // Users without role 2 or 4 never loaded upgrade data, so the screen closes right
            // after the local save.
            if(SPHelper.getInstance().getRoleID()!=2 && SPHelper.getInstance().getRoleID()!=4){
                finish();
            }else {
                showLoading();
                // The server gets 1 or 0 for the switch. With no model, hours and minutes go as 0,
                // for example status 1 at 00:00.
                int autoupgrade_status = autoupgrade_actionview.isChecked() ? 1 : 0;
                int autoupgrade_hours = 0;
                int autoupgrade_mins = 0;
                if (autoupgrade_detailModel != null) {
                    autoupgrade_hours = autoupgrade_detailModel.getHours();
                    autoupgrade_mins = autoupgrade_detailModel.getMinutes();
                }

                PNDZDeviceAutoUpgradeRequest.autoUpgrade_set_autodetail(autoupgrade_status, autoupgrade_hours, autoupgrade_mins, new PNDZDeviceAutoUpgradeRequest.autoUpgrade_set_autodetailCallback() {
                    @Override
                    public void onSuccess() {
                        dismissLoadingPost();
                        showToast("保存成功");
                        finish();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissLoadingPost();
                        if (e != null) {
                            showToast(e.getMessage());
                        } else {
                            showToast("请求出错");
                        }
                    }
                });
            }

        });

        item_go_setting.getRightTextView().setOnClickListener(view -> NotificationUtil.gotoSettingActivity(SettingsActivity.this));

        //选择自动升级时间界面
        auto_upgrade_time_set_constraintlayout.setOnClickListener(view -> {
            showAtoupgradetimeselectView();
        });
    }

    /**
     * Opens a picker that shows only hour and minute, then writes the picked time into
     * autoupgrade_detailModel and onto the time label.
     */
    private  void showAtoupgradetimeselectView(){
        new TimePickerBuilder(SettingsActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Only hour and minute are taken from the picked Date; the date part is ignored.
                int hours = cal.get(Calendar.HOUR_OF_DAY);
                int mins = cal.get(Calendar.MINUTE);
                // Stores the picked time in the loaded detail model, because the save button reads
                // hours and minutes from that model. When load_autoupgrade_data has not set it, a
                // new model holds the picked time.
                if (autoupgrade_detailModel == null) {
                    autoupgrade_detailModel = new PNDZDeviceAutoUpgradeDetailModel();
                }
                autoupgrade_detailModel.setHours(hours);
                autoupgrade_detailModel.setMinutes(mins);
                // Pads both fields to two digits, so 7 hours 5 minutes shows as "07:05", the same
                // format the load callback uses.
                String timeText = String.format("%02d:%02d", autoupgrade_detailModel.getHours(), autoupgrade_detailModel.getMinutes());
                auto_upgrade_time_textview.setText(timeText);
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build().show();
    }

    /**
     * 报警铃声时长显示文字，0=一直响
     */
    private String alarmRingDurationText() {
        // Any value of zero or below, including the 0 the dialog stores for "一直响", shows the
        // continuous-ring text.
        if (alarmRingDuration <= 0) return "一直响";
        return alarmRingDuration + "秒";
    }

    private void updateAlarmRingDurationText() {
        item_alarm_ring_duration.setRightText(alarmRingDurationText());
    }

    /**
     * The list order defines the mapping in the select callback: index 0 to 3 give 15, 30, 60 and
     * 0 seconds. Adding or reordering entries means changing that switch as well.
     */
    private void showAlarmRingDurationSelectDialog() {
        final ArrayList<String> options = new ArrayList<>();
        options.add("15秒");
        options.add("30秒");
        options.add("60秒");
        options.add("一直响");

        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                switch (options1) {
                    case 0: alarmRingDuration = 15; break;
                    case 1: alarmRingDuration = 30; break;
                    case 2: alarmRingDuration = 60; break;
                    case 3: alarmRingDuration = 0; break;
                    // An unexpected index falls back to 0, the continuous-ring value, rather than
                    // keeping the previous duration.
                    default: alarmRingDuration = 0; break;
                }
                PNDLogger.logCustomMessage("报警铃声时长选择: " + options.get(options1) + " -> " + alarmRingDuration + "秒(0=一直响)");
                // Only the field and the row text change here; the value is written to SPHelper
                // when save is tapped.
                updateAlarmRingDurationText();
            }
        }).setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();
        optionsPickerView.setPicker(options);
        optionsPickerView.show();
    }



    @Override
    protected void getExtraParams() {
        Intent i = getIntent();
        if(i!=null){
            String type = i.getStringExtra("entertype");
            if(type !=null){
                // Set when the screen is opened with entertype "auto_upgrade"; the load callback
                // then turns the switch on and opens the time picker even if the server status is
                // 0.
                if(type.equals("auto_upgrade")){
                    PNDLogger.logCustomMessage("自动升级进入");
                    needShowAutoUpgrade = true;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only roles 2 and 4 load the upgrade settings. Everyone else returns right after
        // super.onCreate, so autoupgrade_detailModel stays null for them.
        if(SPHelper.getInstance().getRoleID()!=2 && SPHelper.getInstance().getRoleID()!=4){
            return;
        }else{
            load_autoupgrade_data();
        }
    }

    /**
     * Fetches the auto-upgrade settings and puts them into the switch, the time row and the label.
     * Because the callback writes to the view fields, they must be bound before it runs.
     */
    private void load_autoupgrade_data(){

        showLoading();
        PNDZDeviceAutoUpgradeRequest.autoUpgrade_autodetail(new PNDZDeviceAutoUpgradeRequest.autoUpgrade_autodetailCallback() {
            @Override
            public void onSuccess(PNDZDeviceAutoUpgradeDetailModel detailModel) {
                dismissLoadingPost();
                autoupgrade_detailModel = detailModel;

                //显示数据到ui
                if(autoupgrade_detailModel!=null){
                    // Status 1 or an "auto_upgrade" entry turns the switch on, and that change
                    // event consumes is_auto_first.
                    if(autoupgrade_detailModel.getStatus()==1 || needShowAutoUpgrade){
                        auto_upgrade_time_set_constraintlayout.setVisibility(View.VISIBLE);
                        autoupgrade_actionview.setChecked(true);
                    }else{
                        auto_upgrade_time_set_constraintlayout.setVisibility(View.GONE);
                        // Cleared before setChecked(false), which may not change the state or fire
                        // the listener, so the user's first real toggle is not swallowed.
                        is_auto_first = false;
                        autoupgrade_actionview.setChecked(false);
                    }
                    String timeText = String.format("%02d:%02d",autoupgrade_detailModel.getHours(),autoupgrade_detailModel.getMinutes());
                    auto_upgrade_time_textview.setText(timeText);
                    // Opens the picker directly, because the listener skipped the event that
                    // setChecked(true) just caused.
                    if(needShowAutoUpgrade){
                        showAtoupgradetimeselectView();
                    }
                }else{
                    // With no model, save later sends 0:00 unless the user picks a time, since the
                    // picker creates the model when it is null.
                    is_auto_first = false;
                    autoupgrade_actionview.setChecked(false);
                }
            }
            @Override
            public void onFailure(Exception e) {
                dismissLoadingPost();
                // Cleared on failure too, so the user's first toggle opens the picker.
                is_auto_first = false;
                if(e!=null){
                    PNDLogger.logCustomMessage(e.getMessage());
                    showToast(e.getMessage());
                }else{
                    showToast("请求出错");
                }
            }
        });
    }

    // ── 免广告服务 ──────────────────────────────────────────────────────────

    /**
     * 点击免广告服务 → 获取增值服务列表 → 弹出AdFreeServiceDialog
     */
    private void handleAdFreeServiceTap() {
        showLoading();
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(ManagerRestService.class)
                .getManagerListSingle(token, null, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<ValueAddServiceItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onSuccess(NetResponse<List<ValueAddServiceItem>> res) {
                        dismissLoadingPost();
                        if (res.isNormalCode()) {
                            List<ValueAddServiceItem> list = res.getData();
                            if (list != null) {
                                for (ValueAddServiceItem item : list) {
                                    // Opens the dialog for the first item with server type 7 whose
                                    // isUpload is true and returns at once. If no item matches, or
                                    // the list is null, the "暂未上架" toast runs.
                                    if (item.getServerType() == 7 && item.isUpload()) {
                                        AdFreeServiceDialog dialog = new AdFreeServiceDialog(
                                                SettingsActivity.this, item.getId());
                                        // Closing the dialog refetches VIP state, so a purchase
                                        // made in it shows on the row without leaving the screen.
                                        dialog.setOnDismissListener(d -> refreshAdVipStatus());
                                        dialog.show();
                                        return;
                                    }
                                }
                            }
                            showToast("免广告服务暂未上架");
                        } else {
                            // A non-normal code shows the server's message, or a fixed text when
                            // that message is null.
                            showToast(res.getMsg() != null ? res.getMsg() : "获取服务信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingPost();
                        showToast(e.getMessage() != null ? e.getMessage() : "请求出错");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, so the row also updates after returning from other screens.
        refreshAdVipStatus();
    }

    /**
     * 从服务端重新获取VIP状态并更新UI
     */
    private void refreshAdVipStatus() {
        // Role 2 never sees the ad-free row, so no request is made for it.
        if (SPHelper.getInstance().getRoleID() != 2) {
            PNDZADManage.getInstance().loadAdVipInfo(new Runnable() {
                @Override
                public void run() {
                    // Posts the redraw to the UI thread, since the row's text is set inside
                    // updateAdFreeServiceUI and the callback thread is not fixed here.
                    runOnUiThread(() -> updateAdFreeServiceUI());
                }
            });
        }
    }

    /**
     * 根据PNDZADManage的VIP状态更新免广告服务UI
     * - 非VIP：蓝色"开通"
     * - VIP：灰色"到期时间" + 蓝色"续费"
     */
    private void updateAdFreeServiceUI() {
        // isAdVip returns a Boolean that can be null; null counts as not VIP, and the two-part
        // check avoids an unboxing exception.
        if (PNDZADManage.getInstance().isAdVip() != null && PNDZADManage.getInstance().isAdVip()) {
            //VIP：从getExpireTime截取前10位显示
            String expireTime = PNDZADManage.getInstance().getExpireTime();
            // Keeps the first ten characters, so an expiry in "yyyy-MM-dd HH:mm:ss" form shows as
            // "yyyy-MM-dd". A shorter or null value shows no date, and the text becomes "到期时间
            // 续费".
            String shortDate = (expireTime != null && expireTime.length() >= 10)
                    ? expireTime.substring(0, 10) : "";
            String prefix = "到期时间";
            String mid = "    ";
            String suffix = "续费";
            String text = prefix + shortDate + mid + suffix;
            android.text.SpannableString spannable = new android.text.SpannableString(text);
            //灰色: 到期时间 + 日期
            int blackEnd = (prefix + shortDate).length();
            spannable.setSpan(new android.text.style.ForegroundColorSpan(
                    android.graphics.Color.parseColor("#5A5A5A")), 0, blackEnd, 0);
            //蓝色: 续费
            spannable.setSpan(new android.text.style.ForegroundColorSpan(
                    android.graphics.Color.parseColor("#196EF5")), blackEnd, text.length(), 0);
            itemAdFreeService.getRightTextView().setText(spannable);
        } else {
            //非VIP：蓝色"开通"
            android.text.SpannableString spannable = new android.text.SpannableString("开通");
            spannable.setSpan(new android.text.style.ForegroundColorSpan(
                    android.graphics.Color.parseColor("#196EF5")), 0, "开通".length(), 0);
            itemAdFreeService.getRightTextView().setText(spannable);
        }
    }
}

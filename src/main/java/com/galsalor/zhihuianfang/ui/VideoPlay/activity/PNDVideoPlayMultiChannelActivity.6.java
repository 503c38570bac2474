package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import com.google.gson.GsonBuilder;
import com.lxj.xpopup.XPopup;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.common.util.DateUtils;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.DevicePGMListModel;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.NewDefenseListModel;
import com.galsalor.zhihuianfang.model.resp.DeviceNews;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.FourVideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.VideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DefenseDeviceItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DefenseSwitchItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DialogDefenseAlert;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DialogDefenseCountdown;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DialogDefenseDevicePicker;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DialogDefenseSwitchList;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Video screen for one monitor item. It forwards voice, snapshot, record and stream-quality
 * actions to the selected preview fragment, and runs the defense and switch dialogs for the
 * terminal in monitorItem.
 */
public class PNDVideoPlayMultiChannelActivity extends BaseActivity implements FourVideoPreviewFragment.IVideoUI {

    /**
     * Here it is only checked for emptiness before a stream switch.
     */
    private List<CameraInfo> storeCameras = new ArrayList<>();


    private CameraInfo storeCamera;

    private NewDefenseListModel activeDefenseListModel;
    private DialogDefenseSwitchList currentSwitchListDialog;


    private VideoPreviewFragment videoPreviewFragment;

    /**
     * monitorItem must be set before any defense or switch flow starts; its id is the terminal id
     * in every request.
     */
    public MonitorItem monitorItem;
    public Model model = new Model();

    private View rlRecord, rlSpeaker, flVoice;
    private AppCompatImageView ivRecord, ivVoice;


    private void onVoiceClickAction(View v) {
        // The share-permission check comes before the camera check. A shared terminal without
        // monitor power gets this toast even when no camera is selected.
        if (null != model.terminalAuthorityModel && model.terminalAuthorityModel.getShare()) {
            if (!model.terminalAuthorityModel.getSharePower().contains(CustomConst.ShareKey.MonitorKey)) {
                showToast("该分享终端没有监听语音权限");
                return;
            }
        }
        if (videoPreviewFragment == null) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        // Camera types 1 and 9 cannot listen while the speaker is on
        if (videoPreviewFragment.getStoreCamera().getCameraType() == 1
                || videoPreviewFragment.getStoreCamera().getCameraType() == 9
        ) {
            // While the speaker is on, a voice click on these camera types returns silently and
            // leaves the voice state unchanged.
            if (rlSpeaker.isSelected()) {
                return;
            }
        }
        boolean selected = !v.isSelected();
        flVoice.setSelected(selected);
        ivVoice.setSelected(selected);
        // v's own selection state is never changed here; it matches the new state only when v is
        // flVoice. Any other view passes its old state to startListening.
        videoPreviewFragment.startListening(v.isSelected());
    }

    private void onResolutionClickAction(View v) {

        // A null camera and an empty camera list give the same toast, and no quality change is
        // made.
        if (storeCamera != null) {
            if (!storeCameras.isEmpty()) {
                // The limit countdown restarts on every switch, whichever direction the switch
                // goes.
                start_limite_countdowntimer(storeCamera);

                // Each click alternates between the streams. The flag is flipped after
                // setQualityMode, so isMainStream() always reports the stream last requested.
                if (storeCamera.isMainStream()) {
                    //// 当主码流时 点击切换到子码流
                    PNDLogger.logCustomMessage("切换分辨率:子码流");
                    setQualityMode(2);
                    storeCamera.setMainStream(false);
                } else {
                    PNDLogger.logCustomMessage("切换分辨率:主码流");
                    //// 当子码流时 点击切换到主码流
                    setQualityMode(1);
                    storeCamera.setMainStream(true);
                }
            } else {
                showToast("未能找到摄像头信息");
            }
        } else {
            showToast("未能找到摄像头信息");
        }


    }


    /**
     * A toast is shown and nothing is captured when no preview fragment is selected.
     */
    private void onSanpClickAction() {
        if (videoPreviewFragment == null) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        videoPreviewFragment.takePicture(null);
    }

    private void onRecordClickAction(View v) {
        if (videoPreviewFragment == null) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        if (videoPreviewFragment.getStoreCamera() == null) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        // WebRTC cameras return before the record buttons are toggled, so their UI stays
        // unselected.
        if (videoPreviewFragment.getStoreCamera().getCameraType() == CameraInfo.CameraDeviceType.WEB_RTC.getIntValue()) {
            CommonUtil.showToast(this, "暂不支持");
            return;
        }
            boolean selected = !v.isSelected();
            rlRecord.setSelected(selected);
            ivRecord.setSelected(selected);

        // The record state is updated before the fragment is told to start or stop.
        setRecordState(selected);

        // As with voice, v.isSelected() equals the new state only when v is rlRecord, because only
        // rlRecord and ivRecord were toggled above.
        videoPreviewFragment.startRecord(v.isSelected());
    }

    /**
     * Shows a notice when no defense is linked. Otherwise it lets the user pick sectors and arms
     * them after a cancellable countdown.
     */
    private void showDefenseDialog() {

        // This method needs activeDefenseListModel to be non-null, which requestDefenseList sets
        // before calling it. The name "无" on both PGM entries means no defense is linked.
        if ("无".equals(activeDefenseListModel.getPGMONE().getName()) && "无".equals(activeDefenseListModel.getPGMTWO().getName())) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("没有设置关联防御。")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction("我已知晓", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();

                        }
                    })
                    .create(com.galsalor.zhihuianfang.R.style.DialogTheme2).show();
        } else {

            final DialogDefenseAlert dialog = new DialogDefenseAlert(PNDVideoPlayMultiChannelActivity.this);
            new XPopup.Builder(PNDVideoPlayMultiChannelActivity.this)
                    .hasShadowBg(true)
                    .enableDrag(false)
                    .borderRadius(10)
                    .isDestroyOnDismiss(true)
                    .asCustom(dialog).show();

            // The listener is attached after show(). Confirm clicks arrive on the main thread
            // after this method returns, so the listener is already in place by then.
            dialog.listener = new DialogDefenseAlert.IDialogDefenseAlert() {
                @Override
                public void onConfirm(DialogDefenseAlert alertDialog) {

                    // An unchecked sector contributes 0, and 0 means that sector is not set. When
                    // both sectors are 0 nothing is sent.
                    int pgOne = alertDialog.rl_sector_1.isSelected() ? activeDefenseListModel.getPGMONE().getNumber() : 0;
                    int pgTwo = alertDialog.rl_sector_2.isSelected() ? activeDefenseListModel.getPGMTWO().getNumber() : 0;
                    if (0 == pgOne && 0 == pgTwo) {
                        showToast("至少要设置一个防区");
                        return;
                    }
                    alertDialog.dismiss();
                    // The defense request is sent only when the 20-second countdown finishes.
                    // Cancelling sends nothing. Outside touches and back presses are disabled, so
                    // finishing or cancelling are the only exits.
                    DialogDefenseCountdown plateConditonDialogView = new DialogDefenseCountdown(PNDVideoPlayMultiChannelActivity.this)
                            .setTotalSeconds(20)
                            .setListener(new DialogDefenseCountdown.IDialogDefenseCountdownListener() {
                                @Override
                                public void onCountdownFinish() {
                                    requestSetDefenseList(pgOne, pgTwo);
                                }

                                @Override
                                public void onUserCancel() {
                                    showToast("已撤销本次启动");
                                }
                            });
                    new XPopup.Builder(PNDVideoPlayMultiChannelActivity.this)
                            .hasShadowBg(true)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .enableDrag(false)
                            .borderRadius(10)
                            .isDestroyOnDismiss(true)
                            .asCustom(plateConditonDialogView).show();
                }
            };

            // The data is set 100 ms after show() rather than directly, so the alert first appears
            // without its content.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.setData(activeDefenseListModel);

                }
            }, 100);
        }

    }

    /**
     * Fetches the defense settings for this terminal and opens the defense dialog on a 200
     * response.
     */
    private void requestDefenseList() {
        String token = App.getInstance().getAccessToken();
        // Both subscription and callbacks run on the main thread, so the handlers can touch views
        // directly.
        NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .newDefenseList(token, monitorItem.getId())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<NewDefenseListModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator shown here is dismissed on both success and error.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<NewDefenseListModel> response) {
                        dismissLoading();
                        // 200 is the response body's code, not the HTTP status.
                        if (response.getCode() == 200) {
                            activeDefenseListModel = response.getData();
                            showDefenseDialog();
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

    /** 入口：获取设备列表，打开设备选择器 */
    private void openDefenseFlow() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page",    1);
        // Only the first page of up to 100 devices is requested, so any devices beyond that never
        // reach the picker.
        params.put("Count",   100);
        params.put("KeyWord", "");
        // The fixed early start time and the current end time together cover every device up to
        // now.
        params.put("StartTime","2010-07-14T02:59:47.270Z");
        params.put("EndTime", DateUtils.getTimeTZ());
        params.put("TerminalId", monitorItem.getId());

        NetworkClient.getXdafInstance()
                .create(XdafDeviceService.class)
                .terminallist(params)
                .enqueue(new Callback<NetResponse<List<DeviceNews>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<DeviceNews>>> call,
                                           Response<NetResponse<List<DeviceNews>>> response) {
                        NetResponse<List<DeviceNews>> body = response.body();
                        // Retrofit gives a null body for non-2xx HTTP responses. That case and a
                        // non-200 body code both end in a toast.
                        if (body != null && body.getCode() == 200 && body.getData() != null) {
                            List<DeviceNews> deviceList = body.getData();
                            List<DefenseDeviceItem> items = new ArrayList<>();
                            for (DeviceNews d : deviceList) {
                                // The numeric device id becomes a String here so the switch filter
                                // in openSwitchListDialog can compare it with equals().
                                items.add(new DefenseDeviceItem(
                                        String.valueOf(d.getDeviceId()), d.getDeviceName()));
                            }
                            // More than one device opens the picker, exactly one skips it, and
                            // none shows a toast.
                            if (items.size() > 1) {
                                // 多台设备，弹出选择器
                                DialogDefenseDevicePicker picker = new DialogDefenseDevicePicker(
                                        PNDVideoPlayMultiChannelActivity.this)
                                        .setData(items)
                                        .setListener(device -> openSwitchListDialog(device));
                                new XPopup.Builder(PNDVideoPlayMultiChannelActivity.this)
                                        .hasShadowBg(true)
                                        .enableDrag(true)
                                        .isDestroyOnDismiss(true)
                                        .asCustom(picker)
                                        .show();
                            } else if (items.size() == 1) {
                                // 只有一台，直接获取开关列表
                                openSwitchListDialog(items.get(0));
                            } else {
                                showToast("没有可用的设备。");
                            }
                        } else {
                            showToast(body != null ? body.getMsg() : "获取设备列表失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<DeviceNews>>> call, Throwable t) {
                        showToast(t.getMessage());
                    }
                });
    }

    /** 选定设备后，获取开关列表并打开开关操作对话框 */
    private void openSwitchListDialog(DefenseDeviceItem device) {
        String token     = App.getInstance().getAccessToken();
        int    terminalId = monitorItem.getId();

        // ── 打印请求信息 ──────────────────────────────────────────────────────
        PNDLogger.logCustomMessage("━━━━━━ 开关控制-获取PGM列表 请求 ━━━━━━");
        PNDLogger.logCustomMessage("接口: POST /app/terminal/terminalpgm");
        // The token is masked in the log. Only its presence is recorded.
        PNDLogger.logCustomMessage("Token: " + (token == null ? "null" : "***"));
        PNDLogger.logCustomMessage("TerminalId: " + terminalId);
        PNDLogger.logCustomMessage("TokenType: 0");
        PNDLogger.logCustomMessage("(MobileType/MobileOpenid 由拦截器自动注入)");

        NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .terminalPgm(token, terminalId, 0)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<DevicePGMListModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<DevicePGMListModel>> response) {
                        dismissLoading();
                        // ── 打印响应信息 ──────────────────────────────────────
                        PNDLogger.logCustomMessage("━━━━━━ 开关控制-获取PGM列表 响应 ━━━━━━");
                        PNDLogger.logCustomMessage("HTTP Code: " + response.getCode());
                        PNDLogger.logCustomMessage("Msg: " + response.getMsg());
                        if (response.getData() != null) {
                            // Serialization is wrapped so a logging failure cannot stop the switch
                            // dialog from opening.
                            try {
                                com.google.gson.Gson gson = new GsonBuilder()
                                        .setPrettyPrinting().create();
                                PNDLogger.logCustomMessage("Data JSON:\n" + gson.toJson(response.getData()));
                            } catch (Exception e) {
                                PNDLogger.logCustomMessage("Data 序列化失败: " + e.getMessage());
                            }
                            PNDLogger.logCustomMessage("Data 条目数: " + response.getData().size());
                        } else {
                            PNDLogger.logCustomMessage("Data: null");
                        }
                        // Both a 200 code and non-null data are required. Otherwise the server
                        // message is shown, or a fallback when that message is null.
                        if (response.getCode() == 200 && response.getData() != null) {

                            List<DefenseSwitchItem> items = mapPGMToSwitchItems(response.getData());

                            // 按设备过滤
                            List<DefenseSwitchItem> filtered = new ArrayList<>();
                            for (DefenseSwitchItem it : items) {
                                // The filter compares ids as Strings. A device with a null id, or
                                // ids formatted differently on the two sides, matches nothing and
                                // ends in the "no linked defense" dialog.
                                if (device.deviceId != null && device.deviceId.equals(it.deviceId)) {
                                    filtered.add(it);
                                }
                            }

                            if(filtered.isEmpty()){
                                new QMUIDialog.MessageDialogBuilder(PNDVideoPlayMultiChannelActivity.this)
                                        .setTitle("温馨提示")
                                        .setMessage("没有设置关联防御。")
                                        .setSkinManager(QMUISkinManager.defaultInstance(PNDVideoPlayMultiChannelActivity.this))
                                        .addAction("我已知晓", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();

                                            }
                                        })
                                        .create(com.galsalor.zhihuianfang.R.style.DialogTheme2).show();
                                return;
                            }


                            // The field always holds the most recently opened switch list. Each
                            // new selection replaces it.
                            currentSwitchListDialog = new DialogDefenseSwitchList(
                                    PNDVideoPlayMultiChannelActivity.this)
                                    .setData(filtered)
                                    .setListener((item, newOpenState) ->
                                            showDefenseConfirmDialog(item, newOpenState));
                            new XPopup.Builder(PNDVideoPlayMultiChannelActivity.this)
                                    .hasShadowBg(false)
                                    .enableDrag(false)
                                    .isDestroyOnDismiss(true)
                                    .asCustom(currentSwitchListDialog)
                                    .show();

                        } else {

                            new QMUIDialog.MessageDialogBuilder(PNDVideoPlayMultiChannelActivity.this)
                                    .setTitle("温馨提示")
                                    .setMessage(response.getMsg() != null ? response.getMsg() : "获取防御信息失败")
                                    .setSkinManager(QMUISkinManager.defaultInstance(PNDVideoPlayMultiChannelActivity.this))
                                    .addAction("我已知晓", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .create(com.galsalor.zhihuianfang.R.style.DialogTheme2).show();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PNDLogger.logCustomMessage("━━━━━━ 开关控制-获取PGM列表 失败 ━━━━━━");
                        PNDLogger.logCustomMessage("Error: " + e.getMessage());
                        // The loading indicator is dismissed after the failure is logged, and
                        // before the error dialog appears.
                        dismissLoading();
                        new QMUIDialog.MessageDialogBuilder(PNDVideoPlayMultiChannelActivity.this)
                                .setTitle("温馨提示")
                                .setMessage(e.getMessage() != null ? e.getMessage() : "网络请求失败，请稍后重试")
                                .setSkinManager(QMUISkinManager.defaultInstance(PNDVideoPlayMultiChannelActivity.this))
                                .addAction("我已知晓", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();

                                    }
                                })
                                .create(com.galsalor.zhihuianfang.R.style.DialogTheme2).show();
                    }
                });
    }
}

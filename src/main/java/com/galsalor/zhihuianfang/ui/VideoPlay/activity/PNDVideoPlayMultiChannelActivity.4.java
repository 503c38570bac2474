package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageListActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.TerminalInfoActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.AllmessageFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.FourVideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.IncrementalFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.VideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.model.PtzSettings;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PanpresetDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzControlView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.ScrollableLayout;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.SpeakerDialogView;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDXMCameraSettingActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.AlarmActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Store video screen that switches between a single camera page and a multi-channel grid. It also
 * hosts talk, playback, PTZ and defence controls for monitorItem.
 */
public class PNDVideoPlayMultiChannelActivity extends BaseActivity implements FourVideoPreviewFragment.IVideoUI {

    private RelativeLayout limite_play_layout;
    private TextView continue_play_video_textview;     //继续观看
    private TextView limite_pause_play_textview;       //不在观看

    AllmessageFragment allmessageFragment;

    private ScrollableLayout scrollView;
    private ConstraintLayout cloudStorageBuyView;
    private AppCompatTextView tvTitle;
    private PtzControlView ptzControlView;
    private PtzDialogView ptzDialog;
    private PanpresetDialogView panpresetDialog;
    private CustomViewPager vpContent;
    IncrementalFragment incrementalFragment;
    private VideoPreviewFragment videoPreviewFragment;
    /**
     * 横屏播放时，控制控件
     */
    private View flPlay;
    private View flVoice;
    private View flDefinition;
    private View flMultiChannel;
    private View flFullScreen;
    private View flDefender;
    private View flHome;
    private View flUndefender;
    private View fl_active_defense; // 激活布防
    public AppCompatImageView playOrPauseVideo;        //播放-暂停动画按钮
    private AppCompatImageView ivBack;
    private AppCompatImageView ivInfo;
    private AppCompatImageView ivBack2;

    private AppCompatImageView ivRecord;
    private AppCompatImageView ivVoice;
    private PtzView landscapePtzView;
    private TextView quality_textview_fullscreen;
    private AppCompatImageView ivPtz;
    private AppCompatImageView ivPause;
    private AppCompatImageView ivScreenshot;
    public AppCompatImageView ivMultiChannel;

    public MonitorItem monitorItem;

    /**
     * 是开启规则线
     */
    private boolean iData;

    /**
     * 是开启结果线
     */
    private boolean pData;
    private View rlPlayBack;
    private View rlRecord;
    private View rlSpeaker;
    private View rlScreenshot;
    private View rlMessage;
    private View rlPtz;
    private RelativeLayout smartLineRelative;
    private ImageButton ruleBtn;
    private ImageButton resultBtn;
    private Button cancleBtn;
    private boolean def_alert_value;
    private ImageView cloud_storage_buy_close_imageview;
    private SpeakerDialogView speakerDialog;
    private BasePopupView showPopupView;

    private SimpleDateFormat yyyymmdd_format = new SimpleDateFormat("yyyy-MM-dd");
    private int micPermissionFlow = 0;

    /**
     * Every control tap in landscape and in the control bar sets this to 0.
     */
    private int timeCount;
    private CameraInfo selectedCamera;
    private CameraInfo storeCamera;
    /**
     * The speed in these defaults is replaced on every rlPtz tap.
     */
    private PtzSettings ptzSettings = new PtzSettings(false, false, 4);
    private boolean showSingleVideo = true;

    /**
     * This dereferences every view field, allmessageFragment and model, so all of them must be set
     * before it runs.
     */
    @Override
    protected void setListener() {
        cloud_storage_buy_close_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //today
                String today_date = yyyymmdd_format.format(new Date());
                // Only the day is stored, in yyyy-MM-dd form. The banner is hidden immediately as
                // well.
                SPHelper.saveKeyValue(PNDVideoPlayMultiChannelActivity.this, "hidden_cloud_storage_buy_view_date_key", today_date);
                cloudStorageBuyView.setVisibility(View.GONE);
            }
        });

        cloudStorageBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = App.getInstance().getAccessToken();
                NetworkClient.getInstance().create(ManagerRestService.class)
                        .getManagerList(token, null,1)
                        .enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
                            @Override
                            public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                                NetResponse<List<ValueAddServiceItem>> resp = response.body();
                                // Retrofit returns a null body for non-2xx responses, so those end
                                // here with no message. A 200 code in the body is then required as
                                // well.
                                if (resp == null) {
                                    return;
                                } else if (resp.getCode() == 200) {
                                    // The first item whose type name is "云存储" is used. If none
                                    // exists, a toast is shown instead of navigating.
                                    ValueAddServiceItem item = resp.getData().stream().filter(valueAddService -> "云存储".equals(valueAddService.getServerTypeName())).findFirst().orElse(null);
                                    if (item != null) {
                                        if (item.getServerTypeName().equals("云存储")) {
                                            Intent intent = new Intent(PNDVideoPlayMultiChannelActivity.this, PNDZCloudStorageListActivity.class);
                                            intent.putExtra("Server_id", item.getId());
                                            intent.putExtra("IsUpload", item.isUpload());

                                            PNDLogger.logCustomMessage("云存储:" + item.getId() + ":" + item.isUpload());

                                            startActivity(intent);
                                        }
                                    } else {
                                        showToast("数据异常");
                                    }
                                } else {
                                    // This shows the HTTP reason phrase from the Retrofit
                                    // response, not a message from the body.
                                    showToast(response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {
                                dismissLoading();
                            }
                        });
            }
        });

        continue_play_video_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limite_play_layout.setVisibility(View.GONE);
                // Choosing to continue hides the limit prompt and starts the countdown again.
                start_limite_countdowntimer(null);
            }
        });

        limite_pause_play_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_limite_countdowntimer_and_stop_all_play();
            }
        });

        ivBack.setOnClickListener(v -> {
            clickBack();
        });

        ivBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape, this back button only requests portrait, and the activity stays
                // open.
                PNDVideoPlayMultiChannelActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        tvTitle.setOnClickListener(v -> {
            // The channel picker opens only in single view. In multi view, tapping the title does
            // nothing.
            if (showSingleVideo) {
                showChannelPopupView();
            }
        });

        allmessageFragment.setSeeMoreMessageListener(() -> {
            Intent intent = new Intent(PNDVideoPlayMultiChannelActivity.this, AlarmActivity.class);
            intent.putExtra("storeId", monitorItem.getId());
            intent.putExtra("STORE_Name", monitorItem.getName());
            startActivity(intent);
        });

        ivInfo.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), TerminalInfoActivity.class);
            intent.putExtra("TerminalId", monitorItem.getId());
            startActivity(intent);
        });

        flPlay.setOnClickListener(v -> {
            playOrPauseVideo();
            timeCount = 0;
        });

        flVoice.setOnClickListener(v -> {
            // While the speaker dialog is open, its buttons drive flVoice. The voice control
            // ignores taps until the dialog is cleared.
            if (speakerDialog != null) {
                return;
            }

            onVoiceClickAction(v);
            timeCount = 0;
        });

        flDefinition.setOnClickListener(v -> {
            onResolutionClickAction(v);
            timeCount = 0;
        });

        flMultiChannel.setOnClickListener(v -> {
            // The PTZ panel is closed before the layout switch. The preset dialog is hidden before
            // its panel, and rlPtz is deselected so its state matches the hidden panel.
            if (ptzDialog != null) {
                ptzDialog.dismiss();
            }
            if (ptzControlView != null && ptzControlView.getVisibility() == View.VISIBLE) {
                if (panpresetDialog != null && panpresetDialog.getVisibility()==View.VISIBLE){
                    panpresetDialog.hide();
                }
                ptzControlView.hide();
                rlPtz.setSelected(false);
            }
            if (storeCamera != null && !storeCameras.isEmpty()) {
                // A store with a single camera never leaves single view. The flag stays unchanged
                // and a toast explains why.
                if (storeCameras.size() < 2) {
                    showToast("该店铺只有一个摄像头，不可切换");
                    return;
                }

                // The mode flag flips before refreshSmartLine, setAdapter and the title update, so
                // all of them see the new mode.
                showSingleVideo = !showSingleVideo;
                refreshSmartLine();

                if (showSingleVideo) {
                    // If currentPage is past the end of cameraInfoList, this returns after
                    // showSingleVideo has already flipped. The icon, title, adapter and page tips
                    // are then left as they were.
                    if (currentPage >= model.cameraInfoList.size()) {
                        return;
                    }

                    // In single view the button shows the multi-channel icon, and in multi view
                    // the single-screen icon. The title is cleared in multi view.
                    ivMultiChannel.setImageResource(R.drawable.video_control_multi_channel_selector);
                    updateTitleBar(model.cameraInfoList.get(currentPage).getCameraName());
                } else {
                    ivMultiChannel.setImageResource(R.drawable.video_control_single_screen_selector);
                    updateTitleBar(null);
                }

                setAdapter();

                setPagerNumberTips();
            } else {
                showToast("未能找到摄像头信息");
            }
        });

        flFullScreen.setOnClickListener(view -> {
            if (storeCamera != null && !storeCameras.isEmpty()) {
                FourVideoPreviewFragment fourVideoPreviewFragment = getFourVideoPreviewFragment();
                if (fourVideoPreviewFragment != null) {
                    // When getCurrentVideo() is -1 the channel check is skipped and full screen
                    // goes ahead. A selected tile without a camera stops here with a toast.
                    if (fourVideoPreviewFragment.getCurrentVideo() != -1) {
                        if (!fourVideoPreviewFragment.hasCamera(fourVideoPreviewFragment.getCurrentVideo())) {
                            showToast("该通道无摄像头");
                            return;
                        }
                    }
                }
                // Both lists are reset and the scroll view is returned to the top before the
                // orientation request.
                if (allmessageFragment != null) {
                    allmessageFragment.resetRecyclerview();
                }
                if (incrementalFragment != null) {
                    incrementalFragment.resetRecyclerview();
                }
                scrollView.scrollTo(0, 0);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                showToast("未能找到摄像头信息");
            }
        });

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPagerNumberTips();
                refreshSmartLine();
                // This assumes pager positions map one to one onto model.cameraInfoList. The title
                // is taken from the camera at the selected position.
                updateTitleBar(model.cameraInfoList.get(position).getCameraName());
                if (ptzControlView != null && ptzControlView.getVisibility() == View.VISIBLE) {
                    if (panpresetDialog != null && panpresetDialog.getVisibility()==View.VISIBLE){
                        panpresetDialog.hide();
                    }
                    ptzControlView.hide();
                    rlPtz.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ruleBtn.setOnClickListener(v -> {
            // iData and pData always mirror the selected state of their buttons. The smart lines
            // are refreshed after each toggle.
            v.setSelected(!v.isSelected());
            iData = v.isSelected();
            refreshSmartLine();
        });

        resultBtn.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            pData = v.isSelected();
            refreshSmartLine();
        });

        cancleBtn.setOnClickListener(v -> smartLineRelative.setVisibility(View.GONE));

        rlSpeaker.setOnClickListener(view -> {
            // The share permission check applies only to shared terminals. A terminal that is not
            // shared skips it.
            if (model.terminalAuthorityModel != null && model.terminalAuthorityModel.getShare()) {
                if (!model.terminalAuthorityModel.getSharePower().contains(CustomConst.ShareKey.IntercomKey)) {
                    showToast("该分享终端没有对讲权限");
                    return;
                }
            }

            if (videoPreviewFragment == null) {
                CommonUtil.showToast(this, "请选择摄像头");
                return;
            }
            // Camera types 6 and 8 talk through the speaker dialog, and types 1 and 9 through
            // ezTalk. Every other type toggles talking with the button's selected state.
            if (videoPreviewFragment.getStoreCamera().getCameraType() == 6 || videoPreviewFragment.getStoreCamera().getCameraType() == 8) {
                speakerDialog = new SpeakerDialogView(this);
                updateIsSupportXMDoubleTalkUI();

                // The dialog has no shadow, cannot be dragged and ignores touches outside it. It
                // is destroyed on dismiss, so closing it always goes through its own buttons.
                showPopupView = new XPopup.Builder(this)
                        .hasShadowBg(false)
                        .enableDrag(false)
                        .isDestroyOnDismiss(true)
                        .dismissOnTouchOutside(false)
                        .asCustom(speakerDialog)
                        .show();

                speakerDialog.setListener(new SpeakerDialogView.OnSpeakerDialogViewListener() {
                    @Override
                    public void onSpeakerTouch(Button btn, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            btn.setSelected(true);
                            btn.setTextColor(0xFF196EF5);

                            flVoice.setSelected(false);

                            micPermissionFlow = 0;
                            verifyAudioPermissions();
                        } else {
                            // Only ACTION_UP stops talking. Move and cancel events leave the
                            // button state unchanged.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                btn.setSelected(false);
                                btn.setTextColor(0xFF3D3D3D);

                                currentStartTalk(false);
                                flVoice.setSelected(true);
                            }
                        }
                    }

                    @Override
                    public void ivDismissOnClick(View view) {
                        PNDLogger.logCustomMessage("speakerDialog.ivDismiss");
                        // Teardown order: talk is destroyed first, then the dialog is dismissed
                        // and the field cleared, and only then is the close operation sent.
                        destroyTalk();

                        flVoice.setSelected(false);

                        if (speakerDialog != null) {
                            speakerDialog.dismiss();
                            speakerDialog = null;
                        }
                        sendXMTalkCloseOperation();
                    }

                    @Override
                    public void didClickXMDoubleTalkButton(boolean isDoubleTalk) {
                        if (isDoubleTalk) {
                            micPermissionFlow = 1;
                            speakerDialog.setPermissionPending(true);
                            verifyAudioPermissions();
                        } else {
                            micPermissionFlow = 0;
                            currentStartTalk(false);
                            flVoice.setSelected(false);
                        }
                    }

                    @Override
                    public void destroy() {
                        PNDLogger.logCustomMessage("speakerDialog.destroy");
                        // Once speakerDialog has been cleared, the null check turns this callback
                        // into a no-op.
                        if (speakerDialog != null) {
                            destroyTalk();
                            flVoice.setSelected(false);
                            speakerDialog = null;
                        }
                    }
                });
            } else {
                // The selection toggles before the branch. Selected means talk was requested, and
                // deselected stops it.
                view.setSelected(!view.isSelected());
                if (videoPreviewFragment.getStoreCamera().getCameraType() == 1 || videoPreviewFragment.getStoreCamera().getCameraType() == 9) {
                    ezTalk(view);
                } else {
                    if (view.isSelected()) {
                        micPermissionFlow = 0;
                        verifyAudioPermissions();
                    } else {
                        currentStartTalk(false);
                    }
                }
            }
        });
        rlScreenshot.setOnClickListener(view -> {
            timeCount = 0;
            onSanpClickAction();
        });
        rlRecord.setOnClickListener(view -> {
            timeCount = 0;
            onRecordClickAction(view);
        });
        ivPause.setOnClickListener(view -> {
            timeCount = 0;
            playOrPauseVideo();
        });
        ivVoice.setOnClickListener(view -> {
            timeCount = 0;
            onVoiceClickAction(view);

        });
        quality_textview_fullscreen.setOnClickListener(view -> {
            timeCount = 0;
            onResolutionClickAction(view);
        });
        ivPtz.setOnClickListener(view -> {
            timeCount = 0;
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                // In landscape, the PTZ pad's visibility follows the selected state of ivPtz.
                landscapePtzView.setVisibility(View.VISIBLE);
            } else {
                landscapePtzView.setVisibility(View.GONE);
            }
        });
        ivRecord.setOnClickListener(view -> {
            timeCount = 0;
            onRecordClickAction(view);
        });
        ivScreenshot.setOnClickListener(view -> {
            timeCount = 0;
            onSanpClickAction();
        });
        rlPlayBack.setOnClickListener(v -> {
            if (ptzControlView != null && ptzControlView.getVisibility() == View.VISIBLE) {
                if (panpresetDialog != null && panpresetDialog.getVisibility()==View.VISIBLE){
                    panpresetDialog.hide();
                }
                ptzControlView.hide();
                rlPtz.setSelected(false);
            }
            if (model.terminalAuthorityModel != null && model.terminalAuthorityModel.getShare()) {
                if (!model.terminalAuthorityModel.getSharePower().contains(CustomConst.ShareKey.PlaybackKey)) {
                    showToast("该分享终端没有回放权限");
                    return;
                }
            }

            if (videoPreviewFragment == null) {
                CommonUtil.showToast(this, "请选择摄像头");
                return;
            }
            if (videoPreviewFragment.getStoreCamera() == null) {
                return;
            }
            Intent intent = new Intent(PNDVideoPlayMultiChannelActivity.this, PlaybackActivity.class);
            PlaybackActivity.Input input = new PlaybackActivity.Input();
            input.terminalID = monitorItem.getId();
            input.RSSnid = selectedCamera.getRSSnid();
            input.isPlayLastVideo = true;
            input.ipAddress = selectedCamera.getIpAddress();
            PNDLogger.logCustomMessage("PlaybackActivity.Input:" + input.RSSnid);
            if (selectedCamera.getCameraType() == 6 || selectedCamera.getCameraType() == 8) {
                // Types 6 and 8 are sent one channel higher for playback. Example: channel 0 opens
                // as channel 1.
                input.channelNumber = selectedCamera.getChannelNumber() + 1;
            } else if (selectedCamera.getCameraType() == 10) {
                // 类型10的设备用通道1和国标地址回放
                input.channelNumber = 1;
                input.ipAddress = selectedCamera.getGbIPAddress();
            } else {
                input.channelNumber = selectedCamera.getChannelNumber();
            }
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        rlMessage.setOnClickListener(v -> {
            if (videoPreviewFragment == null) {
                return;
            }
            if (videoPreviewFragment.getStoreCamera() == null) {
                return;
            }

            if (ptzControlView != null && ptzControlView.getVisibility() == View.VISIBLE) {
                if (panpresetDialog != null && panpresetDialog.getVisibility()==View.VISIBLE){
                    panpresetDialog.hide();
                }
                ptzControlView.hide();
                rlPtz.setSelected(false);
            }

            if (videoPreviewFragment.getStoreCamera().getCameraType() == 0 || videoPreviewFragment.getStoreCamera().getCameraType() == 2) {
                currentShowSmartLine();
            } else {
                if (videoPreviewFragment.getStoreCamera().getCameraType() == 1 || videoPreviewFragment.getStoreCamera().getCameraType() == 9 || videoPreviewFragment.getStoreCamera().getCameraType() == 6 || videoPreviewFragment.getStoreCamera().getCameraType() == 8) {
                    if (model.terminalAuthorityModel != null && model.terminalAuthorityModel.getShare()) {
                        if (!model.terminalAuthorityModel.getSharePower().contains(CustomConst.ShareKey.AIKey)) {
                            showToast("该分享终端没有AI权限");
                            return;
                        }
                    }

                    if (videoPreviewFragment == null) {
                        CommonUtil.showToast(this, "请选择摄像头");
                        return;
                    }
                    if (videoPreviewFragment.getStoreCamera() == null) {
                        return;
                    }
                    Integer roleID = SPHelper.getInstance().getRoleID();
                    // Role 3 is refused, and -1 asks the user to sign in again. Any other role
                    // continues.
                    if (roleID.intValue() == 3) {
                        showToast("没有该权限，请联系服务商");
                        return;
                    } else if (roleID.intValue() == -1) {
                        showToast("请重新登录更新数据");
                        return;
                    }
                    if (videoPreviewFragment.getStoreCamera().getCameraType() == 1 || videoPreviewFragment.getStoreCamera().getCameraType() == 9) {
                        // A snapshot is taken before the settings screen opens. The result comes
                        // back under CustomConst.ActivityPushCode.
                        videoPreviewFragment.snapshot();
                        Intent intent = new Intent(PNDVideoPlayMultiChannelActivity.this, YsZoomAlertActivity.class);
                        YsZoomAlertActivity.Input input = new YsZoomAlertActivity.Input();
                        input.cameraInfo = videoPreviewFragment.getStoreCamera();
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivityForResult(intent, CustomConst.ActivityPushCode);

                    } else if (videoPreviewFragment.getStoreCamera().getCameraType() == 6 || videoPreviewFragment.getStoreCamera().getCameraType() == 8) {
                        videoPreviewFragment.snapshot();
                        Intent intent = new Intent(PNDVideoPlayMultiChannelActivity.this, PNDXMCameraSettingActivity.class);
                        PNDXMCameraSettingActivity.Input input = new PNDXMCameraSettingActivity.Input();
                        input.deviceID = videoPreviewFragment.getStoreCamera().getIpAddress();
                        input.deviceIDInt = videoPreviewFragment.getStoreCamera().getDeviceId();
                        input.NVRStatus = videoPreviewFragment.getStoreCamera().isNVRStatus();
                        // A type 6 camera with a single channel is opened with channelID -1. Every
                        // other case passes its own channel number.
                        if (videoPreviewFragment.getStoreCamera().getCameraType() == 6 && videoPreviewFragment.getStoreCamera().getChannelTotal() == 1) {
                            input.channelID = -1;
                        } else {
                            input.channelID = videoPreviewFragment.getStoreCamera().getChannelNumber();
                        }
                        input.serialNumber = videoPreviewFragment.getStoreCamera().getDeviceNumber();
                        input.DeviceType = videoPreviewFragment.getStoreCamera().getDeviceType();
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivityForResult(intent, CustomConst.ActivityPushCode);
                    }

                } else {
                    showToast("该设备暂不支持");
                }

            }
        });

        rlPtz.setOnClickListener(v -> {
            // The speed is re-read from preferences on every tap so a changed value reaches the
            // existing settings object. The flip flags set on that object are kept.
            Integer ptzSpeed = SPHelper.getPtzSpeed(this);
            if (ptzSettings == null) {
                ptzSettings = new PtzSettings(false, false, ptzSpeed);
            } else {
                ptzSettings.setPtzSpeed(ptzSpeed);
            }
            if (model.terminalAuthorityModel != null && model.terminalAuthorityModel.getShare()) {
                if (!model.terminalAuthorityModel.getSharePower().contains(CustomConst.ShareKey.PTZKey)) {
                    showToast("该分享终端没有云台权限");
                    return;
                }
            }

            if (videoPreviewFragment == null) {
                CommonUtil.showToast(this, "请选择摄像头");
                return;
            }
            if (videoPreviewFragment.getStoreCamera() == null) {
                return;
            }

            if ((videoPreviewFragment.getStoreCamera().getCameraType() == 6 || videoPreviewFragment.getStoreCamera().getCameraType() == 8) || (videoPreviewFragment.getStoreCamera().getCameraType() == 1 || videoPreviewFragment.getStoreCamera().getCameraType() == 9)) {
                // Directional control is only offered in single view.
                if (!showSingleVideo) {
                    showToast("请切换到单屏显示");
                    return;
                }

                if (ptzControlView != null && ptzControlView.getVisibility() == View.VISIBLE) {
                    if (panpresetDialog != null && panpresetDialog.getVisibility()==View.VISIBLE){
                        panpresetDialog.hide();
                    }
                    ptzControlView.hide();
                    rlPtz.setSelected(false);
                } else {
                    // The speed control is hidden for types 6 and 8.
                    boolean controlSpeedVisibility = !(videoPreviewFragment.getStoreCamera().getCameraType() == 6 || videoPreviewFragment.getStoreCamera().getCameraType() == 8);
                    // The panel is created lazily on the first tap and added to the content view
                    // once. It is bottom-aligned with a height of getMaxHeight(). Later taps only
                    // show or hide it, so controlSpeedVisibility reflects the camera type at
                    // creation time.
                    if (ptzControlView == null) {
                        ptzControlView = new PtzControlView(PNDVideoPlayMultiChannelActivity.this,controlSpeedVisibility);
                        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ptzControlView.getMaxHeight());

                        flp.gravity = Gravity.BOTTOM;

                        addContentView(ptzControlView, flp);

                        ptzControlView.setOnCollectionClickListener(new PtzControlView.PtzControlViewOnClickListener() {
                            @Override
                            public void onCollectionClick() {
                                showPanpresetDialog();
                            }

                            @Override
                            public void openPtzSettingSheet() {
                                showPtzSettingSheet();
                            }

                            @Override
                            public void onDraggingClose() {
                                rlPtz.setSelected(false);
                            }
                        });
                        // The listener is attached once, when the panel is first built. It reads
                        // the ptzSettings field and videoPreviewFragment on each event, so a new
                        // PtzSettings object or a new fragment is picked up without rebuilding the
                        // panel.
                        ptzControlView.ptzView.setOnPtzViewListener(new PtzView.OnPtzViewListener() {
                            @Override
                            public void onPtzDirection(int direction, boolean state) {
                                // 垂直翻转：交换上下方向
                                if (ptzSettings.isVerticalFlip()) {
                                    PNDLogger.logCustomMessage("ACTION_UP:ptzControlView.swVerFlip.isChecked()");

                                    switch (direction) {
                                        case 0:
                                            direction = 1;
                                            break;
                                        case 1:
                                            direction = 0;
                                            break;
                                        case 4:
                                            direction = 5;
                                            break;
                                        case 5:
                                            direction = 4;
                                            break;
                                        case 6:
                                            direction = 7;
                                            break;
                                        case 7:
                                            direction = 6;
                                            break;
                                    }
                                }

                                // 未开启水平翻转时交换左右方向
                                if (!ptzSettings.isHorizontalFlip()) {
                                    PNDLogger.logCustomMessage("ACTION_UP:ptzControlView.swHorFlip.isChecked()");
                                    switch (direction) {
                                        case 2:
                                            direction = 3;
                                            break;
                                        case 3:
                                            direction = 2;
                                            break;
                                        case 4:
                                            direction = 6;
                                            break;
                                        case 5:
                                            direction = 7;
                                            break;
                                        case 6:
                                            direction = 4;
                                            break;
                                        case 7:
                                            direction = 5;
                                            break;
                                    }
                                }
                                videoPreviewFragment.doPtzDirection(direction, state);
                            }
                        });
                    }


                    rlPtz.setSelected(true);
                    ptzControlView.show();
                }
            } else {
                showToast("暂不支持该功能");
            }
        });
        flDefender.setOnClickListener(v -> {
            read_def_alert_value();
            // The preference is re-read on every tap. When it is false the command is sent at
            // once; when it is true a confirmation comes first. Both paths send the same code
            // pair.
            if (!def_alert_value) {
                opraOnline(monitorItem, 4, 1);
                return;
            }
            showDefendConfirmAlert("终端布防操作确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opraOnline(monitorItem, 4, 1);
                }
            });
        });
        flUndefender.setOnClickListener(v -> {
            read_def_alert_value();
            if (!def_alert_value) {
                opraOnline(monitorItem, 5, 0);
                return;
            }
            showDefendConfirmAlert("终端撤防操作确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opraOnline(monitorItem, 5, 0);
                }
            });
        });
        flHome.setOnClickListener(v -> {
            read_def_alert_value();
            if (!def_alert_value) {
                opraOnline(monitorItem, 6, 2);
                return;
            }
            showDefendConfirmAlert("终端留守操作确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opraOnline(monitorItem, 6, 2);
                }
            });
        });

        fl_active_defense.setOnClickListener(v -> openDefenseFlow());

        landscapePtzView.setOnPtzViewListener(new PtzView.OnPtzViewListener() {
            @Override
            public void onPtzDirection(int direction, boolean state) {
                // 横屏时交换左右方向
                if (direction == 2) {
                    direction = 3;
                } else if (direction == 3) {
                    direction = 2;
                }
                videoPreviewFragment.doPtzDirection(direction, state);
            }
        });
    }

    /**
     * This is an index into model.cameraInfoList for the page shown in single view.
     */
    private int currentPage = 0;

    /**
     * Switching views requires at least two entries in this list.
     */
    private List<CameraInfo> storeCameras = new ArrayList<CameraInfo>();

    public Model model = new Model();
}

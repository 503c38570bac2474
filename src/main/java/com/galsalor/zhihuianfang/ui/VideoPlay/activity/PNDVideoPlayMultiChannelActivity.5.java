package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.ui.VideoPlay.Request.PNDDeviceVideoPlayRequest;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.FourVideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.VideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.model.PtzSettings;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PanpresetDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzControlView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzSettingsBottomSheet;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.SpeakerDialogView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import java.util.stream.Collectors;

public class PNDVideoPlayMultiChannelActivity extends BaseActivity implements FourVideoPreviewFragment.IVideoUI {

    private CameraInfo storeCamera;
    private CameraInfo selectedCamera;/*当前选择的设备*/
    private BasePopupView showPopupView;//语音对讲界面
    private BasePopupView newchannelPopupView;
    private View flVoice;//语音对讲按钮
    private SpeakerDialogView speakerDialog;//萤石云对讲设备弹窗
    private View rlTitle,rlPtz;
    AttachPopupView menuPopupView;
    private VideoPreviewFragment videoPreviewFragment;
    private PanpresetDialogView panpresetDialog;
    public Model model = new Model();
    private PtzControlView ptzControlView;
    private CustomViewPager vpContent;
    /**
     * Starting settings: no vertical flip, no horizontal flip, and PTZ speed 4.
     */
    private PtzSettings ptzSettings = new PtzSettings(false, false, 4);

    /** 默认值是否已读取的标志 */
    private String def_alert_value_str;
    /** 提示默认值 */
    private boolean def_alert_value;


    /**
     * 读取提示默认值（只读取一次）
     */
    void read_def_alert_value() {
        // The string is only a "read" marker. While it is null, the stored value has not yet been
        // loaded, so the preference is read at most once per activity.
        if (def_alert_value_str == null) {
            def_alert_value_str = "read";
            def_alert_value = SPHelper.getInstance().get_def_alert_value();
        }
    }
    /**
     * 显示设备布防状态确认弹窗
     * @param content 弹窗内容
     * @param confirmListener 确定按钮点击事件
     */
    void showDefendConfirmAlert(String content, View.OnClickListener confirmListener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.pndz_control_device_state_alert_view_layout, null);

        // The dialog cannot be cancelled, so it closes only through its two buttons.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        dialog.show();
        TextView tvContent = dialogView.findViewById(R.id.textview_content);
        tvContent.setText(content);

        // button_confirm is used as the cancel button and button_confirm2 as the confirm button.
        Button btnCancel = dialogView.findViewById(R.id.button_confirm);
        btnCancel.setText("取消");
        btnCancel.setTextColor(Color.parseColor("#4084F3"));
        PNDUIUtils.setRoundedBorder(btnCancel, 4, Color.parseColor("#4084F3"), 1, Color.parseColor("#ffffff"));
        Button btnConfirm = dialogView.findViewById(R.id.button_confirm2);
        btnConfirm.setText("确认");
        btnConfirm.setTextColor(Color.parseColor("#ffffff"));
        PNDUIUtils.setRoundedBorder(btnConfirm, 4, Color.parseColor("#4084F3"), 1, Color.parseColor("#4084F3"));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. A null listener just closes
                // it.
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }
    /**
     * 停止XM对讲操作
     */
    void sendXMTalkCloseOperation(){

        //类型6、8的摄像头通过接口请求关闭对讲
        if (storeCamera.getCameraType() == 6 || storeCamera.getCameraType() == 8) {
            // Read the key before clearing it: the close request needs the old key, while the
            // fragment must drop it and stop its heartbeat right away.
            String xm_talk_operation_key = videoPreviewFragment.getXm_talk_operation_key();
            videoPreviewFragment.setXm_talk_operation_key(null);
            videoPreviewFragment.stopXMTalkHeartTimer();
            PNDDeviceVideoPlayRequest.requestXMTalkOperation(0,
                    storeCamera.getDeviceNumber(), storeCamera.getChannelNumber(), xm_talk_operation_key, new PNDDeviceVideoPlayRequest.PNDRequestxmtalkCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A failed close is only logged; the fragment has already cleared its
                            // talk state by this point.
                            PNDLogger.logCustomMessage("requestXMTalkOperation error:" + e.getMessage());
                        }
                    });
        }
    }
    private int micPermissionFlow=0;
    private void showPanpresetDialog() {
        // A second tap hides the panel when it is visible. Otherwise the panel is built on first
        // use and updated with the selected camera on later uses.
        if(panpresetDialog != null && panpresetDialog.getVisibility()==View.VISIBLE){
            panpresetDialog.hide();
        }else {
            if (panpresetDialog == null) {
                panpresetDialog = new PanpresetDialogView(this, selectedCamera.getIpAddress(), selectedCamera.getChannelNumber(), selectedCamera.getVideoId(), new PanpresetDialogView.PanpresetDialogViewListener() {
                    @Override
                    public void onDraggingClose() {
                        //拖动关闭
                        ptzControlView.setVisibility(View.GONE);
                        rlPtz.setSelected(false);
                    }

                    @Override
                    public void openPopMenu(View anchorView) {
                        //展开菜单
                        showPopView(anchorView);
                    }

                    @Override
                    public void openPtzSettingSheet() {
                        showPtzSettingSheet();
                    }

                    @Override
                    public void requestSnapshot(PanpresetDialogView.SnapshotCallback callback) { //截图
                        videoPreviewFragment.takePicture(callback);
                    }
                });
                //动态添加
                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        panpresetDialog.getMaxHeight()
                );
                flParams.gravity = Gravity.BOTTOM;
                // The panel is added to the content view only once, when it is first built. It is
                // then reused, with updateDevice passing in the new camera.
                addContentView(panpresetDialog, flParams);
            } else {
                //传入新的ip
                panpresetDialog.updateDevice(selectedCamera.getIpAddress(), selectedCamera.getChannelNumber(), selectedCamera.getVideoId());
            }
            panpresetDialog.show();
        }
    }
    /**
     * 显示云台设置BottomSheet
     */
    private void showPtzSettingSheet() {
        // 类型6、8的设备不显示速度控制
        boolean showSpeedControl = (videoPreviewFragment.getStoreCamera().getCameraType() != 6 && videoPreviewFragment.getStoreCamera().getCameraType() != 8);
        PtzSettingsBottomSheet sheet = new PtzSettingsBottomSheet(this, showSpeedControl);

        sheet.setInitialVerticalFlip(ptzSettings.isVerticalFlip());
        sheet.setInitialHorizontalFlip(ptzSettings.isHorizontalFlip());
        sheet.setInitialPtzSpeed(ptzSettings.getPtzSpeed());

        // Flip changes are kept only in ptzSettings, in memory. Only the speed is also saved to
        // preferences.
        sheet.setOnVerticalFlipChanged(checked -> ptzSettings.setVerticalFlip(checked));

        sheet.setOnHorizontalFlipChanged(checked -> ptzSettings.setHorizontalFlip(checked));

        sheet.setOnSensitivityChanged(value -> {
            ptzSettings.setPtzSpeed(value);
            SPHelper.savedPtzSpeed(PNDVideoPlayMultiChannelActivity.this, value);//保存值
        });
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(sheet)
                .show();
    }
    private void showPopView(View anchorView) {
        String[] menuItems = { "删除", "编辑"};

        // Any open menu is closed first, so at most one menu is showing at a time.
        if(menuPopupView!=null && menuPopupView.isShow()){
            menuPopupView.dismiss();
            menuPopupView=null;
        }

        float density = getResources().getDisplayMetrics().density;
        // 显示弹出菜单
        menuPopupView = new XPopup.Builder(this)
                .hasShadowBg(true)
                .isClickThrough(true)
                .atView(anchorView)
                .isCenterHorizontal(false)
                .popupPosition(PopupPosition.Bottom)//强制显示在锚点下方
                .isViewMode(false)
                .enableShowWhenAppBackground(true)
                .isRequestFocus(true)
                .popupWidth(120)
                .offsetY(10)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        Log.d("PopupDebug", "🎯 弹窗创建完成");
                    }

                    @Override
                    public void beforeShow(BasePopupView popupView) {
                        Log.d("PopupDebug", "🎯 弹窗即将显示");
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                        Log.d("PopupDebug", "✅ 弹窗显示成功");
                    }

                    @Override
                    public void beforeDismiss(BasePopupView popupView) {
                        Log.d("PopupDebug", "🎯 弹窗即将关闭");
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        Log.d("PopupDebug", "🎯 弹窗即将关闭");
                        Log.d("PopupDebug", "🎯 弹窗关闭完成");

                        // The reference is dropped on dismiss, so the next showPopView builds a
                        // fresh menu.
                        menuPopupView = null;
                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        Log.d("PopupDebug", "🎯 返回键按下");
                        // Returning false lets the popup handle the back key in its normal way.
                        return false; // 不拦截
                    }

                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                    }

                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

                    }

                    @Override
                    public void onClickOutside(BasePopupView popupView) {

                    }
                })

                .asAttachList(menuItems, null,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                Log.d("PopupDebug", "选择了: " + text);
                                // The position follows the menuItems order: 0 is "删除" and 1 is
                                // "编辑".
                                handleMenuSelection(position,text);
                            }
                        },
                        R.layout.layout_video_play_camera_channel_select,
                        R.layout.layout_item_camera_channel_select);
        menuPopupView.show();
    }
    /**
     * 萤石云对讲操作
     * @param v
     */
    void ezTalk(View v) {
        // getDeviceInfo is a blocking SDK call, so it runs off the main thread. Every view change
        // is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PNDLogger.logCustomMessage("获取设备信息"+videoPreviewFragment.getStoreCamera().getIpAddress()+" sdk:"+EZOpenSDK.getInstance() );
                    // The token must be set before getDeviceInfo, because the query uses the
                    // current camera's account.
                    App.getEzOpenSDK().setAccessToken(videoPreviewFragment.getStoreCamera().getYsyToken());
                    EZDeviceInfo deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(videoPreviewFragment.getStoreCamera().getIpAddress());
                    runOnUiThread(()->{
                        if(deviceInfo==null){
                            showToast("设备出错");
                            PNDLogger.logCustomMessage("未获取到设备信息");
                            return ;
                        }
                        if (deviceInfo.isSupportTalk() == EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex) {
                            //全双工对讲
                            PNDLogger.logCustomMessage("萤石云设备 支持全双工对讲");
                            // Full duplex: the voice button follows the state of the tapped view.
                            // Selected starts talking; unselected stops it.
                            flVoice.setSelected(v.isSelected());
                            if (v.isSelected()) {
                                videoPreviewFragment.startListening(false);
                                // Reset before each permission check, so the permission flow
                                // always starts from its first step.
                                micPermissionFlow = 0;
                                verifyAudioPermissions();
                            }else{
                                currentStartTalk(false);
                            }

                        } else if (deviceInfo.isSupportTalk() == EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex) {
                            //半双工对讲
                            PNDLogger.logCustomMessage("萤石云设备 支持半双工对讲");
                            // Half duplex is push-to-talk inside the speaker dialog, so the tapped
                            // view is not left selected.
                            micPermissionFlow = 0;
                            verifyAudioPermissions();
                            v.setSelected(false);
                            speakerDialog = new SpeakerDialogView(PNDVideoPlayMultiChannelActivity.this);
                            showPopupView = new XPopup.Builder(PNDVideoPlayMultiChannelActivity.this).
                                    hasShadowBg(false).
                                    enableDrag(false).
                                    isDestroyOnDismiss(true).
                                    dismissOnTouchOutside(false).//是否点击外面区域后关闭弹窗
                                            asCustom(speakerDialog).
                                    show();
                            speakerDialog.setListener(new SpeakerDialogView.OnSpeakerDialogViewListener() {
                                @Override
                                public void destroy() {
                                    // The null check makes the stop run once, whether the dialog
                                    // ends through this callback or through ivDismissOnClick.
                                    if(speakerDialog!=null){
                                        PNDLogger.logCustomMessage("退出对讲destroy");
                                        currentStartTalk(false);
                                        flVoice.setSelected(false);
                                        speakerDialog=null;
                                    }
                                }
                                @Override
                                public void onSpeakerTouch(Button voiceOperateButton,MotionEvent motionEvent) {
                                    // Pressing the button talks; releasing it switches back to
                                    // listening.
                                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) { //开始说话
                                        PNDLogger.logCustomMessage("开始对讲");
                                        voiceOperateButton.setSelected(true);
                                        voiceOperateButton.setTextColor(0xFF196EF5);
                                        flVoice.setSelected(false);
                                        videoPreviewFragment.ezTalkPressed(true);
                                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) { //开始接听
                                        PNDLogger.logCustomMessage("开始接听");
                                        videoPreviewFragment.ezTalkPressed(false);
                                        voiceOperateButton.setSelected(false);
                                        voiceOperateButton.setTextColor(0xFF3D3D3D);
                                        flVoice.setSelected(true);
                                    }
                                }

                                @Override
                                public void ivDismissOnClick(View view) {
                                    PNDLogger.logCustomMessage("退出对讲");
                                    currentStartTalk(false);
                                    flVoice.setSelected(false);
                                    speakerDialog.dismiss();
                                    // Cleared so that a later destroy() call sees null and does
                                    // not stop the talk a second time.
                                    speakerDialog = null;
                                }

                                @Override
                                public void didClickXMDoubleTalkButton(boolean longPressStart) {

                                }
                            });

                        }else {
                            PNDLogger.logCustomMessage("萤石云设备 不支持对讲");
                            showToast("该设备不支持对讲");
                        }

                    });
                } catch (BaseException e) {
                    runOnUiThread(()->{
                        showToast("设备出错");
                        PNDLogger.logCustomMessage(e.toString());
                    });
                }
            }
        }).start();
    }
    private void showChannelPopupView() {

        PNDLogger.logCustomMessage("显示通道选择");
        // With a null list or only one channel there is nothing to choose, so this method then
        // does nothing.
        if(model.cameraInfoList!=null && model.cameraInfoList.size()>1){
            // Null entries become empty names rather than being dropped, so each item index still
            // matches its position in cameraInfoList and in the pager.
            String[] itemArray = model.cameraInfoList.stream().map(info->{
                if(info ==null){
                    return "";
                }else{
                    return info.getCameraName();
                }
            }).collect(Collectors.toList()).toArray(new String[model.cameraInfoList.size()]);
            // The popup is built only once, from the list as it is on the first call; later
            // changes to cameraInfoList do not reach the item names.
            if(newchannelPopupView ==null){
                newchannelPopupView = new XPopup.Builder(PNDVideoPlayMultiChannelActivity.this).//通道选择弹窗
                        hasShadowBg(false).isClickThrough(true).
                        isViewMode(true).
                        atView(rlTitle).
                                maxHeight(CommonUtil.dip2px(this,300)).
                                maxWidth(CommonUtil.dip2px(this,200)).
                                isCenterHorizontal(true).
                        asAttachList(
                                itemArray,
                                null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        updateTitleBar(text);
                                        // The selected item index is used directly as the page
                                        // index, which relies on the pages following the
                                        // cameraInfoList order.
                                        vpContent.setCurrentItem(position);
                                    }
                                },
                                R.layout.layout_video_play_camera_channel_select,
                                R.layout.layout_item_camera_channel_select,
                                Gravity.CENTER
                        );
            }
            // Each call toggles the channel list: it closes the list if it is open and shows it
            // otherwise.
            if(newchannelPopupView.isShow()){
                PNDLogger.logCustomMessage("隐藏通道选择");
                newchannelPopupView.dismiss();
            }else{
                PNDLogger.logCustomMessage("显示通道选择");
                newchannelPopupView.show();
            }
        }
    }
}

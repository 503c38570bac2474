package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import com.lxj.xpopup.core.BasePopupView;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.DevicePGMListDetailModel;
import com.galsalor.zhihuianfang.model.DevicePGMListModel;
import com.galsalor.zhihuianfang.model.MessageDetailModel;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.FourVideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DefenseSwitchItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DialogDefenseSwitchList;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.ScrollableLayout;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomMaxViewPager;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PNDVideoPlayMultiChannelActivity extends BaseActivity
        implements FourVideoPreviewFragment.IVideoUI {

    private List<CameraInfo> storeCameras = new ArrayList<>();
    // 是否是搜索入口进来的
    private boolean isSearch_enter = false;
    // 初始视频信息
    private MessageDetailModel.VideoInfo firstVideoInfo;
    private CustomViewPager vpContent;
    private CustomMaxViewPager vpService;
    private PagerSlidingTabStrip tabsService;
    private View viewBottomlayout;
    // 一屏单画面/一屏四画面
    private boolean showSingleVideo = true;

    /**
     * Seconds counted by the landscape auto-hide timer. It is written from the timer thread.
     */
    private int timeCount;
    private View rlTitle;
    private View rlFullTitle;
    private RelativeLayout layout_main_video;
    private View llFullControl;
    private View llPreviewControl;
    private View llBottomLayout;
    private ScrollableLayout scrollView;
    /**
     * Index of the first camera on the current page, set by setPagerNumberTips.
     */
    private int currentPage = 0;

    private PtzView landscapePtzView;
    private AppCompatImageView ivPtz;

    private BasePopupView showPopupView;
    private boolean iData;
    private AppCompatTextView tvPageNumber;
    public MonitorItem monitorItem;
    private boolean pData;

    private Map<String, Boolean> isSupportXMDoubleTalkMap;
    /**
     * Null when no countdown is running. The timer clears it itself after hiding the controls.
     */
    private Timer timer;

    public Model model = new Model();
    
    /**
     * 设置防御列表
     */
    private void requestSetDefenseList(int defenseType, int defenseStatus) {
        String token = App.getInstance().getAccessToken();

        NetworkClient.getInstance()
                .rxCreate(XdafTerminalService.class)
                .newDefenseaAtion(
                        token, monitorItem.getId(),
                        defenseType, defenseStatus, 4)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator opens on subscribe and is closed on both success
                        // and error.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
                        // Only code 200 counts as success. Any other code shows the server
                        // message.
                        if (response.getCode() == 200) {
                            showToast("设置成功");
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
     * 将后台返回的 PGM列表 映射为 DefenseSwitchItem
     */
    private List<DefenseSwitchItem> mapPGMToSwitchItems(List<DevicePGMListModel> pgmDeviceList) {
        List<DefenseSwitchItem> items = new ArrayList<>();
        // A null list gives an empty result instead of an exception. A device whose PGM list is
        // null is skipped in the loop.
        if (pgmDeviceList == null) return items;

        // ========== PGM数据映射调试日志 ==========
        PNDLogger.logCustomMessage("━━━━━━ PGM数据映射 开始 ━━━━━━");
        PNDLogger.logCustomMessage("设备数量: " + pgmDeviceList.size());

        for (DevicePGMListModel device : pgmDeviceList) {
            if (device.getPGMList() == null) continue;
            PNDLogger.logCustomMessage("  设备: " + device.getDeviceName() + " (ID=" + device.getDeviceId() + "), PGM数量=" + device.getPGMList().size());
            for (DevicePGMListDetailModel pgm : device.getPGMList()) {
                String deviceId = String.valueOf(device.getDeviceId());
                int channelNo = pgm.getChannelNo();
                // A PGM without a name is shown by its channel, e.g. channel 3 becomes "PGM3".
                String switchName = pgm.getName() != null ? pgm.getName() : "PGM" + channelNo;
                int pgmNumber = pgm.getValue();
                int deviceType = pgm.getType();
                String pgmId = pgm.getPGMId();
                int timeSeconds = pgm.getTime();
                // time=0 表示手动开启/关闭；time>0 表示定时秒数
                String durationLabel = (timeSeconds == 0) ? "手动开启/关闭" : (timeSeconds + "秒");
                // Any value above zero counts as currently switched on.
                boolean isTriggered = pgm.getValue() > 0;

                DefenseSwitchItem item = new DefenseSwitchItem(
                        deviceId, channelNo, switchName, pgmNumber, deviceType, durationLabel, isTriggered, null, pgmId);

                // 两种防御开关都显示，只是图标不同
                item.iconText = item.isActiveDefense() ? "防" : "控";

                items.add(item);

                PNDLogger.logCustomMessage("  -> PGM: name=" + switchName
                        + ", channel=" + channelNo
                        + ", type=" + (item.isActiveDefense() ? "主动防御" : "远程控制")
                        + ", pgmNumber=" + pgmNumber
                        + ", deviceType=" + deviceType
                        + ", duration=" + durationLabel
                        + ", currentOn=" + isTriggered
                        + ", pgmId=" + pgmId);
            }
        }

        PNDLogger.logCustomMessage("━━━━━━ PGM数据映射 完成: " + items.size() + " 个开关 ━━━━━━");

        return items;
    }

    /**
     * 显示防御开关操作确认弹窗
     */
    private void showDefenseConfirmDialog(DefenseSwitchItem item, boolean isChecked) {
        String message;
        if (item.isActiveDefense()) {
            message = isChecked
                    ? "启动防御后不可撤回，是否确认启动防御？"
                    : "是否确认关闭该防御开关吗？";
        } else {
            message = isChecked
                    ? "启动开关不可撤回，是否确认启动开关？"
                    : "是否确认关闭开关？";
        }

        QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage(message)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", (d, i) -> {
                    d.dismiss();
                })
                .addAction("确认", (d, i) -> {
                    d.dismiss();
                    executePgmAction(item, isChecked);
                })
                .create(R.style.DialogTheme2);
        dialog.show();
    }

    /**
     * 执行 PGM 控制请求（主动防御和远程控制共用）
     * 接口: POST /app/terminal/pgmaction
     * 开关状态仅在服务器返回 200 后更新
     */
    private void executePgmAction(DefenseSwitchItem item, boolean isChecked) {
        // An empty or missing PGMId stops here with a toast, so no request is sent for that
        // switch.
        if (item.pgmId == null || item.pgmId.isEmpty()) {
            PNDLogger.logCustomMessage("━━━━━━ 开关控制-PGM操作 失败: PGMId为空 ━━━━━━");
            showToast("PGM标识缺失，无法执行操作");
            return;
        }

        String token = App.getInstance().getAccessToken();
        int terminalId = monitorItem.getId();

        // ========== PGM控制接口调试日志 ==========
        PNDLogger.logCustomMessage("━━━━━━ 开关控制-PGM操作 请求 ━━━━━━");
        PNDLogger.logCustomMessage("接口: POST /app/terminal/pgmaction");
        // Only whether the token exists is logged, never its value.
        PNDLogger.logCustomMessage("Token: " + (token != null ? "***" : "null"));
        PNDLogger.logCustomMessage("TerminalId: " + terminalId);
        PNDLogger.logCustomMessage("PGMId: " + item.pgmId);
        PNDLogger.logCustomMessage("Status: " + (isChecked ? 1 : 0) + " (" + (isChecked ? "启动" : "关闭") + ")");
        PNDLogger.logCustomMessage("CreateSource: 4 (安卓端)");
        PNDLogger.logCustomMessage("TokenType: 0");
        PNDLogger.logCustomMessage("开关名称: " + item.switchName + ", ChannelNo: " + item.channelNo);
        PNDLogger.logCustomMessage("(MobileType/MobileOpenid 由拦截器自动注入)");

        NetworkClient.getInstance()
                .rxCreate(XdafTerminalService.class)
                .pgmAction(
                        token, terminalId,
                        item.pgmId, isChecked ? 1 : 0, 4,
                        0)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
                        // ========== 响应日志 ==========
                        PNDLogger.logCustomMessage("━━━━━━ 开关控制-PGM操作 响应 ━━━━━━");
                        PNDLogger.logCustomMessage("HTTP Code: " + response.getCode());
                        PNDLogger.logCustomMessage("Msg: " + response.getMsg());
                        PNDLogger.logCustomMessage("Data: " + response.getData());

                        // 状态判断仅以 code==200 为准
                        if (response.getCode() == 200) {
                            // 只有服务器返回200才更新UI
                            if (currentSwitchListDialog != null) {
                                // The switch in the open list dialog is located by channelNo. It
                                // is changed only here, after a 200 reply, so a failed or rejected
                                // request leaves the old state showing.
                                currentSwitchListDialog.applySwitchState(item.channelNo, isChecked);
                            }
                            showToast((isChecked ? "已启动：" : "已关闭：") + item.switchName);
                        } else {
                            // 失败：不改变开关状态
                            showToast(response.getMsg() != null ? response.getMsg() : "操作失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PNDLogger.logCustomMessage("━━━━━━ 开关控制-PGM操作 失败 ━━━━━━");
                        PNDLogger.logCustomMessage("Error: " + e.getMessage());
                        dismissLoading();
                        // The fallback text covers exceptions that carry no message.
                        showToast(e.getMessage() != null ? e.getMessage() : "网络请求失败");
                    }
                });
    }

    /**
     * 当前弹出的防御开关列表对话框
     */
    private DialogDefenseSwitchList currentSwitchListDialog;

    private void clickBack() {
        // Back in landscape only returns to portrait. A second back leaves for the main screen.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            PNDLogger.logCustomMessage("clickBack:" + isSearch_enter);
            navigateUpTo(new Intent(this, PNDZMainActivity.class));
        }
    }

    private void refreshSmartLine() {
        // Does nothing while the preview fragment is not attached.
        FourVideoPreviewFragment fragment = getFourVideoPreviewFragment();
        if (fragment != null) {
            fragment.refreshSmartLine(iData, pData, showSingleVideo);
        }
    }


    @Override
    public void onBackPressed() {
        // All back presses go through clickBack so that landscape is left before the screen
        // closes.
        clickBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on first start, so data and monitor status are refreshed
        // after coming back to this screen.
        loadData();
        setMonitorStatus();
    }


    @Override
    protected void getExtraParams() {
        // The map is created fresh each time extras are read, even when there is no intent.
        isSupportXMDoubleTalkMap = new HashMap<>();
        Intent mIntent = this.getIntent();
        if (mIntent != null) {
            ArrayList<CameraInfo> data = (ArrayList<CameraInfo>) mIntent.getSerializableExtra("store_camera_info");
            // A missing camera list leaves storeCameras empty. Received cameras are added to what
            // is already there.
            if (data != null)
                storeCameras.addAll(data);
            firstVideoInfo = (MessageDetailModel.VideoInfo)
                    mIntent.getSerializableExtra("init_video_info");
            monitorItem = (MonitorItem) mIntent.getSerializableExtra("monitor_item");
            isSearch_enter = mIntent.getBooleanExtra("is_search_enter", false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(PNDVideoPlayMultiChannelActivity.class.getSimpleName(), "onConfigurationChanged: " + newConfig.orientation);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
            // An undefined orientation is handled as landscape. Landscape hides the popup, makes
            // the video full screen, locks paging and starts the auto-hide countdown.
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                if (showPopupView != null) {
                    showPopupView.setVisibility(View.GONE);
                }
                setViewLandscape();
                vpContent.setPagingEnabled(false);
                startTimer();
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
            // A square orientation is handled like portrait, which restores paging and the popup.
            case Configuration.ORIENTATION_SQUARE:
                if (showPopupView != null) {
                    showPopupView.setVisibility(View.VISIBLE);
                }
                setViewPortrait();
                vpContent.setPagingEnabled(true);
                break;
            default:
                break;
        }
    }


    private void setViewLandscape() {
        CommonUtil.enterFullScreen(this);
        ViewGroup.LayoutParams vgp = vpContent.getLayoutParams();
        RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) layout_main_video.getLayoutParams();
        rlFullTitle.setVisibility(View.VISIBLE);
        rlTitle.setVisibility(View.GONE);
        llFullControl.setVisibility(View.VISIBLE);
        llPreviewControl.setVisibility(View.GONE);
        tabsService.setVisibility(View.GONE);
        vpService.setVisibility(View.GONE);
        llBottomLayout.setVisibility(View.GONE);
        viewBottomlayout.setVisibility(View.GONE);

        vgp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        vgp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        vpContent.setLayoutParams(vgp);
        parmas.setMargins(0, 0, 0, 0);
        // Scrolling is turned off in landscape so the full-screen video stays fixed.
        // setViewPortrait turns it back on.
        scrollView.setCanScroll(false);
    }

    private void setViewPortrait() {
        CommonUtil.exitFullScreen(this);
        // Clears any orientation forced by clickBack, so the screen can follow the device again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        ViewGroup.LayoutParams vgp = vpContent.getLayoutParams();
        RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) layout_main_video.getLayoutParams();
        rlFullTitle.setVisibility(View.INVISIBLE);
        rlTitle.setVisibility(View.VISIBLE);
        landscapePtzView.setVisibility(View.GONE);
        ivPtz.setSelected(false);
        llFullControl.setVisibility(View.GONE);
        llPreviewControl.setVisibility(View.VISIBLE);
        tabsService.setVisibility(View.VISIBLE);
        vpService.setVisibility(View.VISIBLE);
        llBottomLayout.setVisibility(View.VISIBLE);
        viewBottomlayout.setVisibility(View.VISIBLE);
        // The portrait video area is 215 dp high. The 74 dp bottom margin leaves room below the
        // video.
        vgp.height = CommonUtil.dip2px(this, 215);
        vgp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        vpContent.setLayoutParams(vgp);
        parmas.setMargins(0, 0, 0, CommonUtil.dip2px(this, 74));
        scrollView.setCanScroll(true);
    }

    /**
     * Keeps only one auto-hide timer running: any earlier timer is cancelled and the tick count
     * restarts at zero. Each switch to landscape therefore gives the full-screen controls a fresh
     * countdown.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timeCount = 0;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timeCount++;
                if (timeCount > 6) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llFullControl.setVisibility(View.GONE);
                        }
                    });
                    timer.cancel();
                    timer = null;
                }
            }
        };
        // The first tick comes after 1 s, then one tick per second. Ticks run on the timer thread,
        // so the seventh tick (timeCount 7 > 6, about 7 s after the switch) hides the controls
        // through runOnUiThread and stops the timer.
        timer.schedule(timerTask, 1000, 1000);//延时1000ms后执行，1000ms执行一次
    }

    private void setPagerNumberTips() {
        if (vpContent.getAdapter() == null ||
                vpContent.getAdapter().getCount() == 0) {
            // An empty or missing adapter blanks the counter and leaves currentPage unchanged.
            tvPageNumber.setText("");
        } else {
            // The page counter is 1-based for display, e.g. item 0 of 3 pages shows "1/3".
            tvPageNumber.setText(String.format("%d/%d", vpContent.getCurrentItem() + 1,
                    vpContent.getAdapter().getCount()));
            currentPage = vpContent.getCurrentItem();
            Log.e("---", "currentPage=" + currentPage);
            // In four-per-screen mode, currentPage becomes the index of the first camera on the
            // page, e.g. page index 2 gives 8. In single mode the page index and the camera index
            // are the same.
            if (!showSingleVideo)
                currentPage = currentPage * 4;
        }
    }

}

/*
 * Drives a live-video screen for one monitored terminal. It loads the terminal's cameras, sharing
 * permissions and GB28181 app ids together, then pages the cameras either one per page or four per
 * page through two pager adapters that both build FourVideoPreviewFragment pages. Tile selection,
 * play state and quality changes come back from the fragment through the IVideoUI callbacks and
 * update shared fields such as selectedCamera, videoPreviewFragment and currentPage. The toolbar
 * actions (talk, listen, record, snapshot, playback, PTZ, AI settings) then act on those fields. A
 * countdown caps continuous viewing and asks the user to confirm before every stream on the page
 * stops, while the lower tabs, arm/disarm/stay buttons and PGM switch dialogs call the terminal
 * services.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.collect.HashBiMap;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.MessageDetailModel;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.NewDefenseListModel;
import com.galsalor.zhihuianfang.model.TerminalAuthorityModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.AllmessageFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.FourVideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.IncrementalFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.ScrollAbleFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.VideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.model.PtzSettings;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DialogDefenseSwitchList;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PNDXMTalkErrorView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PanpresetDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzControlView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.ScrollableLayout;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.SpeakerDialogView;
import com.galsalor.zhihuianfang.ui.adapter.VideoFragmentPagerAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomMaxViewPager;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.OperateResult;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.model.ValueAddTerminalMealItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.AddTerminalMealAdapter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import android.view.Gravity;
import android.view.MotionEvent;
import com.lxj.xpopup.XPopup;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageListActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.TerminalInfoActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDXMCameraSettingActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.AlarmActivity;
import java.util.Date;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.galsalor.zhihuianfang.ui.VideoPlay.Request.PNDDeviceVideoPlayRequest;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzSettingsBottomSheet;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import java.util.stream.Collectors;
import com.google.gson.GsonBuilder;
import com.galsalor.zhihuianfang.common.util.DateUtils;
import com.galsalor.zhihuianfang.model.DevicePGMListModel;
import com.galsalor.zhihuianfang.model.resp.DeviceNews;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DefenseDeviceItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DefenseSwitchItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DialogDefenseAlert;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DialogDefenseCountdown;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DialogDefenseDevicePicker;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.galsalor.zhihuianfang.model.DevicePGMListDetailModel;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import java.util.TimerTask;
import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.model.GBAppIdModel;
import com.galsalor.zhihuianfang.networkservice.XdafGB28181Service;
import com.galsalor.zhihuianfang.ui.widget.XXPermissions.PermissionInterceptor;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Function3;
import java.text.ParseException;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import com.galsalor.zhihuianfang.model.ChangeQualityType;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;




public class PNDVideoPlayMultiChannelActivity extends BaseActivity implements FourVideoPreviewFragment.IVideoUI {

    /**
     * Holds the error overlay currently added to the talk popup, or null. While it is non-null,
     * later failures are only logged. The overlay's confirm button removes it and clears this
     * field, so the next failure can show one again.
     */
    private PNDXMTalkErrorView xm_talk_error_view;
    private TextView continue_play_video_textview;     //继续观看
    private TextView limite_pause_play_textview;       //不在观看

    //视频播放5分钟限制
    private RelativeLayout limite_play_layout;
    /**
     * Counts ticks of limite_play_countDownTimer, one per second. Every start and cancel path
     * resets it to 0, so it measures time since the last restart rather than total viewing time.
     */
    private int limite_count_time = 0;//已计时的秒数
    /**
     * Replaced in onCreate by the saved "PreviewTimeout_key" value. The countdown below is built
     * during field initialisation with this default, so its own length stays (300 + 10) * 1000 =
     * 310000 ms whatever is stored later.
     */
    private int limite_second_time = 60*5;
    /**
     * Ticks every 1000 ms. With a limit of 300, ticks from count 285 onward keep refreshing the
     * prompt through show_play_limite_view. If the user does nothing, the tick that brings the
     * count to 301 gives a negative remainder there, which stops all playback and cancels this
     * timer before its 310 s run out.
     */
    private CountDownTimer limite_play_countDownTimer=new CountDownTimer((limite_second_time+10)*1000, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            limite_count_time++;
            PNDLogger.logCustomMessage("countDownTimer_tick="+limite_count_time);
            if(limite_count_time >= (limite_second_time - 15))
            {
                show_play_limite_view();
            }
        }

        @Override
        public void onFinish() {
            // A stored limit longer than this timer's fixed length starts it again, so counting
            // goes on until the negative branch in show_play_limite_view stops playback.
            if(limite_count_time < limite_second_time)
            {
                start();
                return;
            }
            // Reached only once the count has reached the limit. Stopping is posted one second
            // later on the main looper, where the counter, the started flag and the prompt are
            // reset and every tile of the current page is stopped.
            new Handler(Looper.getMainLooper()).postDelayed(()->{
                PNDLogger.logCustomMessage("countDownTimer_finish");
                //播放完毕并取消播放视频
                limite_count_time = 0;
                is_limite_countdowntimer_Start = false;
                limite_play_layout.setVisibility(View.GONE);
                FourVideoPreviewFragment f = getFourVideoPreviewFragment();
                if(f != null)
                {
                    f.stop_all_play();
                }
            },1000L);
        }
    };
    /**
     * True while the countdown runs. cancel_limite_countdowntimer returns at once when it is
     * false, and start_limite_countdowntimer cancels the running timer first when it is true.
     */
    private boolean is_limite_countdowntimer_Start = false; // 限时倒计时是否已开始
    /**
     * Recomputed on each successful loadData; the cloud-storage purchase banner is visible only
     * when this ends true.
     */
    private boolean need_show_cloud_storage_ad_view = false;
    /**
     * Read from the "is_search_enter" extra and handed to allmessageFragment in initServiceList;
     * clickBack only logs it.
     */
    private boolean isSearch_enter = false;
    /**
     * Main-thread handler that runs hideControlRunnable and the delayed first toggle in
     * onSelectedVideo; onDestroy removes everything queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()); // 创建主线程Handler
    /**
     * Flipped as soon as a show or hide starts, not when the fade ends, so toggleControlVisibility
     * decides from the intended state rather than the animated one.
     */
    private boolean isControlVisible = true; // 控制区是否可见
    /**
     * Stays false until the first onSelectedVideo has waited 3000 ms. The first selection
     * therefore toggles the control bar late, while later ones toggle at once.
     */
    private boolean isInitializationCompleted = false;
    /**
     * Starts with both flips off and speed 4. The speed is overwritten from SPHelper.getPtzSpeed
     * on every rlPtz click, while the flip flags live only in memory for this activity.
     */
    private PtzSettings ptzSettings = new PtzSettings(false, false, 4);
    /**
     * The same pattern formats the date saved when the banner is closed and parses it back in
     * loadData, so the stored string round-trips.
     */
    private SimpleDateFormat yyyymmdd_format = new SimpleDateFormat("yyyy-MM-dd");
    //麦克风权限流程 0:默认
    private int micPermissionFlow = MIC_PERMISSION_FLOW_NONE; // 0表示正常对讲操作,1表示因打开双向对讲导致的麦克风请求
    /**
     * Replaced wholesale by loadData's result; the request in initServiceList also fills
     * terminalAuthorityModel. Once that is non-null, createTerminalAuthoritySingle serves the
     * cached permissions instead of asking the server again.
     */
    public Model model = new Model();//缓存的设备信息列表与终端权限
    /**
     * Kept as one instance so removeCallbacks can cancel a hide already queued before a new one is
     * posted.
     */
    private Runnable hideControlRunnable = new Runnable() {
        @Override
        public void run() {
            hideControl();
        }
    };

    /**
     * Computes the seconds left as limite_second_time minus limite_count_time. With 300 and 290
     * the stop button reads "确认(10)" and the prompt is made visible. A negative remainder instead
     * resets the counter and flag, hides the prompt, stops every tile on the current page, cancels
     * the timer and forgets all playing streams.
     */
    public void show_play_limite_view()
    {
        PNDLogger.logCustomMessage("show_play_limite_view"+ limite_count_time +"/"+limite_second_time);
        int show_limite_second_time = limite_second_time - limite_count_time;
        if(show_limite_second_time < 0)
        {
            limite_count_time = 0;
            is_limite_countdowntimer_Start = false;
            limite_play_layout.setVisibility(View.GONE);
            FourVideoPreviewFragment f = getFourVideoPreviewFragment();
            if(f != null)
            {
                f.stop_all_play();
            }
            limite_play_countDownTimer.cancel();
            playingMap.clear();
            return;
        }
        String txt = "确认("+show_limite_second_time+")";
        limite_pause_play_textview.setText(txt);
        limite_play_layout.setVisibility(View.VISIBLE);
    }

    //获取当前选择的摄像头信息
    public CameraInfo getStoreCamera()
    {
        return storeCamera;
    }
    /**
     * storeCamera is fixed by loadData from firstVideoInfo, while selectedCamera follows the tile
     * last chosen through onSelectedVideo. Both are null until those have run.
     */
    public CameraInfo getSelectedCamera()
    {
        return selectedCamera;
    }

    //展示单视图还是多视图
    @Override
    public boolean showSingleVideo() {
        return showSingleVideo;
    }

    private static final String TAG = "PNDVideoPlayMultiChannelActivity";
    /**
     * Milliseconds the portrait control bar stays visible after showControlWithAutoHide before
     * hideControlRunnable fades it out.
     */
    private static final long CONTROL_DISPLAY_DURATION = 3000L;
    /**
     * These are the two values micPermissionFlow takes. NONE marks an ordinary talk start, and
     * XM_DOUBLE_TALK marks a double-talk switch that is waiting for the microphone grant.
     */
    private static final int MIC_PERMISSION_FLOW_NONE = 0;
    private static final int MIC_PERMISSION_FLOW_XM_DOUBLE_TALK = 1;
    private static String[] PERMISSION_AUDIO = {"android.permission.RECORD_AUDIO"};

    private ImageButton ruleBtn,resultBtn;
    private Button cancleBtn;
    private View flHome;
    private View rlRecord;
    private View rlSpeaker;
    private View rlPlayBack;
    private View flDefinition;
    private View flMultiChannel;
    private View flVoice;//语音对讲按钮
    private View flFullScreen;
    private View flPlay;
    private View rlScreenshot;
    private View rlPtz;
    private View flDefender;
    private View flUndefender;
    private View rlMessage;
    private View rlTitle;
    /**
     * Its adapter is swapped between the single- and multi-channel adapters by setAdapter.
     * getFourVideoPreviewFragment finds the visible page from this view's id, its current item and
     * the mode.
     */
    private CustomViewPager vpContent;
    private CustomMaxViewPager vpService;
    /**
     * Both adapters are built once in initUIComponent and refilled by loadData with the same
     * camera list. Only the one matching showSingleVideo is attached.
     */
    private SingleChannelPagerAdapter singleChannelPagerAdapter;
    private MultiChannelPagerAdapter multiChannelPagerAdapter;
    private AppCompatImageView ivVoice;
    private AppCompatImageView ivPtz;
    private AppCompatImageView ivPause;
    private AppCompatImageView ivScreenshot;
    private AppCompatImageView ivRecord;
    private AppCompatImageView ivBack;//小屏返回
    private AppCompatImageView ivBack2;//全屏返回
    private View rlFullTitle;
    private AppCompatTextView tvTitle;//小屏标题
    private AppCompatTextView tvTitle2;//全屏标题
    private AppCompatImageView ivInfo;
    private AppCompatTextView tvPageNumber;//全屏页码1/4
    private View llBottomLayout;//小屏底部菜单
    private View llPreviewControl;//小屏显示控制区域
    private View llFullControl;//全屏显示控制区域
    private RelativeLayout layout_main_video;
    private View layout_video;
    private View viewBottomlayout;
    private ImageView cloud_storage_buy_close_imageview;
    private ConstraintLayout cloudStorageBuyView;
    private PtzControlView ptzControlView;
    private PtzDialogView ptzDialog;
    private PtzView landscapePtzView;
    private BottomSheetDialog mPtzSpeedDialog;
    private PanpresetDialogView panpresetDialog;
    private com.galsalor.zhihuianfang.ui.VideoPlay.view.SpeakerDialogView speakerDialog;//萤石云对讲设备弹窗
    private RelativeLayout smartLineRelative;
    private DialogDefenseSwitchList currentSwitchListDialog;
    private TextView quality_textview;
    private TextView quality_textview_fullscreen;
    private GestureDetector gestureDetector;
    /**
     * Counts seconds without interaction while the landscape controls are shown. startTimer
     * replaces it, and it sets itself back to null after hiding llFullControl.
     */
    private Timer timer;
    /**
     * Volatile because the TimerTask increments it on the Timer thread while click handlers reset
     * it to 0 on the main thread. Each reset keeps the landscape controls up for about another
     * seven seconds.
     */
    private volatile int timeCount;
    /**
     * Copied from the selected tile in onSelectedVideo and exposed through getUserId_2.
     */
    private long userId;
    private CameraInfo storeCamera;
    private CameraInfo selectedCamera;/*当前选择的设备*/
    /**
     * Preview of the selected tile, set in onSelectedVideo. Most toolbar actions stop with
     * "请选择摄像头" while it is null.
     */
    private VideoPreviewFragment videoPreviewFragment;

    private PopupWindow mQualityPopupWindow = null;

    /**
     * Result type of loadData's zip. cameraInfoList is package-private and read directly by the
     * title and channel code, while terminalAuthorityModel drives every sharing-permission check.
     */
    public static class Model {
        List<CameraInfo> cameraInfoList;
        public TerminalAuthorityModel terminalAuthorityModel;

        public Model(List<CameraInfo> cameraInfoList, TerminalAuthorityModel terminalAuthorityModel) {
            this.cameraInfoList = cameraInfoList;
            this.terminalAuthorityModel = terminalAuthorityModel;
        }

        public Model() {
        }
    }

    public MonitorItem monitorItem;

    AttachPopupView menuPopupView;
    private AttachPopupView qualityPopupView;
    private AttachPopupView channelPopupView;
    /**
     * Built on the first call to showChannelPopupView and reused afterwards, so its entries are
     * the camera names as they were at that time.
     */
    private BasePopupView newchannelPopupView;
    /**
     * The talk popup currently shown. startXMDoubleTalkFailure adds its error overlay to it, and
     * onConfigurationChanged hides it in landscape and shows it again in portrait.
     */
    private BasePopupView showPopupView;//语音对讲界面
    /**
     * Only clears the selected look of the speaker and listen buttons; it does not stop talk or
     * audio in the fragment.
     */
    @Override
    public void resetTalkAndSoundButton()
    {
        rlSpeaker.setSelected(false);
        flVoice.setSelected(false);
    }
        //取消限制播放时段
    public void cancel_limite_countdowntimer(CameraInfo cameraInfo)
    {

        // Marks the given stream stopped in playingMap and cancels the countdown only when no
        // entry is still true. If no countdown runs, it returns before touching the map. A null
        // cameraInfo skips the map update but still checks the remaining entries.
        if(is_limite_countdowntimer_Start == false)
        {
            return;
        }

        //改变状态为不存活
        if(cameraInfo != null)
        {
            // Uses the same key format as start_limite_countdowntimer: device number 1001 with
            // channel 2 gives "1001_2". A stop therefore overwrites the entry that the matching
            // start created.
            playingMap.put(cameraInfo.getDeviceNumber()+"_"+cameraInfo.getChannelNumber(),false);
        }

        PNDLogger.logCustomMessage("cancel_limite_countdowntimer_cameraInfo="+playingMap);
        //如果还有存活的 就不取消
        for ( Map.Entry<String, Boolean> entry : playingMap.entrySet() ) {
            if(entry.getValue() == true) {
                PNDLogger.logCustomMessage("还有正在播放的视频");
                return;
            }
        }

        PNDLogger.logCustomMessage("cancel_limite_countdowntimer");
        if(limite_play_countDownTimer != null)
        {
            limite_play_countDownTimer.cancel();
        }
        limite_count_time = 0;
        is_limite_countdowntimer_Start = false;
    }

    /**
     * Stream liveness per "deviceNumber_channelNumber" key. Entries are set true by
     * start_limite_countdowntimer and false by cancel, and the map is cleared when the limit stops
     * everything.
     */
    private Map<String, Boolean> playingMap = new HashMap<>();
    /**
     * Every call restarts the allowance from zero: a running countdown is cancelled, the count is
     * reset and the timer starts again. Opening another stream at second 200 therefore gives the
     * whole page a fresh limit. A null camera restarts the timer without marking any stream.
     */
    private void start_limite_countdowntimer(CameraInfo cameraInfo)
    {

        //改变状态为存活
        if(cameraInfo != null)
        {
            playingMap.put(cameraInfo.getDeviceNumber()+"_"+cameraInfo.getChannelNumber(),true);
        }

        //已在计时则先取消
        if(is_limite_countdowntimer_Start == true)
        {
            if(limite_play_countDownTimer != null)
            {
                limite_play_countDownTimer.cancel();
            }
            is_limite_countdowntimer_Start = false;
        }

        limite_count_time = 0;
        PNDLogger.logCustomMessage("start_limite_countdowntimer");


        if(limite_play_countDownTimer != null)
        {
            limite_play_countDownTimer.start();
            is_limite_countdowntimer_Start = true;
        }
    }

    /**
     * Called by the fragment when a tile starts or stops. A fresh start (isRec_play false)
     * restarts the viewing limit, while a reconnect leaves the running count alone. Every stop
     * goes through cancel_limite_countdowntimer, and the play/pause icons are set to match.
     */
    @Override
    public void startOrStopPlay(boolean isPlay, CameraInfo cameraInfo,boolean isRec_play,boolean is_start_play_fail)
    {
        PNDLogger.logCustomMessage("startOrStopPlay="+isPlay);
        if (isPlay) {
            if(isRec_play == true)
            {
                PNDLogger.logCustomMessage("属于重新链接打开");
            }
            else
            {
                //开启计时器限制播放
                start_limite_countdowntimer(cameraInfo);
            }
            // 播放视频
            playOrPauseVideo.setImageResource(R.drawable.video_control_pause_selector);
            ivPause.setSelected(false);
        } else {
            //关闭计时器
            cancel_limite_countdowntimer(cameraInfo);
            // 暂停视频
            playOrPauseVideo.setImageResource(R.drawable.video_control_play_selector);
            ivPause.setSelected(true);
            // The "channel may be offline" toast needs both flags, so a failed first start or an
            // ordinary stop only updates the icons.
            if(is_start_play_fail == true && isRec_play == true)
            {
                PNDLogger.logCustomMessage("打开视频失败，视频通道可能不在线 name="+(cameraInfo != null?cameraInfo.getCameraName():null)+" devId="+(cameraInfo != null?cameraInfo.getIpAddress():null)+" chn="+(cameraInfo != null?cameraInfo.getChannelNumber():-1));
                showToast("打开视频失败，视频通道可能不在线");
            }
        }
    }

    /**
     * Keyed by device id (the camera's ipAddress). It is created in getExtraParams and filled as
     * the fragment reports each device's double-talk capability.
     */
    private Map<String, Boolean> isSupportXMDoubleTalkMap;

    /**
     * Stores the capability and copies it onto every camera in storeCameras with that ipAddress,
     * so all channels of one device agree. It then refreshes the talk dialog if one is open.
     */
    @Override
    public void getIsSupportXMDoubleTalk(String devId,boolean isSupportXmDoubleTalk)
    {
        isSupportXMDoubleTalkMap.put(devId,isSupportXmDoubleTalk);

        //遍历更新到列表当中
        for(int i =0 ;i < storeCameras.size() ; i++)
        {
            if(storeCameras.get(i).getIpAddress().equals(devId))
            {
                storeCameras.get(i).setSupportXMDoubleTalk(isSupportXmDoubleTalk);
            }
        }
        updateIsSupportXMDoubleTalkUI();
    }

    /**
     * Stops double talk in the dialog first, then adds one full-size PNDXMTalkErrorView carrying
     * the state text to showPopupView. It uses speakerDialog and showPopupView directly, so it
     * expects the talk popup to be open.
     */
    @Override
    public void startXMDoubleTalkFailure(String state)
    {
        speakerDialog.stopXMDoubleTalk();
        PNDLogger.logCustomMessage("startXMDoubleTalkFailure="+state);
        if (xm_talk_error_view != null) {
            //已有错误提示在显示
            PNDLogger.logCustomMessage("startXMDoubleTalkFailure:-------------------------------- state = " + state);
        } else {
            PNDXMTalkErrorView mTalk = new PNDXMTalkErrorView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            mTalk.setLayoutParams(layoutParams);

            mTalk.setM_error_message(state);


            xm_talk_error_view = mTalk;
            mTalk.setmOnConfirmClickListener(new PNDXMTalkErrorView.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    //移除错误提示
                    showPopupView.removeView(xm_talk_error_view);
                    xm_talk_error_view = null;
                }
            });
            showPopupView.addView(mTalk);
        }
    }

    /**
     * Looks up the selected tile's device id in isSupportXMDoubleTalkMap. An id not yet reported
     * counts as unsupported, so the switch shows false until the fragment answers. Nothing happens
     * while no talk dialog exists.
     */
    public void updateIsSupportXMDoubleTalkUI()
    {
        if(speakerDialog == null)
        {
            return;
        }
        //获取当前摄像头devId
        String devId = videoPreviewFragment.getStoreCamera().getIpAddress();
        Boolean isSupportXMDoubleTalk = isSupportXMDoubleTalkMap.get(devId);
        if(isSupportXMDoubleTalk == null)
        {
            speakerDialog.setSupportXMDoubleTalk(false);
        }
        else
        {
            speakerDialog.setSupportXMDoubleTalk(isSupportXMDoubleTalk);
        }
    }

    /**
     * Bidirectional map between PTZ speed values and their labels (1 "低", 4 "中", 8 "高"), filled in
     * processLogic.
     */
    private HashBiMap<Integer, String> ptzSpeedMap;
    /**
     * Cameras of the terminal in display order. The list is first filled from the intent extra and
     * then replaced by loadData; currentPage and tile indexes point into it.
     */
    private List<CameraInfo> storeCameras = new ArrayList<>();

    /**
     * 初始量播放信息
     */
    public static final String ININT_VIDEO_INFO = "init_video_info";
    /**
     * 存储选中的设备信息
     */
    public static final String STORE_CAMERA_INFO = "store_camera_info";
    /**
     * Intent extra names. getExtraParams reads the same literal strings rather than these
     * constants.
     */
    public static final String IS_search_enter = "is_search_enter";
    public static final String MONITOR_ITEM = "monitor_item";

    AllmessageFragment allmessageFragment;
    IncrementalFragment incrementalFragment;
    /**
     * Cached "confirm before acting" preference. When true, each arm, disarm and stay click shows
     * showDefendConfirmAlert first.
     */
    private boolean def_alert_value;
    private String def_alert_value_str;
    /**
     * PGM pair returned by requestDefenseList and read by showDefenseDialog.
     */
    private NewDefenseListModel activeDefenseListModel;
    /**
     * Camera the screen should open on. loadData matches its ipAddress and channel against
     * storeCameras to pick the first page.
     */
    private MessageDetailModel.VideoInfo firstVideoInfo;
    private ScrollableLayout scrollView;
    /**
     * These values are stored into monitorItem's state by opraOnline and matched by
     * setMonitorStatus cases 4, 5 and 6.
     */
    public static final int DATA_TYPE_ARMING = 4; // 全部布防
    public static final int DATA_TYPE_DISARM = 5; // 全部撤防
    public static final int DATA_TYPE_STAY = 6;  // 在家布防
    private RecyclerView recyclerViewTaocan;
    private PagerSlidingTabStrip tabsService;
    private ServicePagerAdapter pageAdapter;
    /**
     * Order must match ServicePagerAdapter's titles: index 0 is the message list and index 1 the
     * value-added services. The tab listener uses the same index to pick the scroll container.
     */
    ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<>();
    private View fl_active_defense; // 激活布防
    /**
     * Smart-line toggles: ruleBtn sets iData and resultBtn sets pData, and refreshSmartLine passes
     * both to the visible page.
     */
    private boolean pData, iData;


    /**
     * 专用于服务选项卡的ViewPager适配器
     */
    private class ServicePagerAdapter extends FragmentPagerAdapter {
        /**
         * getCount comes from this array, so the adapter asks for two fragments and fragmentList
         * must hold at least two.
         */
        private String[] title = {"全部消息", "增值服务"};

        private ArrayList<ScrollAbleFragment> fragmentList;

        public ServicePagerAdapter(FragmentManager fm, ArrayList<ScrollAbleFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
    /**
     * One page per camera. getItem wraps the camera at that position in a FourVideoPreviewFragment
     * in single mode, so the page position equals the camera's index in storeCameras.
     */
    private class SingleChannelPagerAdapter extends VideoFragmentPagerAdapter {

        private ArrayList<CameraInfo> datas = new ArrayList<>();


        public SingleChannelPagerAdapter(FragmentManager fm) {
            super(fm);
            setMultiChannel(false);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        /**
         * A null list keeps the previous cameras but still notifies, so the pager redraws with the
         * old data.
         */
        public void setData(List<CameraInfo> datas) {
            if (datas != null) {
                this.datas.clear();
                this.datas.addAll(datas);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Fragment getItem(int position) {
            FourVideoPreviewFragment fragment = new FourVideoPreviewFragment();
            ArrayList<CameraInfo> cameraInfoArrayList = new ArrayList<>();
            CameraInfo cameraInfo = datas.get(position);
            cameraInfoArrayList.add(cameraInfo);
            fragment.setStoreCameras(cameraInfoArrayList);
            fragment.setMultiModel(false);
            fragment.setTargetPageIndex(position);
            return fragment;
        }
    }
    /**
     * Persisted across recreation through onSaveInstanceState. It decides which adapter is
     * attached, how currentPage maps to pages, and whether PTZ is allowed.
     */
    private boolean showSingleVideo = true;//显示单视图还是多视图
    public AppCompatImageView ivMultiChannel;//选择模式
    public AppCompatImageView playOrPauseVideo;        //播放-暂停动画按钮

    /**
     * Index into storeCameras of the first camera of the visible page, plus the selected tile in
     * multi mode. setPagerNumberTips sets it to the page start and onSelectedVideo adds the tile.
     */
    private int currentPage = 0;

    /**
     * Called when a tile is chosen; avIndex is the tile within the page, or -1 for none. It first
     * toggles the portrait control bar and, in landscape, the full-screen controls. It then
     * records the selected camera and reads that tile's quality, play state, user id and preview
     * fragment.
     */
    @Override
    public void onSelectedVideo(int avIndex) {
        PNDLogger.logCustomObject("onSelectedVideo:"+avIndex+"isInitializationCompleted"+isInitializationCompleted);
        //第一次加载数据时延迟切换操作ui
        if (!isInitializationCompleted) {
            // The first call waits 3000 ms before toggling and only then marks initialisation
            // done. Taps within those 3 s each queue their own delayed toggle.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleControlVisibility();
                    isInitializationCompleted = true;

                }
            }, 3000L);
        } else {
            toggleControlVisibility();
        }
        // In landscape, a tap shows the controls and restarts the hide timer, or hides them if
        // they are already visible.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (llFullControl.getVisibility() == View.GONE) {
                llFullControl.setVisibility(View.VISIBLE);
                startTimer();
            } else {
                llFullControl.setVisibility(View.GONE);
            }
        }
        // -1 still toggles the controls above but changes no selection.
        if (avIndex == -1) {
            return;
        }
        //如果判断是多窗口，就修改当前下标
        Log.e("--", "-----onSelectedVideo" + avIndex);
        if (!showSingleVideo) {
            // Keeps the page start and adds the tile. currentPage 5 with avIndex 2 gives (5 / 4) *
            // 4 + 2 = 6, the third tile of the second page. In single mode currentPage is already
            // the camera index.
            currentPage = (currentPage / 4) * 4 + avIndex;
        }
        // An index past the list, such as an empty tile on the last page, leaves selectedCamera
        // unchanged.
        if (storeCameras.size() > currentPage) {
            selectedCamera = storeCameras.get(currentPage);
        }

        FourVideoPreviewFragment fourVideoPreviewFragment = getFourVideoPreviewFragment();
        if (fourVideoPreviewFragment != null) {

            //设置视频清晰度
            int qualityType = fourVideoPreviewFragment.getQualityType(avIndex);
            boolean playing = fourVideoPreviewFragment.getPlaying(avIndex);
            setIvQuality(qualityType);
            userId = fourVideoPreviewFragment.getUserId(avIndex);
            videoPreviewFragment = fourVideoPreviewFragment.getVideoPreview(avIndex);
            // The icon shows the action a tap would take: play when the tile is stopped, pause
            // when it is playing.
            if (!playing) {
                playOrPauseVideo.setImageResource(R.drawable.video_control_play_selector);
            } else {
                playOrPauseVideo.setImageResource(R.drawable.video_control_pause_selector);
            }
        }
    }

    /**
     * Returns the pager's raw item, which is a camera index in single mode and a page of four in
     * multi mode.
     */
    @Override
    public int getCurrentPageIndex() {

        return vpContent.getCurrentItem();
    }

    /**
     * Restores the view mode before setAdapter runs, so the right adapter is attached after
     * recreation; missing state keeps single view.
     */
    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        super.handleSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            showSingleVideo = savedInstanceState.getBoolean("showSingleVideo", true);
        }
    }

    public long getUserId_2() {
        return userId;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showSingleVideo", showSingleVideo);
    }
    /**
     * Loads the viewing limit in seconds from SPHelper, default "300". The stored text must be an
     * integer, because Integer.parseInt throws otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limite_second_time=Integer.parseInt((String)SPHelper.getKeyValue(this,"PreviewTimeout_key","300"));
        PNDLogger.logCustomMessage("limite_second_time="+limite_second_time);
    }



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_multi_channel;
    }

    /**
     * Binds the views, then creates both pager adapters before setAdapter so either can be
     * attached. After that it fills the page counter and builds the service tabs, which also start
     * the package and permission request.
     */
    @Override
    protected void initUIComponent() {


        cloudStorageBuyView=(ConstraintLayout)findView(R.id.cloudStorageBuyView);
        cloudStorageBuyView.setVisibility(View.GONE);
        // 获取ImageView对象
        cloud_storage_buy_close_imageview = (ImageView) findViewById(R.id.cloud_storage_buy_close_imageview);

        layout_main_video=(RelativeLayout) findView(R.id.layout_main_video);
        scrollView = (ScrollableLayout) findView(R.id.scroll_view);
        layout_video = findView(R.id.layout_video);
        llBottomLayout = findView(R.id.llBottomLayout);
        viewBottomlayout = findView(R.id.view_bottomlayout);
        rlTitle = findView(R.id.rlTitle);
        rlFullTitle = findView(R.id.rlFullTitle);
        rlFullTitle.setVisibility(View.INVISIBLE);
        tvPageNumber = (AppCompatTextView) findView(R.id.tvPageNumber);


        vpContent = (CustomViewPager) findView(R.id.vpContent);

        vpContent.setOffscreenPageLimit(1);
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        ivBack2 = (AppCompatImageView) findView(R.id.ivBack2);
        landscapePtzView = (PtzView) findView(R.id.v_ptz);
        landscapePtzView.setVisibility(View.GONE);
        ivInfo = (AppCompatImageView) findView(R.id.ivInfo);
        tvTitle = (AppCompatTextView) findView(R.id.tvTitle);
        tvTitle2 = (AppCompatTextView) findView(R.id.tvTitle2);
        flPlay = findView(R.id.flPlay);
        flVoice = findView(R.id.flVoice);
        flDefinition = findView(R.id.flDefinition);
        quality_textview = (TextView) findView(R.id.quality_textview);
        flMultiChannel = findView(R.id.flMultiChannel);
        ivMultiChannel = (AppCompatImageView) findView(R.id.ivMultiChannel);
        flFullScreen = findView(R.id.flFullScreen);
        //全屏模式下的画质
        quality_textview_fullscreen = (TextView) findView(R.id.quality_textview_fullscreen);
        //全屏模式下的播放按钮
        llFullControl = findView(R.id.llFullControl);
        llFullControl.setVisibility(View.GONE);
        //非全屏模式下的播放按钮

        llPreviewControl = findView(R.id.llPreviewControl);
        // Gives both quality labels the same grey rounded border.
        PNDUIUtils.setRoundedBorder(quality_textview, 2.0F, Color.parseColor("#999999"), 2, 0);
        PNDUIUtils.setRoundedBorder(quality_textview_fullscreen, 2.0F, Color.parseColor("#999999"), 2, 0);
        //播放控制
        limite_play_layout=(RelativeLayout)findView(R.id.limite_play_layout);
        limite_play_layout.setVisibility(View.GONE);
        continue_play_video_textview = (TextView) findView(R.id.continue_play_video_textview);
        limite_pause_play_textview = (TextView) findView(R.id.limite_pause_play_textview);



        rlSpeaker = findView(R.id.rlSpeaker);
        rlScreenshot = findView(R.id.rlScreenshot);
        rlRecord = findView(R.id.rlRecord);
        rlPlayBack = findView(R.id.rlPlayBack);

        rlMessage = findView(R.id.rlMessage);

        rlPtz = findView(R.id.rlPtz);
        ivPause = (AppCompatImageView) findView(R.id.ivPause);
        ivVoice = (AppCompatImageView) findView(R.id.ivVoice);
        ivPtz = (AppCompatImageView) findView(R.id.ivPtz);
        ivRecord = (AppCompatImageView) findView(R.id.ivRecord);
        ivScreenshot = (AppCompatImageView) findView(R.id.ivScreenshot);

        flDefender = findView(R.id.flDefender);
        flUndefender = findView(R.id.flUndefender);
        flHome = findView(R.id.flHome);
        fl_active_defense = findView(R.id.fl_active_defense);



        playOrPauseVideo=(AppCompatImageView) findView(R.id.play_or_pause_video);

        ruleBtn = (ImageButton) findView(R.id.rule_btn);
        resultBtn = (ImageButton) findView(R.id.result_btn);
        cancleBtn = (Button) findViewById(R.id.cancel_btn);
        smartLineRelative = (RelativeLayout) findViewById(R.id.smart_line_relative);
        multiChannelPagerAdapter = new MultiChannelPagerAdapter(getSupportFragmentManager());
        singleChannelPagerAdapter = new SingleChannelPagerAdapter(getSupportFragmentManager());
        setAdapter();
        setPagerNumberTips();
        // initServiceList dereferences monitorItem.getId(), so monitorItem must already be set
        // from the intent.
        initServiceList();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Stops the viewing countdown, the landscape hide Timer and every queued handler task, so none
     * fires against a destroyed activity. It then drops the EventBus registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        PNDLogger.logCustomMessage("onDestroy");
        limite_play_countDownTimer.cancel();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);

        //取消订阅者
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 点击在线操作，布撤防，一键回家
     * @param monitorItem
     * @param dataType
     * @param operation
     */
    private void opraOnline(MonitorItem monitorItem, int dataType, int operation) {
        // Sends an arm (1), disarm (0) or stay (2) instruction for the terminal. On a 200 reply it
        // reloads messages, stores dataType (4, 5 or 6) as the monitor state, refreshes the three
        // buttons and posts monitorItem as a sticky event. Any other code only shows the server
        // message, and a null body returns without a toast.
        showLoading("操作中,请稍后...", true);
        String token = App.getInstance().getAccessToken();
        String id = String.valueOf(monitorItem.getId());
        NetworkClient.getInstance().create(MainRestService.class).sendInstruction(token, id, operation, 4).enqueue(new Callback<OperateResult>() {
            @Override
            public void onResponse(Call<OperateResult> call, Response<OperateResult> response) {
                dismissLoading();
                OperateResult result = response.body();
                if (result == null) {
                    return;
                }
                if (result.getCode() != 200) {
                    showToast(result.getMsg());
                    return;
                }
                allmessageFragment.reloadData();
                showToast(result.getMsg());
                //设置监控的状态
                monitorItem.setState(dataType);
                setMonitorStatus();
                //发送sticky事件
                EventBus.getDefault().postSticky(monitorItem);
            }

            @Override
            public void onFailure(Call<OperateResult> call, Throwable t) {
                dismissLoading();
                showToast(String.format("操作失败"));
            }
        });
    }

    //根据监控状态设置布防、撤防、回家按钮
    private void setMonitorStatus() {
        // Maps the monitor state to one selected button: 4 arm, 5 disarm, 6 stay. States 2 and 3
        // disable all three buttons, and any other state leaves them as they are; nothing in this
        // method enables them again.
        if (monitorItem != null) {
            switch (monitorItem.getState()) {
                case 4:
                    PNDLogger.logCustomObject("在线布防");
                    flDefender.setSelected(true);
                    flUndefender.setSelected(false);
                    flHome.setSelected(false);
                    break;
                case 5:
                    flDefender.setSelected(false);
                    PNDLogger.logCustomObject("在线撤防");
                    flUndefender.setSelected(true);
                    flHome.setSelected(false);

                    break;
                case 6:
                    flDefender.setSelected(false);
                    flUndefender.setSelected(false);
                    flHome.setSelected(true);

                    break;
                case 2:
                case 3:
                    PNDLogger.logCustomObject("到期 执行代码");
                    flDefender.setEnabled(false);
                    flUndefender.setEnabled(false);
                    flHome.setEnabled(false);
                    break;
            }
        }
    }

    /**
     * Builds the two lower tabs and ties the video area to the scroll layout, then requests the
     * value-added packages and terminal permissions together. The package strip is shown only when
     * both replies are 200, the list is non-empty and the terminal is not shared.
     */
    private void initServiceList() {
        tabsService = findViewById(R.id.tabs_service);
        vpService = findViewById(R.id.vp_service);
        allmessageFragment = new AllmessageFragment();
        allmessageFragment.setSearch_enter(isSearch_enter);
        incrementalFragment = new IncrementalFragment();
        fragmentList.add(allmessageFragment);
        fragmentList.add(incrementalFragment);
        pageAdapter = new ServicePagerAdapter(getSupportFragmentManager(), fragmentList);
        vpService.setAdapter(pageAdapter);
        vpService.setCurrentItem(0);
        scrollView.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // 非横屏时随滚动平移视频区
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // Moves the video area by about an eighth of the scroll offset outside
                    // landscape. For example, currentY 780 moves it about 100 px.
                    layout_video.setTranslationY(currentY * 0.12820513f);
                }

                // 如果控制区可见，则隐藏它
                if (llPreviewControl != null && llPreviewControl.getVisibility() == View.VISIBLE) {
                    // Scrolling hides the control bar at once and cancels its pending auto-hide.
                    handler.removeCallbacks(hideControlRunnable); // 移除自动隐藏任务
                    llPreviewControl.setVisibility(View.GONE); // 直接隐藏
                    isControlVisible = false;
                }
            }
        });
        tabsService.setViewPager(vpService);
        tabsService.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Log.e("PNDVideoPlayMultiChannelActivity", "onPageSelected: " + position);
                // Tells the scroll layout which fragment's list now takes the inner scrolling,
                // using the page index into fragmentList.
                scrollView.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        recyclerViewTaocan = findViewById(R.id.recyclerview_taocan);

        String accessToken = App.getInstance().getAccessToken();
        // zip waits for both Singles. The combiner saves the permissions in model and passes only
        // the package list on, so a non-200 reply from either request throws and lands in onError
        // with that reply's message.
        Single.zip(
                // 第一个Single：获取增值套餐列表
                NetworkClient.getInstance().rxCreate(ManagerRestService.class)
                        .getServicePacketList(accessToken, String.format("%s", monitorItem.getId())),
                // 第二个Single：获取 TerminalAuthorityModel
                createTerminalAuthoritySingle(),
                // 合并结果
                new BiFunction<NetResponse<List<ValueAddTerminalMealItem>>, NetResponse<TerminalAuthorityModel>, List<ValueAddTerminalMealItem>>() {
                    @Override
                    public List<ValueAddTerminalMealItem> apply(
                            @NonNull NetResponse<List<ValueAddTerminalMealItem>> terminalResponse,
                            @NonNull NetResponse<TerminalAuthorityModel> authorityResponse) throws Throwable {

                        // 检查两个响应是否都成功
                        if (terminalResponse.getCode() == 200 && authorityResponse.getCode() == 200) {
                            // 保存 TerminalAuthorityModel
                            model.terminalAuthorityModel = authorityResponse.getData();
                            // 返回套餐列表数据
                            return terminalResponse.getData();
                        } else {
                            // 处理错误情况
                            String errorMsg = terminalResponse.getCode() != 200 ?
                                    terminalResponse.getMsg() :
                                    authorityResponse.getCode() != 200 ?
                                            authorityResponse.getMsg() : "error";
                            // The package reply's message takes precedence: if both replies fail,
                            // the user sees terminalResponse's message.
                            throw new Throwable(errorMsg);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ValueAddTerminalMealItem>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("加载摄像头信息...", true);
                    }

                    @Override
                    public void onSuccess(@NonNull List<ValueAddTerminalMealItem> mealItemList) {
                        dismissLoading();
                        // A shared terminal hides the strip even when packages exist. getShare()
                        // is reached only for a non-empty list, using the permissions stored by
                        // the combiner.
                        if (mealItemList == null || mealItemList.size() <= 0 || model.terminalAuthorityModel.getShare()) {
                            PNDLogger.logCustomMessage("没有套餐信息");
                            if (mealItemList == null) {
                                PNDLogger.logCustomMessage("mealItemList is null");
                            } else if (mealItemList.size() == 0) {
                                PNDLogger.logCustomMessage("mealItemList size is 0");
                            } else if (model.terminalAuthorityModel.getShare()) {
                                PNDLogger.logCustomMessage("model.terminalAuthorityModel.getShare() is true");
                            } else if (!model.terminalAuthorityModel.getShare()) {
                                PNDLogger.logCustomMessage("model.terminalAuthorityModel.getShare() is false");
                            }
                            recyclerViewTaocan.setVisibility(View.GONE);

                        } else {
                            PNDLogger.logCustomMessage("分享终端没有该权限");
                            // Items are laid out horizontally. Tapping one opens
                            // MealDetailActivity with the chosen package and the monitor item.
                            AddTerminalMealAdapter adapter = new AddTerminalMealAdapter(PNDVideoPlayMultiChannelActivity.this, mealItemList, false);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PNDVideoPlayMultiChannelActivity.this);
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            recyclerViewTaocan.setLayoutManager(layoutManager);
                            recyclerViewTaocan.setAdapter(adapter);
                            adapter.setOnClickListener(new OnRecyclerClickListener<ValueAddTerminalMealItem>() {
                                @Override
                                public void onItemClick(RecyclerViewHolder helper, ValueAddTerminalMealItem item, int position) {
                                    Intent intent = new Intent(PNDVideoPlayMultiChannelActivity.this, MealDetailActivity.class);
                                    intent.putExtra("value", item);
                                    intent.putExtra("monitorItem", monitorItem);
                                    startActivity(intent);
                                }

                                @Override
                                public void onItemLongClick(RecyclerViewHolder helper, ValueAddTerminalMealItem item, int position) {
                                }
                            });
                        }


                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Forwards to the scroll layout, and is ignored before initUIComponent has bound it.
     */
    public void setNeedScrollTop(boolean needScrollTop) {
        if (scrollView != null)
            scrollView.setNeedScrollTop(needScrollTop);
    }

    /**
     * Leaving the screen clears the talk and listen buttons, stops an active recording through the
     * fragment, and closes the PTZ and preset panels.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PNDLogger.logCustomMessage("onPause");
        // 重置对讲和声音按钮选中状态
        resetTalkAndSoundButton();
        // Either button counts as recording, since onRecordClickAction toggles the portrait and
        // landscape buttons together.
        if (rlRecord.isSelected() || ivRecord.isSelected()) {
            rlRecord.setSelected(false);
            ivRecord.setSelected(false);
            setRecordState(false);
            videoPreviewFragment.startRecord(false);
        }

        // 重置云台状态
        if (ptzControlView != null && ptzControlView.getVisibility() == View.VISIBLE) {
            if (panpresetDialog != null && panpresetDialog.getVisibility() == View.VISIBLE) {
                panpresetDialog.hide();
            }
            ptzControlView.hide();
            rlPtz.setSelected(false);
        }
    }

    /**
     * Only swaps ivRecord's icon; the caller sets the selected state.
     */
    private void setRecordState(boolean isRecording) {
        if (!isRecording) {
            ivRecord.setImageResource(R.mipmap.playback_video_record_close);
        } else {
            ivRecord.setImageResource(R.mipmap.playback_video_record_open);
        }
    }

    /**
     * 切换控制区可见性
     */
    private void toggleControlVisibility() {
        // Ignores the call before the bar is bound. Otherwise it hides a visible bar, or shows a
        // hidden one with a new three-second auto-hide.
        if (llPreviewControl == null) return;

        if (isControlVisible) {
            hideControl();
        } else {
            showControlWithAutoHide();
        }
    }

    /**
     * 显示控制区，并设置自动隐藏
     */
    private void showControlWithAutoHide() {
        if (llPreviewControl == null) return;

        // 移除之前的隐藏任务
        handler.removeCallbacks(hideControlRunnable);

        // 显示控制区
        llPreviewControl.setVisibility(View.VISIBLE);
        // Alpha is reset to 0, so each show fades in over 300 ms from transparent, even after an
        // interrupted fade-out.
        llPreviewControl.setAlpha(0f);
        llPreviewControl.animate()
                .alpha(1f)
                .setDuration(300)
                .start();

        isControlVisible = true;


        // 3秒后自动隐藏
        handler.postDelayed(hideControlRunnable, CONTROL_DISPLAY_DURATION);
    }

    /**
     * 隐藏控制区（渐隐动画）
     */
    private void hideControl() {
        // isControlVisible turns false immediately, while the view becomes GONE only when the 300
        // ms fade ends.
        if (llPreviewControl == null) return;

        // 移除之前的隐藏任务
        handler.removeCallbacks(hideControlRunnable);

        // 渐隐动画
        llPreviewControl.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction(() -> llPreviewControl.setVisibility(View.GONE))
                .start();

        isControlVisible = false;
    }

    /**
     * Attaches the adapter for the current mode and moves to the page holding currentPage. Camera
     * 6 is item 6 in single view and item 6 / 4 = 1 in multi view.
     */
    private void setAdapter() {
        if (showSingleVideo) {
            vpContent.setAdapter(singleChannelPagerAdapter);
            vpContent.setCurrentItem(currentPage);
        } else {
            vpContent.setAdapter(multiChannelPagerAdapter);
            vpContent.setCurrentItem(currentPage / 4);
        }
    }


    /**
     * Fills the PTZ speed labels and puts the terminal name in both title bars.
     */
    @Override
    protected void processLogic() {

        ptzSpeedMap = HashBiMap.create();
        ptzSpeedMap.put(1, "低");
        ptzSpeedMap.put(4, "中");
        ptzSpeedMap.put(8, "高");

        if (monitorItem != null) {
            tvTitle.setText(monitorItem.getName());
            tvTitle2.setText(monitorItem.getName());
        }
    }

    /**
     * Registers for EventBus here and unregisters in onStop, so onChangeQualityType only arrives
     * while the screen is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PNDLogger.logCustomMessage("onStop");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /*取消限时倒计时 停止所有播放*/
    public void stop_limite_countdowntimer_and_stop_all_play() {
        // Manual stop from the prompt's confirm button. It hides the prompt, stops every tile on
        // the current page, forgets all playing streams, and resets and cancels the countdown.
        limite_play_layout.setVisibility(View.GONE);
        FourVideoPreviewFragment currentFragment = getFourVideoPreviewFragment();
        if (currentFragment != null) {
            currentFragment.stop_all_play();
        }
        playingMap.clear();
        limite_count_time = 0;
        is_limite_countdowntimer_Start = false;
        limite_play_countDownTimer.cancel();
    }

    /**
     * Wires every button. Most toolbar actions reset timeCount, so the landscape controls stay
     * visible while the user keeps using them.
     */
    @Override
    protected void setListener() {
        // Stores today's date as yyyy-MM-dd. loadData keeps the banner hidden while fewer than
        // three whole days have passed since this date.
        cloud_storage_buy_close_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //today
                String today_date = yyyymmdd_format.format(new Date());
                SPHelper.saveKeyValue(PNDVideoPlayMultiChannelActivity.this, "hidden_cloud_storage_buy_view_date_key", today_date);
                cloudStorageBuyView.setVisibility(View.GONE);
            }
        });

        // Fetches the value-added service list and opens the cloud storage list for the item named
        // "云存储", passing its id and upload flag. A 200 reply without such an item shows "数据异常".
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
                                if (resp == null) {
                                    return;
                                } else if (resp.getCode() == 200) {
                                    // findFirst keeps only the first match when the server lists
                                    // several.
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
                                    // This shows the server's message from the body.
                                    showToast(resp.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {
                                dismissLoading();
                            }
                        });
            }
        });

        // Continuing hides the prompt and restarts the countdown from zero without marking any
        // stream.
        continue_play_video_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limite_play_layout.setVisibility(View.GONE);
                start_limite_countdowntimer(null);
            }
        });

        // Stops everything at once instead of waiting for the countdown to run out.
        limite_pause_play_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_limite_countdowntimer_and_stop_all_play();
            }
        });

        ivBack.setOnClickListener(v -> {
            clickBack();
        });

        // The landscape back button only requests portrait; onConfigurationChanged then restores
        // the portrait layout.
        ivBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PNDVideoPlayMultiChannelActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        // The channel list opens only in single view, where each page is one camera.
        tvTitle.setOnClickListener(v -> {
            if (showSingleVideo) {
                showChannelPopupView();
            }
        });

        // Opens the alarm list for this terminal's id and name.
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

        // Resetting timeCount here keeps the landscape controls up for another full hide interval.
        flPlay.setOnClickListener(v -> {
            playOrPauseVideo();
            timeCount = 0;
        });

        // While a talk dialog is open, the listen button is ignored.
        flVoice.setOnClickListener(v -> {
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

        // Switches between one camera per page and four per page. Any PTZ dialog or panel is
        // closed first, and a terminal with fewer than two cameras keeps the current mode with a
        // notice.
        flMultiChannel.setOnClickListener(v -> {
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
                if (storeCameras.size() < 2) {
                    showToast("该店铺只有一个摄像头，不可切换");
                    return;
                }

                // The flag changes before the title and adapter updates below read it.
                showSingleVideo = !showSingleVideo;
                refreshSmartLine();

                if (showSingleVideo) {
                    // In single view, currentPage must index model.cameraInfoList so the title can
                    // name the camera.
                    if (currentPage >= model.cameraInfoList.size()) {
                        return;
                    }

                    ivMultiChannel.setImageResource(R.drawable.video_control_multi_channel_selector);
                    updateTitleBar(model.cameraInfoList.get(currentPage).getCameraName());
                } else {
                    ivMultiChannel.setImageResource(R.drawable.video_control_single_screen_selector);
                    updateTitleBar(null);
                }

                // Re-attaching the adapter jumps to the page holding currentPage, and
                // setPagerNumberTips then sets currentPage to that page's first camera in multi
                // view. With nine cameras, camera 6 lands on page 2 of 3 with currentPage 4.
                setAdapter();

                setPagerNumberTips();
            } else {
                showToast("未能找到摄像头信息");
            }
        });

        // Full screen needs a camera on the selected tile; with no tile selected (-1) it proceeds.
        // Both message lists and the scroll layout go back to the top before landscape is
        // requested.
        flFullScreen.setOnClickListener(view -> {
            if (storeCamera != null && !storeCameras.isEmpty()) {
                FourVideoPreviewFragment fourVideoPreviewFragment = getFourVideoPreviewFragment();
                if (fourVideoPreviewFragment != null) {
                    if (fourVideoPreviewFragment.getCurrentVideo() != -1) {
                        if (!fourVideoPreviewFragment.hasCamera(fourVideoPreviewFragment.getCurrentVideo())) {
                            showToast("该通道无摄像头");
                            return;
                        }
                    }
                }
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

        // Page changes refresh the counter and the smart-line overlay, retitle the screen, and
        // close the PTZ and preset panels if they are open.
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPagerNumberTips();
                refreshSmartLine();
                // Reads model.cameraInfoList at the page position, which lines up with the camera
                // order one page per camera in single view.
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

        // Each toggle updates the matching flag and redraws the overlay on the current page.
        ruleBtn.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            iData = v.isSelected();
            refreshSmartLine();
        });

        resultBtn.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            pData = v.isSelected();
            refreshSmartLine();
        });

        // Only hides the smart-line panel; iData and pData keep their values.
        cancleBtn.setOnClickListener(v -> smartLineRelative.setVisibility(View.GONE));

        // Talk entry point; shared terminals need the intercom permission. Types 6 and 8 open a
        // talk dialog with push-to-talk and an XM double-talk switch. For types 1 and 9, this
        // button toggles first and ezTalk takes over. Any other type toggles talk directly, asking
        // for the microphone first.
        rlSpeaker.setOnClickListener(view -> {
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
            // A new dialog is created on each open, and its double-talk switch is set from the
            // cached capability before it shows.
            if (videoPreviewFragment.getStoreCamera().getCameraType() == 6 || videoPreviewFragment.getStoreCamera().getCameraType() == 8) {
                speakerDialog = new SpeakerDialogView(this);
                updateIsSupportXMDoubleTalkUI();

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
                        // Press starts talking through the permission check. Release stops talk
                        // and marks the listen button, so talk and listen alternate with the
                        // button.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            btn.setSelected(true);
                            btn.setTextColor(0xFF196EF5);

                            flVoice.setSelected(false);

                            micPermissionFlow = MIC_PERMISSION_FLOW_NONE;
                            verifyAudioPermissions();
                        } else {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                btn.setSelected(false);
                                btn.setTextColor(0xFF3D3D3D);

                                currentStartTalk(false);
                                flVoice.setSelected(true);
                            }
                        }
                    }

                    // Closing tears down talk in the fragment and dismisses the dialog. It then
                    // asks the server to close the XM talk session with the saved key.
                    @Override
                    public void ivDismissOnClick(View view) {
                        PNDLogger.logCustomMessage("speakerDialog.ivDismiss");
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
                        // Turning double talk on waits for the microphone grant with the switch
                        // marked pending, and onMicPermissionGranted then confirms it. Turning it
                        // off stops talk at once.
                        if (isDoubleTalk) {
                            micPermissionFlow = MIC_PERMISSION_FLOW_XM_DOUBLE_TALK;
                            speakerDialog.setPermissionPending(true);
                            verifyAudioPermissions();
                        } else {
                            micPermissionFlow = MIC_PERMISSION_FLOW_NONE;
                            currentStartTalk(false);
                            flVoice.setSelected(false);
                        }
                    }

                    // Called when the popup itself is destroyed. The null check skips the teardown
                    // when ivDismissOnClick has already cleared speakerDialog.
                    @Override
                    public void destroy() {
                        PNDLogger.logCustomMessage("speakerDialog.destroy");
                        if (speakerDialog != null) {
                            destroyTalk();
                            flVoice.setSelected(false);
                            speakerDialog = null;
                        }
                    }
                });
            } else {
                // For types 1 and 9, ezTalk reads this toggled state later to decide between
                // starting and stopping.
                view.setSelected(!view.isSelected());
                if (videoPreviewFragment.getStoreCamera().getCameraType() == 1 || videoPreviewFragment.getStoreCamera().getCameraType() == 9) {
                    ezTalk(view);
                } else {
                    if (view.isSelected()) {
                        micPermissionFlow = MIC_PERMISSION_FLOW_NONE;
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
        // Toggles the landscape PTZ pad; setViewPortrait forces it off again.
        ivPtz.setOnClickListener(view -> {
            timeCount = 0;
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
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
        // Opens playback for selectedCamera after closing the PTZ panels and checking the shared
        // playback permission. The channel passed depends on the type: 6 and 8 add one, so stored
        // channel 0 becomes 1. Type 10 always uses channel 1 with its GB address, and other types
        // pass the channel unchanged.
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
            // The lines below read selectedCamera, which onSelectedVideo sets together with
            // videoPreviewFragment.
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

        // Types 0 and 2 toggle the smart-line panel. Types 1, 9, 6 and 8 open the device's AI
        // settings after the shared AI permission check and the role check: role 3 is refused and
        // -1 asks the user to log in again. Other types are not supported.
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
                    if (roleID.intValue() == 3) {
                        showToast("没有该权限，请联系服务商");
                        return;
                    } else if (roleID.intValue() == -1) {
                        showToast("请重新登录更新数据");
                        return;
                    }
                    if (videoPreviewFragment.getStoreCamera().getCameraType() == 1 || videoPreviewFragment.getStoreCamera().getCameraType() == 9) {
                        // A snapshot is taken before the settings screen opens; that screen is
                        // started for a result with CustomConst.ActivityPushCode.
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
                        // A type-6 device with one channel is sent channel -1; every other case
                        // sends the camera's own channel number.
                        if (videoPreviewFragment.getStoreCamera().getCameraType() == 6 && videoPreviewFragment.getStoreCamera().getChannelTotal() == 1) {
                            input.channelID = -1;
                        } else {
                            input.channelID = videoPreviewFragment.getStoreCamera().getChannelNumber();
                        }
                        input.serialNumber = videoPreviewFragment.getStoreCamera().getDeviceNumber();
                        input.DeviceType = videoPreviewFragment.getStoreCamera().getDeviceType();
                        input.username = videoPreviewFragment.getStoreCamera().getUsername();
                        input.userPassword = videoPreviewFragment.getStoreCamera().getUserPassword();
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivityForResult(intent, CustomConst.ActivityPushCode);
                    }

                } else {
                    showToast("该设备暂不支持");
                }

            }
        });

        // Refreshes the PTZ speed from storage first, then checks the shared PTZ permission and
        // the camera. Only types 6, 8, 1 and 9 get the panel, and only in single view. A second
        // click closes it together with the preset panel.
        rlPtz.setOnClickListener(v -> {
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
                    // Types 6 and 8 get no speed control. This flag is used only when the panel is
                    // first built, so it follows the camera selected at that time.
                    boolean controlSpeedVisibility = !(videoPreviewFragment.getStoreCamera().getCameraType() == 6 || videoPreviewFragment.getStoreCamera().getCameraType() == 8);
                    if (ptzControlView == null) {
                        ptzControlView = new PtzControlView(PNDVideoPlayMultiChannelActivity.this,controlSpeedVisibility);
                        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ptzControlView.getMaxHeight());

                        flp.gravity = Gravity.BOTTOM;

                        // Built once and added over the whole content, anchored at the bottom with
                        // its maximum height; later clicks only show or hide it.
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
                        ptzControlView.ptzView.setOnPtzViewListener(new PtzView.OnPtzViewListener() {
                            @Override
                            public void onPtzDirection(int direction, boolean state) {
                                // 垂直翻转：交换上下方向
                                if (ptzSettings.isVerticalFlip()) {
                                    PNDLogger.logCustomMessage("ACTION_UP:ptzControlView.swVerFlip.isChecked()");

                                    // Vertical flip swaps 0 and 1, 4 and 5, and 6 and 7; other
                                    // directions pass through.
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
                                    // This swap runs when horizontal flip is off: 2 and 3, 4 and
                                    // 6, and 5 and 7 change places. With vertical flip on and
                                    // horizontal off, 4 becomes 5 above and then 7 here.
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
                                // Commands go to whichever preview is selected at the moment of
                                // each press.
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
        // Arm, disarm and stay share one pattern. Each reads the cached preference once, sends
        // directly when it is off, and otherwise sends only after the confirm dialog.
        flDefender.setOnClickListener(v -> {
            read_def_alert_value();
            if (!def_alert_value) {
                opraOnline(monitorItem, DATA_TYPE_ARMING, 1);
                return;
            }
            showDefendConfirmAlert("终端布防操作确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opraOnline(monitorItem, DATA_TYPE_ARMING, 1);
                }
            });
        });
        flUndefender.setOnClickListener(v -> {
            read_def_alert_value();
            if (!def_alert_value) {
                opraOnline(monitorItem, DATA_TYPE_DISARM, 0);
                return;
            }
            showDefendConfirmAlert("终端撤防操作确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opraOnline(monitorItem, DATA_TYPE_DISARM, 0);
                }
            });
        });
        flHome.setOnClickListener(v -> {
            read_def_alert_value();
            if (!def_alert_value) {
                opraOnline(monitorItem, DATA_TYPE_STAY, 2);
                return;
            }
            showDefendConfirmAlert("终端留守操作确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opraOnline(monitorItem, DATA_TYPE_STAY, 2);
                }
            });
        });

        // Starts the PGM switch flow, which picks a device first.
        fl_active_defense.setOnClickListener(v -> openDefenseFlow());

        // In landscape only 2 and 3 swap; the flip settings are not applied.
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
     * 读取提示默认值（只读取一次）
     */
    void read_def_alert_value() {
        // The non-null string marks that the preference was read, so later changes to it take
        // effect only in a new activity.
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
        // The dialog is non-cancelable, so only its two buttons close it. The view ids are reused:
        // button_confirm becomes the outlined cancel button and button_confirm2 the filled confirm
        // button, which dismisses before running the listener.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.pndz_control_device_state_alert_view_layout, null);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        dialog.show();
        TextView tvContent = dialogView.findViewById(R.id.textview_content);
        tvContent.setText(content);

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
        CameraInfo talkCamera = videoPreviewFragment != null ? videoPreviewFragment.getStoreCamera() : null;
        // Only types 6 and 8 hold a server talk session. The key is read and then cleared on the
        // fragment, and its heartbeat stopped, before the close request (operation 0) goes out
        // carrying that key. Failures are only logged.
        if (talkCamera != null && (talkCamera.getCameraType() == 6 || talkCamera.getCameraType() == 8)) {
            String xm_talk_operation_key = videoPreviewFragment.getXm_talk_operation_key();
            videoPreviewFragment.setXm_talk_operation_key(null);
            videoPreviewFragment.stopXMTalkHeartTimer();
            PNDDeviceVideoPlayRequest.requestXMTalkOperation(0,
                    talkCamera.getDeviceNumber(), talkCamera.getChannelNumber(), xm_talk_operation_key, new PNDDeviceVideoPlayRequest.PNDRequestxmtalkCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(Exception e) {
                            PNDLogger.logCustomMessage("requestXMTalkOperation error:" + e.getMessage());
                        }
                    });
        }
    }
    /**
     * Toggles the preset panel. The first open builds it for selectedCamera and adds it at the
     * bottom of the content. Later opens point the same panel at selectedCamera's device, channel
     * and video id before showing it.
     */
    private void showPanpresetDialog() {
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
                        // Preset snapshots come from the current preview through the supplied
                        // callback.
                        videoPreviewFragment.takePicture(callback);
                    }
                });
                //动态添加
                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        panpresetDialog.getMaxHeight()
                );
                flParams.gravity = Gravity.BOTTOM;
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
        // Speed control is hidden for types 6 and 8, as in the PTZ panel. The flip switches change
        // ptzSettings in memory only, while a speed change is also saved with SPHelper so the next
        // rlPtz click reloads it.
        PtzSettingsBottomSheet sheet = new PtzSettingsBottomSheet(this, showSpeedControl);

        sheet.setInitialVerticalFlip(ptzSettings.isVerticalFlip());
        sheet.setInitialHorizontalFlip(ptzSettings.isHorizontalFlip());
        sheet.setInitialPtzSpeed(ptzSettings.getPtzSpeed());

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
    /**
     * Shows the delete/edit menu below the preset anchor, first closing any menu already showing.
     * onDismiss clears menuPopupView, and a choice is passed to handleMenuSelection with its
     * position and text.
     */
    private void showPopView(View anchorView) {
        String[] menuItems = { "删除", "编辑"};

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

                        menuPopupView = null;
                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        Log.d("PopupDebug", "🎯 返回键按下");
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
        // Sets the EZOpenSDK access token to the selected camera's token and queries the device on
        // a new thread, because getDeviceInfo blocks. The result is handled on the UI thread:
        // full-duplex devices toggle continuous talk from v's selected state, and half-duplex
        // devices get a push-to-talk dialog. A null result or a BaseException shows "设备出错".
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PNDLogger.logCustomMessage("获取设备信息"+videoPreviewFragment.getStoreCamera().getIpAddress()+" sdk:"+EZOpenSDK.getInstance() );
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
                            // On a full-duplex device, listening is turned off before talk starts;
                            // turning v off only stops talk.
                            flVoice.setSelected(v.isSelected());
                            if (v.isSelected()) {
                                videoPreviewFragment.startListening(false);
                                micPermissionFlow = MIC_PERMISSION_FLOW_NONE;
                                verifyAudioPermissions();
                            }else{
                                currentStartTalk(false);
                            }

                        } else if (deviceInfo.isSupportTalk() == EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex) {
                            //半双工对讲
                            PNDLogger.logCustomMessage("萤石云设备 支持半双工对讲");
                            // The permission is requested before the dialog opens; the talk itself
                            // starts per press through ezTalkPressed.
                            micPermissionFlow = MIC_PERMISSION_FLOW_NONE;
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
                                    if(speakerDialog!=null){
                                        PNDLogger.logCustomMessage("退出对讲destroy");
                                        currentStartTalk(false);
                                        flVoice.setSelected(false);
                                        speakerDialog=null;
                                    }
                                }
                                @Override
                                public void onSpeakerTouch(Button voiceOperateButton,MotionEvent motionEvent) {
                                    // Press sends talk and marks the listen button off; release
                                    // switches back to listening.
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
    /**
     * Shows or hides a list of camera names anchored to the title, but only when there are at
     * least two cameras. A null camera entry becomes an empty name. Choosing an entry retitles the
     * screen and jumps the pager to that index.
     */
    private void showChannelPopupView() {

        PNDLogger.logCustomMessage("显示通道选择");
        if(model.cameraInfoList!=null && model.cameraInfoList.size()>1){
            String[] itemArray = model.cameraInfoList.stream().map(info->{
                if(info ==null){
                    return "";
                }else{
                    return info.getCameraName();
                }
            }).collect(Collectors.toList()).toArray(new String[model.cameraInfoList.size()]);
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
                                        vpContent.setCurrentItem(position);
                                    }
                                },
                                R.layout.layout_video_play_camera_channel_select,
                                R.layout.layout_item_camera_channel_select,
                                Gravity.CENTER
                        );
            }
            // The same popup acts as a toggle: an open popup closes, a closed one shows.
            if(newchannelPopupView.isShow()){
                PNDLogger.logCustomMessage("隐藏通道选择");
                newchannelPopupView.dismiss();
            }else{
                PNDLogger.logCustomMessage("显示通道选择");
                newchannelPopupView.show();
            }
        }
    }


    /**
     * Toggles listening for the selected tile after the shared monitor permission check. For types
     * 1 and 9, listening stays off while talk is on. Both listen buttons get the new state, and
     * since v is one of them, its selected state equals that new value when passed to the
     * fragment.
     */
    private void onVoiceClickAction(View v) {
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
            if (rlSpeaker.isSelected()) {
                return;
            }
        }
        boolean selected = !v.isSelected();
        flVoice.setSelected(selected);
        ivVoice.setSelected(selected);
        videoPreviewFragment.startListening(v.isSelected());
    }

    /**
     * Flips the selected camera between main stream (mode 1, "高清") and sub stream (mode 2, "标清"),
     * and restarts the viewing countdown for storeCamera. The camera's flag flips at once, while
     * the label changes when the fragment reports back through onChangeQualityType.
     */
    private void onResolutionClickAction(View v) {

        if (storeCamera != null) {
            if (!storeCameras.isEmpty()) {
                start_limite_countdowntimer(storeCamera);

                // Falls back to storeCamera when no tile has been selected yet.
                CameraInfo qualityCamera = videoPreviewFragment != null && videoPreviewFragment.getStoreCamera() != null ? videoPreviewFragment.getStoreCamera() : storeCamera;
                if (qualityCamera.isMainStream()) {
                    //// 当主码流时 点击切换到子码流
                    PNDLogger.logCustomMessage("切换分辨率:子码流");
                    setQualityMode(2);
                    qualityCamera.setMainStream(false);
                } else {
                    PNDLogger.logCustomMessage("切换分辨率:主码流");
                    //// 当子码流时 点击切换到主码流
                    setQualityMode(1);
                    qualityCamera.setMainStream(true);
                }
            } else {
                showToast("未能找到摄像头信息");
            }
        } else {
            showToast("未能找到摄像头信息");
        }


    }


    /**
     * Takes a snapshot of the selected tile without a callback.
     */
    private void onSanpClickAction() {
        if (videoPreviewFragment == null) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        videoPreviewFragment.takePicture(null);
    }

    /**
     * Toggles recording for the selected tile; WEB_RTC cameras are refused. The portrait and
     * landscape record buttons share the new state.
     */
    private void onRecordClickAction(View v) {
        if (videoPreviewFragment == null) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        if (videoPreviewFragment.getStoreCamera() == null) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        if (videoPreviewFragment.getStoreCamera().getCameraType() == CameraInfo.CameraDeviceType.WEB_RTC.getIntValue()) {
            CommonUtil.showToast(this, "暂不支持");
            return;
        }
            boolean selected = !v.isSelected();
            rlRecord.setSelected(selected);
            ivRecord.setSelected(selected);

        setRecordState(selected);

        videoPreviewFragment.startRecord(v.isSelected());
    }

    /**
     * When both PGM names are "无", a notice appears instead. Otherwise the user picks sectors:
     * each picked sector sends its PGM number, an unpicked one sends 0, and 0 for both is
     * rejected. A 20-second countdown that touch and back cannot dismiss then calls
     * requestSetDefenseList, unless the user cancels it.
     */
    private void showDefenseDialog() {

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

            dialog.listener = new DialogDefenseAlert.IDialogDefenseAlert() {
                @Override
                public void onConfirm(DialogDefenseAlert alertDialog) {

                    int pgOne = alertDialog.rl_sector_1.isSelected() ? activeDefenseListModel.getPGMONE().getNumber() : 0;
                    int pgTwo = alertDialog.rl_sector_2.isSelected() ? activeDefenseListModel.getPGMTWO().getNumber() : 0;
                    if (0 == pgOne && 0 == pgTwo) {
                        showToast("至少要设置一个防区");
                        return;
                    }
                    alertDialog.dismiss();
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

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.setData(activeDefenseListModel);

                }
            }, 100);
        }

    }

    /**
     * Loads the terminal's PGM pair and hands it to showDefenseDialog on a 200 reply; otherwise it
     * shows the server message.
     */
    private void requestDefenseList() {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .newDefenseList(token, monitorItem.getId())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<NewDefenseListModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<NewDefenseListModel> response) {
                        dismissLoading();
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
        // Lists up to 100 devices of this terminal on page 1, with an empty keyword and a start
        // time fixed in the code, up to now. Several devices open a picker, exactly one goes
        // straight to its switches, and none shows a notice.
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page",    1);
        params.put("Count",   100);
        params.put("KeyWord", "");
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
                        if (body != null && body.getCode() == 200 && body.getData() != null) {
                            List<DeviceNews> deviceList = body.getData();
                            List<DefenseDeviceItem> items = new ArrayList<>();
                            // Device ids become strings here, so openSwitchListDialog can compare
                            // them with the string ids of the PGM items.
                            for (DeviceNews d : deviceList) {
                                items.add(new DefenseDeviceItem(
                                        String.valueOf(d.getDeviceId()), d.getDeviceName()));
                            }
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
        // Fetches every PGM switch of the terminal, maps them and keeps only those whose device id
        // string equals the picked device's. No match shows "没有设置关联防御"; otherwise the switch list
        // opens and each toggle goes through showDefenseConfirmDialog.
        String token     = App.getInstance().getAccessToken();
        int    terminalId = monitorItem.getId();

        // ── 打印请求信息 ──────────────────────────────────────────────────────
        PNDLogger.logCustomMessage("━━━━━━ 开关控制-获取PGM列表 请求 ━━━━━━");
        PNDLogger.logCustomMessage("接口: POST /app/terminal/terminalpgm");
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
                        if (response.getCode() == 200 && response.getData() != null) {

                            List<DefenseSwitchItem> items = mapPGMToSwitchItems(response.getData());

                            // 按设备过滤
                            List<DefenseSwitchItem> filtered = new ArrayList<>();
                            for (DefenseSwitchItem it : items) {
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


                            // Kept in a field so executePgmAction can update the switch after the
                            // server confirms.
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
    
    /**
     * 设置防御列表
     */
    private void requestSetDefenseList(int defenseType, int defenseStatus) {
        // Sends the chosen PGM numbers as defenseType and defenseStatus for this terminal and
        // reports the result as a toast.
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
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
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
        // Flattens the per-device PGM lists into one list, skipping devices without a list. A null
        // input gives an empty list.
        List<DefenseSwitchItem> items = new ArrayList<>();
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
                // A missing name becomes "PGM" plus the channel number, so channel 3 gives "PGM3".
                String switchName = pgm.getName() != null ? pgm.getName() : "PGM" + channelNo;
                int pgmNumber = pgm.getValue();
                int deviceType = pgm.getType();
                String pgmId = pgm.getPGMId();
                int timeSeconds = pgm.getTime();
                // time=0 表示手动开启/关闭；time>0 表示定时秒数
                String durationLabel = (timeSeconds == 0) ? "手动开启/关闭" : (timeSeconds + "秒");
                // The same value serves as the PGM number and, when above 0, as the current on
                // state. For example, value 0 gives number 0 and off.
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
        // The wording depends on the switch kind and direction. Only "确认" runs executePgmAction;
        // cancel leaves the switch as it was.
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
        // Refuses to send without a PGM id. The status sent is 1 to start and 0 to stop. The
        // switch dialog changes that switch by channel number only after a 200 reply; other codes
        // and errors leave it untouched.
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
                        showToast(e.getMessage() != null ? e.getMessage() : "网络请求失败");
                    }
                });
    }

    /**
     * From landscape, goes back to portrait first; from portrait, navigates up to the main screen.
     */
    private void clickBack() {
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            PNDLogger.logCustomMessage("clickBack:" + isSearch_enter);
            navigateUpTo(new Intent(this, PNDZMainActivity.class));
        }
    }

    /**
     * Sends both overlay flags and the mode to the visible page, and does nothing while that page
     * is not found.
     */
    private void refreshSmartLine() {
        FourVideoPreviewFragment fragment = getFourVideoPreviewFragment();
        if (fragment != null) {
            fragment.refreshSmartLine(iData, pData, showSingleVideo);
        }
    }


    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * Reloads cameras and permissions on every resume and re-applies monitorItem's arm state to
     * the buttons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
        setMonitorStatus();
    }


    /**
     * Reads the camera list, initial video, monitor item and search flag from the intent. The
     * double-talk map is created here so fragment callbacks can store into it.
     */
    @Override
    protected void getExtraParams() {
        isSupportXMDoubleTalkMap = new HashMap<>();
        Intent mIntent = this.getIntent();
        if (mIntent != null) {
            ArrayList<CameraInfo> data = (ArrayList<CameraInfo>) mIntent.getSerializableExtra("store_camera_info");
            if (data != null)
                storeCameras.addAll(data);
            firstVideoInfo = (MessageDetailModel.VideoInfo)
                    mIntent.getSerializableExtra("init_video_info");
            monitorItem = (MonitorItem) mIntent.getSerializableExtra("monitor_item");
            isSearch_enter = mIntent.getBooleanExtra("is_search_enter", false);
        }
    }

    /**
     * Landscape (and undefined) hides the talk popup, switches to the full-screen layout, stops
     * swiping between pages and starts the hide timer. Portrait (and square) reverses these steps,
     * without a timer.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(PNDVideoPlayMultiChannelActivity.class.getSimpleName(), "onConfigurationChanged: " + newConfig.orientation);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                if (showPopupView != null) {
                    showPopupView.setVisibility(View.GONE);
                }
                setViewLandscape();
                vpContent.setPagingEnabled(false);
                startTimer();
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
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


    /**
     * Full screen hides the titles, tabs and bottom bars and shows the landscape controls. It also
     * lets the pager fill its parent, removes the video margins and locks the outer scroll.
     */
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
        scrollView.setCanScroll(false);
    }

    /**
     * Restores the portrait layout: the orientation request goes back to UNSPECIFIED and the
     * landscape PTZ pad closes. The pager returns to 215 dp high, and the video area gets a 74 dp
     * bottom margin.
     */
    private void setViewPortrait() {
        CommonUtil.exitFullScreen(this);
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
        vgp.height = CommonUtil.dip2px(this, 215);
        vgp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        vpContent.setLayoutParams(vgp);
        parmas.setMargins(0, 0, 0, CommonUtil.dip2px(this, 74));
        scrollView.setCanScroll(true);
    }

    /**
     * Hides llFullControl after about seven seconds without a reset. The task first runs after 1 s
     * and then every second, and the tick that takes timeCount above 6 hides the controls and
     * cancels its own Timer.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timeCount = 0;
        timer = new Timer();
        final Timer ownTimer = timer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timeCount++;
                if (timeCount > 6) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The identity check stops an older Timer from hiding the controls or
                            // clearing a newer one started in the meantime.
                            if (timer == ownTimer) {
                                llFullControl.setVisibility(View.GONE);
                                timer = null;
                            }
                        }
                    });
                    ownTimer.cancel();
                }
            }
        };
        timer.schedule(timerTask, 1000, 1000);//延时1000ms后执行，1000ms执行一次
    }

    /**
     * Shows "page/total", for example "2/3" on the second of three pages, and resets currentPage
     * to the page's first camera, so item 1 in multi view gives 4. An empty or missing adapter
     * clears the text.
     */
    private void setPagerNumberTips() {
        if (vpContent.getAdapter() == null ||
                vpContent.getAdapter().getCount() == 0) {
            tvPageNumber.setText("");
        } else {
            tvPageNumber.setText(String.format("%d/%d", vpContent.getCurrentItem() + 1,
                    vpContent.getAdapter().getCount()));
            currentPage = vpContent.getCurrentItem();
            Log.e("---", "currentPage=" + currentPage);
            if (!showSingleVideo)
                currentPage = currentPage * 4;
        }
    }

    /**
     * Loads cameras, sharing permissions and GB28181 app ids in one zip on each resume, skipping
     * when monitorItem is null, the token is null or the id is 0. On success it replaces model and
     * applies the sharing permissions to the control buttons. It also decides the cloud-storage
     * banner and refills both pagers when preview is allowed.
     */
    private void loadData() {
        //加载设备信息
        if(monitorItem == null)
            return;
        String token = App.getInstance().getAccessToken();
        String deviceId = String.valueOf(monitorItem.getId());
        int uSrvId = Integer.parseInt(deviceId);
        if(token == null || uSrvId == 0) return;
        Single.zip(
                NetworkClient.getInstance().rxCreate(MainRestService.class).getCameraInfos(token, uSrvId),
                createTerminalAuthoritySingle(),
                NetworkClient.getInstance().rxCreate(XdafGB28181Service.class).getGB28181AppId(token),
                new Function3<NetResponse<List<CameraInfo>>, NetResponse<TerminalAuthorityModel>, NetResponse<GBAppIdModel>, Model>() {
                    @Override
                    public Model apply(NetResponse<List<CameraInfo>> listNetResponse, NetResponse<TerminalAuthorityModel> terminalAuthorityModelNetResponse,
                                       NetResponse<GBAppIdModel> vedioAppIdModelNetResponse) throws Throwable {

                        PNDLogger.logCustomMessage("[CAMERA] loadData getCameraInfos 原始json: "+NetworkClient.getInstance().getObjectMapper().writeValueAsString(listNetResponse));

                        // Any non-200 reply fails the whole zip. The message comes from the camera
                        // reply, then the permission reply, and is "error" when only the app-id
                        // reply failed.
                        if (listNetResponse.getCode() != 200 ||terminalAuthorityModelNetResponse.getCode() != 200 || vedioAppIdModelNetResponse.getCode() != 200) {
                            String message = "error";
                            if(listNetResponse.getCode() != 200) {
                                message = listNetResponse.getMsg();
                            }else {
                                if(terminalAuthorityModelNetResponse.getCode() != 200) {
                                    message = terminalAuthorityModelNetResponse.getMsg();
                                }
                            }
                            throw new Throwable(message);
                        }

                        // The app ids are stored in GB28181Client's static fields before the
                        // result reaches the UI thread.
                        GB28181Client.VideoAppID = vedioAppIdModelNetResponse.getData().getVedioAppId();
                        GB28181Client.TalkAppID = vedioAppIdModelNetResponse.getData().getTalkAppId();

                        return new Model(listNetResponse.getData(), terminalAuthorityModelNetResponse.getData());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Model>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("加载摄像头信息...", true);
                    }

                    @Override
                    public void onSuccess(Model model_) {
                        dismissLoading();
                        model = model_;
                        List<CameraInfo> cameraInfoList = model_.cameraInfoList;

                        //更新标题为第一个摄像头的名称
                        if(cameraInfoList != null && cameraInfoList.size() > 0) {
                            updateTitleBar(cameraInfoList.get(0).getCameraName());
                        }

                        // For shared terminals, the arm buttons follow ShareOperationKey and the
                        // active-defense button follows ShareDefenseKey. For owners, the buttons
                        // keep their current enabled state.
                        if(model_.terminalAuthorityModel.getShare()) {
                            if(model_.terminalAuthorityModel.getSharePower().contains(CustomConst.ShareKey.ShareOperationKey)) {
                                flDefender.setEnabled(true);
                                flUndefender.setEnabled(true);
                                flHome.setEnabled(true);
                            }else {
                                flDefender.setEnabled(false);
                                flUndefender.setEnabled(false);
                                flHome.setEnabled(false);
                            }

                            if(model_.terminalAuthorityModel.getSharePower().contains(CustomConst.ShareKey.ShareDefenseKey)) {
                                fl_active_defense.setEnabled(true);
                            }else {
                                fl_active_defense.setEnabled(false);
                            }
                        }

                        // Owners always get previews; shared terminals need PreviewKey.
                        if(!model_.terminalAuthorityModel.getShare() || model_.terminalAuthorityModel.getSharePower().contains(CustomConst.ShareKey.PreviewKey)) {

                            if(cameraInfoList != null && !cameraInfoList.isEmpty()) {

                                storeCameras.clear();
                                storeCameras.addAll(cameraInfoList);
                                PNDLogger.logCustomMessage("storeCameras.size()="+storeCameras.size());
                                //检测当前账号能否显示云存储的广告
                                Integer accountRoleId = RoleManager.getInstance().getRoleID();
                                // Only roles 3 and 4 fetch the service list for the banner. That
                                // reply arrives after the visibility set at the end of onSuccess
                                // and may change it.
                                if(accountRoleId == 3 || accountRoleId == 4) {

                                    String token = App.getInstance().getAccessToken();
                                    //获取增值服务对应的数据
                                    NetworkClient.getInstance().create(ManagerRestService.class).getManagerList(token, null, 1).enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
                                        @Override
                                        public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                                            NetResponse boby = response.body();
                                            if(boby == null)
                                                return;
                                            if (boby.getCode() == 200) {
                                                List<ValueAddServiceItem> data = (List<ValueAddServiceItem>) boby.getData();

                                                ValueAddServiceItem item = data.stream().filter(servcie -> {
                                                    if("云存储".equals(servcie.getServerTypeName())) {
                                                        return true;
                                                    }
                                                    return false;
                                                }).findFirst().orElse(null);

                                                // The banner stays visible only if all of these
                                                // hold: the cloud-storage service can upload, it was
                                                // not closed in the last three days, no camera
                                                // already has cloud storage, and at least one camera
                                                // is type 6 or 8.
                                                if (item != null && item.getServerTypeName().equals("云存储")) {
                                                    boolean isUpload = item.isUpload();

                                                    if (isUpload) {
                                                        need_show_cloud_storage_ad_view = true;

                                                        // 读取上次隐藏广告的日期, 隐藏后3天内不再显示
                                                        String saveDateStr = (String) SPHelper.getKeyValue(PNDVideoPlayMultiChannelActivity.this, "hidden_cloud_storage_buy_view_date_key", "");
                                                        PNDLogger.logCustomMessage("saveDateStr:" + saveDateStr);

                                                        //将保存的年月日字符串解析为日期, 再与当前日期比较
                                                        if (saveDateStr != null && saveDateStr.length() > 0) {
                                                            try {
                                                                String str = saveDateStr.toString();
                                                                PNDLogger.logCustomMessage("saveDateStr:" + str);
                                                                Date saveDate = yyyymmdd_format.parse(str);
                                                                //如果日期没有过期，那么就不需要显示广告
                                                                Date nowDate = new Date();
                                                                // Whole days since the saved date, rounded down. A
                                                                // close two days ago gives 2 and keeps the banner
                                                                // hidden; four days ago gives 4 and lets the other
                                                                // checks decide.
                                                                long minutes = (nowDate.getTime() - saveDate.getTime()) / (60 * 60 * 24 * 1000);//天

                                                                if (minutes < 3) {
                                                                    need_show_cloud_storage_ad_view = false;
                                                                }
                                                            } catch (ParseException e) {
                                                                PNDLogger.logCustomMessage(e.getMessage());
                                                            }
                                                        }

                                                        //有设备支持云存储时不显示广告
                                                        for (CameraInfo cameraInfo : cameraInfoList) {
                                                            if (cameraInfo.CloudStorageStatus == 1) {//是否支持云存储: 1:支持
                                                                need_show_cloud_storage_ad_view = false;
                                                                break;
                                                            }
                                                        }
                                                        //没有NVR设备时不显示广告
                                                        boolean hasNvr = false;
                                                        for (CameraInfo cameraInfo : cameraInfoList) {
                                                            if (cameraInfo.getCameraType() == 6 || cameraInfo.getCameraType() == 8) {//NVR
                                                                hasNvr = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!hasNvr) {
                                                            need_show_cloud_storage_ad_view = false;
                                                        }
                                                        if(need_show_cloud_storage_ad_view) {
                                                            cloudStorageBuyView.setVisibility(View.VISIBLE);
                                                        }else {
                                                            cloudStorageBuyView.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        need_show_cloud_storage_ad_view = false;
                                                        cloudStorageBuyView.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {

                                        }
                                    });
                                }else {
                                    need_show_cloud_storage_ad_view = false;
                                }

                                // Both adapters get the same list, so switching mode needs no
                                // reload.
                                singleChannelPagerAdapter.setData(storeCameras);
                                multiChannelPagerAdapter.setData(storeCameras);

                                // Defaults to the first camera; firstVideoInfo can pick another
                                // one by ipAddress and channel.
                                int targetIndex = 0;
                                if(firstVideoInfo != null && firstVideoInfo.getIpAddress() != null) {
                                    for (int i = 0; i < storeCameras.size(); i++) {
                                        CameraInfo camera = storeCameras.get(i);
                                        if (camera.getIpAddress() == null)
                                            continue;
                                        int channelNumber = firstVideoInfo.getChannelNumber();
                                        if (camera.getIpAddress().equals(firstVideoInfo.getIpAddress())) {
                                            // Types 6 and 8 store channels one lower than the
                                            // incoming number, so incoming 3 matches stored 2.
                                            // This is the reverse of the playback offset.
                                            if (camera.getCameraType() == 6|| camera.getCameraType() == 8) {
                                                channelNumber = firstVideoInfo.getChannelNumber() - 1;
                                            }
                                            if (channelNumber == camera.getChannelNumber()) {
                                                targetIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // targetIndex is within range here, because the list was checked
                                // non-empty and the loop only assigns indexes inside it.
                                storeCamera = storeCameras.get(targetIndex);

                                // In multi view, the pager goes to the page holding the target, so
                                // camera 5 lands on item 1.
                                vpContent.setCurrentItem(showSingleVideo ? targetIndex : targetIndex / 4);
                                setPagerNumberTips();
                            }else {//无法获取摄像头信息
                                need_show_cloud_storage_ad_view = false;
                                showToast("未找到摄像头信息");
                                PNDLogger.logCustomMessage("未找到摄像头信息");
                            }
                        } else {
                            showToast("该分享终端没有预览权限");
                        }

                        // Applies the result known at this point; the banner request above may
                        // change it again when its reply arrives.
                        if(need_show_cloud_storage_ad_view) {
                            cloudStorageBuyView.setVisibility(View.VISIBLE);
                        }else {
                            cloudStorageBuyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                        PNDLogger.logCustomMessage("error="+e.getMessage());
                    }
                });
    }

    /**
     *  创建 TerminalAuthorityModel 对象流水线
     */
    private Single<NetResponse<TerminalAuthorityModel>> createTerminalAuthoritySingle() {
        // The first call asks the server. Once permissions are cached, it emits a 200 response
        // built from the cached share flag and power list, so the zip combiners treat both cases
        // the same way.
        if(model.terminalAuthorityModel == null) {
            String token = App.getInstance().getAccessToken();
            return NetworkClient.getXdafInstance().rxCreate(XdafTerminalService.class).getTerminalAuthority(token, monitorItem.getId());
        }
        return Single.create(new SingleOnSubscribe<NetResponse<TerminalAuthorityModel>>() {
            @Override
            public void subscribe(SingleEmitter<NetResponse<TerminalAuthorityModel>> emitter) throws Throwable {
                NetResponse<TerminalAuthorityModel> netResponse = new NetResponse<TerminalAuthorityModel>();
                TerminalAuthorityModel terminalAuthorityModel = new TerminalAuthorityModel();
                terminalAuthorityModel.setShare(model.terminalAuthorityModel.getShare());
                terminalAuthorityModel.setSharePower(model.terminalAuthorityModel.getSharePower());
                netResponse.setCode(200);
                netResponse.setData(terminalAuthorityModel);
                emitter.onSuccess(netResponse);
            }
        });
    }

    //验证当前app是否已获取录音权限
    public void verifyAudioPermissions() {
        // A granted permission goes straight to onMicPermissionGranted; otherwise XXPermissions
        // asks with an explanation dialog first.
        int recordAudioPermission = ActivityCompat.checkSelfPermission(PNDVideoPlayMultiChannelActivity.this, Manifest.permission.RECORD_AUDIO);
        PNDLogger.logCustomMessage("录音权限："+recordAudioPermission);
        // 如果没有获取录音权限
        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {

            showPermissionRationaleDialog();

        } else {
            onMicPermissionGranted();
        }
    }

    /**
     * Requests RECORD_AUDIO through XXPermissions with an explanation interceptor. A grant
     * continues only when every requested permission was given. A denial ends any pending
     * double-talk switch, shows a toast and closes the XM talk session.
     */
    private void showPermissionRationaleDialog() {
        PermissionInterceptor permissionInterceptor = new PermissionInterceptor("需要获取麦克风权限，录制您的声音，实现与设备进行对讲功能。");
        permissionInterceptor.setTitleString("智慧安防app请求“麦克风”权限使用说明");
        // 向用户说明录音权限的用途后申请
        XXPermissions.with(PNDVideoPlayMultiChannelActivity.this)
                // 申请单个权限
                .permission(Manifest.permission.RECORD_AUDIO)
                .interceptor(permissionInterceptor)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        PNDLogger.logCustomMessage("麦克风”权限:"+all);
                        if (all) {
                            onMicPermissionGranted();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        PNDLogger.logCustomMessage("麦克风”权限被拒:"+permissions);
                        if (micPermissionFlow == MIC_PERMISSION_FLOW_XM_DOUBLE_TALK) {
                            micPermissionFlow = MIC_PERMISSION_FLOW_NONE;
                            if (speakerDialog != null) {
                                speakerDialog.setPermissionPending(false);
                            }
                        }
                        CommonUtil.showToast(getApplicationContext(), "获取录音权限失败，请手动开启");
                        sendXMTalkCloseOperation();
                    }
                });
    }

    /**
     * Handles system results for request code 101 the same way as the XXPermissions callback: the
     * first grant result decides between continuing and the denial cleanup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PNDLogger.logCustomMessage("麦克风”权限:"+grantResults);
        if (requestCode == 101) {
            // 因为申请的权限只有录音，监听第一个就好了
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onMicPermissionGranted();
            } else {
                //提示用户录音开启失败
                if (micPermissionFlow == MIC_PERMISSION_FLOW_XM_DOUBLE_TALK) {
                    micPermissionFlow = MIC_PERMISSION_FLOW_NONE;
                    if (speakerDialog != null) {
                        speakerDialog.setPermissionPending(false);
                    }
                }
                CommonUtil.showToast(getApplicationContext(), "获取录音权限失败，请手动开启");
                // 当录音权限获取失败时，将对讲按钮置为关闭状态
                sendXMTalkCloseOperation();
            }
        }
    }


    /**
     * In single view, shows "terminal/camera  " with a drop-down arrow beside it; in multi view,
     * shows only the terminal name and ignores cameraName.
     */
    private void updateTitleBar(String cameraName) {
        String title = monitorItem.getName();
        if (showSingleVideo) {
            title = title + "/" + cameraName + "  ";
            Drawable topDrawable = ContextCompat.getDrawable(this, R.mipmap.arrow_down_style_2);
            topDrawable.setBounds(0, 0,
                    topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            tvTitle.setCompoundDrawables(null, null, topDrawable, null);
        } else {
            tvTitle.setCompoundDrawables(null, null, null, null);
        }
        tvTitle.setText(title);
    }

    /**
     * 按下对讲开始对讲
     */
    private void currentStartTalk(boolean recreateClient) {
        // recreateClient is true after a microphone grant and false on the stop paths; the
        // fragment decides what the flag does.
        if (null == videoPreviewFragment) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        videoPreviewFragment.startTalk(recreateClient);
    }

    /**
     * A double-talk request turns the switch on and starts talk only if its dialog still exists; a
     * grant that arrives after the dialog closed is dropped. Any other flow starts talk directly.
     */
    private void onMicPermissionGranted() {
        if (micPermissionFlow == MIC_PERMISSION_FLOW_XM_DOUBLE_TALK) { // 双向对讲，请求麦克风权限
            micPermissionFlow = MIC_PERMISSION_FLOW_NONE;
            if (null != speakerDialog) {
                PNDLogger.logCustomMessage("麦克风授权完成，开启 XM 双向对讲");
                speakerDialog.confirmXMDoubleTalkOpen();
                currentStartTalk(true);
            } else {
                PNDLogger.logCustomMessage("对讲弹窗已关闭，忽略迟到的麦克风授权");
            }
            return;
        }
        currentStartTalk(true);
    }


    /**
     * 关闭当前窗口的视频对讲
     */
    private void destroyTalk() {
        // Ends XM talk in the selected preview, or shows "请选择摄像头" when none is selected.
        if (null == videoPreviewFragment) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        videoPreviewFragment.xmDestroyTalk();
    }

    /**
     * Reads the camera at currentPage: types other than 0 and 2 only get a notice, and for those
     * two the panel toggles. The rule and result buttons are then synced from the preview's
     * current overlay flags.
     */
    private void currentShowSmartLine() {
        if (null == videoPreviewFragment) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        final CameraInfo currentCameraInfo = storeCameras.get(currentPage);
        if (currentCameraInfo.getCameraType() != 0 && currentCameraInfo.getCameraType() != 2) {
            showToast("该功能只支持AI二代");
        } else if (smartLineRelative.getVisibility() == View.GONE || smartLineRelative.getVisibility() == View.INVISIBLE) {
            smartLineRelative.setVisibility(View.VISIBLE);
        } else {
            smartLineRelative.setVisibility(View.GONE);
        }

        ruleBtn.setSelected(videoPreviewFragment.isShowSmartI());
        resultBtn.setSelected(videoPreviewFragment.isShowSmartP());
    }

    private void closeQualityPopupWindow() {
        if (null != mQualityPopupWindow)
            dismissPopWindow(mQualityPopupWindow);
    }

    /**
     * Ignores a null window and a finishing activity, and swallows any exception from dismiss.
     */
    private void dismissPopWindow(PopupWindow mPopupWindow) {

        PNDLogger.logCustomMessage("关闭弹窗");

        if (null == mPopupWindow) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        try {
            mPopupWindow.dismiss();
        } catch (Exception e) {
        }
    }


    /**
     * 播放暂停
     */
    private void playOrPauseVideo() {
        // Single view always acts on tile 0, while multi view needs a selected tile. The icons
        // switch to the state after the toggle before playOrPause runs, and an empty tile only
        // shows a notice.
        PNDLogger.logCustomMessage("点击了播放按钮");
        FourVideoPreviewFragment target = getFourVideoPreviewFragment();
        if (target != null) {
            int current = target.getCurrentVideo();
            if (showSingleVideo) {
                current = 0;
            }

            if (!showSingleVideo && current == -1) {
                showToast("请选择一个通道");
                PNDLogger.logCustomMessage("请选择一个通道");
                return;
            }
            PNDLogger.logCustomMessage("点击了播放按钮");
            if (target.hasCamera(current)) {
                if (target.getPlaying(current)) {
                    playOrPauseVideo.setImageResource(R.drawable.video_control_play_selector);
                    ivPause.setImageResource(R.drawable.video_control_play_selector);
                } else {
                    playOrPauseVideo.setImageResource(R.drawable.video_control_pause_selector);
                    ivPause.setImageResource(R.drawable.video_control_pause_selector);
                }
                target.playOrPause(current);
            } else {
                showToast("该通道无摄像头");
                PNDLogger.logCustomMessage("该通道无摄像头");
            }
        } else {
            PNDLogger.logCustomMessage("target == null");
        }
    }

    /**
     * 设置视频质量
     */
    private void setQualityMode(int mode) {
        // Resolves the tile the same way as playOrPauseVideo. Only when its quality differs from
        // mode does it show a loading dialog and ask the fragment to change it, passing the talk
        // and listen states; onChangeQualityType dismisses the loading.
        FourVideoPreviewFragment target = getFourVideoPreviewFragment();
        if (target != null) {
            int current = target.getCurrentVideo();
            if (showSingleVideo) {
                current = 0;
            }
            if (!showSingleVideo && current == -1) {
                showToast("请选择一个通道");
                return;
            }
            if (target.hasCamera(current)) {
                if (target.getQualityType(current) != mode) {
                    showLoading("更改清晰度", true);
                    target.changeQuality(current, mode, rlSpeaker.isSelected(), flVoice.isSelected());
                }
            } else {
                showToast("该通道无摄像头");
            }
        }
    }

    /**
     * Finds the visible page by the tag VideoFragmentPagerAdapter builds from the pager id,
     * current item and mode. It returns null before that page has been added.
     */
    private FourVideoPreviewFragment getFourVideoPreviewFragment() {
        return (FourVideoPreviewFragment) getSupportFragmentManager()
                .findFragmentByTag(VideoFragmentPagerAdapter.makeFragmentName(R.id.vpContent, vpContent.getCurrentItem(), !showSingleVideo));
    }

    private void handleMenuSelection(int selectedItem, String cameraName) {
    }

    private void setupPanpresetDialog() {
    }

    /**
     * Values other than 1 and 2 leave both labels unchanged.
     */
    private void setIvQuality(int quality) {
        switch (quality) {
        case 1:
            quality_textview.setText("高清");
            quality_textview_fullscreen.setText("高清");

            break;
        case 2:
            quality_textview.setText("标清");
            quality_textview_fullscreen.setText("标清");
            break;
        }
    }

    /**
     * Four cameras per page: getCount is the number of cameras divided by four, rounded up, so 9
     * cameras give 3 pages.
     */
    private class MultiChannelPagerAdapter extends VideoFragmentPagerAdapter {
        private ArrayList<CameraInfo> datas = new ArrayList<>();

        public MultiChannelPagerAdapter(FragmentManager fm) {
            super(fm);
            setMultiChannel(true);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        public void setData(List<CameraInfo> datas) {
            if (null != datas) {
                this.datas.clear();
                this.datas.addAll(datas);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (datas.isEmpty()) {
                return 0;
            } else if (datas.size() <= 4) {
                return 1;
            } else {
                return datas.size() % 4 != 0 ?
                        datas.size() / 4 + 1 :
                        datas.size() / 4;
            }
        }

        @Override
        public Fragment getItem(int position) {
            FourVideoPreviewFragment fourVideoPreviewFragment = new FourVideoPreviewFragment();
            ArrayList<CameraInfo> storeCameras = new ArrayList<>();
            // Page 2 of 9 cameras takes subList(8, 9), the last camera alone, since the end index
            // is clamped to the list size. Four or fewer cameras all go on one page.
            if (datas.size() > 4) {
                int last = (position + 1) * 4;
                if (last >= datas.size()) {
                    last = datas.size();
                }
                storeCameras.addAll(datas.subList(position * 4, last));
            } else
                storeCameras.addAll(datas);

            fourVideoPreviewFragment.setStoreCameras(storeCameras);
            fourVideoPreviewFragment.setMultiModel(true);
            fourVideoPreviewFragment.setTargetPageIndex(position);
            return fourVideoPreviewFragment;
        }
    }

    /**
     * Runs on the main thread after a quality change and ignores events while finishing. It
     * dismisses the loading dialog and refreshes the label from tile 0 in single view or from the
     * selected tile in multi view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeQualityType(ChangeQualityType changeQualityType) {
        if (isFinishing()) {
            PNDLogger.logCustomMessage("onChangeQualityType isFinishing");
            return;
        }
        dismissLoadingPost();
        FourVideoPreviewFragment target = getFourVideoPreviewFragment();
        if (target != null) {
            int current = target.getCurrentVideo();
            setIvQuality(target.getQualityType(showSingleVideo ? 0 : current));
        }
    }
}

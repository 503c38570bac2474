package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpegplayer.FFmpegPlayer;
import com.hjq.bar.TitleBar;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lxj.xpopup.core.AttachPopupView;
import com.tordedex.Mp4Composer;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordPresenter;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.GBRecordFileDataModel;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZVideoPlayCloudStorageVideoListItemModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PNDWebRTCRemoteFileModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.WebRTCTool.PNDWebRTCTool;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.PNDZPlayBackEventRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.MySurfaceView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PNDZShowRecordTimeView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PlaybackFilterVideoTypeDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.PowerfullLayout;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CheckTextButton;
import io.reactivex.rxjava3.core.SingleEmitter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlaybackActivity extends BaseActivity implements DevRecordContract.IDevRecordView, CalendarDialogView.ICalendarDialogView, SurfaceHolder.Callback, Handler.Callback, View.OnClickListener, GB28181Client.Listener {
    private static final float PLAYER_MAX_SCALE = 5.0f;
    /**
     * These two values bound the zoom factor that mPlayerScaleFactor starts from.
     */
    private static final float PLAYER_MIN_SCALE = 1.0f;
    private static final long[] GB28181_RETRY_DELAYS = {1500, 3000, 5000};

    enum TimelineState {
        TimelineStateNormal,     // 正常状态，播放中
        TimelineStateStartScroll,  // 开始滑动
        TimelineStateScrolling,    // 正在滑动
        TimelineStateEndScroll     // 停止滑动
    }
    private ConstraintLayout play_back_no_cloud_storage_layout,speedSelectView;
    private Space playback_download_space;
    private TextView nocloud_file_to_buy_textview,x8_textview,x4_textview,x2_textview,x1_textview;
    private ArrayList<ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>> cloud_storage_alarm_collection_style_DataSource;
    private ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_videolistModelarray = new ArrayList<>();
    private PlayerView media3_player_view;
    private ExoPlayer exoPlayer;
    private SingleEmitter<List<TimeRuleView.TimePart>> enRecordListEmitter;
    private ImageView cloud_storage_butto,sd_storage_butto;
    private AppCompatImageView ivBack2;

    private TimeRuleView mTimeRuleView;
    private AppCompatTextView mTvCalendar;

    private PNDZVideoPlayCloudStorageVideoListItemModel current_play_cloud_model;
    private SimpleDateFormat take_picture_file_name_simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
    private boolean is_cloud_storage_view = false;
    private List<PNDWebRTCRemoteFileModel> mPNDWebRTCRemoteFileModelList = new ArrayList<>();
    private boolean webRTCIsStart = false;
    private int webrtcOffTime = 0;
    /**
     * A single thread runs the submitted tasks one at a time, in the order they were submitted.
     */
    ExecutorService record_executor = Executors.newSingleThreadExecutor();

    public static class Model {
        List<Object> recordFileList;
        List<VideoAlarmListModel> alarmList;
        Model(List<Object> recordFileList, List<VideoAlarmListModel> alarmList) {
            // alarmList is never null after construction, because a null argument becomes an empty
            // list. recordFileList is stored as given and can be null.
            if (alarmList == null) {alarmList = new ArrayList<>();}
            this.recordFileList = recordFileList;
            this.alarmList = alarmList;
        }
    }
    private Model model;
    /**
     * This is Serializable, so every field must keep a serializable type. boolean, int, String and
     * Date all are.
     */
    public static class Input implements Serializable {
        public boolean is_cloud_storage_enter;
        public boolean isPlayLastVideo;
        public String RSSnid;
        public String ipAddress;
        public int channelNumber,terminalID;
        public Date playDate;
    }
    private Input input;
    private PNDZShowRecordTimeView show_record_timer_view;
    private LinearLayout local_or_cloud_storage_switch_view,close_linearlayout;

    private DevRecordPresenter xmManager;
    private SingleEmitter<List<H264_DVR_FILE_DATA>> xmRecordListEmitter;
    private SingleEmitter<List<EZDeviceRecordFile>> ysyRecordListEmitter;
    private SingleEmitter<List<GBRecordFileDataModel.GBRecordFileModel>> gb28181RecordListEmitter;
    private ConstraintLayout mActivityLayout;
    private PowerfullLayout mLayoutPlayWnd;
    private SurfaceView mSurfaceView;
    private MySurfaceView mYsySurfaceView;
    private MySurfaceView mENSurfaceView;
    private EZPlayer mEZPlayer;
    private SeekBar mSeekBar;
    private TextView mTvCurrenTime;
    private ImageView imageview_file_download;
    private ImageView imageview_set_speed;
    private ImageView mIvRecord, mIvSnap, mIvSound, mIvPause;
    private CheckTextButton mBtnFullscreen;
    private LinearLayout mLandscopeTool;
    private CheckTextButton mBtnLandscopeFullscreen;
    private ImageView mIvLandscopeRecord, mIvLandscopeSnap, mIvLandscopeSound, mIvLandscopePause;
    private TextView mTvLandscopeSetSpeed;
    private Mp4Composer mMp4Composer;
    private String mMp4OutputPath;
    private CalendarDialogView mCalendarDialogView;
    private List<CameraInfo> mCameraModelList;
    private AttachPopupView mDeviceListPopupView, mSpeedPopupView;
    private SurfaceHolder mSurfaceHolder;
    private FFmpegPlayer ffPlayer;
    private GB28181Client mGB28181Client;
    private GBRecordFileDataModel.GBRecordFileModel mGB28181CurrentFile;
    private CameraInfo mCurrentCameraModel;
    private CountDownTimer mGB28181WaitTimer;
    private ConstraintLayout mTimeRulerBackground;
    private FrameLayout mFlHideRuler;
    private ImageView event_show_style_switch_button;
    private AppCompatButton mBtnHideRulerBackground;
    private Handler mHandler;
    private ExecutorService mExecutorService;
    // 状态管理变量
    private volatile boolean mGB28181Switching = false; // 是否正在切换机位
    private volatile Date mPendingSeekDate = null; // 待处理的seek时间
    private volatile int mGB28181OpenGeneration = 0; // 打开/切换机位的代数号
    private volatile int mGB28181RetriedGeneration = -1; // 已进入重试的代数号
    private volatile int mGB28181RetryCount = 0; // 当前连接的重试次数
    private volatile long mGB28181LastDataTime = 0;
    private boolean mGB28181DataStarted = false; // 是否已收到首帧数据
    private long mGB28181LastPtsLogTime = 0; // 上次输出PTS日志的时间戳（毫秒）
    private long mGB28181LastTimeUIUpdate = 0; // 上次同步时间UI时的系统时间戳（毫秒）
    private volatile boolean mGB28181Muted = true; // GB28181是否静音
    // 用于超时恢复
    private Handler mGB28181TimeoutHandler;
    private Runnable mGB28181TimeoutRunnable;
    SimpleDateFormat mdDateFormate = new SimpleDateFormat("MM月dd日");
    /**
     * A scale of 1.0 means no zoom.
     */
    private float mPlayerScaleFactor = PLAYER_MIN_SCALE; // 当前缩放值
    private float mPlayerInitialDistance = -1f;
    private float mPlayerFirstTouchX = 0f;
    private float mPlayerFirstTouchY = 0f;
    private float mPlayerTranslateX = 0f;
    private float mPlayerTranslateY = 0f;
    private float mPlayerLastTranslateX = 0f;
    private float mPlayerLastTranslateY = 0f;
    private int mPlaySpeed = 1;
    private int mReplayID = 0;
    private long mCheckStartTime, mCheckEndTime, mCheckSeconds = 10, mIntervaltime;
    private boolean mCheck;
    private List<TimeRuleView.TimePart> mTimeParts = new ArrayList<>();
    private Date mCurrentDate = new Date();
    private Date mGB28181PlayBaseDate;
    private boolean mGB28181FirstPlay = false;
    private Timer mYsyTimer;
    private TimerTask mYsyTimerTask;
    private AppCompatTextView mTvFilterVideoType;
    private PlaybackFilterVideoTypeDialogView mFilterVideoTypeDialogView;
    private PNDWebRTCTool mPNDWebRTCTool;
    private ConstraintSet mPortraitConstraintSet = new ConstraintSet();   // 竖屏约束
    private ConstraintSet mLandConstraintSet = new ConstraintSet();       // 横屏约束
    private boolean mIvPauseIsSelected = false;
    private RecyclerView mRecyclerView;
    private PNDZPlayBackEventRecyclerViewAdapter playBackEventRecyclerViewAdapter;
    private TitleBar mTitleBar;
    private boolean have_cloud_storage_file = false,have_SD_file = false;
    private int event_show_style = 0;
    private Handler handler = new Handler(); // 创建一个Handler实例
    private boolean isProgressUpdaterRunning = false; // 进度更新是否在运行
    private Runnable updateProgressAction; // 用来控制进度更新
    private TimelineState timelineState;
    private AppCompatImageView mIvPreviousDay, mIvNextDay;
    private boolean mRuleShowAlarmEvent = true;
    private boolean mRuleShowSectorEvent = true;
    private boolean mFilterVideoOpenAll = true;
    private LinearLayout mLlEmptyTip;
    private Handler mEndScrollHandle = new Handler(Looper.getMainLooper());
    /**
     * SimpleDateFormat instances are not thread-safe. The shared formatters here are used from the
     * handler's thread.
     */
    private SimpleDateFormat mYMDHMSFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat mYMDHMSTFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat mYMDFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat mHMSFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Start progress updater.
     */
    private void startProgressUpdater() {
        // Without this guard, a second call would start another self-reposting chain, and the UI
        // would then be updated twice per second.
        if (isProgressUpdaterRunning) {
            return; // 如果已经在运行，则不再重复运行
        }
        isProgressUpdaterRunning = true; // 设置标志变量为true
        // 创建一个Runnable对象，用于控制进度更新逻辑
        updateProgressAction = new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null) {
                    boolean isPlaying = exoPlayer.isPlaying();
                    if (isPlaying){
                        long currentProgress = exoPlayer.getCurrentPosition();
                        PNDLogger.logCustomMessage("当前进度: " + currentProgress+"/"+exoPlayer.getDuration());
                        //=======================  显示时间 =================================
                        if (current_play_cloud_model != null){
                            try {
                                // 解析基准时间并增加当前进度的秒数
                                Date currentTime = Date.from(mYMDHMSFormat.parse(current_play_cloud_model.alarm_file_start_time).toInstant().plusSeconds(currentProgress / 1000));
                                // The time label and ruler only follow playback while the user is
                                // not dragging the ruler, so the ticker does not fight a scroll.
                                // While timelineState is still null, neither state matches and
                                // nothing is updated.
                                if ((timelineState == TimelineState.TimelineStateNormal || timelineState == TimelineState.TimelineStateEndScroll)
                                        && !mTimeRuleView.isScrollingLocked()) {
                                //=======================  显示时间 =================================
                                mTvCurrenTime.setText(mHMSFormat.format(currentTime));
                                //=======================  更新时间条 =================================
                                updateTimeUI(currentTime);
                                }
                            }catch (Exception e){
                                PNDLogger.logCustomMessage("时间转换错误");
                            }
                        }
                    }
                }
                // 继续在未来特定时刻执行此任务
                handler.postDelayed(this, 1000);
            }
        };
        // 初始启动任务
        handler.post(updateProgressAction);
    }
    /**
     * Stop progress updater.
     */
    private void stopProgressUpdater() {
        if (!isProgressUpdaterRunning) {
            return; // 如果已经停止运行，则不再执行
        }
        isProgressUpdaterRunning = false; // 设置标志变量为false
        if (updateProgressAction != null) {
            // This removes only the pending post. Posting and removal both happen on the thread
            // that created handler, so a run cannot be in progress here.
            handler.removeCallbacks(updateProgressAction); // 移除所有的回调
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (mGB28181WaitTimer != null) {
            // The timer is cancelled but not cleared, so the field stays non-null afterwards.
            mGB28181WaitTimer.cancel();
        }
    }
    @Override
    public void onBackPressed() {
        // Playback is stopped before it is destroyed, and both happen before finish.
        stopPlay();
        destroyPlay();
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also runs from onPause, which comes before onDestroy, so it is called twice when
        // the activity is finished.
        startOrStopLocalRecord(false);
        if (exoPlayer != null) {
            // The player is released and then nulled so that any later tick skips it through its
            // null check.
            exoPlayer.release();
            exoPlayer = null;
        }
        stopProgressUpdater();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground, and local recording stops
        // with it. onResume resumes playback.
        resumeOrPause(false);
        startOrStopLocalRecord(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        PNDLogger.logCustomMessage("onResume");
        resumeOrPause(true);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only when the activity handles orientation changes itself; otherwise
        // the activity is recreated. Orientations other than landscape and portrait change
        // nothing.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLandscopeTool.setVisibility(View.VISIBLE);
            mBtnFullscreen.setVisibility(View.GONE);
            // The layout switches by applying the stored constraint set, so both sets must be
            // filled before the first rotation.
            mLandConstraintSet.applyTo(mActivityLayout); // ← 必须
            CommonUtil.enterFullScreen(this);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLandscopeTool.setVisibility(View.GONE);
            mBtnFullscreen.setVisibility(View.VISIBLE);
            mPortraitConstraintSet.applyTo(mActivityLayout); // ← 恢复竖屏
            CommonUtil.exitFullScreen(this);
            // The speed selector is hidden only when going back to portrait.
            hidden_speedselectview();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The updater is started here and stopped only in onDestroy, so it keeps posting while the
        // activity is stopped. When onStart is called again, the running flag stops a second chain
        // from starting.
        startProgressUpdater();
    }
    @Override
    protected int getLayoutResId() {
        return com.galsalor.zhihuianfang.R.layout.activity_playback;
    }

}

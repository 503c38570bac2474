/*
 * Plays back recorded camera video for one terminal and picks a player for each camera family from
 * CameraInfo's camera type code. The families are an XM record presenter, an EZ player, an FFmpeg
 * player fed by a GB28181 client, and a WebRTC tool, with ExoPlayer playing cloud-stored MP4
 * files. When the camera list arrives, setupPlayer builds the player and
 * selectDateAndSearchRecordFile zips the day's record search with the alarm list request; the
 * merged segments are drawn on TimeRuleView. Ruler drags pass through TimelineState and end in a
 * seek, while player progress callbacks write mCurrentDate and move the ruler. The fields
 * mCurrentDate, model and timelineState are shared by every path. Each GB28181 open carries a
 * generation number and a switching flag, so replies to superseded requests are dropped and a seek
 * made during a switch is replayed afterwards.
 */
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
import com.galsalor.zhihuianfang.ui.video.MySurfaceView;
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
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.media3.common.Player;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.TextureView;
import com.hjq.bar.OnTitleBarListener;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lxj.xpopup.XPopup;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.Tool.ImageUtils;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageListActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.Manager.PNDZXMRecordFileDownloadManager;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Optional;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.graphics.drawable.Drawable;
import android.util.Log;
import androidx.core.content.ContextCompat;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.videogo.openapi.EZOpenSDK;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import org.webrtc.SurfaceViewRenderer;
import android.view.MotionEvent;
import androidx.media3.common.MediaItem;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZCloudStorageRequest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.galsalor.zhihuianfang.networkservice.XdafMessageService;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.galsalor.zhihuianfang.model.GBWsUrlModel;
import com.videogo.exception.BaseException;
import java.util.Comparator;
import android.graphics.Canvas;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.galsalor.zhihuianfang.Tool.StringUtils;
import wseemann.media.FFmpegMediaMetadataRetriever;
import androidx.media3.common.PlaybackParameters;
import com.google.common.collect.HashBiMap;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.videogo.openapi.EZConstants;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import android.content.Context;
import android.os.Message;
import com.galsalor.zhihuianfang.Tool.FileUtil;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView.TimePart;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import java.util.Set;


/**
 * One class implements several callback roles: the XM record view (search, progress, download and
 * calendar results), the calendar dialog, the YSY surface holder, the Handler callback given to
 * the EZ player, the shared button click handler and the GB28181 client's data listener. Each
 * callback below branches on getCurrentDeviceType(), so every one of them depends on
 * mCurrentCameraModel being set to the camera that is actually playing.
 */
public class PlaybackActivity extends BaseActivity implements DevRecordContract.IDevRecordView, CalendarDialogView.ICalendarDialogView, SurfaceHolder.Callback, Handler.Callback, View.OnClickListener, GB28181Client.Listener {
    /**
     * The pinch-zoom range for the YSY surface runs from 1x to 5x. mPlayerScaleFactor starts at
     * the minimum, and the gesture handler and resetPlayerScale write the same 1.0 and 5.0 bounds
     * as literals, so a change to the range has to be made in those places as well.
     */
    private static final float PLAYER_MAX_SCALE = 5.0f;
    private static final float PLAYER_MIN_SCALE = 1.0f;
    /**
     * These are the waits in milliseconds before each reopen after openrtsprul fails to open a
     * GB28181 stream URL. The array length caps the retries for one open generation: the first
     * failure waits 1500 ms, the second 3000, the third 5000, and a fourth failure in a row shows
     * a toast instead of retrying.
     */
    private static final long[] GB28181_RETRY_DELAYS = {1500, 3000, 5000};

    /**
     * Ruler drag state. onScorll sets StartScroll, onTimeChanged sets Scrolling while the finger
     * is still moving, and EndScroll is set 500 ms after the scroll finishes, which triggers the
     * seek. Player progress callbacks set Normal. Progress from any player is written to the ruler
     * only in Normal or EndScroll, so the position the user is dragging to is not overwritten in
     * the middle of a gesture.
     */
    enum TimelineState {
        TimelineStateNormal,     // 正常状态，播放中
        TimelineStateStartScroll,  // 开始滑动
        TimelineStateScrolling,    // 正在滑动
        TimelineStateEndScroll     // 停止滑动
    }
    private ConstraintLayout play_back_no_cloud_storage_layout,speedSelectView;
    private Space playback_download_space;
    private TextView nocloud_file_to_buy_textview,x8_textview,x4_textview,x2_textview,x1_textview;
    /**
     * Cloud files grouped by hour for the adapter's grouped view, newest hour first.
     * class_coud_storage_alarm_collection_style_DataSource rebuilds it from the flat list below
     * whenever that list or the filters change.
     */
    private ArrayList<ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>> cloud_storage_alarm_collection_style_DataSource;
    /**
     * Flat list of cloud files for the selected day as the request returned it. Several entries
     * can share a VideoPath when one MP4 holds several alarms. The ExoPlayer end listener, the
     * cloud seek and the ruler builder all walk this list by index.
     */
    private ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_videolistModelarray = new ArrayList<>();
    private PlayerView media3_player_view;
    private ExoPlayer exoPlayer;
    /**
     * Emitter that setTimePartArray completes with ruler segments built from arrays of epoch
     * seconds.
     */
    private SingleEmitter<List<TimeRuleView.TimePart>> enRecordListEmitter;
    private ImageView cloud_storage_butto,sd_storage_butto;
    private AppCompatImageView ivBack2;

    private TimeRuleView mTimeRuleView;//时间轴
    private AppCompatTextView mTvCalendar;

    /**
     * The cloud entry currently loaded in ExoPlayer. The progress poller adds the player position
     * to its alarm_file_start_time to get wall-clock time, and the end listener looks for its
     * VideoPath to choose the next entry.
     */
    private PNDZVideoPlayCloudStorageVideoListItemModel current_play_cloud_model;
    /**
     * Names snapshot, record and download files by local time down to the second. Recordings and
     * downloads reuse one stem for the MP4 and its JPEG, so the two files share a base name.
     */
    private SimpleDateFormat take_picture_file_name_simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
    /**
     * True while the cloud tab is selected. For XM cameras, voice, speed, pause, snapshot and
     * recording then act on ExoPlayer instead of the XM presenter, and the ruler's end-of-scroll
     * seek searches the cloud list instead of asking the device.
     */
    private boolean is_cloud_storage_view = false;
    /**
     * WebRTC remote files for the day. getRemoteFileList appends to it,
     * selectDateAndSearchRecordFile clears it, and seekTime may sort it by start time when it
     * looks for the file nearest to a target.
     */
    private List<PNDWebRTCRemoteFileModel> mPNDWebRTCRemoteFileModelList = new ArrayList<>();
    /**
     * Set when the delayed WebRTC start has run, so a later getRemoteFileList batch does not
     * restart playback. initWebRTC clears it for each new session.
     */
    private boolean webRTCIsStart = false;
    /**
     * Percent offset into a WebRTC file that seekTime opened by name. The next getCurrentPosition
     * callback sends it as a seek and resets it to 0, because a percent seek can only apply once
     * the newly opened file is playing.
     */
    private int webrtcOffTime = 0;
    /**
     * Single thread for GB28181 MP4 recording. Composer creation, frame writes and the closing job
     * run in the order they were submitted, so the stop job runs only after every frame queued
     * before it.
     */
    ExecutorService record_executor = Executors.newSingleThreadExecutor();

    /**
     * The day's playback data. recordFileList holds H264_DVR_FILE_DATA, EZDeviceRecordFile or
     * GBRecordFileModel objects depending on the device type, and each user casts it back for that
     * type. alarmList holds the alarm events for the same day.
     */
    public static class Model {
        List<Object> recordFileList;
        List<VideoAlarmListModel> alarmList;
        Model(List<Object> recordFileList, List<VideoAlarmListModel> alarmList) {
            // A null alarm list, which the searches pass when the alarm request returns a non-200
            // code, becomes an empty list, so the ruler and list code can call size() and stream()
            // on it.
            if (alarmList == null) {alarmList = new ArrayList<>();}
            this.recordFileList = recordFileList;
            this.alarmList = alarmList;
        }
    }
    private Model model;
    /**
     * Launch parameters read from the intent under CustomConst.INPUT_DATA_KEY. requestCameraInfo
     * uses ipAddress, channelNumber and RSSnid to pick the camera, then clears ipAddress and
     * channelNumber.
     */
    public static class Input implements Serializable {
        public boolean is_cloud_storage_enter;
        public boolean isPlayLastVideo;
        public String RSSnid;
        public String ipAddress;
        /**
         * channelNumber is compared with CameraInfo channels, but an XM camera is matched against
         * channelNumber minus one. terminalID scopes both the camera request and the alarm
         * requests.
         */
        public int channelNumber,terminalID;
        /**
         * Optional start instant. The first successful record load seeks to it and then sets it to
         * null, so later date changes start from the file list instead.
         */
        public Date playDate;
    }
    private Input input;
    private PNDZShowRecordTimeView show_record_timer_view;
    private LinearLayout local_or_cloud_storage_switch_view,close_linearlayout;

    /**
     * XM record presenter, rebuilt by setupPlayer for each XM camera. It owns the record search,
     * seek, pause, capture, speed and local recording for SD playback, and its list is also read
     * by the download button.
     */
    private DevRecordPresenter xmManager; /// 信迅达
    /**
     * These fields hold the emitter of an asynchronous search until the search ends. The XM one is
     * completed in onSearchRecordByFileResult and the GB28181 one in the findRecordFileList
     * callback. Each field keeps only the latest subscription.
     */
    private SingleEmitter<List<H264_DVR_FILE_DATA>> xmRecordListEmitter;
    private SingleEmitter<List<EZDeviceRecordFile>> ysyRecordListEmitter;
    private SingleEmitter<List<GBRecordFileDataModel.GBRecordFileModel>> gb28181RecordListEmitter;
    private ConstraintLayout mActivityLayout;
    /**
     * Container for the XM record player and the WebRTC renderer. setupPlayer empties it, and
     * initWebRTC adds the renderer to it.
     */
    private PowerfullLayout mLayoutPlayWnd;
    private SurfaceView mSurfaceView;
    /**
     * SurfaceView for YSY playback, and the only view with the zoom and pan gesture.
     */
    private MySurfaceView mYsySurfaceView;
    private MySurfaceView mENSurfaceView;
    /**
     * EZ player created in setupPlayer for YSY cameras and released in destroyPlay.
     */
    private EZPlayer mEZPlayer;
    private SeekBar mSeekBar;
    private TextView mTvCurrenTime; // 当前时间轴显示的时间
    private ImageView imageview_file_download;
    private ImageView imageview_set_speed;
    private ImageView mIvRecord, mIvSnap, mIvSound, mIvPause;
    private CheckTextButton mBtnFullscreen;
    private LinearLayout mLandscopeTool;
    private CheckTextButton mBtnLandscopeFullscreen;
    private ImageView mIvLandscopeRecord, mIvLandscopeSnap, mIvLandscopeSound, mIvLandscopePause;
    private TextView mTvLandscopeSetSpeed;
    /**
     * Writes recorded GB28181 frames to mMp4OutputPath. A frame job on record_executor creates it
     * lazily after recording starts, and the stop job closes it.
     */
    private Mp4Composer mMp4Composer;
    /**
     * Output file of the current GB28181 recording. A non-null value means recording was
     * requested, and the next frame job creates the composer for it.
     */
    private String mMp4OutputPath;
    private CalendarDialogView mCalendarDialogView;
    /**
     * The terminal's cameras from requestCameraInfo. The device popup lists them by name in this
     * order and maps the selected position straight back to an entry.
     */
    private List<CameraInfo> mCameraModelList;
    /**
     * Both popups are built on first use and then shown or dismissed on each tap.
     */
    private AttachPopupView mDeviceListPopupView, mSpeedPopupView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * FFmpeg player for GB28181. setupPlayer gives it mSurfaceView and a listener that feeds it
     * frames and reports pts.
     */
    private FFmpegPlayer ffPlayer;
    /**
     * GB28181 client for the current camera's sub stream. It searches record segments and returns
     * a stream URL for each startPlayback call.
     */
    private GB28181Client mGB28181Client;
    /**
     * The segment being played. playNextGB28181RecordFile looks up its index in
     * model.recordFileList, and retryOpenRtsprul reopens it.
     */
    private GBRecordFileDataModel.GBRecordFileModel mGB28181CurrentFile;  // 当前播放的国标片段
    private CameraInfo mCurrentCameraModel;    //当前摄像机型号
    /**
     * Countdown shown while a GB28181 device answers 400 on the first open. onStop cancels it, and
     * onStart starts it again from its full length.
     */
    private CountDownTimer mGB28181WaitTimer;                 // 400 等待计时器(取消旧的用)
    private ConstraintLayout mTimeRulerBackground;
    private FrameLayout mFlHideRuler; // 遮挡时间轴
    private ImageView event_show_style_switch_button;
    private AppCompatButton mBtnHideRulerBackground;
    /**
     * Handler given to the EZ player; its messages arrive in handleMessage.
     */
    private Handler mHandler;
    /**
     * Single worker for openrtsprul, which blocks on the FFmpeg open result away from the UI
     * thread, so only one open runs at a time.
     */
    private ExecutorService mExecutorService;
    // 状态管理变量
    private volatile boolean mGB28181Switching = false; // 是否正在切换机位
    /**
     * Latest seek requested while a GB28181 switch was in progress. onGB28181SwitchEnd replays it.
     * A newer seek overwrites the stored one, so only the last drag target plays.
     */
    private volatile Date mPendingSeekDate = null; // 待处理的seek时间
    /**
     * gb28181_seek_to_time increments this counter. Every GB28181 request, countdown and retry
     * captures the value and drops its result if the field has moved on since.
     */
    private volatile int mGB28181OpenGeneration = 0; // 打开/切换机位的代数号
    /**
     * The generation whose failures are being retried. When openrtsprul sees a different
     * generation it resets mGB28181RetryCount to 0, which gives each seek target up to three
     * retries.
     */
    private volatile int mGB28181RetriedGeneration = -1; // 已进入重试的代数号
    private volatile int mGB28181RetryCount = 0; // 当前连接的重试次数
    /**
     * Wall time of the latest pts callback. The timeout checker treats a gap of more than 5000 ms
     * as the end of the segment. playGB28181RecordFileFrom resets the value, so a fresh open is
     * not timed out at once.
     */
    private volatile long mGB28181LastDataTime = 0;           // 最后一次收到数据的时间(防滑动追包)
    /**
     * Stays false until the first pts callback after an open, which keeps the timeout checker idle
     * while the stream connects.
     */
    private boolean mGB28181DataStarted = false; // 是否已收到首帧数据
    /**
     * Throttle timestamps: pts logging runs at most every 5000 ms and ruler updates from pts at
     * most every 500 ms.
     */
    private long mGB28181LastPtsLogTime = 0; // 上次输出PTS日志的时间戳（毫秒）
    private long mGB28181LastTimeUIUpdate = 0; // 上次同步时间UI时的系统时间戳（毫秒）
    /**
     * The FFmpeg listener drops audio frames while this is true. The voice buttons flip it, and
     * resetUI sets it back to true for GB28181.
     */
    private volatile boolean mGB28181Muted = true; // GB28181是否静音
    // 用于超时恢复
    private Handler mGB28181TimeoutHandler;
    /**
     * Runnable that reposts itself every second; startGB28181TimeoutChecker builds it.
     */
    private Runnable mGB28181TimeoutRunnable;
    /**
     * Format for the day label in mTvCalendar, showing month and day in Chinese form.
     */
    SimpleDateFormat mdDateFormate = new SimpleDateFormat("MM月dd日");
    private float mPlayerScaleFactor = PLAYER_MIN_SCALE; // 当前缩放值
    /**
     * Finger distance at the start of a pinch. The value -1 means no pinch is active, and move
     * events then skip scaling.
     */
    private float mPlayerInitialDistance = -1f;
    /**
     * Pan anchor. The translation equals the last translation plus the finger's distance from this
     * point, multiplied by the zoom factor.
     */
    private float mPlayerFirstTouchX = 0f;
    private float mPlayerFirstTouchY = 0f;
    private float mPlayerTranslateX = 0f;
    private float mPlayerTranslateY = 0f;
    private float mPlayerLastTranslateX = 0f;
    private float mPlayerLastTranslateY = 0f;
    /**
     * Speed key whose meaning depends on the path: an index from 0 to 3 for XM and a multiplier of
     * 1, 2, 4 or 8 for YSY. GB28181 startPlayback calls send it unchanged.
     */
    private int mPlaySpeed = 1;                               // 播放倍速
    private int mReplayID = 0;
    private long mCheckStartTime, mCheckEndTime, mCheckSeconds = 10, mIntervaltime;
    private boolean mCheck;
    /**
     * The coloured ruler segments drawn last: record segments with the alarm windows laid over
     * them.
     */
    private List<TimeRuleView.TimePart> mTimeParts = new ArrayList<>();
    /**
     * Holds the selected day and the current playback instant in one value. Date searches read its
     * day, seeks and progress callbacks write its time, and the day buttons add or subtract a day
     * while keeping the time.
     */
    private Date mCurrentDate = new Date();//当前日期
    /**
     * The wall-clock time that GB28181 pts 0 corresponds to; onGB28181VideoDataReceived adds pts
     * to it. It stays null until the first open, and pts callbacks change nothing on the ruler
     * while it is null.
     */
    private Date mGB28181PlayBaseDate;
    /**
     * Allows one countdown and retry when the GB28181 server answers 400.
     * playGB28181RecordFileFrom sets it and the 400 branch clears it, so a second 400 in the same
     * open ends the switch instead.
     */
    private boolean mGB28181FirstPlay = false;                         // 首次播放标志: 仅首次 400 时等待后重试
    /**
     * Timer that copies the EZ player's OSD time into the ruler once a second. destroyPlay cancels
     * it and sets it to null.
     */
    private Timer mYsyTimer;
    private TimerTask mYsyTimerTask;
    private AppCompatTextView mTvFilterVideoType;
    private PlaybackFilterVideoTypeDialogView mFilterVideoTypeDialogView;
    private PNDWebRTCTool mPNDWebRTCTool;
    /**
     * Cloned from the portrait and landscape layouts in initUIComponent and applied to the root
     * layout on rotation.
     */
    private ConstraintSet mPortraitConstraintSet = new ConstraintSet();   // 竖屏约束
    private ConstraintSet mLandConstraintSet = new ConstraintSet();       // 横屏约束
    /**
     * True while playback is paused. It also keeps the GB28181 timeout checker and the
     * auto-advance from moving to the next segment.
     */
    private boolean mIvPauseIsSelected = false;
    private RecyclerView mRecyclerView;
    private PNDZPlayBackEventRecyclerViewAdapter playBackEventRecyclerViewAdapter;
    private TitleBar mTitleBar;
    /**
     * have_SD_file follows the alarm list rather than the record list: it is true when the day's
     * alarm list is not empty. The SD tab uses it to choose between the list and the empty tip.
     */
    private boolean have_cloud_storage_file = false,have_SD_file = false;
    /**
     * Either 0 or 1. The style button toggles it, and the adapter receives it as its show type.
     */
    private int event_show_style = 0;
    /**
     * Created with the activity on the main thread. It runs the ExoPlayer progress poll and the
     * delayed GB28181 open retries.
     */
    private Handler handler = new Handler(); // 创建一个Handler实例
    private boolean isProgressUpdaterRunning = false; // 进度更新是否在运行
    private Runnable updateProgressAction; // 用来控制进度更新
    /**
     * Null until processLogic sets it to Normal.
     */
    private TimelineState timelineState;
    private AppCompatImageView mIvPreviousDay, mIvNextDay;
    /**
     * Filter flags from the filter dialog: show type 1 events, show type 2 events, and the state
     * of the all switch. They shape both the device ruler and the cloud ruler.
     */
    private boolean mRuleShowAlarmEvent = true;        // 显示类型1事件
    private boolean mRuleShowSectorEvent = true;       // 显示类型2事件
    private boolean mFilterVideoOpenAll = true;
    private LinearLayout mLlEmptyTip;
    /**
     * Debounces the end of a ruler scroll. The end-of-scroll runnable waits 500 ms, and a new
     * scroll removes it before it runs.
     */
    private Handler mEndScrollHandle = new Handler(Looper.getMainLooper());
    /**
     * Main wall-clock format for cloud times, GB28181 request times, alarm times and record file
     * names.
     */
    private SimpleDateFormat mYMDHMSFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  //日期格式转换： 2021-05-18 13:12:25
    /**
     * Fallback GB28181 time format with a literal T separator. parseGB28181Time tries it after the
     * space format fails.
     */
    private SimpleDateFormat mYMDHMSTFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat mYMDFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat mHMSFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Start progress updater.
     */
    private void startProgressUpdater() {
        // The flag stops a second call from starting a parallel polling chain. The runnable polls
        // every 1000 ms and turns ExoPlayer's position into wall time: with a file start of
        // 10:00:00 and a position of 75,500 ms, integer division by 1000 gives 10:01:15. It
        // reposts itself whether or not anything is playing, until stopProgressUpdater removes it.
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
                                // Skips the ruler update while the user is dragging or a seek has
                                // locked the ruler, so the poll does not pull the ruler away from
                                // the drag target.
                                if ((timelineState == TimelineState.TimelineStateNormal || timelineState == TimelineState.TimelineStateEndScroll)
                                        && !mTimeRuleView.isScrollingLocked()) {
                                //=======================  显示时间 =================================
                                mTvCurrenTime.setText(mHMSFormat.format(currentTime));
                                //=======================  更新时间条 =================================
                                updateTimeUI(currentTime);
                                }
                            }catch (Exception e){
                                // A missing or unparsable alarm_file_start_time leaves the display
                                // unchanged for this tick; the next tick tries again.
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
        // Clearing the flag lets a later startProgressUpdater call create and post a new runnable.
        if (!isProgressUpdaterRunning) {
            return; // 如果已经停止运行，则不再执行
        }
        isProgressUpdaterRunning = false; // 设置标志变量为false
        if (updateProgressAction != null) {
            handler.removeCallbacks(updateProgressAction); // 移除所有的回调
        }
    }
    /**
     * Cancels a pending GB28181 400 countdown while the screen is hidden; onStart starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGB28181WaitTimer != null) {
            mGB28181WaitTimer.cancel();
        }
    }
    /**
     * Back stops the device stream, releases every device player and then closes the screen, in
     * that order.
     */
    @Override
    public void onBackPressed() {
        stopPlay();
        destroyPlay();
        finish();
    }
    /**
     * Ends any local recording, which queues the GB28181 close job, then releases ExoPlayer and
     * stops the poller. Device players are released by destroyPlay on the back and title paths.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        startOrStopLocalRecord(false);
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        stopProgressUpdater();
    }
    /**
     * Pauses the active player and stops local recording whenever the screen goes to the
     * background. For GB28181, pausing stops the stream.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumeOrPause(false);
        startOrStopLocalRecord(false);
    }
    /**
     * Resumes the active player; for GB28181 this requests a new stream from mCurrentDate. Before
     * a camera is chosen the device type is DeviceUnknown, so nothing happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PNDLogger.logCustomMessage("onResume");
        resumeOrPause(true);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape shows the landscape toolbar and applies the landscape constraint set to the
        // root ConstraintLayout. Portrait restores the portrait set, leaves full screen and closes
        // the speed panel.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLandscopeTool.setVisibility(View.VISIBLE);
            mBtnFullscreen.setVisibility(View.GONE);
            mLandConstraintSet.applyTo(mActivityLayout); // ← 必须
            CommonUtil.enterFullScreen(this);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLandscopeTool.setVisibility(View.GONE);
            mBtnFullscreen.setVisibility(View.VISIBLE);
            mPortraitConstraintSet.applyTo(mActivityLayout); // ← 恢复竖屏
            CommonUtil.exitFullScreen(this);
            hidden_speedselectview();
        }
    }
    /**
     * Restarts the progress poller and any GB28181 countdown that onStop cancelled.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startProgressUpdater();
        if (mGB28181WaitTimer != null) {
            mGB28181WaitTimer.start();
        }
    }
    @Override
    protected int getLayoutResId() {
        return com.galsalor.zhihuianfang.R.layout.activity_playback;
    }
    /**
     * Playback family that getDeviceTypeWithCameraInfoModel derives from
     * CameraInfo.getCameraType(). DeviceUnknown applies before a camera is selected and for codes
     * outside the mapped set.
     */
    enum PNDDeviceType
    {
        DeviceXM, DeviceYSY, DeviceEN, DeviceGB28181, DeviceWebRTC, DeviceUnknown
    }





    /**
     * Looks up every view, sets the initial tab and speed highlights, and builds the ExoPlayer
     * used for cloud playback. input must already be set here, because the tab highlight reads
     * input.is_cloud_storage_enter.
     */
    @Override
    protected void initUIComponent()
    {
        ivBack2 = (AppCompatImageView) findViewById(R.id.ivBack2);
        ivBack2.setVisibility(View.INVISIBLE);
        event_show_style_switch_button = (ImageView) findViewById(R.id.event_show_style_switch_button);
        local_or_cloud_storage_switch_view = (LinearLayout) findViewById(R.id.local_or_cloud_storage_switch_view);
        // 创建 GradientDrawable
        GradientDrawable gradientDrawable = PNDUIUtils.cornerRadius(this, Color.parseColor("#eeeeee"), 13);
        // 设置背景
        local_or_cloud_storage_switch_view.setBackground(gradientDrawable);
        cloud_storage_butto = (ImageView) findViewById(R.id.cloud_storage_butto);
        sd_storage_butto = (ImageView) findViewById(R.id.sd_storage_butto);
        GradientDrawable gradientDrawable_white = PNDUIUtils.cornerRadius(this, Color.parseColor("#FFFFFF"), 12);

        GradientDrawable gradientDrawable_transparent = PNDUIUtils.cornerRadius(this, Color.parseColor("#00000000"), 12);

        // The highlighted tab matches the entry point: a white rounded background sits behind the
        // active icon and a transparent one behind the gray icon.
        if(input.is_cloud_storage_enter)
        {
            cloud_storage_butto.setBackground(gradientDrawable_white);
            sd_storage_butto.setBackground(gradientDrawable_transparent);
            cloud_storage_butto.setImageResource(R.mipmap.play_back_cloud_record_video_icon);
            sd_storage_butto.setImageResource(R.mipmap.play_back_sd_record_video_icon_gray);
        }
        else
        {
            cloud_storage_butto.setBackground(gradientDrawable_transparent);
            sd_storage_butto.setBackground(gradientDrawable_white);
            cloud_storage_butto.setImageResource(R.mipmap.play_back_cloud_record_video_icon_gray);
            sd_storage_butto.setImageResource(R.mipmap.play_back_sd_record_video_icon);
        }
          play_back_no_cloud_storage_layout = (ConstraintLayout) findViewById(R.id.play_back_no_cloud_storage_layout);
         nocloud_file_to_buy_textview = (TextView) findViewById(R.id.nocloud_file_to_buy_textview);
         play_back_no_cloud_storage_layout.setVisibility(View.GONE);


        x1_textview = (TextView) findViewById(R.id.x1_textview);
        x2_textview = (TextView) findViewById(R.id.x2_textview);
        x4_textview = (TextView) findViewById(R.id.x4_textview);
        x8_textview = (TextView) findViewById(R.id.x8_textview);
        // All four speed buttons get a white border first, then 1X is redrawn with a blue border
        // and white text to mark the default speed.
        PNDUIUtils.setRoundedBorder(x1_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x2_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x4_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x8_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x1_textview, 4f, 0,0, Color.parseColor("#FF007AFF"));
        x1_textview.setTextColor(Color.parseColor("#FFFFFFFF"));


        imageview_file_download = (ImageView) findViewById(R.id.imageview_file_download);
        playback_download_space = (Space) findViewById(R.id.playback_download_space);

        show_record_timer_view = (PNDZShowRecordTimeView) findViewById(R.id.show_record_timer_view);
        show_record_timer_view.setVisibility(View.INVISIBLE);
        playback_download_space.setVisibility(View.GONE);
        imageview_file_download.setVisibility(View.GONE);
        close_linearlayout = (LinearLayout) findViewById(R.id.close_linearlayout);
        
        speedSelectView = (ConstraintLayout) findViewById(R.id.speedSelectView);
        speedSelectView.setVisibility(View.INVISIBLE);

        
        mTitleBar = findView(R.id.title_bar);
        mLayoutPlayWnd = findView(R.id.layoutPlayWnd);
        mSeekBar = findViewById(R.id.seek_bar);
        mBtnFullscreen = findViewById(R.id.fullscreen_textbutton);
        mBtnLandscopeFullscreen = findViewById(R.id.iv_landscope_fullscreen_textbutton);

        // The constraint sets are cloned from two layout resources here, so onConfigurationChanged
        // can swap them without inflating anything.
        mLandConstraintSet.clone(this, R.layout.activity_playback_land);
        mPortraitConstraintSet.clone(this, R.layout.activity_playback);
        mActivityLayout = (ConstraintLayout) findViewById(R.id.activity_playback);

        
        mRecyclerView = findViewById(R.id.recyclerView);
        mTimeRulerBackground = findViewById(R.id.cl_time_ruler_background);
        mIvPreviousDay = findViewById(R.id.iv_previous_day);
        mTvCalendar = findViewById(R.id.tv_calendar);
        mIvNextDay = findViewById(R.id.iv_next_day);
        mTvFilterVideoType = findViewById(R.id.tv_filter_video_type);
        mTvCurrenTime = findViewById(R.id.tv_current_time);
        mTimeRuleView = findViewById(R.id.time_ruler_view);
        mBtnHideRulerBackground = findViewById(R.id.btn_hide_ruler_background);
        mFlHideRuler = findViewById(R.id.fl_hide_ruler);

        mLlEmptyTip = findView(R.id.empty_group);
        mYsySurfaceView = findView(R.id.ysy_surface_view);
        mENSurfaceView = findView(R.id.en_surface_view);
        mSurfaceView = findView(R.id.surface_view);

        // Has to run after mYsySurfaceView is found, because it attaches the touch listener to
        // that view.
        setupPlayerZoomGesture();

        mIvSound = findViewById(R.id.iv_sound);
        mIvPause = findViewById(R.id.iv_pause);
        mIvSnap = findViewById(R.id.iv_snap);
        imageview_set_speed = findViewById(R.id.imageview_set_speed);

        mIvRecord = findViewById(R.id.iv_record);

        mLandscopeTool = findViewById(R.id.ll_landscope_view);
        mIvLandscopeSound = findViewById(R.id.iv_landscope_sound);
        mIvLandscopePause = findViewById(R.id.iv_landscope_pause);
        mIvLandscopeSnap = findViewById(R.id.iv_landscope_snap);
        mIvLandscopeRecord = findViewById(R.id.iv_landscope_record);
        mTvLandscopeSetSpeed = findViewById(R.id.iv_landscope_set_speed);

        media3_player_view = (PlayerView) findViewById(R.id.media3_player_view);
        // The ExoPlayer for cloud MP4 files starts muted, with the built-in controls hidden and
        // the video stretched to fill the area. onDestroy releases it.
        exoPlayer = new ExoPlayer.Builder(this).build();
        // 默认静音播放
        exoPlayer.setVolume(0.0f);
        // 将 ExoPlayer 设置到 PlayerView
        media3_player_view.setPlayer(exoPlayer);
        // 隐藏所有原生控制条
        media3_player_view.setUseController(false);
        // 拉伸铺满播放区域
        media3_player_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Only STATE_ENDED does any work here: it moves on through the cloud list. The other
        // states are logged.
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        // 播放器处于空闲状态（未准备或已释放）
                        PNDLogger.logCustomMessage("ExoPlayer空闲状态");
                        break;
                    case Player.STATE_BUFFERING:
                        // 正在缓冲视频数据，可显示加载指示器
                        PNDLogger.logCustomMessage( "ExoPlayer缓冲中");
                        break;
                    case Player.STATE_READY:
                        // 准备完成，可以开始播放
                        PNDLogger.logCustomMessage("ExoPlayer准备就绪");
                        break;
                    case Player.STATE_ENDED:
                        // 播放结束
                        PNDLogger.logCustomMessage("ExoPlayer播放完成");

                        // Walks the list from its end to the current file's entry and plays the
                        // entry before it if that entry's VideoPath differs. For the list [C, B,
                        // B, A] with B playing, index 2 is found first but its predecessor is also
                        // B, so the loop goes on to index 1 and plays C. Playback therefore steps
                        // toward index 0.
                        int count_size = cloud_storage_videolistModelarray.size();
                        for(int i = count_size-1; i >=0;i--)
                        {
                            PNDZVideoPlayCloudStorageVideoListItemModel model = cloud_storage_videolistModelarray.get(i);
                            if(model.VideoPath.equals(current_play_cloud_model.VideoPath))
                            {
                                //假如这个播放完成的不是排在第一个，而且他的前面还有其它的视频没播放的话
                                if(i > 0)
                                {
                                    model = cloud_storage_videolistModelarray.get(i-1);
                                    if(!model.VideoPath.equals(current_play_cloud_model.VideoPath))
                                    {
                                        PNDLogger.logCustomMessage("videopath:" + model.VideoPath +":"+current_play_cloud_model.VideoPath);
                                        start_play_cloud_video(model,null);
                                        break;
                                    }
                                }
                            }
                        }

                        break;
                }
            }
        });
    }

    @Override
    protected void processLogic()
    {
        PNDLogger.logCustomMessage("processLogic");
        // Lets the first GB28181 open wait out one 400 response.
        mGB28181FirstPlay = true;
        mExecutorService = Executors.newSingleThreadExecutor();
        mCalendarDialogView = new CalendarDialogView(this);
        mFilterVideoTypeDialogView = new PlaybackFilterVideoTypeDialogView(this);
        LinearLayoutManager linearLayoutManager_ = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false); // false 正序
        mRecyclerView.setLayoutManager(linearLayoutManager_);
        playBackEventRecyclerViewAdapter = new PNDZPlayBackEventRecyclerViewAdapter();
        mRecyclerView.setAdapter(playBackEventRecyclerViewAdapter);
        // 初始为正常状态
        setTimelineState(TimelineState.TimelineStateNormal);

        requestCameraInfo();

        mSeekBar.setVisibility(View.GONE);
    }

    private void didClickSpeedButton(TextView textview)
    {
        PNDUIUtils.setRoundedBorder(x1_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x2_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x4_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x8_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        x1_textview.setTextColor(Color.parseColor("#FF8A8A8A"));
        x2_textview.setTextColor(Color.parseColor("#FF8A8A8A"));
        x4_textview.setTextColor(Color.parseColor("#FF8A8A8A"));
        x8_textview.setTextColor(Color.parseColor("#FF8A8A8A"));
        PNDUIUtils.setRoundedBorder(textview, 4f, 0,0, Color.parseColor("#FF007AFF"));
        textview.setTextColor(Color.parseColor("#FFFFFFFF"));
        if(x1_textview == textview)
        {
            if(getCurrentDeviceType() == PNDDeviceType.DeviceXM)
            {
                setSpeed(0);
            }
            else
            {
                setSpeed(1);
            }

        }
        else if(x2_textview == textview){
            if(getCurrentDeviceType() == PNDDeviceType.DeviceXM)
            {
                setSpeed(1);
            }
            else
            {
                setSpeed(2);
            }
        }
        else if(x4_textview == textview){
            if(getCurrentDeviceType() == PNDDeviceType.DeviceXM)
            {
                setSpeed(2);
            }
            else
            {
                setSpeed(4);
            }
        }
        else if(x8_textview == textview){
            if(getCurrentDeviceType() == PNDDeviceType.DeviceXM)
            {
                setSpeed(3);
            }
            else
            {
                setSpeed(8);
            }
        }
        speedSelectView.setVisibility(View.INVISIBLE);
        imageview_set_speed.setImageResource(R.mipmap.playback_play_speed_close);
    }


    @Override
    protected void setListener() {
        event_show_style_switch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the alarm list between two display styles and shows the icon of the
                // other style on the button.
                if (event_show_style == 0) {
                    event_show_style = 1;
                    event_show_style_switch_button.setImageResource(R.mipmap.play_back_event_switch_card_style_icon);
                } else {
                    event_show_style = 0;
                    event_show_style_switch_button.setImageResource(R.mipmap.play_back_event_switch_list_style_icon);
                }
                playBackEventRecyclerViewAdapter.setShow_type(event_show_style);
            }
        });
        // Opens the cloud storage purchase screen. It fetches the value-added service list and
        // passes on the id and upload flag of the first item whose server type name is 云存储.
        nocloud_file_to_buy_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PNDUIUtils.showLoading(PlaybackActivity.this);
                String token = App.getInstance().getAccessToken();
                NetworkClient.getInstance().create(ManagerRestService.class).getManagerList(token, null, 1).enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                        PNDUIUtils.dismissLoading(PlaybackActivity.this);
                        NetResponse<List<ValueAddServiceItem>> data = response.body();
                        // A response without a body only hides the loading view.
                        if (data == null) {
                            return;
                        }
                        if (data.getCode() == 200) {
                            List<ValueAddServiceItem> temp = data.getData();
                            Optional<ValueAddServiceItem> valueAddServiceItemOptional = temp.stream().filter(item -> {
                                if ("云存储".equals(item.getServerTypeName())) {
                                    return true;
                                }
                                return false;
                            }).findFirst();
                            // When no service item matches, a data error toast is shown.
                            ValueAddServiceItem serviceItem = valueAddServiceItemOptional.orElse(null);
                            if (serviceItem != null) {
                                if (serviceItem.getServerTypeName().equals("云存储")) {
                                    Intent intent = new Intent(PlaybackActivity.this, PNDZCloudStorageListActivity.class);
                                    intent.putExtra("Server_id", serviceItem.getId());
                                    intent.putExtra("IsUpload", serviceItem.isUpload());
                                    PNDLogger.logCustomMessage("云存储:" + serviceItem.getId() + ":" + serviceItem.isUpload());
                                    startActivity(intent);
                                }

                            } else {
                                showToast("数据异常");
                            }
                        } else {
                            // On a non-200 code the toast shows the server's message from the body.
                            showToast(data.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {
                        PNDUIUtils.dismissLoading(PlaybackActivity.this);
                    }
                });
            }
        });
        // Switches to the cloud tab and does nothing if it is already active. With
        // CloudStorageStatus 1 it loads the day's cloud files; otherwise it shows the purchase
        // prompt. The XM presenter is stopped only when files arrive in
        // get_cloud_storage_file_list.
        cloud_storage_butto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_cloud_storage_view) {
                    return;
                }
                GradientDrawable cloudStorage_background = PNDUIUtils.cornerRadius(PlaybackActivity.this, Color.parseColor("#FFFFFF"), 12);
                GradientDrawable sdStorage_background = PNDUIUtils.cornerRadius(PlaybackActivity.this, Color.parseColor("#00000000"), 12);
                cloud_storage_butto.setBackground(cloudStorage_background);
                sd_storage_butto.setBackground(sdStorage_background);
                cloud_storage_butto.setImageResource(R.mipmap.play_back_cloud_record_video_icon);
                sd_storage_butto.setImageResource(R.mipmap.play_back_sd_record_video_icon_gray);
                is_cloud_storage_view = true;
                playBackEventRecyclerViewAdapter.setIs_cloud_storage_view(true);
                mLlEmptyTip.setVisibility(View.GONE);
                if (mCurrentCameraModel.CloudStorageStatus == 1) {
                    play_back_no_cloud_storage_layout.setVisibility(View.GONE);
                    mLlEmptyTip.setVisibility(View.GONE);
                    get_cloud_storage_file_list(mCurrentDate);
                } else {
                    play_back_no_cloud_storage_layout.setVisibility(View.VISIBLE);
                }
                // The download button is shown only for XM cameras.
                if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
                    playback_download_space.setVisibility(View.VISIBLE);
                    imageview_file_download.setVisibility(View.VISIBLE);
                } else {
                    playback_download_space.setVisibility(View.GONE);
                    imageview_file_download.setVisibility(View.GONE);
                }
            }
        });
        // Switches back to the SD tab. It stops the poller, pauses ExoPlayer, clears the cloud
        // data in the adapter, rebuilds the device player and reloads the current day from the
        // device.
        sd_storage_butto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!is_cloud_storage_view) {
                    return;
                }

                stopProgressUpdater();
                if (exoPlayer != null) {
                    exoPlayer.pause();
                }
                playBackEventRecyclerViewAdapter.setCloud_storage_alarm_data_source(null);
                playBackEventRecyclerViewAdapter.setCloud_storage_videolistModelarray(null);
                GradientDrawable cloudStorage_background = PNDUIUtils.cornerRadius(PlaybackActivity.this, Color.parseColor("#FFFFFF"), 12);
                GradientDrawable sdStorage_background = PNDUIUtils.cornerRadius(PlaybackActivity.this, Color.parseColor("#00000000"), 12);
                is_cloud_storage_view = false;
                playBackEventRecyclerViewAdapter.setIs_cloud_storage_view(false);
                cloud_storage_butto.setBackground(sdStorage_background);
                sd_storage_butto.setBackground(cloudStorage_background);
                cloud_storage_butto.setImageResource(R.mipmap.play_back_cloud_record_video_icon_gray);
                sd_storage_butto.setImageResource(R.mipmap.play_back_sd_record_video_icon);
                play_back_no_cloud_storage_layout.setVisibility(View.GONE);
                // The visible list follows have_SD_file from the last alarm load; the reload below
                // refreshes it.
                if (have_SD_file) {
                    mLlEmptyTip.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mLlEmptyTip.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                setupPlayer();
                selectDateAndSearchRecordFile(mCurrentDate);

            }
        });
        x1_textview.setOnClickListener(view -> {
            didClickSpeedButton((TextView) view);
        });
        x2_textview.setOnClickListener(view -> {
            didClickSpeedButton((TextView) view);
        });
        x4_textview.setOnClickListener(view -> {
            didClickSpeedButton((TextView) view);
        });
        x8_textview.setOnClickListener(view -> {
            didClickSpeedButton((TextView) view);
        });
        // On the SD tab this starts downloading the record file that covers mCurrentDate and opens
        // the download list. On the cloud tab it saves a cover frame and downloads the current
        // MP4.
        imageview_file_download.setOnClickListener(view -> {
            if (!is_cloud_storage_view) {
                Intent intent = new Intent(PlaybackActivity.this, PNDZPlaybackFileDownloadListActivity.class);
                PNDZXMRecordFileDownloadManager.getInstance().setiDevRecordPresenter(xmManager);
                Date mCurrentDate = PlaybackActivity.this.mCurrentDate;
                List<H264_DVR_FILE_DATA> fileDataList = xmManager.getRecordList();
                // Start downloading the record file that contains the current playback time
                for (int i = 0; i < fileDataList.size(); i++) {
                    H264_DVR_FILE_DATA file_data = fileDataList.get(i);
                    SDK_SYSTEM_TIME st_3_beginTime = file_data.st_3_beginTime;
                    SDK_SYSTEM_TIME st_4_endTime = file_data.st_4_endTime;
                    Date startTime = PNDZXMRecordFileDownloadManager.toDate(st_3_beginTime);
                    Date endTime = PNDZXMRecordFileDownloadManager.toDate(st_4_endTime);
                    // Both bounds are inclusive. The first file whose begin-to-end range contains
                    // the current instant is downloaded by its index in the presenter's list; if
                    // no file matches, the list screen opens without starting a download.
                    if (startTime.compareTo(mCurrentDate) <= 0 && endTime.compareTo(mCurrentDate) >= 0) {
                        PNDLogger.logCustomMessage("mcurrentdata:" + mCurrentDate + "  startTime:" + startTime + "  endTime:" + endTime);
                        PNDZXMRecordFileDownloadManager.getInstance().downloadFile(i);
                        break;
                    }
                }


                // The download list receives the camera's IP address as deviceId.
                intent.putExtra("deviceId", mCurrentCameraModel.getIpAddress());
                startActivity(intent);
            } else {
                if (current_play_cloud_model != null) {
                    // A TextureView returns a frame bitmap directly; any other surface is drawn
                    // into a canvas by generateBitmapFromView.
                    View surfaceView = media3_player_view.getVideoSurfaceView();
                    Bitmap surfaceBitmap = null;
                    if (surfaceView instanceof TextureView) {
                        surfaceBitmap = ((TextureView) surfaceView).getBitmap();
                        PNDLogger.logCustomMessage("takePicture:TextureView");
                    } else {
                        surfaceBitmap = generateBitmapFromView(surfaceView);
                        PNDLogger.logCustomMessage("takePicture:view");
                    }
                    // One timestamp stem is shared by the JPEG cover and the MP4 download, and
                    // both go under Configs.Path.LocalVideo.
                    String date_string = take_picture_file_name_simpleDateFormat.format(new Date());
                    if (surfaceBitmap != null) {
                        String file_name = date_string + ".JPEG";
                        try {
                            ImageUtils.saveImageWithFullDirectory(App.getAppContext(), Configs.Path.LocalVideo, file_name, surfaceBitmap);
                        } catch (IOException e) {
                            PNDLogger.logCustomMessage("截图失败:" + e.getMessage());
                        }

                    }

                    // The file URL is the domain name followed by the video path, built the same
                    // way as in start_play_cloud_video.
                    String mp4_url = current_play_cloud_model.DomainName + current_play_cloud_model.VideoPath;
                    PNDLogger.logCustomMessage("mp4_url:" + mp4_url);
                    String mp4OutputPath = Configs.Path.LocalVideo + File.separator + date_string + ".mp4";
                    PNDLogger.logCustomMessage("mp4OutputPath:" + mp4OutputPath);
                    PNDUIUtils.showLoading(this);
                    // Progress, completion and error are posted to the UI thread before any view
                    // is touched. Completion and error hide the loading view and show the result
                    // in a toast.
                    PNDNetWrokTool.getInstance().downloadFile(this, mp4_url, mp4OutputPath, new PNDNetWrokTool.DownloadListener() {
                        @Override
                        public void onProgress(long downloaded, long total, int progress) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PNDLogger.logCustomMessage("下载中:" + progress + "%");
                                }
                            });

                        }

                        @Override
                        public void onComplete(File file) {
                            // 下载完成
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PNDLogger.logCustomMessage("下载完成:" + file.getAbsolutePath());
                                    PNDUIUtils.dismissLoading(PlaybackActivity.this);
                                    PNDUIUtils.showToast("视频已下载到app", PlaybackActivity.this);
                                }
                            });
                        }

                        @Override
                        public void onError(String message) {
                            // 下载失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PNDLogger.logCustomMessage("下载失败: " + message);
                                    PNDUIUtils.dismissLoading(PlaybackActivity.this);
                                    PNDUIUtils.showToast("下载失败:" + message, PlaybackActivity.this);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // 下载取消
                            PNDUIUtils.dismissLoading(PlaybackActivity.this);
                        }
                    });
                }

            }

        });
        // Closes the speed panel without changing the speed.
        close_linearlayout.setOnClickListener(view -> {
            speedSelectView.setVisibility(View.INVISIBLE);
            imageview_set_speed.setImageResource(R.mipmap.playback_play_speed_close);

        });

        // The title's back button behaves like the system back; tapping the title opens the camera
        // picker.
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                stopPlay();
                destroyPlay();
                PlaybackActivity.this.finish();
            }

            @Override
            public void onTitleClick(TitleBar titleBar) {
                showDeviceListView();
            }
        });

        // Shows or hides the ruler background each time the cover is tapped.
        mFlHideRuler.setOnClickListener(view -> {
            if (mTimeRulerBackground.getVisibility() == View.VISIBLE) {
                mTimeRulerBackground.setVisibility(View.GONE);
            } else {
                mTimeRulerBackground.setVisibility(View.VISIBLE);
            }
        });


        // Moves back one day while keeping the time of day, updates the label, and reloads either
        // the cloud list or the device records for the new day.
        mIvPreviousDay.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            c.setTime(this.mCurrentDate);
            c.add(Calendar.DATE, -1);
            Date date = c.getTime();
            this.mCurrentDate = date;
            String dateTextString = mdDateFormate.format(date);
            mTvCalendar.setText(dateTextString);
            if (is_cloud_storage_view) {
                get_cloud_storage_file_list(mCurrentDate);
            } else {
                selectDateAndSearchRecordFile(date);
            }

        });
        // Moves forward one day. On the SD path, selectDateAndSearchRecordFile stores the new date
        // itself.
        mIvNextDay.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            c.setTime(this.mCurrentDate);
            c.add(Calendar.DATE, +1);
            Date date = c.getTime();
            String dateTextString = mdDateFormate.format(date);
            mTvCalendar.setText(dateTextString);
            if (is_cloud_storage_view) {
                this.mCurrentDate = date;
                get_cloud_storage_file_list(mCurrentDate);
            } else {
                selectDateAndSearchRecordFile(date);
            }

        });
        // Before the calendar opens, an XM camera on the SD tab asks the presenter for the record
        // days of the current month, which arrive in onSearchCalendarResult. On the cloud tab the
        // day marks are cleared instead.
        mTvCalendar.setOnClickListener(view -> {
            if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
                if (is_cloud_storage_view) {
                    if (mCalendarDialogView != null) {
                        mCalendarDialogView.removeDecorators();
                    }
                } else {
                    if (xmManager != null) {
                        xmManager.searchMediaFileCalendar(Calendar.getInstance());
                    }
                }
            }

            // The popup is destroyed on dismiss, while the dialog view stays in
            // mCalendarDialogView and is reused next time.
            new XPopup.Builder(this).
                    hasShadowBg(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(mCalendarDialogView)
                    .show();

        });
        // Opens the filter dialog, then sets its cloud flag and listener. The listener's onCreate
        // fills the switches from the current flags.
        mTvFilterVideoType.setOnClickListener(view -> {
            new XPopup.Builder(this).
                    hasShadowBg(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(mFilterVideoTypeDialogView)
                    .show();
            if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
                mFilterVideoTypeDialogView.is_cloud_state = is_cloud_storage_view;
            } else {
                mFilterVideoTypeDialogView.is_cloud_state = false;
            }

            mFilterVideoTypeDialogView.mListerner = new PlaybackFilterVideoTypeDialogView.Listerner() {


                @Override
                public void onCreate() {
                    mFilterVideoTypeDialogView.setmOpenAll(mFilterVideoOpenAll);
                    mFilterVideoTypeDialogView.setmOpenAlarm(mRuleShowAlarmEvent);
                    mFilterVideoTypeDialogView.setmOpenSector(mRuleShowSectorEvent);
                }

                // Saves the filter flags and rebuilds the ruler from data already loaded, without
                // a new request. Cloud files go through the cloud builders, and device data goes
                // through the alarm window merge.
                @Override
                public void onConfirm(boolean mOpenAll, boolean mOpenAlarm, boolean mOpenSector) {
                    PlaybackActivity.this.mFilterVideoOpenAll = mOpenAll;
                    PlaybackActivity.this.mRuleShowAlarmEvent = mOpenAlarm;
                    PlaybackActivity.this.mRuleShowSectorEvent = mOpenSector;
                    if (is_cloud_storage_view) {
                        class_coud_storage_alarm_collection_style_DataSource(cloud_storage_videolistModelarray);
                        create_recordinfo_array_show_time(cloud_storage_videolistModelarray);
                    } else {
                        List<TimeRuleView.TimePart> alarmTimePartList = mergeVideoAlarmList(model.alarmList);
                        List<TimeRuleView.TimePart> recordTimePartList = convertRecordModel2TimePart(model.recordFileList);
                        mTimeParts = mergeCommonFileDataAndSpecifiedFileData(recordTimePartList, alarmTimePartList);
                        mTimeRuleView.setTimePartList(mTimeParts);
                    }

                }
            };

        });
        // Full screen rotates to landscape, and onConfigurationChanged swaps the layout. Both exit
        // buttons rotate back to portrait.
        mBtnFullscreen.setOnClickListener(view -> {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ivBack2.setVisibility(View.VISIBLE);
        });
        mBtnLandscopeFullscreen.setOnClickListener(view -> {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ivBack2.setVisibility(View.INVISIBLE);
        });
        ivBack2.setOnClickListener(view -> {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ivBack2.setVisibility(View.INVISIBLE);
        });

        // The sound, pause, snapshot, speed and record buttons of both orientations share onClick.
        mIvLandscopeSound.setOnClickListener(this);
        mIvLandscopePause.setOnClickListener(this);
        mIvLandscopeSnap.setOnClickListener(this);
        mIvLandscopeRecord.setOnClickListener(this);
        mTvLandscopeSetSpeed.setOnClickListener(this);
        mIvSound.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mIvSnap.setOnClickListener(this);
        imageview_set_speed.setOnClickListener(this);
        mIvRecord.setOnClickListener(this);
        mTimeRuleView.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            // A new scroll cancels a pending end-of-scroll seek, so only the final resting point
            // is sought.
            @Override
            public void onScorll() {
                PNDLogger.logCustomMessage("onScorll");
                mEndScrollHandle.removeCallbacksAndMessages(null);
                setTimelineState(TimelineState.TimelineStateStartScroll);
            }

            // second is the ruler position in seconds since midnight.
            @Override
            public void onTimeChanged(int second, boolean isFinishScroll) {
                PNDLogger.logCustomMessage("onTimeChanged:" + second + " isFinishScroll:" + isFinishScroll);
                if (isFinishScroll) {
                    // Apply the new time only after scrolling has been idle for a moment
                    mEndScrollHandle.postDelayed(new Runnable() {
                        // Runs 500 ms after scrolling stops. For 45296 s, 45296/3600 gives 12 h,
                        // 45296/60%60 gives 34 min and 45296%60 gives 56 s, so mCurrentDate keeps
                        // its day and becomes 12:34:56. EndScroll then triggers the seek.
                        @Override
                        public void run() {
                            int timer = second;
                            int sec = timer % 60;
                            int hour = timer / 3600;
                            int min = timer / 60 % 60;
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(mCurrentDate);
                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            calendar.set(Calendar.MINUTE, min);
                            calendar.set(Calendar.SECOND, sec);
                            mCurrentDate = calendar.getTime();
                            PNDLogger.logCustomMessage("onTimeChanged:" + hour + ":" + min + ":" + sec);
                            setTimelineState(TimelineState.TimelineStateEndScroll);
                        }
                    }, 500);
                } else {
                    // The finger is still moving, so no seek happens yet.
                    setTimelineState(TimelineState.TimelineStateScrolling);
                }

            }
        });
        playBackEventRecyclerViewAdapter.setOnItemClickListener(new PNDZPlayBackEventRecyclerViewAdapter.OnItemClickListener() {
            // An alarm row is marked selected and playback seeks to 10 seconds before the alarm,
            // or to midnight if the alarm falls in the first 10 seconds of the day. An alarm at
            // 08:00:00 seeks to 07:59:50, and one at 00:00:04 seeks to 00:00:00.
            @Override
            public void onItemClick(View view, int position, VideoAlarmListModel videoAlarmListModel) {

                videoAlarmListModel.setSelected(true);
                try {
                    Date date = mYMDHMSFormat.parse(videoAlarmListModel.getAlarmTime());
                    Calendar alarm_time_calendar = Calendar.getInstance();
                    alarm_time_calendar.setTime(date);
                    int seconds = alarm_time_calendar.get(Calendar.HOUR_OF_DAY) * 3600 + alarm_time_calendar.get(Calendar.MINUTE) * 60 + alarm_time_calendar.get(Calendar.SECOND);
                    // Start up to 10 seconds before the alarm, without going back past midnight
                    seconds = seconds < 10 ? seconds : 10;
                    date.setTime(date.getTime() - (seconds) * 1000);
                    seekTime(date);

                } catch (ParseException e) {
                    PNDLogger.logCustomMessage("onItemClick:" + e.getMessage());

                }
            }

            // A cloud row plays its entry from the entry's alarm_start_time.
            @Override
            public void onCloudStorageItemClick(View view, int position, PNDZVideoPlayCloudStorageVideoListItemModel model) {
                model.selected = true;
                start_play_cloud_video(model, null);
            }
        });
    }

    /**
     * Handles the shared player buttons and keeps the portrait and landscape twins in the same
     * selected state.
     */
    @Override
    public void onClick(View v) {
        if (v == mIvSound|| v == mIvLandscopeSound) {
            // A selected button means sound is on, so tapping a selected button turns sound off.
            // The new state is then copied to both sound buttons.
            if (v.isSelected()) {
                closeVoice();
            } else {
                openVoice();
            }

            v.setSelected(!v.isSelected());
            mIvSound.setSelected(v.isSelected());
            mIvLandscopeSound.setSelected(v.isSelected());

        } else if (v == mIvPause|| v == mIvLandscopePause) {
            // mIvPauseIsSelected true means paused, so passing it resumes a paused player and
            // pauses a playing one. The flag and the icon are then flipped.
            resumeOrPause(mIvPauseIsSelected);
            //暂停
            boolean paused = !mIvPauseIsSelected;
            setmIvPauseState(paused);

            mIvLandscopePause.setSelected(paused);
        } else if (v == mIvSnap|| v == mIvLandscopeSnap) {
            // Snapshots are refused here for WebRTC cameras.
            if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {
                showToast("暂不支持该类型设备");
                return;
            }
            takePicture();
        } else if (v == imageview_set_speed||v == mTvLandscopeSetSpeed) {
            // EN, WebRTC and GB28181 are refused. Otherwise portrait opens the inline speed panel
            // and landscape opens the popup.
            if (getCurrentDeviceType() == PNDDeviceType.DeviceEN ||getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC ||getCurrentDeviceType() ==PNDDeviceType.DeviceGB28181) {
                showToast("暂不支持该类型设备");
                return;
            }

            if (v == imageview_set_speed) {
                showSpeedSelectView();
            } else {
                showSpeedPopupView();
            }
        } else if (v == mIvRecord || v == mIvLandscopeRecord) {
            // Local recording is refused for WebRTC, EN and the XM cloud tab. Otherwise both
            // record buttons take the new state before recording starts or stops.
            if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC||getCurrentDeviceType() == PNDDeviceType.DeviceEN) {
                showToast("暂不支持该类型设备");
                return;
            }

            if (getCurrentDeviceType() == PNDDeviceType.DeviceXM && is_cloud_storage_view) {

                showToast("暂不支持云存储录像录制");
                return;
            }
            boolean selected = !v.isSelected();

            mIvRecord.setSelected(selected);
            mIvLandscopeRecord.setSelected(selected);

            startOrStopLocalRecord(selected);
        }
    }

    //设置暂停的状态
    private void setmIvPauseState(boolean state) {
        // false shows the pause icon, meaning playing; true shows the play icon, meaning paused.
        // The state is also stored for onClick and playNextGB28181RecordFile.
        if (state == false){
            mIvPause.setImageResource(R.drawable.video_control_pause_selector);
        }else {
            mIvPause.setImageResource(R.drawable.video_control_play_selector);
        }

        mIvPauseIsSelected = state;
    }


    //设置录制的状态
    private void setRecordState(boolean state) {
        // Swaps the record icon in both orientations; the selected state is set separately.
        if (state == false) {
            mIvRecord.setImageResource(R.mipmap.playback_video_record_close);
            mIvLandscopeRecord.setImageResource(R.mipmap.playback_video_record_close);
        } else {
            mIvRecord.setImageResource(R.mipmap.playback_video_record_open);
            mIvLandscopeRecord.setImageResource(R.mipmap.playback_video_record_open);

        }
    }


    /**
     * Reads the Input extra, which initUIComponent and requestCameraInfo read later.
     */
    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
            PNDLogger.logCustomObject(input);

        }
    }

    /**
     * Formats the getLineNumber() value of e's first stack frame, the frame where e was created,
     * as "   line=%d", or -1 when the trace is empty. Error logs use it as a tag.
     */
    public static String getLineNumber(Exception e) {
        String result;
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        int line = (stackTraceElements != null && stackTraceElements.length != 0
                ? stackTraceElements[0].getLineNumber() : -1);
        result = String.format("   line=%d",line);
        return result;
    }


    /**
     * Local midnight of the given day. Hour, minute and second are cleared, and the millisecond
     * field is kept from the input.
     */
    private Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * 23:59:59 of the given day in local time, with the millisecond field kept from the input.
     */
    private Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    /**
     * Epoch seconds of local midnight for date. Subtracting it turns an epoch time into a ruler
     * position: a record that starts at 01:30:00 gives 5400.
     */
    private long getTimeStampOfStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long timeStamp;
        Date startDate = calendar.getTime();
        timeStamp = startDate.getTime() / 1000;

        return timeStamp;
    }

    /**
     * Epoch seconds of 23:59:59 on the given day.
     */
    private long getTimeStampOfEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        long timeStamp;
        Date startDate = calendar.getTime();
        timeStamp = startDate.getTime() / 1000;

        return timeStamp;
    }

    /**
     * Returns DeviceUnknown until a camera is selected, so the device branches elsewhere fall
     * through and do nothing.
     */
    public PNDDeviceType getCurrentDeviceType() {

        if (mCurrentCameraModel == null) {
            return PNDDeviceType.DeviceUnknown;
        }


        return this.getDeviceTypeWithCameraInfoModel(mCurrentCameraModel);

    }

    /**
     * Maps camera type codes to families: 1 and 9 to YSY, 6 and 8 to XM, 0 and 2 to EN, 10 to
     * GB28181 and 12 to WebRTC. The code sets do not overlap, so at most one test matches.
     */
    public PNDDeviceType getDeviceTypeWithCameraInfoModel(CameraInfo infoModel) {
        PNDDeviceType deviceType = PNDDeviceType.DeviceUnknown;

        if (infoModel.getCameraType() == 1 || infoModel.getCameraType() == 9) {
            deviceType = PNDDeviceType.DeviceYSY;
        }
        if (infoModel.getCameraType() == 8 || infoModel.getCameraType() == 6) {
            deviceType = PNDDeviceType.DeviceXM;
        }
        if (infoModel.getCameraType() == 0 || infoModel.getCameraType() == 2) {
            deviceType = PNDDeviceType.DeviceEN;
        }
        // 国标28181
        if (infoModel.getCameraType() == 10) {
            deviceType = PNDDeviceType.DeviceGB28181;
        }

        if (infoModel.getCameraType() == 12) {
            deviceType = PNDDeviceType.DeviceWebRTC;
        }

        return deviceType;

    }

    /**
     * Returns the controls to their defaults before a new date search: the playing icon, sound
     * off, GB28181 muted, a 1X label and recording off.
     */
    private void resetUI() {

        this.setmIvPauseState(false);

        mIvSound.setSelected(false);



        if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
            mIvSound.setSelected(false);
            mIvLandscopeSound.setSelected(false);
            mGB28181Muted = true;
        }
        mTvLandscopeSetSpeed.setText("1X");
        mIvRecord.setSelected(false);
        mIvLandscopeRecord.setSelected(false);

        setRecordState(false);
    }

    /**
     * Sets the camera name as the title with a down arrow. setCompoundDrawables needs explicit
     * bounds, which is why setBounds is called first.
     */
    private void updateNavigator(String title) {

        mTitleBar.setTitle(title);
        Drawable drawable = ContextCompat.getDrawable(PlaybackActivity.this, R.mipmap.arrow_down_style_2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleBar.getTitleView().setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Builds the player for the current camera and shows only its view. The previous players are
     * released and the play window emptied first, so switching cameras or tabs does not leave an
     * old stream or renderer running.
     */
    private void setupPlayer() {
        destroyPlay();
        mLayoutPlayWnd.removeAllViews();

        // The download button is shown only for XM cameras.
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            playback_download_space.setVisibility(View.VISIBLE);
            imageview_file_download.setVisibility(View.VISIBLE);
        } else {
            playback_download_space.setVisibility(View.GONE);
            imageview_file_download.setVisibility(View.GONE);
        }

        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            media3_player_view.setVisibility(View.GONE);
            mLayoutPlayWnd.setVisibility(View.VISIBLE);
            mYsySurfaceView.setVisibility(View.GONE);
            mENSurfaceView.setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.GONE);

            // Each setup creates a new presenter, bound to the camera's channel and device id and
            // rendering into mLayoutPlayWnd.
            xmManager = new DevRecordPresenter(this);
            PNDLogger.logCustomMessage("setupPlayer mCurrentCameraModel.getChannelNumber()="+mCurrentCameraModel.getChannelNumber());
            xmManager.setChnId(mCurrentCameraModel.getChannelNumber());
            xmManager.setDevId(mCurrentCameraModel.getIpAddress());
            PNDLogger.logCustomMessage("setupPlayer mCurrentCameraModel.getIpAddress()="+mCurrentCameraModel.getIpAddress());
            xmManager.initRecordPlayer(mLayoutPlayWnd,1);
            xmManager.setRecordType(1);
            xmManager.openVoice();
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            mLayoutPlayWnd.setVisibility(View.GONE);
            media3_player_view.setVisibility(View.GONE);
            resetPlayerScale();
            mYsySurfaceView.setVisibility(View.VISIBLE);
            mENSurfaceView.setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.GONE);

            mSurfaceHolder = mYsySurfaceView.getHolder();
            mSurfaceHolder.addCallback(this);
            // The SDK is initialised with the camera's app key and token before a player is
            // created for its device and channel. The device number serves as the verify code.
            EZOpenSDK.initLib(App.getInstance(), mCurrentCameraModel.getAppKey());
            App.getEzOpenSDK().setAccessToken(mCurrentCameraModel.getYsyToken());
            mEZPlayer = EZOpenSDK.getInstance().createPlayer(mCurrentCameraModel.getIpAddress(), mCurrentCameraModel.getChannelNumber());
            mEZPlayer.setPlayVerifyCode(mCurrentCameraModel.getDeviceNo());
            if (null != mSurfaceHolder) {
                mEZPlayer.setSurfaceHold(mSurfaceHolder);
            }

            mHandler = new Handler(this);
            mEZPlayer.setHandler(mHandler);

            // Every second this copies the player's OSD time into mCurrentDate and the ruler,
            // unless the user is dragging. A reading at or before midnight of the current day is
            // ignored.
            mYsyTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (timelineState == TimelineState.TimelineStateStartScroll || timelineState == TimelineState.TimelineStateScrolling) {
                        return;
                    }
                    Calendar calendar = mEZPlayer.getOSDTime();
                    if (null != calendar) {
                        runOnUiThread(() -> {
                            long playTimeStamp = calendar.getTimeInMillis() / 1000;

                            long timeDifference = playTimeStamp - getTimeStampOfStartOfDay(mCurrentDate);
                            if (timeDifference > 0) {
                                mCurrentDate = new Date(calendar.getTimeInMillis());

                                setTimelineState(TimelineState.TimelineStateNormal);

                                updateTimeUI(null);
                            }

                        });
                    }
                }
            };
            // Only one timer runs at a time. destroyPlay cancels it and clears the field, so the
            // next setupPlayer schedules a new one.
            if (mYsyTimer == null) {
                mYsyTimer = new Timer();
                mYsyTimer.schedule(mYsyTimerTask, 0, 1000);
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
            mLayoutPlayWnd.setVisibility(View.GONE);
            media3_player_view.setVisibility(View.GONE);
            mYsySurfaceView.setVisibility(View.GONE);
            mENSurfaceView.setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.VISIBLE);
            ffPlayer = new FFmpegPlayer();
            ffPlayer.setSurfaceView(mSurfaceView);

            PNDLogger.logCustomMessage("initPlayer ffPlayer");

            ffPlayer.setListener(new FFmpegPlayer.PNDRTSPListener() {

                // Raw H.264 frame. The player is prepared for H.264 on the first frame or after a
                // codec change and is then fed the frame, which points at the callback's buffer.
                @Override
                public void didRTSPReceiveH264Data(final byte[] avdata, final int size, boolean is_main_vice) {
                    byte[] data = new byte[size];
                    System.arraycopy(avdata, 0, data, 0, size);

                    FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
                    frame.avdata = avdata;
                    frame.size = size;
                    frame.pos = 0;
                    frame.pts = 0;

                    // The player is reconfigured only when its codec parameters are missing or
                    // name another codec, so a change between H.264 and H.265 restarts the
                    // decoder.
                    if (ffPlayer.getCodeParam() == null || (ffPlayer.getCodeParam() != null && !"H264".equals(ffPlayer.getCodeParam().videoCodec))) {
                        // 播放器设置视频格式
                        PNDLogger.logCustomMessage("didGB28181ReceiveData: H264");
                        ffPlayer.prepare("H264", 60000, "G711A", 48000, 1, 8000);
                        ffPlayer.start();
                    }

                    frame.isVideo = true;
                    // 添加到播放器
                    ffPlayer.addFrame(frame);

                    // Recording job: it writes the frame if a composer exists, and otherwise
                    // creates one when a recording path is set. The frame that triggers creation
                    // is not written, so the file starts at the frame after it.
                    record_executor.submit(() -> {

                        if (mMp4Composer != null) {
                            mMp4Composer.writeH264Frame(avdata, 0);
                        }

                        if (mMp4OutputPath != null && mMp4Composer == null) {

                            PNDLogger.logCustomMessage("开始创建录制对象 ");
                            mMp4Composer = new Mp4Composer();
                            mMp4Composer.startComposer(mMp4OutputPath, 0, 0, 40, 25, 0, 0, 8000);
                        }
                    });
                }

                // Same as the H.264 path, using the H.265 codec and writer.
                @Override
                public void didRTSPReceiveH265Data(final byte[] avdata, final int size, boolean is_main_vice) {
                    byte[] data = new byte[size];
                    System.arraycopy(avdata, 0, data, 0, size);

                    FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
                    frame.avdata = avdata;
                    frame.size = size;
                    frame.pos = 0;
                    frame.pts = 0;

                    if (ffPlayer.getCodeParam() == null || (ffPlayer.getCodeParam() != null && !"H265".equals(ffPlayer.getCodeParam().videoCodec))) {
                        // 播放器设置视频格式
                        PNDLogger.logCustomMessage("didGB28181ReceiveData: H265");
                        ffPlayer.prepare("H265", 60000, "G711A", 48000, 1, 8000);
                        ffPlayer.start();
                    }

                    frame.isVideo = true;
                    // 添加到播放器
                    ffPlayer.addFrame(frame);

                    record_executor.submit(() -> {

                        if (mMp4Composer != null) {
                            mMp4Composer.writeH265Frame(avdata, 0);
                        }

                        if (mMp4OutputPath != null && mMp4Composer == null) {
                            PNDLogger.logCustomMessage("开始创建录制对象 ");
                            mMp4Composer = new Mp4Composer();
                            mMp4Composer.startComposer(mMp4OutputPath, 0, 0, 40, 25, 0, 0, 8000);
                        }
                    });
                }

                @Override
                public void didRTSPReceiveAudioData(final byte[] avdata, final int size, boolean is_main_vice, int sampleRate) {
                    // While muted, audio is dropped before it reaches the player.
                    if (mGB28181Muted) {
                        return;
                    }

                    byte[] data = new byte[size];
                    System.arraycopy(avdata, 0, data, 0, size);


                    FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
                    frame.avdata = avdata;
                    frame.size = size;
                    frame.pos = 0;
                    frame.pts = 0;

                    // Audio is queued only after a video frame has configured the codecs.
                    if (ffPlayer.getCodeParam() != null) {
                        frame.isVideo = false;
                        // 添加到播放器
                        ffPlayer.addFrame(frame);
                    }
                }

                // The stream ended, so the next segment is started on the UI thread.
                @Override
                public void did_stop_play() {
                    PNDLogger.logCustomMessage("did_stop_play");
                    if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
                        runOnUiThread(() -> {
                            // 自动播放下一个录像片段
                            playNextGB28181RecordFile();
                        });
                    }
                }

                // pts callbacks drive the ruler and the timeout checker's data clock.
                @Override
                public void didRTSPReceiveH265DataWithPts(final byte[] avdata, final int size, boolean is_main_vice, long pts) {
                    onGB28181VideoDataReceived(pts);
                }

                @Override
                public void didRTSPReceiveH264DataWithPts(final byte[] avdata, final int size, boolean is_main_vice, long pts) {
                    onGB28181VideoDataReceived(pts);
                }
            });

            Log.e("---", "playback player=" + ffPlayer);


            // Sub-stream client for the camera's GB brand, device id and address. Its data
            // callback is didGB28181ReceiveData.
            mGB28181Client = new GB28181Client(mCurrentCameraModel.getGbBrand(), mCurrentCameraModel.getGbDeviceId(), mCurrentCameraModel.getGbIPAddress(), GB28181Client.StreamType.SubStream);
            mGB28181Client.setListener(this);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {
            PNDLogger.logCustomMessage("webrtc play back");
            PNDLogger.logCustomMessage(String.valueOf(Looper.myLooper() == Looper.getMainLooper()));
             // WebRTC starts with no date; the day's file list arrives later in getRemoteFileList.
             initWebRTC(null);
        }

    }

    /**
     * Replaces the WebRTC playback session. It tears down the previous tool and its renderer,
     * creates a tool for the camera's RSSnid and time, and then puts the new renderer in the play
     * window.
     */
    private void initWebRTC(Date time) {

        if (mPNDWebRTCTool != null) {
            SurfaceViewRenderer surfaceViewRenderer = mPNDWebRTCTool.getPipRenderer();
            mLayoutPlayWnd.removeView(surfaceViewRenderer);
            mPNDWebRTCTool.onDestroy();
            mPNDWebRTCTool = null;
        }

        // Re-arms the one-time delayed start in getRemoteFileList.
        webRTCIsStart = false;

        String RSSnid = mCurrentCameraModel.getRSSnid();

        PNDLogger.logCustomMessage("initWebRTC:" + RSSnid);
        mPNDWebRTCTool = PNDWebRTCTool.PNDWebRTCToolPlayBack(this, RSSnid, time, new PNDWebRTCTool.Callback() {
            @Override
            public void connectSuccess() {

            }

            @Override
            public void captureSuccess() {
                showToast("截图成功");
            }

            @Override
            public void captureFailure(Error error) {
                showToast("截图失败");
                PNDLogger.logCustomMessage("captureFailure:" + error.getMessage());
            }

            // Progress reported as current out of total units for the open file.
            @Override
            public void getCurrentPosition(int current, int total) {
                PlaybackActivity.this.runOnUiThread(()->{
                    // Ignored while the user is dragging or the ruler is locked.
                    if(timelineState == TimelineState.TimelineStateNormal || timelineState == TimelineState.TimelineStateEndScroll) {
                        if(mTimeRuleView.isScrollingLocked()){
                            return;
                        }
                        PNDLogger.logCustomMessage("getCurrentPosition:"+current);

                        // Sends the percent seek that seekTime left when it opened a different
                        // file; now that a file is playing, the seek can apply.
                        if(webrtcOffTime > 0)
                        {
                            mPNDWebRTCTool._send_remote_play_seek_msg(webrtcOffTime);
                            webrtcOffTime = 0;
                        }


                        for(int i = 0; i < mPNDWebRTCRemoteFileModelList.size(); i ++)
                        {
                            PNDWebRTCRemoteFileModel remoteFileModel = mPNDWebRTCRemoteFileModelList.get(i);
                            if(mPNDWebRTCTool.getCurrentPlayBackFileName() != null && mPNDWebRTCTool.getCurrentPlayBackFileName().equals(remoteFileModel.getFilename())) {
                                // Integer percent of the file, so 30 of 120 gives 25, which the
                                // matching file model turns into wall time.
                                mCurrentDate = remoteFileModel.getPerOffTime(current * 100 / total);
                                break;
                            }
                        }
                        updateTimeUI(null);
                    }
                });
            }



            // Appends the batch, redraws the ruler from the whole list, and starts playback once,
            // one second later.
            @Override
            public void getRemoteFileList(List msgList)  {
                PNDLogger.logCustomMessage("getRemoteFileList"+msgList);
                runOnUiThread(()->{

                    List<PNDWebRTCRemoteFileModel> newModels = new ArrayList<>();
                    for (int i = 0; i < msgList.size(); i++) {
                        newModels.add(PNDWebRTCRemoteFileModel.fromJson(msgList.get(i).toString()));
                    }

                    mPNDWebRTCRemoteFileModelList.addAll(newModels);

                    List<TimeRuleView.TimePart> list = convertRecordModel2TimePart(mPNDWebRTCRemoteFileModelList);

                    updateTimeUI(null);

                    mTimeRuleView.setTimePartList(list);

                    //延时后开始播放录像文件
                    new Handler().postDelayed(new Runnable() {
                        // The start target is the launch playDate, which is used once, otherwise
                        // the last file when isPlayLastVideo is set, otherwise the first file.
                        public void run() {

                            if (webRTCIsStart) {
                                return;
                            }

                            setmIvPauseState(false);
                            webRTCIsStart = true;

                            // Unlocks the ruler so progress callbacks can move it.
                            mTimeRuleView.setScrollingLocked(false);
                            if(input.playDate != null){
                                Date date =input.playDate;
                                input.playDate = null;
                                seekTime(date);
                            }else if(input.isPlayLastVideo){
                                PNDLogger.logCustomMessage("last video");
                                if(mPNDWebRTCRemoteFileModelList.size() > 0 ) {
                                    int index = mPNDWebRTCRemoteFileModelList.size() - 1;
                                    PNDWebRTCRemoteFileModel model = mPNDWebRTCRemoteFileModelList.get(index);
                                    seekToRecordFile(model);
                                }
                            }
                            else if(mPNDWebRTCRemoteFileModelList.size() > 0 ) {
                                PNDWebRTCRemoteFileModel model = mPNDWebRTCRemoteFileModelList.get(0);
                                seekToRecordFile(model);
                            }
                        }
                    }, 1000);
                });

            }


        });

        mYMDFormat.format(mCurrentDate);
        String dateTime = new SimpleDateFormat("MM月dd日").format(mCurrentDate);
        mTvCalendar.setText(dateTime);

        // The renderer fills the play window, and the other surfaces are hidden.
        SurfaceViewRenderer surfaceViewRenderer = mPNDWebRTCTool.getPipRenderer();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        surfaceViewRenderer.setLayoutParams(params);
        mLayoutPlayWnd.setVisibility(View.VISIBLE);
        mYsySurfaceView.setVisibility(View.GONE);
        mENSurfaceView.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.GONE);

        mLayoutPlayWnd.addView(surfaceViewRenderer);
    }

    /**
     * 选择日期并查找录像文件
     */
    private void selectDateAndSearchRecordFile(Date seekTime) {
        // Starts a fresh load for the day of seekTime. It resets the controls, locks the ruler so
        // that progress cannot move it until the load finishes, stores the date, and replaces
        // model with empty lists before handing over to the device's search.
        resetUI();
        PNDLogger.logCustomMessage("setScrollingLocked true");
        this.mTimeRuleView.setScrollingLocked(true);
        this.mCurrentDate = seekTime;
        this.model = new Model(new ArrayList<>(), new ArrayList<>());
        Log.e("---", "--selectDateAndSearchRecordFile mCurrentDate=" + mCurrentDate);
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            this.findXMRecordFileAndAlarmVideo();
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            this.findYsyRecordFileAndAlarmVideo();
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceEN) {
            //EN设备不做处理
        }else if(getCurrentDeviceType() == PNDDeviceType.DeviceGB28181){
            this.findGB28181RecordFileAndAlarmVideo();
        }
        else if(getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC){
            // WebRTC restarts the session for the date and empties the file list and the ruler
            // until getRemoteFileList fills them again.
            initWebRTC(this.mCurrentDate);
            String dateTime = new SimpleDateFormat("MM月dd日").format(mCurrentDate);
            mTvCalendar.setText(dateTime);

            mPNDWebRTCRemoteFileModelList.clear();

            List<TimeRuleView.TimePart> list = convertRecordModel2TimePart(mPNDWebRTCRemoteFileModelList);
            mTimeRuleView.setTimePartList(list);
        }
    }


    /**
     * Loads the terminal's cameras, picks the one that matches the launch Input, and starts
     * playback for it. Everything after the first layout waits on this response.
     */
    private void requestCameraInfo() {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(XdafTerminalService.class)
                .getCameraInfos(token, this.input.terminalID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<CameraInfo>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<CameraInfo>> response) {

                        dismissLoading();

                        if (response.isNormalCode()) {

                            PlaybackActivity.this.mCameraModelList = response.getData();

                            PNDLogger.logCustomMessage(mCameraModelList.toString());

                            if (PlaybackActivity.this.mCameraModelList.size() > 0) {

                                // Matching is skipped when no IP was given, which leaves no camera
                                // selected and ends in the no-device toast.
                                if (PlaybackActivity.this.input.ipAddress != null) {

                                    // The original channel is saved because the loop rewrites
                                    // input.channelNumber for each camera: XM cameras are compared
                                    // with the channel minus one, others with the channel as
                                    // given. Input channel 1 therefore matches an XM camera on
                                    // channel 0 or another camera on channel 1.
                                    int channelNumber =PlaybackActivity.this.input.channelNumber;

                                    for (CameraInfo cameraInfo : PlaybackActivity.this.mCameraModelList) {
                                        if(getDeviceTypeWithCameraInfoModel(cameraInfo) == PNDDeviceType.DeviceXM){
                                            PlaybackActivity.this.input.channelNumber = channelNumber - 1;
                                        }
                                        else{
                                            PlaybackActivity.this.input.channelNumber = channelNumber;
                                        }

                                        PNDLogger.logCustomMessage("find cameraInfo.getRSSnid()=" + cameraInfo.getRSSnid() +" input.RSSnid=" + PlaybackActivity.this.input.RSSnid);

                                        // WebRTC cameras match by RSSnid rather than by IP and
                                        // channel, and the filter control is hidden for them.
                                        if(cameraInfo.getCameraType() == CameraInfo.CameraDeviceType.WEB_RTC.getIntValue()){

                                                if (PlaybackActivity.this.input.RSSnid != null &&
                                                        cameraInfo.getRSSnid().equals(PlaybackActivity.this.input.RSSnid)) {
                                                    PlaybackActivity.this.mCurrentCameraModel = cameraInfo;
                                                    PNDLogger.logCustomMessage("find cameraInfo.getRSSnid()=" + cameraInfo.getRSSnid() +" input.RSSnid=" + PlaybackActivity.this.input.RSSnid);
                                                    mTvFilterVideoType.setVisibility(View.INVISIBLE);
                                                    break;
                                                }

                                        }
                                        else {
                                            if (PlaybackActivity.this.input.ipAddress.equals(cameraInfo.getIpAddress()) &&
                                                    input.channelNumber == cameraInfo.getChannelNumber()) {
                                                PlaybackActivity.this.mCurrentCameraModel = cameraInfo;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // Once a camera is found, this sets the title, shows the
                                // local/cloud switch for XM only, and starts playback at
                                // input.playDate or at the current time.
                                if (PlaybackActivity.this.mCurrentCameraModel != null) {
                                    PlaybackActivity.this.updateNavigator(PlaybackActivity.this.mCurrentCameraModel.getCameraName());

                                    //XM设备才有本地 | 云存储切换
                                    if(getDeviceTypeWithCameraInfoModel(PlaybackActivity.this.mCurrentCameraModel) == PNDDeviceType.DeviceXM){

                                        PlaybackActivity.this.local_or_cloud_storage_switch_view.setVisibility(View.VISIBLE);
                                    } else {
                                        PlaybackActivity.this.local_or_cloud_storage_switch_view.setVisibility(View.GONE);
                                    }


                                    Date playDate = new Date();

                                    if (input.playDate != null) {
                                        playDate = input.playDate;
                                    }

                                    // A cloud entry loads the cloud list when the camera has cloud
                                    // storage and shows the purchase prompt otherwise. The device
                                    // player is not set up on this path.
                                    if (input.is_cloud_storage_enter) {
                                        PlaybackActivity.this.is_cloud_storage_view = true;
                                        PlaybackActivity.this.playBackEventRecyclerViewAdapter.setIs_cloud_storage_view(is_cloud_storage_view);

                                        if (PlaybackActivity.this.mCurrentCameraModel.CloudStorageStatus == 1) {//有
                                            PlaybackActivity.this.get_cloud_storage_file_list(playDate);

                                        } else {//没有

                                            PlaybackActivity.this.play_back_no_cloud_storage_layout.setVisibility(View.VISIBLE);
                                        }

                                        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {

                                            PlaybackActivity.this.playback_download_space.setVisibility(View.VISIBLE);

                                            PlaybackActivity.this.imageview_file_download.setVisibility(View.VISIBLE);

                                        } else {//其它

                                            PlaybackActivity.this.playback_download_space.setVisibility(View.GONE);

                                            PlaybackActivity.this.imageview_file_download.setVisibility(View.GONE);

                                        }
                                    } else {

                                        // A device entry builds the player and then searches the
                                        // day's records.
                                        setupPlayer();
                                        PlaybackActivity.this.selectDateAndSearchRecordFile(playDate);
                                    }

                                } else {

                                    PlaybackActivity.this.showToast("没有报警视频设备");
                                }

                                // Clears the IP and channel so they are used only once.
                                PlaybackActivity.this.input.ipAddress = null;
                                PlaybackActivity.this.input.channelNumber =0;
                            }

                        } else {

                            PlaybackActivity.this.showToast(response.getMsg());

                            PNDLogger.logCustomMessage(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        dismissLoading();

                        PlaybackActivity.this.showToast(e.getMessage());

                        PNDLogger.logCustomMessage(e.getMessage());
                    }
                });
    }

    /**
     * 根据日期加载该日期录像列表并启动播放
     *
     * @param date 目标日期
     */
    private void get_cloud_storage_file_list(Date date) {
        // 更新时间刻度尺
        mCurrentDate = date;

        // 更新时间tv
        String today_str = mdDateFormate.format(date);
        // Sets mCurrentDate and the day label, then shows loading and clears both the list and the
        // adapter groups, so the previous day's files are gone while the request runs.
        mTvCalendar.setText(today_str);

        // 查询文件、更新界面（表格样式）、更新界面（时间刻度尺样式）
        // 先显示加载动画
        PNDUIUtils.showLoading(this);
        cloud_storage_videolistModelarray = new ArrayList<>();
        // 云存储每次更新时，清空当前云存储列表
        class_coud_storage_alarm_collection_style_DataSource(cloud_storage_videolistModelarray);


        // The query sends mCurrentDate as yyyy-MM-dd HH:mm:ss, and the channel is sent one-based.
        String time_period = mYMDHMSFormat.format(mCurrentDate);
        PNDLogger.logCustomMessage("QueryDate=" + time_period);

        PNDZCloudStorageRequest.get_Cloud_Storage_video_list(
                mCurrentCameraModel.getIpAddress(),
                mCurrentCameraModel.getChannelNumber() + 1,
                time_period,
                new PNDZCloudStorageRequest.get_Cloud_Storage_video_list_Callback() {
                    @Override
                    public void onSuccess(ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> modelarray) {
                        PNDUIUtils.dismissLoading(PlaybackActivity.this);
                        // A null result is treated as an empty list.
                        cloud_storage_videolistModelarray = modelarray;
                        if (cloud_storage_videolistModelarray == null)
                            cloud_storage_videolistModelarray = new ArrayList<>();
                        // Rebuilds the grouped list and the ruler segments. The ruler builder also
                        // fills the alarm start and end fields that the cloud seek uses.
                        class_coud_storage_alarm_collection_style_DataSource(cloud_storage_videolistModelarray);
                        create_recordinfo_array_show_time(cloud_storage_videolistModelarray);
                        have_cloud_storage_file = false;
                        if (cloud_storage_videolistModelarray.size() > 0) {
                            have_cloud_storage_file = true;
                            PNDLogger.logCustomMessage("有云存储文件");
                        } else {
                            PNDLogger.logCustomMessage("没有云存储文件");
                        }

                        // With files present, this stops the XM presenter's playback and recording
                        // because ExoPlayer takes over, then plays the first entry.
                        if (have_cloud_storage_file) {
                            mLlEmptyTip.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // 如果有缓存摄像头xm，那么就销毁
                            if (xmManager != null) {
                                xmManager.stopPlay();
                                xmManager.stopRecord();
                            }

                            PNDZVideoPlayCloudStorageVideoListItemModel model = cloud_storage_videolistModelarray.get(0);
                            start_play_cloud_video(model, null);
                        } else {
                            // 如果没有云存储文件，那么就显示无文件界面
                            mLlEmptyTip.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        playBackEventRecyclerViewAdapter.setCloud_storage_videolistModelarray(cloud_storage_videolistModelarray);
                    }

                    // On failure this hides loading and shows the error, and the cleared list
                    // stays empty.
                    @Override
                    public void onFailure(Exception exception) {
                        PNDUIUtils.dismissLoading(PlaybackActivity.this);
                        PNDUIUtils.showToast("获取云存储文件失败: " + exception.getMessage(), PlaybackActivity.this);
                    }
                });
    }

    /**
     * 启动云存储视频播放：配置 ExoPlayer、同步时间轴
     */
    private void start_play_cloud_video(PNDZVideoPlayCloudStorageVideoListItemModel current_play_cloud_model, Date target) {
        // 启动 ExoPlayer 播放进度轮询
        startProgressUpdater();

        // 1.更新当前播放的云存储文件
        this.current_play_cloud_model = current_play_cloud_model;

        // 2.拼接云存储文件链接
        String domainName = current_play_cloud_model.DomainName;
        // Loads the entry's MP4 into ExoPlayer and shows the ExoPlayer view. It moves the ruler to
        // the entry's alarm_start_time, or to target when one is given, and seeks the player to
        // that instant relative to the file start.
        String videoPath = current_play_cloud_model.VideoPath;
        String mp4url = domainName + videoPath;
        PNDLogger.logCustomMessage("mp4url=" + mp4url);

        // 3.播放器播放云存储文件

        // 3.1 配置播放器来播放视频
        MediaItem mediaItem = MediaItem.fromUri(mp4url);
        // setMediaItem starts loading again even when the same file is already playing.
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        exoPlayer.play();

        // 3.2 修改播放器和SurfaceView的可见性
        mLayoutPlayWnd.setVisibility(View.GONE);
        mYsySurfaceView.setVisibility(View.GONE);
        mENSurfaceView.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.GONE);
        media3_player_view.setVisibility(View.VISIBLE);

        // 3.3 更新当前日期+显示时间，让时间显示和视频拖动条显示 时间保持一致
        Date updateTime = null;
        try {
            // A given target takes precedence over the alarm start, and an unparsable alarm start
            // falls back to the current time.
            updateTime = mYMDHMSFormat.parse(current_play_cloud_model.alarm_start_time);
            if (target != null) updateTime = target;
        } catch (ParseException e) {
            updateTime = new Date();
            PNDLogger.logCustomMessage(e.getMessage());
        }
        mCurrentDate = updateTime;
        updateTimeUI(null);

        Date start;
        try {
            // Without a parsable file start, the player stays at position 0.
            start = mYMDHMSFormat.parse(current_play_cloud_model.alarm_file_start_time);
        } catch (ParseException e) {
            PNDLogger.logCustomMessage(e.getMessage());
            return;
        }

        // 4.播放器跳转到相对文件开始处的偏移（毫秒）
        long second_off = updateTime.getTime() - start.getTime();
        // Offset in milliseconds from the file start: a file start of 10:00:00 and a target of
        // 10:02:30 give seekTo(150000). A zero or negative offset leaves the player at the start.
        if (target != null) {
            second_off = target.getTime() - start.getTime();
        }
        PNDLogger.logCustomMessage("seek second_off=" + second_off);
        PNDLogger.logCustomMessage("model.alarm_file_start_time=" + current_play_cloud_model.alarm_file_start_time);
        PNDLogger.logCustomMessage("model.alarm_start_time=" + current_play_cloud_model.alarm_start_time);
        if (second_off > 0) {
            PNDLogger.logCustomMessage("需要seek：：：" + second_off);
            exoPlayer.seekTo(second_off);
        }
    }

    /**
     * 根据云存储文件列表生成时间刻度尺的 TimePart 段数据
     *
     * @param array 云存储文件列表
     */
    private void create_recordinfo_array_show_time(ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> array) {
        // Fills the derived time fields of each cloud entry and rebuilds the ruler. The first pass
        // sets the file end to AlarmTime plus VideoTimeLength seconds, computed once per VideoPath
        // and copied to that file's other entries. AlarmTime 10:00:00 with 90.5 s gives 10:01:30,
        // because the format drops milliseconds.
        int array_size = array.size();
        Map<String, String> map_endtime = new HashMap<String, String>();
        // 第一轮for遍历：计算每个视频文件的结束时间
        for (int i = 0; i < array_size; i++) {
            PNDZVideoPlayCloudStorageVideoListItemModel model = array.get(i);
            String path = model.VideoPath;
            String endtime = map_endtime.getOrDefault(path, null);

            if (endtime != null) {
                model.alarm_file_end_time = endtime;
            } else {
                try {
                    Date file_start_time = mYMDHMSFormat.parse(model.AlarmTime);
                    Date file_end_time = new Date(file_start_time.getTime() + (long) (model.VideoTimeLength * 1000.0));
                    model.alarm_file_end_time = mYMDHMSFormat.format(file_end_time);
                    map_endtime.put(path, model.alarm_file_end_time);
                } catch (Exception exception) {
                    PNDLogger.logCustomMessage(exception.getMessage());
                    // An unparsable AlarmTime marks the file as ending at the current time.
                    model.alarm_file_end_time = mYMDHMSFormat.format(new Date());
                }
            }
        }
        // 第二轮for遍历：计算每个视频文件的开始时间
        Map<String, String> map_starttime = new HashMap<String, String>();
        // The second pass walks backwards. The entry of each VideoPath that comes last in the list
        // supplies the file start, which is its own AlarmTime, and that value is copied to the
        // other entries of the same path.
        for (int i = 0; i < array_size; i++) {
            PNDZVideoPlayCloudStorageVideoListItemModel model = array.get(array_size - i - 1);
            String path = model.VideoPath;
            String starttime = map_starttime.getOrDefault(path, null);
            if (starttime != null) {
                model.alarm_file_start_time = starttime;
            } else {
                model.alarm_file_start_time = model.AlarmTime;
                PNDLogger.logCustomMessage("model.alarm_file_start_time=" + model.alarm_file_start_time);
                map_starttime.put(path, model.alarm_file_start_time);
            }
        }

        // 处理视频片段开始结束时间
        if (array_size == 1) {
            // The third pass sets alarm_start_time and alarm_end_time, the ranges that
            // cloud_storage_video_seek_to_time searches. A single entry runs from its AlarmTime to
            // its file end.
            PNDZVideoPlayCloudStorageVideoListItemModel model = array.get(0);
            model.alarm_end_time = model.alarm_file_end_time;
            model.alarm_start_time = model.AlarmTime;
        } else {
            // Each pair of neighbours is compared by VideoPath. In both branches the later entry
            // starts at its own AlarmTime and ends at its file end.
            for (int i = 0; i < array_size - 1; i++) {
                PNDZVideoPlayCloudStorageVideoListItemModel model = array.get(i);
                if (i == 0) {
                    model.alarm_start_time = model.AlarmTime;
                }
                model = array.get(i + 1);
                if (array.get(i).VideoPath.equals(array.get(i + 1).VideoPath)) {
                    model.alarm_start_time = model.AlarmTime;
                    model = array.get(i);
                    model.alarm_end_time = model.alarm_start_time;
                    model = array.get(i + 1);
                    model.alarm_end_time = model.alarm_file_end_time;
                } else {
                    model = array.get(i);
                    if (model.alarm_start_time == null) {
                        model.alarm_start_time = model.AlarmTime;
                        model.alarm_end_time = model.alarm_file_end_time;
                    } else {
                        model.alarm_end_time = model.alarm_file_end_time;
                    }
                    model = array.get(i + 1);
                    model.alarm_start_time = model.AlarmTime;
                    model.alarm_end_time = model.alarm_file_end_time;
                }
            }
        }

        // 构建给TimeRuleView 用的mTimeParts
        List<TimeRuleView.TimePart> parts = new ArrayList<>();
        // The fourth pass builds ruler segments for type 1 and type 2 entries only, subject to the
        // filter flags. Each segment runs from AlarmTime to alarm_end_time in seconds since
        // midnight, so 01:02:03 becomes 3723.
        Calendar cal = Calendar.getInstance();

        for (int i = 0; i < array_size; i++) {
            PNDZVideoPlayCloudStorageVideoListItemModel m = array.get(i);
            // 只显示类型1和类型2的事件
            if (m.AlarmType == 1 || m.AlarmType == 2) {
                // 根据开关过滤事件：部分类型受设置控制
                if (m.AlarmType == 1 && !mRuleShowAlarmEvent) continue;
                if (m.AlarmType == 2 && !mRuleShowSectorEvent) continue;

                TimeRuleView.TimePart part = new TimeRuleView.TimePart();
                parts.add(part);
                try {
                    cal.setTime(mYMDHMSFormat.parse(m.AlarmTime));
                    int startSec = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
                    part.startTime = startSec;

                    Date endDate = mYMDHMSFormat.parse(m.alarm_end_time);
                    cal.setTime(endDate);
                    int endSec = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
                    part.endTime = endSec;
                } catch (Exception ex) {
                    PNDLogger.logCustomMessage(ex.getMessage());
                }

                // Type 1 is drawn yellow and type 2 orange, the same colours that
                // mergeVideoAlarmList uses.
                if (m.AlarmType == 1) {
                    part.fillColor = 0xFFF7F976;
                } else {
                    part.fillColor = 0xFFFFA44E;
                }
            }
        }

        // The ruler segments also become mTimeParts.
        mTimeParts = parts;
        mTimeRuleView.setTimePartList(parts);
    }

    /**
     * 将文件列表按小时分组，转换为 RecyclerView 适配器的数据源格式
     *
     * @param list 云存储视频列表
     */
    private void class_coud_storage_alarm_collection_style_DataSource(List<PNDZVideoPlayCloudStorageVideoListItemModel> list) {
        // Builds hour buckets from 23 down to 0, so the newest hour comes first; empty hours are
        // left out.
        ArrayList<ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>> final_group_list = new ArrayList<ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>>();
        for (int hour = 23; hour >= 0; hour--) {
            ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> group = new ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>();
            for (int i = 0; i < list.size(); i++) {
                PNDZVideoPlayCloudStorageVideoListItemModel model = list.get(i);
                String alarmTime = model.AlarmTime;
                int hour_int = 0;
                // In yyyy-MM-dd HH:mm:ss, characters 11 and 12 hold the hour. A missing or short
                // AlarmTime lands in hour 0.
                if (alarmTime != null && alarmTime.length() >= 13) {
                    hour_int = Integer.parseInt(alarmTime.substring(11, 13));
                }
                if (hour_int == hour) group.add(model);
            }
            if (group.size() > 0 && group.size() > 0) {
                // Within an hour, entries are sorted by AlarmTime in descending order; for this
                // fixed-width format, string order equals time order.
                Collections.sort(group, (o1, o2) -> {
                    String s1 = o1.AlarmTime;
                    String s2 = o2.AlarmTime;
                    return s2.compareTo(s1);
                });
                final_group_list.add(group);
            }
        }
        // Stores the groups and hands them to the adapter.
        cloud_storage_alarm_collection_style_DataSource = final_group_list;
        playBackEventRecyclerViewAdapter.setCloud_storage_alarm_data_source(cloud_storage_alarm_collection_style_DataSource);
    }

    // ==========================================
    // endregion 1. 常量、变量、生命周期
    // ==========================================

    // ==========================================
    // region 4. 画面放缩逻辑
    // ==========================================

    /**
     * 为 SurfaceView 配置双指缩放和单指平移手势
     */
    private void setupPlayerZoomGesture() {
        // Touch handling on the YSY surface: two fingers zoom, and one finger pans once the view
        // is zoomed in. Returning true consumes those events, and other pointer counts return
        // false.
        mYsySurfaceView.setOnTouchListener((v, event) -> {
            int count = event.getPointerCount();

            if (count == 2) {
                int action = event.getActionMasked();
                float x0 = event.getX(0), y0 = event.getY(0);
                float x1 = event.getX(1), y1 = event.getY(1);
                switch (action) {
                    // The start of a pinch records the distance between the two fingers.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mPlayerInitialDistance = (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
                        break;
                    // When one finger lifts, the current pan is saved and the anchor moves to the
                    // finger still down, so a one-finger pan continues without a jump.
                    case MotionEvent.ACTION_POINTER_UP:
                        mPlayerInitialDistance = -1f;
                        mPlayerLastTranslateX = mPlayerTranslateX;
                        mPlayerLastTranslateY = mPlayerTranslateY;
                        // The remaining pointer is whichever of the two pointers is not lifting.
                        int remainingIndex = (event.getActionIndex() == 0) ? 1 : 0;
                        mPlayerFirstTouchX = event.getX(remainingIndex);
                        mPlayerFirstTouchY = event.getY(remainingIndex);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentDistance = (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
                        // The scale is multiplied by the current distance divided by the initial
                        // distance and then clamped to the range 1x to 5x.
                        if (mPlayerInitialDistance > 0) {
                            float scale = currentDistance / mPlayerInitialDistance;
                            mPlayerScaleFactor *= scale;
                            mPlayerScaleFactor = Math.max(1.0f, Math.min(mPlayerScaleFactor, 5.0f));
                            applyPlayerZoom();
                        }
                        break;
                }
                return true;
            }

            if (count == 1) {
                // At 1x there is nothing to pan, but the event is still consumed.
                if (mPlayerScaleFactor <= 1.0f) return true;
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mPlayerFirstTouchX = event.getX();
                        mPlayerFirstTouchY = event.getY();
                        // Stops the parent from treating the drag as a scroll while panning.
                        if (mYsySurfaceView.getParent() != null)
                            mYsySurfaceView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = event.getX() - mPlayerFirstTouchX;
                        float deltaY = event.getY() - mPlayerFirstTouchY;
                        // The finger's movement is multiplied by the zoom factor, so a 30 px move
                        // at 2x shifts the view 60 px; applyPlayerZoom then clamps the result.
                        mPlayerTranslateX = mPlayerLastTranslateX + deltaX * mPlayerScaleFactor;
                        mPlayerTranslateY = mPlayerLastTranslateY + deltaY * mPlayerScaleFactor;
                        applyPlayerZoom();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mPlayerLastTranslateX = mPlayerTranslateX;
                        mPlayerLastTranslateY = mPlayerTranslateY;
                        if (mYsySurfaceView.getParent() != null)
                            mYsySurfaceView.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    // A second finger arriving saves the pan, so the pinch starts from it.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mPlayerLastTranslateX = mPlayerTranslateX;
                        mPlayerLastTranslateY = mPlayerTranslateY;
                        if (mYsySurfaceView.getParent() != null)
                            mYsySurfaceView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return true;
            }

            return false;
        });
    }

    /**
     * 将当前缩放和平移参数应用到播放器 SurfaceView
     */
    private void applyPlayerZoom() {
        // Applies scale and pan to the YSY surface and clamps the pan so the scaled view still
        // covers its frame. The limit is w*s/2 - w/2, so a 1000 px view at 2x allows ±500 px.
        // Nothing happens until the view has a size.
        int viewWidth = mYsySurfaceView.getWidth();
        int viewHeight = mYsySurfaceView.getHeight();
        if (viewWidth == 0 || viewHeight == 0) return;

        float maxOffsetX = viewWidth * mPlayerScaleFactor / 2f - viewWidth / 2f;
        float maxOffsetY = viewHeight * mPlayerScaleFactor / 2f - viewHeight / 2f;

        if (maxOffsetX > 0) {
            mPlayerTranslateX = Math.max(-maxOffsetX, Math.min(mPlayerTranslateX, maxOffsetX));
        } else {
            mPlayerTranslateX = 0;
        }

        if (maxOffsetY > 0) {
            mPlayerTranslateY = Math.max(-maxOffsetY, Math.min(mPlayerTranslateY, maxOffsetY));
        } else {
            mPlayerTranslateY = 0;
        }

        mYsySurfaceView.setScaleX(mPlayerScaleFactor);
        mYsySurfaceView.setScaleY(mPlayerScaleFactor);

        if (mPlayerScaleFactor > 1) {
            mYsySurfaceView.setTranslationX(mPlayerTranslateX);
            mYsySurfaceView.setTranslationY(mPlayerTranslateY);
        } else {
            // At 1x every pan value is reset, so the next zoom starts centred.
            mPlayerTranslateX = 0;
            mPlayerTranslateY = 0;
            mPlayerLastTranslateX = 0;
            mPlayerLastTranslateY = 0;
            mYsySurfaceView.setTranslationX(0);
            mYsySurfaceView.setTranslationY(0);
        }
    }

    /**
     * 重置播放器缩放状态为原始比例，并恢复 SurfaceView 的变换
     */
    private void resetPlayerScale() {
        // Returns to 1x with no pan; setupPlayer for YSY and destroyPlay both call it.
        mPlayerScaleFactor = 1.0f;
        mPlayerInitialDistance = -1f;
        mPlayerFirstTouchX = 0f;
        mPlayerFirstTouchY = 0f;
        mPlayerTranslateX = 0f;
        mPlayerTranslateY = 0f;
        mPlayerLastTranslateX = 0f;
        mPlayerLastTranslateY = 0f;
        if (mYsySurfaceView != null) {
            mYsySurfaceView.setScaleX(1f);
            mYsySurfaceView.setScaleY(1f);
            mYsySurfaceView.setTranslationX(0f);
            mYsySurfaceView.setTranslationY(0f);
        }
    }

    /**
     * Releases each device player object that is not null, whatever the current device type,
     * because the type may already point to a new camera. ExoPlayer is left alone. It also stops
     * the GB28181 timeout checker and the YSY OSD timer.
     */
    private void destroyPlay() {
        PNDLogger.logCustomMessage("destroyPlay");
        stopGB28181TimeoutChecker();
        resetPlayerScale();
        if (xmManager != null) {
            xmManager.destroyPlay();
        }
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        if (ffPlayer != null) {
            ffPlayer.stopAndDestroy();
        }
        if (mYsyTimer != null) {
            mYsyTimer.cancel();
            mYsyTimer = null;
        }
        if (mPNDWebRTCTool != null) {
            mPNDWebRTCTool.onDestroy();
        }
    }

    /**
     * ---------------------------------------Search Record file and alarm---------------------------------------------
     */
    private void findXMRecordFileAndAlarmVideo() {
        // Loads the XM day. The alarm list from the server and the record list from the device are
        // fetched together, and the combined result drives the ruler, the start of playback and
        // the alarm list.
        String accessToken = App.getInstance().getAccessToken();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The day runs from 00:00:00 to 23:59:59 of mCurrentDate, and the XM alarm query sends the
        // channel one-based.
        String startTime = String.format("%s 00:00:00", dateFormat.format(mCurrentDate));
        String endTime = String.format("%s 23:59:59", dateFormat.format(mCurrentDate));

        String dateText = mdDateFormate.format(mCurrentDate);
        mTvCalendar.setText(dateText);

        stopPlay();

        //告警列表
        Single<NetResponse<List<VideoAlarmListModel>>> videoAlarmListSingle = NetworkClient.getInstance()
                .rxCreate(XdafMessageService.class)
                .getVideoAlarmList(accessToken, input.terminalID, startTime, endTime,
                        mCurrentCameraModel.getIpAddress(),
                        mCurrentCameraModel.getChannelNumber() + 1, 0);
        //录像片段
        Single<List<H264_DVR_FILE_DATA>> h264DvrFileDataSingle = createXMRecordFileSingle();
        // The ruler is unlocked before the load finishes.
        mTimeRuleView.setScrollingLocked(false);

        // zip waits for both sources. A non-200 alarm response shows its message and yields an
        // empty alarm list, while the record list is kept.
        Single.zip(videoAlarmListSingle, h264DvrFileDataSingle, new BiFunction<NetResponse<List<VideoAlarmListModel>>, List<H264_DVR_FILE_DATA>, Model>() {
                    @Override
                    public Model apply(NetResponse<List<VideoAlarmListModel>> listNetResponse, List<H264_DVR_FILE_DATA> h264_dvr_file_data) throws Throwable {
                        if (listNetResponse.getCode() == 200) {
                            return new Model((List) h264_dvr_file_data, listNetResponse.getData());
                        } else {
                            showToast(listNetResponse.getMsg());
                            return new Model((List) h264_dvr_file_data, null);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Model>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull Model model) {
                        dismissLoading();
                        // The result replaces model, which the filter dialog and the GB28181 seek
                        // read later.
                        PlaybackActivity.this.model = model;
                        //----------------------    处理录像片段和报警片段时间数组  ------------------------
                        if (model.recordFileList == null ) {
                            // With no record files, the ruler is cleared and nothing plays.
                            mTimeParts = new ArrayList<>();
                            showToast("返回错误");
                        } else if(model.recordFileList.size() == 0) {
                            mTimeParts = new ArrayList<>();
                            showToast("没有录像");
                        } else {

                            // Logs any GB28181 segments the list contains.
                            for (Object recordFile : model.recordFileList) {
                                if(recordFile instanceof GBRecordFileDataModel.GBRecordFileModel) {
                                    GBRecordFileDataModel.GBRecordFileModel model1 =
                                            (GBRecordFileDataModel.GBRecordFileModel) recordFile;
                                    PNDLogger.logCustomMessage("国标片段列表: " + model1.getStartTime() +
                                            " ~ " + model1.getEndTime() + " size=" +model1.getSize() );
                                }
                            }

                            // The alarm windows are laid over the record segments to build the
                            // ruler.
                            List<TimeRuleView.TimePart> alarmList1 = mergeVideoAlarmList(model.alarmList);
                            List<TimeRuleView.TimePart> recordList = convertRecordModel2TimePart(model.recordFileList);
                            mTimeParts = mergeCommonFileDataAndSpecifiedFileData(recordList, alarmList1);

                            // The start point is the launch playDate, used once, otherwise the
                            // last file when isPlayLastVideo is set, otherwise the first file.
                            if (input.playDate != null) {
                                Date playDate = input.playDate;
                                input.playDate = null;
                                seekTime(playDate);
                            }else if(input.isPlayLastVideo) {
                                int i = model.recordFileList.size() - 1;
                                H264_DVR_FILE_DATA data = (H264_DVR_FILE_DATA) model.recordFileList.get(i);
                                seekToRecordFile(data);
                            } else {
                                H264_DVR_FILE_DATA data = (H264_DVR_FILE_DATA) model.recordFileList.get(0);
                                seekToRecordFile(data);
                            }
                        }

                        //设置播放时间块列表
                        mTimeRuleView.setTimePartList(mTimeParts);

                        // The list and the empty tip follow the alarm list, and have_SD_file
                        // records whether it had entries.
                        if (model.alarmList.size() == 0) {
                            //显示为空
                            mRecyclerView.setVisibility(View.GONE);
                            mLlEmptyTip.setVisibility(View.VISIBLE);
                            have_SD_file = false;
                        }
                        else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mLlEmptyTip.setVisibility(View.GONE);
                            have_SD_file = true;
                        }

                        playBackEventRecyclerViewAdapter.setModelArrayList((ArrayList<VideoAlarmListModel>)model.alarmList);

                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                        Log.e("---", "---showToast:" + e.getMessage() + getLineNumber(new Exception()));
                    }
                });
    }

    /**
     * 重新加载录像文件和告警列表
     */
    private void findYsyRecordFileAndAlarmVideo() {
        // The same flow for YSY: the alarm query sends the channel as stored, and the records come
        // from the EZ SDK.
        String accessToken = App.getInstance().getAccessToken();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = String.format("%s 00:00:00", simpleDateFormat.format(mCurrentDate));
        String endTime = String.format("%s 23:59:59", simpleDateFormat.format(mCurrentDate));
        SimpleDateFormat dateFormate = new SimpleDateFormat("MM月dd日");
        String dateText = dateFormate.format(mCurrentDate);
        mTvCalendar.setText(dateText);
        stopPlay();

        Single<NetResponse<List<VideoAlarmListModel>>> videoAlarmListSingle = NetworkClient.getInstance()
                .rxCreate(XdafMessageService.class)
                .getVideoAlarmList(accessToken, input.terminalID, startTime, endTime,
                        mCurrentCameraModel.getIpAddress(),
                        mCurrentCameraModel.getChannelNumber(), 0);
        // The subscribeOn(io) below moves the blocking device search off the UI thread, while the
        // results are observed on the main thread.
        Single<List<EZDeviceRecordFile>> h264DvrFileDataSingle = createYsyRecordFileSingle();
        Single.zip(videoAlarmListSingle, h264DvrFileDataSingle, new BiFunction<NetResponse<List<VideoAlarmListModel>>, List<EZDeviceRecordFile>, Model>() {
                    @Override
                    public Model apply(NetResponse<List<VideoAlarmListModel>> listNetResponse, List<EZDeviceRecordFile> file) throws Throwable {
                        if (listNetResponse.getCode() == 200) {
                            return new Model((List) file, listNetResponse.getData());
                        } else {
                            showToast(listNetResponse.getMsg());
                            return new Model((List) file, null);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Model>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull Model model) {
                        dismissLoading();
                        PlaybackActivity.this.model = model;
                        //片段数组为空
                        if (model.recordFileList == null ) {
                            mTimeParts = new ArrayList<>();

                            showToast("返回错误");
                        } else if(model.recordFileList.size() == 0) {
                            mTimeParts = new ArrayList<>();
                            showToast("没有录像");
                        } else {

                            List<TimeRuleView.TimePart> alarmList1 = mergeVideoAlarmList(model.alarmList);
                            List<TimeRuleView.TimePart> recordList = convertRecordModel2TimePart(model.recordFileList);
                            mTimeParts = mergeCommonFileDataAndSpecifiedFileData(recordList, alarmList1);
                            if (input.playDate != null) {
                                Date playDate = input.playDate;
                                input.playDate = null;
                                seekTime(playDate);
                            }else if (input.isPlayLastVideo) {
                                int i = model.recordFileList.size() - 1;
                                EZDeviceRecordFile file = (EZDeviceRecordFile) model.recordFileList.get(i);
                                seekToRecordFile(file);
                            } else {
                                EZDeviceRecordFile file = (EZDeviceRecordFile) model.recordFileList.get(0);
                                seekToRecordFile(file);
                            }
                        }
                        //----------------------    处理录像片段和报警片段时间数组  ------------------------
                        mTimeRuleView.setTimePartList(mTimeParts);

                        // Here a null alarm list is also treated as empty.
                        if (model.alarmList == null || model.alarmList.size() == 0) {
                            //alarm列表为空时,显示无报警列表
                            mRecyclerView.setVisibility(View.GONE);
                            mLlEmptyTip.setVisibility(View.VISIBLE);
                            have_SD_file = false;
                        }
                        else {
                            //RecyclerViewer显示列表
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mLlEmptyTip.setVisibility(View.GONE);
                            have_SD_file = true;
                        }

                        playBackEventRecyclerViewAdapter.setModelArrayList((ArrayList<VideoAlarmListModel>) model.alarmList);


                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                        Log.e("---", "---showToast:" + e.getLocalizedMessage() + getLineNumber(new Exception()));
                    }
                });

    }

    /**
     * 重新加载录像文件和告警列表
     */
    private void findGB28181RecordFileAndAlarmVideo() {
        // The same flow for GB28181: the alarms plus the GB client's segment list. The starting
        // segment goes through seekToRecordFile, which opens playback at its start.
        String accessToken = App.getInstance().getAccessToken();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = String.format("%s 00:00:00", simpleDateFormat.format(mCurrentDate));
        String endTime = String.format("%s 23:59:59", simpleDateFormat.format(mCurrentDate));
        SimpleDateFormat dateFormate = new SimpleDateFormat("MM月dd日");
        String dateText = dateFormate.format(mCurrentDate);
        mTvCalendar.setText(dateText);
        stopPlay();

        Single<NetResponse<List<VideoAlarmListModel>>> videoAlarmListSingle = NetworkClient.getInstance()
                .rxCreate(XdafMessageService.class)
                .getVideoAlarmList(accessToken, input.terminalID, startTime, endTime,
                        mCurrentCameraModel.getIpAddress(),
                        mCurrentCameraModel.getChannelNumber(), 0);

        //国标的录像文件列表
        Single<List<GBRecordFileDataModel.GBRecordFileModel>> h264DvrFileDataSingle = createGB28181RecordFileSingle();
        Single.zip(videoAlarmListSingle, h264DvrFileDataSingle, new BiFunction<NetResponse<List<VideoAlarmListModel>>, List<GBRecordFileDataModel.GBRecordFileModel>, Model>() {
                    @Override
                    public Model apply(NetResponse<List<VideoAlarmListModel>> listNetResponse, List<GBRecordFileDataModel.GBRecordFileModel> gbRecordFileModels) throws Throwable {
                        if (listNetResponse.getCode() == 200) {
                            return new Model((List) gbRecordFileModels, listNetResponse.getData());
                        } else {
                            showToast(listNetResponse.getMsg());
                            return new Model((List) gbRecordFileModels, null);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Model>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull Model model) {
                        dismissLoading();
                        PlaybackActivity.this.model = model;
                        //片段数组为空
                        if (model.recordFileList == null ) {
                            mTimeParts = new ArrayList<>();
                            showToast("返回错误");
                        } else if(model.recordFileList.size() == 0) {
                            mTimeParts = new ArrayList<>();
                            showToast("没有录像");
                        } else {
                            List<TimeRuleView.TimePart> alarmList1 = mergeVideoAlarmList(model.alarmList);
                            List<TimeRuleView.TimePart> recordList = convertRecordModel2TimePart(model.recordFileList);
                            mTimeParts = mergeCommonFileDataAndSpecifiedFileData(recordList, alarmList1);

                            if (input.playDate != null) {
                                Date playDate = input.playDate;
                                input.playDate = null;
                                seekTime(playDate);
                            }  else if (input.isPlayLastVideo) {
                                int i = model.recordFileList.size() - 1;
                                GBRecordFileDataModel.GBRecordFileModel model1 = (GBRecordFileDataModel.GBRecordFileModel) model.recordFileList.get(i);
                                seekToRecordFile(model1);
                            } else {
                                seekToRecordFile(model.recordFileList.get(0));
                            }
                        }

                        //----------------------    处理录像片段和报警片段时间数组  ------------------------

                        mTimeRuleView.setTimePartList(mTimeParts);
                        if (model.alarmList == null || model.alarmList.size() == 0) {
                            //alarm列表为空时,显示无报警列表
                            mRecyclerView.setVisibility(View.GONE);
                            mLlEmptyTip.setVisibility(View.VISIBLE);
                            have_SD_file = false;
                        }
                        else {
                            //RecyclerViewer显示列表
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mLlEmptyTip.setVisibility(View.GONE);
                            have_SD_file = true;
                        }

                        playBackEventRecyclerViewAdapter.setModelArrayList((ArrayList<VideoAlarmListModel>) model.alarmList);
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                        Log.e("---", "---showToast:" + e.getMessage() + getLineNumber(new Exception()));
                    }
                });
    }




    private Single<List<H264_DVR_FILE_DATA>> createXMRecordFileSingle() {
        // Single that starts the XM record search for the day of mCurrentDate. The presenter
        // answers through onSearchRecordByFileResult, which completes the stored emitter.
        return Single.create(new SingleOnSubscribe<List<H264_DVR_FILE_DATA>>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull SingleEmitter<List<H264_DVR_FILE_DATA>> emitter) throws Throwable {
                // The emitter is completed later by the XM record search callback
                xmRecordListEmitter = emitter;
                Calendar dateTime = Calendar.getInstance();
                dateTime.setTime(mCurrentDate);
                xmManager.searchRecordByFile(dateTime);
            }
        });
    }

    private Single<List<EZDeviceRecordFile>> createYsyRecordFileSingle() {

        // Single that runs the EZ SDK record search for the whole day synchronously. Any
        // BaseException yields an empty list, so the zip still emits.
        return Single.create(new SingleOnSubscribe<List<EZDeviceRecordFile>>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull SingleEmitter<List<EZDeviceRecordFile>> emitter) throws Throwable {

                ysyRecordListEmitter = emitter;
                try {
                    Calendar startTimeCal = Calendar.getInstance();
                    startTimeCal.setTime(mCurrentDate);
                    startTimeCal.set(Calendar.HOUR_OF_DAY, 0);
                    startTimeCal.set(Calendar.MINUTE, 0);
                    startTimeCal.set(Calendar.SECOND, 0);

                    Calendar endTimeCal = Calendar.getInstance();
                    endTimeCal.setTime(mCurrentDate);
                    endTimeCal.set(Calendar.HOUR_OF_DAY, 23);
                    endTimeCal.set(Calendar.MINUTE, 59);
                    endTimeCal.set(Calendar.SECOND, 59);

                    List<EZDeviceRecordFile> records = EZOpenSDK.getInstance().
                            searchRecordFileFromDevice(mCurrentCameraModel.getIpAddress(), mCurrentCameraModel.getChannelNumber(), startTimeCal, endTimeCal);

                    // Unlocks the ruler as soon as the device has answered.
                    mTimeRuleView.setScrollingLocked(false);

                    if (records == null) {
                        records = new ArrayList<>();
                    }
                    //播控信息中的录像列表emitter。后续给时间轴添加时间段
                    ysyRecordListEmitter.onSuccess(records);
                } catch (BaseException e) {
                    e.printStackTrace();
                    //播控信息中的录像列表emitter。后续给时间轴添加时间段
                    ysyRecordListEmitter.onSuccess(new ArrayList<>());

                }
            }
        });
    }

    private Single<List<GBRecordFileDataModel.GBRecordFileModel>> createGB28181RecordFileSingle() {

        // Single that asks the GB28181 client for the day's segments. A non-normal response
        // completes with an empty list, and a transport error fails the zip.
        return Single.create(new SingleOnSubscribe<List<GBRecordFileDataModel.GBRecordFileModel>>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull SingleEmitter<List<GBRecordFileDataModel.GBRecordFileModel>> emitter) throws Throwable {
                gb28181RecordListEmitter = emitter;

                String startTime = String.format("%s 00:00:00", mYMDFormat.format(mCurrentDate));
                String endTime = String.format("%s 23:59:59", mYMDFormat.format(mCurrentDate));

                mGB28181Client.findRecordFileList(startTime, endTime, new GB28181Client.Result<NetResponse<GBRecordFileDataModel>>() {
                    @Override
                    public void onSuccess(NetResponse<GBRecordFileDataModel> data) {
                        if (data.isNormalCode()) {
                            gb28181RecordListEmitter.onSuccess(data.getData().getList());
                        } else {
                            mTimeRuleView.setScrollingLocked(false);
                            gb28181RecordListEmitter.onSuccess(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mTimeRuleView.setScrollingLocked(false);
                        // tryOnError does not throw if the Single has already been disposed.
                        gb28181RecordListEmitter.tryOnError(e);
                    }
                });
            }
        });
    }


    /**
     * 把录像数据模型转换成TimePart，然后添加到时间轴上
     */
    private List<TimeRuleView.TimePart> convertRecordModel2TimePart(Object recordFileModel) {

        // Turns a device record list into blue ruler segments measured in seconds since midnight
        // of mCurrentDate. The argument is cast according to the current device type, so it must
        // be that device's list.
        List<TimeRuleView.TimePart> parts = new ArrayList<>();

        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            List<H264_DVR_FILE_DATA> fileList = (List<H264_DVR_FILE_DATA>) recordFileModel;
            for (H264_DVR_FILE_DATA fileData : fileList) {
                TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
                SDK_SYSTEM_TIME startTimeModel = fileData.st_3_beginTime;
                SDK_SYSTEM_TIME endTimeModel = fileData.st_4_endTime;
                // XM times are already split into fields, so 01:02:03 gives 3723.
                int startTime = startTimeModel.st_6_second + startTimeModel.st_5_minute * 60 + startTimeModel.st_4_hour * 3600;
                timePart.startTime = startTime;
                int endTime = endTimeModel.st_6_second + endTimeModel.st_5_minute * 60 + endTimeModel.st_4_hour * 3600;
                timePart.endTime = endTime;
                timePart.fillColor = 0xFF6EBAF2;
                parts.add(timePart);
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            List<EZDeviceRecordFile> ysyFileList = (List<EZDeviceRecordFile>) recordFileModel;
            for (EZDeviceRecordFile fileData : ysyFileList) {
                TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
                // Epoch times minus local midnight give the ruler positions.
                timePart.startTime = (int) (fileData.getStartTime().getTime().getTime() / 1000 - getTimeStampOfStartOfDay(mCurrentDate));
                timePart.endTime = (int) (fileData.getStopTime().getTime().getTime() / 1000 - getTimeStampOfStartOfDay(mCurrentDate));
                timePart.fillColor = 0xFF6EBAF2;
                parts.add(timePart);
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
            List<GBRecordFileDataModel.GBRecordFileModel> gbFileList = (List<GBRecordFileDataModel.GBRecordFileModel>) recordFileModel;
            for (GBRecordFileDataModel.GBRecordFileModel fileData : gbFileList) {
                TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
                // 格式: "2022-01-01 08:30:00"
                int startH = Integer.valueOf(fileData.getStartTime().substring(11, 13));
                // Positions 11, 14 and 17 of yyyy-MM-dd HH:mm:ss hold the hour, minute and second;
                // the date part is ignored.
                int startM = Integer.valueOf(fileData.getStartTime().substring(14, 16));
                int startS = Integer.valueOf(fileData.getStartTime().substring(17, 19));
                int endH = Integer.valueOf(fileData.getEndTime().substring(11, 13));
                int endM = Integer.valueOf(fileData.getEndTime().substring(14, 16));
                int endS = Integer.valueOf(fileData.getEndTime().substring(17, 19));
                timePart.startTime = startH * 3600 + startM * 60 + startS;
                timePart.endTime = endH * 3600 + endM * 60 + endS;
                timePart.fillColor = 0xFF6EBAF2;
                parts.add(timePart);
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceEN) {
            //暂无
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {

            List<PNDWebRTCRemoteFileModel> PNDWebRTCRemoteFileList = (List<PNDWebRTCRemoteFileModel>) recordFileModel;
            for (PNDWebRTCRemoteFileModel fileData : PNDWebRTCRemoteFileList) {
                TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
                // The begin time is in epoch seconds and filetime is the length in seconds.
                timePart.startTime = (int) (fileData.getBeginTime() - getTimeStampOfStartOfDay(mCurrentDate));
                timePart.endTime = (int) (fileData.getBeginTime() + fileData.getFiletime() - getTimeStampOfStartOfDay(mCurrentDate));
                timePart.fillColor = 0xFF6EBAF2;
                parts.add(timePart);
            }
        }
        return parts;
    }



    /**
     * 设置时间拖动的状态
     */
    public void setTimelineState(TimelineState state) {
        // Records the new drag state and shows the ruler's time, then returns early when no
        // device, WebRTC or cloud files are loaded. Normal hides loading, and EndScroll seeks to
        // mCurrentDate in the cloud list or on the device.
        this.timelineState = state;
        // Converts ruler seconds to HH:mm:ss, so 3723 becomes 01:02:03.
        mTvCurrenTime.setText(String.format("%02d:%02d:%02d", mTimeRuleView.getCurrentTime() / 3600, mTimeRuleView.getCurrentTime() % 3600 / 60, mTimeRuleView.getCurrentTime() % 60));
        if (model == null || model.recordFileList == null || model.recordFileList.size() == 0) {
            if (mPNDWebRTCRemoteFileModelList == null || mPNDWebRTCRemoteFileModelList.size() == 0) {
                if (cloud_storage_videolistModelarray == null || cloud_storage_videolistModelarray.size() == 0) {
                    PNDLogger.logCustomMessage("无回放文件");
                    return;
                }
            }
        }
        if (state == TimelineState.TimelineStateNormal) {
            dismissLoading();
        } else if (state == TimelineState.TimelineStateStartScroll) {
            PNDLogger.logCustomMessage("TimelineStateStartScroll");
        } else if (state == TimelineState.TimelineStateScrolling) {
            PNDLogger.logCustomMessage("TimelineStateScrolling");
        } else if (state == TimelineState.TimelineStateEndScroll) {
            PNDLogger.logCustomMessage("TimelineStateEndScroll：" + mCurrentDate);
            if (is_cloud_storage_view) {
                cloud_storage_video_seek_to_time(mCurrentDate);
            } else {
                seekTime(mCurrentDate);
            }
        }
    }


    /**
     * Starts playback from date until 23:59:59 of the same day. The XM, EN and WebRTC branches do
     * nothing here.
     */
    private void startPlay(Date date) {
        runOnUiThread(() -> {
            mTvLandscopeSetSpeed.setText(String.format("1X"));
        });
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            Calendar startTimeCal = Calendar.getInstance();
            startTimeCal.setTime(date);

            Calendar endTimeCal = Calendar.getInstance();
            endTimeCal.setTime(date);
            endTimeCal.set(Calendar.HOUR_OF_DAY, 23);
            endTimeCal.set(Calendar.MINUTE, 59);
            endTimeCal.set(Calendar.SECOND, 59);
            /*
             * 开始播放回放视频
             * */
            mYsySurfaceView.flush();
            // The YSY ruler is unlocked once playback starts, and the OSD timer then moves it.
            mEZPlayer.startPlayback(startTimeCal, endTimeCal);
            mTimeRuleView.setScrollingLocked(false);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceEN) {

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {

            String startTime = mYMDHMSFormat.format(date);
            String endTime = String.format("%s 23:59:59", mYMDFormat.format(date));

            // The GB28181 branch requests a stream at mPlaySpeed without generation checks. On
            // success the old frames are dropped before the new URL opens.
            mGB28181Client.startPlayback(startTime, endTime, mPlaySpeed, new GB28181Client.Result<NetResponse<GBWsUrlModel>>() {
                @Override
                public void onSuccess(NetResponse<GBWsUrlModel> resp) {
                    PNDLogger.logCustomMessage("startPlay");
                    ffPlayer.clearFrame();
                    mTimeRuleView.setScrollingLocked(false);
                    setTimelineState(TimelineState.TimelineStateNormal);
                    if (resp.isNormalCode()) {
                        openrtsprul(resp.getData().getWsUri());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dismissLoading();
                    mTimeRuleView.setScrollingLocked(false);
                    setTimelineState(TimelineState.TimelineStateNormal);
                    showToast(e.getMessage());
                }
            });
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {

        }
    }

    /**
     * Stops the device stream for the current type. The XM cloud tab is left alone, because
     * resumeOrPause and the SD tab handler pause ExoPlayer.
     */
    private void stopPlay() {
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            if (!is_cloud_storage_view) {
                if (xmManager != null) xmManager.stopPlay();
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            /*
             * 停止播放回放视频
             * */
            mEZPlayer.stopPlayback();

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceEN) {

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
            PNDLogger.logCustomMessage("stopPlay");
            mGB28181Client.stop();
            ffPlayer.stop();

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {

        }
    }


    /**
     * Resumes the active player when isPlay is true and pauses it when false. The XM branch picks
     * ExoPlayer or the presenter from is_cloud_storage_view.
     */
    private void resumeOrPause(boolean isPlay) {
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            if (is_cloud_storage_view) {
                if (exoPlayer != null) {
                    if (isPlay) {
                        exoPlayer.play();
                    } else {
                        exoPlayer.pause();
                    }
                }
            } else {
                if (xmManager != null) {
                    if (isPlay) {
                        xmManager.rePlay();
                    } else {
                        xmManager.pausePlay();
                    }
                }
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            /*
             * 恢复暂停播放回放视频
             * */
            if (isPlay) {
                mEZPlayer.resumePlayback();
            } else {
                mEZPlayer.pausePlayback();
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceEN) {

            showToast("暂不支持该类型设备");

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
            // GB28181 has no pause. Resuming requests a new stream from mCurrentDate to the end of
            // the day at mPlaySpeed; pausing stops both the player and the client and drops queued
            // frames.
            if (isPlay) {

                String startTime = mYMDHMSFormat.format(mCurrentDate);
                String endTime = String.format("%s 23:59:59", mYMDFormat.format(mCurrentDate));

                ffPlayer.clearFrame();
                mGB28181Client.startPlayback(startTime, endTime, mPlaySpeed, new GB28181Client.Result<NetResponse<GBWsUrlModel>>() {
                    @Override
                    public void onSuccess(NetResponse<GBWsUrlModel> resp) {
                        if (!resp.isNormalCode()) {
                            showToast(resp.getMsg());
                        } else {
                            PNDLogger.logCustomMessage("startPlay");
                            openrtsprul(resp.getData().getWsUri());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                    }
                });
            } else {
                PNDLogger.logCustomMessage("stopPlay");
                ffPlayer.stop();
                ffPlayer.clearFrame();
                mGB28181Client.stop();
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {
            if (mPNDWebRTCTool != null) {
                // The WebRTC tool takes a pause flag, so the value is inverted.
                mPNDWebRTCTool._send_reomte_pause(!isPlay);
            }
        }
    }

    // ==================== GB28181 回调 ====================

    private void onGB28181VideoDataReceived(long pts) {

        // Ignores pts callbacks once the camera is no longer GB28181.
        if (getCurrentDeviceType() != PNDDeviceType.DeviceGB28181) return;

        // The data time is recorded before the base check, so the timeout checker sees the stream
        // as live even before a base date exists.
        mGB28181LastDataTime = System.currentTimeMillis();
        mGB28181DataStarted = true;

        // A negative pts is treated as 0.
        if (pts < 0) {
            pts = 0;
        }

        // 每5秒打印一次日志，避免日志过多
        long now = System.currentTimeMillis();
        if (now - mGB28181LastPtsLogTime >= 5000) {
            mGB28181LastPtsLogTime = now;
            PNDLogger.logCustomMessage("国标pts回调: ptsUs=" + pts +
                    " hasBase=" + (mGB28181PlayBaseDate != null));

        }

        Date playDate;
        // pts is in microseconds, so dividing by 1000 gives milliseconds after the base: a base of
        // 10:00:00 and a pts of 12,500,000 give 10:00:12.5.
        if (mGB28181PlayBaseDate != null) {
            long millisFromStart = pts / 1000L;
            playDate = new Date(mGB28181PlayBaseDate.getTime() + millisFromStart);
        } else {
            return;
        }

        // The ruler is updated at most every 500 ms.
        if (now - mGB28181LastTimeUIUpdate < 500) {
            return;
        }
        mGB28181LastTimeUIUpdate = now;

        PNDLogger.logCustomMessage("国标播放进度: ptsUs=" + pts + " playDate=" + mYMDHMSFormat.format(playDate));

        // 只在非拖动状态下更新 UI 和 mCurrentDate
        if (timelineState == TimelineState.TimelineStateNormal || timelineState == TimelineState.TimelineStateEndScroll) {
            // Progress becomes the current instant only when the user is not dragging and the
            // ruler is not locked.
            if (!mTimeRuleView.isScrollingLocked()) {
                mCurrentDate = playDate;
                updateTimeUI(null);
            }
        }
    }

    /**
     * Moves GB28181 playback to the segment after mGB28181CurrentFile. It returns without doing
     * anything during a switch, for other device types, while paused, or when there is no list.
     */
    private void playNextGB28181RecordFile() {
        if(this.mGB28181Switching){
            return;
        }
        if(getCurrentDeviceType() != PNDDeviceType.DeviceGB28181){
            return;
        }
        if (this.mIvPauseIsSelected) return;
        List<Object> list = this.model == null ? null : this.model.recordFileList;
        if (list == null || list.isEmpty()) {
            PNDLogger.logCustomMessage("国标回放: 无录像片段列表");
            return;
        }
        // indexOf finds the current segment in the list. A segment that is not in the list stops
        // playback in the same way as the last segment.
        int idx = this.mGB28181CurrentFile == null ? -1 : list.indexOf(this.mGB28181CurrentFile);
        if (idx >= 0 && idx + 1 < list.size()) {
            int nextIdx = idx + 1;
            PNDLogger.logCustomMessage("国标回放: 自动切换下一个片段 index=" + nextIdx);
            // Marks the switch as started before the open and allows one 400 countdown for the new
            // segment.
            this.mGB28181Switching = true;
            this.mGB28181FirstPlay = true;
            seekToRecordFile(list.get(nextIdx));
        } else {
            // At the last segment the checker and the player stop.
            PNDLogger.logCustomMessage("国标回放: 已播到最后一段, 停止");
            stopGB28181TimeoutChecker();
            FFmpegPlayer player = this.ffPlayer;
            if (player != null) {
                player.stop();
            }
        }
    }

    /**
     * Runs a watchdog every second on a new Handler. Stopping first ensures that only one chain
     * exists.
     */
    private void startGB28181TimeoutChecker() {
        stopGB28181TimeoutChecker();
        this.mGB28181TimeoutHandler = new Handler();
        this.mGB28181TimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // 非国标或暂停中跳过超时检测, 但保持 Runnable 继续调度
                if (PlaybackActivity.this.getCurrentDeviceType() == PNDDeviceType.DeviceGB28181
                        && !PlaybackActivity.this.mIvPauseIsSelected
                        && PlaybackActivity.this.mGB28181CurrentFile != null && mGB28181DataStarted && !PlaybackActivity.this.mGB28181Switching) {
                    // The check runs only for GB28181 while playing a known segment, after the
                    // first frame and outside a switch. A gap of more than 5000 ms since the last
                    // pts moves to the next segment, so a check at 5200 ms after the last data
                    // advances.
                    long diff = System.currentTimeMillis() - PlaybackActivity.this.mGB28181LastDataTime;
                    if (diff > 5000) {
                        PNDLogger.logCustomMessage("国标回放: 连续5秒无数据, 判定片段播完 diff=" + diff);
                        playNextGB28181RecordFile();
                    }
                }
                // Reposts itself until stopGB28181TimeoutChecker clears the handler.
                if (PlaybackActivity.this.mGB28181TimeoutHandler != null) {
                    PlaybackActivity.this.mGB28181TimeoutHandler.postDelayed(this, 1000L);
                }
            }
        };
        this.mGB28181TimeoutHandler.postDelayed(this.mGB28181TimeoutRunnable, 1000L);
    }

    /**
     * Removing every callback and clearing the handler ends the chain, because the runnable
     * reposts only through the field.
     */
    private void stopGB28181TimeoutChecker() {
        if (this.mGB28181TimeoutHandler != null) {
            this.mGB28181TimeoutHandler.removeCallbacksAndMessages(null);
            this.mGB28181TimeoutHandler = null;
        }
        this.mGB28181TimeoutRunnable = null;
    }

    /**
     * Plays the cloud entry for a ruler time. The first pass takes the first entry whose alarm
     * range contains the time and starts it at that time. The second pass, from the end, takes the
     * first entry whose alarm start is not before the time and starts it at its alarm start. If
     * both fail, the first entry plays from its start.
     */
    private void cloud_storage_video_seek_to_time(Date CurrentTime_Date) {
        PNDLogger.logCustomMessage("跳转到指定时间：" + CurrentTime_Date);
        int count = cloud_storage_videolistModelarray.size();
        for (int index = 0; index < count; index++) {
            PNDZVideoPlayCloudStorageVideoListItemModel current_play_cloud_model = cloud_storage_videolistModelarray.get(index);

            Date start_date = null;
            Date end_date = null;
            try {
                start_date = mYMDHMSFormat.parse(current_play_cloud_model.alarm_start_time);
                end_date = mYMDHMSFormat.parse(current_play_cloud_model.alarm_end_time);
                if (!compare_isDate(CurrentTime_Date, start_date, end_date)) {
                    continue;
                }
            } catch (ParseException e) {
                // Any unparsable time aborts the seek.
                return;
            }
            start_play_cloud_video(current_play_cloud_model,CurrentTime_Date);
            return;
        }

        for (int index = count - 1; index >= 0; index--) {
            PNDZVideoPlayCloudStorageVideoListItemModel current_play_cloud_model = cloud_storage_videolistModelarray.get(index);
            Date start_date = null;
            try {
                start_date = mYMDHMSFormat.parse(current_play_cloud_model.alarm_start_time);
                // compareTo returns 1 when the time is after this entry's start, so such entries
                // are skipped.
                if (CurrentTime_Date.compareTo(start_date) == 1) {
                    continue;
                }
                start_play_cloud_video(current_play_cloud_model,null);
                return;
            } catch (ParseException e) {
                return;
            }
        }

        if (count > 0) {
            // 播放第一个
            start_play_cloud_video(cloud_storage_videolistModelarray.get(0),null);
        }
    }

    /**
     * Inclusive at both ends.
     */
    private boolean compare_isDate(Date date, Date startDate, Date endDate) {
        return date.compareTo(startDate) >= 0 && date.compareTo(endDate) <= 0;
    }

    /**
     * Seeks the current device to seekDate. It locks the ruler, stores the date and shows loading.
     * The loading view closes when the device next reports Normal progress, or directly on the
     * GB28181 deferral and WebRTC paths.
     */
    private void seekTime(Date seekDate) {
        PNDLogger.logCustomMessage("seekTime true");
        PNDLogger.logCustomMessage(seekDate.toString());
        mTimeRuleView.setScrollingLocked(true);
        mCurrentDate = seekDate;
        PNDLogger.logCustomMessage(mCurrentDate.toString());
        String filename = "";
        showLoading("", true);
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(seekDate);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // XM seeks by seconds since midnight and unlocks the ruler at once.
            xmManager.seekToTime(hour * 3600 + minute * 60 + second);
            mTimeRuleView.setScrollingLocked(false);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            mTvLandscopeSetSpeed.setText("1X");
            // YSY restarts the stream from the new time.
            stopPlay();
            startPlay(seekDate);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
            mTvLandscopeSetSpeed.setText("1X");
            // While an open is in flight, the target is stored and later replayed by
            // onGB28181SwitchEnd; later seeks overwrite it.
            if (this.mGB28181Switching) {
                PNDLogger.logCustomMessage("国标回放: 开流未完成, 记录待滑目标");
                this.mPendingSeekDate = seekDate;
                dismissLoading();
                return;
            }
            stopPlay();
            this.mGB28181Switching = false;
            // Stops the old stream, then opens the segment for the date.
            gb28181_seek_to_time(seekDate);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceEN) {

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {
            // WebRTC seeks by percent within a file. First it checks whether the target lies
            // inside the playing file; a file starting at 36000 s and lasting 600 s with a target
            // of 36150 gives (150*100)/600 = 25 percent. The bounds are exclusive.
            PNDLogger.logCustomMessage("跳转时间");
            boolean dddd = false;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(seekDate);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int allsecond = hour * 3600 + minute * 60 + second;
            int dd = 0;
            for (int i = 0; i < mPNDWebRTCRemoteFileModelList.size(); i++) {
                PNDWebRTCRemoteFileModel model = mPNDWebRTCRemoteFileModelList.get(i);
                if (mPNDWebRTCTool.getCurrentPlayBackFileName() != null && mPNDWebRTCTool.getCurrentPlayBackFileName().equals(model.getFilename())) {
                    int daySecond = model.getDaySeconds();
                    if (allsecond > daySecond && allsecond < daySecond + model.getFiletime()) {
                        dd = ((allsecond - daySecond) * 100 / model.getFiletime());
                        dddd = true;
                        break;
                    }
                }
            }
            // Otherwise, while a file is open, the file that contains the target is opened by name
            // and its percent is kept in webrtcOffTime for the next progress callback.
            if (!dddd) {
                for (int i = 0; i < mPNDWebRTCRemoteFileModelList.size(); i++) {
                    PNDWebRTCRemoteFileModel model = mPNDWebRTCRemoteFileModelList.get(i);
                    if (mPNDWebRTCTool.getCurrentPlayBackFileName() != null) {
                        int daySecond = model.getDaySeconds();
                        if (allsecond > daySecond && allsecond < daySecond + model.getFiletime()) {
                            dd = ((allsecond - daySecond) * 100 / model.getFiletime());
                            filename = model.getFilename();
                            webrtcOffTime = dd;
                            PNDLogger.logCustomMessage(model.toString());
                            break;
                        }
                    }
                }
                // If no file contains the target, the list is sorted by start and the nearest file
                // is chosen: the first file if the target comes before it, the last file if the
                // target is after its end, or the next file when the target falls in a gap.
                if (filename.length() <= 0) {
                    mPNDWebRTCRemoteFileModelList.sort(Comparator.comparing(PNDWebRTCRemoteFileModel::getStarttime));
                    for (int i = 0; i < mPNDWebRTCRemoteFileModelList.size(); i++) {
                        PNDWebRTCRemoteFileModel model = mPNDWebRTCRemoteFileModelList.get(i);
                        if (i == 0) {
                            if (allsecond < model.getDaySeconds()) {
                                filename = model.getFilename();
                                break;
                            }
                        } else if (i == mPNDWebRTCRemoteFileModelList.size() - 1) {
                            if (allsecond > model.getDaySeconds() + model.getFiletime()) {
                                filename = model.getFilename();
                                break;
                            }
                        } else {
                            PNDWebRTCRemoteFileModel model1 = mPNDWebRTCRemoteFileModelList.get(i + 1);
                            if (allsecond > model.getDaySeconds() + model.getFiletime() && allsecond < model1.getDaySeconds()) {
                                filename = model1.getFilename();
                                break;
                            }
                        }
                    }
                }
                // Opens the chosen file.
                mPNDWebRTCTool._send_remote_play_open_msg(filename);
            } else {
                PNDLogger.logCustomMessage("跳转当前文件时间");
                mPNDWebRTCTool._send_remote_play_seek_msg(dd);
            }
            dismissLoadingPost();
            mTimeRuleView.setScrollingLocked(false);
            return;
        }
    }

    /**
     * Starts playback at the beginning of one record file, casting file to the current type's
     * model.
     */
    private void seekToRecordFile(Object file) {
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            H264_DVR_FILE_DATA el = (H264_DVR_FILE_DATA) file;
            int hour = el.st_3_beginTime.st_4_hour;
            int minute = el.st_3_beginTime.st_5_minute;
            int second = el.st_3_beginTime.st_6_second;
            xmManager.seekToTime(hour * 3600 + minute * 60 + second);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
            // GB28181 opens the segment from its own start time.
            mTimeRuleView.setScrollingLocked(false);
            GBRecordFileDataModel.GBRecordFileModel record = (GBRecordFileDataModel.GBRecordFileModel) file;
            playGB28181RecordFileFrom(record, null);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            EZDeviceRecordFile el = (EZDeviceRecordFile) file;
            startPlay(el.getStartTime().getTime());
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceEN) {

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {

            PNDWebRTCRemoteFileModel el = (PNDWebRTCRemoteFileModel) file;
            String filename = el.getFilename();
            mPNDWebRTCTool._send_remote_play_open_msg(filename);

        }

    }

    /**
     * 国标 28181 播放指定片段
     *
     * @param target   要播放的片段
     * @param baseDate 时间轴起点(播放器零点). null 表示从片段开头算.
     *                 首次点片段传 null; 滑动落到具体时刻时传拖动点.
     */
    private void playGB28181RecordFileFrom(GBRecordFileDataModel.GBRecordFileModel target, Date baseDate) {
        // Opens a GB28181 segment. It marks the switch, resets the data clock, picks the base date
        // (the drag point, else the segment start, else mCurrentDate) and requests a stream from
        // the base to the segment end.
        mGB28181CurrentFile = target;
        mGB28181Switching = true;
        // 重置数据到达状态(防滑动追包)
        mGB28181LastDataTime = System.currentTimeMillis();
        mGB28181DataStarted = false;
        mGB28181LastTimeUIUpdate = 0;

        mGB28181FirstPlay = true;  //首次播放400进度条的标志位赋值

        //起点: 拖动点优先, 其次片段真实起点, 最后 mCurrentDate 兜底
        if (baseDate != null) {
            mGB28181PlayBaseDate = baseDate;
        } else {
            Date fileStart = parseGB28181Time(target.getStartTime());
            mGB28181PlayBaseDate = (fileStart != null) ? fileStart : mCurrentDate;
        }

        // 获取回放开始/结束时间
        // startTime 是数据起点(拖动点); endTime 是片段真实结尾
        final String startTime = mYMDHMSFormat.format(mGB28181PlayBaseDate);
        // An unparsable end time is sent as the raw string.
        Date fileEnd = parseGB28181Time(target.getEndTime());
        final String endTime = (fileEnd != null) ? mYMDHMSFormat.format(fileEnd) : target.getEndTime();
        mTimeRuleView.setScrollingLocked(false);
        // 启动超时检测
        startGB28181TimeoutChecker();
        // 音视频回放
        final int requestGen = mGB28181OpenGeneration;  // 记录当前代号, 回调校验用
        // Each callback compares the captured generation; if a newer seek has moved it on, the
        // reply is dropped.
        mGB28181Client.startPlayback(startTime, endTime, mPlaySpeed, new GB28181Client.Result<NetResponse<GBWsUrlModel>>() {
            @Override
            public void onSuccess(NetResponse<GBWsUrlModel> result) {
                if (requestGen != mGB28181OpenGeneration) {  //判断是否过期的重复操作
                    PNDLogger.logCustomMessage("丢弃旧目标响应(代际已变)");
                    return;
                }
                // A normal reply returns the ruler to Normal and opens the URL. A 400 on the first
                // attempt waits the server's getTime seconds plus one and retries once. Any other
                // reply ends the switch.
                if (result.isNormalCode()) {
                    PNDLogger.logCustomMessage("startPlay");
                    setTimelineState(TimelineState.TimelineStateNormal);
                    openrtsprul(result.getData().getWsUri());
                } else if (result.getCode() == 400 && mGB28181FirstPlay) {  //首次播放才用后端的现成响应值
                    // 设备准备中, 倒计时后自动重试
                    mGB28181FirstPlay = false;  //更改标志位
                    // getTime 4 gives 5000 ms.
                    int totalTimeMS = (result.getData().getTime() + 1) * 1000;

                    // 取消旧计时器(防重复), 用局部捕获实例避免被后续请求覆盖
                    if (mGB28181WaitTimer != null) {
                        // Cancelling the old timer stops two countdowns from both retrying.
                        mGB28181WaitTimer.cancel();
                    }
                    final KProgressHUD hud = KProgressHUD.create(PlaybackActivity.this)
                            .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                            .setLabel("0%")
                            .setMaxProgress(100)
                            .setSize(110, 110)
                            .show();
                    mGB28181WaitTimer = new CountDownTimer(totalTimeMS, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Percent elapsed: 2000 ms left of 5000 gives 60.
                            int progress = (int) ((totalTimeMS - millisUntilFinished) * 100 /totalTimeMS);
                            hud.setProgress(progress);
                            hud.setLabel(String.format("%d%%", progress));
                        }
                        @Override
                        public void onFinish() {
                            hud.dismiss();
                            // Clears the field only if no newer timer has replaced it.
                            if (mGB28181WaitTimer == this) mGB28181WaitTimer = null;
                            // A stale generation ends the switch without a request, so a pending
                            // seek can run.
                            if (requestGen != mGB28181OpenGeneration) {
                                PNDLogger.logCustomMessage("400等待结束, 代际已变, 不请求旧目标");
                                // 旧目标不再请求, 把切换锁释放掉(否则切换锁永久卡死)
                                onGB28181SwitchEnd();
                                return;
                            }
                            // 代际未变再用【局部捕获的 startTime/endTime】重启(绝不读字段)
                            mGB28181Client.startPlayback(startTime, endTime, mPlaySpeed, new GB28181Client.Result<NetResponse<GBWsUrlModel>>() {
                                @Override
                                public void onSuccess(NetResponse<GBWsUrlModel> result2) {
                                    // 二次处理也按代际过滤
                                    if (requestGen != mGB28181OpenGeneration) {
                                        PNDLogger.logCustomMessage("丢弃旧目标响应(代际已变)");
                                        return;
                                    }
                                    // After the retry, any failure shows the message and ends the
                                    // switch.
                                    if (!result2.isNormalCode()) {
                                        showToast(result2.getMsg());
                                        onGB28181SwitchEnd();  //需要考析是不是需要关闭动画
                                    } else {
                                        setTimelineState(TimelineState.TimelineStateNormal);
                                        openrtsprul(result2.getData().getWsUri());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (requestGen != mGB28181OpenGeneration) {
                                        PNDLogger.logCustomMessage("丢弃旧目标错误(代际已变)");
                                        return;
                                    }
                                    showToast(e.getMessage());
                                    onGB28181SwitchEnd();
                                }
                            });
                        }
                    };
                    mGB28181WaitTimer.start();
                } else {
                    // 其他错误 → 重置切换状态
                    showToast(result.getMsg());
                    // Any other code ends the switch after showing the server's message.
                    onGB28181SwitchEnd();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (requestGen != mGB28181OpenGeneration) {
                    PNDLogger.logCustomMessage("丢弃旧目标错误(代际已变)");
                    return;
                }
                showToast(e.getMessage());
                onGB28181SwitchEnd();
            }
        });
    }

    private void gb28181_seek_to_time(Date date) {
        // 拖动 seek: 定位到"拖动点所在片段".
        //
        // 换代: 作废旧回调
        mGB28181OpenGeneration++;
        // Seeks GB28181 playback to date after the generation has been incremented, so earlier
        // replies are dropped. With segments 08:00–09:00 and 10:00–11:00, 08:30 plays from 08:30
        // to 09:00, 09:30 plays the 10:00 segment from its start, and 11:30 plays the last segment
        // from its start.
        List<Object> list = (model == null) ? null : model.recordFileList;
        // 空列表: 不播放, 只记录日志
        if (list == null || list.isEmpty()) {
            PNDLogger.logCustomMessage("国标回放: 滑动定位失败, 无片段列表");
            return;
        }
        // 1. 拖动点落在某片段内 → 直接从拖动点播放到该片段末尾
        for (GBRecordFileDataModel.GBRecordFileModel file : (List<GBRecordFileDataModel.GBRecordFileModel>) (List) list) {
            Date start = parseGB28181Time(file.getStartTime());
            Date end = parseGB28181Time(file.getEndTime());
            // The bounds are inclusive, and the drag point becomes the base date.
            if (start != null && end != null && date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                long remain = (end.getTime() - date.getTime()) / 1000;
                PNDLogger.logCustomMessage("国标拖动: 拖动点=" + mYMDHMSFormat.format(date) + " 命中片段 " + file.getStartTime() + " ~ " + file.getEndTime() + " 距片段末尾 " + remain + " 秒");
                playGB28181RecordFileFrom(file, date);
                return;
            }
        }
        // 2. 拖动点落在片段间隙 → 播下一片段(从片段真实起点开始)
        for (GBRecordFileDataModel.GBRecordFileModel file : (List<GBRecordFileDataModel.GBRecordFileModel>) (List) list) {
            Date start = parseGB28181Time(file.getStartTime());
            // Segments are scanned in list order, so the first later segment found is the one
            // played.
            if (start != null && date.compareTo(start) < 0) {
                PNDLogger.logCustomMessage("国标拖动: 拖动点=" + mYMDHMSFormat.format(date) + " 在间隙中，播下一片段 " + file.getStartTime() + " ~ " + file.getEndTime());
                playGB28181RecordFileFrom(file, null);
                return;
            }
        }
        // 3. 拖动点晚于所有片段(录像结束) → 兜底播最后一片段
        playGB28181RecordFileFrom((GBRecordFileDataModel.GBRecordFileModel) list.get(list.size() - 1), null);
    }

    private Date parseGB28181Time(String timeStr) {  // 国标拖动: 解析片段时间("yyyy-MM-dd HH:mm:ss" 或带 T 的设备格式), null 安全
        // Returns null for a null input, and otherwise tries the space format first and the T
        // format second.
        if (timeStr == null) {
            return null;
        }
        try {
            return mYMDHMSFormat.parse(timeStr);
        } catch (ParseException e) {
        }
        // 空格格式没解析出来 → 试 ISO "T" 无毫秒(国标设备格式)
        try {
            return mYMDHMSTFormat.parse(timeStr);
        } catch (ParseException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Saves a frame of the current playback under Configs.Path.SnapShot, named by local time.
     */
    private void takePicture() {
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            if (is_cloud_storage_view) {
                // Cloud frames come from ExoPlayer's video surface.
                View targetView = media3_player_view.getVideoSurfaceView();

                Bitmap mGLSurfaceView_bitmap = null;
                if (targetView instanceof TextureView) {
                    mGLSurfaceView_bitmap = ((TextureView) targetView).getBitmap();
                    PNDLogger.logCustomMessage("takePicture:TextureView");
                } else {
                    mGLSurfaceView_bitmap = generateBitmapFromView(targetView);
                    PNDLogger.logCustomMessage("takePicture:view");
                }

                if (mGLSurfaceView_bitmap != null) {
                    String file_name = take_picture_file_name_simpleDateFormat.format(new Date()) + ".JPEG";
                    try {
                        ImageUtils.saveImageWithFullDirectory(App.getAppContext(), Configs.Path.SnapShot, file_name, mGLSurfaceView_bitmap);
                    } catch (IOException e) {
                        PNDLogger.logCustomMessage("截图失败:" + e.getMessage());
                    }
                    showToast("截图成功");
                }
            } else {
                // SD playback uses the presenter's capture.
                if (xmManager != null) {
                    xmManager.capture();
                    showToast("截图成功");
                }
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            // The EZ player returns a bitmap that is saved here. A null bitmap saves nothing and
            // shows no toast.
            try {
                Bitmap bitmap = mEZPlayer.capturePicture();
                if (bitmap != null) {
                    String file_name = take_picture_file_name_simpleDateFormat.format(new Date()) + ".JPEG";

                    ImageUtils.saveImageWithFullDirectory(App.getAppContext(), Configs.Path.SnapShot, file_name, bitmap);
                    showToast("截图成功");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
            // The FFmpeg player's bitmap is handled the same way.
            try {
                Bitmap bitmap = ffPlayer.capturePicture();
                if (bitmap != null) {
                    String file_name = take_picture_file_name_simpleDateFormat.format(new Date()) + ".JPEG";

                    ImageUtils.saveImageWithFullDirectory(App.getAppContext(), Configs.Path.SnapShot, file_name, bitmap);
                    showToast("截图成功");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {
            if (mPNDWebRTCTool != null) {
                String file_name = take_picture_file_name_simpleDateFormat.format(new Date()) + ".JPEG";
                // WebRTC saves the file itself and reports back through captureSuccess or
                // captureFailure.
                mPNDWebRTCTool.capture(Configs.Path.SnapShot, file_name);
            }
        }
    }

    private Bitmap generateBitmapFromView(View view) {  // 非 TextureView 时的兜底: 用 Canvas 把 View 绘制为 Bitmap
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);  // ARGB_8888 = 4字节/像素(最常用)
        Canvas canvas = new Canvas(bmp);
        // Draws the view's own content into an ARGB bitmap of the view's size.
        view.draw(canvas);
        return bmp;
    }

    /**
     * 开始或停止本地录像
     */
    private void startOrStopLocalRecord(boolean isStartRecord) {
        // Updates both record buttons and the timer view first, then starts or stops recording on
        // the active player.
        setRecordState(isStartRecord);
        mIvRecord.setSelected(isStartRecord);
        mIvLandscopeRecord.setSelected(isStartRecord);

        //UI显示录制时间view
        if (isStartRecord) {
            show_record_timer_view.setVisibility(View.VISIBLE);
            show_record_timer_view.startTime();
        } else {
            show_record_timer_view.setVisibility(View.INVISIBLE);
            show_record_timer_view.stopTime();
        }

        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            // The cloud tab has no recording, so the timer is hidden again.
            if (is_cloud_storage_view) {
                //当前是云存储, 不提供录制功能
                show_record_timer_view.setVisibility(View.INVISIBLE);
                show_record_timer_view.stopTime();
            } else {
                if (xmManager != null) {
                    String videoPath;
                    if (isStartRecord) {
                        xmManager.startRecord();
                    } else {
                        // stopRecord returns the MP4 path, and after 100 ms a JPEG thumbnail with
                        // the same stem is extracted from it.
                        videoPath = xmManager.stopRecord();

                        // 用Handler延迟100ms后执行
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (videoPath != null) {
                                    // 替换文件扩展名
                                    String jpegPath = videoPath.replace(".mp4", ".JPEG");
                                    CommonUtil.extractImageFromVideo(videoPath, jpegPath);
                                }
                            }
                        }, 100);
                    }
                }
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            if (isStartRecord) {
                // YSY records straight to LocalVideo and saves a frame at the start as the
                // matching JPEG.
                String file_name = Configs.Path.LocalVideo + File.separator + take_picture_file_name_simpleDateFormat.format(new Date()) + ".mp4";
                mEZPlayer.startLocalRecordWithFile(file_name);
                Bitmap bitmap = mEZPlayer.capturePicture();
                // 替换文件扩展名
                String jpegPath = file_name.replace(".mp4", ".JPEG");
                try {
                    String dir = StringUtils.getDir(jpegPath);
                    String name = StringUtils.getFileName(jpegPath);

                    ImageUtils.saveImageWithFullDirectory(App.getAppContext(), dir, name, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                mEZPlayer.stopLocalRecord();
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {  //如果是国标设备
            if (isStartRecord) {     // 录制
                // Starting a GB28181 recording only sets the output path; the first frame job
                // after that creates the composer.
                mMp4OutputPath = Configs.Path.LocalVideo + File.separator + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA).format(new Date()) + ".mp4";
                PNDLogger.logCustomMessage("开始录制");
            } else {           // 停止录制
                // The stop is queued after any pending frame jobs. It closes the composer, grabs a
                // frame from the finished file and saves it as a JPEG beside it, and clears both
                // fields so no further frames are written.
                record_executor.submit(()->{
                    PNDLogger.logCustomMessage("结束录制");
                    PNDLogger.logCustomMessage("thread:"+Thread.currentThread().getName());
                    // With no composer, the stop job only clears mMp4OutputPath, so no composer
                    // is created later.
                    if(mMp4Composer!=null){
                        PNDLogger.logCustomMessage("关闭录制");
                        mMp4Composer.closeMp4Encoder();
                        //自制截图
                        try {
                            FFmpegMediaMetadataRetriever retriever =new FFmpegMediaMetadataRetriever();
                            Bitmap bitmap;
                            try {
                                retriever.setDataSource(mMp4OutputPath,new HashMap<>());
                                bitmap = retriever.getFrameAtTime(1, 2);
                            } finally {
                                // release runs even if reading the file fails.
                                retriever.release();
                            }
                            try {
                                String dir = StringUtils.getDir(mMp4OutputPath.replace(".mp4", ".JPEG"));
                                String name = StringUtils.getFileName(mMp4OutputPath.replace(".mp4", ".JPEG"));
                                ImageUtils.saveImageWithFullDirectory(App.getAppContext(), dir, name, bitmap);
                            }catch (IOException e){
                                PNDLogger.logCustomMessage("e:"+e.getMessage());
                                e.printStackTrace();
                            }
                            mMp4Composer=null;
                            mMp4OutputPath=null;
                            PNDLogger.logCustomMessage("结束录制2");
                        }catch (Exception e){
                            PNDLogger.logCustomMessage("e:"+e.getMessage());
                            e.printStackTrace();
                        }finally {
                            mMp4Composer=null;
                            mMp4OutputPath=null;
                        }

                    } else {
                        // With no composer yet, only the path is cleared, so none gets created
                        // later.
                        mMp4OutputPath=null;
                    }
                });
            }
        }
    }


    /**
     * Turns sound on for the active player. For GB28181 it just lets audio frames through.
     */
    private void openVoice() {
        if(getCurrentDeviceType()== PNDDeviceType.DeviceXM){
            if (is_cloud_storage_view){
                if (exoPlayer != null){
                    exoPlayer.setVolume(1);
                }
            }else {
                if (xmManager != null){
                    xmManager.openVoice();
                }
            }
        }else if(getCurrentDeviceType()== PNDDeviceType.DeviceYSY){
            mEZPlayer.openSound();
        }else if(getCurrentDeviceType()== PNDDeviceType.DeviceGB28181){
            mGB28181Muted = false;
        }else if(getCurrentDeviceType()!= PNDDeviceType.DeviceEN
                && getCurrentDeviceType()== PNDDeviceType.DeviceWebRTC){
            mPNDWebRTCTool.setAudioEnabled(true);
        }
    }

    /**
     * Turns sound off for the active player. For GB28181, audio frames are dropped in the
     * listener.
     */
    private void closeVoice() {
        if(getCurrentDeviceType()== PNDDeviceType.DeviceXM){
            if (is_cloud_storage_view){
                if (exoPlayer != null){
                    exoPlayer.setVolume(0);
                }
            }else {
                if (xmManager != null){
                    xmManager.closeVoice();
                }
            }
        }else if(getCurrentDeviceType()== PNDDeviceType.DeviceYSY){
            mEZPlayer.closeSound();
        }else if(getCurrentDeviceType()== PNDDeviceType.DeviceGB28181){
            mGB28181Muted = true;
        } else if(getCurrentDeviceType()!= PNDDeviceType.DeviceEN
                && getCurrentDeviceType()== PNDDeviceType.DeviceWebRTC){
            mPNDWebRTCTool.setAudioEnabled(false);
        }
    }

    /*设置回放速度*/
    private void setSpeed(int speedKey) {
        // Stores the key and applies it. The XM cloud tab maps 0 to 3 onto 1x, 2x, 4x and 8x for
        // ExoPlayer, XM SD passes the index to the presenter, and YSY maps 1, 2, 4 and 8 to SDK
        // rates, using 1x for any other key.
        mPlaySpeed = speedKey;
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            if (is_cloud_storage_view) {
                if (exoPlayer != null) {
                    PNDLogger.logCustomMessage("设置播放速度:" + speedKey);
                    float speed = 1;
                    if (speedKey == 0) {
                        speed = 1;
                    } else if (speedKey == 1) {
                        speed = 2;
                    } else if (speedKey == 2) {
                        speed = 4;
                    } else if (speedKey == 3) {
                        speed = 8;
                    }
                    PlaybackParameters playbackParameters = new PlaybackParameters(speed, 1);
                    exoPlayer.setPlaybackParameters(playbackParameters);
                }
            } else {
                if (xmManager != null) {
                    xmManager.setPlaySpeed(speedKey);
                }
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            EZConstants.EZPlaybackRate speed = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;
            if (speedKey == 1) {
                speed = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;
            } else if (speedKey == 2) {
                speed = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2;
            } else if (speedKey == 4) {
                speed = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4;
            } else if (speedKey == 8) {
                speed = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8;
            }
            mEZPlayer.setPlaybackRate(speed);
        }
        // GB28181 restarts the stream from mCurrentDate to the end of the day at the new speed,
        // dropping queued frames.
        if (getCurrentDeviceType()== PNDDeviceType.DeviceGB28181){
            mGB28181Client.stop();
            String begin_time = mYMDHMSFormat.format(mCurrentDate);
            String end_time = String.format("%s 23:59:59", mYMDFormat.format(mCurrentDate));
            ffPlayer.clearFrame();
            mGB28181Client.startPlayback(begin_time, end_time, mPlaySpeed, new  GB28181Client.Result<NetResponse<GBWsUrlModel>>(){

                @Override
                public void onSuccess(NetResponse<GBWsUrlModel> response) {
                    if (!response.isNormalCode()){
                        showToast(response.getMsg());
                    }else{
                        PNDLogger.logCustomMessage("startPlay");
                        openrtsprul(response.getData().getWsUri());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    showToast(t.getMessage());
                }
            });
        } else if  (getCurrentDeviceType()== PNDDeviceType.DeviceEN){
                showToast("暂不支持该类型设备");
        }
    }

    private void openrtsprul(String url) {
        // Opens a GB28181 stream URL on the single worker and blocks there until the result
        // arrives.
        int generation = mGB28181OpenGeneration;
        mExecutorService.execute(() -> {
            runOnUiThread(()-> { showLoading(); });
            int result = -1;
            try {
                Future<?> openres = ffPlayer.stopAndOpenurl(url);
                // Any exception leaves the result at -1, which counts as a failure.
                result = (Integer) openres.get();
            } catch (Exception e) {
            }
            runOnUiThread(()-> { dismissLoading(); });
            if (0 != result) {
                // A new generation resets the counter. The first failure waits 1500 ms, the second
                // 3000, the third 5000, and the fourth gives up.
                if (mGB28181RetriedGeneration != generation) {
                    mGB28181RetriedGeneration = generation;
                    mGB28181RetryCount = 0;
                }
                if (mGB28181RetryCount < GB28181_RETRY_DELAYS.length) {
                    final long delay = GB28181_RETRY_DELAYS[mGB28181RetryCount];
                    mGB28181RetryCount++;
                    final int attempt = mGB28181RetryCount;
                    PNDLogger.logCustomMessage("打开失败, " + delay + "毫秒后第" + attempt + "次重新请求地址:" + url);
                    // Retries run on the main handler.
                    handler.postDelayed(()->retryOpenRtsprul(generation), delay);
                } else {
                    PNDLogger.logCustomMessage("打开失败(重试3次无效):" + url);
                    // The toast is shown only for the current generation.
                    if (generation == mGB28181OpenGeneration) {
                        showToast("打开回放失败，请重试");
                    }
                }
            } else {
                PNDLogger.logCustomMessage("打开成功:" + url);
            }
            // Ends the switch after every outcome, even when a retry is scheduled, because
            // retryOpenRtsprul requires the switch flag to be cleared.
            onGB28181SwitchEnd();
        });
    }

    private void retryOpenRtsprul(int generation) {
        // Gives up if the screen is closing, a newer seek has moved the generation on, or another
        // open is running. Otherwise it reopens the same segment from the same base date.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (generation != mGB28181OpenGeneration || mGB28181Switching) {
            PNDLogger.logCustomMessage("放弃重试(用户已拖新目标)");
            return;
        }
        if (mGB28181CurrentFile == null || mGB28181PlayBaseDate == null) {
            return;
        }
        PNDLogger.logCustomMessage("重试: 重新请求回放地址");
        playGB28181RecordFileFrom(mGB28181CurrentFile, mGB28181PlayBaseDate);
    }

    private void onGB28181SwitchEnd() {
        // Releases the switch lock, then replays any pending seek on the UI thread after stopping
        // the current stream. The open worker may call it.
        mGB28181Switching = false;
        final java.util.Date pending = mPendingSeekDate;
        if (pending == null) {
            return;
        }
        mPendingSeekDate = null;
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            PNDLogger.logCustomMessage("国标回放: 补滑到最终目标");
            stopPlay();
            gb28181_seek_to_time(pending);
        });
    }

    private void showDeviceListView() {
        // The names come from the camera list in order, so a popup position is also an index into
        // mCameraModelList. The popup is built on first use with the names available at that
        // moment.
        List<String> devices = mCameraModelList.stream().map((item)->{
            return item.getCameraName();
        }).collect(Collectors.toList());
        String[] devices_array = new String[devices.size()];
        devices_array = devices.toArray(devices_array);
        if (mDeviceListPopupView == null){
            mDeviceListPopupView = (AttachPopupView)new XPopup.Builder(this)
                    .hasShadowBg(false) // 去掉半透明背景
                    .isClickThrough(true)
                    .atView(mTitleBar.getTitleView())  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                    .isViewMode(true)
                    .isCenterHorizontal(true)  //是否与目标水平居中对齐
                    .asAttachList(devices_array,
                            null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    CameraInfo cameraInfo = mCameraModelList.get(position);
                                    // Picking the current camera does nothing.
                                    if (cameraInfo == mCurrentCameraModel){
                                        return;
                                    }
                                    mCurrentCameraModel = cameraInfo;
                                    // A new camera may wait out one 400 response.
                                    mGB28181FirstPlay = true;
                                    updateNavigator(text);
                                    // XM keeps the local/cloud switch and reloads the active tab.
                                    // Other types hide the switch and reload from the device.
                                    if(getCurrentDeviceType()==PNDDeviceType.DeviceXM) {
                                        local_or_cloud_storage_switch_view.setVisibility(View.VISIBLE);
                                        if (mCurrentCameraModel.CloudStorageStatus == 1){
                                            play_back_no_cloud_storage_layout.setVisibility(View.GONE);
                                        }else{
                                            play_back_no_cloud_storage_layout.setVisibility(View.VISIBLE);
                                        }
                                        playback_download_space.setVisibility(View.VISIBLE);
                                        imageview_file_download.setVisibility(View.VISIBLE);
                                        if (is_cloud_storage_view){
                                            mTimeRuleView.setTimePartList(new ArrayList<>());
                                            get_cloud_storage_file_list(mCurrentDate);
                                        }else {
                                            setupPlayer();
                                            model.recordFileList = null;
                                            model.alarmList = null;
                                            mTimeRuleView.setTimePartList(new ArrayList<>());
                                            selectDateAndSearchRecordFile(mCurrentDate);
                                        }
                                    }else {
                                        local_or_cloud_storage_switch_view.setVisibility(View.INVISIBLE);
                                        play_back_no_cloud_storage_layout.setVisibility(View.GONE);
                                        setupPlayer();
                                        if (model != null) {
                                            model.recordFileList = null;
                                            model.alarmList = null;
                                        }
                                        mTimeRuleView.setTimePartList(new ArrayList<>());
                                        selectDateAndSearchRecordFile(mCurrentDate);
                                    }
                                }
                            }, 0, 0);
        }
        if (mDeviceListPopupView.isShow()){
            mDeviceListPopupView.dismiss();
        }else {
            mDeviceListPopupView.show();
        }
    }
    /**
     * Toggles the inline speed panel and its icon.
     */
    private void showSpeedSelectView() {
        if(speedSelectView.getVisibility()==View.VISIBLE){
            speedSelectView.setVisibility(View.GONE);
            imageview_set_speed.setImageResource(R.mipmap.playback_play_speed_close);
        }else{
            speedSelectView.setVisibility(View.VISIBLE);
            imageview_set_speed.setImageResource(R.mipmap.playback_play_speed_open);
        }
    }
    /**
     * Closes the inline speed panel when returning to portrait.
     */
    private void hidden_speedselectview() {
        speedSelectView.setVisibility(View.GONE);
        imageview_set_speed.setImageResource(R.mipmap.playback_play_speed_close);
    }
    private void showSpeedPopupView() {
        // Maps keys to labels in both directions, so a tapped label gives back its key. XM uses
        // indexes and YSY uses multipliers.
        HashBiMap<Integer, String> speedOptions = HashBiMap.create();
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            speedOptions.put(0, "1X");
            speedOptions.put(1, "2X");
            speedOptions.put(2, "4X");
            speedOptions.put(3, "8X");
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            speedOptions.put(1, "1X");
            speedOptions.put(2, "2X");
            speedOptions.put(4, "4X");
            speedOptions.put(8, "8X");
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181){
            showToast("暂不支持该类型设备");
                return;
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceEN){
            showToast("暂不支持该类型设备");
            return ;
        }else {
            return;
        }
        String[] speed_array = new String[speedOptions.size()];
        speed_array = speedOptions.values().toArray(speed_array);
        // The popup is built once, so its anchor view and options are fixed at the first build.
        if (mSpeedPopupView == null) {
            View wheelViw = this.imageview_set_speed;
            /*在横屏状态下使用*/
            if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                wheelViw = mTvLandscopeSetSpeed;
            }
            mSpeedPopupView = (AttachPopupView) new XPopup.Builder(this)
                    .hasShadowBg(false) // 去掉半透明背景
                    .isClickThrough(true)
                    .atView(wheelViw)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                    .isViewMode(true)
                    .isCenterHorizontal(true)  //是否与目标水平居中对齐
                    .asAttachList(speed_array,
                            null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // The inverse lookup turns the tapped label into its speed
                                    // key.
                                    Integer speedKey = speedOptions.inverse().get(text);
                                    mTvLandscopeSetSpeed.setText(text);
                                    setSpeed(speedKey);
                                }
                            }, 0, 0);
        }
        if (mSpeedPopupView.isShow()) {
            mSpeedPopupView.dismiss();
        } else {
            mSpeedPopupView.show();
        }
    }

    private List<TimeRuleView.TimePart> mergeVideoAlarmList(List<VideoAlarmListModel> list ) {
        // Copies the list so that sorting by AlarmTime string does not reorder the caller's list;
        // the fixed-width time format makes string order equal time order.
        List<VideoAlarmListModel> alarm_list = list.stream().collect(Collectors.toList());
        List<TimeRuleView.TimePart> timePartList = new ArrayList<>();
        Collections.sort(alarm_list, new Comparator<VideoAlarmListModel>() {
            @Override
            public int compare(VideoAlarmListModel o1, VideoAlarmListModel o2) {
                String time1 = o1.getAlarmTime();
                String time2 = o2.getAlarmTime();
                return time1.compareTo(time2);
            }
        });
        Date date = null;
        Calendar calendar = Calendar.getInstance();


        // Only types 1 and 2 pass, subject to the filter flags.
        for(VideoAlarmListModel item:alarm_list){
            if ((item.getAlarmType() == 1 || item.getAlarmType() == 2)==false){
                continue;
            }
            if (item.getAlarmType() == 1 && mRuleShowAlarmEvent== false){
                continue;
            }
            if(item.getAlarmType() == 2 && mRuleShowSectorEvent == false){
                continue;
            }
            try {
                date = mYMDHMSFormat.parse(item.getAlarmTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int sc = calendar.get(Calendar.SECOND);
            int second = sc+minute*60+hour*3600;
            // A 30 s window centred on the alarm and clamped to the day: 00:00:10 gives 0–25 and
            // 23:59:50 gives 86375–86399.
            int startTime = second - 15;
            int endTime = second + 15;
            if(startTime < 0){
                startTime = 0;
            }
            if (startTime < 0){
                startTime = 0;
            }
            if(endTime > 24*3600-1){
                endTime = 24*3600-1;
            }
            TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
            timePart.startTime = startTime;
            timePart.endTime = endTime;
            if(item.getAlarmType() == 1){
                timePart.fillColor = 0xfff7f976;
            }else{
                timePart.fillColor = 0xffffa44e;
            }
            timePartList.add(timePart);
        }
        return timePartList;
    }

    @Override
    public void onSearchRecordByTimeResult(boolean isSuccess) {

    }

    /**
     * Lays alarm windows (specified) over record segments (common) using two indexes, with both
     * lists sorted by start. Alarm colours win where they overlap records, alarm parts outside
     * records are dropped, and leftovers are inserted back into the input lists, which grow as a
     * result.
     */
    private List<TimePart> mergeCommonFileDataAndSpecifiedFileData(List<TimePart> t_commonFileData, List<TimePart> t_specifiedFileData) {
        // No records yields nothing, and no alarms returns the records unchanged.
        if (t_commonFileData == null || t_commonFileData.size() == 0)
            return new ArrayList<TimePart>();

        if (t_specifiedFileData == null || t_specifiedFileData.size() == 0)
            return t_commonFileData;

        ArrayList<TimePart> resultData = new ArrayList<>();
        int commonFileDataIndex = 0;
        int specifiedFileDataIndex = 0;
        TimePart commonPart;
        TimePart specifiedPart;
        while (t_commonFileData.size() > commonFileDataIndex) {
            commonPart = t_commonFileData.get(commonFileDataIndex);
            if (t_specifiedFileData.size() > specifiedFileDataIndex) {
                specifiedPart = t_specifiedFileData.get(specifiedFileDataIndex);
            } else {
                resultData.add(commonPart);
                commonFileDataIndex++;
                continue;
            }

            // An alarm that ends before the record starts is skipped.
            if (commonPart.startTime > specifiedPart.endTime) {
                /// 特珍文件段不在普通文件段的范围
                specifiedFileDataIndex++;
                continue;
            } else if (commonPart.endTime < specifiedPart.startTime) {
                /// 特珍文件段在普通文件段的范围后
                resultData.add(commonPart);
                // A record that ends before the alarm starts is emitted unchanged.
                commonFileDataIndex++;
                continue;
            }

            /// 其余情况为特珍文件段和普通文件段有交叉，需要进一步拆分座位
            if (commonPart.startTime <= specifiedPart.endTime && commonPart.endTime >= specifiedPart.startTime) {
                // Left overlap: the record starts inside the alarm. The overlap takes the alarm
                // colour, and the rest of the record is queued as the next record.
                if (commonPart.startTime >= specifiedPart.startTime && commonPart.endTime >= specifiedPart.endTime) {
                    /// 包含左侧
                    TimePart timePart = new TimePart();
                    timePart.startTime = commonPart.startTime;
                    timePart.endTime = specifiedPart.endTime;
                    timePart.fillColor = specifiedPart.fillColor;
                    resultData.add(timePart);
                    /// 掩盖该特珍文件段
                    specifiedFileDataIndex++;

                    /// 剩余未添加部分，加入下个计算，防止应该移除的特珍文件段被添加
                    timePart = new TimePart();
                    timePart.startTime = specifiedPart.endTime;
                    timePart.endTime = commonPart.endTime;
                    timePart.fillColor = commonPart.fillColor;
                    commonFileDataIndex++;
                    t_commonFileData.add(commonFileDataIndex, timePart);
                } else if (commonPart.startTime <= specifiedPart.startTime && commonPart.endTime >= specifiedPart.endTime) {
                    /// 包含全部特珍文件段
                    TimePart timePart = new TimePart();
                    // Alarm inside the record: the record splits into a record part, an alarm part
                    // and a queued record remainder. A record of 100–500 with an alarm of 200–230
                    // gives 100–200 and 200–230, and the remainder 230–500 is queued.
                    timePart.startTime = commonPart.startTime;
                    timePart.endTime = specifiedPart.startTime;
                    timePart.fillColor = commonPart.fillColor;
                    resultData.add(timePart);

                    timePart = new TimePart();
                    timePart.startTime = specifiedPart.startTime;
                    timePart.endTime = specifiedPart.endTime;
                    timePart.fillColor = specifiedPart.fillColor;
                    resultData.add(timePart);
                    /// 掩盖该特珍文件段
                    specifiedFileDataIndex++;

                    /// 剩余未添加部分，加入下个计算，防止应该移除的特珍文件段被添加
                    timePart = new TimePart();
                    timePart.startTime = specifiedPart.endTime;
                    timePart.endTime = commonPart.endTime;
                    timePart.fillColor = commonPart.fillColor;
                    commonFileDataIndex++;
                    t_commonFileData.add(commonFileDataIndex, timePart);
                } else if (commonPart.startTime <= specifiedPart.startTime && commonPart.endTime <= specifiedPart.endTime) {
                    /// 包含右侧
                    TimePart timePart = new TimePart();
                    // Right overlap: the record ends inside the alarm. The record's head keeps its
                    // colour, its tail takes the alarm colour, and the rest of the alarm is
                    // queued.
                    timePart.startTime = commonPart.startTime;
                    timePart.endTime = specifiedPart.startTime;
                    timePart.fillColor = commonPart.fillColor;
                    resultData.add(timePart);
                    /// 掩盖该普通文件段的左侧
                    commonFileDataIndex++;

                    timePart = new TimePart();
                    timePart.startTime = specifiedPart.startTime;
                    timePart.endTime = commonPart.endTime;
                    timePart.fillColor = specifiedPart.fillColor;
                    resultData.add(timePart);

                    /// 剩余未添加部分，加入下个计算，防止应该移除的普通文件段被添加
                    timePart = new TimePart();
                    timePart.startTime = commonPart.endTime;
                    timePart.endTime = specifiedPart.endTime;
                    timePart.fillColor = specifiedPart.fillColor;
                    specifiedFileDataIndex++;
                    t_specifiedFileData.add(specifiedFileDataIndex, timePart);
                } else if (commonPart.startTime >= specifiedPart.startTime && commonPart.endTime <= specifiedPart.endTime) {
                    /// 同种的话直接抹去，按异种处理
                    TimePart timePart = new TimePart();
                    // Record inside the alarm: the whole record takes the alarm colour, and the
                    // rest of the alarm is queued.
                    timePart.startTime = commonPart.startTime;
                    timePart.endTime = commonPart.endTime;
                    timePart.fillColor = specifiedPart.fillColor;
                    resultData.add(timePart);

                    specifiedFileDataIndex++;

                    timePart = new TimePart();
                    commonFileDataIndex++;
                    /// 特珍文件段覆盖全部普通文件段
                    timePart.startTime = commonPart.endTime;
                    timePart.endTime = specifiedPart.endTime;
                    timePart.fillColor = specifiedPart.fillColor;
                    t_specifiedFileData.add(specifiedFileDataIndex, timePart);
                }
            }
        }

        return resultData;
    }

    private void calculateTime(String timeStr){
        /// 属于回放
        try {
            // Parses the XM time string into mCurrentDate; a bad string leaves it unchanged.
            mCurrentDate =  mYMDHMSFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the ruler and the time label to secondsDate, or to mCurrentDate when secondsDate is
     * null. The values are read now and applied on the UI thread, which also resets the pause icon
     * to playing.
     */
    private void updateTimeUI(Date secondsDate) {
        Calendar calendar =  Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        if (secondsDate != null) {
            calendar.setTime(secondsDate);
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        runOnUiThread(() -> {
            setmIvPauseState(false);

            mTimeRuleView.setCurrentTime(hour * 3600 + minute * 60 + seconds);
            mTvCurrenTime.setText(String.format("%02d:%02d:%02d",hour,minute,seconds));
        });
    }

    /**
     * Returns the index of the last XM file starting at or before time, 0 if time comes before the
     * first file, and -1 when no file starts after time. With starts of 100, 500 and 900 and a
     * time of 600, it returns 1.
     */
    private int getFileItemIndexWithTime(int time) {
        int i = 0;
        while (i < xmManager.getRecordList().size()) {
            H264_DVR_FILE_DATA recordData = (H264_DVR_FILE_DATA) xmManager.getRecordList().get(i);
            if (recordData.st_3_beginTime.st_4_hour * 3600 +
                    recordData.st_3_beginTime.st_5_minute * 60 +
                    recordData.st_3_beginTime.st_6_second > time)
                break;
            i++;
        }

        if (i == xmManager.getRecordList().size()) {
            return -1;
        } else {
            if (i == 0) return 0;
            return i - 1;
        }
    }

    @Override
    public void onSearchRecordByFileResult(boolean isSuccess) {
        // Fixes files that cross midnight before emitting. A begin later in the day than the end
        // means the file wraps past midnight. If it began on the selected day its end becomes
        // 23:59:59 of that day; if it ends on that day its begin becomes 00:00:00. A file from
        // 23:50 to 00:20 becomes 23:50–23:59:59 on its start day.
        if (isSuccess) {
            Calendar calendarFlag = Calendar.getInstance();
            calendarFlag.setTime(mCurrentDate);
            // Only the day of the month is compared.
            int day = calendarFlag.get(Calendar.DATE);
            for (H264_DVR_FILE_DATA recordItem : xmManager.getRecordList()) {
                SDK_SYSTEM_TIME st3 = recordItem.st_3_beginTime;
                SDK_SYSTEM_TIME st4 = recordItem.st_4_endTime;
                if (st3.st_4_hour * 3600 + st3.st_5_minute * 60 + st3.st_6_second >
                        st4.st_4_hour * 3600 + st4.st_5_minute * 60 + st4.st_6_second) {
                    if (day == st3.st_2_day) {
                        recordItem.st_4_endTime.st_0_year = st3.st_0_year;
                        recordItem.st_4_endTime.st_1_month = st3.st_1_month;
                        recordItem.st_4_endTime.st_2_day = st3.st_2_day;
                        recordItem.st_4_endTime.st_4_hour = 23;
                        recordItem.st_4_endTime.st_5_minute = 59;
                        recordItem.st_4_endTime.st_6_second = 59;
                    }
                    else if(day == st4.st_2_day) {
                        recordItem.st_3_beginTime.st_0_year = st4.st_0_year;
                        recordItem.st_3_beginTime.st_1_month = st4.st_1_month;
                        recordItem.st_3_beginTime.st_2_day = st4.st_2_day;
                        recordItem.st_3_beginTime.st_4_hour = 0;
                        recordItem.st_3_beginTime.st_5_minute = 0;
                        recordItem.st_3_beginTime.st_6_second = 0;
                    }
                }
            }
            xmRecordListEmitter.onSuccess(xmManager.getRecordList());
        } else {
            // A failed search still completes the Single with the presenter's list.
            xmRecordListEmitter.onSuccess(xmManager.getRecordList());
        }
    }

    @Override
    public void onPlayStateResult(int state, int paramL) {
        String speedText = "";
        // paramL is a power-of-two exponent whose sign is ignored: 0 gives 1X, and 2 or -2 give
        // 4X.
        if (paramL == 0) {
            speedText = "1X";
        } else if (paramL > 0) {
            int time = (int) Math.pow(2, paramL);
            speedText = String.format("%dX", time);
        } else {
            int time = (int) Math.pow(2, -paramL);
            speedText = String.format("%dX", time);
        }

        mTvLandscopeSetSpeed.setText(speedText);
    }

    @Override
    public void onPlayInfoResult(String currentPlaySeekTime, String langPlayTime) {
        // XM progress, applied only when the user is not dragging and the ruler is not locked.
        // Normal hides loading, then the string becomes mCurrentDate and the ruler moves.
        if ((timelineState == TimelineState.TimelineStateNormal || timelineState == TimelineState.TimelineStateEndScroll) &&
            !mTimeRuleView.isScrollingLocked()) {

            setTimelineState(TimelineState.TimelineStateNormal);
            calculateTime(currentPlaySeekTime);
            updateTimeUI(null);
        }
    }

    @Override
    public void onSearchCalendarResult(boolean isSuccess, Object objectResult) {
        if (!isSuccess) return;
        // The keys are yyyyMMdd strings, and keys of any other length are skipped.
        HashMap<String, boolean[]> result = (HashMap<String, boolean[]>) objectResult;
        Set<String> dateArray = result.keySet();
        ArrayList<CalendarDay> mDays = new ArrayList<>();
        for (String item : dateArray) {
            if (item.length() == 8)
                mDays.add(CalendarDay.from(Integer.valueOf(item.substring(0,4)), Integer.valueOf(item.substring(4,6)), Integer.valueOf(item.substring(6,8))));
        }
        mCalendarDialogView.removeDecorators();
        mCalendarDialogView.setEventDays(mDays);
    }

    @Override
    public void onDownloadState(int state, String filePath) {

        PNDLogger.logCustomMessage("onDownloadState: state=" + state + " (0=UNINIT,1=START,2=PROGRESS,3=COMPLETE,4=STOP,5=FAILED,6=COMPLETE_ALL)  filePath:" + filePath);
        // Only failure and complete-all clear the manager's downloading flag.
        if (state == 5) { // FAILED
            PNDLogger.logCustomMessage("下载失败: state=FAILED, filePath=" + filePath);
            PNDZXMRecordFileDownloadManager.getInstance().setDownloadingVideo(false);
            PNDZXMRecordFileDownloadManager.getInstance().downloadRecordFailed(filePath);
        } else if (state == 1) { // START
            PNDLogger.logCustomMessage("下载已开始: state=START, filePath=" + filePath);
        } else if (state == 6) { // COMPLETE_ALL
            PNDLogger.logCustomMessage("下载完成: state=COMPLETE_ALL, filePath=" + filePath);
            PNDZXMRecordFileDownloadManager.getInstance().setDownloadingVideo(false);
            PNDZXMRecordFileDownloadManager.getInstance().downloadRecordComplete(filePath);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        PNDZXMRecordFileDownloadManager.getInstance().onDownloadProgress(progress);
    }

    @Override
    public void onUpdateVideoThumb(Bitmap bitmap, int result) {
        PNDLogger.logCustomMessage("onUpdateVideoThumb:" + result);

        // saveBitmapToFile
        String mp4FilePath = PNDZXMRecordFileDownloadManager.getInstance().getCurrentFilePath();
        // Saves the presenter's thumbnail as a JPEG beside the MP4 being downloaded, then clears
        // the picture flag. With no current file, nothing is saved.
        if (mp4FilePath == null) {
            PNDLogger.logCustomMessage("onUpdateVideoThumb:mp4filepath null");
            return;
        }

        String jpgFilePath = FileUtil.replaceFileExtension(mp4FilePath, "mp4", "jpg");
        PNDLogger.logCustomMessage("onUpdateVideoThumb:" + jpgFilePath);
        PNDZXMRecordFileDownloadManager.saveBitmapToFile(bitmap, jpgFilePath, Bitmap.CompressFormat.JPEG, 100);

        PNDZXMRecordFileDownloadManager.getInstance().setDownloadingPicture(false);
    }

    @Override
    public void onDeleteVideoResult(boolean isSuccess, int segmentIndex) {
        dismissLoadingPost();
    }

    /// 日期回调
    @Override
    public void onCalendarDialogDateSelected(CalendarDay date, boolean selected) {
        mCalendarDialogView.dismiss();
        // A deselection only closes the dialog.
        if (!selected) return;

        PNDLogger.logCustomMessage("onCalendarDialogDateSelected" + date.getYear() + "-" + date.getMonth() + "-" + date.getDay());
        Calendar ca = Calendar.getInstance();
        // Calendar months are 0-based, hence the minus one, and the time is set to midnight.
        ca.set(date.getYear(), date.getMonth() - 1, date.getDay(), 0, 0, 0);
        Date newDate = ca.getTime();
        PNDLogger.logCustomMessage("onCalendarDialogDateSelected" + newDate);

        mCurrentDate = newDate;
        if (is_cloud_storage_view) {
            get_cloud_storage_file_list(newDate);
        } else {
            selectDateAndSearchRecordFile(ca.getTime());
        }
    }

    /// 月份更改，查找录像
    @Override
    public void onCalendarDialogMonthChanged(CalendarDay date) {
        Calendar ca = Calendar.getInstance();
        ca.set(date.getYear(), date.getMonth() - 1, date.getDay());
        PNDLogger.logCustomMessage("onCalendarDialogMonthChanged" + date.getYear() + "-" + date.getMonth() + "-" + date.getDay());
        // A month change reloads the record days for XM on the SD tab only.
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM && !is_cloud_storage_view) {
            if (xmManager != null) {
                xmManager.searchMediaFileCalendar(ca);
            }
        }
    }

    /**
     * Gives the EZ player the new surface and keeps it in mSurfaceHolder for the next player.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }

        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Detaches the surface from the EZ player.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mSurfaceHolder = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // For these two message codes, the YSY sound state is applied again from the sound
            // button.
            case 102:
            case 300:
            if( getCurrentDeviceType() == PNDDeviceType.DeviceYSY && mEZPlayer != null){
                if (mIvSound.isSelected()) {
                    mEZPlayer.openSound();
                }else{
                    mEZPlayer.closeSound();
                }
            }
            break;
        }
        // Returns false, which does not mark the message as handled.
        return false;
    }

    public void setTimePartArray(int timePartSize, long[] startTimeArray, long[] endTimeArray) {
        // Converts arrays of epoch seconds into ruler segments for the day of mCurrentDate and
        // clamps negative values to 0, so one hour after midnight becomes 3600. A null start array
        // shows an error and emits nothing.
        if (startTimeArray == null) {
            dismissLoading();
            showToast("返回错误");
            return;
        }

        long baseTime = getTimeStampOfStartOfDay(mCurrentDate);
        List<TimePart> signalingTimePartArray = new ArrayList<>();
        for (int i = 0; i < timePartSize; i++) {
            TimePart timePart = new TimePart();
            int startTs = (int) (startTimeArray[i] - baseTime);
            int endTs = (int) (endTimeArray[i] - baseTime);
            timePart.startTime = startTs > 0 ? startTs : 0;
            timePart.endTime = endTs > 0 ? endTs : 0;
            signalingTimePartArray.add(timePart);
        }
        enRecordListEmitter.onSuccess(signalingTimePartArray);
    }

    /**
     * GB28181 client data callback. It prepares the FFmpeg player for the codec on first use or
     * after a change, feeds it the video frame, and queues recording jobs on record_executor.
     */
    @Override
    public void didGB28181ReceiveData(byte[] avdata, int size, GB28181Client.CodecID codecID) {
        byte[] srcArray = new byte[size];
        System.arraycopy(avdata, 0, srcArray, 0, size);
        FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
        frame.avdata = avdata;
        frame.size = size;
        frame.pos = 0;
        frame.pts = 0;

        if(codecID == GB28181Client.CodecID.H264) {
            if(ffPlayer.getCodeParam() == null || !"H264".equals(ffPlayer.getCodeParam().videoCodec)) {
                ffPlayer.prepare("H264", 60 * 1000, "G711A", 48000, 1, 8000);
                ffPlayer.start();
            }
            frame.isVideo = true;
            ffPlayer.addFrame(frame);

            record_executor.submit(() -> {
                if(mMp4Composer != null) {
                    mMp4Composer.writeH264Frame(avdata, 0);
                }
            });
        }else if(codecID == GB28181Client.CodecID.H265) {
            if(ffPlayer.getCodeParam() == null || !"H265".equals(ffPlayer.getCodeParam().videoCodec)) {
                ffPlayer.prepare("H265", 60 * 1000, "G711A", 48000, 1, 8000);
                ffPlayer.start();
            }
            frame.isVideo = true;
            ffPlayer.addFrame(frame);

            record_executor.submit(() -> {
                if(mMp4Composer != null) {
                    mMp4Composer.writeH265Frame(avdata, 0);
                }
            });
        }

        // This second job creates the composer after a recording starts. It runs after the write
        // job for the same frame, so that frame is not in the file.
        if(codecID == GB28181Client.CodecID.H264 || codecID == GB28181Client.CodecID.H265) {
            record_executor.submit(() -> {
                if (mMp4OutputPath == null) return;

                if(mMp4Composer == null) {
                    mMp4Composer = new Mp4Composer();
                    mMp4Composer.startComposer(mMp4OutputPath, 0, 0, 40, 25, 0, 0, 8000);
                }
            });
        }
    }

    /**
     * Smart stream callbacks are accepted and return 0 without doing anything.
     */
    public int StreamSmartIDataCallBack(float[] fvalue, float[] fvalueR0, float[] fvalueR1, float[] fvalueR2, int rows, int cols, boolean bValid) {
        return 0;
    }

    public int StreamSmartPDataCallBack(float[] fvalue, float[] fvalueR0, float[] fvalueR1, float[] fvalueR2, boolean bValid) {
        return 0;
    }

    @Override
    public void onUpdateView() {}

    /**
     * Gives the presenter this activity as its Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}

/*
 * Plays back one day of recorded camera video and keeps a time ruler, a clock label and a date
 * button in step with the playback position. The camera type read from the intent picks the path:
 * types 0 and 2 open a replay session through CloudEyeAPI, whose stream callback decodes frames
 * into a custom surface view and moves the ruler, while type 1 drives an EZPlayer whose on-screen
 * time a timer polls once a second. Both paths share mCurrentDate, the playing and startMove
 * flags, and one single-thread executor that runs the network calls one after another off the UI
 * thread.
 */
package com.galsalor.zhihuianfang.ui.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.StreamHead;
import com.galsalor.zhihuianfang.ui.video.MySurfaceView;
import com.galsalor.zhihuianfang.ui.video.VideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.ez.util.Packet;
import com.galsalor.zhihuianfang.util.AppUtil;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CheckTextButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplayVideoActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback {

    /**
     * Message code sent through handler when the first stream packet arrives while loading is set.
     */
    public static final int PLAYING = 17;
    public static final String CURRENTDATE = "CURRENTDATE";
    public static final String CAMERAINFO = "CameraInfo";
    private static final String TAG = ReplayVideoActivity.class.getSimpleName();
    private ConstraintSet portraitConstraintSet = new ConstraintSet();
    private ConstraintSet landConstraintSet = new ConstraintSet();
    /**
     * One worker thread, so a login, logout or record search queued by a seek or a day change runs
     * only after the earlier one has finished; shutdownNow in onDestroy drops whatever is still
     * queued.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Checked and cleared inside StreamDataCallBack, which the stream layer calls rather than the
     * UI code.
     */
    private volatile boolean loading = false;
    private List<TimeRuleView.TimePart> mTimeParts = new ArrayList<>();
    /**
     * Set as soon as the user starts dragging the ruler; while it is true, the timer task and the
     * stream callback leave the ruler alone so they don't pull it back mid-drag. A successful
     * login or startPlayBack clears it.
     */
    private boolean startMove = false;
    /**
     * Decides whether the pause button stops the current playback or starts a new one.
     */
    private boolean playing = false;
    /**
     * -1 means no channel is known, and both the P2P login and EZPlayer creation are skipped.
     */
    private int channelNo = -1;
    /**
     * Serves as both the shown day and the current playback position; every ruler offset is
     * measured from local midnight of this date.
     */
    private Date mCurrentDate = new Date();
    TimeRuleView mTimeRuleView;
    MySurfaceView mMySurfaceView;
    AppCompatImageView mAppCompatImageView;
    AppCompatButton mButton;
    AppCompatImageButton mNextButton;
    AppCompatImageButton mPreviousButton;
    AppCompatTextView mTextView;
    AppCompatImageView mPauseImageView;
    SurfaceView mSurfaceView;
    private AppCompatImageView mscreenshotImageView;
    private AppCompatImageView mBackImageView;
    private AppCompatImageView mForwardImageView;
    private AppCompatImageView mRecordingImageView;
    AppCompatImageView mPortraitImageView;
    private CheckTextButton mCheckTextButton;
    private ConstraintLayout constraintLayout;
    private int mOrientation;
    private ScreenOrientationHelper mScreenOrientationHelper;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private EZPlayer mEZPlayer;
    private String serialNo; // 可以为设备序列号, 也可以为域名/Ip
    private int replayID;

    /**
     * Session handle returned by replayV2; 0 means no open session, and p2pLogout resets it to 0
     * after a successful stop.
     */
    private long handle;
    private Handler mHandler;
    private String password;
    private VideoPreviewFragment.InitHandler handler;
    private String mP2PServer;
    private CameraInfo storeCamera;
    private SurfaceHolder surfaceHolder;
    private String mUsername;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_replay_video;
    }

    @Override
    protected void initUIComponent() {
        mTimeRuleView = findViewById(R.id.time_ruler_view);
        mAppCompatImageView = findViewById(R.id.navigation_back);
        mMySurfaceView = findViewById(R.id.replay_surface_view);
        mButton = findViewById(R.id.date_button);
        mNextButton = findViewById(R.id.next_button);
        mPreviousButton = findViewById(R.id.previous_button);
        mTextView = findViewById(R.id.timestamp_text_view);
        mPauseImageView = findViewById(R.id.pause_imageview);
        mSurfaceView = findViewById(R.id.surface_view);
        mscreenshotImageView = findViewById(R.id.screenshot_imageview);
        mBackImageView = findViewById(R.id.back_imageview);
        mForwardImageView = findViewById(R.id.forward_imageview);
        mRecordingImageView = findViewById(R.id.recording_imageview);
        mPortraitImageView = findViewById(R.id.portrait_imageview);
        // mCurrentDate starts at now, which is today, so moving forward is blocked until the user
        // goes back at least one day.
        mNextButton.setEnabled(false);

        mCheckTextButton = findViewById(R.id.fullscreen_textbutton);
        constraintLayout = findViewById(R.id.activity_replay_video);
        // Both constraint sets are cloned up front so a rotation can swap constraints on the
        // existing view tree instead of inflating another layout.
        landConstraintSet.clone(this, R.layout.activity_replay_video_land);
        portraitConstraintSet.clone(this, R.layout.activity_replay_video);

        mScreenOrientationHelper = new ScreenOrientationHelper(this, mCheckTextButton, null);
        mScreenOrientationHelper.enableSensorOrientation();
        // Run every second on the Timer thread once startPlayBack has scheduled it, so mEZPlayer
        // is already set by then. It turns the player's on-screen time into seconds since
        // midnight; for example, 10:15:30 gives 36930. Only positive offsets move the ruler, so a
        // time before the shown day's midnight is ignored.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
            	if(startMove){
            		return;
            	}
                Calendar calendar = mEZPlayer.getOSDTime();
                if (calendar == null) {
                    return;
                }
                long l = calendar.getTimeInMillis() / 1000;
                long timeStamp = l - getTimeStampOfStartOfDay(mCurrentDate);
                runOnUiThread(() -> {
                    if (timeStamp > 0) {
                        mTimeRuleView.setCurrentTime((int) timeStamp);
                        mCurrentDate = new Date(calendar.getTimeInMillis());
                        updateTimeStampTextView();
                    }
                });
            }
        };

        // setupView reads storeCamera, which getExtraParams fills from the intent, and starts
        // loading the shown day.
        updateDateLabel();
        setupView();
    }

    @Override
    protected void processLogic() {
        // make status bar text black color
        statusBarLightMode(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mScreenOrientationHelper != null) {
            mScreenOrientationHelper.postOnStop();
        }

    }


    @Override
    protected void onDestroy() {
        // The executor is stopped and the timer cancelled before the session is closed and the
        // player released, so no queued task or timer tick touches them afterwards.
        super.onDestroy();
        mExecutorService.shutdownNow();
        if(mTimer!=null){
            mTimer.cancel();
        }
        p2pLogout(handle);
        if (mEZPlayer != null) {
            mEZPlayer.stopPlayback();
            mEZPlayer.release();
        }
        mScreenOrientationHelper = null;
    }

    @Override
    protected void setListener() {
        // 录像
        mRecordingImageView.setOnClickListener(v -> showToast("待开发"));
        // 截图
        mscreenshotImageView.setOnClickListener(v -> showToast("待开发"));
        // 后退
        mBackImageView.setOnClickListener(v -> showToast("待开发"));
        // 快进
        mForwardImageView.setOnClickListener(v -> showToast("待开发"));
        // 默认屏幕方向
        mPortraitImageView.setOnClickListener(v -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        // 暂停或播放
        mPauseImageView.setOnClickListener(v -> {
            // -1 means an unknown camera type; the button then does nothing.
            int cameraType = storeCamera.getCameraType();
            if (cameraType == -1) {
                return;
            }
            if (cameraType == 2 || cameraType == 0) {
                if (playing) {
                    if (handle != 0L) {
                        p2pLogout(handle);
                    }
                } else {
                    // Resumes from the last position written by the stream callback or the ruler,
                    // as epoch seconds.
                    long timeStamp = mCurrentDate.getTime() / 1000;
                    loginP2PServer(timeStamp);
                    setStreamCallBack();
                }
            } else if (cameraType == 1) {
                if (playing) {
                    stopPlayBack();
                } else {
                    // Plays from the current position to 23:59:59 of the same day.
                    Calendar startDate = Calendar.getInstance();
                    startDate.setTime(mCurrentDate);
                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(mCurrentDate);
                    endDate.set(Calendar.HOUR_OF_DAY, 23);
                    endDate.set(Calendar.MINUTE, 59);
                    endDate.set(Calendar.SECOND, 59);
                    startPlayBack(startDate, endDate);
                }
            }
        });
        // 时间轴
        mTimeRuleView.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onScorll() {
            	startMove = true;
            }
            
            @Override
            public void onTimeChanged(int newTimeValue) {
                // newTimeValue is seconds since midnight of the shown day; for example, 3600 maps
                // to 01:00:00 of that day in epoch seconds, and the label is updated before any
                // network work starts.
                int cameraType = storeCamera.getCameraType();
                if (cameraType == -1) {
                    return;
                }
                // 时间戳为秒.
                long timeStamp = newTimeValue + getTimeStampOfStartOfDay(mCurrentDate);
                mCurrentDate = new Date(timeStamp * 1000);
                updateTimeStampTextView();
                if (cameraType == 2 || cameraType == 0) {
                    // The old session is closed before the new login so only one replay handle
                    // stays open.
                    mExecutorService.execute(() -> {
                        if (handle != 0L) {
                            p2pLogout(handle);
                        }
                        loginP2PServer(timeStamp);
                        setStreamCallBack();
                    });

                } else if (cameraType == 1) {
                    // The EZPlayer is stopped and then restarted at the new position, through the
                    // end of the same day.
                    mExecutorService.execute(() -> {
                        stopPlayBack();
                        Calendar startDate = Calendar.getInstance();
                        Calendar endDate = Calendar.getInstance();
                        startDate.setTime(mCurrentDate);
                        endDate.setTime(mCurrentDate);
                        endDate.set(Calendar.HOUR_OF_DAY, 23);
                        endDate.set(Calendar.MINUTE, 59);
                        endDate.set(Calendar.SECOND, 59);
                        startPlayBack(startDate, endDate);
                    });
                }
            }

        });

        mAppCompatImageView.setOnClickListener(v -> finish());
        mButton.setOnClickListener(v -> {
            // The calendar screen opens at the current date and returns its choice under
            // CURRENTDATE, which onActivityResult reads.
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("timeStamp", mCurrentDate.getTime());
            startActivityForResult(intent, 0);
        });
        mNextButton.setOnClickListener(v -> {
            updateDate(1);
            updateDateLabel();
        });
        mPreviousButton.setOnClickListener(v -> {
            updateDate(-1);
            updateDateLabel();
        });

    }

    private void updateTimeStampTextView() {
        if (mCurrentDate == null) {
            return;
        }
        runOnUiThread(() -> {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            String timeString = df.format(mCurrentDate);
            mTextView.setText(timeString);
        });

    }

    /**
     * Moves mCurrentDate by day days and keeps its time of day; day 0 only refreshes. Both arrows
     * are re-enabled and Next is disabled again when the result is today, so the user can't step
     * into the future. Playback then reloads for the new day.
     */
    private void updateDate(int day) {
        Calendar c = Calendar.getInstance();
        c.setTime(mCurrentDate);
        c.add(Calendar.DATE, day);
        mCurrentDate = c.getTime();
        mNextButton.setEnabled(true);
        mPreviousButton.setEnabled(true);
        if (DateUtils.isToday(mCurrentDate.getTime())) {
            mNextButton.setEnabled(false);
        }


        int cameraType = -1;
        if (storeCamera.getCameraType() != -1) {
            cameraType = storeCamera.getCameraType();
        }
        if (cameraType == -1) {
            return;
        }
        if (cameraType == 2 || cameraType == 0) {
            mExecutorService.execute(() -> {
                if (handle != 0L) {
                    p2pLogout(handle);
                }
                // The P2P path restarts at local midnight of the new day, not at the kept time of
                // day.
                long timeStamp = getTimeStampOfStartOfDay(mCurrentDate);
                loginP2PServer(timeStamp);
                setStreamCallBack();
                // Uses the handle from the login just above, so it does nothing when that login
                // failed.
                findFile(timeStamp);
            });

        } else if (cameraType == 1) {
            mExecutorService.execute(() -> {
                stopPlayBack();
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                startDate.setTime(mCurrentDate);
                endDate.setTime(mCurrentDate);
                endDate.set(Calendar.HOUR_OF_DAY, 23);
                endDate.set(Calendar.MINUTE, 59);
                endDate.set(Calendar.SECOND, 59);
                // The ruler is rebuilt from the device's record list before playback restarts at
                // the kept time of day.
                findFileFromYsy();
                startPlayBack(startDate, endDate);
            });
        }

    }

    @Override
    protected void getExtraParams() {
        // Without extras, storeCamera stays null; the serial number comes from the camera's IP
        // address field, and a channel of -1 leaves channelNo at -1.
        Bundle data = getIntent().getExtras();
        if (data == null) {
            return;
        } else {
            CameraInfo cameraInfo = (CameraInfo) data.getSerializable(CAMERAINFO);
            storeCamera = cameraInfo;
            if (cameraInfo != null) {
                mUsername = cameraInfo.getUsername();
                password = cameraInfo.getUserPassword();
                serialNo = cameraInfo.getIpAddress();
                int channelNumber = cameraInfo.getChannelNumber();
                if (channelNumber != -1) {
                    channelNo = channelNumber;
                }
            }
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateConstraints(landConstraintSet, R.layout.activity_replay_video_land);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateConstraints(portraitConstraintSet, R.layout.activity_replay_video);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    private void updateConstraints(ConstraintSet constraintSet, int layoutId) {
        // Applying a constraint set re-lays out the existing child views in place, so the players
        // and the ruler keep their state.
        constraintSet.applyTo(constraintLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back presses or other results without data leave the date as it is.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        Date date = (Date) bundle.get(CURRENTDATE);
        if (date != null) {
            mCurrentDate = date;
            // updateDate(0) does not shift the chosen date, but it recomputes the arrow states and
            // restarts playback for that date.
            updateDate(0);
            updateDateLabel();
        }

    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }


    /**
     * Shows the day as yyyy-MM-dd on the date button; updateTimeStampTextView shows the time of
     * day separately.
     */
    private void updateDateLabel() {
        if (mCurrentDate == null) {
            return;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = df.format(mCurrentDate);
        mButton.setText(dateString);

    }

    public void setupView() {
        // Types 2 and 0 choose different P2P server hosts and share everything else. The first
        // login starts at local midnight of mCurrentDate, followed by the stream callback and the
        // record search, all on the executor.
        int cameraType = storeCamera.getCameraType();
        if (cameraType == -1) {
            return;
        }
        if (cameraType == 2 || cameraType == 0) {
            if (cameraType == 2) {
                mP2PServer = "nat.xiaoding110.com";
            } else {
                mP2PServer = "p2p.xiaoding110.com";
            }
            setupVideoPlayer();
            mExecutorService.execute(() -> {
                long currentDate = getTimeStampOfStartOfDay(mCurrentDate);
                loginP2PServer(currentDate);
                setStreamCallBack();
                findFile(currentDate);
            });

        } else if (cameraType == 1) {
            setupYsyVideoPlayer();
        }

    }


    public void setupYsyVideoPlayer() {
        // The surface callback is registered first so surfaceCreated can hand the holder to the
        // player. With no serial or channel, mEZPlayer stays null and startPlayBack and
        // stopPlayBack then return at once.
        mMySurfaceView.getHolder().addCallback(this);
        surfaceHolder = mMySurfaceView.getHolder();
        if (serialNo == null || channelNo == -1){
            return;
        }
        mEZPlayer = EZOpenSDK.getInstance().createPlayer(serialNo, channelNo);
        // Player messages are routed to handleMessage, which returns false and handles none of
        // them.
        mHandler = new Handler(this);
        mEZPlayer.setHandler(mHandler);
        // The record search runs before playback so the ruler shows the whole day; playback then
        // covers 00:00:00 to 23:59:59.
        mExecutorService.submit(() -> {

            // 添加录像文件
            findFileFromYsy();
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(mCurrentDate);
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(mCurrentDate);
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            startPlayBack(startDate, endDate);
        });
    }

    public void setupVideoPlayer(){
    }


    /**
     * Password may be null, but the server, serial, username and a real channel are required.
     * startTime is passed as both the start and end time. A non-zero handle marks playback as
     * running; on failure the handle stays 0, so setStreamCallBack and findFile skip.
     */
    private void loginP2PServer(long startTime) {
        if (mP2PServer == null || serialNo == null || mUsername == null || channelNo == -1) {
            return;
        }
        handle = CloudEyeAPI.replayV2(mP2PServer, serialNo, channelNo, mUsername, password, 163845000, (byte) -1, 1,
                startTime, startTime, 2);
        if (handle != 0) {
            playing = true;
            startMove = false;
            runOnUiThread(() -> mPauseImageView.setImageResource(R.drawable.replay_control_pause));
        }
    }

    private void setStreamCallBack() {
        // With no open session, registering a callback has nothing to attach to.
        if (handle == 0) {
            return;
        }
        // This activity supplies StreamDataCallBack, which decodes the session's frames and moves
        // the ruler.
        CloudEyeAPI.setStreamDataCallBack(handle, this);
    }


    private void findFile(long startTime) {
        // Searches records for the open session and channel with the same start and end time.
        if (handle != 0 && channelNo != -1) {
            CloudEyeAPI.findFile(handle, (byte) -1, channelNo, startTime, startTime, 1);
        }
    }

    /**
     * Runs on the executor because the record search is a blocking SDK call. A thrown search error
     * is printed and treated as an empty result.
     */
    private void findFileFromYsy() {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(mCurrentDate);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(mCurrentDate);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        List<EZDeviceRecordFile> ezDeviceRecordFileList = null;
        try {
            ezDeviceRecordFileList = EZOpenSDK.getInstance().searchRecordFileFromDevice
                    (serialNo, channelNo, startDate, endDate);
        } catch (BaseException e) {
            e.printStackTrace();
        }
        // If the search fails or returns null, the ruler is cleared.
        if (ezDeviceRecordFileList == null) {
            mTimeParts.clear();
            runOnUiThread(() -> mTimeRuleView.setTimePartList(mTimeParts));
            return;
        }
        // Record times become seconds since the shown day's midnight, and negative values clamp to
        // 0; for example, a record that starts at 23:50 the day before gives -600, stored as 0.
        // End times past midnight are not capped at the day's length.
        mTimeParts.clear();
        for (int i = 0; i < ezDeviceRecordFileList.size(); i++) {
            EZDeviceRecordFile ezDeviceRecordFile = ezDeviceRecordFileList.get(i);
            TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
            int startTime = (int) (ezDeviceRecordFile.getStartTime().getTime().getTime() / 1000 - getTimeStampOfStartOfDay(mCurrentDate));
            int endTime = (int) (ezDeviceRecordFile.getStopTime().getTime().getTime() / 1000 - getTimeStampOfStartOfDay(mCurrentDate));
            timePart.startTime = startTime > 0 ? startTime : 0;
            timePart.endTime = endTime > 0 ? endTime : 0;
            mTimeParts.add(timePart);
        }
        // The ruler is changed only on the UI thread; mTimeParts is handed over as the same list
        // object.
        runOnUiThread(() -> {
            mTimeRuleView.setTimePartList(mTimeParts);
        });
    }

    /**
     * A failed start leaves playing and the icon unchanged.
     */
    private void startPlayBack(Calendar startDate, Calendar endDate) {
        if (mEZPlayer == null) {
            return;
        }
        boolean result = mEZPlayer.startPlayback(startDate, endDate);
        if (result) {
            playing = true;
            startMove = false;
            // The Timer and its task are created once, on the first successful start, and then
            // reused across every later restart; only onDestroy cancels them.
            if (mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(mTimerTask, 0, 1000);
            }
            runOnUiThread(() -> mPauseImageView.setImageResource(R.drawable.replay_control_pause));
        }
    }

    /**
     * If the stop fails, playing stays true, so the next tap tries to stop again.
     */
    private void stopPlayBack() {
        if (mEZPlayer == null) {
            return;
        }
        boolean result = mEZPlayer.stopPlayback();
        if (result) {
            playing = false;
            runOnUiThread(() -> mPauseImageView.setImageResource(R.drawable.replay_control_play));
        }
    }

    /**
     * The parameter shadows the field: the given handle is stopped, and the field is cleared only
     * when the stop succeeds. A failed stop keeps the handle, so later calls try again.
     */
    public void p2pLogout(long handle) {
        if (handle == 0) {
            return;
        }
        if (CloudEyeAPI.stopReplayV2(handle)) {
            this.handle = 0L;
            playing = false;
            runOnUiThread(() -> mPauseImageView.setImageResource(R.drawable.replay_control_play));
        }
    }


    /**
     * byInBuffer2 holds a 36-byte header followed by the frame payload; byInBuffer1 gives two
     * little-endian ints at offsets 7 and 11 that go to the decoder. Only codec ids 8 and 16 are
     * decoded, and other packets are dropped. Any exception is logged, and the method returns 0 in
     * every case.
     */
    public int StreamDataCallBack(long hUserId, long lTimestamp, byte[] byInBuffer1, int nBufSize1, byte[]
            byInBuffer2, int nBufSize2, Object lpUser) {
        if (loading) {
            loading = false;
            handler.sendEmptyMessage(PLAYING);
        }
        try {
            AppUtil.conver2HexStr(byInBuffer1);
            // 实际上按照视频流中的字节排列顺序是小端模式。
            byte[] hBuffer = Arrays.copyOfRange(byInBuffer2, 0, 36);
            StreamHead streamHead = new StreamHead(hBuffer);
            byte[] mBuffer = Arrays.copyOfRange(byInBuffer2, 36, byInBuffer2.length);
            int mTime = Packet.byteArrayToInt_Little(byInBuffer1, 7);
            int sTime = Packet.byteArrayToInt_Little(byInBuffer1, 11);
            if (streamHead.getcCodecId() == 8 || streamHead.getcCodecId() == 16) {
                // 码流回调的lTimestamp随着时间变化。
                mCurrentDate = new Date(lTimestamp * 1000);
                updateTimeStampTextView();
                if (!startMove) {
                    // Seconds past a minute's 30 mark round up to the next minute, so the ruler
                    // moves in steps: 3645 (01:00:45) becomes 3660, while 3620 stays 3620.
                    int seconds = (int) lTimestamp - (int) getTimeStampOfStartOfDay(mCurrentDate);
                    final int finalSeconds = seconds % 60 > 30 ? seconds + (60 - seconds % 60) : seconds;
                    runOnUiThread(() -> {
                        mTimeRuleView.setCurrentTime(finalSeconds);
                    });
                }
                // Frames are decoded even while the user drags; only ruler updates pause during a
                // drag.
                mMySurfaceView.decode(mBuffer, mBuffer.length, streamHead.getUsWidth(), streamHead.getUsHeight(),
                        streamHead.getcCodecId(), mTime, sTime);
            }
        } catch (Exception e) {
            Log.e(TAG, String.format("ID：%s 解码时发生错误", toString()), e);
        }
        return 0;
    }

    /**
     * Builds the ruler from epoch-second start and end arrays, which must each hold at least size
     * entries, relative to midnight of the shown day, with negatives clamped to 0. The ruler is
     * first given an empty list and then the filled one. It calls the view directly, so it must
     * run on the UI thread.
     */
    public void setTimePartArray(int size, long[] startTimeArray, long[] endTimeArray) {
        if (mCurrentDate == null) {
            return;
        }
        mTimeParts = new ArrayList<>(size);
        // 时间戳为秒.
        long currentDate = getTimeStampOfStartOfDay(mCurrentDate);
        mTimeParts.clear();
        mTimeRuleView.setTimePartList(mTimeParts);
        for (int i = 0; i < size; i++) {
            TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
            int startTime = (int) (startTimeArray[i] - currentDate);
            int endTime = (int) (endTimeArray[i] - currentDate);
            timePart.startTime = startTime > 0 ? startTime : 0;
            timePart.endTime = endTime > 0 ? endTime : 0;
            mTimeParts.add(timePart);
        }
        mTimeRuleView.setTimePartList(mTimeParts);
    }

    /**
     * Uses the default time zone, so it returns local midnight. Milliseconds are not reset, but
     * the division by 1000 drops them; for example, 02:30:15.750 becomes 00:00:00.750, which gives
     * that midnight's epoch second.
     */
    private long getTimeStampOfStartOfDay(Date date) {
        Calendar dateStart = Calendar.getInstance();
        dateStart.setTime(date);
        dateStart.set(Calendar.HOUR_OF_DAY, 0);
        dateStart.set(Calendar.MINUTE, 0);
        dateStart.set(Calendar.SECOND, 0);
        Date startTime = dateStart.getTime();
        return startTime.getTime() / 1000;
    }


    /**
     * Returns 23:59:59 local time of the given day in epoch seconds, the same end bound the
     * playback ranges use.
     */
    private long getTimeStampOfEndOfDay(Date date) {
        Calendar dateEnd = Calendar.getInstance();
        dateEnd.setTime(date);
        dateEnd.set(Calendar.HOUR_OF_DAY, 23);
        dateEnd.set(Calendar.MINUTE, 59);
        dateEnd.set(Calendar.SECOND, 59);
        Date endTime = dateEnd.getTime();
        return endTime.getTime() / 1000;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every player message unhandled.
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player renders only after it is given a holder; a holder created before the player
        // exists is kept in surfaceHolder.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        surfaceHolder = holder;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached before the surface goes away, so it never draws to a destroyed
        // surface.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        surfaceHolder = null;

    }


}

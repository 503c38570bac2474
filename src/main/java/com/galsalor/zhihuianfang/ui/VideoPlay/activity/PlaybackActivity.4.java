package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.media3.ui.PlayerView;

import com.example.ffmpegplayer.FFmpegPlayer;
import com.hjq.bar.TitleBar;
import com.tordedex.Mp4Composer;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordPresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.MySurfaceView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.PowerfullLayout;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlaybackActivity extends BaseActivity implements DevRecordContract.IDevRecordView, CalendarDialogView.ICalendarDialogView, SurfaceHolder.Callback, Handler.Callback, View.OnClickListener, GB28181Client.Listener {

    private MySurfaceView mYsySurfaceView;
    private MySurfaceView mENSurfaceView;
    private PowerfullLayout mLayoutPlayWnd;
    private SurfaceView mSurfaceView;
    private PlayerView media3_player_view;
    private TitleBar mTitleBar;
    private Space playback_download_space;
    private ImageView imageview_set_speed;
    private ImageView mIvSound;
    private ImageView mIvPause;
    private ImageView mIvSnap;
    private ImageView mIvRecord;

    private ImageView mIvLandscopeSound;
    private ImageView mIvLandscopePause;
    private ImageView mIvLandscopeSnap;
    private ImageView mIvLandscopeRecord;
    private TextView mTvLandscopeSetSpeed;

    private ImageView imageview_file_download;
    private SurfaceHolder mSurfaceHolder;
    private EZPlayer mEZPlayer;
    private Handler mHandler;
    private Timer mYsyTimer;
    private TimerTask mYsyTimerTask;
    private FFmpegPlayer ffPlayer;
    private GB28181Client mGB28181Client;
    private TimelineState timelineState;
    private DevRecordPresenter xmManager;

    private boolean is_cloud_storage_view = false;
    ExecutorService record_executor = Executors.newSingleThreadExecutor();
    private Mp4Composer mMp4Composer;

    private String mMp4OutputPath;

    private volatile boolean mGB28181Muted = true;

    private Date mCurrentDate = new Date();
    private Input input;
    private CameraInfo mCurrentCameraModel;
    private boolean mIvPauseIsSelected = false;
    private Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        if (v == mIvSound|| v == mIvLandscopeSound) {
            if (v.isSelected()) {
                closeVoice();
            } else {
                openVoice();
            }

            // Both the portrait and landscape sound buttons copy the new state so the two layouts
            // stay in step.
            v.setSelected(!v.isSelected());
            mIvSound.setSelected(v.isSelected());
            mIvLandscopeSound.setSelected(v.isSelected());

        } else if (v == mIvPause|| v == mIvLandscopePause) {
            // The pause state is passed before it is flipped, so resumeOrPause gets the state the
            // user is leaving. The portrait button shows state through its image, the landscape
            // button through its selected flag.
            resumeOrPause(mIvPauseIsSelected);
            //暂停
            boolean paused = !mIvPauseIsSelected;
            setmIvPauseState(paused);

            mIvLandscopePause.setSelected(paused);
        } else if (v == mIvSnap|| v == mIvLandscopeSnap) {
            if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {
                showToast("暂不支持该类型设备");
                return;
            }
            takePicture();
        } else if (v == imageview_set_speed||v == mTvLandscopeSetSpeed) {
            // Speed control only reaches XM, YSY and unknown device types.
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
            if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC||getCurrentDeviceType() == PNDDeviceType.DeviceEN) {
                showToast("暂不支持该类型设备");
                return;
            }

            // Recording is refused for XM while the cloud storage view is active.
            if (getCurrentDeviceType() == PNDDeviceType.DeviceXM && is_cloud_storage_view) {

                showToast("暂不支持云存储录像录制");
                return;
            }
            // Both record buttons are set before recording starts or stops, so the two layouts
            // stay in step.
            boolean selected = !v.isSelected();

            mIvRecord.setSelected(selected);
            mIvLandscopeRecord.setSelected(selected);

            startOrStopLocalRecord(selected);
        }
    }

    //设置暂停的状态
    private void setmIvPauseState(boolean state) {
        if (state == false){
            mIvPause.setImageResource(R.drawable.video_control_pause_selector);
        }else {
            mIvPause.setImageResource(R.drawable.video_control_play_selector);
        }

        mIvPauseIsSelected = state;
    }


    //设置录制的状态
    private void setRecordState(boolean state) {
        if (state == false) {
            mIvRecord.setImageResource(R.mipmap.playback_video_record_close);
            mIvLandscopeRecord.setImageResource(R.mipmap.playback_video_record_close);
        } else {
            mIvRecord.setImageResource(R.mipmap.playback_video_record_open);
            mIvLandscopeRecord.setImageResource(R.mipmap.playback_video_record_open);

        }
    }

    enum PNDDeviceType {
        DeviceXM,
        DeviceYSY,
        DeviceEN,
        DeviceGB28181,
        DeviceWebRTC,
        DeviceUnknown,
    }

    /**
     * 回放时间轴枚举
     */
    enum TimelineState {
        TimelineStateNormal,//平常时的状态
        TimelineStateStartScroll,//滑动的时候时间轴还未移动
        TimelineStateScrolling,//滑动的时候时间轴移动的状态
        TimelineStateEndScroll,//滑动的时候手指抬起的状态
    }

    /**
     * Passed through an Intent extra, so it must stay Serializable along with every field type.
     */
    public static class Input implements Serializable {
        public String RSSnid;
        public int channelNumber;
        public String ipAddress;
        public boolean isPlayLastVideo;
        public boolean is_cloud_storage_enter;
        public Date playDate;
        public int terminalID;
    }


    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // input stays null when there is no intent or no extra under this key.
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
            PNDLogger.logCustomObject(input);

        }
    }

    /**
     * Reports the line of the top stack frame, or "   line=-1" when the trace is empty.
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
     * This keeps the date and moves the clock to 00:00:00 in the default time zone.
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
     * This keeps the date and moves the clock to 23:59:59 in the default time zone.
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
     * Returns epoch seconds for the start of the day in the default time zone. Integer division
     * drops the remainder, so 1,500 ms becomes 1 s.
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
     * Returns epoch seconds for 23:59:59 on the same calendar day, which is the last whole second
     * of that day.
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

    public PNDDeviceType getCurrentDeviceType() {

        if (mCurrentCameraModel == null) {
            return PNDDeviceType.DeviceUnknown;
        }


        return this.getDeviceTypeWithCameraInfoModel(mCurrentCameraModel);

    }

    /**
     * The infoModel must be non-null. getCurrentDeviceType checks this first. The codes do not
     * overlap, so at most one branch matches. Any code not listed gives DeviceUnknown.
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

    private void resetUI() {

        this.setmIvPauseState(false);

        mIvSound.setSelected(false);



        if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
            mIvSound.setSelected(false);
            mIvLandscopeSound.setSelected(false);
            // After a reset, GB28181 audio frames are dropped again until sound is turned on.
            mGB28181Muted = true;
        }
        // The speed label goes back to 1X together with the other controls.
        mTvLandscopeSetSpeed.setText("1X");
        mIvRecord.setSelected(false);
        mIvLandscopeRecord.setSelected(false);

        setRecordState(false);
    }

    private void updateNavigator(String title) {

        mTitleBar.setTitle(title);
        Drawable drawable = ContextCompat.getDrawable(PlaybackActivity.this, R.mipmap.arrow_down_style_2);
        // setCompoundDrawables draws using the drawable's bounds, so without this line the arrow
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleBar.getTitleView().setCompoundDrawables(null, null, drawable, null);
    }

    private void setupPlayer() {
        // The previous player is released and its views are removed before a new one is built, so
        // only one backend owns a surface at a time.
        destroyPlay();
        mLayoutPlayWnd.removeAllViews();

        // File download is offered only for XM devices.
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            playback_download_space.setVisibility(View.VISIBLE);
            imageview_file_download.setVisibility(View.VISIBLE);
        } else {
            playback_download_space.setVisibility(View.GONE);
            imageview_file_download.setVisibility(View.GONE);
        }

        // Each branch shows exactly one render target: the layout for XM, mYsySurfaceView for YSY,
        // or mSurfaceView for GB28181.
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            media3_player_view.setVisibility(View.GONE);
            mLayoutPlayWnd.setVisibility(View.VISIBLE);
            mYsySurfaceView.setVisibility(View.GONE);
            mENSurfaceView.setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.GONE);

            xmManager = new DevRecordPresenter(this);
            PNDLogger.logCustomMessage("setupPlayer mCurrentCameraModel.getChannelNumber()="+mCurrentCameraModel.getChannelNumber());
            xmManager.setChnId(mCurrentCameraModel.getChannelNumber());
            xmManager.setDevId(mCurrentCameraModel.getIpAddress());
            PNDLogger.logCustomMessage("setupPlayer mCurrentCameraModel.getIpAddress()="+mCurrentCameraModel.getIpAddress());
            xmManager.initRecordPlayer(mLayoutPlayWnd,1);
            xmManager.setRecordType(1);
            // Voice starts on for XM playback.
            xmManager.openVoice();
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            mLayoutPlayWnd.setVisibility(View.GONE);
            media3_player_view.setVisibility(View.GONE);
            resetPlayerScale();
            mYsySurfaceView.setVisibility(View.VISIBLE);
            mENSurfaceView.setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.GONE);

            mSurfaceHolder = mYsySurfaceView.getHolder();
            // Surface lifecycle callbacks come to this activity.
            mSurfaceHolder.addCallback(this);
            EZOpenSDK.initLib(App.getInstance(), mCurrentCameraModel.getAppKey());
            App.getEzOpenSDK().setAccessToken(mCurrentCameraModel.getYsyToken());
            mEZPlayer = EZOpenSDK.getInstance().createPlayer(mCurrentCameraModel.getIpAddress(), mCurrentCameraModel.getChannelNumber());
            mEZPlayer.setPlayVerifyCode(mCurrentCameraModel.getDeviceNo());
            if (null != mSurfaceHolder) {
                mEZPlayer.setSurfaceHold(mSurfaceHolder);
            }

            mHandler = new Handler(this);
            mEZPlayer.setHandler(mHandler);

            mYsyTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread once a second. It skips while the user drags
                    // the timeline, so the player's OSD time does not pull the timeline back
                    // during a drag.
                    if (timelineState == TimelineState.TimelineStateStartScroll || timelineState == TimelineState.TimelineStateScrolling) {
                        return;
                    }
                    Calendar calendar = mEZPlayer.getOSDTime();
                    if (null != calendar) {
                        runOnUiThread(() -> {
                            long playTimeStamp = calendar.getTimeInMillis() / 1000;

                            // Only times after the start of the selected day move the timeline. A
                            // time at or before midnight is ignored.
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
            // Only one Timer is ever created and scheduled, with no initial delay and a period of
            // 1000 ms.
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

                @Override
                public void didRTSPReceiveH264Data(final byte[] avdata, final int size, boolean is_main_vice) {
                    byte[] data = new byte[size];
                    System.arraycopy(avdata, 0, data, 0, size);

                    FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
                    frame.avdata = avdata;
                    frame.size = size;
                    frame.pos = 0;
                    frame.pts = 0;

                    if (ffPlayer.getCodeParam() == null || (ffPlayer.getCodeParam() != null && !"H265".equals(ffPlayer.getCodeParam().videoCodec))) {
                        // 播放器设置视频格式
                        PNDLogger.logCustomMessage("didGB28181ReceiveData: H264");
                        ffPlayer.prepare("H264", 60000, "G711A", 48000, 1, 8000);
                        ffPlayer.start();
                    }

                    frame.isVideo = true;
                    // 添加到播放器
                    ffPlayer.addFrame(frame);

                    // The single-thread executor runs composer creation and writes in arrival
                    // order on one thread. The first frame after mMp4OutputPath is set only
                    // creates the composer, so writing starts with the next frame.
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

                @Override
                public void didRTSPReceiveH265Data(final byte[] avdata, final int size, boolean is_main_vice) {
                    byte[] data = new byte[size];
                    System.arraycopy(avdata, 0, data, 0, size);

                    FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
                    frame.avdata = avdata;
                    frame.size = size;
                    frame.pos = 0;
                    frame.pts = 0;

                    // The player is prepared for H265 until the codec parameters report H265, so
                    // later H265 frames skip this step.
                    if (ffPlayer.getCodeParam() == null || (ffPlayer.getCodeParam() != null && !"H265".equals(ffPlayer.getCodeParam().videoCodec))) {
                        // 播放器设置视频格式
                        PNDLogger.logCustomMessage("didGB28181ReceiveData: H265");
                        ffPlayer.prepare("H265", 60000, "G711A", 48000, 1, 8000);
                        ffPlayer.start();
                    }

                    frame.isVideo = true;
                    // 添加到播放器
                    ffPlayer.addFrame(frame);

                    // Same order as the H264 path: a frame that creates the composer is not
                    // written, and writes start from the frame after it.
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
                    // mGB28181Muted is volatile because the UI thread sets it and this callback
                    // thread reads it. Audio is dropped, not queued, while muted.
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

                    // Audio is dropped until a video frame has prepared the player and codec
                    // parameters exist.
                    if (ffPlayer.getCodeParam() != null) {
                        frame.isVideo = false;
                        // 添加到播放器
                        ffPlayer.addFrame(frame);
                    }
                }

                @Override
                public void did_stop_play() {
                    PNDLogger.logCustomMessage("did_stop_play");
                    // This callback can arrive after the device type has changed, so the next file
                    // is only played if the device is still GB28181. Playback of the next file is
                    // posted to the UI thread.
                    if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
                        runOnUiThread(() -> {
                            // 自动播放下一个录像片段
                            playNextGB28181RecordFile();
                        });
                    }
                }

                // The pts callbacks only forward the timestamp. The frame bytes are not played
                // here.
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


            // The GB28181 client requests the sub stream, and its events come back to this
            // activity.
            mGB28181Client = new GB28181Client(mCurrentCameraModel.getGbBrand(), mCurrentCameraModel.getGbDeviceId(), mCurrentCameraModel.getGbIPAddress(), GB28181Client.StreamType.SubStream);
            mGB28181Client.setListener(this);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {
            PNDLogger.logCustomMessage("webrtc play back");
            // Logs whether WebRTC setup is running on the main thread.
            PNDLogger.logCustomMessage(String.valueOf(Looper.myLooper() == Looper.getMainLooper()));
             initWebRTC(null);
        }

    }
}

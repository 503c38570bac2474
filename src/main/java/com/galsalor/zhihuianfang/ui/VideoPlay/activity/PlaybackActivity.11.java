package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.exoplayer.ExoPlayer;

import com.example.ffmpegplayer.FFmpegPlayer;
import com.google.common.collect.HashBiMap;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordPresenter;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.GBRecordFileDataModel;
import com.galsalor.zhihuianfang.model.GBWsUrlModel;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.WebRTCTool.PNDWebRTCTool;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

public class PlaybackActivity extends BaseActivity implements DevRecordContract.IDevRecordView,
        CalendarDialogView.ICalendarDialogView,
        SurfaceHolder.Callback,
        Handler.Callback,
        View.OnClickListener,
        GB28181Client.Listener{

    /**
     * Delays in milliseconds between GB28181 open retries, indexed by the retry count.
     */
    private static final long[] GB28181_RETRY_DELAYS = {1500, 3000, 5000};

    private PNDWebRTCTool mPNDWebRTCTool;
    private EZPlayer mEZPlayer;
    private TimeRuleView mTimeRuleView;
    private boolean is_cloud_storage_view = false;
    private ExoPlayer exoPlayer;
    private LinearLayout local_or_cloud_storage_switch_view;
    private ImageView imageview_set_speed;
    private ConstraintLayout play_back_no_cloud_storage_layout;
    private Space playback_download_space;
    private ImageView imageview_file_download;
    private TitleBar mTitleBar;
    private TextView mTvLandscopeSetSpeed;
    private ConstraintLayout speedSelectView;
    private DevRecordPresenter xmManager;
    private ExecutorService mExecutorService;

    private List<CameraInfo> mCameraModelList;


    private CameraInfo mCurrentCameraModel;

    private AttachPopupView mDeviceListPopupView;
    private AttachPopupView mSpeedPopupView;


    private GB28181Client mGB28181Client;
    private FFmpegPlayer ffPlayer;
    private GBRecordFileDataModel.GBRecordFileModel mGB28181CurrentFile;
    private boolean mGB28181FirstPlay;
    private Date mGB28181PlayBaseDate;
    /**
     * These fields are volatile because the open task writes them on the executor thread and the
     * main thread reads them.
     */
    private volatile boolean mGB28181Switching = false;
    private volatile java.util.Date mPendingSeekDate = null;
    private volatile int mGB28181OpenGeneration = 0;
    /**
     * Starts at -1 so it matches no generation yet.
     */
    private volatile int mGB28181RetriedGeneration = -1;
    private volatile int mGB28181RetryCount = 0;
    /**
     * GB28181 starts muted. Voice on and off only flip this flag.
     */
    private volatile boolean mGB28181Muted = true;


    /**
     * The meaning of the key depends on the device type: XM uses indexes 0 to 3, YSY uses the
     * multiplier 1, 2, 4 or 8.
     */
    private int mPlaySpeed = 1;

    private Date mCurrentDate = new Date();

    private boolean mRuleShowAlarmEvent = true;
    private boolean mRuleShowSectorEvent = true;

    enum PNDDeviceType {
        DeviceXM,
        DeviceYSY,
        DeviceEN,
        DeviceGB28181,
        DeviceWebRTC,
        DeviceUnknown,
    }

    private Model model;

    private Handler handler = new Handler();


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
        // The raw key is stored for every device type. GB28181 passes it to the server unchanged.
        mPlaySpeed = speedKey;
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            if (is_cloud_storage_view) {
                if (exoPlayer != null) {
                    PNDLogger.logCustomMessage("设置播放速度:" + speedKey);
                    float speed = 1;
                    // XM cloud playback maps index to rate, for example key 2 gives 4x. Any other
                    // key stays at 1x.
                    if (speedKey == 0) {
                        speed = 1;
                    } else if (speedKey == 1) {
                        speed = 2;
                    } else if (speedKey == 2) {
                        speed = 4;
                    } else if (speedKey == 3) {
                        speed = 8;
                    }
                    // The second argument is pitch. 1 keeps the pitch unchanged at higher speed.
                    PlaybackParameters playbackParameters = new PlaybackParameters(speed, 1);
                    exoPlayer.setPlaybackParameters(playbackParameters);
                }
            } else {
                if (xmManager != null) {
                    xmManager.setPlaySpeed(speedKey);
                }
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            // For YSY the key is the multiplier itself. Unmatched keys fall back to rate 1.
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
        if (getCurrentDeviceType()== PNDDeviceType.DeviceGB28181){
            // GB28181 speed is changed by restarting playback. For example, a current time of
            // 10:30:00 replays from 10:30:00 to 23:59:59 of the same day at the new speed.
            mGB28181Client.stop();
            String begin_time = mYMDHMSFormat.format(mCurrentDate);
            String end_time = String.format("%s 23:59:59", mYMDFormat.format(mCurrentDate));
            ffPlayer.clearFrame();
            mGB28181Client.startPlayback(begin_time, end_time, mPlaySpeed, new  GB28181Client.Result<NetResponse<GBWsUrlModel>>(){

                @Override
                public void onSuccess(NetResponse<GBWsUrlModel> response) {
                    // getData() is used only when the response code is normal.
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
        // Captures the generation at call time so a late result or retry can be matched against
        // the newest open request.
        int generation = mGB28181OpenGeneration;
        mExecutorService.execute(() -> {
            runOnUiThread(()-> { showLoading(); });
            int result = -1;
            try {
                Future<?> openres = ffPlayer.stopAndOpenurl(url);
                result = (Integer) openres.get();
            } catch (Exception e) {
            }
            runOnUiThread(()-> { dismissLoading(); });
            // An exception from opening or from get() leaves result at -1 and is handled as a
            // failed open.
            if (0 != result) {
                // The retry budget is per generation: the first failure of a new generation
                // restarts the count at 0.
                if (mGB28181RetriedGeneration != generation) {
                    mGB28181RetriedGeneration = generation;
                    mGB28181RetryCount = 0;
                }
                // With three delays, a generation gets at most three retries (1.5 s, 3 s, then 5
                // s) before giving up.
                if (mGB28181RetryCount < GB28181_RETRY_DELAYS.length) {
                    final long delay = GB28181_RETRY_DELAYS[mGB28181RetryCount];
                    mGB28181RetryCount++;
                    final int attempt = mGB28181RetryCount;
                    PNDLogger.logCustomMessage("打开失败, " + delay + "毫秒后第" + attempt + "次重新请求地址:" + url);
                    // The retry is posted to the main-thread handler and checks the generation
                    // again when it fires.
                    handler.postDelayed(()->retryOpenRtsprul(generation), delay);
                } else {
                    PNDLogger.logCustomMessage("打开失败(重试3次无效):" + url);
                    // The failure toast appears only if no newer open request has started in the
                    // meantime.
                    if (generation == mGB28181OpenGeneration) {
                        showToast("打开回放失败，请重试");
                    }
                }
            } else {
                PNDLogger.logCustomMessage("打开成功:" + url);
            }
            // This runs on every outcome, including when a retry was just scheduled, so the
            // switching flag clears and any pending seek replays before the delayed retry fires.
            onGB28181SwitchEnd();
        });
    }

    private void retryOpenRtsprul(int generation) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // A retry is dropped if a newer open request has started or a switch is in progress, so it
        // never overrides a newer target.
        if (generation != mGB28181OpenGeneration || mGB28181Switching) {
            PNDLogger.logCustomMessage("放弃重试(用户已拖新目标)");
            return;
        }
        if (mGB28181CurrentFile == null || mGB28181PlayBaseDate == null) {
            return;
        }
        PNDLogger.logCustomMessage("重试: 重新请求回放地址");
        // A retry requests a fresh playback address for the stored file and base date rather than
        // reopening the failed URL.
        playGB28181RecordFileFrom(mGB28181CurrentFile, mGB28181PlayBaseDate);
    }

    /**
     * Called from the executor thread. The pending seek is read and cleared before posting, so it
     * is replayed at most once.
     */
    private void onGB28181SwitchEnd() {
        mGB28181Switching = false;
        final java.util.Date pending = mPendingSeekDate;
        if (pending == null) {
            return;
        }
        mPendingSeekDate = null;
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            PNDLogger.logCustomMessage("国标回放: 补滑到最终目标");
            // The current playback is stopped before seeking to the target that arrived during the
            // switch.
            stopPlay();
            gb28181_seek_to_time(pending);
        });
    }

    private void showDeviceListView() {
        // Labels follow the order of mCameraModelList, and onSelect uses position to index that
        // same list.
        List<String> devices = mCameraModelList.stream().map((item)->{
            return item.getCameraName();
        }).collect(Collectors.toList());
        String[] devices_array = new String[devices.size()];
        devices_array = devices.toArray(devices_array);
        // Created once. Later calls only toggle visibility, and the labels stay as they were at
        // creation.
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
                                    // This is a reference comparison, so choosing the current
                                    // camera again does nothing.
                                    if (cameraInfo == mCurrentCameraModel){
                                        return;
                                    }
                                    mCurrentCameraModel = cameraInfo;
                                    // The next GB28181 playback for the new camera is handled as a
                                    // first play.
                                    mGB28181FirstPlay = true;
                                    updateNavigator(text);
                                    if(getCurrentDeviceType()==PNDDeviceType.DeviceXM) {
                                        local_or_cloud_storage_switch_view.setVisibility(View.VISIBLE);
                                        // Status 1 hides the no-cloud-storage placeholder. Any
                                        // other value shows it.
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
                                            // Cached lists are cleared before the new search so
                                            // the previous camera's records and alarms are not
                                            // drawn.
                                            model.recordFileList = null;
                                            model.alarmList = null;
                                            mTimeRuleView.setTimePartList(new ArrayList<>());
                                            selectDateAndSearchRecordFile(mCurrentDate);
                                        }
                                    }else {
                                        local_or_cloud_storage_switch_view.setVisibility(View.INVISIBLE);
                                        play_back_no_cloud_storage_layout.setVisibility(View.GONE);
                                        setupPlayer();
                                        model.recordFileList = null;
                                        model.alarmList = null;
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
    private void showSpeedSelectView() {
        if(speedSelectView.getVisibility()==View.VISIBLE){
            speedSelectView.setVisibility(View.GONE);
            imageview_set_speed.setImageResource(R.mipmap.playback_play_speed_close);
        }else{
            speedSelectView.setVisibility(View.VISIBLE);
            imageview_set_speed.setImageResource(R.mipmap.playback_play_speed_open);
        }
    }
    private void hidden_speedselectview() {
        speedSelectView.setVisibility(View.GONE);
        imageview_set_speed.setImageResource(R.mipmap.playback_play_speed_close);
    }
    private void showSpeedPopupView() {
        // The bimap maps a selected label back to its key, so every label must be unique. Guava
        // rejects duplicate values.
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
        // The popup is created on first use and then reused. Its anchor view is chosen from the
        // orientation at that moment.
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
                                    // The key is looked up by the displayed text, not by list
                                    // position.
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

    private SimpleDateFormat mYMDHMSFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat mYMDFormat = new SimpleDateFormat("yyyy-MM-dd");

    private List<TimeRuleView.TimePart> mergeVideoAlarmList(List<VideoAlarmListModel> list ) {
        // Sorting a copy keeps the caller's list order intact.
        List<VideoAlarmListModel> alarm_list = list.stream().collect(Collectors.toList());
        List<TimeRuleView.TimePart> timePartList = new ArrayList<>();
        Collections.sort(alarm_list, new Comparator<VideoAlarmListModel>() {
            @Override
            public int compare(VideoAlarmListModel o1, VideoAlarmListModel o2) {
                String time1 = o1.getAlarmTime();
                String time2 = o2.getAlarmTime();
                // String comparison matches time order only because alarm times use the
                // fixed-width "yyyy-MM-dd HH:mm:ss" format.
                return time1.compareTo(time2);
            }
        });
        Date date = null;
        Calendar calendar = Calendar.getInstance();


        for(VideoAlarmListModel item:alarm_list){
            // Only alarm types 1 and 2 are drawn, and each is hidden when its toggle is off.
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
            // Seconds since midnight, for example 01:02:03 gives 3 + 2*60 + 1*3600 = 3723.
            int second = sc+minute*60+hour*3600;
            // Each alarm becomes a 30-second block centred on its time, clamped to the day. For
            // example, 00:00:10 gives 0 to 25.
            int startTime = second - 15;
            int endTime = second + 15;
            if(startTime < 0){
                startTime = 0;
            }
            if (startTime < 0){
                startTime = 0;
            }
            // 24*3600-1 = 86399 is the last second of the day, so 23:59:50 gives 86375 to 86399.
            if(endTime > 24*3600-1){
                endTime = 24*3600-1;
            }
            TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
            timePart.startTime = startTime;
            timePart.endTime = endTime;
            if(item.getAlarmType() == 0){
                timePart.fillColor = 0xfff7f976;
            }else{
                timePart.fillColor = 0xffffa44e;
            }
            timePartList.add(timePart);
        }
        return timePartList;
    }

}

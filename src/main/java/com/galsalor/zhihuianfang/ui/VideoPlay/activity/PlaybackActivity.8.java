package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import androidx.media3.exoplayer.ExoPlayer;

import com.example.ffmpegplayer.FFmpegPlayer;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordPresenter;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.GBRecordFileDataModel;
import com.galsalor.zhihuianfang.model.GBWsUrlModel;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZVideoPlayCloudStorageVideoListItemModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PNDWebRTCRemoteFileModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.WebRTCTool.PNDWebRTCTool;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.MySurfaceView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlaybackActivity extends BaseActivity implements DevRecordContract.IDevRecordView, CalendarDialogView.ICalendarDialogView, SurfaceHolder.Callback, Handler.Callback, View.OnClickListener, GB28181Client.Listener {

    private CameraInfo mCurrentCameraModel;    //当前摄像机型号

    enum PNDDeviceType {
        DeviceXM,
        DeviceYSY,
        DeviceEN,
        DeviceGB28181,
        DeviceWebRTC,
        DeviceUnknown,
    }

    private ExoPlayer exoPlayer;

    private FFmpegPlayer ffPlayer;

    private PNDWebRTCTool mPNDWebRTCTool;
    private List<PNDWebRTCRemoteFileModel> mPNDWebRTCRemoteFileModelList = new ArrayList<>();

    private MySurfaceView mYsySurfaceView;

    private ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_videolistModelarray = new ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>();
    private boolean is_cloud_storage_view = false;

    public static class Model {

        List<Object> recordFileList;
        List<VideoAlarmListModel> alarmList;

        Model(List<Object> recordList, List<VideoAlarmListModel> alarmList) {

            // Only alarmList is defaulted to empty. recordFileList may stay null, and
            // setTimelineState checks for that.
            if (alarmList == null) {
                alarmList = new ArrayList<>();
            }

            this.recordFileList = recordList;
            this.alarmList = alarmList;
        }
    }

    enum TimelineState {
        TimelineStateNormal, //平常状态
        TimelineStateStartScroll, //手指开始滑动
        TimelineStateScrolling,   //滑动中
        TimelineStateEndScroll,   //手指停止滑动
    }

    // ---- GB28181 相关 ----
    private GB28181Client mGB28181Client;
    private SingleEmitter<List<GBRecordFileDataModel.GBRecordFileModel>> gb28181RecordListEmitter;
    private Date mGB28181PlayBaseDate; // 用于 PTS 微秒转 Date
    /**
     * This field is volatile so a thread other than the one writing it sees the latest frame time.
     */
    private volatile long mGB28181LastDataTime = 0;
    private boolean mGB28181DataStarted = false;
    private long mGB28181LastPtsLogTime = 0; // 限制日志频率
    private long mGB28181LastTimeUIUpdate = 0; // 限制 UI 更新频率

    // -- 播放控制 --
    private TextView mTvCurrenTime, mTvLandscopeSetSpeed;
    private int mPlaySpeed = 1; //倍速

    private TimelineState timelineState;
    private Model model;

    private EZPlayer mEZPlayer;
    private DevRecordPresenter xmManager;

    private Date mCurrentDate = new Date();//当前日期

    private TimeRuleView mTimeRuleView;//时间轴

    private SimpleDateFormat mYMDHMSFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  //日期格式转换： 2021-05-18 13:12:25
    private SimpleDateFormat mYMDFormat = new SimpleDateFormat("yyyy-MM-dd");

    private SingleEmitter<List<EZDeviceRecordFile>> ysyRecordListEmitter;

    private Single<List<EZDeviceRecordFile>> createYsyRecordFileSingle() {

        return Single.create(new SingleOnSubscribe<List<EZDeviceRecordFile>>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull SingleEmitter<List<EZDeviceRecordFile>> emitter) throws Throwable {

                // The emitter is kept in a field, so each new subscription replaces the previous
                // one.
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

                    // The search runs synchronously inside subscribe and blocks whatever thread
                    // the caller subscribes on.
                    List<EZDeviceRecordFile> records = EZOpenSDK.getInstance().
                            searchRecordFileFromDevice(mCurrentCameraModel.getIpAddress(), mCurrentCameraModel.getChannelNumber(), startTimeCal, endTimeCal);

                    mTimeRuleView.setScrollingLocked(false);

                    // A null result becomes an empty list, so the timeline always receives a list.
                    if (records == null) {
                        records = new ArrayList<>();
                    }
                    //播控信息中的录像列表emitter。后续给时间轴添加时间段
                    ysyRecordListEmitter.onSuccess(records);
                } catch (BaseException e) {
                    // A BaseException also emits an empty list, so this Single never signals an
                    // error.
                    e.printStackTrace();
                    //播控信息中的录像列表emitter。后续给时间轴添加时间段
                    ysyRecordListEmitter.onSuccess(new ArrayList<>());

                }
            }
        });
    }

    private Single<List<GBRecordFileDataModel.GBRecordFileModel>> createGB28181RecordFileSingle() {

        return Single.create(new SingleOnSubscribe<List<GBRecordFileDataModel.GBRecordFileModel>>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull SingleEmitter<List<GBRecordFileDataModel.GBRecordFileModel>> emitter) throws Throwable {
                gb28181RecordListEmitter = emitter;

                // The whole selected day is queried as text bounds.
                String startTime = String.format("%s 00:00:00", mYMDFormat.format(mCurrentDate));
                String endTime = String.format("%s 23:59:59", mYMDFormat.format(mCurrentDate));

                mGB28181Client.findRecordFileList(startTime, endTime, new GB28181Client.Result<NetResponse<GBRecordFileDataModel>>() {
                    @Override
                    public void onSuccess(NetResponse<GBRecordFileDataModel> data) {
                        if (data.isNormalCode()) {
                            gb28181RecordListEmitter.onSuccess(data.getData().getList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }
        });
    }


    /**
     * 把录像数据模型转换成TimePart，然后添加到时间轴上
     */
    private List<TimeRuleView.TimePart> convertRecordModel2TimePart(Object recordFileModel) {

        List<TimeRuleView.TimePart> parts = new ArrayList<>();

        // The Object is cast by the current device type, so the list's element type must match it
        // or a ClassCastException is thrown. DeviceEN always yields an empty list.
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            List<H264_DVR_FILE_DATA> fileList = (List<H264_DVR_FILE_DATA>) recordFileModel;
            for (H264_DVR_FILE_DATA fileData : fileList) {
                TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
                SDK_SYSTEM_TIME startTimeModel = fileData.st_3_beginTime;
                SDK_SYSTEM_TIME endTimeModel = fileData.st_4_endTime;
                // Seconds from midnight, with the date part ignored. For example, 08:30:15 gives
                // 15 + 30*60 + 8*3600 = 30615.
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
                // Epoch milliseconds are divided by 1000 before the day start is subtracted. A
                // record that begins on the previous day gives a negative start.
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
                timePart.startTime = (int) (fileData.getBeginTime() - getTimeStampOfStartOfDay(mCurrentDate));
                // The end is the begin time plus getFiletime, so the file length must be in the
                // same unit as getBeginTime.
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
        this.timelineState = state;
        // The timeline position is in seconds of the day. For example, 30615 shows as 08:30:15.
        mTvCurrenTime.setText(String.format("%02d:%02d:%02d", mTimeRuleView.getCurrentTime() / 3600, mTimeRuleView.getCurrentTime() % 3600 / 60, mTimeRuleView.getCurrentTime() % 60));
        // With no device records, WebRTC files or cloud files, the state is stored but loading is
        // not dismissed and no seek happens.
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
            // Cloud storage playback seeks through its own path instead of the device stream.
            if (is_cloud_storage_view) {
                cloud_storage_video_seek_to_time(mCurrentDate);
            } else {
                seekTime(mCurrentDate);
            }
        }
    }


    private void startPlay(Date date) {
        runOnUiThread(() -> {
            // The speed label is reset on the UI thread because startPlay may be called from other
            // threads.
            mTvLandscopeSetSpeed.setText(String.format("1X"));
        });
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            // Device playback runs from the chosen moment to 23:59:59 of the same day.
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
            mEZPlayer.startPlayback(startTimeCal, endTimeCal);
            mTimeRuleView.setScrollingLocked(false);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceEN) {

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {

            String startTime = mYMDHMSFormat.format(date);
            String endTime = String.format("%s 23:59:59", mYMDFormat.format(date));

            mGB28181Client.startPlayback(startTime, endTime, mPlaySpeed, new GB28181Client.Result<NetResponse<GBWsUrlModel>>() {
                @Override
                public void onSuccess(NetResponse<GBWsUrlModel> resp) {
                    PNDLogger.logCustomMessage("startPlay");
                    // The last frame is cleared before the new stream URI is opened.
                    ffPlayer.clearFrame();
                    mTimeRuleView.setScrollingLocked(false);
                    // Returning to the normal state dismisses loading when any playback files
                    // exist.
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

    private void stopPlay() {
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            // In the cloud storage view the XM device stream is not stopped here.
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
            // The client session is stopped first, then the decoder.
            mGB28181Client.stop();
            ffPlayer.stop();

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {

        }
    }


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
            if (isPlay) {

                // After a pause the stream is stopped, so resuming opens a new session from
                // mCurrentDate to the end of that day at the current speed.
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
                // Pause stops both the decoder and the client session, and clears the last frame.
                PNDLogger.logCustomMessage("stopPlay");
                ffPlayer.stop();
                ffPlayer.clearFrame();
                mGB28181Client.stop();
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {
            if (mPNDWebRTCTool != null) {
                // The remote flag means pause, so it is the inverse of isPlay.
                mPNDWebRTCTool._send_reomte_pause(!isPlay);
            }
        }
    }

    // ==================== GB28181 回调 ====================

    private void onGB28181VideoDataReceived(long pts) {

        if (getCurrentDeviceType() != PNDDeviceType.DeviceGB28181) return;

        // These two fields are set before either throttle, so every frame counts as received data,
        // even when logging and the UI update are skipped.
        mGB28181LastDataTime = System.currentTimeMillis();
        mGB28181DataStarted = true;

        // A negative PTS is clamped to 0, so the derived time is never earlier than the base date.
        if (pts < 0) {
            pts = 0;
        }

        // 每5秒打印一次日志，避免日志过多
        long now = System.currentTimeMillis();
        // The log is limited to one line per 5000 ms.
        if (now - mGB28181LastPtsLogTime >= 5000) {
            mGB28181LastPtsLogTime = now;
            PNDLogger.logCustomMessage("国标pts回调: ptsUs=" + pts +
                    " hasBase=" + (mGB28181PlayBaseDate != null));

        }

        Date playDate;
        if (mGB28181PlayBaseDate != null) {
            // PTS arrives in microseconds, so dividing by 1000 gives milliseconds past the base
            // date; for example, pts 2,500,000 adds 2500 ms, which is 2.5 s after
            // mGB28181PlayBaseDate.
            long millisFromStart = pts / 1000L;
            playDate = new Date(mGB28181PlayBaseDate.getTime() + millisFromStart);
        } else {
            // Without a base date no time can be derived. This return comes before
            // mGB28181LastTimeUIUpdate is set, so the first frame after a base exists updates the
            // UI at once.
            return;
        }

        // The clock and timeline update at most every 500 ms, however often frames arrive.
        if (now - mGB28181LastTimeUIUpdate < 500) {
            return;
        }
        mGB28181LastTimeUIUpdate = now;

        PNDLogger.logCustomMessage("国标播放进度: ptsUs=" + pts + " playDate=" + mYMDHMSFormat.format(playDate));

        // 只在非拖动状态下更新 UI 和 mCurrentDate
        if (timelineState == TimelineState.TimelineStateNormal || timelineState == TimelineState.TimelineStateEndScroll) {
            if (!mTimeRuleView.isScrollingLocked()) {
                mCurrentDate = playDate;
                updateTimeUI(null);
            }
        }
    }

}

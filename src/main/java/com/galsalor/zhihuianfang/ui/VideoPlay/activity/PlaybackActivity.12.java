package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ffmpegplayer.FFmpegPlayer;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.tordedex.Mp4Composer;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordPresenter;
import com.galsalor.zhihuianfang.Tool.FileUtil;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.Manager.PNDZXMRecordFileDownloadManager;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView.TimePart;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.videogo.openapi.EZPlayer;
import io.reactivex.rxjava3.core.SingleEmitter;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlaybackActivity extends BaseActivity implements DevRecordContract.IDevRecordView, CalendarDialogView.ICalendarDialogView,
        SurfaceHolder.Callback, Handler.Callback, View.OnClickListener, GB28181Client.Listener {

    enum PNDDeviceType {
        DeviceXM,
        DeviceYSY,
        DeviceEN,
        DeviceGB28181,
        DeviceWebRTC,
        DeviceUnknown
    }
    public static class Input implements Serializable {
        /// 公用参数
        public boolean isPlayLastVideo;
        public Date playDate;

        /// 信迅达设备参数
        public String ipAddress;
        public String RSSnid;
        public int channelNumber;

        /// 萤石云参数
        public int terminalID;

        /// 录像服务器数据
        public boolean is_cloud_storage_enter;
    }

    public static class Model {
        List<Object> recordFileList;
        List<VideoAlarmListModel> alarmList;

        Model(List<Object> recordFileList, List<VideoAlarmListModel> alarmList) {
            this.recordFileList = recordFileList;

            // A null alarm list becomes an empty one, so readers need not check for null.
            if (alarmList == null)
                alarmList = new ArrayList<>();
            this.alarmList = alarmList;
        }
    }

    enum TimelineState {
        TimelineStateNormal,        // 正常播放状态
        TimelineStateStartScroll,   // 开始滑动
        TimelineStateScrolling,     // 正在滑动
        TimelineStateEndScroll,     // 结束滑动
    }
    private Mp4Composer mMp4Composer;
    private String  mMp4OutputPath;
    private TextView mTvLandscopeSetSpeed;
    private TextView mTvCurrenTime;
    private ImageView mIvSound;
    private TimelineState timelineState;

    private FFmpegPlayer ffPlayer;
    private SurfaceHolder mSurfaceHolder;
    private TimeRuleView mTimeRuleView; /// 时间轴
    private DevRecordPresenter xmManager; /// 信迅达
    private EZPlayer mEZPlayer;
    private CalendarDialogView mCalendarDialogView;
    private SingleEmitter<List<TimePart>> enRecordListEmitter;
    private SingleEmitter<List<H264_DVR_FILE_DATA>> xmRecordListEmitter;
    private boolean is_cloud_storage_view = false;
    ExecutorService record_executor = Executors.newSingleThreadExecutor();

    @Override
    public void onSearchRecordByTimeResult(boolean isSuccess) {

    }

    /**
     * Overlays the specified parts onto the common parts and returns one list for the timeline.
     * Both lists must be sorted by startTime, with no overlaps inside either list. Where the two
     * overlap, the specified colour wins. An empty common list gives an empty result, and an empty
     * specified list returns the common list itself.
     */
    private List<TimePart> mergeCommonFileDataAndSpecifiedFileData(List<TimePart> t_commonFileData, List<TimePart> t_specifiedFileData) {
        if (t_commonFileData == null || t_commonFileData.size() == 0)
            return new ArrayList<TimePart>();

        if (t_specifiedFileData == null || t_specifiedFileData.size() == 0)
            return t_commonFileData;

        ArrayList<TimePart> resultData = new ArrayList<>();
        int commonFileDataIndex = 0;
        int specifiedFileDataIndex = 0;
        TimePart commonPart;
        TimePart specifiedPart;
        // Each split puts its leftover piece back into an input list just after the current index,
        // so the caller's lists are changed. Example: common [0,100] and specified [30,50] give
        // [0,30] in the common colour and [30,50] in the specified colour. Then [50,100] is
        // inserted and later copied unchanged.
        while (t_commonFileData.size() > commonFileDataIndex) {
            commonPart = t_commonFileData.get(commonFileDataIndex);
            // Once the specified parts run out, the remaining common parts are copied unchanged.
            if (t_specifiedFileData.size() > specifiedFileDataIndex) {
                specifiedPart = t_specifiedFileData.get(specifiedFileDataIndex);
            } else {
                resultData.add(commonPart);
                commonFileDataIndex++;
                continue;
            }

            // This specified part ends before the common part starts, so it cannot overlap any
            // later common part and is skipped.
            if (commonPart.startTime > specifiedPart.endTime) {
                /// 特珍文件段不在普通文件段的范围
                specifiedFileDataIndex++;
                continue;
            } else if (commonPart.endTime < specifiedPart.startTime) {
                /// 特珍文件段在普通文件段的范围后
                resultData.add(commonPart);
                commonFileDataIndex++;
                continue;
            }

            /// 其余情况为特珍文件段和普通文件段有交叉，需要进一步拆分座位
            if (commonPart.startTime <= specifiedPart.endTime && commonPart.endTime >= specifiedPart.startTime) {
                // The common part starts inside the specified part and runs past its end. With
                // equal bounds this branch is taken first and leaves a zero-length remainder.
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
            // On a parse error mCurrentDate keeps its previous value.
            mCurrentDate =  mYMDHMSFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private Date mCurrentDate = new Date();
    private SimpleDateFormat mYMDHMSFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private void updateTimeUI(Date secondsDate) {
        Calendar calendar =  Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        if (secondsDate != null) {
            calendar.setTime(secondsDate);
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        // The values are read before posting, so this method can be called from any thread.
        runOnUiThread(() -> {
            setmIvPauseState(false);

            // The timeline position is seconds since midnight, e.g. 13:05:09 is 47109.
            mTimeRuleView.setCurrentTime(hour * 3600 + minute * 60 + seconds);
            mTvCurrenTime.setText(String.format("%02d:%02d:%02d",hour,minute,seconds));
        });
    }

    /**
     * Returns the index of the last file that begins at or before time, or 0 when time is before
     * the first file. When no file begins after time, including an empty list, it returns -1.
     */
    private int getFileItemIndexWithTime(int time) {
        int i = 0;
        while (i < xmManager.getRecordList().size()) {
            H264_DVR_FILE_DATA recordData = (H264_DVR_FILE_DATA) xmManager.getRecordList().get(i);
            // Begin time as seconds since midnight, e.g. 01:02:03 is 3723.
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
        if (isSuccess) {
            Calendar calendarFlag = Calendar.getInstance();
            calendarFlag.setTime(mCurrentDate);
            int day = calendarFlag.get(Calendar.DATE);
            // A file whose begin time of day is later than its end time crosses midnight. It is
            // clipped to the day being viewed: it ends at 23:59:59 if it began that day, or starts
            // at 00:00:00 if it ended that day. Only the day of month is compared, and the records
            // are changed in place.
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
            // Both branches resolve the emitter, so a waiting Single always completes with
            // whatever list the manager holds.
            xmRecordListEmitter.onSuccess(xmManager.getRecordList());
        } else {
            xmRecordListEmitter.onSuccess(xmManager.getRecordList());
        }
    }

    @Override
    public void onPlayStateResult(int state, int paramL) {
        String speedText = "";
        if (paramL == 0) {
            speedText = "1X";
        } else if (paramL > 0) {
            // Positive and negative values both show 2 to the power of the absolute value, so 2
            // and -2 both read "4X".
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
        // The playback position only moves the timeline while the user is not dragging it. A
        // finished drag hands control back to playback.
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
        HashMap<String, boolean[]> result = (HashMap<String, boolean[]>) objectResult;
        Set<String> dateArray = result.keySet();
        ArrayList<CalendarDay> mDays = new ArrayList<>();
        for (String item : dateArray) {
            // Keys are expected as eight digits: year, month, day. Keys of other lengths are
            // skipped, and non-digit characters make Integer.valueOf throw.
            if (item.length() == 8)
                mDays.add(CalendarDay.from(Integer.valueOf(item.substring(0,4)), Integer.valueOf(item.substring(4,6)), Integer.valueOf(item.substring(6,8))));
        }
        // Old decorators are removed first so that days from the previous month do not stay
        // marked.
        mCalendarDialogView.removeDecorators();
        mCalendarDialogView.setEventDays(mDays);
    }

    @Override
    public void onDownloadState(int state, String filePath) {

        PNDLogger.logCustomMessage("onDownloadState: state=" + state + " (0=UNINIT,1=START,2=PROGRESS,3=COMPLETE,4=STOP,5=FAILED,6=COMPLETE_ALL)  filePath:" + filePath);
        // Only FAILED and COMPLETE_ALL clear the downloading flag. Every other state is only
        // logged.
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
        // With no current file, the downloading-picture flag is left set.
        if (mp4FilePath == null) {
            PNDLogger.logCustomMessage("onUpdateVideoThumb:mp4filepath null");
            return;
        }

        // The thumbnail is written next to the video with the same name and a jpg extension, at
        // quality 100.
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
        // The dialog closes even when a day was deselected, and in that case nothing is searched.
        if (!selected) return;

        PNDLogger.logCustomMessage("onCalendarDialogDateSelected" + date.getYear() + "-" + date.getMonth() + "-" + date.getDay());
        Calendar ca = Calendar.getInstance();
        // getMonth() is treated as 1-based and converted to Calendar's 0-based month. Hours,
        // minutes and seconds are set to midnight.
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
        // Only XM devices outside the cloud storage view ask which days have recordings.
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM && !is_cloud_storage_view) {
            if (xmManager != null) {
                xmManager.searchMediaFileCalendar(ca);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so that a player created later can attach to it.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }

        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The EZPlayer surface is detached before the holder goes away so that it does not draw to
        // a destroyed surface.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mSurfaceHolder = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both 102 and 300 reapply the sound toggle to the EZPlayer, which is only used for YSY
        // devices.
        switch (msg.what) {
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
        // Returning false lets the Handler's own handleMessage still run.
        return false;
    }

    /**
     * Both arrays must hold at least timePartSize entries. A null start array shows an error and
     * leaves the emitter unresolved.
     */
    public void setTimePartArray(int timePartSize, long[] startTimeArray, long[] endTimeArray) {
        if (startTimeArray == null) {
            dismissLoading();
            showToast("返回错误");
            return;
        }

        long baseTime = getTimeStampOfStartOfDay(mCurrentDate);
        List<TimePart> signalingTimePartArray = new ArrayList<>();
        for (int i = 0; i < timePartSize; i++) {
            TimePart timePart = new TimePart();
            // Offsets are measured from the start of the current day, in the same unit as the
            // arrays. Parts that began on the previous day are clamped to 0.
            int startTs = (int) (startTimeArray[i] - baseTime);
            int endTs = (int) (endTimeArray[i] - baseTime);
            timePart.startTime = startTs > 0 ? startTs : 0;
            timePart.endTime = endTs > 0 ? endTs : 0;
            signalingTimePartArray.add(timePart);
        }
        enRecordListEmitter.onSuccess(signalingTimePartArray);
    }

    @Override
    public void didGB28181ReceiveData(byte[] avdata, int size, GB28181Client.CodecID codecID) {
        byte[] srcArray = new byte[size];
        System.arraycopy(avdata, 0, srcArray, 0, size);
        FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
        frame.avdata = avdata;
        frame.size = size;
        frame.pos = 0;
        frame.pts = 0;

        // The decoder is prepared again on the first frame and whenever the incoming codec differs
        // from the current one. Frames with any other codec id are neither decoded nor recorded.
        if(codecID == GB28181Client.CodecID.H264) {
            if(ffPlayer.getCodeParam() == null || !"H264".equals(ffPlayer.getCodeParam().videoCodec)) {
                ffPlayer.prepare("H264", 60 * 1000, "G711A", 48000, 1, 8000);
                ffPlayer.start();
            }
            frame.isVideo = true;
            ffPlayer.addFrame(frame);

            // record_executor has a single thread, so writes and composer creation run off the
            // receiving thread in submission order.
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

        if(codecID == GB28181Client.CodecID.H264 || codecID == GB28181Client.CodecID.H265) {
            // The composer is created only once an output path is set. This task is queued after
            // the write for the same frame, so that frame finds no composer and is not recorded.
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
     * Analysis data from the stream is ignored, and 0 is always returned.
     */
    public int StreamSmartIDataCallBack(float[] fvalue, float[] fvalueR0, float[] fvalueR1, float[] fvalueR2, int rows, int cols, boolean bValid) {
        return 0;
    }

    public int StreamSmartPDataCallBack(float[] fvalue, float[] fvalueR0, float[] fvalueR1, float[] fvalueR2, boolean bValid) {
        return 0;
    }

    @Override
    public void onUpdateView() {}

    @Override
    public Context getContext() {
        return this;
    }
}

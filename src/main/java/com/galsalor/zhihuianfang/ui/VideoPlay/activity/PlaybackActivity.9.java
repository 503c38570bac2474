package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpegplayer.FFmpegPlayer;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordPresenter;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.GBRecordFileDataModel;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZVideoPlayCloudStorageVideoListItemModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PNDWebRTCRemoteFileModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.WebRTCTool.PNDWebRTCTool;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlaybackActivity extends BaseActivity implements DevRecordContract.IDevRecordView, CalendarDialogView.ICalendarDialogView, SurfaceHolder.Callback, Handler.Callback, View.OnClickListener, GB28181Client.Listener {
    private FFmpegPlayer ffPlayer;
    private Model model;
    private DevRecordPresenter xmManager;
    private List<PNDWebRTCRemoteFileModel> mPNDWebRTCRemoteFileModelList = new ArrayList<>();
    private int webrtcOffTime = 0;

    private Handler mGB28181TimeoutHandler;
    private Runnable mGB28181TimeoutRunnable;
    private GBRecordFileDataModel.GBRecordFileModel mGB28181CurrentFile;
    private boolean mGB28181FirstPlay;
    /**
     * These are volatile so that writes made on one thread are seen by the timeout checker on
     * another.
     */
    private volatile boolean mGB28181Switching = false;
    private volatile long mGB28181LastDataTime = 0;
    private boolean mGB28181DataStarted = false;
    private volatile Date mPendingSeekDate = null;

    private boolean mIvPauseIsSelected = false;

    /**
     * This is a single shared formatter. SimpleDateFormat is not thread-safe, so it must only be
     * used from one thread.
     */
    private SimpleDateFormat mYMDHMSFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    enum PNDDeviceType {
        DeviceXM, DeviceYSY, DeviceEN, DeviceGB28181, DeviceWebRTC, DeviceUnknown
    }

    public static class Model {
        List<Object> recordFileList;
        List<VideoAlarmListModel> alarmList;

        Model(List<Object> recordFileList, List<VideoAlarmListModel> alarmList) {
            // A null alarm list becomes an empty list. recordFileList is stored as given and may
            // be null, which is checked before use.
            alarmList = alarmList == null ? new ArrayList<>() : alarmList;
            this.recordFileList = recordFileList;
            this.alarmList = alarmList;
        }
    }

    private void playNextGB28181RecordFile() {
        // This is set while a segment is being opened. It blocks a second automatic advance from
        // the timeout checker until the open finishes.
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
        // A null current file, or one not found by equals in the list, gives -1. That falls
        // through to stopping playback.
        int idx = this.mGB28181CurrentFile == null ? -1 : list.indexOf(this.mGB28181CurrentFile);
        if (idx >= 0 && idx + 1 < list.size()) {
            int nextIdx = idx + 1;
            PNDLogger.logCustomMessage("国标回放: 自动切换下一个片段 index=" + nextIdx);
            // The flag is set before the seek so that timeout checks arriving in the meantime are
            // ignored.
            this.mGB28181Switching = true;
            this.mGB28181FirstPlay = true;
            seekToRecordFile(list.get(nextIdx));
        } else {
            PNDLogger.logCustomMessage("国标回放: 已播到最后一段, 停止");
            stopGB28181TimeoutChecker();
            FFmpegPlayer player = this.ffPlayer;
            if (player != null) {
                player.stop();
            }
        }
    }

    private void startGB28181TimeoutChecker() {
        // Any earlier checker is cancelled first, so only one polling loop is ever running.
        stopGB28181TimeoutChecker();
        // This Handler is bound to the calling thread's Looper, so each check runs on that thread.
        this.mGB28181TimeoutHandler = new Handler();
        this.mGB28181TimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // 非国标或暂停中跳过超时检测, 但保持 Runnable 继续调度
                if (PlaybackActivity.this.getCurrentDeviceType() == PNDDeviceType.DeviceGB28181
                        && !PlaybackActivity.this.mIvPauseIsSelected
                        && PlaybackActivity.this.mGB28181CurrentFile != null && mGB28181DataStarted && !PlaybackActivity.this.mGB28181Switching) {
                    // The checker runs once a second, so a segment counts as finished when no data
                    // has arrived for more than 5000 ms. Detection therefore lands 5 to 6 seconds
                    // after the last packet.
                    long diff = System.currentTimeMillis() - PlaybackActivity.this.mGB28181LastDataTime;
                    if (diff > 5000) {
                        PNDLogger.logCustomMessage("国标回放: 连续5秒无数据, 判定片段播完 diff=" + diff);
                        playNextGB28181RecordFile();
                    }
                }
                // The checker keeps rescheduling itself only while the handler field is set.
                // stopGB28181TimeoutChecker clears that field, and that is what ends the loop.
                if (PlaybackActivity.this.mGB28181TimeoutHandler != null) {
                    PlaybackActivity.this.mGB28181TimeoutHandler.postDelayed(this, 1000L);
                }
            }
        };
        this.mGB28181TimeoutHandler.postDelayed(this.mGB28181TimeoutRunnable, 1000L);
    }

    private void stopGB28181TimeoutChecker() {
        if (this.mGB28181TimeoutHandler != null) {
            this.mGB28181TimeoutHandler.removeCallbacksAndMessages(null);
            this.mGB28181TimeoutHandler = null;
        }
        this.mGB28181TimeoutRunnable = null;
    }

    private ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_videolistModelarray = new ArrayList<>();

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
                // Containment is inclusive at both ends; see compare_isDate.
                if (!compare_isDate(CurrentTime_Date, start_date, end_date)) {
                    continue;
                }
            } catch (ParseException e) {
                // A single unparsable time aborts the whole seek, and nothing is played.
                return;
            }
            start_play_cloud_video(current_play_cloud_model,CurrentTime_Date);
            return;
        }

        // This is the fallback when no clip contains the target. Scanning from the end, it plays
        // from its start the first clip whose start is not before the target.
        for (int index = count - 1; index >= 0; index--) {
            PNDZVideoPlayCloudStorageVideoListItemModel current_play_cloud_model = cloud_storage_videolistModelarray.get(index);
            Date start_date = null;
            try {
                start_date = mYMDHMSFormat.parse(current_play_cloud_model.alarm_start_time);
                if (CurrentTime_Date.compareTo(start_date) == 1) {
                    continue;
                }
                start_play_cloud_video(current_play_cloud_model,null);
                return;
            } catch (ParseException e) {
                return;
            }
        }

        // This is reached only when every clip starts before the target and none contains it.
        if (count > 0) {
            // 播放第一个
            start_play_cloud_video(cloud_storage_videolistModelarray.get(0),null);
        }
    }

    private boolean compare_isDate(Date date, Date startDate, Date endDate) {
        return date.compareTo(startDate) >= 0 && date.compareTo(endDate) <= 0;
    }




    private TimeRuleView mTimeRuleView;
    private TextView mTvLandscopeSetSpeed;
    private Date mCurrentDate = new Date();
    private PNDWebRTCTool mPNDWebRTCTool;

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
            // The seek position is seconds since local midnight, for example 13:05:30 gives
            // 13*3600 + 5*60 + 30 = 47130.
            xmManager.seekToTime(hour * 3600 + minute * 60 + second);
            mTimeRuleView.setScrollingLocked(false);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
            mTvLandscopeSetSpeed.setText("1X");
            stopPlay();
            startPlay(seekDate);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
            mTvLandscopeSetSpeed.setText("1X");
            // While a segment is still opening, the target time is only stored and no stream is
            // restarted. Loading is dismissed because nothing starts now.
            if (this.mGB28181Switching) {
                PNDLogger.logCustomMessage("国标回放: 开流未完成, 记录待滑目标");
                this.mPendingSeekDate = seekDate;
                dismissLoading();
                return;
            }
            stopPlay();
            // The flag is cleared after the old stream is stopped and before the new seek begins.
            this.mGB28181Switching = false;
            gb28181_seek_to_time(seekDate);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceEN) {

        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceWebRTC) {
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
                // The first pass matches only the file already playing, so the seek can stay
                // inside that file.
                if (mPNDWebRTCTool.getCurrentPlayBackFileName() != null && mPNDWebRTCTool.getCurrentPlayBackFileName().equals(model.getFilename())) {
                    int daySecond = model.getDaySeconds();
                    // The bounds are strict, so a match implies a filetime of at least 2 and the
                    // division cannot be by zero. A target exactly at a file's start does not
                    // match.
                    if (allsecond > daySecond && allsecond < daySecond + model.getFiletime()) {
                        // This is the offset as a whole percentage of the file. For example, start
                        // 3600, length 600 and target 3900 give 300*100/600 = 50.
                        dd = ((allsecond - daySecond) * 100 / model.getFiletime());
                        dddd = true;
                        break;
                    }
                }
            }
            if (!dddd) {
                // The target lies outside the current file, so another file containing it is
                // opened. Its percentage is kept in webrtcOffTime.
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
                if (filename.length() <= 0) {
                    // This sorts the shared list in place by start time, so that neighbouring
                    // entries can be compared for gaps.
                    mPNDWebRTCRemoteFileModelList.sort(Comparator.comparing(PNDWebRTCRemoteFileModel::getStarttime));
                    for (int i = 0; i < mPNDWebRTCRemoteFileModelList.size(); i++) {
                        PNDWebRTCRemoteFileModel model = mPNDWebRTCRemoteFileModelList.get(i);
                        // Targets before the first file pick the first file, and targets after the
                        // last file pick the last file. A target in a gap picks the file that
                        // follows the gap.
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

    private void seekToRecordFile(Object file) {
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            // The element type must match the device type, otherwise this cast throws
            // ClassCastException.
            H264_DVR_FILE_DATA el = (H264_DVR_FILE_DATA) file;
            int hour = el.st_3_beginTime.st_4_hour;
            int minute = el.st_3_beginTime.st_5_minute;
            int second = el.st_3_beginTime.st_6_second;
            xmManager.seekToTime(hour * 3600 + minute * 60 + second);
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceGB28181) {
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

}

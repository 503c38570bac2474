package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpegplayer.FFmpegPlayer;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordPresenter;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.GBRecordFileDataModel;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafMessageService;
import com.galsalor.zhihuianfang.ui.VideoPlay.WebRTCTool.PNDWebRTCTool;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.PNDZPlayBackEventRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Playback screen for recorded video from XM, Ysy (EZPlayer) and GB28181 devices. It builds one
 * day's timeline from record files and alarm events, and it receives player surface, handler,
 * click, calendar and GB28181 callbacks.
 */
public class PlaybackActivity extends BaseActivity
        implements DevRecordContract.IDevRecordView, CalendarDialogView.ICalendarDialogView,
        SurfaceHolder.Callback, Handler.Callback, View.OnClickListener ,
        GB28181Client.Listener{

    private RecyclerView mRecyclerView;
    private PNDZPlayBackEventRecyclerViewAdapter playBackEventRecyclerViewAdapter;
    private DevRecordPresenter xmManager;
    private EZPlayer mEZPlayer;
    private FFmpegPlayer ffPlayer;
    private PNDWebRTCTool mPNDWebRTCTool;
    ;
    private Input input;

    private TimeRuleView mTimeRuleView;
    private AppCompatTextView mTvCalendar;
    private LinearLayout mLlEmptyTip;

    SimpleDateFormat mdDateFormate = new SimpleDateFormat("MM月dd日");
    /**
     * Parts drawn on the time rule; each load replaces the list rather than editing it.
     */
    private List<TimeRuleView.TimePart> mTimeParts = new ArrayList<>();
    private Date mCurrentDate = new Date();
    private CameraInfo mCurrentCameraModel;

    /**
     * True only when the last load returned at least one alarm.
     */
    private boolean have_SD_file = false;
    private SimpleDateFormat mYMDFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Result of the most recent successful load; each successful load replaces it.
     */
    private Model model;

    /**
     * 视频片段和告警列表
     */
    public static class Model {
        List<Object> recordFileList;
        List<VideoAlarmListModel> alarmList;

        /**
         * The alarm list is never null after construction; a null list is replaced by an empty
         * ArrayList. The record list is stored as given and may be null, which the onSuccess
         * handlers check first.
         */
        Model(List<Object> recordFileList, List<VideoAlarmListModel> list) {
            if (list == null) {
                list = new ArrayList<>();
            }
            this.recordFileList = recordFileList;
            alarmList = list;
        }
    }
    /**
     * Set on each subscription to the XM record Single and completed later from the search
     * callback, since the device search is asynchronous.
     */
    private SingleEmitter<List<H264_DVR_FILE_DATA>> xmRecordListEmitter;

    /**
     * Releases every player that exists, whichever backend is playing, so switching or leaving
     * never leaves a decoder or connection running. The GB28181 timeout checker is stopped first
     * so it cannot act on a player being torn down.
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
        if (mPNDWebRTCTool != null) {
            mPNDWebRTCTool.onDestroy();
        }
    }

    /**
     * ---------------------------------------Search Record file and alarm---------------------------------------------
     */
    private void findXMRecordFileAndAlarmVideo() {
        String accessToken = App.getInstance().getAccessToken();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The queries cover the whole calendar day of mCurrentDate, from 00:00:00 through
        // 23:59:59, in local time.
        String startTime = String.format("%s 00:00:00", dateFormat.format(mCurrentDate));
        String endTime = String.format("%s 23:59:59", dateFormat.format(mCurrentDate));

        String dateText = mdDateFormate.format(mCurrentDate);
        mTvCalendar.setText(dateText);

        // Playback is stopped before the new day is queried, so the old stream does not keep
        // running against a timeline that is about to be replaced.
        stopPlay();

        //告警列表
        Single<NetResponse<List<VideoAlarmListModel>>> videoAlarmListSingle = NetworkClient.getInstance()
                .rxCreate(XdafMessageService.class)
                .getVideoAlarmList(accessToken, input.terminalID, startTime, endTime,
                        mCurrentCameraModel.getIpAddress(),
                        mCurrentCameraModel.getChannelNumber() + 1, 0);
        //录像片段
        Single<List<H264_DVR_FILE_DATA>> h264DvrFileDataSingle = createXMRecordFileSingle();
        // Only the XM loader unlocks timeline scrolling here.
        mTimeRuleView.setScrollingLocked(false);

        // zip emits only after both the alarm query and the record search succeed. If either
        // fails, onError runs and the timeline and alarm list keep their old contents. A non-200
        // alarm reply still shows the record files, with an empty alarm list.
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
                        // The loading indicator shown here is dismissed in both onSuccess and
                        // onError.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull Model model) {
                        dismissLoading();
                        PlaybackActivity.this.model = model;
                        //----------------------    处理录像片段和报警片段时间数组  ------------------------
                        if (model.recordFileList == null ) {
                            // An empty part list still goes to the timeline below, which clears
                            // the previous day's blocks.
                            mTimeParts = new ArrayList<>();
                            showToast("返回错误");
                        } else if(model.recordFileList.size() == 0) {
                            mTimeParts = new ArrayList<>();
                            showToast("没有录像");
                        } else {

                            // This loop only logs; it acts on GB28181 entries and skips others.
                            for (Object recordFile : model.recordFileList) {
                                if(recordFile instanceof GBRecordFileDataModel.GBRecordFileModel) {
                                    GBRecordFileDataModel.GBRecordFileModel model1 =
                                            (GBRecordFileDataModel.GBRecordFileModel) recordFile;
                                    PNDLogger.logCustomMessage("国标片段列表: " + model1.getStartTime() +
                                            " ~ " + model1.getEndTime() + " size=" +model1.getSize() );
                                }
                            }

                            // Alarm periods and recorded periods are converted separately and then
                            // merged into one list that the timeline draws.
                            List<TimeRuleView.TimePart> alarmList1 = mergeVideoAlarmList(model.alarmList);
                            List<TimeRuleView.TimePart> recordList = convertRecordModel2TimePart(model.recordFileList);
                            mTimeParts = mergeCommonFileDataAndSpecifiedFileData(recordList, alarmList1);

                            // A requested play time is used once and cleared before seeking, so a
                            // later reload, such as after picking another day, falls back to the
                            // first or last file. The order of precedence is the requested time,
                            // then the last file if asked for, then the first file.
                            if (input.playDate != null) {
                                Date playDate = input.playDate;
                                input.playDate = null;
                                seekTime(playDate);
                            }else if(input.isPlayLastVideo) {
                                // Safe because this branch is reached only when the record list
                                // has at least one entry; for 3 files this picks index 2.
                                int i = model.recordFileList.size() - 1;
                                // The cast relies on the XM loader filling recordFileList only
                                // with H264_DVR_FILE_DATA items.
                                H264_DVR_FILE_DATA data = (H264_DVR_FILE_DATA) model.recordFileList.get(i);
                                seekToRecordFile(data);
                            } else {
                                H264_DVR_FILE_DATA data = (H264_DVR_FILE_DATA) model.recordFileList.get(0);
                                seekToRecordFile(data);
                            }
                        }

                        //设置播放时间块列表
                        mTimeRuleView.setTimePartList(mTimeParts);

                        // No null check is needed here because Model never stores a null alarm
                        // list. have_SD_file follows whether the alarm list is empty, not the
                        // record list.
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
                                // The cast relies on the Ysy loader filling recordFileList only
                                // with EZDeviceRecordFile items.
                                EZDeviceRecordFile file = (EZDeviceRecordFile) model.recordFileList.get(i);
                                seekToRecordFile(file);
                            } else {
                                EZDeviceRecordFile file = (EZDeviceRecordFile) model.recordFileList.get(0);
                                seekToRecordFile(file);
                            }
                        }
                        //----------------------    处理录像片段和报警片段时间数组  ------------------------
                        mTimeRuleView.setTimePartList(mTimeParts);

                        // Unlike the XM handler, this one also checks for null, although Model
                        // already ensures a non-null alarm list.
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
                                // The cast relies on the GB28181 loader filling recordFileList
                                // only with GBRecordFileModel items.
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




    /**
     * The Single completes only when the XM search callback uses the stored emitter. Each
     * subscription overwrites xmRecordListEmitter, so a new search started before the previous one
     * answers takes over the emitter.
     */
    private Single<List<H264_DVR_FILE_DATA>> createXMRecordFileSingle() {
        return Single.create(new SingleOnSubscribe<List<H264_DVR_FILE_DATA>>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull SingleEmitter<List<H264_DVR_FILE_DATA>> emitter) throws Throwable {
                // The emitter is completed later by the XM record search callback
                xmRecordListEmitter = emitter;
                // The search takes the selected day as a Calendar; only the date part of
                // mCurrentDate is meant to matter to the search.
                Calendar dateTime = Calendar.getInstance();
                dateTime.setTime(mCurrentDate);
                xmManager.searchRecordByFile(dateTime);
            }
        });
    }



}

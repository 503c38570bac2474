package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PNDWebRTCRemoteFileModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.WebRTCTool.PNDWebRTCTool;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.PNDZPlayBackEventRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.MySurfaceView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.PowerfullLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.webrtc.SurfaceViewRenderer;

/**
 *
 * 描述	      回放
 *
 */


public class PlaybackActivity extends BaseActivity implements DevRecordContract.IDevRecordView,
        CalendarDialogView.ICalendarDialogView, SurfaceHolder.Callback, Handler.Callback, View.OnClickListener ,GB28181Client.Listener {


    private Input input;

    //播放控件root view
    private PowerfullLayout mLayoutPlayWnd;

    //播放surface
    private SurfaceView mSurfaceView;

    //EN设备播放surface
    private MySurfaceView mENSurfaceView;

    //Ysy设备播放surface
    private MySurfaceView mYsySurfaceView;

    //时间轴
    private TimeRuleView mTimeRuleView;

    //时间轴状态
    private TimelineState timelineState;

    //记录计算录像片段的模型
    private Model model;

    //过滤报警类型
    private AppCompatTextView mTvFilterVideoType;

    //日历
    private AppCompatTextView mTvCalendar;

    //摄像机列表
    private List<CameraInfo> mCameraModelList;

    //当前播放的摄像机model
    private CameraInfo mCurrentCameraModel;

    //本地 | 云存储切换
    private LinearLayout local_or_cloud_storage_switch_view;

    private ConstraintLayout play_back_no_cloud_storage_layout;

    private Space playback_download_space;

    private ImageView imageview_file_download;

    private boolean is_cloud_storage_view = false;

    //云存储回放事件列表
    private PNDZPlayBackEventRecyclerViewAdapter playBackEventRecyclerViewAdapter;

    private List<PNDWebRTCRemoteFileModel> mPNDWebRTCRemoteFileModelList = new ArrayList<>() ;

    private PNDWebRTCTool mPNDWebRTCTool;

    private boolean webRTCIsStart = false ;

    private int webrtcOffTime = 0;

    /**
     * 当前选中的时间
     */
    private Date mCurrentDate = new Date();


    private SimpleDateFormat mYMDFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Builds a playback tool for the current camera's RSSnid and the given time, then shows its
     * renderer full-size in place of the other surfaces. Any earlier tool is torn down first.
     */
    private void initWebRTC(Date time) {

        // The old renderer is taken out of the layout before its tool is destroyed, so each call
        // leaves exactly one renderer in the play window.
        if (mPNDWebRTCTool != null) {
            SurfaceViewRenderer surfaceViewRenderer = mPNDWebRTCTool.getPipRenderer();
            mLayoutPlayWnd.removeView(surfaceViewRenderer);
            mPNDWebRTCTool.onDestroy();
            mPNDWebRTCTool = null;
        }

        // Reset here so the delayed start in the new tool's file list callback is allowed to run.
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

            @Override
            public void getCurrentPosition(int current, int total) {
                // Progress updates touch views and shared state, so they are moved onto the UI
                // thread.
                PlaybackActivity.this.runOnUiThread(()->{
                    // Progress reports are ignored while the user drags the timeline, so playback
                    // does not overwrite the position being chosen.
                    if(timelineState == TimelineState.TimelineStateNormal || timelineState == TimelineState.TimelineStateEndScroll) {
                        // The timeline stays locked from the start of a file search until playback
                        // starts, and progress is ignored during that window.
                        if(mTimeRuleView.isScrollingLocked()){
                            return;
                        }
                        PNDLogger.logCustomMessage("getCurrentPosition:"+current);

                        // A pending seek offset is sent on the first progress report after it is
                        // set, then cleared so it is sent only once.
                        if(webrtcOffTime > 0)
                        {
                            mPNDWebRTCTool._send_remote_play_seek_msg(webrtcOffTime);
                            webrtcOffTime = 0;
                        }


                        for(int i = 0; i < mPNDWebRTCRemoteFileModelList.size(); i ++)
                        {
                            PNDWebRTCRemoteFileModel remoteFileModel = mPNDWebRTCRemoteFileModelList.get(i);
                            // Only the file now playing moves the current date; if no listed file
                            // matches, mCurrentDate keeps its old value.
                            if(mPNDWebRTCTool.getCurrentPlayBackFileName() != null && mPNDWebRTCTool.getCurrentPlayBackFileName().equals(remoteFileModel.getFilename())) {
                                // current*100/total is the percent of the current file played, in
                                // integer math that truncates; current 30 of total 120 gives 25,
                                // which the matching file model turns into a wall-clock time for
                                // the timeline.
                                mCurrentDate = remoteFileModel.getPerOffTime(current * 100 / total);
                                break;
                            }
                        }
                        updateTimeUI(null);
                    }
                });
            }



            @Override
            public void getRemoteFileList(List msgList)  {
                PNDLogger.logCustomMessage("getRemoteFileList"+msgList);
                runOnUiThread(()->{

                    List<PNDWebRTCRemoteFileModel> newModels = new ArrayList<>();
                    for (int i = 0; i < msgList.size(); i++) {
                        newModels.add(PNDWebRTCRemoteFileModel.fromJson(msgList.get(i).toString()));
                    }

                    // Files are appended, so the list builds up across batches; it is cleared only
                    // when a new date is selected.
                    mPNDWebRTCRemoteFileModelList.addAll(newModels);

                    List<TimeRuleView.TimePart> list = convertRecordModel2TimePart(mPNDWebRTCRemoteFileModelList);

                    updateTimeUI(null);

                    mTimeRuleView.setTimePartList(list);

                    //延时后开始播放录像文件
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            // Every file list batch schedules one of these runnables; only the
                            // first to run starts playback, and the flag is reset when a new tool
                            // is built.
                            if (webRTCIsStart) {
                                return;
                            }

                            setmIvPauseState(false);
                            webRTCIsStart = true;

                            mTimeRuleView.setScrollingLocked(false);
                            if(input.playDate != null){
                                Date date =input.playDate;
                                // The requested date is consumed once, so later batches or date
                                // changes do not jump back to it. Priority is: explicit date, then
                                // the last file if asked, then the first file.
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
        resetUI();
        PNDLogger.logCustomMessage("setScrollingLocked true");
        // The lock is released when WebRTC playback starts; other device types unlock in their own
        // search paths.
        this.mTimeRuleView.setScrollingLocked(true);
        this.mCurrentDate = seekTime;
        // A fresh empty model per date keeps segments from the previous date off the new timeline.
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
            initWebRTC(this.mCurrentDate);
            String dateTime = new SimpleDateFormat("MM月dd日").format(mCurrentDate);
            mTvCalendar.setText(dateTime);

            // The list is emptied after the new tool is built, and the timeline is cleared until
            // the file list callback fills it again.
            mPNDWebRTCRemoteFileModelList.clear();

            List<TimeRuleView.TimePart> list = convertRecordModel2TimePart(mPNDWebRTCRemoteFileModelList);
            mTimeRuleView.setTimePartList(list);
        }
    }


    private void requestCameraInfo() {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(XdafTerminalService.class)
                .getCameraInfos(token, this.input.terminalID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<CameraInfo>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading view shown here is dismissed on both success and error.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<CameraInfo>> response) {

                        dismissLoading();

                        if (response.isNormalCode()) {

                            PlaybackActivity.this.mCameraModelList = response.getData();

                            PNDLogger.logCustomMessage(mCameraModelList.toString());

                            if (PlaybackActivity.this.mCameraModelList.size() > 0) {

                                if (PlaybackActivity.this.input.ipAddress != null) {

                                    // The original channel is saved because the loop rewrites
                                    // input.channelNumber for every camera; recomputing from this
                                    // saved value keeps the minus one for XM cameras from piling
                                    // up.
                                    int channelNumber =PlaybackActivity.this.input.channelNumber;

                                    for (CameraInfo cameraInfo : PlaybackActivity.this.mCameraModelList) {
                                        if(getDeviceTypeWithCameraInfoModel(cameraInfo) == PNDDeviceType.DeviceXM){
                                            // XM cameras are compared against the input channel
                                            // minus one, so an input channel of 2 matches an XM
                                            // camera whose channelNumber is 1.
                                            PlaybackActivity.this.input.channelNumber = channelNumber - 1;
                                        }
                                        else{
                                            PlaybackActivity.this.input.channelNumber = channelNumber;
                                        }

                                        PNDLogger.logCustomMessage("find cameraInfo.getRSSnid()=" + cameraInfo.getRSSnid() +" input.RSSnid=" + PlaybackActivity.this.input.RSSnid);

                                        // WebRTC cameras are matched by RSSnid and all others by
                                        // IP address plus channel; the first match wins.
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

                                // This stays null when no camera matched or when no IP was given,
                                // in which case the toast is shown.
                                if (PlaybackActivity.this.mCurrentCameraModel != null) {
                                    PlaybackActivity.this.updateNavigator(PlaybackActivity.this.mCurrentCameraModel.getCameraName());

                                    //XM设备才有本地 | 云存储切换
                                    if(getDeviceTypeWithCameraInfoModel(PlaybackActivity.this.mCurrentCameraModel) == PNDDeviceType.DeviceXM){

                                        PlaybackActivity.this.local_or_cloud_storage_switch_view.setVisibility(View.VISIBLE);
                                    } else {
                                        PlaybackActivity.this.local_or_cloud_storage_switch_view.setVisibility(View.GONE);
                                    }


                                    // Defaults to today when no date was passed in.
                                    Date playDate = new Date();

                                    if (input.playDate != null) {
                                        playDate = input.playDate;
                                    }

                                    // On a cloud storage entry the player is not set up and no
                                    // record search runs; with no cloud storage only the
                                    // placeholder layout is shown.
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

                                        setupPlayer();
                                        PlaybackActivity.this.selectDateAndSearchRecordFile(playDate);
                                    }

                                } else {

                                    PlaybackActivity.this.showToast("没有报警视频设备");
                                }

                                // The lookup inputs are cleared so a later response does not
                                // select a camera again; this only happens when the list was not
                                // empty.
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
     * 回放信息实体模型
     */
    public static class Model {
        List<Object> recordFileList;
        List<VideoAlarmListModel> alarmList;

        Model(List<Object> recordFileList, List<VideoAlarmListModel> alarmList) {
            // A null alarm list becomes empty, but a null record list is kept as null.
            this.alarmList = alarmList == null ? new ArrayList<>() : alarmList;
            this.recordFileList = recordFileList;
        }

    }


    /**
     * 回放时间轴状态
     */
    enum TimelineState {
        //正常状态
        TimelineStateNormal,
        // 开始滚动
        TimelineStateStartScroll,
        // 滚动中
        TimelineStateScrolling,
        // 结束
        TimelineStateEndScroll,
    }

    /**
     * Device family of the current camera; it picks how records are searched and which surface
     * plays them.
     */
    enum PNDDeviceType {
        DeviceXM,
        DeviceYSY,
        DeviceEN,
        DeviceGB28181, //国标
        DeviceWebRTC,
        DeviceUnknown, //未知
    }

}

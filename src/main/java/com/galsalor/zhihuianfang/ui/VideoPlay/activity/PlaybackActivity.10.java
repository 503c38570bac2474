package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import androidx.media3.ui.PlayerView;

import com.example.ffmpegplayer.FFmpegPlayer;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tordedex.Mp4Composer;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordPresenter;
import com.galsalor.zhihuianfang.Tool.ImageUtils;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.StringUtils;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.GBRecordFileDataModel;
import com.galsalor.zhihuianfang.model.GBWsUrlModel;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.WebRTCTool.PNDWebRTCTool;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PNDZShowRecordTimeView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.videogo.openapi.EZPlayer;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class PlaybackActivity extends BaseActivity implements DevRecordContract.IDevRecordView, CalendarDialogView.ICalendarDialogView, SurfaceHolder.Callback, Handler.Callback, View.OnClickListener, GB28181Client.Listener {

    private TimeRuleView mTimeRuleView;
    private PNDWebRTCTool mPNDWebRTCTool;
    private Model model;
    private DevRecordPresenter xmManager;
    private EZPlayer mEZPlayer;

    private PlayerView media3_player_view;
    private SimpleDateFormat take_picture_file_name_simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
    private FFmpegPlayer ffPlayer;
    //当前是否是云存储录像回放组件
    private boolean is_cloud_storage_view = false;
    private ImageView mIvRecord;
    ExecutorService record_executor = Executors.newSingleThreadExecutor();
    private ImageView mIvLandscopeRecord;
    private PNDZShowRecordTimeView show_record_timer_view;
    private Mp4Composer mMp4Composer;
    private String mMp4OutputPath;

    // === 国标 28181 回放状态 ===
    private GB28181Client mGB28181Client;
    private volatile boolean mGB28181Switching = false;       // 是否正在切换到新片段
    private volatile int mGB28181OpenGeneration = 0;          // 会话代号, 每次拖动定位 +1; 回调时校验, 防止旧响应覆盖新目标
    private volatile long mGB28181LastDataTime = 0;           // 最后一次收到数据的时间(防滑动追包)
    private boolean mGB28181DataStarted = false;              // 本次切换是否收到过第一个数据包
    private long mGB28181LastTimeUIUpdate = 0;                // 上次更新时间轴UI的时间(节流)
    private int mPlaySpeed = 1;                               // 播放倍速

    private Date mGB28181PlayBaseDate;                        // 当前播放会话的"起点真实时刻"(滑动seek时动态同步到拖动点)
    private GBRecordFileDataModel.GBRecordFileModel mGB28181CurrentFile;  // 当前播放的国标片段
    private CountDownTimer mGB28181WaitTimer;                 // 400 等待计时器(取消旧的用)

    private boolean mGB28181FirstPlay;                         // 首次播放标志: 仅首次 400 时等待后重试


    //当前存储设备的播放时间
    private Date mCurrentDate = new Date();
    private SimpleDateFormat mYMDHMSFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // 国标设备返回的片段时间可能是 ISO "T" 格式(无毫秒), 单独用 T 格式解析.
    private SimpleDateFormat mYMDHMSTFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    enum PNDDeviceType {
        DeviceXM,
        DeviceYSY,
        DeviceEN,
        DeviceGB28181,
        DeviceWebRTC,
        DeviceUnknown
    }

    enum TimelineState {
        TimelineStateNormal,       // 停止滚动
        TimelineStateStartScroll,  // 开始滚动了
        TimelineStateScrolling,    // 正在滚动
        TimelineStateEndScroll,    // 滚动停止了
    }

    public static class Model {
        List<Object> recordFileList;
        List<VideoAlarmListModel> alarmList;

        /**
         * A null alarm list becomes an empty one. recordFileList is stored as given and may be
         * null, which gb28181_seek_to_time checks.
         */
        Model(List<Object> list, List<VideoAlarmListModel> alarmList) {
            if (alarmList == null) {
                alarmList = new ArrayList<>();
            }
            recordFileList = list;
            this.alarmList = alarmList;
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
        mGB28181CurrentFile = target;
        mGB28181Switching = true;
        // 重置数据到达状态(防滑动追包)
        mGB28181LastDataTime = System.currentTimeMillis();
        mGB28181DataStarted = false;
        mGB28181LastTimeUIUpdate = 0;

        // Set on every call, so only the first 400 of this playback waits and retries. The retry's
        // callback has no 400 branch, so a second failure shows its message and ends the switch.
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
        Date fileEnd = parseGB28181Time(target.getEndTime());
        // When the end cannot be parsed, the device's raw string is passed through unchanged.
        final String endTime = (fileEnd != null) ? mYMDHMSFormat.format(fileEnd) : target.getEndTime();
        // Scrolling is unlocked before the request starts, so the timeline can be dragged while
        // the request is in flight.
        mTimeRuleView.setScrollingLocked(false);
        // 启动超时检测
        startGB28181TimeoutChecker();
        // 音视频回放
        final int requestGen = mGB28181OpenGeneration;  // 记录当前代号, 回调校验用
        mGB28181Client.startPlayback(startTime, endTime, mPlaySpeed, new GB28181Client.Result<NetResponse<GBWsUrlModel>>() {
            @Override
            public void onSuccess(NetResponse<GBWsUrlModel> result) {
                if (requestGen != mGB28181OpenGeneration) {  //判断是否过期的重复操作
                    PNDLogger.logCustomMessage("丢弃旧目标响应(代际已变)");
                    return;
                }
                if (result.isNormalCode()) {
                    PNDLogger.logCustomMessage("startPlay");
                    // The timeline returns to normal before the stream URL is opened.
                    setTimelineState(TimelineState.TimelineStateNormal);
                    openrtsprul(result.getData().getWsUri());
                } else if (result.getCode() == 400 && mGB28181FirstPlay) {  //首次播放才用后端的现成响应值
                    // 设备准备中, 倒计时后自动重试
                    mGB28181FirstPlay = false;  //更改标志位
                    // The wait adds one second to the seconds the backend reports. For example,
                    // getTime() of 5 gives 6000 ms, which is six one-second ticks before the
                    // retry.
                    int totalTimeMS = (result.getData().getTime() + 1) * 1000;

                    // 取消旧计时器(防重复), 用局部捕获实例避免被后续请求覆盖
                    if (mGB28181WaitTimer != null) {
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
                            // Elapsed time as a percentage, computed in long because
                            // millisUntilFinished is long. For example, with a total of 6000 and
                            // 4500 remaining, progress is 1500*100/6000 = 25. onFinish dismisses
                            // the HUD, so the label is not driven to 100 here.
                            int progress = (int) ((totalTimeMS - millisUntilFinished) * 100 /totalTimeMS);
                            hud.setProgress(progress);
                            hud.setLabel(String.format("%d%%", progress));
                        }
                        @Override
                        public void onFinish() {
                            hud.dismiss();
                            // A drag during the wait has already moved the generation on. The
                            // retry is skipped, but the switching state must still be released
                            // here, because nothing else ends it for this request.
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
                                    if (!result2.isNormalCode()) {
                                        showToast(result2.getMsg());
                                        onGB28181SwitchEnd();  //需要考析是不是需要关闭动画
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
            // Both bounds are inclusive, and the first matching segment in list order wins.
            // Segments whose start or end cannot be parsed are skipped.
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
            if (start != null && date.compareTo(start) < 0) {
                PNDLogger.logCustomMessage("国标拖动: 拖动点=" + mYMDHMSFormat.format(date) + " 在间隙中，播下一片段 " + file.getStartTime() + " ~ " + file.getEndTime());
                playGB28181RecordFileFrom(file, null);
                return;
            }
        }
        // 3. 拖动点晚于所有片段(录像结束) → 兜底播最后一片段
        playGB28181RecordFileFrom((GBRecordFileDataModel.GBRecordFileModel) list.get(list.size() - 1), null);
    }

    /**
     * Tries the space format first, then the 'T' format. DateFormat.parse(String) stops after the
     * pattern and ignores trailing text, so a value with extra characters such as milliseconds
     * still parses. Returns null when neither format matches, and callers treat null as missing.
     */
    private Date parseGB28181Time(String timeStr) {  // 国标拖动: 解析片段时间("yyyy-MM-dd HH:mm:ss" 或带 T 的设备格式), null 安全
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

    private void takePicture() {
        if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
            if (is_cloud_storage_view) {
                View targetView = media3_player_view.getVideoSurfaceView();

                Bitmap mGLSurfaceView_bitmap = null;
                // TextureView can return its current frame directly. Any other view goes through
                // View.draw, which captures only what that view draws itself.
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
                if (xmManager != null) {
                    xmManager.capture();
                    showToast("截图成功");
                }
            }
        } else if (getCurrentDeviceType() == PNDDeviceType.DeviceYSY) {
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
                mPNDWebRTCTool.capture(Configs.Path.SnapShot, file_name);
            }
        }
    }

    private Bitmap generateBitmapFromView(View view) {  // 非 TextureView 时的兜底: 用 Canvas 把 View 绘制为 Bitmap
        // createBitmap throws IllegalArgumentException when the view's width or height is 0. At 4
        // bytes per pixel, a 1920x1080 view takes about 8.3 MB.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);  // ARGB_8888 = 4字节/像素(最常用)
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        return bmp;
    }

    /**
     * 开始或停止本地录像
     */
    private void startOrStopLocalRecord(boolean isStartRecord) {
        // Button and timer state change before the device branch, for every device type.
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
                // File names have one-second resolution, so two recordings started in the same
                // second get the same name.
                String file_name = Configs.Path.LocalVideo + File.separator + take_picture_file_name_simpleDateFormat.format(new Date()) + ".mp4";
                mEZPlayer.startLocalRecordWithFile(file_name);
                // A thumbnail is captured right after recording starts and saved beside the video
                // with the same base name.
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
                // Starting a GB28181 recording only chooses the output path. The stop branch works
                // on whatever mMp4Composer holds at that time.
                mMp4OutputPath = Configs.Path.LocalVideo + File.separator + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA).format(new Date()) + ".mp4";
                PNDLogger.logCustomMessage("开始录制");
            } else {           // 停止录制
                // Stop work runs on the single-thread record_executor. Consecutive stops run in
                // order and off the calling thread.
                record_executor.submit(()->{
                    PNDLogger.logCustomMessage("结束录制");
                    PNDLogger.logCustomMessage("thread:"+Thread.currentThread().getName());
                    // With no composer, the stop job does nothing, and mMp4OutputPath keeps its
                    // value.
                    if(mMp4Composer!=null){
                        PNDLogger.logCustomMessage("关闭录制");
                        mMp4Composer.closeMp4Encoder();
                        //自制截图
                        try {
                            FFmpegMediaMetadataRetriever retriever =new FFmpegMediaMetadataRetriever();
                            retriever.setDataSource(mMp4OutputPath,new HashMap<>());
                            // Reads a frame at 1 microsecond, the start of the file just closed,
                            // to use as its thumbnail.
                            Bitmap bitmap = retriever.getFrameAtTime(1, 2);
                            retriever.release();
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

                    }
                });
            }
        }
    }

}

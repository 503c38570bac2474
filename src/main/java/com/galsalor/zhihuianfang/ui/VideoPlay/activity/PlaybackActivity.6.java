package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordPresenter;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZVideoPlayCloudStorageVideoListItemModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZCloudStorageRequest;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.PNDZPlayBackEventRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.MySurfaceView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.PowerfullLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Playback screen: loads one day's cloud recordings, shows them as hour groups and on a time rule,
 * plays them in ExoPlayer, and pinch-zooms mYsySurfaceView.
 */
public class PlaybackActivity extends BaseActivity implements
        DevRecordContract.IDevRecordView,
        CalendarDialogView.ICalendarDialogView,
        SurfaceHolder.Callback,
        Handler.Callback,
        View.OnClickListener,
        GB28181Client.Listener {

    // ==========================================
    // region 1. 常量、变量、生命周期
    // ==========================================

    // View 相关
    private PowerfullLayout mLayoutPlayWnd;
    private MySurfaceView mYsySurfaceView;
    private MySurfaceView mENSurfaceView;
    private SurfaceView mSurfaceView;
    private LinearLayout mLlEmptyTip;
    private AppCompatTextView mTvCalendar;
    private RecyclerView mRecyclerView;
    private TimeRuleView mTimeRuleView;

    // mp4视频播放逻辑相关
    private Model model;
    private DevRecordPresenter xmManager;

    // 时间格式化
    SimpleDateFormat mdDateFormate = new SimpleDateFormat("MM月dd日");

    // 相应时间段录像信息 界面逻辑相关
    private ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_videolistModelarray = new ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>();

    // Activity 当前播放的
    private CameraInfo mCurrentCameraModel;

    // 手势缩放播放画面 相关
    private float mPlayerScaleFactor = 1.0f;
    /**
     * A value of -1 means no pinch is in progress; any positive value is the finger distance when
     * the second finger went down.
     */
    private float mPlayerInitialDistance = -1f;
    private float mPlayerFirstTouchX = 0f;
    private float mPlayerFirstTouchY = 0f;
    private float mPlayerTranslateX = 0f;
    private float mPlayerTranslateY = 0f;
    private float mPlayerLastTranslateX = 0f;
    private float mPlayerLastTranslateY = 0f;

    // 时间刻度尺显示 相关
    private List<TimeRuleView.TimePart> mTimeParts = new ArrayList<>();
    private Date mCurrentDate = new Date();

    // 播放界面业务逻辑相关
    private boolean have_cloud_storage_file = false;   // 当前时间段是否有云存储文件
    private boolean mRuleShowAlarmEvent = true;        // 显示类型1事件
    private boolean mRuleShowSectorEvent = true;       // 显示类型2事件

    // 时间格式化
    private SimpleDateFormat mYMDHMSFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 回放视频数据源、适配数据源
    private PNDZPlayBackEventRecyclerViewAdapter playBackEventRecyclerViewAdapter;
    /**
     * One inner list per hour that has recordings, ordered from hour 23 down to 0, each list
     * newest first.
     */
    private ArrayList<ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>> cloud_storage_alarm_collection_style_DataSource;

    // 当前播放的云存储视频
    private PNDZVideoPlayCloudStorageVideoListItemModel current_play_cloud_model;

    // 云存储视频播放
    private ExoPlayer exoPlayer;
    private PlayerView media3_player_view;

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
        mTvCalendar.setText(today_str);

        // 查询文件、更新界面（表格样式）、更新界面（时间刻度尺样式）
        // 先显示加载动画
        PNDUIUtils.showLoading(this);
        // The list is cleared before the request so groups from the previous date are not shown
        // while loading or after a failure.
        cloud_storage_videolistModelarray = new ArrayList<>();
        // 云存储每次更新时，清空当前云存储列表
        class_coud_storage_alarm_collection_style_DataSource(cloud_storage_videolistModelarray);


        // The whole timestamp of the chosen date is sent; the request decides which day it covers.
        String time_period = mYMDHMSFormat.format(mCurrentDate);
        PNDLogger.logCustomMessage("QueryDate=" + time_period);

        // The request gets the camera's channel number plus one, not the raw value.
        PNDZCloudStorageRequest.get_Cloud_Storage_video_list(
                mCurrentCameraModel.getIpAddress(),
                mCurrentCameraModel.getChannelNumber() + 1,
                time_period,
                new PNDZCloudStorageRequest.get_Cloud_Storage_video_list_Callback() {
                    @Override
                    public void onSuccess(ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> modelarray) {
                        PNDUIUtils.dismissLoading(PlaybackActivity.this);
                        cloud_storage_videolistModelarray = modelarray;
                        // A null result is treated as an empty day so the code below can call
                        // size() and get(0).
                        if (cloud_storage_videolistModelarray == null)
                            cloud_storage_videolistModelarray = new ArrayList<>();
                        class_coud_storage_alarm_collection_style_DataSource(cloud_storage_videolistModelarray);
                        create_recordinfo_array_show_time(cloud_storage_videolistModelarray);
                        have_cloud_storage_file = false;
                        if (cloud_storage_videolistModelarray.size() > 0) {
                            have_cloud_storage_file = true;
                            PNDLogger.logCustomMessage("有云存储文件");
                        } else {
                            PNDLogger.logCustomMessage("没有云存储文件");
                        }

                        if (have_cloud_storage_file) {
                            mLlEmptyTip.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // 如果有缓存摄像头xm，那么就销毁
                            if (xmManager != null) {
                                // The device playback is stopped before cloud playback starts so
                                // two sources do not play at once.
                                xmManager.stopPlay();
                                xmManager.stopRecord();
                            }

                            // The first entry in server order is played, after
                            // create_recordinfo_array_show_time has filled its start and end
                            // fields.
                            PNDZVideoPlayCloudStorageVideoListItemModel model = cloud_storage_videolistModelarray.get(0);
                            start_play_cloud_video(model, null);
                        } else {
                            // 如果没有云存储文件，那么就显示无文件界面
                            mLlEmptyTip.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        // The flat list is handed to the adapter on both branches, so an empty day
                        // clears the rows as well.
                        playBackEventRecyclerViewAdapter.setCloud_storage_videolistModelarray(cloud_storage_videolistModelarray);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        PNDUIUtils.dismissLoading(PlaybackActivity.this);
                        // On failure the previous lists stay empty, because they were cleared
                        // before the request.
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
        String videoPath = current_play_cloud_model.VideoPath;
        // Domain and path are joined with no separator, so one of them must supply the slash.
        String mp4url = domainName + videoPath;
        PNDLogger.logCustomMessage("mp4url=" + mp4url);

        // 3.播放器播放云存储文件

        // 3.1 配置播放器来播放视频
        MediaItem mediaItem = MediaItem.fromUri(mp4url);
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        exoPlayer.play();

        // 3.2 修改播放器和SurfaceView的可见性
        mLayoutPlayWnd.setVisibility(View.GONE);
        // Only the media3 view stays visible, so the device surfaces cannot cover the cloud video.
        mYsySurfaceView.setVisibility(View.GONE);
        mENSurfaceView.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.GONE);
        media3_player_view.setVisibility(View.VISIBLE);

        // 3.3 更新当前日期+显示时间，让时间显示和视频拖动条显示 时间保持一致
        Date updateTime = null;
        try {
            updateTime = mYMDHMSFormat.parse(current_play_cloud_model.alarm_start_time);
            // The target time overrides the segment start only when alarm_start_time parses; on a
            // parse error the clock time is used and the target is ignored.
            if (target != null) updateTime = target;
        } catch (ParseException e) {
            updateTime = new Date();
            PNDLogger.logCustomMessage(e.getMessage());
        }
        mCurrentDate = updateTime;
        updateTimeUI(null);

        Date start;
        try {
            // alarm_file_start_time is filled by create_recordinfo_array_show_time; if it does not
            // parse, playback starts at the file's beginning with no seek.
            start = mYMDHMSFormat.parse(current_play_cloud_model.alarm_file_start_time);
        } catch (ParseException e) {
            PNDLogger.logCustomMessage(e.getMessage());
            return;
        }

        // 4.播放器跳转到相对文件开始处的偏移（毫秒）
        long second_off = updateTime.getTime() - start.getTime();
        if (target != null) {
            second_off = target.getTime() - start.getTime();
        }
        PNDLogger.logCustomMessage("seek second_off=" + second_off);
        PNDLogger.logCustomMessage("model.alarm_file_start_time=" + current_play_cloud_model.alarm_file_start_time);
        PNDLogger.logCustomMessage("model.alarm_start_time=" + current_play_cloud_model.alarm_start_time);
        // A zero or negative offset means the point is at or before the file start, so no seek is
        // done.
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
        int array_size = array.size();
        Map<String, String> map_endtime = new HashMap<String, String>();
        // 第一轮for遍历：计算每个视频文件的结束时间
        for (int i = 0; i < array_size; i++) {
            PNDZVideoPlayCloudStorageVideoListItemModel model = array.get(i);
            String path = model.VideoPath;
            // All entries sharing a VideoPath reuse the end time computed for the first of them in
            // list order.
            String endtime = map_endtime.getOrDefault(path, null);

            if (endtime != null) {
                model.alarm_file_end_time = endtime;
            } else {
                try {
                    Date file_start_time = mYMDHMSFormat.parse(model.AlarmTime);
                    // The end time is AlarmTime plus VideoTimeLength seconds. Example: 10:00:00
                    // plus 30.5 gives 10:00:30, because the format drops milliseconds.
                    Date file_end_time = new Date(file_start_time.getTime() + (long) (model.VideoTimeLength * 1000.0));
                    model.alarm_file_end_time = mYMDHMSFormat.format(file_end_time);
                    map_endtime.put(path, model.alarm_file_end_time);
                } catch (Exception exception) {
                    PNDLogger.logCustomMessage(exception.getMessage());
                    // If AlarmTime does not parse, the current time stands in as the end so later
                    // passes still have a value.
                    model.alarm_file_end_time = mYMDHMSFormat.format(new Date());
                }
            }
        }
        // 第二轮for遍历：计算每个视频文件的开始时间
        Map<String, String> map_starttime = new HashMap<String, String>();
        for (int i = 0; i < array_size; i++) {
            // This pass walks the list backwards, so every entry of a path gets the AlarmTime of
            // the last entry with that path as its file start.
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
            PNDZVideoPlayCloudStorageVideoListItemModel model = array.get(0);
            model.alarm_end_time = model.alarm_file_end_time;
            model.alarm_start_time = model.AlarmTime;
        } else {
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
        Calendar cal = Calendar.getInstance();

        // Only types 1 and 2 reach the time rule; other types stay in the list but are not drawn.
        for (int i = 0; i < array_size; i++) {
            PNDZVideoPlayCloudStorageVideoListItemModel m = array.get(i);
            // 只显示类型1和类型2的事件
            if (m.AlarmType == 1 || m.AlarmType == 2) {
                // 根据开关过滤事件：部分类型受设置控制
                if (m.AlarmType == 1 && !mRuleShowAlarmEvent) continue;
                if (m.AlarmType == 2 && !mRuleShowSectorEvent) continue;

                TimeRuleView.TimePart part = new TimeRuleView.TimePart();
                // The part is added before parsing, so a time that does not parse still leaves a
                // part with its default start and end.
                parts.add(part);
                try {
                    cal.setTime(mYMDHMSFormat.parse(m.AlarmTime));
                    // Seconds since midnight. Example: 13:05:20 gives 47120. The date is dropped,
                    // so an end after midnight gives a smaller value than the start.
                    int startSec = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
                    part.startTime = startSec;

                    Date endDate = mYMDHMSFormat.parse(m.alarm_end_time);
                    cal.setTime(endDate);
                    int endSec = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
                    part.endTime = endSec;
                } catch (Exception ex) {
                    PNDLogger.logCustomMessage(ex.getMessage());
                }

                if (m.AlarmType == 1) {
                    part.fillColor = 0xFFF7F976;
                } else {
                    part.fillColor = 0xFFFFA44E;
                }
            }
        }

        mTimeParts = parts;
        mTimeRuleView.setTimePartList(parts);
    }

    /**
     * 将文件列表按小时分组，转换为 RecyclerView 适配器的数据源格式
     *
     * @param list 云存储视频列表
     */
    private void class_coud_storage_alarm_collection_style_DataSource(List<PNDZVideoPlayCloudStorageVideoListItemModel> list) {
        ArrayList<ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>> final_group_list = new ArrayList<ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>>();
        // The nested loop scans the whole list once per hour, 24 passes in all.
        for (int hour = 23; hour >= 0; hour--) {
            ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> group = new ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>();
            for (int i = 0; i < list.size(); i++) {
                PNDZVideoPlayCloudStorageVideoListItemModel model = list.get(i);
                String alarmTime = model.AlarmTime;
                int hour_int = 0;
                // Chars 11 to 13 of "yyyy-MM-dd HH:mm:ss" are the hour. A null or shorter time
                // falls into the hour 0 group.
                if (alarmTime != null && alarmTime.length() >= 13) {
                    hour_int = Integer.parseInt(alarmTime.substring(11, 13));
                }
                if (hour_int == hour) group.add(model);
            }
            if (group.size() > 0 && group.size() > 0) {
                // The string compare orders correctly because the format has fixed width and zero
                // padding, so the newest comes first.
                Collections.sort(group, (o1, o2) -> {
                    String s1 = o1.AlarmTime;
                    String s2 = o2.AlarmTime;
                    return s2.compareTo(s1);
                });
                // Hours with no recordings add no group.
                final_group_list.add(group);
            }
        }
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
        mYsySurfaceView.setOnTouchListener((v, event) -> {
            int count = event.getPointerCount();

            // With two fingers every event is consumed; three or more fall through to return
            // false.
            if (count == 2) {
                int action = event.getActionMasked();
                float x0 = event.getX(0), y0 = event.getY(0);
                float x1 = event.getX(1), y1 = event.getY(1);
                switch (action) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The start distance is recorded once per pinch; moves scale against it.
                        mPlayerInitialDistance = (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        mPlayerInitialDistance = -1f;
                        mPlayerLastTranslateX = mPlayerTranslateX;
                        mPlayerLastTranslateY = mPlayerTranslateY;
                        // The finger that stays becomes the new pan anchor, so panning goes on
                        // from where it is without a jump.
                        int remainingIndex = (event.getActionIndex() == 0) ? 1 : 0;
                        mPlayerFirstTouchX = event.getX(remainingIndex);
                        mPlayerFirstTouchY = event.getY(remainingIndex);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentDistance = (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
                        // The check skips moves that arrive with no recorded start distance, and
                        // avoids dividing by zero.
                        if (mPlayerInitialDistance > 0) {
                            float scale = currentDistance / mPlayerInitialDistance;
                            mPlayerScaleFactor *= scale;
                            // Scale is held between 1x and 5x.
                            mPlayerScaleFactor = Math.max(1.0f, Math.min(mPlayerScaleFactor, 5.0f));
                            applyPlayerZoom();
                        }
                        break;
                }
                return true;
            }

            if (count == 1) {
                // At 1x a single finger does nothing, but the event is still consumed.
                if (mPlayerScaleFactor <= 1.0f) return true;
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mPlayerFirstTouchX = event.getX();
                        mPlayerFirstTouchY = event.getY();
                        if (mYsySurfaceView.getParent() != null)
                            mYsySurfaceView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = event.getX() - mPlayerFirstTouchX;
                        float deltaY = event.getY() - mPlayerFirstTouchY;
                        // The drag distance is multiplied by the scale, so the picture moves
                        // faster the further it is zoomed.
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
        int viewWidth = mYsySurfaceView.getWidth();
        int viewHeight = mYsySurfaceView.getHeight();
        // Before layout the size is 0 and no bounds can be worked out.
        if (viewWidth == 0 || viewHeight == 0) return;

        // The largest shift that keeps the scaled edge over the view is (scale - 1) * width / 2.
        // Example: width 1000 at 2x gives 500.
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
            // At 1x any stored shift is dropped, so the next zoom starts centred.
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
        mPlayerScaleFactor = 1.0f;
        mPlayerInitialDistance = -1f;
        mPlayerFirstTouchX = 0f;
        mPlayerFirstTouchY = 0f;
        mPlayerTranslateX = 0f;
        mPlayerTranslateY = 0f;
        mPlayerLastTranslateX = 0f;
        mPlayerLastTranslateY = 0f;
        // The view may not be bound yet when this runs, so only the fields are reset then.
        if (mYsySurfaceView != null) {
            mYsySurfaceView.setScaleX(1f);
            mYsySurfaceView.setScaleY(1f);
            mYsySurfaceView.setTranslationX(0f);
            mYsySurfaceView.setTranslationY(0f);
        }
    }

    // ==========================================
    // endregion 4. 画面放缩逻辑
    // ==========================================
}

package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lxj.xpopup.XPopup;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordPresenter;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.ImageUtils;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageListActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZVideoPlayCloudStorageVideoListItemModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.Manager.PNDZXMRecordFileDownloadManager;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.PNDZPlayBackEventRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PlaybackFilterVideoTypeDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.videogo.widget.CheckTextButton;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Playback screen for one camera. It switches between device (SD) records and cloud-storage
 * videos, and drives a time ruler, an event list, speed controls and downloads.
 */
public class PlaybackActivity extends BaseActivity
        implements DevRecordContract.IDevRecordView, CalendarDialogView.ICalendarDialogView,
        SurfaceHolder.Callback, Handler.Callback, View.OnClickListener,GB28181Client.Listener {
    private DevRecordPresenter xmManager;
    private PNDZPlayBackEventRecyclerViewAdapter playBackEventRecyclerViewAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlEmptyTip;
    /**
     * No locale is given, so this month/day label uses the device's default locale.
     */
    SimpleDateFormat mdDateFormate = new SimpleDateFormat("MM月dd日");
    private ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_videolistModelarray = new ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>();
    /**
     * File names for snapshots and downloaded clips. The same formatted string names both the JPEG
     * and the MP4, so a pair taken together shares one timestamp.
     */
    private SimpleDateFormat take_picture_file_name_simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
    private boolean is_cloud_storage_view = false;
    private LinearLayout close_linearlayout;


    private PlayerView media3_player_view;
    private ExoPlayer exoPlayer;
    private boolean have_SD_file = false;


    private int event_show_style = 0;
    private ImageView event_show_style_switch_button;
    private TextView nocloud_file_to_buy_textview;
    private ImageView cloud_storage_butto;
    private ImageView sd_storage_butto;
    private ConstraintLayout play_back_no_cloud_storage_layout;
    private AppCompatTextView mTvFilterVideoType;
    private TitleBar mTitleBar;
    private AppCompatImageView ivBack2;
    private CheckTextButton mBtnFullscreen;
    private FrameLayout mFlHideRuler;
    private CheckTextButton mBtnLandscopeFullscreen;
    private AppCompatImageView mIvNextDay, mIvPreviousDay;
    private AppCompatTextView mTvCalendar;
    private PlaybackFilterVideoTypeDialogView mFilterVideoTypeDialogView;
    private CalendarDialogView mCalendarDialogView;
    private TimeRuleView mTimeRuleView;
    private ConstraintLayout mTimeRulerBackground;

    private ImageView mIvLandscopeSound;
    private ImageView mIvLandscopePause;
    private ImageView mIvLandscopeSnap;
    private ImageView mIvLandscopeRecord;
    private TextView mTvLandscopeSetSpeed;
    private ImageView mIvSound;
    private ImageView mIvPause;
    private ImageView mIvSnap;
    private ImageView mIvRecord;

    private TextView x1_textview;
    private TextView x2_textview;
    private TextView x4_textview;
    private TextView x8_textview;


    private CameraInfo mCurrentCameraModel;
    private Model model;
    private List<TimeRuleView.TimePart> mTimeParts = new ArrayList<>();
    private Date mCurrentDate = new Date();

    /**
     * Filter choices from the video-type dialog. They are read back when the dialog opens and
     * reapplied to whichever source is showing.
     */
    private boolean mRuleShowAlarmEvent = true, mRuleShowSectorEvent = true;
    private boolean mFilterVideoOpenAll = true;
    /**
     * Bound to the main looper, so the delayed end-of-scroll work runs on the UI thread.
     */
    private Handler mEndScrollHandle = new Handler(Looper.getMainLooper());
    private ImageView imageview_file_download;
    private SimpleDateFormat mYMDHMSFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Space playback_download_space;
    private ImageView imageview_set_speed;
    private ConstraintLayout speedSelectView;

    /**
     * Passed to setTimelineState as the ruler is dragged. StartScroll comes on the first move,
     * Scrolling while it moves, and EndScroll only after the settle delay.
     */
    enum TimelineState {
        TimelineStateNormal,
        TimelineStateStartScroll,
        TimelineStateScrolling,
        TimelineStateEndScroll,
    }

    private PNDZVideoPlayCloudStorageVideoListItemModel current_play_cloud_model;

    enum PNDDeviceType {
        DeviceXM,
        DeviceYSY,
        DeviceEN,
        DeviceGB28181,
        DeviceWebRTC,
        DeviceUnknown
    }


    /**
     * Wires every control on the screen. Most handlers branch on is_cloud_storage_view, and
     * several on getCurrentDeviceType().
     */
    @Override
    protected void setListener() {
        event_show_style_switch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // event_show_style only ever alternates between 0 and 1. The adapter receives the
                // new value on each toggle.
                if (event_show_style == 0) {
                    event_show_style = 1;
                    event_show_style_switch_button.setImageResource(R.mipmap.play_back_event_switch_card_style_icon);
                } else {
                    event_show_style = 0;
                    event_show_style_switch_button.setImageResource(R.mipmap.play_back_event_switch_list_style_icon);
                }
                playBackEventRecyclerViewAdapter.setShow_type(event_show_style);
            }
        });
        nocloud_file_to_buy_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PNDUIUtils.showLoading(PlaybackActivity.this);
                String token = App.getInstance().getAccessToken();
                NetworkClient.getInstance().create(ManagerRestService.class).getManagerList(token, null, 1).enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                        PNDUIUtils.dismissLoading(PlaybackActivity.this);
                        NetResponse<List<ValueAddServiceItem>> data = response.body();
                        // A missing body returns with no message. The loading dialog has already
                        // been dismissed above.
                        if (data == null) {
                            return;
                        }
                        if (data.getCode() == 200) {
                            List<ValueAddServiceItem> temp = data.getData();
                            // Uses the first service whose type name is "云存储". If there is none,
                            // the user sees "数据异常".
                            Optional<ValueAddServiceItem> valueAddServiceItemOptional = temp.stream().filter(item -> {
                                if ("云存储".equals(item.getServerTypeName())) {
                                    return true;
                                }
                                return false;
                            }).findFirst();
                            ValueAddServiceItem serviceItem = valueAddServiceItemOptional.orElse(null);
                            if (serviceItem != null) {
                                if (serviceItem.getServerTypeName().equals("云存储")) {
                                    Intent intent = new Intent(PlaybackActivity.this, PNDZCloudStorageListActivity.class);
                                    intent.putExtra("Server_id", serviceItem.getId());
                                    intent.putExtra("IsUpload", serviceItem.isUpload());
                                    PNDLogger.logCustomMessage("云存储:" + serviceItem.getId() + ":" + serviceItem.isUpload());
                                    startActivity(intent);
                                }

                            } else {
                                showToast("数据异常");
                            }
                        } else {
                            // On a non-200 code the toast shows the HTTP response message, not a
                            // message from the body.
                            showToast(response.message());
                        }

                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {
                        PNDUIUtils.dismissLoading(PlaybackActivity.this);
                    }
                });
            }
        });
        cloud_storage_butto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already active does nothing, so the list is not
                // reloaded.
                if (is_cloud_storage_view) {
                    return;
                }
                GradientDrawable cloudStorage_background = PNDUIUtils.cornerRadius(PlaybackActivity.this, Color.parseColor("#FFFFFF"), 12);
                GradientDrawable sdStorage_background = PNDUIUtils.cornerRadius(PlaybackActivity.this, Color.parseColor("#00000000"), 12);
                cloud_storage_butto.setBackground(cloudStorage_background);
                sd_storage_butto.setBackground(sdStorage_background);
                cloud_storage_butto.setImageResource(R.mipmap.play_back_cloud_record_video_icon);
                sd_storage_butto.setImageResource(R.mipmap.play_back_sd_record_video_icon_gray);
                is_cloud_storage_view = true;
                playBackEventRecyclerViewAdapter.setIs_cloud_storage_view(true);
                mLlEmptyTip.setVisibility(View.GONE);
                // Only CloudStorageStatus 1 loads the cloud file list. Any other value shows the
                // no-cloud layout with the purchase link.
                if (mCurrentCameraModel.CloudStorageStatus == 1) {
                    play_back_no_cloud_storage_layout.setVisibility(View.GONE);
                    mLlEmptyTip.setVisibility(View.GONE);
                    get_cloud_storage_file_list(mCurrentDate);
                } else {
                    play_back_no_cloud_storage_layout.setVisibility(View.VISIBLE);
                }
                // The download button is offered in the cloud view only for XM devices.
                if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
                    playback_download_space.setVisibility(View.VISIBLE);
                    imageview_file_download.setVisibility(View.VISIBLE);
                } else {
                    playback_download_space.setVisibility(View.GONE);
                    imageview_file_download.setVisibility(View.GONE);
                }
            }
        });
        sd_storage_butto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the cloud tab: reselecting the SD tab is ignored.
                if (!is_cloud_storage_view) {
                    return;
                }

                // Cloud playback is stopped, and the adapter's cloud data cleared, before
                // switching. This keeps the progress updater and the cloud player from running
                // behind the SD view.
                stopProgressUpdater();
                if (exoPlayer != null) {
                    exoPlayer.pause();
                }
                playBackEventRecyclerViewAdapter.setCloud_storage_alarm_data_source(null);
                playBackEventRecyclerViewAdapter.setCloud_storage_videolistModelarray(null);
                GradientDrawable cloudStorage_background = PNDUIUtils.cornerRadius(PlaybackActivity.this, Color.parseColor("#FFFFFF"), 12);
                GradientDrawable sdStorage_background = PNDUIUtils.cornerRadius(PlaybackActivity.this, Color.parseColor("#00000000"), 12);
                is_cloud_storage_view = false;
                playBackEventRecyclerViewAdapter.setIs_cloud_storage_view(false);
                cloud_storage_butto.setBackground(sdStorage_background);
                sd_storage_butto.setBackground(cloudStorage_background);
                cloud_storage_butto.setImageResource(R.mipmap.play_back_cloud_record_video_icon_gray);
                sd_storage_butto.setImageResource(R.mipmap.play_back_sd_record_video_icon);
                play_back_no_cloud_storage_layout.setVisibility(View.GONE);
                // have_SD_file reflects the previous SD search. The search below can change it
                // again.
                if (have_SD_file) {
                    mLlEmptyTip.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mLlEmptyTip.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                // The player is set up again before the record search for the current date starts.
                setupPlayer();
                selectDateAndSearchRecordFile(mCurrentDate);

            }
        });
        x1_textview.setOnClickListener(view -> {
            didClickSpeedButton((TextView) view);
        });
        x2_textview.setOnClickListener(view -> {
            didClickSpeedButton((TextView) view);
        });
        x4_textview.setOnClickListener(view -> {
            didClickSpeedButton((TextView) view);
        });
        x8_textview.setOnClickListener(view -> {
            didClickSpeedButton((TextView) view);
        });
        imageview_file_download.setOnClickListener(view -> {
            if (!is_cloud_storage_view) {
                Intent intent = new Intent(PlaybackActivity.this, PNDZPlaybackFileDownloadListActivity.class);
                // The manager needs the presenter before downloadFile(i), because i indexes
                // xmManager.getRecordList().
                PNDZXMRecordFileDownloadManager.getInstance().setiDevRecordPresenter(xmManager);
                // This local copy shadows the field, so the whole loop compares against one fixed
                // time.
                Date mCurrentDate = PlaybackActivity.this.mCurrentDate;
                List<H264_DVR_FILE_DATA> fileDataList = xmManager.getRecordList();
                // Start downloading the record file that contains the current playback time
                for (int i = 0; i < fileDataList.size(); i++) {
                    H264_DVR_FILE_DATA file_data = fileDataList.get(i);
                    SDK_SYSTEM_TIME st_3_beginTime = file_data.st_3_beginTime;
                    SDK_SYSTEM_TIME st_4_endTime = file_data.st_4_endTime;
                    Date startTime = PNDZXMRecordFileDownloadManager.toDate(st_3_beginTime);
                    Date endTime = PNDZXMRecordFileDownloadManager.toDate(st_4_endTime);
                    // Both ends are inclusive. If the time falls exactly where two files meet, the
                    // earlier file in list order wins. If no file contains the time, nothing
                    // starts, but the download list still opens.
                    if (startTime.compareTo(mCurrentDate) <= 0 && endTime.compareTo(mCurrentDate) >= 0) {
                        PNDLogger.logCustomMessage("mcurrentdata:" + mCurrentDate + "  startTime:" + startTime + "  endTime:" + endTime);
                        PNDZXMRecordFileDownloadManager.getInstance().downloadFile(i);
                        break;
                    }
                }


                intent.putExtra("deviceId", mCurrentCameraModel.getIpAddress());
                startActivity(intent);
            } else {
                // In the cloud view the button only acts once a cloud video has been chosen.
                // Otherwise the tap does nothing.
                if (current_play_cloud_model != null) {
                    View surfaceView = media3_player_view.getVideoSurfaceView();
                    Bitmap surfaceBitmap = null;
                    // A TextureView can hand back its current frame directly. Any other surface
                    // goes through generateBitmapFromView.
                    if (surfaceView instanceof TextureView) {
                        surfaceBitmap = ((TextureView) surfaceView).getBitmap();
                        PNDLogger.logCustomMessage("takePicture:TextureView");
                    } else {
                        surfaceBitmap = generateBitmapFromView(surfaceView);
                        PNDLogger.logCustomMessage("takePicture:view");
                    }
                    String date_string = take_picture_file_name_simpleDateFormat.format(new Date());
                    // A failed capture or save skips the snapshot, but the MP4 download below
                    // still runs.
                    if (surfaceBitmap != null) {
                        String file_name = date_string + ".JPEG";
                        try {
                            ImageUtils.saveImageWithFullDirectory(App.getAppContext(), Configs.Path.LocalVideo, file_name, surfaceBitmap);
                        } catch (IOException e) {
                            PNDLogger.logCustomMessage("截图失败:" + e.getMessage());
                        }

                    }

                    // Domain and path are joined with no separator added, so VideoPath must carry
                    // its own leading slash if one is needed.
                    String mp4_url = current_play_cloud_model.DomainName + current_play_cloud_model.VideoPath;
                    PNDLogger.logCustomMessage("mp4_url:" + mp4_url);
                    String mp4OutputPath = Configs.Path.LocalVideo + File.separator + date_string + ".mp4";
                    PNDLogger.logCustomMessage("mp4OutputPath:" + mp4OutputPath);
                    PNDUIUtils.showLoading(this);
                    PNDNetWrokTool.getInstance().downloadFile(this, mp4_url, mp4OutputPath, new PNDNetWrokTool.DownloadListener() {
                        @Override
                        public void onProgress(long downloaded, long total, int progress) {
                            // Progress is posted to the UI thread so the logging runs there,
                            // whichever thread reports it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PNDLogger.logCustomMessage("下载中:" + progress + "%");
                                }
                            });

                        }

                        @Override
                        public void onComplete(File file) {
                            // 下载完成
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PNDLogger.logCustomMessage("下载完成:" + file.getAbsolutePath());
                                    PNDUIUtils.dismissLoading(PlaybackActivity.this);
                                    PNDUIUtils.showToast("视频已下载到app", PlaybackActivity.this);
                                }
                            });
                        }

                        @Override
                        public void onError(String message) {
                            // 下载失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PNDLogger.logCustomMessage("下载失败: " + message);
                                    PNDUIUtils.dismissLoading(PlaybackActivity.this);
                                    PNDUIUtils.showToast("下载失败:" + message, PlaybackActivity.this);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // 下载取消
                            PNDUIUtils.dismissLoading(PlaybackActivity.this);
                        }
                    });
                }

            }

        });
        close_linearlayout.setOnClickListener(view -> {
            // INVISIBLE rather than GONE, so the speed panel keeps its space in the layout.
            speedSelectView.setVisibility(View.INVISIBLE);
            imageview_set_speed.setImageResource(R.mipmap.playback_play_speed_close);

        });

        // Playback is stopped and torn down before the activity finishes.
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                stopPlay();
                destroyPlay();
                PlaybackActivity.this.finish();
            }

            @Override
            public void onTitleClick(TitleBar titleBar) {
                showDeviceListView();
            }
        });

        // Toggles the ruler area between VISIBLE and GONE.
        mFlHideRuler.setOnClickListener(view -> {
            if (mTimeRulerBackground.getVisibility() == View.VISIBLE) {
                mTimeRulerBackground.setVisibility(View.GONE);
            } else {
                mTimeRulerBackground.setVisibility(View.VISIBLE);
            }
        });


        mIvPreviousDay.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            c.setTime(this.mCurrentDate);
            c.add(Calendar.DATE, -1);
            Date date = c.getTime();
            // Going back one day always updates mCurrentDate before searching.
            this.mCurrentDate = date;
            String dateTextString = mdDateFormate.format(date);
            mTvCalendar.setText(dateTextString);
            if (is_cloud_storage_view) {
                get_cloud_storage_file_list(mCurrentDate);
            } else {
                selectDateAndSearchRecordFile(date);
            }

        });
        mIvNextDay.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            c.setTime(this.mCurrentDate);
            c.add(Calendar.DATE, +1);
            Date date = c.getTime();
            String dateTextString = mdDateFormate.format(date);
            mTvCalendar.setText(dateTextString);
            if (is_cloud_storage_view) {
                // mCurrentDate is stored here only in the cloud view. The SD branch passes the new
                // date straight to selectDateAndSearchRecordFile.
                this.mCurrentDate = date;
                get_cloud_storage_file_list(mCurrentDate);
            } else {
                selectDateAndSearchRecordFile(date);
            }

        });
        mTvCalendar.setOnClickListener(view -> {
            // Only XM devices prepare the calendar. The cloud view clears its decorators, and the
            // SD view asks xmManager for record dates starting from today. Other devices open the
            // dialog with neither step.
            if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
                if (is_cloud_storage_view) {
                    if (mCalendarDialogView != null) {
                        mCalendarDialogView.removeDecorators();
                    }
                } else {
                    if (xmManager != null) {
                        xmManager.searchMediaFileCalendar(Calendar.getInstance());
                    }
                }
            }

            new XPopup.Builder(this).
                    hasShadowBg(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(mCalendarDialogView)
                    .show();

        });
        mTvFilterVideoType.setOnClickListener(view -> {
            new XPopup.Builder(this).
                    hasShadowBg(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(mFilterVideoTypeDialogView)
                    .show();
            // Whether the filter dialog is in cloud mode follows the current view only for XM
            // devices. Every other device always gets the SD mode.
            if (getCurrentDeviceType() == PNDDeviceType.DeviceXM) {
                mFilterVideoTypeDialogView.is_cloud_state = is_cloud_storage_view;
            } else {
                mFilterVideoTypeDialogView.is_cloud_state = false;
            }

            mFilterVideoTypeDialogView.mListerner = new PlaybackFilterVideoTypeDialogView.Listerner() {


                @Override
                public void onCreate() {
                    // When the dialog is created, it is seeded with the current filter flags so it
                    // shows the last choice.
                    mFilterVideoTypeDialogView.setmOpenAll(mFilterVideoOpenAll);
                    mFilterVideoTypeDialogView.setmOpenAlarm(mRuleShowAlarmEvent);
                    mFilterVideoTypeDialogView.setmOpenSector(mRuleShowSectorEvent);
                }

                @Override
                public void onConfirm(boolean mOpenAll, boolean mOpenAlarm, boolean mOpenSector) {
                    PlaybackActivity.this.mFilterVideoOpenAll = mOpenAll;
                    PlaybackActivity.this.mRuleShowAlarmEvent = mOpenAlarm;
                    PlaybackActivity.this.mRuleShowSectorEvent = mOpenSector;
                    // The cloud view rebuilds from the cached cloud list. The SD view rebuilds the
                    // ruler from model's alarm and record lists, so model must already be loaded.
                    if (is_cloud_storage_view) {
                        class_coud_storage_alarm_collection_style_DataSource(cloud_storage_videolistModelarray);
                        create_recordinfo_array_show_time(cloud_storage_videolistModelarray);
                    } else {
                        List<TimeRuleView.TimePart> alarmTimePartList = mergeVideoAlarmList(model.alarmList);
                        List<TimeRuleView.TimePart> recordTimePartList = convertRecordModel2TimePart(model.recordFileList);
                        mTimeParts = mergeCommonFileDataAndSpecifiedFileData(recordTimePartList, alarmTimePartList);
                        mTimeRuleView.setTimePartList(mTimeParts);
                    }

                }
            };

        });
        // ivBack2 is shown only in landscape. Every way back to portrait hides it again.
        mBtnFullscreen.setOnClickListener(view -> {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ivBack2.setVisibility(View.VISIBLE);
        });
        mBtnLandscopeFullscreen.setOnClickListener(view -> {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ivBack2.setVisibility(View.INVISIBLE);
        });
        ivBack2.setOnClickListener(view -> {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ivBack2.setVisibility(View.INVISIBLE);
        });

        mIvLandscopeSound.setOnClickListener(this);
        mIvLandscopePause.setOnClickListener(this);
        mIvLandscopeSnap.setOnClickListener(this);
        mIvLandscopeRecord.setOnClickListener(this);
        mTvLandscopeSetSpeed.setOnClickListener(this);
        mIvSound.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mIvSnap.setOnClickListener(this);
        imageview_set_speed.setOnClickListener(this);
        mIvRecord.setOnClickListener(this);
        mTimeRuleView.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onScorll() {
                PNDLogger.logCustomMessage("onScorll");
                // Cancels any pending end-of-scroll apply, so a drag that starts within the delay
                // doesn't jump to the time of the previous drag.
                mEndScrollHandle.removeCallbacksAndMessages(null);
                setTimelineState(TimelineState.TimelineStateStartScroll);
            }

            @Override
            public void onTimeChanged(int second, boolean isFinishScroll) {
                PNDLogger.logCustomMessage("onTimeChanged:" + second + " isFinishScroll:" + isFinishScroll);
                if (isFinishScroll) {
                    // Apply the new time only after scrolling has been idle for a moment
                    mEndScrollHandle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int timer = second;
                            // second counts from midnight. For example, 3725 gives hour 1, min 2,
                            // sec 5.
                            int sec = timer % 60;
                            int hour = timer / 3600;
                            int min = timer / 60 % 60;
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(mCurrentDate);
                            // Only the time of day changes. The date part of mCurrentDate is kept.
                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            calendar.set(Calendar.MINUTE, min);
                            calendar.set(Calendar.SECOND, sec);
                            mCurrentDate = calendar.getTime();
                            PNDLogger.logCustomMessage("onTimeChanged:" + hour + ":" + min + ":" + sec);
                            setTimelineState(TimelineState.TimelineStateEndScroll);
                        }
                    }, 500);
                } else {
                    setTimelineState(TimelineState.TimelineStateScrolling);
                }

            }
        });
        playBackEventRecyclerViewAdapter.setOnItemClickListener(new PNDZPlayBackEventRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, VideoAlarmListModel videoAlarmListModel) {

                // The item is marked selected before the seek. A parse failure leaves it selected
                // with no seek.
                videoAlarmListModel.setSelected(true);
                try {
                    Date date = mYMDHMSFormat.parse(videoAlarmListModel.getAlarmTime());
                    Calendar alarm_time_calendar = Calendar.getInstance();
                    alarm_time_calendar.setTime(date);
                    // Seconds since midnight of the alarm. For example, 00:00:07 gives 7, so the
                    // seek below moves back 7 s instead of 10.
                    int seconds = alarm_time_calendar.get(Calendar.HOUR_OF_DAY) * 3600 + alarm_time_calendar.get(Calendar.MINUTE) * 60 + alarm_time_calendar.get(Calendar.SECOND);
                    // Start up to 10 seconds before the alarm, without going back past midnight
                    seconds = seconds < 10 ? seconds : 10;
                    date.setTime(date.getTime() - (seconds) * 1000);
                    seekTime(date);

                } catch (ParseException e) {
                    PNDLogger.logCustomMessage("onItemClick:" + e.getMessage());

                }
            }

            @Override
            public void onCloudStorageItemClick(View view, int position, PNDZVideoPlayCloudStorageVideoListItemModel model) {
                // Cloud items start playing straight from the model, with no offset before the
                // event.
                model.selected = true;
                start_play_cloud_video(model, null);
            }
        });
    }
}

package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordContract;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZVideoPlayCloudStorageVideoListItemModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.PNDZPlayBackEventRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.CalendarDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.MySurfaceView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PNDZShowRecordTimeView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PlaybackFilterVideoTypeDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.TimeRuleView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.PowerfullLayout;
import com.videogo.widget.CheckTextButton;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is its own listener for record queries, the calendar dialog, surface lifecycle,
 * handler messages, clicks and the GB28181 client.
 */
public class PlaybackActivity extends BaseActivity implements DevRecordContract.IDevRecordView
        , CalendarDialogView.ICalendarDialogView
        , SurfaceHolder.Callback
        , Handler.Callback
        , View.OnClickListener
        , GB28181Client.Listener
{
    /**
     * The type decides how speed values are encoded; see didClickSpeedButton.
     */
    enum PNDDeviceType
    {
        DeviceXM, DeviceYSY, DeviceEN, DeviceGB28181, DeviceWebRTC, DeviceUnknown
    }
    /**
     * Phases of a drag on the time ruler, from idle through start, move and end.
     */
    enum TimelineState
    {
        TimelineStateNormal,
        TimelineStateStartScroll,
        TimelineStateScrolling,
        TimelineStateEndScroll
    }

    private PlayerView media3_player_view;
    private ExoPlayer exoPlayer;
    private LinearLayout local_or_cloud_storage_switch_view;
    private LinearLayout close_linearlayout;
    private ImageView sd_storage_butto;
    private ImageView cloud_storage_butto;
    private ImageView event_show_style_switch_button;
    private ConstraintLayout speedSelectView;
    private TextView x1_textview, x2_textview, x4_textview, x8_textview;
    private ConstraintLayout play_back_no_cloud_storage_layout;
    private TextView nocloud_file_to_buy_textview;
    private ImageView imageview_file_download;
    private Space playback_download_space;
    private PNDZShowRecordTimeView show_record_timer_view;
    private PNDZPlayBackEventRecyclerViewAdapter playBackEventRecyclerViewAdapter;
    /**
     * Never null, so the ended handler can read its size before any list has arrived.
     */
    private ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_videolistModelarray= new ArrayList<>();
    private TitleBar mTitleBar;
    private PowerfullLayout mLayoutPlayWnd;
    private SeekBar mSeekBar;
    private CheckTextButton mBtnFullscreen;
    private CheckTextButton mBtnLandscopeFullscreen;
    private ConstraintSet mLandConstraintSet = new ConstraintSet();
    private ConstraintSet mPortraitConstraintSet = new ConstraintSet();
    private ConstraintLayout mActivityLayout;

    private RecyclerView mRecyclerView;
    private ConstraintLayout mTimeRulerBackground;
    private AppCompatImageView mIvPreviousDay;
    private AppCompatTextView mTvCalendar;
    private AppCompatImageView mIvNextDay;
    private AppCompatTextView mTvFilterVideoType;
    private TextView mTvCurrenTime; // 当前时间轴显示的时间
    private TimeRuleView mTimeRuleView;
    private AppCompatImageView ivBack2;
    private AppCompatButton mBtnHideRulerBackground;
    private FrameLayout mFlHideRuler; // 遮挡时间轴
    private LinearLayout mLlEmptyTip;

    private MySurfaceView mYsySurfaceView;
    private SurfaceView mSurfaceView;
    private MySurfaceView mENSurfaceView;

    private ImageView mIvSound;
    private ImageView mIvPause;
    private ImageView mIvSnap;
    private ImageView imageview_set_speed;

    private ImageView mIvRecord;

    private LinearLayout mLandscopeTool;
    private ImageView mIvLandscopeSound;
    private ImageView mIvLandscopePause;
    private ImageView mIvLandscopeSnap;
    private ImageView mIvLandscopeRecord;
    private TextView mTvLandscopeSetSpeed;

    private Input input;
    private Model model;

    private CalendarDialogView mCalendarDialogView;
    private PlaybackFilterVideoTypeDialogView mFilterVideoTypeDialogView;

    private ExecutorService mExecutorService;
    private boolean mGB28181FirstPlay;
    private PNDZVideoPlayCloudStorageVideoListItemModel current_play_cloud_model;





    @Override
    protected void initUIComponent()
    {
        ivBack2 = (AppCompatImageView) findViewById(R.id.ivBack2);
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        ivBack2.setVisibility(View.INVISIBLE);
        event_show_style_switch_button = (ImageView) findViewById(R.id.event_show_style_switch_button);
        local_or_cloud_storage_switch_view = (LinearLayout) findViewById(R.id.local_or_cloud_storage_switch_view);
        // 创建 GradientDrawable
        GradientDrawable gradientDrawable = PNDUIUtils.cornerRadius(this, Color.parseColor("#eeeeee"), 13);
        // 设置背景
        local_or_cloud_storage_switch_view.setBackground(gradientDrawable);
        cloud_storage_butto = (ImageView) findViewById(R.id.cloud_storage_butto);
        sd_storage_butto = (ImageView) findViewById(R.id.sd_storage_butto);
        GradientDrawable gradientDrawable_white = PNDUIUtils.cornerRadius(this, Color.parseColor("#FFFFFF"), 12);

        GradientDrawable gradientDrawable_transparent = PNDUIUtils.cornerRadius(this, Color.parseColor("#00000000"), 12);

        // input must already be set here. It decides whether the cloud tab or the SD tab starts
        // out highlighted.
        if(input.is_cloud_storage_enter)
        {
            cloud_storage_butto.setBackground(gradientDrawable_white);
            sd_storage_butto.setBackground(gradientDrawable_transparent);
            cloud_storage_butto.setImageResource(R.mipmap.play_back_cloud_record_video_icon);
            sd_storage_butto.setImageResource(R.mipmap.play_back_sd_record_video_icon_gray);
        }
        else
        {
            cloud_storage_butto.setBackground(gradientDrawable_transparent);
            sd_storage_butto.setBackground(gradientDrawable_white);
            cloud_storage_butto.setImageResource(R.mipmap.play_back_cloud_record_video_icon_gray);
            sd_storage_butto.setImageResource(R.mipmap.play_back_sd_record_video_icon);
        }
          play_back_no_cloud_storage_layout = (ConstraintLayout) findViewById(R.id.play_back_no_cloud_storage_layout);
         nocloud_file_to_buy_textview = (TextView) findViewById(R.id.nocloud_file_to_buy_textview);
         // The no-cloud-storage prompt starts hidden whichever tab is active.
         play_back_no_cloud_storage_layout.setVisibility(View.GONE);


        x1_textview = (TextView) findViewById(R.id.x1_textview);
        x2_textview = (TextView) findViewById(R.id.x2_textview);
        x4_textview = (TextView) findViewById(R.id.x4_textview);
        x8_textview = (TextView) findViewById(R.id.x8_textview);
        // Every speed button gets the white border first, then x1 is redrawn in blue, so 1x shows
        // as selected on open, with the same styling didClickSpeedButton uses.
        PNDUIUtils.setRoundedBorder(x1_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x2_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x4_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x8_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x1_textview, 4f, 0,0, Color.parseColor("#FF007AFF"));
        x1_textview.setTextColor(Color.parseColor("#FFFFFFFF"));


        imageview_file_download = (ImageView) findViewById(R.id.imageview_file_download);
        playback_download_space = (Space) findViewById(R.id.playback_download_space);

        show_record_timer_view = (PNDZShowRecordTimeView) findViewById(R.id.show_record_timer_view);
        // Hidden with INVISIBLE so that showing it later does not shift the surrounding views.
        show_record_timer_view.setVisibility(View.INVISIBLE);
        playback_download_space.setVisibility(View.GONE);
        imageview_file_download.setVisibility(View.GONE);
        close_linearlayout = (LinearLayout) findViewById(R.id.close_linearlayout);
        
        speedSelectView = (ConstraintLayout) findViewById(R.id.speedSelectView);
        // The speed picker starts closed and only opens from the speed button.
        speedSelectView.setVisibility(View.INVISIBLE);

        
        mTitleBar = findView(R.id.title_bar);
        mLayoutPlayWnd = findView(R.id.layoutPlayWnd);
        mSeekBar = findViewById(R.id.seek_bar);
        mBtnFullscreen = findViewById(R.id.fullscreen_textbutton);
        mBtnLandscopeFullscreen = findViewById(R.id.iv_landscope_fullscreen_textbutton);

        // Both orientation layouts are cloned up front so the constraints can be swapped when
        // switching between portrait and landscape.
        mLandConstraintSet.clone(this, R.layout.activity_playback_land);
        mPortraitConstraintSet.clone(this, R.layout.activity_playback);
        mActivityLayout = (ConstraintLayout) findViewById(R.id.activity_playback);

        
        mRecyclerView = findViewById(R.id.recyclerView);
        mTimeRulerBackground = findViewById(R.id.cl_time_ruler_background);
        mIvPreviousDay = findViewById(R.id.iv_previous_day);
        mTvCalendar = findViewById(R.id.tv_calendar);
        mIvNextDay = findViewById(R.id.iv_next_day);
        mTvFilterVideoType = findViewById(R.id.tv_filter_video_type);
        mTvCurrenTime = findViewById(R.id.tv_current_time);
        mTimeRuleView = findViewById(R.id.time_ruler_view);
        mBtnHideRulerBackground = findViewById(R.id.btn_hide_ruler_background);
        mFlHideRuler = findViewById(R.id.fl_hide_ruler);

        mLlEmptyTip = findView(R.id.empty_group);
        mYsySurfaceView = findView(R.id.ysy_surface_view);
        mENSurfaceView = findView(R.id.en_surface_view);
        mSurfaceView = findView(R.id.surface_view);

        setupPlayerZoomGesture();

        mIvSound = findViewById(R.id.iv_sound);
        mIvPause = findViewById(R.id.iv_pause);
        mIvSnap = findViewById(R.id.iv_snap);
        imageview_set_speed = findViewById(R.id.imageview_set_speed);

        mIvRecord = findViewById(R.id.iv_record);

        mLandscopeTool = findViewById(R.id.ll_landscope_view);
        mIvLandscopeSound = findViewById(R.id.iv_landscope_sound);
        mIvLandscopePause = findViewById(R.id.iv_landscope_pause);
        mIvLandscopeSnap = findViewById(R.id.iv_landscope_snap);
        mIvLandscopeRecord = findViewById(R.id.iv_landscope_record);
        mTvLandscopeSetSpeed = findViewById(R.id.iv_landscope_set_speed);

        media3_player_view = (PlayerView) findViewById(R.id.media3_player_view);
        // One player is built per activity and reused for each cloud clip.
        exoPlayer = new ExoPlayer.Builder(this).build();
        // 默认静音播放
        exoPlayer.setVolume(0.0f);
        // 将 ExoPlayer 设置到 PlayerView
        media3_player_view.setPlayer(exoPlayer);
        // 隐藏所有原生控制条
        media3_player_view.setUseController(false);
        // 拉伸铺满播放区域
        media3_player_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Only STATE_ENDED does anything beyond logging. It chains the next clip in the cloud
        // list.
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        // 播放器处于空闲状态（未准备或已释放）
                        PNDLogger.logCustomMessage("ExoPlayer空闲状态");
                        break;
                    case Player.STATE_BUFFERING:
                        // 正在缓冲视频数据，可显示加载指示器
                        PNDLogger.logCustomMessage( "ExoPlayer缓冲中");
                        break;
                    case Player.STATE_READY:
                        // 准备完成，可以开始播放
                        PNDLogger.logCustomMessage("ExoPlayer准备就绪");
                        break;
                    case Player.STATE_ENDED:
                        // 播放结束
                        PNDLogger.logCustomMessage("ExoPlayer播放完成");

                        int count_size = cloud_storage_videolistModelarray.size();
                        // The next clip is the one at the lower index. For a list [A, B, C],
                        // finishing C plays B and finishing B plays A. Finishing A, which is at
                        // index 0, plays nothing. An empty list skips the loop, so playback just
                        // stops.
                        for(int i = count_size-1; i >=0;i--)
                        {
                            PNDZVideoPlayCloudStorageVideoListItemModel model = cloud_storage_videolistModelarray.get(i);
                            // current_play_cloud_model must be set by the time playback ends,
                            // because its VideoPath is read on every pass, and each VideoPath in
                            // the list must be non-null.
                            if(model.VideoPath.equals(current_play_cloud_model.VideoPath))
                            {
                                //假如这个播放完成的不是排在第一个，而且他的前面还有其它的视频没播放的话
                                if(i > 0)
                                {
                                    model = cloud_storage_videolistModelarray.get(i-1);
                                    // A neighbour with the same path is skipped and the scan keeps
                                    // going down. For [A, C, C], finishing C goes past the
                                    // duplicate and plays A.
                                    if(!model.VideoPath.equals(current_play_cloud_model.VideoPath))
                                    {
                                        PNDLogger.logCustomMessage("videopath:" + model.VideoPath +":"+current_play_cloud_model.VideoPath);
                                        start_play_cloud_video(model,null);
                                        // This leaves the for loop only, so exactly one next clip
                                        // is started. The outer break below then ends the switch.
                                        break;
                                    }
                                }
                            }
                        }

                        break;
                }
            }
        });
    }

    @Override
    protected void processLogic()
    {
        PNDLogger.logCustomMessage("processLogic");
        // Reset on every processLogic call so the next GB28181 start is treated as the first play.
        mGB28181FirstPlay = true;
        // A single-thread executor runs submitted tasks one at a time, in the order they were
        // submitted.
        mExecutorService = Executors.newSingleThreadExecutor();
        mCalendarDialogView = new CalendarDialogView(this);
        mFilterVideoTypeDialogView = new PlaybackFilterVideoTypeDialogView(this);
        LinearLayoutManager linearLayoutManager_ = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false); // false 正序
        mRecyclerView.setLayoutManager(linearLayoutManager_);
        playBackEventRecyclerViewAdapter = new PNDZPlayBackEventRecyclerViewAdapter();
        mRecyclerView.setAdapter(playBackEventRecyclerViewAdapter);
        // 初始为正常状态
        setTimelineState(TimelineState.TimelineStateNormal);

        requestCameraInfo();

        // The seek bar stays hidden. Position is shown on the time ruler instead.
        mSeekBar.setVisibility(View.GONE);
    }

    /**
     * Restyles the speed buttons around the tapped one and sends the matching speed for the
     * current device type.
     */
    private void didClickSpeedButton(TextView textview)
    {
        // All four buttons are reset first so that only the tapped one ends up highlighted. A view
        // that is none of the four still gets restyled and closes the picker, but no speed is
        // sent.
        PNDUIUtils.setRoundedBorder(x1_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x2_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x4_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        PNDUIUtils.setRoundedBorder(x8_textview, 4f, 0,0, Color.parseColor("#ffffffff"));
        x1_textview.setTextColor(Color.parseColor("#FF8A8A8A"));
        x2_textview.setTextColor(Color.parseColor("#FF8A8A8A"));
        x4_textview.setTextColor(Color.parseColor("#FF8A8A8A"));
        x8_textview.setTextColor(Color.parseColor("#FF8A8A8A"));
        PNDUIUtils.setRoundedBorder(textview, 4f, 0,0, Color.parseColor("#FF007AFF"));
        textview.setTextColor(Color.parseColor("#FFFFFFFF"));
        // XM devices take a speed index from 0 to 3, while the others take the multiplier itself.
        // For example, the 4x button sends 2 to an XM device and 4 to any other device.
        if(x1_textview == textview)
        {
            if(getCurrentDeviceType() == PNDDeviceType.DeviceXM)
            {
                setSpeed(0);
            }
            else
            {
                setSpeed(1);
            }

        }
        else if(x2_textview == textview){
            if(getCurrentDeviceType() == PNDDeviceType.DeviceXM)
            {
                setSpeed(1);
            }
            else
            {
                setSpeed(2);
            }
        }
        else if(x4_textview == textview){
            if(getCurrentDeviceType() == PNDDeviceType.DeviceXM)
            {
                setSpeed(2);
            }
            else
            {
                setSpeed(4);
            }
        }
        else if(x8_textview == textview){
            if(getCurrentDeviceType() == PNDDeviceType.DeviceXM)
            {
                setSpeed(3);
            }
            else
            {
                setSpeed(8);
            }
        }
        // Picking a speed always closes the picker and puts the speed icon back to its closed
        // state.
        speedSelectView.setVisibility(View.INVISIBLE);
        imageview_set_speed.setImageResource(R.mipmap.playback_play_speed_close);
    }



}

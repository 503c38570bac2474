package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.collect.HashBiMap;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.MessageDetailModel;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.NewDefenseListModel;
import com.galsalor.zhihuianfang.model.TerminalAuthorityModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.AllmessageFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.FourVideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.IncrementalFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.ScrollAbleFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.VideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.model.PtzSettings;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.DialogDefenseSwitchList;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PNDXMTalkErrorView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PanpresetDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzControlView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.ScrollableLayout;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.SpeakerDialogView;
import com.galsalor.zhihuianfang.ui.adapter.VideoFragmentPagerAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomMaxViewPager;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Activity for single- and multi-channel video preview. It receives play, talk and UI callbacks
 * from FourVideoPreviewFragment through IVideoUI, and limits continuous playback with a countdown.
 */
public class PNDVideoPlayMultiChannelActivity extends BaseActivity implements FourVideoPreviewFragment.IVideoUI {

    private PNDXMTalkErrorView xm_talk_error_view;
    private TextView continue_play_video_textview;
    private TextView limite_pause_play_textview;

    //视频播放5分钟限制
    private RelativeLayout limite_play_layout;
    private int limite_count_time = 0;//已计时的秒数
    private int limite_second_time = 60*5;
    /**
     * Field initializers run in declaration order, so limite_second_time must stay declared above
     * this timer. If it moved below, it would still be 0 here and the timer would last only 10 s.
     * As written the timer lasts (300 + 10) * 1000 = 310000 ms and ticks every second.
     */
    private CountDownTimer limite_play_countDownTimer=new CountDownTimer((limite_second_time+10)*1000, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            limite_count_time++;
            PNDLogger.logCustomMessage("countDownTimer_tick="+limite_count_time);
            // From 300 - 15 = 285 counted seconds onward, the limit prompt is refreshed on every
            // tick.
            if(limite_count_time >= (limite_second_time - 15))
            {
                show_play_limite_view();
            }
        }

        @Override
        public void onFinish() {
            // This runs on the main looper one second after the timer ends. It repeats the same
            // reset and stop as the negative branch in show_play_limite_view, so playback ends
            // even if that branch was never reached.
            new Handler(Looper.getMainLooper()).postDelayed(()->{
                PNDLogger.logCustomMessage("countDownTimer_finish");
                //播放完毕并取消播放视频
                limite_count_time = 0;
                is_limite_countdowntimer_Start = false;
                limite_play_layout.setVisibility(View.GONE);
                FourVideoPreviewFragment f = getFourVideoPreviewFragment();
                if(f != null)
                {
                    f.stop_all_play();
                }
            },1000L);
        }
    };
    private boolean is_limite_countdowntimer_Start = false;
    private boolean need_show_cloud_storage_ad_view = false;
    private boolean isSearch_enter = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isControlVisible = true;
    private boolean isInitializationCompleted = false;
    private PtzSettings ptzSettings = new PtzSettings(false, false, 4);
    private SimpleDateFormat yyyymmdd_format = new SimpleDateFormat("yyyy-MM-dd");
    private int micPermissionFlow = 0;
    public Model model = new Model();
    private Runnable hideControlRunnable = new Runnable() {
        @Override
        public void run() {
            hideControl();
        }
    };

    /**
     * Shows the remaining seconds on the confirm button. Once the limit is passed, it stops all
     * playback instead.
     */
    public void show_play_limite_view()
    {
        PNDLogger.logCustomMessage("show_play_limite_view"+ limite_count_time +"/"+limite_second_time);
        // Example: with 290 seconds counted, 300 - 290 = 10 and the button reads "确认(10)".
        int show_limite_second_time = limite_second_time - limite_count_time;
        // At count 300 the prompt shows "确认(0)". At the next tick (301) the value goes negative,
        // so the counter resets and all playback stops here, before onFinish.
        if(show_limite_second_time < 0)
        {
            limite_count_time = 0;
            is_limite_countdowntimer_Start = false;
            limite_play_layout.setVisibility(View.GONE);
            FourVideoPreviewFragment f = getFourVideoPreviewFragment();
            if(f != null)
            {
                f.stop_all_play();
            }
            return;
        }
        String txt = "确认("+show_limite_second_time+")";
        limite_pause_play_textview.setText(txt);
        limite_play_layout.setVisibility(View.VISIBLE);
    }

    //获取当前选择的摄像头信息
    public CameraInfo getStoreCamera()
    {
        return storeCamera;
    }
    public CameraInfo getSelectedCamera()
    {
        return selectedCamera;
    }

    //展示单视图还是多视图
    @Override
    public boolean showSingleVideo() {
        return showSingleVideo;
    }

    private static final String TAG = "PNDVideoPlayMultiChannelActivity";
    private static final long CONTROL_DISPLAY_DURATION = 3000L;
    private static final int MIC_PERMISSION_FLOW_NONE = 0;
    private static final int MIC_PERMISSION_FLOW_XM_DOUBLE_TALK = 1;
    private static String[] PERMISSION_AUDIO = {"android.permission.RECORD_AUDIO"};

    private ImageButton ruleBtn,resultBtn;
    private Button cancleBtn;
    private View flHome;
    private View rlRecord;
    private View rlSpeaker;
    private View rlPlayBack;
    private View flDefinition;
    private View flMultiChannel;
    private View flVoice;
    private View flFullScreen;
    private View flPlay;
    private View rlScreenshot;
    private View rlPtz;
    private View flDefender;
    private View flUndefender;
    private View rlMessage;
    private View rlTitle;
    private CustomViewPager vpContent;
    private CustomMaxViewPager vpService;
    private SingleChannelPagerAdapter singleChannelPagerAdapter;
    private MultiChannelPagerAdapter multiChannelPagerAdapter;
    private AppCompatImageView ivVoice;
    private AppCompatImageView ivPtz;
    private AppCompatImageView ivPause;
    private AppCompatImageView ivScreenshot;
    private AppCompatImageView ivRecord;
    private AppCompatImageView ivBack;//小屏返回
    private AppCompatImageView ivBack2;//全屏返回
    private View rlFullTitle;
    private AppCompatTextView tvTitle;//小屏标题
    private AppCompatTextView tvTitle2;//全屏标题
    private AppCompatImageView ivInfo;
    private AppCompatTextView tvPageNumber;//全屏页码1/4
    private View llBottomLayout;//小屏底部菜单
    private View llPreviewControl;//小屏显示控制区域
    private View llFullControl;//全屏显示控制区域
    private RelativeLayout layout_main_video;
    private View layout_video;
    private View viewBottomlayout;
    private ImageView cloud_storage_buy_close_imageview;
    private ConstraintLayout cloudStorageBuyView;
    private PtzControlView ptzControlView;
    private PtzDialogView ptzDialog;
    private PtzView landscapePtzView;
    private BottomSheetDialog mPtzSpeedDialog;
    private PanpresetDialogView panpresetDialog;
    private com.galsalor.zhihuianfang.ui.VideoPlay.view.SpeakerDialogView speakerDialog;
    private RelativeLayout smartLineRelative;
    private DialogDefenseSwitchList currentSwitchListDialog;
    private TextView quality_textview;
    private TextView quality_textview_fullscreen;
    private GestureDetector gestureDetector;
    private Timer timer;
    private int timeCount;
    private long userId;
    private CameraInfo storeCamera;
    private CameraInfo selectedCamera;
    private VideoPreviewFragment videoPreviewFragment;

    private PopupWindow mQualityPopupWindow = null;

    /**
     * Holder for the camera list and terminal authority. With the no-arg constructor both fields
     * stay null.
     */
    public static class Model {
        List<CameraInfo> cameraInfoList;
        public TerminalAuthorityModel terminalAuthorityModel;

        public Model(List<CameraInfo> cameraInfoList, TerminalAuthorityModel terminalAuthorityModel) {
            this.cameraInfoList = cameraInfoList;
            this.terminalAuthorityModel = terminalAuthorityModel;
        }

        public Model() {
        }
    }

    public MonitorItem monitorItem;

    AttachPopupView menuPopupView;
    private AttachPopupView qualityPopupView;
    private AttachPopupView channelPopupView;
    private BasePopupView newchannelPopupView;
    private BasePopupView showPopupView;
    @Override
    public void resetTalkAndSoundButton()
    {
        rlSpeaker.setSelected(false);
        flVoice.setSelected(false);
    }
        //取消限制播放时段
    public void cancel_limite_countdowntimer(CameraInfo cameraInfo)
    {

        // When the timer is not running, nothing is changed, including playingMap.
        if(is_limite_countdowntimer_Start == false)
        {
            return;
        }

        //改变状态为不存活
        if(cameraInfo != null)
        {
            // Keys are "deviceNumber_channelNumber", e.g. device 12 channel 3 gives "12_3".
            // Entries are only flipped to false here, never removed.
            playingMap.put(cameraInfo.getDeviceNumber()+"_"+cameraInfo.getChannelNumber(),false);
        }

        PNDLogger.logCustomMessage("cancel_limite_countdowntimer_cameraInfo="+playingMap);
        //如果还有存活的 就不取消
        for ( Map.Entry<String, Boolean> entry : playingMap.entrySet() ) {
            if(entry.getValue() == true) {
                PNDLogger.logCustomMessage("还有正在播放的视频");
                return;
            }
        }

        PNDLogger.logCustomMessage("cancel_limite_countdowntimer");
        if(limite_play_countDownTimer != null)
        {
            limite_play_countDownTimer.cancel();
        }
        limite_count_time = 0;
        is_limite_countdowntimer_Start = false;
    }

    private Map<String, Boolean> playingMap = new HashMap<>();
    private void start_limite_countdowntimer(CameraInfo cameraInfo)
    {

        //改变状态为存活
        if(cameraInfo != null)
        {
            // Same key format as in cancel_limite_countdowntimer. Marks this channel as playing.
            playingMap.put(cameraInfo.getDeviceNumber()+"_"+cameraInfo.getChannelNumber(),true);
        }

        //已在计时则先取消
        if(is_limite_countdowntimer_Start == true)
        {
            if(limite_play_countDownTimer != null)
            {
                limite_play_countDownTimer.cancel();
            }
            is_limite_countdowntimer_Start = false;
        }

        limite_count_time = 0;
        PNDLogger.logCustomMessage("start_limite_countdowntimer");


        if(limite_play_countDownTimer != null)
        {
            limite_play_countDownTimer.start();
            is_limite_countdowntimer_Start = true;
        }
    }

    /**
     * Handles a play-state change for one channel: starts or cancels the playback limit and
     * updates the pause controls.
     */
    @Override
    public void startOrStopPlay(boolean isPlay, CameraInfo cameraInfo,boolean isRec_play,boolean is_start_play_fail)
    {
        PNDLogger.logCustomMessage("startOrStopPlay="+isPlay);
        if (isPlay) {
            // A reconnect keeps the running countdown instead of restarting it.
            if(isRec_play == true)
            {
                PNDLogger.logCustomMessage("属于重新链接打开");
            }
            else
            {
                //开启计时器限制播放
                start_limite_countdowntimer(cameraInfo);
            }
            // 播放视频
            playOrPauseVideo.setImageResource(R.drawable.video_control_pause_selector);
            // A selected ivPause means playback is paused, and an unselected one means it is
            // playing.
            ivPause.setSelected(false);
        } else {
            //关闭计时器
            cancel_limite_countdowntimer(cameraInfo);
            // 暂停视频
            playOrPauseVideo.setImageResource(R.drawable.video_control_play_selector);
            ivPause.setSelected(true);
            // The offline toast appears only when a reconnect attempt fails. An ordinary stop
            // shows nothing.
            if(is_start_play_fail == true && isRec_play == true)
            {
                PNDLogger.logCustomMessage("打开视频失败，视频通道可能不在线 name="+(cameraInfo != null?cameraInfo.getCameraName():null)+" devId="+(cameraInfo != null?cameraInfo.getIpAddress():null)+" chn="+(cameraInfo != null?cameraInfo.getChannelNumber():-1));
                showToast("打开视频失败，视频通道可能不在线");
            }
        }
    }

    private Map<String, Boolean> isSupportXMDoubleTalkMap;

    /**
     * Records double-talk support per device, copies it onto the matching stored cameras, then
     * refreshes the speaker dialog.
     */
    @Override
    public void getIsSupportXMDoubleTalk(String devId,boolean isSupportXmDoubleTalk)
    {
        isSupportXMDoubleTalkMap.put(devId,isSupportXmDoubleTalk);

        //遍历更新到列表当中
        for(int i =0 ;i < storeCameras.size() ; i++)
        {
            if(storeCameras.get(i).getIpAddress().equals(devId))
            {
                storeCameras.get(i).setSupportXMDoubleTalk(isSupportXmDoubleTalk);
            }
        }
        updateIsSupportXMDoubleTalkUI();
    }

    @Override
    public void startXMDoubleTalkFailure(String state)
    {
        speakerDialog.stopXMDoubleTalk();
        PNDLogger.logCustomMessage("startXMDoubleTalkFailure="+state);
        // Only one error view is shown at a time. Further failures while it is up are only logged.
        if (xm_talk_error_view != null) {
            //已有错误提示在显示
            PNDLogger.logCustomMessage("startXMDoubleTalkFailure:-------------------------------- state = " + state);
        } else {
            PNDXMTalkErrorView mTalk = new PNDXMTalkErrorView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            mTalk.setLayoutParams(layoutParams);

            mTalk.setM_error_message(state);


            xm_talk_error_view = mTalk;
            mTalk.setmOnConfirmClickListener(new PNDXMTalkErrorView.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    //移除错误提示
                    showPopupView.removeView(xm_talk_error_view);
                    xm_talk_error_view = null;
                }
            });
            showPopupView.addView(mTalk);
        }
    }

    public void updateIsSupportXMDoubleTalkUI()
    {
        if(speakerDialog == null)
        {
            return;
        }
        //获取当前摄像头devId
        String devId = videoPreviewFragment.getStoreCamera().getIpAddress();
        Boolean isSupportXMDoubleTalk = isSupportXMDoubleTalkMap.get(devId);
        // A device with no report yet is treated as not supporting double talk.
        if(isSupportXMDoubleTalk == null)
        {
            speakerDialog.setSupportXMDoubleTalk(false);
        }
        else
        {
            speakerDialog.setSupportXMDoubleTalk(isSupportXMDoubleTalk);
        }
    }

    private HashBiMap<Integer, String> ptzSpeedMap;
    private List<CameraInfo> storeCameras = new ArrayList<>();

    /**
     * 初始量播放信息
     */
    public static final String ININT_VIDEO_INFO = "init_video_info";
    /**
     * 存储选中的设备信息
     */
    public static final String STORE_CAMERA_INFO = "store_camera_info";
    public static final String IS_search_enter = "is_search_enter";
    public static final String MONITOR_ITEM = "monitor_item";

    AllmessageFragment allmessageFragment;
    IncrementalFragment incrementalFragment;
    private boolean def_alert_value;
    private String def_alert_value_str;
    private NewDefenseListModel activeDefenseListModel;
    private MessageDetailModel.VideoInfo firstVideoInfo;
    private ScrollableLayout scrollView;
    public static final int DATA_TYPE_ARMING = 4; // 全部布防
    public static final int DATA_TYPE_DISARM = 5; // 全部撤防
    public static final int DATA_TYPE_STAY = 6;  // 在家布防
    private RecyclerView recyclerViewTaocan;
    private PagerSlidingTabStrip tabsService;
    private ServicePagerAdapter pageAdapter;
    ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<>();
    private View fl_active_defense;
    private boolean pData, iData;


    /**
     * 专用于服务选项卡的ViewPager适配器
     */
    private class ServicePagerAdapter extends FragmentPagerAdapter {
        private String[] title = {"全部消息", "增值服务"};

        private ArrayList<ScrollAbleFragment> fragmentList;

        public ServicePagerAdapter(FragmentManager fm, ArrayList<ScrollAbleFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
    /**
     * One page per camera. Each page is its own FourVideoPreviewFragment in single mode.
     */
    private class SingleChannelPagerAdapter extends VideoFragmentPagerAdapter {

        private ArrayList<CameraInfo> datas = new ArrayList<>();


        public SingleChannelPagerAdapter(FragmentManager fm) {
            super(fm);
            setMultiChannel(false);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        /**
         * A null list keeps the current data but still notifies the pager.
         */
        public void setData(List<CameraInfo> datas) {
            if (datas != null) {
                this.datas.clear();
                this.datas.addAll(datas);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        /**
         * Builds a new fragment holding only the camera at this position, and tells it its own
         * page index.
         */
        @Override
        public Fragment getItem(int position) {
            FourVideoPreviewFragment fragment = new FourVideoPreviewFragment();
            ArrayList<CameraInfo> cameraInfoArrayList = new ArrayList<>();
            CameraInfo cameraInfo = datas.get(position);
            cameraInfoArrayList.add(cameraInfo);
            fragment.setStoreCameras(cameraInfoArrayList);
            fragment.setMultiModel(false);
            fragment.setTargetPageIndex(position);
            return fragment;
        }
    }
    private boolean showSingleVideo = true;//显示单视图还是多视图
    public AppCompatImageView ivMultiChannel;//选择模式
    public AppCompatImageView playOrPauseVideo;

    private int currentPage = 0;

}

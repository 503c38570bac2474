package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.OperateResult;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.AllmessageFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.FourVideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.VideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.ScrollableLayout;
import com.galsalor.zhihuianfang.ui.adapter.VideoFragmentPagerAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzView;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Camera preview screen with a pager that shows one camera per page or four per page. It
 * implements FourVideoPreviewFragment.IVideoUI so the preview fragments can report channel taps
 * back here.
 */
public class PNDVideoPlayMultiChannelActivity extends BaseActivity implements FourVideoPreviewFragment.IVideoUI {

    private ConstraintLayout cloudStorageBuyView;
    private ImageView cloud_storage_buy_close_imageview;
    private RelativeLayout layout_main_video;
    private ScrollableLayout scrollView;
    private View layout_video;
    private View viewBottomlayout;
    private TextView quality_textview;
    private TextView quality_textview_fullscreen;
    private View flVoice;
    private View flDefinition;
    private View flMultiChannel;
    private View llBottomLayout;
    private View llFullControl;
    private View llPreviewControl;
    private View flFullScreen;
    private View flPlay;
    public AppCompatImageView playOrPauseVideo;
    private PtzView landscapePtzView;
    private AppCompatImageView ivBack;
    private AppCompatImageView ivBack2;
    private AppCompatImageView ivInfo;
    private AppCompatImageView ivPause;
    private AppCompatImageView ivScreenshot, ivPtz;
    private AppCompatImageView ivVoice;
    private AppCompatImageView ivRecord;
    public AppCompatImageView ivMultiChannel;
    private View rlPlayBack;
    private View rlRecord;
    private View rlPtz;
    private View rlMessage;
    private View rlScreenshot;
    private View rlSpeaker;
    private View rlTitle;
    private View rlFullTitle;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvTitle2;
    private AppCompatTextView tvPageNumber;
    private CustomViewPager vpContent;
    private RelativeLayout limite_play_layout;
    private TextView continue_play_video_textview;
    private TextView limite_pause_play_textview;
    private View flDefender;

    private View flUndefender;

    private View flHome;

    private View fl_active_defense;

    private ImageButton ruleBtn;

    private ImageButton resultBtn;

    private RelativeLayout smartLineRelative;

    private long userId;
    private  VideoPreviewFragment videoPreviewFragment;

    private Button cancleBtn;

    private CameraInfo selectedCamera;
    private MultiChannelPagerAdapter multiChannelPagerAdapter;
    private SingleChannelPagerAdapter singleChannelPagerAdapter;
    /**
     * Default preview limit. onCreate replaces it with the stored "PreviewTimeout_key" value.
     */
    private int limite_second_time = 300;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isInitializationCompleted = false;
    private List<CameraInfo> storeCameras = new ArrayList<>();
    /**
     * Index into storeCameras of the selected camera. In four-per-page mode it is rebuilt from its
     * page block plus the tapped channel.
     */
    private int currentPage = 0;

    /**
     * Runs when a preview channel is tapped. It toggles the controls, updates the full-screen bar
     * in landscape, then selects that camera and syncs the quality and play/pause UI.
     */
    @Override
    public void onSelectedVideo(int avIndex) {
        PNDLogger.logCustomObject("onSelectedVideo:"+avIndex+"isInitializationCompleted"+isInitializationCompleted);
        //第一次加载数据时延迟切换操作ui
        if (!isInitializationCompleted) {
            // The first taps are delayed by 3 seconds. isInitializationCompleted only turns true
            // when a delayed run fires, so every tap before that posts its own delayed toggle.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleControlVisibility();
                    isInitializationCompleted = true;

                }
            }, 3000L);
        } else {
            toggleControlVisibility();
        }
        // In landscape each tap shows or hides the full-screen control bar. The timer is started
        // only when the bar becomes visible.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (llFullControl.getVisibility() == View.GONE) {
                llFullControl.setVisibility(View.VISIBLE);
                startTimer();
            } else {
                llFullControl.setVisibility(View.GONE);
            }
        }
        // -1 means no channel. The control toggling above has already run, but the selection is
        // kept unchanged.
        if (avIndex == -1) {
            return;
        }
        //如果判断是多窗口，就修改当前下标
        Log.e("--", "-----onSelectedVideo" + avIndex);
        if (!showSingleVideo) {
            // Keeps the current block of four and adds the channel offset. With currentPage 6 and
            // avIndex 1, the result is 4 + 1 = 5.
            currentPage = (currentPage / 4) * 4 + avIndex;
        }
        // Guards against a channel index past the end of the list, for example on a last page with
        // fewer than four cameras.
        if (storeCameras.size() > currentPage) {
            selectedCamera = storeCameras.get(currentPage);
        }

        FourVideoPreviewFragment fourVideoPreviewFragment = getFourVideoPreviewFragment();
        if (fourVideoPreviewFragment != null) {

            //设置视频清晰度
            int qualityType = fourVideoPreviewFragment.getQualityType(avIndex);
            boolean playing = fourVideoPreviewFragment.getPlaying(avIndex);
            setIvQuality(qualityType);
            userId = fourVideoPreviewFragment.getUserId(avIndex);
            videoPreviewFragment = fourVideoPreviewFragment.getVideoPreview(avIndex);
            // The button shows the action that is available, so a stopped channel gets the play
            // icon.
            if (!playing) {
                playOrPauseVideo.setImageResource(R.drawable.video_control_play_selector);
            } else {
                playOrPauseVideo.setImageResource(R.drawable.video_control_pause_selector);
            }
        }
    }

    @Override
    public int getCurrentPageIndex() {

        // Index of the visible pager page, as reported to the preview fragments.
        return vpContent.getCurrentItem();
    }

    //是否需要展示单个窗口
    private boolean showSingleVideo = true;

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        super.handleSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to single mode when the key is missing, which matches the field default.
            showSingleVideo = savedInstanceState.getBoolean("showSingleVideo", true);
        }
    }

    /**
     * User id of the channel that was tapped last, or 0 before any channel is tapped.
     */
    public long getUserId_2() {
        return userId;
    }

    /**
     * Pager adapter that gives each camera its own page. Each page is a FourVideoPreviewFragment
     * in non-multi mode that holds a one-element list.
     */
    private class SingleChannelPagerAdapter extends VideoFragmentPagerAdapter {

        private ArrayList<CameraInfo> datas = new ArrayList<>();

        public SingleChannelPagerAdapter(FragmentManager fm) {
            super(fm);
            setMultiChannel(false);
        }

        public void setData(List<CameraInfo> cameraInfos) {
            // A null list keeps the current data, but observers are still notified.
            if (cameraInfos != null) {
                datas.clear();
                datas.addAll(cameraInfos);
            }
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Fragment getItem(int position) {
            FourVideoPreviewFragment fourVideoPreviewFragment = new FourVideoPreviewFragment();
            ArrayList<CameraInfo> cameraInfos = new ArrayList<>();
            cameraInfos.add(datas.get(position));
            fourVideoPreviewFragment.setStoreCameras(cameraInfos);
            fourVideoPreviewFragment.setMultiModel(false);
            // The page index is passed so the fragment knows which page it is, because getItem
            // creates a new fragment for every call.
            fourVideoPreviewFragment.setTargetPageIndex(position);
            return fourVideoPreviewFragment;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the single/multi mode so it survives activity recreation. handleSavedInstanceState
        // reads it back.
        outState.putBoolean("showSingleVideo", showSingleVideo);
    }

    public MonitorItem monitorItem;
    AllmessageFragment allmessageFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored value must be a decimal string, or parseInt throws NumberFormatException.
        // "300" is used when the key is absent.
        limite_second_time=Integer.parseInt((String)SPHelper.getKeyValue(this,"PreviewTimeout_key","300"));
        PNDLogger.logCustomMessage("limite_second_time="+limite_second_time);
    }



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_multi_channel;
    }

    @Override
    protected void initUIComponent() {


        cloudStorageBuyView=(ConstraintLayout)findView(R.id.cloudStorageBuyView);
        cloudStorageBuyView.setVisibility(View.GONE);
        // 获取ImageView对象
        cloud_storage_buy_close_imageview = (ImageView) findViewById(R.id.cloud_storage_buy_close_imageview);

        layout_main_video=(RelativeLayout) findView(R.id.layout_main_video);
        scrollView = (ScrollableLayout) findView(R.id.scroll_view);
        layout_video = findView(R.id.layout_video);
        llBottomLayout = findView(R.id.llBottomLayout);
        viewBottomlayout = findView(R.id.view_bottomlayout);
        rlTitle = findView(R.id.rlTitle);
        rlFullTitle = findView(R.id.rlFullTitle);
        rlFullTitle.setVisibility(View.INVISIBLE);
        tvPageNumber = (AppCompatTextView) findView(R.id.tvPageNumber);


        vpContent = (CustomViewPager) findView(R.id.vpContent);

        // Keeps only the adjacent page on each side alive, so at most three page fragments exist
        // at a time.
        vpContent.setOffscreenPageLimit(1);
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        ivBack2 = (AppCompatImageView) findView(R.id.ivBack2);
        landscapePtzView = (PtzView) findView(R.id.v_ptz);
        landscapePtzView.setVisibility(View.GONE);
        ivInfo = (AppCompatImageView) findView(R.id.ivInfo);
        tvTitle = (AppCompatTextView) findView(R.id.tvTitle);
        tvTitle2 = (AppCompatTextView) findView(R.id.tvTitle2);
        flPlay = findView(R.id.flPlay);
        flVoice = findView(R.id.flVoice);
        flDefinition = findView(R.id.flDefinition);
        quality_textview = (TextView) findView(R.id.quality_textview);
        flMultiChannel = findView(R.id.flMultiChannel);
        ivMultiChannel = (AppCompatImageView) findView(R.id.ivMultiChannel);
        flFullScreen = findView(R.id.flFullScreen);
        //全屏模式下的画质
        quality_textview_fullscreen = (TextView) findView(R.id.quality_textview_fullscreen);
        //全屏模式下的播放按钮
        llFullControl = findView(R.id.llFullControl);
        llFullControl.setVisibility(View.GONE);
        //非全屏模式下的播放按钮

        llPreviewControl = findView(R.id.llPreviewControl);
        PNDUIUtils.setRoundedBorder(quality_textview, 2.0F, Color.parseColor("#999999"), 2, 0);
        PNDUIUtils.setRoundedBorder(quality_textview_fullscreen, 2.0F, Color.parseColor("#999999"), 2, 0);
        //播放控制
        limite_play_layout=(RelativeLayout)findView(R.id.limite_play_layout);
        limite_play_layout.setVisibility(View.GONE);
        continue_play_video_textview = (TextView) findView(R.id.continue_play_video_textview);
        limite_pause_play_textview = (TextView) findView(R.id.limite_pause_play_textview);



        rlSpeaker = findView(R.id.rlSpeaker);
        rlScreenshot = findView(R.id.rlScreenshot);
        rlRecord = findView(R.id.rlRecord);
        rlPlayBack = findView(R.id.rlPlayBack);

        rlMessage = findView(R.id.rlMessage);

        rlPtz = findView(R.id.rlPtz);
        ivPause = (AppCompatImageView) findView(R.id.ivPause);
        ivVoice = (AppCompatImageView) findView(R.id.ivVoice);
        ivPtz = (AppCompatImageView) findView(R.id.ivPtz);
        ivRecord = (AppCompatImageView) findView(R.id.ivRecord);
        ivScreenshot = (AppCompatImageView) findView(R.id.ivScreenshot);

        flDefender = findView(R.id.flDefender);
        flUndefender = findView(R.id.flUndefender);
        flHome = findView(R.id.flHome);
        fl_active_defense = findView(R.id.fl_active_defense);



        playOrPauseVideo=(AppCompatImageView) findView(R.id.play_or_pause_video);

        ruleBtn = (ImageButton) findView(R.id.rule_btn);
        resultBtn = (ImageButton) findView(R.id.result_btn);
        cancleBtn = (Button) findViewById(R.id.cancel_btn);
        smartLineRelative = (RelativeLayout) findViewById(R.id.smart_line_relative);
        multiChannelPagerAdapter = new MultiChannelPagerAdapter(getSupportFragmentManager());
        singleChannelPagerAdapter = new SingleChannelPagerAdapter(getSupportFragmentManager());
        setAdapter();
        setPagerNumberTips();
        initServiceList();
        // Lets the system pick the orientation, so rotating the device can switch into the
        // landscape layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PNDLogger.logCustomMessage("onDestroy");

        //取消订阅者
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 点击在线操作，布撤防，一键回家
     * @param monitorItem
     * @param dataType
     * @param operation
     */
    private void opraOnline(MonitorItem monitorItem, int dataType, int operation) {
        // The loading dialog is dismissed in both onResponse and onFailure, so it never stays open
        // after the call ends.
        showLoading("操作中,请稍后...", true);
        String token = App.getInstance().getAccessToken();
        String id = String.valueOf(monitorItem.getId());
        NetworkClient.getInstance().create(MainRestService.class).sendInstruction(token, id, operation, 4).enqueue(new Callback<OperateResult>() {
            @Override
            public void onResponse(Call<OperateResult> call, Response<OperateResult> response) {
                dismissLoading();
                OperateResult result = response.body();
                // A missing body ends the call silently, with only the loading dialog closed.
                if (result == null) {
                    return;
                }
                // Any code other than 200 is shown to the user as a message, and the local state
                // is left unchanged.
                if (result.getCode() != 200) {
                    showToast(result.getMsg());
                    return;
                }
                allmessageFragment.reloadData();
                showToast(result.getMsg());
                //设置监控的状态
                monitorItem.setState(dataType);
                setMonitorStatus();
                //发送sticky事件
                EventBus.getDefault().postSticky(monitorItem);
            }

            @Override
            public void onFailure(Call<OperateResult> call, Throwable t) {
                dismissLoading();
                showToast(String.format("操作失败"));
            }
        });
    }

    //根据监控状态设置布防、撤防、回家按钮
    private void setMonitorStatus() {
        if (monitorItem != null) {
            // States 4, 5 and 6 each select exactly one of the three buttons. States 2 and 3
            // disable all three. Any other state leaves the buttons unchanged.
            switch (monitorItem.getState()) {
                case 4:
                    PNDLogger.logCustomObject("在线布防");
                    flDefender.setSelected(true);
                    flUndefender.setSelected(false);
                    flHome.setSelected(false);
                    break;
                case 5:
                    flDefender.setSelected(false);
                    PNDLogger.logCustomObject("在线撤防");
                    flUndefender.setSelected(true);
                    flHome.setSelected(false);

                    break;
                case 6:
                    flDefender.setSelected(false);
                    flUndefender.setSelected(false);
                    flHome.setSelected(true);

                    break;
                case 2:
                case 3:
                    PNDLogger.logCustomObject("到期 执行代码");
                    flDefender.setEnabled(false);
                    flUndefender.setEnabled(false);
                    flHome.setEnabled(false);
                    break;
            }
        }
    }
}

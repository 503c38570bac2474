package com.galsalor.zhihuianfang.ui.VideoPlay.activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.common.collect.HashBiMap;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.TerminalAuthorityModel;
import com.galsalor.zhihuianfang.model.ValueAddTerminalMealItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.AddTerminalMealAdapter;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.AllmessageFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.FourVideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.IncrementalFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.ScrollAbleFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.VideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PanpresetDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PtzControlView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.ScrollableLayout;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomMaxViewPager;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the single- or four-channel video pager together with the message and value-added service
 * tabs, and receives UI callbacks from the four-channel preview.
 */
public class PNDVideoPlayMultiChannelActivity extends BaseActivity implements FourVideoPreviewFragment
        .IVideoUI {
    private int limite_count_time = 0;
    private AppCompatImageView ivRecord;
    private PagerSlidingTabStrip tabsService;
    private CustomMaxViewPager vpService;
    private boolean isSearch_enter = false;
    private Handler handler = new Handler(Looper.getMainLooper()); // 创建主线程Handler
    private boolean isControlVisible = true; // 控制区是否可见
    private ScrollableLayout scrollView;
    private View layout_video;

    private boolean showSingleVideo = true;
    private int currentPage = 0;
    public MonitorItem monitorItem;
    public Model model = new Model();
    private View rlRecord;
    private boolean is_limite_countdowntimer_Start = false; // 限时倒计时是否已开始
    private View rlPtz;
    private RelativeLayout limite_play_layout;
    private RecyclerView recyclerViewTaocan;
    private ServicePagerAdapter pageAdapter;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvTitle2;
    private CustomViewPager vpContent;
    private SingleChannelPagerAdapter singleChannelPagerAdapter;
    private MultiChannelPagerAdapter multiChannelPagerAdapter;
    private VideoPreviewFragment videoPreviewFragment;
    AllmessageFragment allmessageFragment;
    IncrementalFragment incrementalFragment;

    private PtzControlView ptzControlView;
    private PanpresetDialogView panpresetDialog;
    private HashBiMap<Integer, String> ptzSpeedMap;

    /**
     * Cleared whenever all playback is stopped together with the countdown.
     */
    private Map<String, Boolean> playingMap = new HashMap<>();

    //控制区
    private View llPreviewControl;
    ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<>();

    private class ServicePagerAdapter extends FragmentPagerAdapter {
        /**
         * getCount comes from this array, so fragmentList must hold at least as many fragments as
         * there are titles.
         */
        private String[] title = {"全部消息", "增值服务"};
        private ArrayList<ScrollAbleFragment> fragmentList;

        public ServicePagerAdapter(@NonNull FragmentManager fm, ArrayList<ScrollAbleFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    private void initServiceList() {
        tabsService = findViewById(R.id.tabs_service);
        vpService = findViewById(R.id.vp_service);
        allmessageFragment = new AllmessageFragment();
        allmessageFragment.setSearch_enter(isSearch_enter);
        incrementalFragment = new IncrementalFragment();
        fragmentList.add(allmessageFragment);
        fragmentList.add(incrementalFragment);
        pageAdapter = new ServicePagerAdapter(getSupportFragmentManager(), fragmentList);
        vpService.setAdapter(pageAdapter);
        vpService.setCurrentItem(0);
        scrollView.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // 非横屏时随滚动平移视频区
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // The video area moves at a fraction of the scroll distance. For example, a
                    // scroll of 78 px shifts it by 10 px. In landscape it is left in place.
                    layout_video.setTranslationY(currentY * 0.12820513f);
                }

                // 如果控制区可见，则隐藏它
                if (llPreviewControl != null && llPreviewControl.getVisibility() == View.VISIBLE) {
                    // Cancel the pending auto-hide so it cannot fire after this direct hide.
                    // Clearing the flag makes the next toggle show the controls again.
                    handler.removeCallbacks(hideControlRunnable); // 移除自动隐藏任务
                    llPreviewControl.setVisibility(View.GONE); // 直接隐藏
                    isControlVisible = false;
                }
            }
        });
        tabsService.setViewPager(vpService);
        tabsService.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Log.e("PNDVideoPlayMultiChannelActivity", "onPageSelected: " + position);
                // The position indexes fragmentList, so tab order must match the order fragments
                // were added: messages at 0, value-added at 1.
                scrollView.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        recyclerViewTaocan = findViewById(R.id.recyclerview_taocan);

        String accessToken = App.getInstance().getAccessToken();
        // zip emits only after both requests succeed. If either fails, or apply throws, onSuccess
        // is skipped and onError shows the message instead.
        Single.zip(
                // 第一个Single：获取增值套餐列表
                NetworkClient.getInstance().rxCreate(ManagerRestService.class)
                        .getServicePacketList(accessToken, String.format("%s", monitorItem.getId())),
                // 第二个Single：获取 TerminalAuthorityModel
                createTerminalAuthoritySingle(),
                // 合并结果
                new BiFunction<NetResponse<List<ValueAddTerminalMealItem>>, NetResponse<TerminalAuthorityModel>, List<ValueAddTerminalMealItem>>() {
                    @Override
                    public List<ValueAddTerminalMealItem> apply(
                            @NonNull NetResponse<List<ValueAddTerminalMealItem>> terminalResponse,
                            @NonNull NetResponse<TerminalAuthorityModel> authorityResponse) throws Throwable {

                        // 检查两个响应是否都成功
                        if (terminalResponse.getCode() == 200 && authorityResponse.getCode() == 200) {
                            // 保存 TerminalAuthorityModel
                            model.terminalAuthorityModel = authorityResponse.getData();
                            // 返回套餐列表数据
                            return terminalResponse.getData();
                        } else {
                            // 处理错误情况
                            String errorMsg = terminalResponse.getCode() != 200 ?
                                    terminalResponse.getMsg() :
                                    authorityResponse.getCode() != 200 ?
                                            authorityResponse.getMsg() : "error";
                            throw new Throwable(errorMsg);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ValueAddTerminalMealItem>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The loading dialog opens at subscription and is closed in both onSuccess
                        // and onError, so every path dismisses it.
                        showLoading("加载摄像头信息...", true);
                    }

                    @Override
                    public void onSuccess(@NonNull List<ValueAddTerminalMealItem> mealItemList) {
                        dismissLoading();
                        // The package list appears only when it is non-empty and the terminal is
                        // not shared; a null list, an empty list or a shared terminal all hide the
                        // RecyclerView.
                        if (mealItemList == null || mealItemList.size() <= 0 || model.terminalAuthorityModel.getShare()) {
                            PNDLogger.logCustomMessage("没有套餐信息");
                            if (mealItemList == null) {
                                PNDLogger.logCustomMessage("mealItemList is null");
                            } else if (mealItemList.size() == 0) {
                                PNDLogger.logCustomMessage("mealItemList size is 0");
                            } else if (model.terminalAuthorityModel.getShare()) {
                                PNDLogger.logCustomMessage("model.terminalAuthorityModel.getShare() is true");
                            } else if (!model.terminalAuthorityModel.getShare()) {
                                PNDLogger.logCustomMessage("model.terminalAuthorityModel.getShare() is false");
                            }
                            recyclerViewTaocan.setVisibility(View.GONE);

                        } else {
                            PNDLogger.logCustomMessage("分享终端没有该权限");
                            AddTerminalMealAdapter adapter = new AddTerminalMealAdapter(PNDVideoPlayMultiChannelActivity.this, mealItemList, false);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(PNDVideoPlayMultiChannelActivity.this);
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            recyclerViewTaocan.setLayoutManager(layoutManager);
                            recyclerViewTaocan.setAdapter(adapter);
                            adapter.setOnClickListener(new OnRecyclerClickListener<ValueAddTerminalMealItem>() {
                                @Override
                                public void onItemClick(RecyclerViewHolder helper, ValueAddTerminalMealItem item, int position) {
                                    Intent intent = new Intent(PNDVideoPlayMultiChannelActivity.this, MealDetailActivity.class);
                                    intent.putExtra("value", item);
                                    intent.putExtra("monitorItem", monitorItem);
                                    startActivity(intent);
                                }

                                @Override
                                public void onItemLongClick(RecyclerViewHolder helper, ValueAddTerminalMealItem item, int position) {
                                }
                            });
                        }


                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    public void setNeedScrollTop(boolean needScrollTop) {
        // May be called before the layout is bound, in which case it does nothing.
        if (scrollView != null)
            scrollView.setNeedScrollTop(needScrollTop);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PNDLogger.logCustomMessage("onPause");
        // 重置对讲和声音按钮选中状态
        resetTalkAndSoundButton();
        // Recording is stopped on pause if either record control is selected. Both controls, the
        // icon and the fragment are reset together so they stay in step.
        if (rlRecord.isSelected() || ivRecord.isSelected()) {
            rlRecord.setSelected(false);
            ivRecord.setSelected(false);
            setRecordState(false);
            videoPreviewFragment.startRecord(false);
        }

        // 重置云台状态
        if (ptzControlView != null && ptzControlView.getVisibility() == View.VISIBLE) {
            if (panpresetDialog != null && panpresetDialog.getVisibility() == View.VISIBLE) {
                panpresetDialog.hide();
            }
            ptzControlView.hide();
            rlPtz.setSelected(false);
        }
    }

    private void setRecordState(boolean isRecording) {
        if (!isRecording) {
            ivRecord.setImageResource(R.mipmap.playback_video_record_close);
        } else {
            ivRecord.setImageResource(R.mipmap.playback_video_record_open);
        }
    }

    /**
     * 切换控制区可见性
     */
    private void toggleControlVisibility() {
        // Both toggle paths touch llPreviewControl, so nothing happens until it is bound.
        if (llPreviewControl == null) return;

        if (isControlVisible) {
            hideControl();
        } else {
            showControlWithAutoHide();
        }
    }

    /**
     * 显示控制区，并设置自动隐藏
     */
    private void showControlWithAutoHide() {
        if (llPreviewControl == null) return;

        // 移除之前的隐藏任务
        handler.removeCallbacks(hideControlRunnable);

        // 显示控制区
        llPreviewControl.setVisibility(View.VISIBLE);
        // Start from alpha 0 every time, because a hide from scrolling leaves alpha at 1 while the
        // view is GONE.
        llPreviewControl.setAlpha(0f);
        llPreviewControl.animate()
                .alpha(1f)
                .setDuration(300)
                .start();

        isControlVisible = true;


        // 3秒后自动隐藏
        handler.postDelayed(hideControlRunnable, 3000);
    }

    /**
     * 隐藏控制区（渐隐动画）
     */
    private void hideControl() {
        if (llPreviewControl == null) return;

        // 移除之前的隐藏任务
        handler.removeCallbacks(hideControlRunnable);

        // 渐隐动画
        llPreviewControl.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction(() -> llPreviewControl.setVisibility(View.GONE))
                .start();

        isControlVisible = false;
    }

    // 自动隐藏的Runnable
    private Runnable hideControlRunnable = new Runnable() {
        @Override
        public void run() {
            hideControl();
        }
    };

    private void setAdapter() {
        if (showSingleVideo) {
            vpContent.setAdapter(singleChannelPagerAdapter);
            vpContent.setCurrentItem(currentPage);
        } else {
            vpContent.setAdapter(multiChannelPagerAdapter);
            // In the multi-channel pager each page holds four channels. For example, channel index
            // 5 maps to page 1 and index 3 maps to page 0.
            vpContent.setCurrentItem(currentPage / 4);
        }
    }


    @Override
    protected void processLogic() {

        // A BiMap keeps the speed values and labels unique in both directions, so either one can
        // be looked up from the other. Putting a duplicate label under a new key throws.
        ptzSpeedMap = HashBiMap.create();
        ptzSpeedMap.put(1, "低");
        ptzSpeedMap.put(4, "中");
        ptzSpeedMap.put(8, "高");

        if (monitorItem != null) {
            tvTitle.setText(monitorItem.getName());
            tvTitle2.setText(monitorItem.getName());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop. The check avoids registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PNDLogger.logCustomMessage("onStop");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /*取消限时倒计时 停止所有播放*/
    public void stop_limite_countdowntimer_and_stop_all_play() {
        // Playback is stopped before playingMap is cleared. The count and the started flag are
        // reset so a later countdown starts from zero.
        limite_play_layout.setVisibility(View.GONE);
        FourVideoPreviewFragment currentFragment = getFourVideoPreviewFragment();
        if (currentFragment != null) {
            currentFragment.stop_all_play();
        }
        playingMap.clear();
        limite_count_time = 0;
        is_limite_countdowntimer_Start = false;
        limite_play_countDownTimer.cancel();
    }
}

/*
 * Shows a store's cameras in a swipeable pager, either one camera per page or up to four per page,
 * and drives play/pause, quality and full-screen controls for the page on screen. Cameras first
 * come from the starting intent, then are reloaded from the network on every resume, which refills
 * both pager adapters. Controls reach the current page's FourVideoPreviewFragment by rebuilding
 * its fragment tag from the pager position and the mode flag. The fragment reports back through
 * the IVideoUI callbacks, and finished quality changes arrive as a ChangeQualityType event. The
 * showSingleVideo flag and currentPage together decide which camera every control acts on.
 */
package com.galsalor.zhihuianfang.ui.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.ChangeQualityType;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.resp.StoreCameraInfoResponse;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.TerminalInfoActivity;
import com.galsalor.zhihuianfang.ui.adapter.VideoFragmentPagerAdapter;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MultiChannelActivity extends BaseActivity implements FourVideoPreviewFragment.IVideoUI {

    /**
     * Intent extra key for the initial camera list; getExtraParams reads it as a serializable
     * ArrayList of CameraInfo.
     */
    public static final String STORE_CAMERA_INFO = "store_camera_info";

    /**
     * Intent extra key for the MonitorItem whose id is sent as the terminal id and whose name
     * becomes the title.
     */
    public static final String MONITOR_ITEM = "monitor_item";

    private static final String TAG = "MultiChannelActivity";

    private View fragmentContainer;

    private AppCompatTextView tvPageNumber;

    private AppCompatImageView ivBack, ivBack2, ivInfo, ivQuality;

    private AppCompatTextView tvTitle, tvTitle2;

    private View flPlay, flVoice, flDefinition, flMultiChannel;

    private View flFullScreen;

    /**
     * Holds the open quality popup, or null when none is shown, so a new one can replace it and
     * the dismiss listener can clear it.
     */
    private PopupWindow mQualityPopupWindow = null;

    public AppCompatImageView playOrPauseVideo, ivMultiChannel;

    private CustomViewPager vpContent;

    private View rlTitle, rlFullTitle;

    private View llFullControl, llPreviewControl;

    private VideoPreviewControlFragment videoPreviewControlFragment;

    /**
     * True for one camera per page, false for four per page; it is saved across recreation and
     * defaults to true.
     */
    private boolean showSingleVideo = true;

    private CameraInfo selectedCamera;

    private MonitorItem monitorItem;

    /**
     * Camera list shared by both page modes; a successful network load replaces it entirely, so
     * indexes computed from it match the adapters' data.
     */
    private List<CameraInfo> storeCameras = new ArrayList<>();

    /**
     * Index of the first camera on the shown page: equal to the page index in single mode and page
     * times four in multi mode, so setAdapter can map it back into either mode.
     */
    private int currentPage = 0;

    /**
     * Returns the first camera of the last successful load, or null until a load succeeds.
     */
    public CameraInfo getStoreCamera() {
        return storeCamera;
    }

    /**
     * Returns the camera last picked in onSelectedVideo; it stays unchanged when the picked index
     * is beyond the list.
     */
    public CameraInfo getSelectedCamera() {
        return selectedCamera;
    }

    @Override
    public boolean showSingleVideo() {
        return showSingleVideo;
    }

    @Override
    public void onSelectedVideo(int index) {
        if (index == -1) {
            return;
        }

        int selectedIndex;
        // In multi mode the position is page times four plus the slot, e.g. page 2 slot 3 gives
        // camera 11; in single mode currentPage already equals the camera position.
        if (showSingleVideo) {
            selectedIndex = currentPage + index;
        } else {
            selectedIndex = vpContent.getCurrentItem() * 4 + index;
        }
        // The bounds check keeps the previous selection when a slot past the last camera is
        // picked, e.g. slot 3 on a page holding only one camera.
        if (storeCameras.size() > selectedIndex) {
            selectedCamera = storeCameras.get(selectedIndex);
        }

        // Storing the exact camera position means a switch back to single mode opens that camera's
        // page rather than the first one of the group.
        if (!showSingleVideo)
            currentPage = selectedIndex;

        // The fragment is null if the page has not been created yet, in which case the icons stay
        // as they are.
        FourVideoPreviewFragment target = getFourVideoPreviewFragment();
        if (target != null) {
            int type = target.getQualityType(index);
            boolean playing = target.getPlaying(index);

            setIvQuality(type);

            // The icon shows the action available next: the play image while the channel is
            // stopped, the pause image while it plays.
            if (!playing)
                playOrPauseVideo.setImageResource(R.drawable.video_control_play_selector);
            else
                playOrPauseVideo.setImageResource(R.drawable.video_control_pause_selector);
        }
    }

    @Override
    public int getCurrentPageIndex() {
        return vpContent.getCurrentItem();
    }

    /**
     * Set only after a successful camera load; the mode and full-screen buttons treat null as "no
     * camera information yet".
     */
    private CameraInfo storeCamera;

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        super.handleSavedInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            showSingleVideo = savedInstanceState.getBoolean("showSingleVideo", true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showSingleVideo", showSingleVideo);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_multi_channel;
    }

    @Override
    protected void initUIComponent() {
        rlTitle = findView(R.id.rlTitle);
        rlFullTitle = findView(R.id.rlFullTitle);
        rlFullTitle.setVisibility(View.INVISIBLE);//The title bar is not visible at first

        tvPageNumber = (AppCompatTextView) findView(R.id.tvPageNumber);
        vpContent = (CustomViewPager) findView(R.id.vpContent);
        // Keeps one page on each side alive, so the neighbouring video fragments stay created
        // while swiping.
        vpContent.setOffscreenPageLimit(1);

        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        ivBack2 = (AppCompatImageView) findView(R.id.ivBack2);
        ivInfo = (AppCompatImageView) findView(R.id.ivInfo);

        tvTitle = (AppCompatTextView) findView(R.id.tvTitle);
        tvTitle2 = (AppCompatTextView) findView(R.id.tvTitle2);

        flPlay = findView(R.id.flPlay);
        flVoice = findView(R.id.flVoice);
        flDefinition = findView(R.id.flDefinition);
        ivQuality = (AppCompatImageView) findView(R.id.iv_quality);
        flMultiChannel = findView(R.id.flMultiChannel);
        ivMultiChannel = (AppCompatImageView) findView(R.id.ivMultiChannel);
        flFullScreen = findView(R.id.flFullScreen);

        llFullControl = findView(R.id.llFullControl);
        llFullControl.setVisibility(View.GONE); //gone at first
        llPreviewControl = findView(R.id.llPreviewControl);
        fragmentContainer = findView(R.id.fragmentContainer);

        playOrPauseVideo = (AppCompatImageView) findView(R.id.play_or_pause_video);

        multiChannelPagerAdapter = new MultiChannelPagerAdapter(getSupportFragmentManager());
        singleChannelPagerAdapter = new SingleChannelPagerAdapter(getSupportFragmentManager());

        setAdapter();

        setPagerNumberTips();
    }

    /**
     * Installs the adapter for the current mode and converts currentPage into a page index:
     * unchanged in single mode, divided by four in multi mode, e.g. camera 6 opens multi page 1
     * (cameras 4 to 7).
     */
    private void setAdapter() {
        if (showSingleVideo) {
            vpContent.setAdapter(singleChannelPagerAdapter);
            vpContent.setCurrentItem(currentPage);
        } else {
            vpContent.setAdapter(multiChannelPagerAdapter);
            vpContent.setCurrentItem(currentPage / 4);
        }
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);

        //Set the monitor name as title
        if (monitorItem != null) {
            tvTitle.setText(monitorItem.getName());
            tvTitle2.setText(monitorItem.getName());
        }

        showServiceList();
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> clickBack());

        // The second back button only leaves landscape; it never closes the screen.
        ivBack2.setOnClickListener(v -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

        // Opens the terminal details, passing the monitor id under the "TerminalId" extra.
        ivInfo.setOnClickListener(view -> {
            Intent intent = new Intent(this.getApplicationContext(), TerminalInfoActivity.class);
            intent.putExtra("TerminalId", monitorItem.getId());
            startActivity(intent);
        });

        //Set to playing or pause state
        flPlay.setOnClickListener(v -> playOrPauseVideo());

        //Set whether to mute
        flVoice.setOnClickListener(v -> {

        });

        //set definition

        flDefinition.setOnClickListener(v -> openQualityPopupWindow(v));

        //Single-channel, multi-channel swipe
        flMultiChannel.setOnClickListener(v -> {

            // Switching modes needs loaded camera data and at least two cameras, since with one
            // camera both modes would show the same single page.
            if (storeCamera == null || storeCameras.isEmpty()) {
                showToast("未能找到摄像头信息");
                return;
            }

            if (storeCameras.size() < 2) {
                showToast("该店铺只有一个摄像头");
                return;
            }

            showSingleVideo = !showSingleVideo;

            // The icon shows the mode a tap will switch to, not the current one.
            if (showSingleVideo)
                ivMultiChannel.setImageResource(R.drawable.video_control_multi_channel_selector);
            else
                ivMultiChannel.setImageResource(R.drawable.video_control_single_screen_selector);

            // setAdapter must run before setPagerNumberTips, because the tips read the new
            // adapter's count and recompute currentPage from its page.
            setAdapter();
            setPagerNumberTips();
        });

        flFullScreen.setOnClickListener(v -> {
            if (storeCamera == null || storeCameras.isEmpty()) {
                showToast("未能找到摄像头信息");
                return;
            }

            // In multi mode with a selected slot that has no camera, full screen is refused; with
            // no slot selected, or in single mode, the screen turns landscape.
            FourVideoPreviewFragment target = getFourVideoPreviewFragment();
            if (target != null && target.getCurrentVideo() != -1
                    && !target.hasCamera(target.getCurrentVideo())) {
                showToast("该通道无摄像头");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPagerNumberTips();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void clickBack() {
        // Back first leaves a requested landscape layout and only closes the activity from
        // portrait; onBackPressed goes through the same path.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            finish();
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    protected void onResume() {
        // Reloads cameras on every resume, so coming back from the details screen refreshes the
        // list.
        super.onResume();
        loadData();
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            //Obtain monitor information from the starting intent
            ArrayList temp = (ArrayList) intent.getSerializableExtra(STORE_CAMERA_INFO);
            if (temp != null)
                storeCameras.addAll(temp);

            monitorItem = (MonitorItem) intent.getSerializableExtra(MONITOR_ITEM);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Switch between the full screen and the preview layout
        final int orientation = newConfig.orientation;
        ViewGroup.LayoutParams lp = vpContent.getLayoutParams();
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_UNDEFINED:
                rlFullTitle.setVisibility(View.VISIBLE);
                rlTitle.setVisibility(View.GONE);
                // The full-screen control bar stays hidden in both orientations.
                llFullControl.setVisibility(View.GONE);
                llPreviewControl.setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.GONE);
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;//Set fullscreen
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                vpContent.setLayoutParams(lp);
                break;

            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_SQUARE:
                rlFullTitle.setVisibility(View.INVISIBLE);
                rlTitle.setVisibility(View.VISIBLE);
                llFullControl.setVisibility(View.GONE);
                llPreviewControl.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.VISIBLE);
                lp.height = CommonUtil.dip2px(this, 215);//Restore original height
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                vpContent.setLayoutParams(lp);
                break;
            default:
                break;
        }
    }

    //set the page number tip
    private void setPagerNumberTips() {
        // With no pages, currentPage keeps its old value because the method returns before
        // updating it.
        if (vpContent.getAdapter() == null || vpContent.getAdapter().getCount() == 0) {
            tvPageNumber.setText("");
            return;
        }
        tvPageNumber.setText(String.format("%d/%d", vpContent.getCurrentItem() + 1, vpContent.getAdapter().getCount()));

        currentPage = vpContent.getCurrentItem();
        if (!showSingleVideo) {
            currentPage *= 4;
        }
    }

    private void loadData() {
        // Without a monitor there is no terminal id to ask for, so nothing is loaded.
        if (monitorItem == null) {
            return;
        }

        String token = App.getInstance().getAccessToken();
        // The monitor id is turned into text and parsed back to an int; an id of 0 or a missing
        // token skips the request.
        String storeIdStr = String.valueOf(monitorItem.getId());
        int storeId = 0;
        if (storeIdStr != null) {
            storeId = Integer.parseInt(storeIdStr);
        }

        if (token != null && storeId != 0) {
            showLoading("加载摄像头信息...", true);
            HashMap<String, Object> params = new HashMap<>();
            params.put("Token", token);
            params.put("TerminalId", storeId);
            // The request body is a map with the token and the terminal id, sent through the
            // shared network client's terminal service.
            Call<StoreCameraInfoResponse> storeCameraInfoResponseCall = NetworkClient.getXdafInstance()
                    .create(XdafTerminalService.class).camerainfo(params);

            // Retrofit calls back asynchronously; both paths dismiss the loading dialog shown just
            // above.
            storeCameraInfoResponseCall.enqueue(new Callback<StoreCameraInfoResponse>() {
                @Override
                public void onResponse(Call<StoreCameraInfoResponse> call, Response<StoreCameraInfoResponse> response) {
                    dismissLoading();
                    StoreCameraInfoResponse storeCameraInfoResponse = response.body();
                    // Only a body with code 200 is used; a null body or any other code leaves the
                    // current cameras and shows nothing beyond closing the loading dialog.
                    if (storeCameraInfoResponse != null && storeCameraInfoResponse.getCode() == 200) {
                        //post data to be displayed on the video page
                        List<CameraInfo> cameraInfoList = storeCameraInfoResponse.getCameraInfos();
                        if (cameraInfoList != null && !cameraInfoList.isEmpty()) {
                            storeCameras.clear();
                            storeCameras.addAll(cameraInfoList);
                            // The first camera doubles as the "loaded" marker checked by the mode
                            // and full-screen buttons.
                            storeCamera = storeCameras.get(0);
                            // Both adapters get the same list, so switching modes later needs no
                            // new request.
                            singleChannelPagerAdapter.setData(cameraInfoList);
                            multiChannelPagerAdapter.setData(cameraInfoList);
                            setPagerNumberTips();
                        } else {
                            showToast("未找到摄像头信息");
                        }
                    }
                }

                @Override
                public void onFailure(Call<StoreCameraInfoResponse> call, Throwable t) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Attaches the control panel fragment once; a fragment already present under the tag is
     * reused, so recreation does not add a second panel.
     */
    private void showServiceList() {
        String tag = "多通道控制";
        //Do not refresh the fragment when rotating
        videoPreviewControlFragment = (VideoPreviewControlFragment)
                getSupportFragmentManager().findFragmentByTag(tag);

        if (videoPreviewControlFragment == null) {
            videoPreviewControlFragment = new VideoPreviewControlFragment();
            // The new panel gets the monitor item before the commit adds it to the container.
            videoPreviewControlFragment.setMonitorItem(monitorItem);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, videoPreviewControlFragment, tag).commit();
        }
    }

    /**
     * Shows the HD/fluent picker above the anchor button, closing any picker that is still open
     * first.
     */
    private void openQualityPopupWindow(View anchor) {
        closeQualityPopupWindow();

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layoutView = (ViewGroup) layoutInflater.inflate(R.layout.vedio_quality_items, null, true);

        Button qualityHdBtn = (Button) layoutView.findViewById(R.id.quality_hd_btn);
        qualityHdBtn.setOnClickListener(mOnPopWndClickListener);

        Button qualityFlunetBtn = (Button) layoutView.findViewById(R.id.quality_flunet_btn);
        qualityFlunetBtn.setOnClickListener(mOnPopWndClickListener);

        // The popup height is fixed at 104dp and turned into pixels, because the vertical offset
        // below needs the exact height.
        int height = 104;

        qualityFlunetBtn.setVisibility(View.VISIBLE);

        qualityHdBtn.setVisibility(View.VISIBLE);

        height = Utils.dip2px(MultiChannelActivity.this, height);

        mQualityPopupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT,
                height, true);

        // A background drawable is set on the popup, together with the focusable flag passed
        // above, so touches outside or back can close it.
        mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mQualityPopupWindow
                .setOnDismissListener(() -> {
                    LogUtil.infoLog(TAG, "KEYCODE_BACK DOWN");
                    mQualityPopupWindow = null;
                    closeQualityPopupWindow();
                });
        try {

            // A negative y offset lifts the popup above the anchor: anchor height plus popup
            // height plus 8dp, e.g. a 40px anchor at density 2 gives -(40 + 208 + 16) = -264px,
            // shifted left by 5dp.
            mQualityPopupWindow.showAsDropDown(anchor,
                    -Utils.dip2px(MultiChannelActivity.this, 5),
                    -(anchor.getHeight() + height + Utils.dip2px(MultiChannelActivity.this, 8)));
        } catch (Exception e) {
            e.printStackTrace();
            // If showing fails, the field is cleared so the next open starts fresh.
            closeQualityPopupWindow();
        }
    }

    private void closeQualityPopupWindow() {
        if (mQualityPopupWindow != null) {
            dismissPopWindow(mQualityPopupWindow);
            mQualityPopupWindow = null;
        }
    }

    private void dismissPopWindow(PopupWindow popupWindow) {
        // Dismissing is skipped while the activity is finishing, and any exception from dismiss is
        // dropped.
        if (popupWindow == null || isFinishing()) {
            return;
        }
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Closes the picker first and then requests quality 2 for fluent or 1 for HD, the same codes
     * setIvQuality reads.
     */
    private View.OnClickListener mOnPopWndClickListener = v -> {
        closeQualityPopupWindow();
        switch (v.getId()) {
            case R.id.quality_flunet_btn://fluent
                setQualityMode(2);
                break;
            case R.id.quality_hd_btn://HD
                setQualityMode(1);
                break;
            default:
                break;
        }
    };

    /**
     * Toggles the chosen channel: slot 0 in single mode since each page holds one camera,
     * otherwise the selected slot, which must not be -1.
     */
    private void playOrPauseVideo() {
        FourVideoPreviewFragment target = getFourVideoPreviewFragment();
        if (target != null) {
            int index = target.getCurrentVideo();
            if (showSingleVideo) {
                index = 0;
            }

            if (!showSingleVideo && index == -1) {
                showToast("请选择一个通道");
                return;
            }

            // The icon is set to the state after the toggle before the fragment is told to switch,
            // e.g. a playing channel gets the play icon.
            if (target.hasCamera(index)) {
                if (target.getPlaying(index))
                    playOrPauseVideo.setImageResource(R.drawable.video_control_play_selector);
                else
                    playOrPauseVideo.setImageResource(R.drawable.video_control_pause_selector);
                target.playOrPause(index);
            } else {
                showToast("该通道无摄像头");
            }
        }
    }

    /**
     * Asks the current channel to change quality; the loading dialog shown here stays until
     * onChangeQualityType dismisses it.
     */
    private void setQualityMode(int quality) {
        FourVideoPreviewFragment target = getFourVideoPreviewFragment();
        if (target != null) {
            int index = target.getCurrentVideo();
            if (showSingleVideo) {
                index = 0;
            }

            if (!showSingleVideo && index == -1) {
                showToast("请选择一个通道");
                return;
            }

            if (target.hasCamera(index)) {
                // Requesting the quality already in use does nothing, so no loading dialog is left
                // open waiting for an event.
                if (target.getQualityType(index) != quality) {
                    showLoading("更改清晰度", true);
                    target.changeQuality(index, quality);
                }
            } else {
                showToast("该通道无摄像头");
            }
        }
    }

    /**
     * Finds the fragment for the page on screen by rebuilding the tag the pager adapters give
     * their fragments from the pager id, page index and mode. Returns null when that page has not
     * been created yet.
     */
    private FourVideoPreviewFragment getFourVideoPreviewFragment() {
        FragmentManager fg = getSupportFragmentManager();
        String tag = VideoFragmentPagerAdapter.makeFragmentName(R.id.vpContent,
                vpContent.getCurrentItem(),
                !showSingleVideo);
        FourVideoPreviewFragment target = (FourVideoPreviewFragment) fg.findFragmentByTag(tag);
        return target;
    }

    /**
     * Sets the quality icon for code 2 (fluent) or 1 (HD); any other code leaves the icon
     * unchanged.
     */
    private void setIvQuality(int type) {
        switch (type) {
            case 2://fluent
                ivQuality.setImageResource(R.mipmap.xd_android_video_quality_normal_highlight);
                break;
            case 1://HD
                ivQuality.setImageResource(R.mipmap.xd_android_video_quality_high_highlight);
                break;
            default:
                break;
        }
    }

    /**
     * Called when a quality change has finished
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeQualityType(ChangeQualityType event) {
        // Events after finishing are ignored so no views are touched on a closing screen.
        if (isFinishing()) {
            return;
        }

        dismissLoading();

        FourVideoPreviewFragment target = getFourVideoPreviewFragment();
        if (target != null) {

            // Reads the quality back from the fragment rather than from the event, using the same
            // slot rule as the controls: slot 0 in single mode, otherwise the selected slot.
            int index = target.getCurrentVideo();
            if (showSingleVideo) {
                index = 0;
            }

            int type = target.getQualityType(index);
            setIvQuality(type);
        }
    }

    private MultiChannelPagerAdapter multiChannelPagerAdapter;
    private SingleChannelPagerAdapter singleChannelPagerAdapter;

    /**
     * Pages one camera each: the page count equals the camera count and page i shows camera i,
     * which is why currentPage equals the camera position in this mode.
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
         * A null list keeps the old data, but the adapter is still notified.
         */
        public void setData(List<CameraInfo> data) {
            if (data != null) {
                datas.clear();
                datas.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Fragment getItem(int position) {
            FourVideoPreviewFragment target = new FourVideoPreviewFragment();
            ArrayList<CameraInfo> temp = new ArrayList<>();
            temp.add(datas.get(position));
            target.setStoreCameras(temp);
            target.setMultiModel(false);
            target.setTargetPageIndex(position);
            return target;
        }
    }

    /**
     * Pages groups of four cameras in list order; the last page may hold fewer.
     */
    private class MultiChannelPagerAdapter extends VideoFragmentPagerAdapter {

        private ArrayList<CameraInfo> datas = new ArrayList<>();

        public MultiChannelPagerAdapter(FragmentManager fm) {
            super(fm);
            setMultiChannel(true);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        public void setData(List<CameraInfo> data) {
            if (data != null) {
                datas.clear();
                datas.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (datas.isEmpty()) {
                return 0;
            }
            if (datas.size() <= 4) {
                return 1; // Four cameras show a page
            }
            if (datas.size() % 4 != 0) {
                return datas.size() / 4 + 1;
            }
            return datas.size() / 4;
        }

        @Override
        public Fragment getItem(int position) {
            FourVideoPreviewFragment target = new FourVideoPreviewFragment();

            ArrayList<CameraInfo> temp = new ArrayList<>();
            // Page p takes cameras p*4 up to but not including (p+1)*4, capped at the list size,
            // e.g. page 2 of 9 cameras gets only camera 8; with four or fewer, the one page gets
            // the whole list.
            if (datas.size() > 4
                    ) {
                int endIndex = (position + 1) * 4;
                if (endIndex >= datas.size())
                    endIndex = datas.size();

                temp.addAll(datas.subList(position * 4, endIndex));
            } else {
                temp.addAll(datas);
            }
            target.setStoreCameras(temp);
            target.setMultiModel(true);
            target.setTargetPageIndex(position);
            return target;
        }
    }
}

/*
 * Hosts up to four VideoPreviewFragment children, one per camera, inside four container views laid
 * out in a top row and a bottom row, and shows either all of them (multi-channel mode) or a single
 * one. Configuration arrives through the arguments bundle (cameras, multiModel, targetPageIndex)
 * and is copied into fields by getExtraParams. onResume then creates or reuses each child under a
 * tag built by getTag and gives it a window number, and setMenuVisibility plays or stops the
 * children as the page is shown or hidden. Public methods find children by the same tags to
 * forward playback, quality and drawing commands, and selection and playback events reach the host
 * activity through IVideoUI.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 多通道
 */
public class FourVideoPreviewFragment extends BaseFragment {

    private static final String TAG = "FourVideoPreviewFrag";
    /**
     * Number of channel slots the stop_all_play loop walks in multi-channel mode, matching the
     * four containers.
     */
    private static final int PER_SCREEN_CHANNEL_NUMBER = 4;
    /**
     * Value of currentVideo and of channel arguments meaning no container is chosen; lookups given
     * it return a default without touching the fragment manager.
     */
    public static final int NO_SELECT = -1;
    public static final String TARGET_PAGE_INDEX = "target_page_index";
    /* UI  */
    //四个预览
    private View flVideoContainer1, flVideoContainer2, flVideoContainer3, flVideoContainer4;
    /**
     * Filled only by getExtraParams from the arguments; position i in this list is paired with
     * container i and with tag getTag(i).
     */
    private List<CameraInfo> storeCameras = new ArrayList<>();//摄像机信息
    /**
     * Kept in the same order as videoContainerViews, so index i in both lists refers to the same
     * container; onResume uses these ids as fragment transaction targets.
     */
    private List<Integer> videoContainerViewId = new ArrayList<>();
    private List<View> videoContainerViews = new ArrayList<>();
    /**
     * Index 0 to 3 of the selected or shown container, or NO_SELECT.
     */
    private int currentVideo = -1;
    private View llTopVideoLayout, llBottomVideoLayout;
    private int targetPageIndex = 0;
    private IVideoUI iVideoUI;
    private Boolean startVideoStream = false;
    private boolean multiModel = false;
    /**
     * Last value passed to setMenuVisibility; it starts false, so a first call with false returns
     * early and does nothing.
     */
    private boolean lastVisiable;
    /**
     * Shared by all four click listeners, so a click on any container within CLICK_TIME_INTERVAL
     * milliseconds of the previous accepted click is ignored.
     */
    private long lastClickTime = 0;
    private long CLICK_TIME_INTERVAL = 100;


    @Override
    protected int initContentView() {
        return R.layout.fragment_four_video_preview;
    }

    @Override
    protected void handleSavedInstanceState(@Nullable Bundle savedInstanceState) {
        super.handleSavedInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            currentVideo = savedInstanceState.getInt("currentVideo", NO_SELECT);

            targetPageIndex = savedInstanceState.getInt("targetPageIndex", targetPageIndex);

            multiModel = savedInstanceState.getBoolean("multiModel", false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentVideo", currentVideo);
        outState.putInt("targetPageIndex", targetPageIndex);
        outState.putBoolean("multiModel", multiModel);
    }

    @Override
    protected void initUIComponent() {
        flVideoContainer1 = findView(R.id.flVideoContainer1);
        flVideoContainer2 = findView(R.id.flVideoContainer2);
        flVideoContainer3 = findView(R.id.flVideoContainer3);
        flVideoContainer4 = findView(R.id.flVideoContainer4);

        /* 视频容器 View */
        videoContainerViews.clear();
        videoContainerViews.add(flVideoContainer1);
        videoContainerViews.add(flVideoContainer2);
        videoContainerViews.add(flVideoContainer3);
        videoContainerViews.add(flVideoContainer4);

        /* 视频容器 ViewId */
        videoContainerViewId.clear();
        videoContainerViewId.add(R.id.flVideoContainer1);
        videoContainerViewId.add(R.id.flVideoContainer2);
        videoContainerViewId.add(R.id.flVideoContainer3);
        videoContainerViewId.add(R.id.flVideoContainer4);

        llTopVideoLayout = findView(R.id.llTopVideoLayout);
        llBottomVideoLayout = findView(R.id.llBottomVideoLayout);

        handlerVideoShow();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is used as the callback only if it implements IVideoUI; otherwise iVideoUI
        // stays null and every callback site skips its call.
        if (context instanceof IVideoUI) {
            iVideoUI = (IVideoUI) context;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handlerVideoShow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisibleToUser这个boolean值表示:该Fragment的UI 用户是否可见,获取该标志记录下来
        Log.e("----", "-----setUserVisibleHint=" + isVisibleToUser);
        // The selection of container 0 is posted to a Handler on the current thread's looper, so
        // it runs after this callback has returned instead of inside it.
        if (isVisibleToUser) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setCurrentVideo(0);
                }
            });
        }
    }


    //显示多通道还是单通道
    private void handlerVideoShow() {
        if (multiModel) {
            //多通道模式
            showAllVideo();
        } else {
            //单通道模式
            currentVideo = 0;
            showSelectVideo();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iVideoUI = null;
    }

    /**
     * 切换清晰度
     */
    public void changeQuality(int channelId, int quality, boolean isShow, boolean finalIsShow) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) childFragmentManager.findFragmentByTag(getTag(channelId));
        if (videoPreviewFragment == null) {
            showToast("该通道无摄像头");
            return;
        }
        videoPreviewFragment.changeQuality(quality, isShow, finalIsShow);
    }

    public void playOrPause(int channelId) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) childFragmentManager.findFragmentByTag(getTag(channelId));
        if (videoPreviewFragment == null) {
            showToast("该通道无摄像头");
            PNDLogger.logCustomMessage("该通道无摄像头");
            return;
        }
        PNDLogger.logCustomMessage("playOrPause");
        videoPreviewFragment.playOrPauseVideo();
    }

    /**
     * Multi-channel mode stops each of the four tagged slots that has a child; single-channel mode
     * stops only the child under getTag(0), which in that mode is the page's single tag.
     */
    public void stop_all_play() {
        if (multiModel) {
            PNDLogger.logCustomMessage("stop_all_play");
            for (int i = 0; i < PER_SCREEN_CHANNEL_NUMBER; i++) {
                VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) getChildFragmentManager().findFragmentByTag(getTag(i));
                if (videoPreviewFragment != null) {
                    videoPreviewFragment.stop();
                }
            }
        } else {
            PNDLogger.logCustomMessage("stop_all_play");
            VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) getChildFragmentManager().findFragmentByTag(getTag(0));
            if (videoPreviewFragment != null) {
                videoPreviewFragment.stop();
            }
        }
    }

    public boolean hasCamera(int channelId) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) childFragmentManager.findFragmentByTag(getTag(channelId));
        if (videoPreviewFragment == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Returns 2 when nothing is selected or the channel has no child; otherwise the child's own
     * quality type.
     */
    public int getQualityType(int channelId) {
        if (channelId == NO_SELECT) {
            return 2;
        }
        VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) getChildFragmentManager().findFragmentByTag(getTag(channelId));
        if (videoPreviewFragment == null) {
            return 2;
        } else {
            return videoPreviewFragment.getQualityType();
        }

    }

    /**
     * Returns 0 for NO_SELECT or for a channel without a child.
     */
    public long getUserId(int channelId) {
        if (channelId == NO_SELECT) {
            return 0;
        }
        VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) getChildFragmentManager().findFragmentByTag(getTag(channelId));
        if (videoPreviewFragment == null) {
            return 0;
        } else {
            return videoPreviewFragment.getUserId();
        }

    }

    public VideoPreviewFragment getVideoPreview(int channelId) {
        if (channelId == NO_SELECT) {
            return null;
        }
        return (VideoPreviewFragment) getChildFragmentManager().findFragmentByTag(getTag(channelId));

    }

    public boolean getPlaying(int channelId) {
        if (channelId == NO_SELECT) {
            return false;
        }
        VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) getChildFragmentManager().findFragmentByTag(getTag(channelId));
        if (videoPreviewFragment == null) {
            return false;
        } else {
            return videoPreviewFragment.isPlaying();
        }
    }

    @Override
    public void onResume() {
        // Re-runs on each resume: an existing child found by tag is reused without a new
        // setStoreCamera, but its page index, listener and window number are set again each time.
        super.onResume();

        //将多通道预览的每个Fragment与唯一的tag绑定
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int i = 0;
        // Camera i goes into the i-th container id, so storeCameras must hold at most four
        // entries.
        for (CameraInfo storeCamera : storeCameras) {
            VideoPreviewFragment videoPreviewFragment;
            String tag = getTag(i);
            videoPreviewFragment = (VideoPreviewFragment) fragmentManager.findFragmentByTag(tag);
            if (videoPreviewFragment == null) {
                videoPreviewFragment = new VideoPreviewFragment();
                videoPreviewFragment.setStoreCamera(storeCamera);
                transaction.replace(videoContainerViewId.get(i), videoPreviewFragment, tag);
            }
            videoPreviewFragment.setTargetPageIndex(targetPageIndex);
            // The listener forwards to iVideoUI, which is read when an event fires, so events
            // after onDetach are dropped.
            videoPreviewFragment.setmListener(new VideoPreviewFragment.OnVideoPreviewListener() {
                @Override
                public void startOrStopPlay(boolean isPlay, CameraInfo info, boolean isLoginSuccess, boolean isSingleChannel) {
                    if (iVideoUI != null) {
                        iVideoUI.startOrStopPlay(isPlay, info, isLoginSuccess, isSingleChannel);
                    }
                }

                @Override
                public void getIsSupportXMDoubleTalk(String deviceId, boolean isLoginSuccess) {
                    if (iVideoUI != null) {
                        iVideoUI.getIsSupportXMDoubleTalk(deviceId, isLoginSuccess);
                    }
                }

                @Override
                public void startXMDoubleTalkFailure(String errorDeviceId) {
                    if (iVideoUI != null) {
                        iVideoUI.startXMDoubleTalkFailure(errorDeviceId);
                    }
                }

            });
            if (multiModel) {
                // Multi-channel window numbers run 1 to 16 in blocks of four per page:
                // targetPageIndex 5, i 2 gives 5 % 4 = 1, then 1 * 4 + 2 + 1 = 7.
                videoPreviewFragment.setM_uniview_win(targetPageIndex % 4 * 4 + i + 1);
            } else {
                // Single-channel pages map to windows 1 to 16 by page number: targetPageIndex 17
                // gives 17 % 16 + 1 = 2.
                videoPreviewFragment.setM_uniview_win(targetPageIndex % 16 + 1);
            }
            i++;
        }
        // Committed even when every child already existed, in which case the transaction holds no
        // operations.
        transaction.commit();
    }

    /**
     * Sends the line and capture-box drawing flags to the child of each camera position that
     * exists.
     */
    public void refreshSmartLine(boolean needDrawLine, boolean needDrawCaptureRect, boolean needDrawCaptureText) {
        FragmentManager fragmentManager = getChildFragmentManager();
        for (int i = 0; i < storeCameras.size(); i++) {
            VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment)
                    fragmentManager.findFragmentByTag(getTag(i));
            if (videoPreviewFragment != null) {
                videoPreviewFragment.showSmartLine(needDrawLine, needDrawCaptureRect, needDrawCaptureText);
            }

        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisibile) {
        super.setMenuVisibility(menuVisibile);
        // lastVisiable is updated before the isAdded check, so a change that arrives while the
        // fragment is detached is recorded but not acted on later.
        if (lastVisiable == menuVisibile) return;
        lastVisiable = menuVisibile;
        if (!isAdded()) return;
        //多通道预览中每个Fragment是静止还是播放
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) return;
        // Re-reads the arguments, which clears and refills storeCameras, then re-applies the
        // layout before window numbers are recomputed from the fresh targetPageIndex and
        // multiModel.
        getExtraParams();
        handlerVideoShow();
        if (menuVisibile) {
            setWinIndex();

        }
        Log.e("------setMenuVisibility", "targetPageIndex = " + targetPageIndex + "      isVisible =" + menuVisibile);
        ArrayList<VideoPreviewFragment> playVideoFragments = new ArrayList<>();
        ArrayList<VideoPreviewFragment> stopVideoFragments = new ArrayList<>();
        int i = 0;
        for (CameraInfo storeCamera : storeCameras) {
            VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) fragmentManager.findFragmentByTag(getTag(i));
            // Children that are missing or have not yet reached resume are skipped; i still
            // advances so the next tag stays aligned with its camera position.
            if (videoPreviewFragment == null || !videoPreviewFragment.hasResume) {
                i++;
                continue;
            }
            if (menuVisibile) {
                playVideoFragments.add(videoPreviewFragment);
            } else {
                stopVideoFragments.add(videoPreviewFragment);
            }
            i++;
        }
        //不可见则停止
        for (VideoPreviewFragment fragment : stopVideoFragments) {
            PNDLogger.logCustomMessage("stopFragment");
            fragment.stop();
        }
        //当前可见则播放
        for (VideoPreviewFragment fragment : playVideoFragments) {
            fragment.play();
            if (iVideoUI != null) {
                iVideoUI.resetTalkAndSoundButton();
            }
        }

    }

    public void startVideo() {
        FragmentManager fragmentManager = getChildFragmentManager();
        int i = 0;
        for (CameraInfo storeCamera : storeCameras) {
            VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) fragmentManager.findFragmentByTag(getTag(i));
            if (videoPreviewFragment != null) {
                videoPreviewFragment.play();
            }
            i++;
        }
    }


    /**
     * Toggles each child through playOrPauseVideo, so a paused child resumes; realStopVideo is the
     * method that calls stop on every child.
     */
    public void stopVideo() {
        FragmentManager fragmentManager = getChildFragmentManager();
        int i = 0;
        for (CameraInfo storeCamera : storeCameras) {
            VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) fragmentManager.findFragmentByTag(getTag(i));
            if (videoPreviewFragment != null) {
                videoPreviewFragment.playOrPauseVideo();
            }
            i++;
        }
    }

    public void realStopVideo() {
        FragmentManager fragmentManager = getChildFragmentManager();
        int i = 0;
        for (CameraInfo storeCamera : storeCameras) {
            VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) fragmentManager.findFragmentByTag(getTag(i));
            if (videoPreviewFragment != null) {
                PNDLogger.logCustomMessage("realStopVideo");
                videoPreviewFragment.stop();
            }
            i++;
        }
    }


    /**
     * 多通道显示
     */
    private void showAllVideo() {
        // Clearing the selection here also means no container is drawn as selected once all four
        // are shown.
        currentVideo = NO_SELECT;
        for (int i = 0; i < videoContainerViews.size(); i++) {
            View videoView = videoContainerViews.get(i);
            videoView.setVisibility(View.VISIBLE);
            videoView.setSelected(false);
        }
        llTopVideoLayout.setVisibility(View.VISIBLE);
        llBottomVideoLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 选择通道显示
     */
    public void showSelectVideo() {
        // Only the container whose index equals currentVideo stays visible. Index 0 or 1 keeps the
        // top row, any other value keeps the bottom row; for example, currentVideo 2 shows
        // container 3 and the bottom row, while NO_SELECT hides all four containers and still
        // shows the bottom row.
        for (int i = 0; i < videoContainerViews.size(); i++) {
            View videoView = videoContainerViews.get(i);
            if (i == currentVideo) {
                videoView.setVisibility(View.VISIBLE);
            } else {
                videoView.setVisibility(View.GONE);
            }
        }
        if (currentVideo == 0 || currentVideo == 1) {
            llTopVideoLayout.setVisibility(View.VISIBLE);
            llBottomVideoLayout.setVisibility(View.GONE);
        } else {
            llTopVideoLayout.setVisibility(View.GONE);
            llBottomVideoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取当前选中的视频索引
     */
    public int getCurrentVideo() {
        return currentVideo;
    }


    @Override
    protected void setListener() {
        // Clicking a container that is not selected selects its index; clicking the selected one
        // clears the selection to NO_SELECT. Visibility is not changed here, only the selected
        // state and the host callback.
        flVideoContainer1.setOnClickListener(view -> {
            PNDLogger.logCustomMessage("flVideoContainer1");

            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime < CLICK_TIME_INTERVAL) return;
            lastClickTime = System.currentTimeMillis();
            if (!view.isSelected()) {
                setCurrentVideo(0);
            } else {
                setCurrentVideo(NO_SELECT);
            }
        });

        flVideoContainer2.setOnClickListener(view -> {
            PNDLogger.logCustomMessage("flVideoContainer2");
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime < CLICK_TIME_INTERVAL) return;
            lastClickTime = System.currentTimeMillis();

            if (!view.isSelected()) {
                setCurrentVideo(1);
            } else {
                setCurrentVideo(NO_SELECT);
            }
        });

        flVideoContainer3.setOnClickListener(view -> {
            PNDLogger.logCustomMessage("flVideoContainer3");
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime < CLICK_TIME_INTERVAL) return;
            lastClickTime = System.currentTimeMillis();

            if (!view.isSelected()) {
                setCurrentVideo(2);
            } else {
                setCurrentVideo(NO_SELECT);
            }
        });

        flVideoContainer4.setOnClickListener(view -> {
            PNDLogger.logCustomMessage("flVideoContainer4");
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime < CLICK_TIME_INTERVAL) return;
            lastClickTime = System.currentTimeMillis();

            if (!view.isSelected()) {
                setCurrentVideo(3);
            } else {
                setCurrentVideo(NO_SELECT);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        // The list is cleared even when no arguments are set, so without arguments the fragment
        // has no cameras and onResume adds no children.
        storeCameras.clear();
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<CameraInfo> arrayList = (ArrayList<CameraInfo>) arguments.getSerializable("storeCameras");
            if (arrayList != null) {
                storeCameras.addAll(arrayList);
            }
            multiModel = arguments.getBoolean("multiModel", false);
            targetPageIndex = arguments.getInt("targetPageIndex", 0);
        }
    }

    /**
     * Each of these three setters only writes into the arguments bundle; the fields change when
     * getExtraParams reads the bundle back.
     */
    public void setStoreCameras(ArrayList<CameraInfo> storeCameras) {
        Bundle args = buildBundle();
        args.putSerializable("storeCameras", storeCameras);
        setArguments(args);
    }

    public void setMultiModel(boolean multiModel) {
        Bundle args = buildBundle();
        args.putBoolean("multiModel", multiModel);
        setArguments(args);
    }

    public void setTargetPageIndex(int targetIndex) {
        Bundle args = buildBundle();
        args.putInt("targetPageIndex", targetIndex);
        setArguments(args);
    }

    public void setWinIndex() {
        // Stops at the first camera position without a child, so positions after a gap keep their
        // earlier window numbers. The numbering formula is the same as in onResume.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) return;
        int i = 0;
        for (CameraInfo storeCamera : storeCameras) {
            VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) fragmentManager.findFragmentByTag(getTag(i));

            if (videoPreviewFragment == null) {
                return;
            }

            if (multiModel) {
                videoPreviewFragment.setM_uniview_win(targetPageIndex % 4 * 4 + i + 1);
            } else {
                videoPreviewFragment.setM_uniview_win(targetPageIndex % 16 + 1);
            }
            i++;

        }
    }


    /**
     * Only the selected state of the containers changes here, not their visibility; the host is
     * told the new index, which may be NO_SELECT.
     */
    private void setCurrentVideo(int currentVideo) {
        this.currentVideo = currentVideo;
        int i = 0;
        for (View videoView : videoContainerViews) {
            if (i != currentVideo) {
                videoView.setSelected(false);
            } else {
                videoView.setSelected(true);
            }
            i++;
        }
        if (iVideoUI != null) {
            iVideoUI.onSelectedVideo(this.currentVideo);
        }


    }

    /**
     * 根据是否多通道预览和索引值获取标记标签
     */
    private String getTag(int index) {
        // Multi-channel tags use index * (targetPageIndex + 1): page 2, index 3 gives 3 * 2 + 3 =
        // 9, and index 0 gives 0 on every page. Single-channel tags ignore the index, so every
        // channel id resolves to the same child for the page, for example page 5 gives the suffix
        // 5.
        if (multiModel) {
            return String.format("多通道预览_%d", targetPageIndex * (index) + (index));
        } else {
            return String.format("单通道预览_%d", targetPageIndex);
        }
    }

    /**
     * Callbacks the host activity must implement to receive container selection, playback start
     * and stop, two-way talk support results and talk button resets from this fragment and its
     * children.
     */
    public interface IVideoUI {

        /**
         * Receives 0 to 3 for a selected container, or NO_SELECT when the selection is cleared.
         */
        void onSelectedVideo(int index);

        boolean showSingleVideo();

        void startOrStopPlay(boolean isPlay, CameraInfo info, boolean isLoginSuccess, boolean isSingleChannel);

        void resetTalkAndSoundButton();

        int getCurrentPageIndex();

        void getIsSupportXMDoubleTalk(String deviceId, boolean isLoginSuccess);

        void startXMDoubleTalkFailure(String errorDeviceId);
    }

}

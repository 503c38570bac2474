/*
 * Hosts up to four camera previews in two rows of containers. Each preview is a child
 * VideoPreviewFragment placed in one container and found again by a tag built from the page index
 * and the slot. The camera list, the multi-view flag and the page index travel through the
 * fragment arguments: the setters write them and getExtraParams reads them back. In multi-view all
 * four containers show; otherwise only the selected container and its row are shown. Tapping a
 * container toggles its selection and reports it to the host through IVideoUI, and the public
 * channel methods forward play, pause and quality changes to the matching child.
 */
package com.galsalor.zhihuianfang.ui.video;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.base.BaseFragment;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.ChangeQualityType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FourVideoPreviewFragment extends BaseFragment {

    private static final String TAG = "FourVideoPreviewFrag";
    private static final int PER_SCREEN_CHANNEL_NUMBER = 4;

    private List<CameraInfo> storeCameras = new ArrayList<>();
    private List<Integer> videoContainerViewId = new ArrayList<>();
    private List<View> videoContainerViews = new ArrayList<>();
    private View flVideoContainer1, flVideoContainer2, flVideoContainer3, flVideoContainer4;//视频播放的容器布局
    public static final int NO_SELECT = -1;
    /**
     * Index of the selected container, from 0 to 3, or NO_SELECT; it is saved across recreation in
     * onSaveInstanceState.
     */
    private int currentVideo = NO_SELECT;
    private View llTopVideoLayout, llBottomVideoLayout;
    public static final String TARGET_PAGE_INDEX = "target_page_index";
    private int targetPageIndex = 0;
    /**
     * True shows all four containers at once and makes getTag build a distinct tag for each slot.
     */
    private boolean multiModel = false;
    /**
     * Set only when the host context implements IVideoUI and cleared in onDetach, so every use
     * must check for null.
     */
    private IVideoUI iVideoUI;

    @Override
    protected int initContentView() {
        return R.layout.fragment_four_video_preview;
    }

    @Override
    protected void initUIComponent() {
        flVideoContainer1 = findView(R.id.flVideoContainer1);
        flVideoContainer2 = findView(R.id.flVideoContainer2);
        flVideoContainer3 = findView(R.id.flVideoContainer3);
        flVideoContainer4 = findView(R.id.flVideoContainer4);

        // List order fixes the slot index: position i here matches id i in videoContainerViewId
        // and channel i in the public methods.
        videoContainerViews.clear();
        videoContainerViews.add(flVideoContainer1);
        videoContainerViews.add(flVideoContainer2);
        videoContainerViews.add(flVideoContainer3);
        videoContainerViews.add(flVideoContainer4);

        videoContainerViewId.clear();
        videoContainerViewId.add(R.id.flVideoContainer1);
        videoContainerViewId.add(R.id.flVideoContainer2);
        videoContainerViewId.add(R.id.flVideoContainer3);
        videoContainerViewId.add(R.id.flVideoContainer4);

        llTopVideoLayout = findView(R.id.llTopVideoLayout);
        llBottomVideoLayout = findView(R.id.llBottomVideoLayout);
        // Applies the layout for the current multiModel value as soon as the views are found.
        handlerVideoShow();
    }

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        super.handleSavedInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            // Saved values replace the defaults; setMenuVisibility later rereads the arguments
            // through getExtraParams and can overwrite targetPageIndex and multiModel again.
            currentVideo = savedInstanceState.getInt("currentVideo", NO_SELECT);
            targetPageIndex = savedInstanceState.getInt("targetPageIndex", targetPageIndex);
            multiModel = savedInstanceState.getBoolean("multiModel", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentVideo", currentVideo);
        outState.putInt("targetPageIndex", targetPageIndex);
        outState.putBoolean("multiModel", multiModel);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof IVideoUI) {
            iVideoUI = (IVideoUI) context;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplying the layout on rotation also resets a single-view selection to container 0.
        handlerVideoShow();
    }

    private void handlerVideoShow() {
        if(multiModel) {
            showAllVideo();
        } else {
            // Single view always falls back to the first container, discarding any earlier
            // selection.
            currentVideo = 0;
            showSelectVideo();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iVideoUI = null;
    }

    public void changeQuality(int channelNo, int type) {
        FragmentManager fg = getChildFragmentManager();
        // The child is looked up by the same tag it was added with in onResume; a channel without
        // a camera has no child.
        VideoPreviewFragment target = (VideoPreviewFragment) fg.findFragmentByTag(getTag(channelNo));
        if(target == null) {
            showToast("该通道无摄像头");
            // After the toast, a ChangeQualityType event is posted on EventBus one second later
            // for its subscribers.
            new Handler().postDelayed(() -> EventBus.getDefault().post(new ChangeQualityType()), 1000);
            return;
        }

        target.changeQuality(type);
    }

    public void playOrPause(int channelNo) {
        FragmentManager fg = getChildFragmentManager();
        VideoPreviewFragment target = (VideoPreviewFragment) fg.findFragmentByTag(getTag(channelNo));
        if(target == null) {
            showToast("该通道无摄像头");
            new Handler().postDelayed(() -> EventBus.getDefault().post(new ChangeQualityType()), 1000);
            return;
        }

        target.playOrPauseVideo();
    }

    public boolean hasCamera(int channelNo) {
        FragmentManager fg = getChildFragmentManager();
        VideoPreviewFragment target = (VideoPreviewFragment) fg.findFragmentByTag(getTag(channelNo));
        return target != null;
    }

    public int getQualityType(int channelNo) {
        // Returns 2 when nothing is selected or the channel has no child.
        if(channelNo == NO_SELECT) return 2;

        FragmentManager fg = getChildFragmentManager();
        VideoPreviewFragment target = (VideoPreviewFragment) fg.findFragmentByTag(getTag(channelNo));
        if(target == null) return 2;

        return target.getQualityType();
    }

    public boolean getPlaying(int channelNo) {
        if(channelNo == NO_SELECT) return false;

        FragmentManager fg = getChildFragmentManager();
        VideoPreviewFragment target = (VideoPreviewFragment) fg.findFragmentByTag(getTag(channelNo));
        if(target == null) return false;

        return target.isPlaying();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentManager fg = getChildFragmentManager();
        if(fg == null) return;

        int index = 0;
        FragmentTransaction transaction = fg.beginTransaction();
        // Each camera gets the container at the same index; videoContainerViewId holds four ids,
        // so the camera list may hold at most four entries.
        for(CameraInfo storeCamera : storeCameras) {
            String tag = getTag(index);
            VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) fg.findFragmentByTag(tag);
            // Existing children, such as those restored after recreation, are reused and only
            // receive the new page index.
            if(videoPreviewFragment == null) {
                videoPreviewFragment = new VideoPreviewFragment();
                videoPreviewFragment.setStoreCamera(storeCamera);
                transaction.replace(videoContainerViewId.get(index), videoPreviewFragment, tag);
            }
            videoPreviewFragment.setTargetPageIndex(targetPageIndex);
            index ++;
        }
        // All replacements go into one transaction, committed once after the loop.
        transaction.commit();
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // This can run before the fragment is attached, and the child manager cannot be used
        // without a host, so the method returns early.
        if(!isAdded()) return;

        FragmentManager fg = getChildFragmentManager();
        if(fg == null) return;

        int index = 0;
        // Rereads the arguments and redoes the layout before toggling playback, so values set
        // through the setters take effect here.
        getExtraParams();
        handlerVideoShow();
        for(CameraInfo storeCamera : storeCameras) {
            String tag = getTag(index);
            VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) fg.findFragmentByTag(tag);
            if(videoPreviewFragment != null) {
                // When the page becomes visible every existing child plays; when it is hidden each
                // one is stopped.
                if(isVisibleToUser) {
                    videoPreviewFragment.play();
                } else {
                    videoPreviewFragment.stop();
                }
            }
            index ++;
        }
    }

    public void startVideo() {
        int index = 0;
        FragmentManager fg = getChildFragmentManager();
        for (CameraInfo storeCamera : storeCameras) {
            String tag = getTag(index);
            VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) fg.findFragmentByTag(tag);
            if (videoPreviewFragment != null) {
                videoPreviewFragment.play();
            }
            index++;
        }
    }

    public void stopVideo() {
        int index = 0;
        FragmentManager fg = getChildFragmentManager();
        for (CameraInfo storeCamera : storeCameras) {
            String tag = getTag(index);
            VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) fg.findFragmentByTag(tag);
            if (videoPreviewFragment != null) {
                // Stops each preview whatever its current state.
                videoPreviewFragment.stop();
            }
            index++;
        }
    }


    private void showAllVideo() {
        // Multi-view clears the selection, and with it each container's selected state.
        currentVideo = NO_SELECT;
        for(int i=0;  i< videoContainerViews.size(); i++) {
            View view = videoContainerViews.get(i);
            view.setVisibility(View.VISIBLE);
            view.setSelected(false);
        }
        llTopVideoLayout.setVisibility(View.VISIBLE);
        llBottomVideoLayout.setVisibility(View.VISIBLE);
    }


    public void showSelectVideo() {
        for(int i=0;  i< videoContainerViews.size(); i++) {
            View view = videoContainerViews.get(i);
            if(i == currentVideo) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        // Slots 0 and 1 sit in the top row and 2 and 3 in the bottom row; NO_SELECT also shows the
        // bottom row. Example: currentVideo 2 shows only flVideoContainer3 and hides the top row.
        if(currentVideo == 0 || currentVideo == 1) {
            llTopVideoLayout.setVisibility(View.VISIBLE);
            llBottomVideoLayout.setVisibility(View.GONE);
        } else {
            llTopVideoLayout.setVisibility(View.GONE);
            llBottomVideoLayout.setVisibility(View.VISIBLE);
        }
    }

    public int getCurrentVideo() {
        return currentVideo;
    }


    @Override
    protected void setListener() {
        flVideoContainer1.setOnClickListener(v -> {
            // Tapping the selected container deselects it; tapping any other container makes it
            // the selection.
            if(!v.isSelected()) {
                setCurrentVideo(0);
            } else {
                setCurrentVideo(NO_SELECT);
            }
        });

        flVideoContainer2.setOnClickListener(v -> {
            if(!v.isSelected()) {
                setCurrentVideo(1);
            } else {
                setCurrentVideo(NO_SELECT);
            }
        });

        flVideoContainer3.setOnClickListener(v -> {
            if(!v.isSelected()) {
                setCurrentVideo(2);
            } else {
                setCurrentVideo(NO_SELECT);
            }
        });

        flVideoContainer4.setOnClickListener(v -> {
            if(!v.isSelected()) {
                setCurrentVideo(3);
            } else {
                setCurrentVideo(NO_SELECT);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        // Clears the list first, so arguments without a camera list leave no cameras instead of
        // keeping the old ones.
        storeCameras.clear();

        Bundle data = getArguments();
        if(data != null) {
            ArrayList<CameraInfo> temp = (ArrayList<CameraInfo>) data.getSerializable("storeCameras");
            if(temp != null) {
                storeCameras.addAll(temp);
            }

            // Missing keys fall back to single view and page 0.
            multiModel = data.getBoolean("multiModel", false);
            targetPageIndex = data.getInt("targetPageIndex", 0);
            Log.d("PPPPP", targetPageIndex + "");
        }
    }

    public void setStoreCameras(ArrayList<CameraInfo> storeCameras) {
        // Each setter puts one key into the bundle from buildBundle and sets it as the arguments,
        // which getExtraParams reads later.
        Bundle data = buildBundle();
        data.putSerializable("storeCameras", storeCameras);
        setArguments(data);
    }

    public void setMultiModel(boolean multiModel) {
        Bundle data = buildBundle();
        data.putBoolean("multiModel", multiModel);
        setArguments(data);
    }

    public void setTargetPageIndex(int pageIndex) {
        Bundle data = buildBundle();
        data.putInt("targetPageIndex", pageIndex);
        setArguments(data);
    }

    /**
     * Marks only the container whose index equals current; NO_SELECT matches none, so all are
     * cleared. The host is notified in both cases.
     */
    private void setCurrentVideo(int current) {
        currentVideo = current;
        int i = 0;
        for(View v : videoContainerViews) {
            if(i == current) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
            i ++;
        }

        if(iVideoUI != null) {
            iVideoUI.onSelectedVideo(currentVideo);
        }
    }

    private String getTag(int index) {
        if(multiModel) {
            // The tag number is index*(targetPageIndex+1); for example page 2, slot 3 gives
            // 多通道预览_9.
            return String.format("多通道预览_%d", targetPageIndex * index + index);
        }

        // Single view ignores the slot, so the tag depends only on the page.
        return String.format("单通道预览_%d", targetPageIndex);
    }

    // 预览界面
    public interface IVideoUI {
        // 当前是否展示的为单通道预览
        boolean showSingleVideo();
        // 视频窗口点击切换
        void onSelectedVideo(int index);

        int getCurrentPageIndex();
    }


}

package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.ChangeQualityType;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.TerminalAuthorityModel;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.FourVideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.ScrollAbleFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.VideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.SpeakerDialogView;
import com.galsalor.zhihuianfang.ui.adapter.VideoFragmentPagerAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PNDVideoPlayMultiChannelActivity extends BaseActivity implements FourVideoPreviewFragment.IVideoUI {

    public MonitorItem monitorItem;

    private AppCompatTextView tvTitle;
    private CustomViewPager vpContent;
    public AppCompatImageView playOrPauseVideo;
    private AppCompatImageView ivPause;
    private TextView quality_textview;
    private TextView quality_textview_fullscreen;

    private ImageButton ruleBtn, resultBtn;

    private View rlSpeaker;
    private View flVoice;

    private RelativeLayout smartLineRelative;

    private SpeakerDialogView speakerDialog;

    private PopupWindow mQualityPopupWindow = null;

    //是否还原成单通道
    private boolean showSingleVideo = true;

    private VideoPreviewFragment videoPreviewFragment;

    private List<CameraInfo> storeCameras = new ArrayList<>();

    //多通道监控页点击的序号
    private int currentPage = 0;

    private int micPermissionFlow = 0; // 0表示正常对讲操作,1表示因打开双向对讲导致的麦克风请求


    private void updateTitleBar(String cameraName) {
        String title = monitorItem.getName();
        if (showSingleVideo) {
            title = title + "/" + cameraName + "  ";
            Drawable topDrawable = ContextCompat.getDrawable(this, R.mipmap.arrow_down_style_2);
            // setCompoundDrawables draws with the bounds it is given, so they are set to the
            // drawable's size first. The arrow is only shown in single mode.
            topDrawable.setBounds(0, 0,
                    topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            tvTitle.setCompoundDrawables(null, null, topDrawable, null);
        } else {
            tvTitle.setCompoundDrawables(null, null, null, null);
        }
        tvTitle.setText(title);
    }

    /**
     * 按下对讲开始对讲
     */
    private void currentStartTalk(boolean recreateClient) {
        // Talk needs a selected camera fragment. Without one, only a toast is shown.
        if (null == videoPreviewFragment) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        videoPreviewFragment.startTalk(recreateClient);
    }

    private void onMicPermissionGranted() {
        // The flow is reset before anything else, so a later grant falls back to a normal talk
        // start. A grant that arrives after the talk dialog closed is dropped instead of starting
        // talk.
        if (micPermissionFlow == 1) { // 双向对讲，请求麦克风权限
            micPermissionFlow = 0;
            if (null != speakerDialog) {
                PNDLogger.logCustomMessage("麦克风授权完成，开启 XM 双向对讲");
                speakerDialog.confirmXMDoubleTalkOpen();
                // The talk client is recreated once the XM double talk has been confirmed open.
                currentStartTalk(true);
            } else {
                PNDLogger.logCustomMessage("对讲弹窗已关闭，忽略迟到的麦克风授权");
            }
            return;
        }
        currentStartTalk(true);
    }


    /**
     * 关闭当前窗口的视频对讲
     */
    private void destroyTalk() {
        if (null == videoPreviewFragment) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        videoPreviewFragment.xmDestroyTalk();
    }

    private void currentShowSmartLine() {
        if (null == videoPreviewFragment) {
            CommonUtil.showToast(this, "请选择摄像头");
            return;
        }
        // currentPage must be a valid index into storeCameras, or get throws.
        final CameraInfo currentCameraInfo = storeCameras.get(currentPage);
        // Only camera types 0 and 2 may toggle the overlay. The rule and result buttons are
        // refreshed from the fragment in every case.
        if (currentCameraInfo.getCameraType() != 0 && currentCameraInfo.getCameraType() != 2) {
            showToast("该功能只支持AI二代");
        } else if (smartLineRelative.getVisibility() == View.GONE || smartLineRelative.getVisibility() == View.INVISIBLE) {
            smartLineRelative.setVisibility(View.VISIBLE);
        } else {
            smartLineRelative.setVisibility(View.GONE);
        }

        ruleBtn.setSelected(videoPreviewFragment.isShowSmartI());
        resultBtn.setSelected(videoPreviewFragment.isShowSmartP());
    }

    private void closeQualityPopupWindow() {
        if (null != mQualityPopupWindow)
            dismissPopWindow(mQualityPopupWindow);
    }

    private void dismissPopWindow(PopupWindow mPopupWindow) {

        PNDLogger.logCustomMessage("关闭弹窗");

        if (null == mPopupWindow) {
            return;
        }

        // Nothing is dismissed once the activity is finishing. Any exception thrown by dismiss is
        // dropped.
        if (isFinishing()) {
            return;
        }

        try {
            mPopupWindow.dismiss();
        } catch (Exception e) {
        }
    }


    /**
     * 播放暂停
     */
    private void playOrPauseVideo() {
        PNDLogger.logCustomMessage("点击了播放按钮");
        FourVideoPreviewFragment target = getFourVideoPreviewFragment();
        if (target != null) {
            int current = target.getCurrentVideo();
            // A single-channel page holds exactly one camera, so index 0 is used and any selection
            // in the fragment is ignored.
            if (showSingleVideo) {
                current = 0;
            }

            if (!showSingleVideo && current == -1) {
                showToast("请选择一个通道");
                PNDLogger.logCustomMessage("请选择一个通道");
                return;
            }
            PNDLogger.logCustomMessage("点击了播放按钮");
            // The icon is set from the state before playOrPause toggles it, so a playing channel
            // shows the play icon once paused, and the reverse.
            if (target.hasCamera(current)) {
                if (target.getPlaying(current)) {
                    playOrPauseVideo.setImageResource(R.drawable.video_control_play_selector);
                    ivPause.setImageResource(R.drawable.video_control_play_selector);
                } else {
                    playOrPauseVideo.setImageResource(R.drawable.video_control_pause_selector);
                    ivPause.setImageResource(R.drawable.video_control_pause_selector);
                }
                target.playOrPause(current);
            } else {
                showToast("该通道无摄像头");
                PNDLogger.logCustomMessage("该通道无摄像头");
            }
        } else {
            PNDLogger.logCustomMessage("target == null");
        }
    }

    /**
     * 设置视频质量
     */
    private void setQualityMode(int mode) {
        FourVideoPreviewFragment target = getFourVideoPreviewFragment();
        if (target != null) {
            int current = target.getCurrentVideo();
            if (showSingleVideo) {
                current = 0;
            }
            if (!showSingleVideo && current == -1) {
                showToast("请选择一个通道");
                return;
            }
            if (target.hasCamera(current)) {
                // A request is sent only when the mode differs. The loading view shown here is
                // dismissed in onChangeQualityType. The selected state of the speaker and voice
                // views is passed along with the change.
                if (target.getQualityType(current) != mode) {
                    showLoading("更改清晰度", true);
                    target.changeQuality(current, mode, rlSpeaker.isSelected(), flVoice.isSelected());
                }
            } else {
                showToast("该通道无摄像头");
            }
        }
    }

    private FourVideoPreviewFragment getFourVideoPreviewFragment() {
        // The tag must match how VideoFragmentPagerAdapter names its fragments for this pager,
        // page and mode. The result is null until that page's fragment has been added.
        return (FourVideoPreviewFragment) getSupportFragmentManager()
                .findFragmentByTag(VideoFragmentPagerAdapter.makeFragmentName(R.id.vpContent, vpContent.getCurrentItem(), !showSingleVideo));
    }

    private void handleMenuSelection(int selectedItem, String cameraName) {
    }

    private void setupPanpresetDialog() {
    }

    /**
     * Only 1 and 2 are mapped. Any other value leaves both labels as they were.
     */
    private void setIvQuality(int quality) {
        switch (quality) {
        case 1:
            quality_textview.setText("高清");
            quality_textview_fullscreen.setText("高清");

            break;
        case 2:
            quality_textview.setText("标清");
            quality_textview_fullscreen.setText("标清");
            break;
        }
    }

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

        /**
         * A null list keeps the previous data, but the pager is still notified.
         */
        public void setData(List<CameraInfo> datas) {
            if (null != datas) {
                this.datas.clear();
                this.datas.addAll(datas);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (datas.isEmpty()) {
                return 0;
            } else if (datas.size() <= 4) {
                return 1;
            } else {
                // Ceiling of size / 4, so a partial group of four still gets its own page. For
                // example, 9 cameras make 3 pages, and 8 cameras make 2.
                return datas.size() % 4 != 0 ?
                        datas.size() / 4 + 1 :
                        datas.size() / 4;
            }
        }

        @Override
        public Fragment getItem(int position) {
            FourVideoPreviewFragment fourVideoPreviewFragment = new FourVideoPreviewFragment();
            ArrayList<CameraInfo> storeCameras = new ArrayList<>();
            // With four or fewer cameras the single page gets the whole list, which matches
            // getCount returning 1.
            if (datas.size() > 4) {
                // Page `position` holds cameras [position*4, min((position+1)*4, size)). For
                // example, with 9 cameras page 2 holds only the camera at index 8.
                int last = (position + 1) * 4;
                if (last >= datas.size()) {
                    last = datas.size();
                }
                storeCameras.addAll(datas.subList(position * 4, last));
            } else
                storeCameras.addAll(datas);

            fourVideoPreviewFragment.setStoreCameras(storeCameras);
            fourVideoPreviewFragment.setMultiModel(true);
            fourVideoPreviewFragment.setTargetPageIndex(position);
            return fourVideoPreviewFragment;
        }
    }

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
         * A null list keeps the previous data, but the pager is still notified.
         */
        public void setData(List<CameraInfo> datas) {
            if (null != datas) {
                this.datas.clear();
                this.datas.addAll(datas);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Fragment getItem(int position) {
            FourVideoPreviewFragment fourVideoPreviewFragment = new FourVideoPreviewFragment();
            ArrayList<CameraInfo> storeCameras = new ArrayList<>();
            storeCameras.add(datas.get(position));
            fourVideoPreviewFragment.setStoreCameras(storeCameras);
            fourVideoPreviewFragment.setMultiModel(false);
            fourVideoPreviewFragment.setTargetPageIndex(position);
            return fourVideoPreviewFragment;
        }
    }

    /**
     * Runs on the main thread. It is skipped while the activity is finishing, so the UI of a
     * closing page is not touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeQualityType(ChangeQualityType changeQualityType) {
        if (isFinishing()) {
            PNDLogger.logCustomMessage("onChangeQualityType isFinishing");
            return;
        }
        dismissLoadingPost();
        FourVideoPreviewFragment target = getFourVideoPreviewFragment();
        if (target != null) {
            int current = target.getCurrentVideo();
            // Uses index 0 in single mode, matching playOrPauseVideo and setQualityMode.
            setIvQuality(target.getQualityType(showSingleVideo ? 0 : current));
        }
    }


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

    private class ServicePagerAdapter extends FragmentPagerAdapter {
        private String[] title = {"全部消息", "增值服务"};
        private ArrayList<ScrollAbleFragment> fragmentList;

        public ServicePagerAdapter(FragmentManager fm, ArrayList<ScrollAbleFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // fragmentList must hold at least as many entries as title, because getItem indexes it
            // by the same position.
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

    ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<>();


}

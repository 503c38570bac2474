/*
 * Shows one camera's live video, either through a CloudEyeAPI P2P login whose stream callbacks are
 * decoded into MySurfaceView (camera types 0 and 2) or through EZRealPlayManager (type 1).
 * Blocking SDK work such as login, realPlay, stop, quality change and pause is queued on a
 * single-thread executor, so it runs off the UI thread in the order it was submitted. Results
 * reach the views through InitHandler messages or the PlayEvent callbacks, which switch the
 * loading spinner or the retry text. The lifecycle drives it all: onResume starts video only on
 * the target page, and onPause, onStop and onDestroy go through release.
 */
package com.galsalor.zhihuianfang.ui.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.base.BaseFragment;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.ChangeQualityType;
import com.galsalor.zhihuianfang.model.StreamHead;
import com.galsalor.zhihuianfang.ui.video.ez.realplay.EZRealPlayManager;
import com.galsalor.zhihuianfang.ui.VideoPlay.ez.util.Packet;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PlayEvent so the EZ manager can report success or failure; the P2P path gets
 * StreamDataCallBack and ExceptionHandleCallBack through setStreamDataCallBack.
 */
public class VideoPreviewFragment extends BaseFragment implements EZRealPlayManager.PlayEvent {
    private static final String TAG = "VideoPreviewFragment";

    private CameraInfo storeCamera;
    private long userId = 0;
    private MySurfaceView mySurfaceView;
    private ImageView ivLoading;
    private AppCompatTextView tvLoadingFail;
    /**
     * Set by release() and cleared in onResume; it is volatile because queued executor tasks read
     * it to skip starting video after a pause.
     */
    private volatile boolean release = false;
    /**
     * True from showLoading until the first stream frame, a hide or a failure; StreamDataCallBack
     * uses it to post PLAYING only once.
     */
    private volatile boolean loading = false;
    /**
     * Stays -1 until setTargetPageIndex is called; onResume loads video only when this equals the
     * host's current page index.
     */
    private int targetPageIndex = -1;  //目标页数
    /**
     * Shut down in onDestroy; after that, any submit from stop, changeQuality or playOrPauseVideo
     * throws RejectedExecutionException.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private int threadId = -1;

    private String p2pUrl = "";  //服务器地址

    public static final int PLAYING = 17;
    public static final int LOGIN_FAIL = 18;
    /**
     * Stream type passed to realPlay; changeQuality replaces it only when the restart on the new
     * type succeeds.
     */
    private int currentStreamType = 2;  //当前播放的流类型
    private int[] reqNo;
    /**
     * Starts true; playOrPauseVideo flips it on the executor thread after each start or stop call,
     * whatever that call returned.
     */
    private boolean playing = true;
    private AppCompatImageButton playButton;
    private FourVideoPreviewFragment.IVideoUI iVideoUI;

    private InitHandler handler;

    private Animation animation;

    /**
     * 萤石云SDK处理
     */
    private EZRealPlayManager ezRealPlayManager;

    private String playParms;

    @Override
    protected int initContentView() {
        return R.layout.fragment_video_preview;
    }

    @Override
    protected void initUIComponent() {
        mySurfaceView = findView(R.id.mySurfaceView);
        ivLoading = findView(R.id.ivLoading);
        tvLoadingFail = findView(R.id.tvLoadingFail);
        playButton = findView(R.id.play_button);

        //旋转动画
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        // showLoading attaches this animation again, because both hide methods clear it from the
        // view.
        ivLoading.setAnimation(animation);
    }

    @Override
    protected void processLogic() {
        threadId = ThreadUtil.getNextThreadId();
        ezRealPlayManager = new EZRealPlayManager();
        ezRealPlayManager.setPlayEvent(this);
        // The no-argument Handler binds to the Looper of the thread that runs processLogic, so
        // messages sent from executor tasks are handled there.
        handler = new InitHandler(this);
    }

    @Override
    protected void setListener() {
        tvLoadingFail.setOnClickListener(v -> {
            // Taps during a load are ignored, so a second init is not queued behind the first.
            if (loading) return;
            initVideo(storeCamera);
        });


        // Here realPlay runs directly on the click thread, not on the executor; for types 0 and 2
        // the button is hidden only when realPlay returned true, but playing is set either way.
        playButton.setOnClickListener((v) -> { //播放或暂停视频
            if (storeCamera.getCameraType() == 0 || storeCamera.getCameraType() == 2) {
                int channelNo = storeCamera.getChannelNumber();
                boolean realPlay = startRealPlay(userId, getChannelNo(), currentStreamType, 1);
                playing = true;
                if (realPlay) {
                    playButton.setVisibility(View.GONE);
                }
            } else if (storeCamera.getCameraType() == 1) {
                ezRealPlayManager.start();
                playing = true;
                playButton.setVisibility(View.GONE);
            }
            // The cast requires the host to be MultiChannelActivity; any other host throws
            // ClassCastException here.
            MultiChannelActivity activity = (MultiChannelActivity) getActivity();
            if (activity != null) {
                activity.playOrPauseVideo.setImageResource(R.drawable.video_control_pause_selector);

            }
        });
    }

    /**
     * Only writes the arguments under "storeCamera"; the field itself is filled later by
     * getExtraParams.
     */
    public void setStoreCamera(CameraInfo info) {
        Bundle bundle = buildBundle();
        bundle.putSerializable("storeCamera", info);
        setArguments(bundle);
    }

    public void updateStoreCamera(CameraInfo storeCamera) {
    }

    public CameraInfo getStoreCamera() {
        return storeCamera;
    }

    public void setPlaying(boolean b) {
        playing = b;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * A nonzero id stored here makes initVideo skip loginP2P and reuse this login.
     */
    public void setXiaoDingUserId(long userId) {
        Bundle bundle = buildBundle();
        bundle.putLong("loginUserId", userId);
        setArguments(bundle);
    }


    public void setTargetPageIndex(int targetPageIndex) {
        this.targetPageIndex = targetPageIndex;
    }

    /**
     * Returns -1 while no camera is set.
     */
    public int getChannelNo() {
        int channelNo = -1;
        if (storeCamera == null) return channelNo;
        channelNo = storeCamera.getChannelNumber();
        return channelNo;
    }

    public void stop() {
        if (storeCamera == null) return;

        // The type is read when stop is called, but the channel number is read later, when the
        // task runs.
        final int cameraType = storeCamera.getCameraType();
        mExecutorService.submit(() -> {
            if (cameraType == 2 || cameraType == 0) {
                int channelNo = storeCamera.getChannelNumber();
                stopRealPlay(userId, channelNo, currentStreamType, 1);
                // A successful logout resets userId to 0, so the next initVideo logs in again.
                logout();
            } else {
                ezRealPlayManager.stop();
            }

        });
    }

    public void play() {
        if (storeCamera == null) return;
        initVideo(storeCamera);
    }

    @Override
    protected void getExtraParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            storeCamera = (CameraInfo) bundle.getSerializable("storeCamera");
            userId = bundle.getLong("loginUserId", 0);
        }
    }

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        // Restored values replace those from the arguments.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("userId");
            storeCamera = (CameraInfo) savedInstanceState.getSerializable("storeCamera");
            targetPageIndex = savedInstanceState.getInt("targetPageIndex");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("userId", userId);
        outState.putSerializable("storeCamera", storeCamera);
        outState.putInt("targetPageIndex", targetPageIndex);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement IVideoUI, iVideoUI stays null and onResume never loads
        // video.
        if (context instanceof FourVideoPreviewFragment.IVideoUI) {
            iVideoUI = (FourVideoPreviewFragment.IVideoUI) context;
        }
    }

    @Override
    public void onDetach() {
        iVideoUI = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the checks so that initVideo tasks queued from now on are allowed to run.
        release = false;
        if (storeCamera == null || iVideoUI == null) return;
        if (iVideoUI.getCurrentPageIndex() == targetPageIndex) {
            initVideo(storeCamera);
        } else {
            Log.e(TAG, this + "不是目标页，不加载视频");
        }
    }

    @Override
    public void onPause() {
        // onPause and onStop both call release(false); the second call finds release already true
        // and queues no second stop.
        release(false);
        super.onPause();
    }

    @Override
    public void onPlaySuccess() {
        hideLoading();
    }

    @Override
    public void onPlayFail() {
        showLoadingFail();
    }

    @Override
    public void onStopEvent() {

    }

    @Override
    public void onStop() {
        release(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The stop and destroy tasks are queued before shutdown, which still runs queued tasks but
        // refuses new ones.
        release(true);
        mExecutorService.shutdown();
        super.onDestroy();
    }

    public int getQualityType() {
        int qualityType = 0;
        qualityType = currentStreamType;
        return qualityType;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * The stop() call is queued from the calling thread, ahead of any task queued later. A destroy
     * also tears down the EZ manager.
     */
    private void release(final boolean destroy) {
        if (storeCamera == null) return;
        // Example: onPause queues stop and sets release; the following onStop skips stop; onResume
        // clears the flag again.
        if (!release) {
            stop();
        }
        release = true;
        if (destroy) {
            // Queued after the stop task, so the EZ teardown runs after the stream shutdown.
            mExecutorService.submit(() -> {
                if (storeCamera != null && (storeCamera.getCameraType() != 0 || storeCamera.getCameraType() != 2)) {
                    ezRealPlayManager.stop();
                    ezRealPlayManager.destroy();
                }
            });
        }
    }

    private String getIdentifier(long userId) {
        return String.format("userId:%d_ui:%s", userId, this.toString());
    }

    /**
     * Must be called on the UI thread, because showLoading changes views before the work moves to
     * the executor.
     */
    private void initVideo(final CameraInfo info) {
        if (info == null) return;
        final int type = info.getCameraType();
        // For type 1 p2pUrl is not used, and its previous value is kept.
        if (type == 0) {
            p2pUrl = "p2p.videohost.example";  //服务器地址
        }
        if (type == 2) {
            p2pUrl = "nat.videohost.example";  //服务器地址
        }

        showLoading();

        mExecutorService.submit(() -> {
            // Returns early when release was set between the submit and the run, for example by an
            // onPause right after onResume.
            if (release) return;
            if (type == 2 || type == 0) { //p2p设备
                if (userId == 0) {
                    userId = CloudEyeAPI.loginP2P(p2pUrl,
                            info.getIpAddress(),
                            info.getUsername(),
                            info.getUserPassword(), 327685000);
                }
                // Registers this fragment to receive this login's stream data before realPlay
                // starts sending it.
                CloudEyeAPI.setStreamDataCallBack(userId, VideoPreviewFragment.this);

                int channelNo = info.getChannelNumber();
                startRealPlay(userId, channelNo, currentStreamType, 1);
            } else if (type == 1) { //萤石云设备
                Log.e(TAG, String.format("ID：%s 正在初始化萤石云", this.toString()));
                ezRealPlayManager.init(mySurfaceView, info);
                EZOpenSDK.initLib(App.getInstance(), info.getAppKey());
                ezRealPlayManager.start();
            }

            // A failed login leaves userId at 0; realPlay has then already been tried with 0, and
            // LOGIN_FAIL may be sent twice.
            if ((type == 2 || type == 0) && userId == 0) {
                handler.sendEmptyMessage(LOGIN_FAIL);
            }
        });
    }

    /**
     * The SDK takes the stream type before the channel, unlike this method's parameters; on false
     * it posts LOGIN_FAIL so the retry text appears.
     */
    public boolean startRealPlay(long userId, int channel, int streamType, int num) {
        boolean result = CloudEyeAPI.realPlay(userId, streamType, channel, num);
        if (!result) {
            handler.sendEmptyMessage(LOGIN_FAIL);
        }
        return result;
    }

    public boolean stopRealPlay(long userId, int channelNo, int streamType, int num) {
        boolean result = CloudEyeAPI.stopRealPlay(userId, streamType, channelNo, num);
        // The decoder is stopped after the stream, whatever the SDK returned.
        if (mySurfaceView != null) mySurfaceView.stopDecoder();
        return result;
    }

    /**
     * On a failed logout userId is kept, so the next initVideo reuses it without logging in.
     */
    private boolean logout() {
        boolean b = false;
        if (userId != 0) {
            b = CloudEyeAPI.logout(userId);
        }
        if (b) userId = 0;
        return b;
    }

    public int StreamDataCallBack(long hUserId, long timeStamp, byte[] byInBuffer, int nBufSize, byte[] byInBufferEx, int nExLen, Object lpUser) {
        // The first frame after showLoading clears loading and posts one PLAYING message; later
        // frames skip this.
        if (loading) {
            loading = false;
            handler.sendEmptyMessage(PLAYING);
        }
        // The first 36 bytes of byInBufferEx are the stream header; the remaining bytes are the
        // payload passed to the decoder.
        byte[] bytes = Arrays.copyOfRange(byInBufferEx, 0, 36);
        StreamHead streamHead = new StreamHead(bytes);

        bytes = Arrays.copyOfRange(byInBufferEx, 36, byInBufferEx.length);
        // Reads little-endian ints at byte offsets 7 (3*2+1) and 11 (3*2+5) of byInBuffer.
        int mTime = Packet.byteArrayToInt_Little(byInBuffer, 3 * 2 + 1);
        int sTime = Packet.byteArrayToInt_Little(byInBuffer, 3 * 2 + 5);


        // Only frames whose header codec id is 8 or 16 reach the decoder; all other frames are
        // dropped.
        if (streamHead.getcCodecId() == 8 || streamHead.getcCodecId() == 16) {
            mySurfaceView.decode(bytes, bytes.length, streamHead.getUsWidth(), streamHead.getUsHeight(), streamHead.getcCodecId(), mTime, sTime);
        }

        return 0;
    }

    /**
     * Any exception in live preview shows the failure text, the same as a failed login.
     */
    public void ExceptionHandleCallBack(long hUserId) {
        Log.e(TAG, String.format("ID：%s 实时预览发生异常，用户ID:" + hUserId, toString()));
        handler.sendEmptyMessage(LOGIN_FAIL);
    }

    /**
     * For P2P types the stream is stopped and restarted on the new type; if the restart fails,
     * currentStreamType keeps the old value and startRealPlay has already posted LOGIN_FAIL.
     */
    public void changeQuality(int type) {
        mExecutorService.submit(() -> {
            if (storeCamera.getCameraType() == 2 || storeCamera.getCameraType() == 0) {
                int channelNo = storeCamera.getChannelNumber();
                stopRealPlay(userId, channelNo, currentStreamType, 1);
                boolean result = startRealPlay(userId, channelNo, type, 1);
                if (result) currentStreamType = type;
            } else {
                // For EZ, 1 maps to HD and 2 to the fluent level; any other value changes nothing.
                switch (type) {
                    case 1:
                        ezRealPlayManager.setQuality(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                        break;
                    case 2:
                        ezRealPlayManager.setQuality(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                        break;
                }
            }
            // Posted in every case, including a failed restart or an unmapped type.
            EventBus.getDefault().post(new ChangeQualityType());
        });
    }

    /**
     * 播放或暂停视频
     */
    public void playOrPauseVideo() {
        mExecutorService.submit(() -> {
            if (storeCamera.getCameraType() == 0 || storeCamera.getCameraType() == 2) {
                int channelNo = storeCamera.getChannelNumber();
                if (playing) {
                    stopRealPlay(userId, channelNo, currentStreamType, 1);
                } else {
                    startRealPlay(userId, channelNo, currentStreamType, 1);
                }
            } else {
                if (playing) {
                    ezRealPlayManager.stop();
                } else {
                    ezRealPlayManager.start();
                }
            }
            playing = !playing;
            // The button change must run on the UI thread; the cast assumes the context is an
            // Activity.
            Activity activity = (Activity) getContext();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (playing) {
                        playButton.setVisibility(View.GONE);
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }

    /**
     * Called from handler messages and PlayEvent callbacks; clears loading so later stream frames
     * do not post PLAYING.
     */
    private void hideLoading() {
        loading = false;
        animation.cancel();
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.GONE);
    }

    /**
     * Shows the retry text, whose click calls initVideo again.
     */
    private void showLoadingFail() {
        loading = false;
        animation.cancel();
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.GONE);
        tvLoadingFail.setVisibility(View.VISIBLE);
    }

    /**
     * Sets loading before any stream frame can arrive, so the first frame posts PLAYING.
     */
    private void showLoading() {
        loading = true;
        ivLoading.setAnimation(animation);
        tvLoadingFail.setVisibility(View.GONE);
        ivLoading.setVisibility(View.VISIBLE);
        animation.start();
    }

    /**
     * Static and held through a SoftReference, so pending messages keep no strong reference to the
     * fragment; messages are dropped once it is collected, detached or being removed.
     */
    public static class InitHandler extends Handler {
        SoftReference<VideoPreviewFragment> softReference;

        public InitHandler(VideoPreviewFragment fragment) {
            softReference = new SoftReference<VideoPreviewFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            VideoPreviewFragment targetInstance = softReference.get();
            if (targetInstance == null || targetInstance.isDetached() || targetInstance.isRemoving()) {
                return;
            }

            switch (msg.what) {
                case PLAYING:
                    targetInstance.hideLoading();

                    break;
                case LOGIN_FAIL:
                    targetInstance.showLoadingFail();

                    break;
            }
        }
    }

}

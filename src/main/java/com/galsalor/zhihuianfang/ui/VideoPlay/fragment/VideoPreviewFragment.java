/*
 * Shows live video for one camera and picks a playback route from the camera's type. The routes
 * are an FFmpegPlayer fed from a requested play URL or from GB28181 frames, the EZ real-play
 * manager, the XM monitor presenter, or a WebRTC renderer. Start, stop, release and play-record
 * uploads run in order on one single-thread executor, and the volatile release flag makes queued
 * starts do nothing after a release. start_play_date marks the start of a viewing session: start
 * paths set it, failures clear it, and stop paths take and clear it before uploading the session's
 * duration once. Received frames go to the player and, while a recording path is set, to an
 * Mp4Composer on a second single-thread executor. Loading views follow the loading flag and
 * InitHandler's PLAYING and LOGIN_FAIL messages.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.example.ffmpegplayer.FFmpegPlayer;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.tordedex.Mp4Composer;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.DevSDK.XM.DevMonitorContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevMonitorPresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.AudioRecorder;
import com.galsalor.zhihuianfang.Tool.ImageUtils;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.StringUtils;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.ChangeQualityType;
import com.galsalor.zhihuianfang.model.GBWsUrlModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.Request.PNDDeviceVideoPlayRequest;
import com.galsalor.zhihuianfang.ui.VideoPlay.WebRTCTool.PNDWebRTCTool;
import com.galsalor.zhihuianfang.ui.VideoPlay.ez.realplay.EZRealPlayManager;
import com.galsalor.zhihuianfang.ui.VideoPlay.opengl.VideoDecoder;
import com.galsalor.zhihuianfang.ui.video.MySurfaceView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PNDZShowRecordTimeView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PanpresetDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.SmartLineView;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.xm.activity.base.XMBasePresenter;
import com.xm.linke.face.FaceFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * 视频预览界面
 */
public class VideoPreviewFragment extends BaseFragment implements EZRealPlayManager.PlayEvent, DevMonitorContract.IDevMonitorView, GB28181Client.Listener, AudioRecorder.SamplesReadyCallback, OnClickableSpanListener {

    private static final String TAG = "VideoPreviewFragment";
    /**
     * Stream-quality values stored in currentStreamType. changeQuality receives them as its type
     * argument (1 main, 2 sub). doUpload reports the sub stream as 1 and the main stream as 0, and
     * start_play_xd_rtmp_video sends 0 for main and 1 otherwise.
     */
    public static final int CLOUDEYE_MAINSTREAM = 1;
    public static final int CLOUDEYE_SUBSTREAM = 2;
    /**
     * PLAYING and LOGIN_FAIL are the message codes InitHandler reacts to. PLAYING hides the
     * loading spinner, and LOGIN_FAIL shows the failure state with the play button.
     */
    public static final int PLAYING = 17;
    public static final int LOGIN_FAIL = 18;
    public static final int LOGIN_SUCCESS = 19;
    /**
     * Limit on retries of a deferred snapshot. The first try runs 800 ms after deferSnapshot and
     * later tries run every 500 ms, so the callback fails after about 800 + 19 × 500 = 10300 ms
     * when no frame ever arrives.
     */
    private static final int PENDING_SNAPSHOT_MAX_RETRY = 20;
    private AppCompatImageButton playButton;
    private int[] reqNo;
    private Animation animation;
    private ImageView ivLoading;
    private CameraInfo storeCamera;
    private VideoPreviewFragment.OnVideoPreviewListener mListener;
    private AppCompatTextView tvExpire, tvLoadingFail;
    private MySurfaceView mySurfaceView;
    private TextureView texture_view;
    private FrameLayout univiewPlayerContainer;
    private VideoDecoder videoDecoder;
    private PNDWebRTCTool mWebRTCTool;
    private DevMonitorPresenter xmManager;
    private FourVideoPreviewFragment.IVideoUI iVideoUI;
    private Runnable xmTalkHeartRunnable;
    private EZRealPlayManager ezRealPlayManager;
    /**
     * Created in processLogic. It carries the PLAYING and LOGIN_FAIL messages and also schedules
     * the XM talk heartbeat runnable.
     */
    private InitHandler handler;
    private Mp4Composer mp4Composer;
    private FFmpegPlayer ffPlayer;
    /**
     * Main-looper handler that worker-thread code uses to hop back onto the UI thread, for example
     * to restart video in onResume or to reset the texture view scale.
     */
    private Handler runnable_handler = new Handler(Looper.getMainLooper());
    private long userId = 0;
    /**
     * Set to true by the release task on the executor and cleared by onResume's executor task.
     * initVideo's executor task returns at once while it is true, so a start queued behind a
     * release is dropped.
     */
    private volatile boolean release = false;
    /**
     * showLoading sets this on the UI thread. The first received frame clears it and sends
     * PLAYING, so the spinner is hidden once per start rather than on every frame.
     */
    private volatile boolean loading = false;
    private int targetPageIndex = -1;
    /**
     * All start, stop, release and upload work is submitted here and runs one task at a time, in
     * submission order. A task that submits more work, such as startMonitor inside initVideo,
     * queues it behind everything already waiting.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Separate single thread for Mp4Composer creation, frame writes and closing. A close submitted
     * by startRecord(false) therefore runs only after every frame write queued before it.
     */
    ExecutorService record_executor = Executors.newSingleThreadExecutor();
    private String playParms;
    private int currentStreamType = CLOUDEYE_SUBSTREAM;
    private int m_uniview_win = -1;
    private String mp4OutputPath;
    /**
     * Starts true. The play button sets it to false before calling playOrPauseVideo so that call
     * takes the start branch, and stop() sets it to false.
     */
    private boolean playing = true;
    private AudioRecorder audioRecorder;
    private GB28181Client gb28181Client;
    private VideoPreview_Get_rtsp_url_callback getRtspUrl;
    /**
     * Start time of the current viewing session. upload_play_record, onPause and onDestroy read it
     * and set it to null before uploading, so a session is uploaded at most once. Failed starts
     * set it to null so nothing is uploaded for them.
     */
    private volatile Date start_play_date;
    /**
     * Formats the session start and end times that doUpload sends with the play record.
     */
    private final SimpleDateFormat yyyyMMddHHmmss_dateformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Fair lock held for the whole of stop_play_enzhi_rtmp_video. Calls from the executor and from
     * onDestroy therefore never stop and null ffPlayer at the same time.
     */
    private final ReentrantLock stop_play_rtmp_video_lock = new ReentrantLock(true);
    private float scaleFactor = 1.0f; // 当前缩放比例
    /**
     * Pan offset of texture_view, shared by the two-finger zoom and one-finger drag branches of
     * the touch listener. Both branches clamp it to the overhang of the scaled view.
     */
    private float translateX = 0; // 当前平移的 X 偏移
    private float translateY = 0; // 当前平移的 Y 偏移
    // 在处理和移动时逐渐增加或减少平移值
    private float lastTranslateX = 0;
    private float lastTranslateY = 0;
    private float lastTouchX, lastTouchY; // 记录上一个触摸点的 X 和 Y 坐标
    /**
     * Drag offsets are measured from this first-down point, not from the previous MOVE. Each MOVE
     * then yields the whole drag since ACTION_DOWN, which is added to lastTranslateX/Y saved at
     * the last ACTION_UP.
     */
    private float firstTouchX, firstTouchY; // 记录首次按下时触摸点的 X 和 Y 坐标
    private boolean isShowSmartI;
    private boolean isShowSmartP;
    private SmartLineView smartLineViewI, smartLineViewP;
    private boolean isSingle;
    /**
     * Seconds that the XD keep-alive CountDownTimer runs. A successful play-URL request replaces
     * it with the server's value.
     */
    private int xd_rtsp_play_time_out = 60;
    /**
     * Number of one-second ticks after which a keep-alive request is sent and the timer restarted.
     * With the defaults 60 and 50, tick 50 renews before the 60 s timer would finish.
     */
    private int xd_rtsp_ContinuePlayTime = 50;
    private int xd_rtsp_play_time_second_count = 0;
    private int frameCount = 0;
    /**
     * Gates audio frames into ffPlayer on the FFmpeg routes. startListening sets it for type 10
     * and XD-cloud cameras, and starting or stopping talk on an XD-cloud camera sets it back to
     * false.
     */
    private boolean isOpenSound = false;
    private PNDZShowRecordTimeView show_record_timer_view;
    /**
     * WebRTC settings kept on the fragment so that each new PNDWebRTCTool created by playWebRTC
     * starts with the last chosen stream and audio state.
     */
    private boolean webrtc_isMainStream = true;
    private boolean webrtc_voice_is_open = false;
    private boolean webrtc_speak_is_open = false;
    /**
     * Guards startXMTalkHeartTimer so that at most one heartbeat runnable is posted at a time.
     */
    private boolean isHeartbeatRunning = false;


    /**
     * Session key sent with XM talk operation requests and heartbeats. It is created on the first
     * start and cleared only when a double-talk device stops talking.
     */
    private String xm_talk_operation_key;

    public OnVideoPreviewListener getmListener() {
        return mListener;
    }

    public void setmListener(OnVideoPreviewListener mListener) {
        this.mListener = mListener;
    }

    public void setM_uniview_win(int m_uniview_win) {
        this.m_uniview_win = m_uniview_win;
    }

    public String getXm_talk_operation_key() {
        return xm_talk_operation_key;
    }

    public void setXm_talk_operation_key(String xm_talk_operation_key) {
        this.xm_talk_operation_key = xm_talk_operation_key;
    }


    @Override
    protected int initContentView() {
        return R.layout.fragment_video_preview;
    }

    /**
     * Finds the views and installs the zoom/pan touch handler on texture_view. The loading spinner
     * gets a linear-interpolated rotation.
     */
    @Override
    protected void initUIComponent() {

        show_record_timer_view = findView(R.id.show_record_timer_view);
        show_record_timer_view.setVisibility(View.INVISIBLE);
        mySurfaceView = findView(R.id.mySurfaceView);
        texture_view = findView(R.id.texture_view);
        // Two pointers pinch-zoom texture_view between 1x and 3x. One pointer drags the zoomed
        // view inside clamped bounds, or is consumed unchanged at 1x. Three or more pointers
        // return false.
        texture_view.setOnTouchListener(new View.OnTouchListener() {

            private Matrix matrix = new Matrix();
            private float initialDistance = -1;
            // The listener's own zoom level, which hides the fragment's scaleFactor field. This
            // copy is the one the one-finger branch checks to decide whether dragging is allowed.
            private float scaleFactor = 1.0f;
            private static final float MIN_SCALE = 1.0f;
            private static final float MAX_SCALE = 3.0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                PNDLogger.logCustomMessage("onTouch:" + event.getPointerCount());
                // Exactly two pointers count as a pinch. Coordinates of both are read for every
                // event type before the switch.
                if (event.getPointerCount() == 2) {
                    int action = event.getActionMasked();
                    float x1 = event.getX(0);
                    float y1 = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);

                    switch (action) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            PNDLogger.logCustomMessage("ACTION_POINTER_DOWN");
                            // Distance between the two fingers when the second one lands. It is
                            // the first reference; each later MOVE replaces it until a finger lifts.
                            initialDistance = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
                            break;
                        // Clearing the reference to -1 makes later MOVE events skip scaling until
                        // a new second finger lands and sets a fresh distance.
                        case MotionEvent.ACTION_POINTER_UP:
                            PNDLogger.logCustomMessage("ACTION_POINTER_UP");
                            initialDistance = -1;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            PNDLogger.logCustomMessage("ACTION_MOVE");
                            float newDistance = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
                            if (initialDistance > 0) {
                                // Example: fingers at 200 px apart, then at 220 px, give
                                // scaleChange 1.1, so a scale of 1.0 becomes 1.1. Repeating such
                                // steps stops at MAX_SCALE 3.0, and pinching in stops at 1.0.
                                float scaleChange = newDistance / initialDistance;
                                // initialDistance moves to the current distance after each MOVE,
                                // so each event applies only the change since the previous one.
                                scaleFactor *= scaleChange;
                                initialDistance = newDistance;
                                scaleFactor = Math.max(MIN_SCALE, Math.min(scaleFactor, MAX_SCALE));
                                // 更新 matrix
                                matrix.setScale(scaleFactor, scaleFactor, (x1 + x2) / 2, (y1 + y2) / 2);
                                // 更新 TextureView 的缩放，使内容同步缩放
                                texture_view.setScaleX(scaleFactor);
                                texture_view.setScaleY(scaleFactor);

                                // A view of width w scaled by s about its centre overhangs each
                                // side by w × (s − 1) / 2, so translation is limited to ± that
                                // value. With w = 1000 and s = 2, translateX stays within −500 to
                                // 500.
                                if (scaleFactor > 1.0f) {
                                    // 确保图片不会被平移得太远
                                    if (translateX < 0 - texture_view.getWidth() * scaleFactor / 2 + texture_view.getWidth() / 2) {
                                        translateX = 0 - texture_view.getWidth() * scaleFactor / 2 + texture_view.getWidth() / 2;
                                    }
                                    if (translateX > texture_view.getWidth() * scaleFactor / 2 - texture_view.getWidth() / 2) {
                                        translateX = texture_view.getWidth() * scaleFactor / 2 - texture_view.getWidth() / 2;
                                    }
                                    if (translateY < 0 - texture_view.getHeight() * scaleFactor / 2 + texture_view.getHeight() / 2) {
                                        translateY = 0 - texture_view.getHeight() * scaleFactor / 2 + texture_view.getHeight() / 2;
                                    }
                                    if (translateY > texture_view.getHeight() * scaleFactor / 2 - texture_view.getHeight() / 2) {
                                        translateY = texture_view.getHeight() * scaleFactor / 2 - texture_view.getHeight() / 2;
                                    }
                                    texture_view.setTranslationX(translateX);
                                    texture_view.setTranslationY(translateY);
                                } else {
                                    texture_view.setTranslationX(0);
                                    texture_view.setTranslationY(0);
                                }
                            }
                            break;
                    }
                    return true;
                } else if (event.getPointerCount() == 1) {
                    // Single-finger input pans only while zoomed in. At 1x the event is still
                    // consumed by the final return true.
                    if (scaleFactor > 1) {
                        int action = event.getActionMasked();


                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                PNDLogger.logCustomMessage("ACTION_DOWN");

                                // 记录初始触摸点
                                lastTouchX = event.getX();
                                lastTouchY = event.getY();
                                firstTouchX = event.getX();
                                firstTouchY = event.getY();
                                // 禁止父视图拦截触摸事件
                                if (getParentFragment().getView().getParent() != null) {
                                    getParentFragment().getView().getParent().requestDisallowInterceptTouchEvent(true);
                                }


                                break;

                            case MotionEvent.ACTION_POINTER_DOWN:
                                PNDLogger.logCustomMessage("ACTION_POINTER_DOWN");
                                // 记录上一次的平移值
                                lastTranslateX = translateX;
                                lastTranslateY = translateY;

                                // 禁止父视图拦截触摸事件
                                if (getParentFragment().getView().getParent() != null) {
                                    getParentFragment().getView().getParent().requestDisallowInterceptTouchEvent(true);
                                }
                                break;

                            case MotionEvent.ACTION_MOVE:

                                if (event.getPointerCount() == 1 && scaleFactor > 1) {
                                    // 单指拖动
                                    if (lastTouchX == 0) {
                                        lastTouchX = event.getX();
                                    }
                                    if (lastTouchY == 0) {
                                        lastTouchY = event.getY();
                                    }

                                    // Example: lastTranslateX 100 and a 30 px rightward drag at
                                    // scale 2 give 100 + 30 × 2 = 160 before clamping.
                                    float dx = event.getX() - firstTouchX;
                                    float dy = event.getY() - firstTouchY;

                                    lastTouchX = event.getX();
                                    lastTouchY = event.getY();

                                    // 更新平移量，确保与上一次的状态叠加
                                    float newTranslateX = lastTranslateX + dx * scaleFactor;
                                    float newTranslateY = lastTranslateY + dy * scaleFactor;

                                    // 应用平移
                                    translateX = newTranslateX;
                                    translateY = newTranslateY;

                                    // 确保图片不会被平移得太远
                                    if (translateX < 0 - texture_view.getWidth() * scaleFactor / 2 + texture_view.getWidth() / 2) {
                                        translateX = 0 - texture_view.getWidth() * scaleFactor / 2 + texture_view.getWidth() / 2;
                                    }
                                    if (translateX > texture_view.getWidth() * scaleFactor / 2 - texture_view.getWidth() / 2) {
                                        translateX = texture_view.getWidth() * scaleFactor / 2 - texture_view.getWidth() / 2;
                                    }
                                    if (translateY < 0 - texture_view.getHeight() * scaleFactor / 2 + texture_view.getHeight() / 2) {
                                        translateY = 0 - texture_view.getHeight() * scaleFactor / 2 + texture_view.getHeight() / 2;
                                    }
                                    if (translateY > texture_view.getHeight() * scaleFactor / 2 - texture_view.getHeight() / 2) {
                                        translateY = texture_view.getHeight() * scaleFactor / 2 - texture_view.getHeight() / 2;
                                    }
                                    texture_view.setTranslationX(translateX);
                                    texture_view.setTranslationY(translateY);

                                    return true;

                                }
                                if (scaleFactor <= 1) {
                                    float translationX = lastTranslateX;

                                    float newTranslationX = translationX + (event.getX() - firstTouchX) * scaleFactor;

                                    if (newTranslationX > 1 || newTranslationX < -1) {
                                        PNDLogger.logCustomMessage("平移：" + newTranslationX);
                                        // 允许父容器拦截事件后，标记事件为未消费
                                        return false; // 返回 false 会继续触发父容器的滑动事件
                                    } else {
                                        PNDLogger.logCustomMessage("平移：" + newTranslationX);
                                        return true; // 自己处理滑动事件
                                    }
                                }


                                return true;

                            // Saving the clamped translation here makes it the base for the next
                            // drag. The parent may intercept touches again afterwards.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                PNDLogger.logCustomMessage("ACTION_UP");
                                lastTranslateX = translateX;
                                lastTranslateY = translateY;
                                // 恢复父视图的触摸事件拦截
                                if (getParentFragment().getView().getParent() != null) {
                                    getParentFragment().getView().getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                break;
                        }

                        return true;
                    } else {
                        return true; // 未放大时直接消费事件
                    }
                }
                return false;
            }
        });

        smartLineViewI = findView(R.id.smartline_view_i);
        smartLineViewP = findView(R.id.smartline_view_p);
        univiewPlayerContainer = findView(R.id.video_fragment_container);
        ivLoading = findView(R.id.ivLoading);
        tvExpire = findView(R.id.tvExpire);
        tvLoadingFail = findView(R.id.tvLoadingFail);
        playButton = findView(R.id.play_button);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        animation.setInterpolator(new LinearInterpolator());
        ivLoading.setAnimation(animation);
    }

    /**
     * Restores texture_view to unscaled and untranslated. It is called whenever a player is bound
     * to texture_view so a new stream does not inherit the previous zoom.
     */
    private void reset_texture_view_scale() {
        texture_view.setTranslationX(0);
        texture_view.setTranslationY(0);
        texture_view.setScaleX(1.0f);
        texture_view.setScaleY(1.0f);
    }

    /**
     * Creates the EZ manager once per view and binds it to texture_view with this fragment as its
     * event listener. InitHandler must exist before any frame callback sends PLAYING. The first
     * executor task lowers the worker thread's priority, and later tasks that reuse that single
     * thread run at background priority.
     */
    @Override
    protected void processLogic() {

        ezRealPlayManager = new EZRealPlayManager();
        ezRealPlayManager.setTextureView(texture_view);
        reset_texture_view_scale();
        ezRealPlayManager.setPlayEvent(this);


        handler = new InitHandler(this);
        mExecutorService.execute(() -> {
            android.os.Process.setThreadPriority(android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
        });
    }

    @Override
    protected void setListener() {
        // Forcing playing to false makes playOrPauseVideo take its start branch, whatever state
        // the flag was in.
        playButton.setOnClickListener(v -> {
            PNDLogger.logCustomMessage("点击了播放按钮");
            playing = false;
            playOrPauseVideo();
        });
    }

    /**
     * The camera travels through the fragment arguments. getExtraParams later reads it back into
     * storeCamera, so this setter does not change the field itself.
     */
    public void setStoreCamera(CameraInfo storeCamera) {
        Bundle data = buildBundle();
        data.putSerializable("storeCamera", storeCamera);
        setArguments(data);
    }


    public void setTargetPageIndex(int pageIndex) {
        this.targetPageIndex = pageIndex;
    }

    /**
     * Only EZ-type and type 9 cameras are captured here. The bitmap is saved under
     * ZoomAlertSnapshot with the camera's IP address passed as the name argument, and other camera
     * types do nothing.
     */
    public void snapshot() {
        if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.EZ_CAM.getIntValue() || storeCamera.getCameraType() == 9) {
            Bitmap bitmap = ezRealPlayManager.capturePicture();
            try {
                ImageUtils.saveImage(App.getAppContext(), Configs.Path.ZoomAlertSnapshot, storeCamera.getIpAddress(), bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Routes a PTZ command to the XM presenter for types 6 and 8, or to the EZ manager for EZ and
     * type 9. Other types ignore it, and b is passed through unchanged as the stop flag.
     */
    public void doPtzDirection(int ptzCommand, boolean b) {
        if (storeCamera.getCameraType() == 6 || storeCamera.getCameraType() == 8) {
            PNDLogger.logCustomMessage("doPtzDirection:" + ptzCommand + " stop:" + b);
            xmManager.devicePTZControl(ptzCommand, b);
        } else if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.EZ_CAM.getIntValue() || storeCamera.getCameraType() == 9) {
            PNDLogger.logCustomMessage("doPtzDirection:" + ptzCommand + " stop:" + b);
            ezRealPlayManager.ptzOption(ptzCommand, b);
        }

    }

    public CameraInfo getStoreCamera() {
        return storeCamera;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Returns the camera type, not a channel number, and -1 when no camera is set.
     */
    public int getChannelNo() {
        if (storeCamera == null) {
            return -1;
        }
        return storeCamera.getCameraType();
    }

    public boolean isShowSmartI() {
        return isShowSmartI;
    }

    public void setShowSmartI(boolean showSmartI) {
        isShowSmartI = showSmartI;
    }

    public boolean isShowSmartP() {
        return isShowSmartP;
    }

    public void setShowSmartP(boolean showSmartP) {
        isShowSmartP = showSmartP;
    }

    /**
     * playing is cleared on the calling thread, while the type-specific shutdown is queued on the
     * executor. The play button is made visible on the UI thread for every camera type, even when
     * storeCamera is null.
     */
    public void stop() {
        playing = false;
        PNDLogger.logCustomMessage("stop");
        if (storeCamera != null) {
            PNDLogger.logCustomMessage("stop: storeCamera=");
            int cameraType = storeCamera.getCameraType();
            PNDLogger.logCustomMessage("stop: cameraType=" + cameraType);
            mExecutorService.submit(() -> {
                // stop_play_enzhi_rtmp_video already uploads the record. The upload_play_record
                // call after it then finds start_play_date null and only logs.
                if (cameraType == 0 || cameraType == 2) {
                    stop_play_enzhi_rtmp_video();
                    upload_play_record(false);
                } else if (cameraType == 6 || cameraType == 8) {
                    PNDLogger.logCustomMessage("xmManager stopMonitor");
                    if (xmManager != null) {
                        xmManager.stopMonitor();
                    }
                    // XD-cloud sessions are uploaded as "rtsp" before the player is destroyed.
                    // Other XM sessions are uploaded as "p2p", which matches getIsSdkP2p for these
                    // types.
                    if (storeCamera.XDCloud == 1) {
                        upload_play_record(false);
                        stop_play_xd_rtmp_video();
                    } else {
                        upload_play_record(true);
                    }
                    if (mListener != null) {
                        mListener.startOrStopPlay(false, storeCamera);
                    } else {
                        PNDLogger.logCustomMessage("mListener == null");
                    }
                } else if (cameraType == CameraInfo.CameraDeviceType.EZ_CAM.getIntValue() || cameraType == 9) {
                    PNDLogger.logCustomMessage("stop_play_ez_rtmp_video");
                    ezRealPlayManager.stop();
                    upload_play_record(true);
                    if (mListener != null) {
                        mListener.startOrStopPlay(false, storeCamera);
                    }
                } else if (cameraType == 10) {
                    upload_play_record(false);
                    gb28181Client.stop();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (ffPlayer != null) {
                                ffPlayer.stop();
                            }
                            if (mListener != null) {
                                mListener.startOrStopPlay(false, storeCamera);
                            }
                        }
                    });

                } else if (cameraType == CameraInfo.CameraDeviceType.WEB_RTC.getIntValue()) //WebRTC摄像头
                {
                    stopPlayWebRTC();
                }
            });
        } else {
            PNDLogger.logCustomMessage("stop storeCamera == null");
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playButton != null) {
                        PNDLogger.logCustomMessage("stop: playButton=1");
                        playButton.setVisibility(View.VISIBLE);
                        PNDLogger.logCustomMessage("stop: playButton=2");
                    }
                }
            });
        }
    }

    /**
     * Starts directly through initVideo without the page-index check that onResume applies.
     * initVideo's executor task still returns if release is set.
     */
    public void play() {
        PNDLogger.logCustomMessage("play");
        if (storeCamera != null) {
            initVideo(storeCamera);
        }
    }


    /**
     * Reads the camera and "loginUserId" from the arguments. userId stays 0 when the key is
     * missing, and storeCamera stays unset when there are no arguments.
     */
    @Override
    protected void getExtraParams() {
        Bundle args = getArguments();
        if (args != null) {
            storeCamera = (CameraInfo) args.getSerializable("storeCamera");
            userId = args.getLong("loginUserId", 0);
            if (storeCamera != null) {
                PNDLogger.logCustomMessage("[CAMERA] getExtraParams 获取storeCamera: cameraName=" + storeCamera.getCameraName() + ", cameraType=" + storeCamera.getCameraType() +
                        ", deviceNo=" + storeCamera.getDeviceNo() + ", deviceNumber=" + storeCamera.getDeviceNumber() + ", ipAddress=" + storeCamera.getIpAddress() +
                        ", channelNumber=" + storeCamera.getChannelNumber() + ", XDCloud=" + storeCamera.XDCloud + ", XDCloudChannelNo=" + storeCamera.XDCloudChannelNo +
                        ", loginUserId=" + userId);
            } else {
                PNDLogger.logCustomMessage("[CAMERA] getExtraParams 获取storeCamera = null");
            }
        } else {
            PNDLogger.logCustomMessage("[CAMERA] getExtraParams getArguments() = null");
        }
    }

    /**
     * Restores the three values written by onSaveInstanceState, replacing any argument values for
     * userId and storeCamera.
     */
    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("userId");
            storeCamera = (CameraInfo) savedInstanceState.getSerializable("storeCamera");
            targetPageIndex = savedInstanceState.getInt("targetPageIndex");
            if (storeCamera != null) {
                PNDLogger.logCustomMessage("[CAMERA] handleSavedInstanceState 恢复storeCamera: cameraName=" + storeCamera.getCameraName() + ", cameraType=" + storeCamera.getCameraType() +
                        ", deviceNo=" + storeCamera.getDeviceNo() + ", deviceNumber=" + storeCamera.getDeviceNumber() + ", ipAddress=" + storeCamera.getIpAddress() +
                        ", channelNumber=" + storeCamera.getChannelNumber() + ", XDCloud=" + storeCamera.XDCloud + ", XDCloudChannelNo=" + storeCamera.XDCloudChannelNo +
                        ", targetPageIndex=" + targetPageIndex);
            } else {
                PNDLogger.logCustomMessage("[CAMERA] handleSavedInstanceState 恢复storeCamera = null");
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("userId", userId);
        outState.putSerializable("storeCamera", storeCamera);
        outState.putInt("targetPageIndex", this.targetPageIndex);
    }

    /**
     * iVideoUI is set only when the host activity implements FourVideoPreviewFragment.IVideoUI.
     * Without it, onResume never starts playback on its own.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FourVideoPreviewFragment.IVideoUI)
            this.iVideoUI = (FourVideoPreviewFragment.IVideoUI) context;
    }

    @Override
    public void onDetach() {
        this.iVideoUI = null;
        super.onDetach();
    }

    /**
     * Set to true in onResume and never cleared by this class.
     */
    public boolean hasResume;

    /**
     * Removes texture_view and adds it back at the same index in its parent, so it is detached and
     * reattached to the window before playback restarts.
     */
    @Override
    public void onResume() {
        super.onResume();
        hasResume = true;
        if (texture_view != null && texture_view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) texture_view.getParent();
            int index = parent.indexOfChild(texture_view);
            parent.removeView(texture_view);
            parent.addView(texture_view, index);
        }
        // The flag is cleared on the worker thread after any queued release, then the start is
        // posted back to the UI thread.
        mExecutorService.submit(() -> {
            release = false;
            runnable_handler.post(() -> {
                // Playback starts automatically only when the host's current page equals
                // targetPageIndex. With the default of -1 it never does unless setTargetPageIndex
                // was called.
                if (storeCamera != null && iVideoUI != null) {
                    if (iVideoUI.getCurrentPageIndex() == targetPageIndex) {
                        initVideo(storeCamera);
                    }
                }
            });
        });
    }

    /**
     * EZ manager callback: the first successful play hides the spinner.
     */
    @Override
    public void onPlaySuccess() {
        hideLoading();
    }

    /**
     * EZ manager callback. Clearing the start date keeps the failed attempt out of the play-record
     * upload.
     */
    @Override
    public void onPlayFail() {
        this.start_play_date = null;
        showLoadingFail();
    }

    /**
     * Pausing stops playback. The start date is cleared before release(false) queues stop(), so
     * the stop path's own upload_play_record finds nothing and the session is uploaded only once,
     * by the task submitted at the end.
     */
    @Override
    public void onPause() {
        super.onPause();
        PNDLogger.logCustomMessage("onPause");
        // 1. 立刻清空状态，防止后续逻辑误判有会话
        Date dateToUpload = this.start_play_date;
        // Taken on the main thread so the upload task uses the captured value even if a later
        // start sets a new one.
        this.start_play_date = null;
        release(false);
        mySurfaceView.cleanPicture();
        if (xmManager != null) {
            xmManager.setLifeCycle(XMBasePresenter.LIFE_CYCLE.STOP);
            xmManager.stopTalk();
            xmManager.closeVoice();
        }
        // 2. 数据落库(网络)留在后台线程
        if (dateToUpload != null && storeCamera != null) {
            // 3. 在主线程先计算播放协议类型
            final boolean isSdkP2p = this.getIsSdkP2p();
            mExecutorService.submit(() -> {doUpload(dateToUpload, isSdkP2p);});
        }
    }

    /**
     * release(true) queues stop and EZ teardown on the executor, while the cleanup below runs at
     * once on the calling thread. That cleanup includes a blocking XD player destroy of up to 3.5
     * s and, if a recording is open, startRecord(false), which closes it and shows the
     * end-of-recording toast.
     */
    @Override
    public void onDestroy() {
        release(true);
        super.onDestroy();
        // Dropping the pending callback and every queued retry stops a deferred snapshot from
        // reporting after the fragment is gone.
        pendingSnapshotCallback = null;
        pendingSnapshotHandler.removeCallbacksAndMessages(null);
        if (xmManager != null) {
            xmManager.setLifeCycle(XMBasePresenter.LIFE_CYCLE.DESTROY);
            xmManager.destroyMonitor();
        }
        if (videoDecoder != null) {
            videoDecoder.release();
            videoDecoder = null;
        }
        if (mWebRTCTool != null) {
            mWebRTCTool.onDestroy();
            mWebRTCTool = null;
        }
        // Stops the XM talk heartbeat so no further operation-1 requests are sent after destroy.
        stopXMTalkHeartTimer();
        if (mp4Composer != null) {
            startRecord(false);
        }
        // This call takes the stop lock and uploads the record with the "rtsp" protocol whatever
        // the camera type, because it clears start_play_date first. The upload block below
        // therefore runs only if a start set a new date in between.
        stop_play_enzhi_rtmp_video();
        if (storeCamera != null && storeCamera.XDCloud == 1) {
            stop_play_xd_rtmp_video();
        }
        // 拦截耗时的网络操作，转到后台执行避免阻塞UI销毁
        // 手动上传播放记录（仅当还在计时时）
        if (this.start_play_date != null && storeCamera != null) {
            Date dateToUpload = this.start_play_date;
            this.start_play_date = null;
            final boolean isSdkP2p = this.getIsSdkP2p();

            mExecutorService.submit(() -> {doUpload(dateToUpload,isSdkP2p);});
        }
    }

    /**
     * The boolean picks the reported protocol: true reports "p2p" and false reports "rtsp". When
     * two stop paths both call this, only the first finds a start date and uploads.
     */
    public void upload_play_record(boolean is_sdk_p2p_upload) {
        // 1. 立刻捕获并清空状态，防止并发重复处理
        Date dateToUpload = this.start_play_date;
        this.start_play_date = null;
        if (dateToUpload == null) {
            PNDLogger.logCustomMessage("this.start_play_date == null");
            return;
        }
        doUpload(dateToUpload, is_sdk_p2p_upload);
    }

    /**
     * 核心上传逻辑，根据传入的开始时间上传本次播放记录
     */
    private void doUpload(Date dateToUpload, boolean is_sdk_p2p_upload) {
        // Nothing is uploaded without a start time or a camera.
        if (dateToUpload == null || storeCamera == null) return;

        // 2. 计算时长和时间
        String starttimestr = yyyyMMddHHmmss_dateformatter.format(dateToUpload);
        Date upload_end_date = new Date();
        String endtimestr = yyyyMMddHHmmss_dateformatter.format(upload_end_date);

        long diff = upload_end_date.getTime() - dateToUpload.getTime();
        // Example: a start at 10:00:00.000 and an end at 10:00:03.700 give diff 3700 ms and
        // Duration 3 s. A session shorter than 1 s gives 0 and is not uploaded.
        int Duration = (int) diff / 1000;

        if (Duration <= 0) {
            PNDLogger.logCustomMessage("[RECORD] Duration<=0，放弃上传，start=" + starttimestr + ", end=" + endtimestr);
            return;
        }

        PNDLogger.logCustomMessage("[RECORD] upload, Duration=" + Duration + "s, cameraType=" + storeCamera.getCameraType() + ", is_sdk_p2p=" + is_sdk_p2p_upload);

        // 3. 获取设备信息
        String DeviceNo = storeCamera.getIpAddress();
        // Cameras without an IP address are not reported, because the address is sent as the
        // device number.
        if (DeviceNo == null) return;

        int ChannelNo = storeCamera.getChannelNumber();
        // Channel choice: XD-cloud cameras report XDCloudChannelNo, types 6 and 8 report
        // channelNumber + 1 (channel 0 is sent as 1), and all other types report channelNumber as
        // is.
        if (storeCamera.XDCloud == 1) {
            ChannelNo = storeCamera.XDCloudChannelNo;
        } else if (storeCamera.getCameraType() == 6 || storeCamera.getCameraType() == 8) {
            ChannelNo = storeCamera.getChannelNumber() + 1;
        }

        // A sub-stream session is reported as 1 and a main-stream session as 0.
        int StreamType = (currentStreamType == CLOUDEYE_SUBSTREAM) ? 1 : 0;
        String PlayProtocol = is_sdk_p2p_upload ? "p2p" : "rtsp";

        PNDLogger.logCustomMessage("[RECORD] upload 设备信息: DeviceNo=" + DeviceNo + ", ChannelNo=" + ChannelNo +
                ", XDCloud=" + storeCamera.XDCloud + ", XDCloudChannelNo=" + storeCamera.XDCloudChannelNo +
                ", channelNumber=" + storeCamera.getChannelNumber() + ", cameraType=" + storeCamera.getCameraType() +
                ", StreamType=" + StreamType + ", PlayProtocol=" + PlayProtocol);

        // 4. 网络请求
        PNDDeviceVideoPlayRequest.upload_play_record(starttimestr, endtimestr, Duration, DeviceNo, ChannelNo, StreamType, PlayProtocol, new PNDDeviceVideoPlayRequest.upload_play_record_Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * 获取当前播放协议类型
     *
     * @return true=P2P/SDK协议(长链接), false=HTTP/RTSP协议(短链接)
     */
    private boolean getIsSdkP2p() {
        // Callers in onPause and onDestroy evaluate this on the main thread before queuing
        // doUpload. Any type not listed below, including EZ, type 9 and WebRTC, counts as P2P.
        if (storeCamera == null) return false;

        // 获取摄像头类型
        int cameraType = storeCamera.getCameraType();

        // 1. 恩视摄像头按 RTSP 记录
        if (cameraType == 0 || cameraType == 2) {
            return false;
        }
        // 2. 国标摄像机 - RTSP
        else if (cameraType == 10) {return false; }
        // 3. 雄迈设备
        else if (cameraType == 6 || cameraType == 8) {
            // 只有开启了 XD云通道(XDCloud=1) 才是 RTSP，否则均为 P2P
            return storeCamera.XDCloud != 1;
        }

        // 其他类型视为 P2P 或 SDK 控制
        return true;
    }

    /**
     * Stores the three flags and clears the line overlays whose flag is false. A true flag is only
     * stored here.
     */
    public void showSmartLine(boolean isShowSmartI, boolean isShowSmartP, boolean isSingle) {
        this.isShowSmartI = isShowSmartI;
        this.isShowSmartP = isShowSmartP;
        this.isSingle = isSingle;
        if (!isShowSmartI) {
            if (smartLineViewI != null) {
                smartLineViewI.clearSmartLine();
            }
        }
        if (!isShowSmartP) {
            if (smartLineViewP != null) {
                smartLineViewP.clearSmartLine();
            }
        }
    }


    /**
     * Returns 1 for the main stream or 2 for the sub stream, as last set by a start or quality
     * change.
     */
    public int getQualityType() {
        return currentStreamType;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * 在后台线程停止播放，isDestroy 为 true 时同时销毁萤石播放器
     *
     * @param isDestroy
     */
    private void release(boolean isDestroy) {
        // Nothing is queued when no camera is set.
        if (storeCamera != null) {
            mExecutorService.submit(() -> {
                PNDLogger.logCustomMessage("[THREAD] release task EXECUTING, destroy=" + isDestroy);
                // stop() runs only on the first release after a resume, because the flag then
                // stays true until onResume's task clears it. stop() queues its own work on this
                // executor, so that work runs after this task finishes, including after the EZ
                // teardown below.
                if (!release) {
                    PNDLogger.logCustomMessage("release stop");
                    stop();
                }
                release = true;
                if (isDestroy && storeCamera != null) {
                    if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.EZ_CAM.getIntValue() || storeCamera.getCameraType() == 9) {
                        ezRealPlayManager.stop();
                        ezRealPlayManager.destroy();
                    }
                }
            });
        } else {
            PNDLogger.logCustomMessage("release stop storeCamera == null");
        }
    }

    /**
     * Combines the user id with this fragment's toString() into a per-instance label.
     */
    private String getIdentifier(long userid) {
        return String.format("userId:%d_ui:%s", userid, this.toString());
    }

    /**
     * The loading view is shown on the calling thread, and everything type-specific runs as one
     * executor task. Type 10 reuses one FFmpegPlayer listener for recording and playback. The
     * WebRTC check is a separate if after the type chain.
     */
    private void initVideo(CameraInfo storeCamera) {
        if (storeCamera == null) {
            return;
        }
        tvExpire.setVisibility(View.GONE);
        int cameraType = storeCamera.getCameraType();
        PNDLogger.logCustomMessage("initVideo: " + cameraType + "  storeCamera:" + storeCamera.XDCloud + "   " + storeCamera.XDCloudChannelNo + "  " + storeCamera.getIpAddress());
        showLoading();
        mExecutorService.submit(() -> {
            if (release) return;
            PNDLogger.logCustomMessage("initVideo: " + cameraType);
            // An expired camera without a record id is shown as not activated. With a record id, a
            // renewal link is shown whose click is handled by onClick, and no stream is started.
            if (storeCamera.isExpire()) {
                ivLoading.setVisibility(View.GONE);
                if (storeCamera.getRecordId() == null || storeCamera.getRecordId().length() == 0) {
                    tvExpire.setText("设备未激活");
                } else {
                    String expireTip = "设备授权已到期，";
                    SpecialTextUnit spe1 = new SpecialTextUnit(expireTip).setTextSize(16).setTextColor(Color.WHITE).setTextStyle(Typeface.NORMAL);
                    SpecialTextUnit spe2 = new SpecialTextUnit("请续费").setClickableUnit(new SpecialClickableUnit(tvExpire, this)).setTextColor(Color.parseColor("#FF005CFF")).setTextSize(16).setTextStyle(Typeface.NORMAL);
                    tvExpire.setText(new SimplifySpanBuild().append(spe1).append(spe2).build());
                }
                tvExpire.setVisibility(View.VISIBLE);
                return;
            }
            // Types 0 and 2 render through ffPlayer into texture_view, so the container used by
            // SDK players is hidden.
            if (cameraType == 0 || cameraType == 2) {
                start_play_enzhi_rtmp_video();
                getActivity().runOnUiThread(() -> {
                    univiewPlayerContainer.setVisibility(View.GONE);
                });
            } else if (cameraType == 6 || cameraType == 8) {
                // Types 6 and 8 run on the UI thread. The presenter is created once and reused
                // across starts. startMonitor is queued back onto the executor, so it runs after
                // initMonitor has set up the container.
                getActivity().runOnUiThread(() -> {
                    univiewPlayerContainer.setVisibility(View.VISIBLE);
                    String devId = storeCamera.getIpAddress();
                    if (xmManager == null) {
                        PNDLogger.logCustomMessage("create init xmManager");
                        xmManager = new DevMonitorPresenter(this);
                        xmManager.setmOnPlayViewEventListener(new DevMonitorPresenter.OnPlayViewEventListener() {
                            @Override
                            public void getIsSupportDoubleTalkResult(String s, Boolean isSupport) {
                                if (mListener != null) {
                                    mListener.getIsSupportXMDoubleTalk(devId, isSupport);
                                }
                            }
                        });
                    }
                    PNDLogger.logCustomMessage("start xmManager play");
                    univiewPlayerContainer.removeAllViews();
                    // XD-cloud cameras play the XD stream through ffPlayer into texture_view. The
                    // presenter is still initialised in RTSP mode and the container is hidden.
                    // Other XM cameras start timing here because the presenter plays into the
                    // container.
                    if (storeCamera.XDCloud == 1) {
                        start_play_xd_rtmp_video(false);
                        xmManager.setIsRtspPlay(true);
                        univiewPlayerContainer.setVisibility(View.INVISIBLE);
                    } else {
                        start_play_date = new Date();
                        xmManager.setIsRtspPlay(false);
                    }
                    xmManager.setDevId(devId);
                    xmManager.setChannelId(storeCamera.getChannelNumber());
                    xmManager.initMonitor(univiewPlayerContainer);
                    mExecutorService.submit(() -> {
                        PNDLogger.logCustomMessage("[THREAD] xmManager.startMonitor START, cameraType=" + storeCamera.getCameraType());
                        xmManager.startMonitor(storeCamera.getUsername(), storeCamera.getUserPassword());
                        PNDLogger.logCustomMessage("[THREAD] xmManager.startMonitor END");
                    });
                });
            } else if (cameraType == CameraInfo.CameraDeviceType.EZ_CAM.getIntValue() || cameraType == 9) {
                // Initialises the EZ SDK with the camera's app key on every start. The manager is
                // set up on mySurfaceView and then rebound to texture_view, whose zoom is reset on
                // the UI thread.
                start_play_date = new Date();
                runnable_handler.post(() -> univiewPlayerContainer.setVisibility(View.GONE));
                Log.e(TAG, String.format("ID：%s 正在初始化荧石云", this.toString()));
                EZOpenSDK.initLib(App.getInstance(), storeCamera.getAppKey());
                ezRealPlayManager.init(mySurfaceView, storeCamera);
                ezRealPlayManager.setTextureView(texture_view);
                runnable_handler.post(this::reset_texture_view_scale);
                ezRealPlayManager.start();
                if (mListener != null) {
                    mListener.startOrStopPlay(true, storeCamera);
                }
            } else if (cameraType == 10) {
                if (ffPlayer != null) {
                    ffPlayer.destroy();
                    ffPlayer = null;
                }
                if (ffPlayer == null) {
                    ffPlayer = new FFmpegPlayer();
                    PNDLogger.logCustomMessage("ffPlayer init:");
                    ffPlayer.setTextureView(texture_view);
                    reset_texture_view_scale();
                    // Each frame callback clears the loading flag once and sends PLAYING, feeds
                    // the frame to the player, and queues recording work on record_executor.
                    ffPlayer.setListener(new FFmpegPlayer.PNDRTSPListener() {
                        @Override
                        public void didRTSPReceiveH264Data(byte[] avdata, int size, boolean isKeyFrame) {
                            if (loading) {
                                loading = false;
                                PNDLogger.logCustomMessage("didRTSPReceiveH264Data: ");
                                handler.sendEmptyMessage(PLAYING);
                            }
                            // 创建一个新的字节数组
                            byte[] newArray = new byte[size];
                            System.arraycopy(avdata, 0, newArray, 0, size);
                            FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
                            frame.avdata = avdata;
                            frame.size = size;
                            frame.pos = 0;
                            frame.pts = 0;
                            // The decoder is prepared and started only when no codec is set yet or
                            // the stream's codec changed. Because the codec is set to null below,
                            // the first video frame always prepares it.
                            if (ffPlayer.getCodeParam() == null || !"H264".equals(ffPlayer.getCodeParam().videoCodec)) {
                                Log.i(TAG, "didGB28181ReceiveData: H264");
                                ffPlayer.prepare("H264", 60000, "G711A", 48000, 1, 8000);
                                ffPlayer.start();
                            }
                            frame.isVideo = true;
                            ffPlayer.addFrame(frame);
                            // Recording starts lazily. The first frame after mp4OutputPath is set
                            // creates the composer but is not written, and frames from then on
                            // are. Both steps run on record_executor, so creation always precedes
                            // those writes.
                            record_executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (mp4Composer != null) {
                                        mp4Composer.writeH264Frame(avdata, 0);
                                    }
                                    if (mp4OutputPath != null && mp4Composer == null) {
                                        mp4Composer = new Mp4Composer();
                                        mp4Composer.startComposer(mp4OutputPath, 0, 0, 40, 25, 0, 0, 8000);
                                    }
                                }
                            });
                        }

                        @Override
                        public void didRTSPReceiveH265Data(byte[] avdata, int size, boolean isKeyFrame) {
                            if (loading) {
                                loading = false;
                                handler.sendEmptyMessage(PLAYING);
                            }
                            // 创建一个新的字节数组
                            byte[] newArray = new byte[size];
                            System.arraycopy(avdata, 0, newArray, 0, size);
                            FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
                            frame.avdata = avdata;
                            frame.size = size;
                            frame.pos = 0;
                            frame.pts = 0;
                            if (ffPlayer.getCodeParam() == null || !"H265".equals(ffPlayer.getCodeParam().videoCodec)) {
                                Log.i(TAG, "didGB28181ReceiveData: H265");
                                ffPlayer.prepare("H265", 60000, "G711A", 48000, 1, 8000);
                                ffPlayer.start();
                            }
                            frame.isVideo = true;
                            ffPlayer.addFrame(frame);
                            record_executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (mp4Composer != null) {
                                        mp4Composer.writeH265Frame(avdata, 0);
                                    }
                                    if (mp4OutputPath != null && mp4Composer == null) {
                                        mp4Composer = new Mp4Composer();
                                        mp4Composer.startComposer(mp4OutputPath, 0, 0, 40, 25, 0, 0, 8000);
                                    }
                                }
                            });
                        }

                        @Override
                        public void didRTSPReceiveAudioData(byte[] avdata, int size, boolean isKeyFrame, int audioCode) {
                            if (loading) {
                                loading = false;
                                handler.sendEmptyMessage(PLAYING);
                            }
                            // 创建一个新的字节数组
                            byte[] newArray = new byte[size];
                            System.arraycopy(avdata, 0, newArray, 0, size);
                            FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
                            frame.avdata = avdata;
                            frame.size = size;
                            frame.pos = 0;
                            frame.pts = 0;
                            // Audio is played only after a video frame has prepared the decoder
                            // and only while sound is switched on. Audio frames are not recorded
                            // on this route.
                            if (ffPlayer.getCodeParam() != null && isOpenSound) {
                                frame.isVideo = false;
                                ffPlayer.addFrame(frame);
                            }
                        }

                        @Override
                        public void did_stop_play() {
                            if (mListener != null) {
                                mListener.startOrStopPlay(false, storeCamera);
                            }
                        }
                    });
                }
                // Clearing the codec makes the first incoming video frame call prepare with its
                // real codec.
                ffPlayer.setCodeParam(null);
                // The recorder is used for talk. Its samples come back through
                // onAudioRecordSamplesReady and are sent by gb28181Client.
                audioRecorder = new AudioRecorder(this);
                PNDLogger.logCustomMessage("创建新的gb28181Client");
                GB28181Client.StreamType streamType = GB28181Client.StreamType.SubStream;
                if (currentStreamType == CLOUDEYE_MAINSTREAM) {
                    streamType = GB28181Client.StreamType.MainStream;
                }
                gb28181Client = new GB28181Client(storeCamera.getGbBrand(), storeCamera.getGbDeviceId(), storeCamera.getGbIPAddress(),streamType);
                gb28181Client.setListener(this);
                start_play_date = new Date();
                // The start date is set before the request. It is cleared on an error code, on
                // onError, or when opening the returned URI fails, so only sessions that actually
                // open are uploaded.
                gb28181Client.startPlay(new GB28181Client.Result<NetResponse<GBWsUrlModel>>() {
                    @Override
                    public void onSuccess(NetResponse<GBWsUrlModel> data) {

                        PNDLogger.logCustomMessage("startPlay");
                        // A response with a non-normal code shows its message and the failure
                        // state, and no URI is opened.
                        if (!data.isNormalCode()) {
                            PNDLogger.logCustomMessage("获取rtsp地址失败，" + data.getMsg());
                            start_play_date = null;
                            showToast(data.getMsg());
                            hideLoading();
                            showLoadingFail();
                            return;
                        }
                        PNDLogger.logCustomMessage("startPlay uri:" + data.getData().getWsUri());
                        mExecutorService.submit(() -> {
                            PNDLogger.logCustomMessage("[THREAD] openurl START, cameraType=" + storeCamera.getCameraType());
                            // openurl blocks on the executor. A result of 0 counts as opened, and
                            // any other value as failed, with the listener told either way.
                            int openurl = ffPlayer.openurl(data.getData().getWsUri());
                            PNDLogger.logCustomMessage("[THREAD] openurl END, result=" + openurl);
                            if (openurl != 0) {
                                PNDLogger.logCustomMessage("打开失败:" + data.getData().getWsUri());
                                start_play_date = null;
                                if (mListener != null) {
                                    mListener.startOrStopPlay(false, storeCamera);
                                }
                            } else {
                                PNDLogger.logCustomMessage("打开成功:" + data.getData().getWsUri());
                                if (mListener != null) {
                                    mListener.startOrStopPlay(true, storeCamera);
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        start_play_date = null;
                        showToast(e.getMessage());
                    }
                });
            }


            // Each WebRTC start resets currentStreamType to the main stream. playWebRTC itself
            // uses webrtc_isMainStream, which keeps the last quality choice.
            if (cameraType == CameraInfo.CameraDeviceType.WEB_RTC.getIntValue()) //WebRTC摄像头
            {
                String webrtc_sneid = storeCamera.getRSSnid();
                currentStreamType = CLOUDEYE_MAINSTREAM;
                playWebRTC(webrtc_sneid);
            }
        });
    }

    /**
     * Main-thread handler used only for deferred snapshot retries, so removing all of its
     * callbacks cancels exactly those retries.
     */
    private final Handler pendingSnapshotHandler = new Handler(Looper.getMainLooper());
    /**
     * At most one deferred snapshot is pending. A new deferral replaces this callback without
     * notifying the old one.
     */
    private PanpresetDialogView.SnapshotCallback pendingSnapshotCallback;
    private int pendingSnapshotRetryCount = 0;

    /**
     * Under the lock: the player is stopped and nulled, the server is asked to stop the session
     * with the camera's credentials, and the listener is told. These steps run only when a player
     * exists.
     */
    private void stop_play_enzhi_rtmp_video() {
        stop_play_rtmp_video_lock.lock();
        if (ffPlayer != null) {
            PNDLogger.logCustomMessage("stop_play_rtmp_video");
            ffPlayer.stop();
            ffPlayer = null;
            PNDDeviceVideoPlayRequest.request_ENZApi_Operation_Stop(storeCamera.getIpAddress(), storeCamera.getUsername(), storeCamera.getUserPassword(), null);
            if (mListener != null) {
                mListener.startOrStopPlay(false, storeCamera);
            }
        } else {
            PNDLogger.logCustomMessage("stop_play_rtmp_video_null");
        }
        // The record is uploaded as "rtsp" even when no player existed. It has no effect if
        // start_play_date was already cleared.
        upload_play_record(false);
        stop_play_rtmp_video_lock.unlock();
    }

    /**
     * The old player is released before the new URL is requested, and the session start is marked
     * at request time. A failed request clears the date and hands the error to the callback, which
     * shows a toast and the failure state.
     */
    private void start_play_enzhi_rtmp_video() {
        VideoPreview_Get_rtsp_url_callback startPlayRtspVideoCallback = start_play_rtsp_video();
        start_play_date = new Date();
        PNDDeviceVideoPlayRequest.request_ENZApi_Operation_Play(currentStreamType, storeCamera.getIpAddress(), storeCamera.getUsername(), storeCamera.getUserPassword(), new PNDDeviceVideoPlayRequest.request_ENZApi_Operation_Play_Callback() {
            @Override
            public void onSuccess(String playUrl, int sessionID) {
                PNDLogger.logCustomMessage("RTMP:" + playUrl);
                startPlayRtspVideoCallback.onSuccess(playUrl, sessionID);
            }

            @Override
            public void onFailure(Exception e) {
                start_play_date = null;
                startPlayRtspVideoCallback.onFailure(e);
            }
        });
    }

    /**
     * 释放旧播放器，并返回拿到播放地址后创建播放器开始播放的回调
     */
    private VideoPreview_Get_rtsp_url_callback start_play_rtsp_video() {
        // Blocks the calling thread for up to 3500 ms while the previous player stops. The paths
        // that reach this run it on the executor.
        if (ffPlayer != null) {
            ffPlayer.stopAndDestroyBlocking(3500); // 3.5秒最多等待
            ffPlayer = null;
        }
        return new VideoPreview_Get_rtsp_url_callback() {
            @Override
            public void onSuccess(String PlayUrl_Rtsp, int sessionID) {
                PNDLogger.logCustomMessage("RTMP:" + PlayUrl_Rtsp);
                showLoading();
                // A new player is created for each play URL and bound to texture_view, with any
                // zoom left from the previous stream reset.
                ffPlayer = new FFmpegPlayer();
                PNDLogger.logCustomMessage("ffPlayer init:");
                ffPlayer.setTextureView(texture_view);
                reset_texture_view_scale();
                ffPlayer.setListener(new FFmpegPlayer.PNDRTSPListener() {
                    @Override
                    public void didRTSPReceiveH264Data(byte[] avdata, int size, boolean isKeyFrame) {
                        if (loading) {
                            loading = false;
                            PNDLogger.logCustomMessage("didGB28181ReceiveData: H264");
                            handler.sendEmptyMessage(PLAYING);
                            // When a snapshot was deferred, the first decoded H264 frame moves the
                            // next retry to 500 ms from now. The retry count is not reset.
                            if (pendingSnapshotCallback != null) {
                                retryPendingSnapshot(500);
                            }
                        }
                        // 确保播放状态与 UI（悬浮按钮）同步
                        if (!playing) {
                            playing = true;
                            updateLoadingState();
                        }
                        // Frames that arrive after a stop has nulled the player are dropped.
                        if (ffPlayer == null) {
                            PNDLogger.logCustomMessage("ffPlayer 已经释放，停止播放。");
                            return;
                        }
                        // 创建一个新的字节数组
                        byte[] newArray = new byte[size];
                        System.arraycopy(avdata, 0, newArray, 0, size);

                        FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
                        frame.avdata = avdata;
                        frame.size = size;
                        frame.pos = 0;
                        frame.pts = 0;
                        if (ffPlayer.getCodeParam() == null || !"H264".equals(ffPlayer.getCodeParam().videoCodec)) {
                            PNDLogger.logCustomMessage("ffPlayer prepare，开始解码。");
                            ffPlayer.prepare("H264", 60000, "G711A", 48000, 1, 8000);
                            ffPlayer.start();
                        }
                        frame.isVideo = true;
                        ffPlayer.addFrame(frame);
                        record_executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                if (mp4Composer != null) {
                                    mp4Composer.writeH264Frame(avdata, 0);
                                }
                                if (mp4OutputPath != null && mp4Composer == null) {
                                    mp4Composer = new Mp4Composer();
                                    mp4Composer.startComposer(mp4OutputPath, 0, 0, 40, 25, 0, 0, 8000);
                                }
                            }
                        });
                    }

                    @Override
                    public void didRTSPReceiveH265Data(byte[] avdata, int size, boolean isKeyFrame) {
                        if (loading) {
                            loading = false;
                            PNDLogger.logCustomMessage("didGB28181ReceiveData: H265");
                            handler.sendEmptyMessage(PLAYING);

                        }
                        // 创建一个新的字节数组
                        byte[] newArray = new byte[size];
                        System.arraycopy(avdata, 0, newArray, 0, size);

                        FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
                        frame.avdata = avdata;
                        frame.size = size;
                        frame.pos = 0;
                        frame.pts = 0;
                        if (ffPlayer.getCodeParam() == null || !"H265".equals(ffPlayer.getCodeParam().videoCodec)) {
                            Log.i(TAG, "didGB28181ReceiveData: H265");
                            ffPlayer.prepare("H265", 60000, "G711A", 48000, 1, 8000);
                            ffPlayer.start();
                        }
                        frame.isVideo = true;
                        ffPlayer.addFrame(frame);
                        record_executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                if (mp4Composer != null) {
                                    mp4Composer.writeH265Frame(avdata, 0);
                                }
                                if (mp4OutputPath != null && mp4Composer == null) {
                                    mp4Composer = new Mp4Composer();
                                    mp4Composer.startComposer(mp4OutputPath, 0, 0, 40, 25, 0, 0, 8000);
                                }
                            }
                        });
                    }

                    @Override
                    public void didRTSPReceiveAudioData(byte[] avdata, int size, boolean isKeyFrame, int audioCode) {

                        // 只处理该编码类型的音频
                        if(audioCode != 65543)
                        {
                            return;
                        }

                        // 创建一个新的字节数组
                        byte[] newArray = new byte[size];
                        System.arraycopy(avdata, 0, newArray, 0, size);
                        FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
                        frame.avdata = avdata;
                        frame.size = size;
                        frame.pos = 0;
                        frame.pts = 0;
                        if (ffPlayer.getCodeParam() != null && isOpenSound) {
                            frame.isVideo = false;
                            ffPlayer.addFrame(frame);
                        }


                        // 必须先拷贝一份数据！因为 avdata 是 FFmpeg 的缓冲区，下一帧到来时它就变了。
                        // 如果不拷贝，子线程录音时，数据已经是“未来”的数据了，导致声音录乱。
                        byte[] copyData = new byte[size];
                        System.arraycopy(avdata, 0, copyData, 0, size);
                        // Audio is recorded from a private copy of the buffer and only into a
                        // composer that already exists. Audio never creates the composer, so a
                        // recording starts with video.
                        record_executor.submit(() -> {
                            if (mp4Composer != null)
                            {
                                // Audio parameters are written once per composer. The flag lives
                                // on the composer, so each new recording writes them again.
                                if(!mp4Composer.isAudioParametersSet) {
                                    mp4Composer.isAudioParametersSet = true;
                                    // 采样率8000Hz，单声道，PCM16格式
                                    mp4Composer.WriteAudioParameters(31257, 8000,1, 16);
                                }
                                mp4Composer.writeAudioFrame(copyData, 0);
                            }
                        });
                    }

                    // When the stream stops, the same URL is reopened on the executor. A player
                    // nulled by a stop ends the loop with LOGIN_FAIL.
                    @Override
                    public void did_stop_play() {
                        PNDLogger.logCustomMessage("did_stop_play");

                        mExecutorService.submit(() -> {
                            if (ffPlayer == null) {
                                PNDLogger.logCustomMessage("打开失败_ffPlayer_null:" + PlayUrl_Rtsp);
                                return;
                            }

                            // Attempts are made back to back with no delay. count runs from 0 to
                            // 20, so up to 21 opens are tried before LOGIN_FAIL and the
                            // four-argument listener call with its last flag true. A later success
                            // reports true, true, false.
                            int count = 0;
                            while (true) {
                                PNDLogger.logCustomMessage("[THREAD] openurl START(loop1), cameraType=" + storeCamera.getCameraType() + ", count=" + count);
                                int openurl = ffPlayer.openurl(PlayUrl_Rtsp);
                                PNDLogger.logCustomMessage("[THREAD] openurl END(loop1), result=" + openurl);
                                if (openurl == 0) {
                                    break;
                                }
                                if (ffPlayer == null) {
                                    PNDLogger.logCustomMessage("打开失败_ffPlayer_null:" + PlayUrl_Rtsp);
                                    PNDLogger.logCustomMessage("打开失败:" + PlayUrl_Rtsp);
                                    handler.sendEmptyMessage(LOGIN_FAIL);
                                    if (mListener != null) {
                                        mListener.startOrStopPlay(false, storeCamera);
                                    }
                                    return;
                                }
                                PNDLogger.logCustomMessage("重新打开:" + PlayUrl_Rtsp);
                                PNDLogger.logCustomMessage("count:" + count);
                                // A reconnect that gives up reports its last flag as true. The
                                // first-open loop below gives up the same way but reports success
                                // through the two-argument form.
                                if (count >= 20) {
                                    handler.sendEmptyMessage(LOGIN_FAIL);
                                    if (mListener != null) {
                                        mListener.startOrStopPlay(false, storeCamera, true, true);
                                    }
                                    return;
                                }
                                count++;
                            }
                            PNDLogger.logCustomMessage("打开成功:" + PlayUrl_Rtsp);
                            if (mListener != null) {
                                mListener.startOrStopPlay(true, storeCamera, true, false);
                            }
                        });

                    }
                });
                ffPlayer.setCodeParam(null);
                // First open of the URL, with the same loop as the reconnect: up to 21 attempts,
                // aborting if a stop nulls the player between attempts.
                mExecutorService.submit(() -> {
                    int count = 0;
                    while (true) {
                        PNDLogger.logCustomMessage("[THREAD] openurl START(loop2), cameraType=" + storeCamera.getCameraType() + ", count=" + count);
                        int openurl = ffPlayer.openurl(PlayUrl_Rtsp);
                        PNDLogger.logCustomMessage("[THREAD] openurl END(loop2), result=" + openurl);
                        if (openurl == 0) {
                            break;
                        }
                        if (ffPlayer == null) {
                            PNDLogger.logCustomMessage("打开失败_ffPlayer_null:" + PlayUrl_Rtsp);
                            PNDLogger.logCustomMessage("打开失败:" + PlayUrl_Rtsp);
                            handler.sendEmptyMessage(LOGIN_FAIL);
                            if (mListener != null) {
                                mListener.startOrStopPlay(false, storeCamera);
                            }
                            return;
                        }
                        PNDLogger.logCustomMessage("重新打开:" + PlayUrl_Rtsp);
                        PNDLogger.logCustomMessage("重新打开:" + PlayUrl_Rtsp);
                        PNDLogger.logCustomMessage("count:" + count);
                        if (count >= 20) {
                            handler.sendEmptyMessage(LOGIN_FAIL);
                            if (mListener != null) {
                                mListener.startOrStopPlay(false, storeCamera, true, true);
                            }
                            PNDLogger.logCustomMessage("打开失败:" + PlayUrl_Rtsp);
                            return;
                        }
                        count++;
                    }
                    PNDLogger.logCustomMessage("打开成功:" + PlayUrl_Rtsp);
                    if (mListener != null) {
                        mListener.startOrStopPlay(true, storeCamera);
                    }
                });


            }

            // A failed play-URL request shows the error text and the failure state through
            // InitHandler.
            @Override
            public void onFailure(Exception e) {
                PNDLogger.logCustomMessage(e.toString());
                showToast(e.getMessage());
                handler.sendEmptyMessage(LOGIN_FAIL);
            }

        };
    }


    /**
     * Only the player is destroyed, blocking for up to 3.5 s. No server stop or upload happens
     * here, and the keep-alive timer stops itself on its next tick once ffPlayer is null.
     */
    private void stop_play_xd_rtmp_video() {
        if (ffPlayer != null) {
            PNDLogger.logCustomMessage("stop_play_rtmp_video");
            ffPlayer.stopAndDestroyBlocking(3500); // 3.5秒最多等待
            ffPlayer = null;
        }
    }


    /**
     * Keep-alive timer for XD streams, created by start_add_play_time and dropped by
     * stop_add_play_time_timer.
     */
    private CountDownTimer add_xd_rtsp_play_time_timer;

    /**
     * The same request serves both a new start (false) and a keep-alive renewal (true). A renewal
     * ignores the returned URL, while a new start replaces getRtspUrl with a callback that builds
     * a fresh player. A failed renewal still calls getRtspUrl.onFailure, which shows the failure
     * state.
     */
    private void start_play_xd_rtmp_video(boolean is_add_play_time) {
        if (!is_add_play_time) {
            getRtspUrl = start_play_rtsp_video();
            start_play_date = new Date();
        }
        // The XD server receives 0 for the main stream and 1 for the sub stream, together with the
        // XD channel number and the camera IP.
        PNDDeviceVideoPlayRequest.request_rtmp_xd_play_url(currentStreamType == CLOUDEYE_MAINSTREAM ? 0 : 1, storeCamera.XDCloudChannelNo, storeCamera.getIpAddress(), new PNDDeviceVideoPlayRequest.request_rtmp_xd_play_url_Callback() {
            @Override
            public void onSuccess(String PlayUrl_Rtsp, int xd_rtsp_play_time_out, int xd_rtsp_ContinuePlayTime) {
                if (is_add_play_time) {
                    PNDLogger.logCustomMessage("增加播放时间成功");
                    return;
                }
                // The timer is created before the server's timeout is stored, so its length comes
                // from the previous value (60 s on first use). Later restarts use the stored
                // value.
                start_add_play_time();
                VideoPreviewFragment.this.xd_rtsp_play_time_out = xd_rtsp_play_time_out;
                VideoPreviewFragment.this.xd_rtsp_ContinuePlayTime = xd_rtsp_ContinuePlayTime;
                VideoPreviewFragment.this.getRtspUrl.onSuccess(PlayUrl_Rtsp, xd_rtsp_play_time_out);


            }

            @Override
            public void onFailure(Exception e) {
                if (!is_add_play_time) {
                    start_play_date = null;
                }
                getRtspUrl.onFailure(e);
            }
        });
    }

    /**
     * Cancels any running timer and then creates a new one lasting xd_rtsp_play_time_out seconds
     * with one-second ticks. Every xd_rtsp_ContinuePlayTime ticks it sends a renewal and restarts
     * itself. If the timer runs out while a player exists, it simply restarts.
     */
    private void start_add_play_time() {
        stop_add_play_time_timer();
        if (add_xd_rtsp_play_time_timer == null) {
            add_xd_rtsp_play_time_timer = new CountDownTimer(xd_rtsp_play_time_out * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Counts one per second across the timer's life. stop_add_play_time_timer
                    // resets it to 0, so each restarted timer counts from zero.
                    xd_rtsp_play_time_second_count++;
                    if (ffPlayer == null) {
                        PNDLogger.logCustomMessage("countDownTimer_tick_ffPlayer_null");
                        stop_add_play_time_timer();
                        return;
                    }
                    if (xd_rtsp_play_time_second_count >= xd_rtsp_ContinuePlayTime) {
                        xd_rtsp_play_time_second_count = 0;
                        start_play_xd_rtmp_video(true);
                        start_add_play_time();
                    }
                }

                @Override
                public void onFinish() {
                    PNDLogger.logCustomMessage("countDownTimer_finish");
                    xd_rtsp_play_time_second_count = 0;
                    if (ffPlayer == null) {
                        return;
                    }
                    start_add_play_time();
                }
            };
            add_xd_rtsp_play_time_timer.start();
            add_xd_rtsp_play_time_timer_is_run = true;
            PNDLogger.logCustomMessage("开始计时器");
        }
    }

    /**
     * Acts only while the timer is marked running. Nulling the timer lets start_add_play_time
     * create a fresh one.
     */
    private void stop_add_play_time_timer() {
        if (add_xd_rtsp_play_time_timer_is_run) {
            if (add_xd_rtsp_play_time_timer != null) {
                add_xd_rtsp_play_time_timer.cancel();
                add_xd_rtsp_play_time_timer_is_run = false;
                xd_rtsp_play_time_second_count = 0;
                add_xd_rtsp_play_time_timer = null;
                PNDLogger.logCustomMessage("停止计时器");
            }
        }
    }

    /**
     * Runs on the UI thread. Any existing tool is destroyed and its renderer removed before a new
     * one is created, so the container holds at most one renderer. The saved audio and talk flags
     * are applied before connecting.
     */
    public void playWebRTC(String webrtc_sneid) {
        getActivity().runOnUiThread(() -> {
            if (mWebRTCTool != null) {
                univiewPlayerContainer.removeView(mWebRTCTool.getPipRenderer());
                mWebRTCTool.onDestroy();
            }
            // Uses the stream choice kept in webrtc_isMainStream, which changeQuality updates
            // before recreating the tool.
            mWebRTCTool = new PNDWebRTCTool(getActivity(), webrtc_sneid, webrtc_isMainStream);
            mWebRTCTool.setVoice_is_open(webrtc_voice_is_open);
            mWebRTCTool.setSpeak_is_open(webrtc_speak_is_open);
            SurfaceViewRenderer pipRenderer = mWebRTCTool.getPipRenderer();
            pipRenderer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            univiewPlayerContainer.setVisibility(View.VISIBLE);
            univiewPlayerContainer.addView(pipRenderer);
            pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            mWebRTCTool.setCallback(new PNDWebRTCTool.Callback() {
                @Override
                public void connectSuccess() {
                    hideLoading();
                }

                @Override
                public void captureSuccess() {
                    showToast("截图成功");
                }

                @Override
                public void captureFailure(Error error) {
                    showToast("截图失败:" + error.toString());
                }
            });
        });
    }

    /**
     * Posted to the UI thread. The tool is destroyed and nulled, so a later playWebRTC starts from
     * scratch.
     */
    public void stopPlayWebRTC() {
        getActivity().runOnUiThread(() -> {
            if (mWebRTCTool != null) {
                univiewPlayerContainer.removeView(mWebRTCTool.getPipRenderer());
                mWebRTCTool.onDestroy();
                mWebRTCTool = null;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * The on-screen recording timer is toggled first for every camera type. Stopping an EZ
     * recording needs mp4OutputPath from an earlier start, because the cover image name is built
     * from it.
     */
    public void startRecord(boolean isStartRecord) {
        if (isStartRecord) {
            showToast("开始录像");
            PNDLogger.logCustomMessage("startRecord");
            getActivity().runOnUiThread(() -> {
                show_record_timer_view.setVisibility(View.VISIBLE);
                show_record_timer_view.startTime();
            });

        } else {
            showToast("结束录像");
            PNDLogger.logCustomMessage("stopRecord");
            getActivity().runOnUiThread(() -> {
                show_record_timer_view.stopTime();
                show_record_timer_view.setVisibility(View.INVISIBLE);
            });
        }
        // EZ and type 9 cameras record through the SDK into a timestamped file. On stop, the
        // current frame is saved as a JPEG cover next to the video before recording ends.
        if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.EZ_CAM.getIntValue() || storeCamera.getCameraType() == 9) {
            if (isStartRecord) {
                mp4OutputPath = Configs.Path.LocalVideo + File.separator + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA).format(new Date()) + ".mp4";
                ezRealPlayManager.startRecord(mp4OutputPath);
            } else {
                // The cover frame is captured while the stream is still being recorded.
                Bitmap snapshot = ezRealPlayManager.capturePicture();
                // 保存当前画面作为录像封面
                String outPath = mp4OutputPath.replace(".mp4", ".JPEG");
                try {
                    String snapDir = StringUtils.getDir(outPath);
                    String fileName = StringUtils.getFileName(outPath);
                    ImageUtils.saveImageWithFullDirectory(App.getAppContext(), snapDir, fileName, snapshot);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ezRealPlayManager.stopRecord();
            }

        } else if (storeCamera.getCameraType() == 6
                || storeCamera.getCameraType() == 8)
        {
            // XD-cloud recording only sets the output path. The next video frame creates the
            // composer on record_executor, and other XM cameras record through the presenter.
            if (isStartRecord) {
                if (storeCamera.XDCloud == 1) {
                    mp4OutputPath = Configs.Path.LocalVideo + File.separator + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA).format(new Date()) + ".mp4";
                    PNDLogger.logCustomMessage("start record:" + mp4OutputPath);
                } else {
                    xmManager.startRecord();
                }
            } else {
                if (storeCamera.XDCloud == 1) {
                    PNDLogger.logCustomMessage("thread:" + Thread.currentThread().getName());
                    // Queued behind every earlier frame write. The composer is closed, the frame
                    // nearest time 1 is taken as the cover, and the composer and path are cleared,
                    // even on error, so later frames do not reopen the file.
                    record_executor.submit(() -> {
                                if (mp4Composer != null) {
                                    mp4Composer.closeMp4Encoder();
                                    try {
                                        // 创建一个 FFmpegMediaMetadataRetriever 实例
                                        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
                                        Bitmap bitmap;
                                        try {
                                            // 设置视频文件路径
                                            retriever.setDataSource(mp4OutputPath, new HashMap<String, String>());
                                            // 获取视频中的帧图片
                                            bitmap = retriever.getFrameAtTime(1, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                        } finally {
                                            // 释放资源
                                            retriever.release();
                                        }

                                        String outPath = mp4OutputPath.replace(".mp4", ".JPEG");
                                        try {
                                            String snapDir = StringUtils.getDir(outPath);
                                            String fileName = StringUtils.getFileName(outPath);
                                            ImageUtils.saveImageWithFullDirectory(App.getAppContext(), snapDir, fileName, bitmap);
                                        } catch (IOException e) {
                                            PNDLogger.logCustomMessage("error:" + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        PNDLogger.logCustomMessage("error:" + e.getMessage());
                                        e.printStackTrace();
                                    } finally {
                                        mp4Composer = null; // 确保在结束后释放资源
                                        mp4OutputPath = null; // 确保在结束后释放资源
                                    }
                                } else {
                                    mp4OutputPath = null; // 还没有帧创建合成器时，也不让后来的帧再开始录制
                                }
                            }
                    );

                } else {
                    // The presenter returns the recorded file path. The cover is read from that
                    // file after a 100 ms sleep on the calling thread and saved with a JPEG
                    // extension.
                    String outPath = xmManager.stopRecord();
                    try {
                        // Exceptions from reading the file, including a missing path, are caught
                        // and printed, and no cover is saved.
                        Thread.sleep(100);
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        Bitmap bitmap;
                        try (FileInputStream fis = new FileInputStream(outPath)) {
                            mmr.setDataSource(fis.getFD());
                            bitmap = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        } finally {
                            mmr.release();
                        }
                        outPath = outPath.replace(".mp4", ".JPEG");
                        try {
                            String snapDir = StringUtils.getDir(outPath);
                            String fileName = StringUtils.getFileName(outPath);
                            ImageUtils.saveImageWithFullDirectory(App.getAppContext(), snapDir, fileName, bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.WEB_RTC.getIntValue()) {
            if (mWebRTCTool != null) {
                showToast("不支持");
            }
        } else {
            // Types 0, 2, 10 and any other type not handled above use the same lazy composer as
            // the XD path: start sets the path, and stop closes and saves the cover on
            // record_executor.
            if (isStartRecord) {
                mp4OutputPath = Configs.Path.LocalVideo + File.separator + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA).format(new Date()) + ".mp4";
                PNDLogger.logCustomMessage("start record:" + mp4OutputPath);
            } else {
                PNDLogger.logCustomMessage("thread:" + Thread.currentThread().getName());
                record_executor.submit(() -> {
                            if (mp4Composer != null) {
                                mp4Composer.closeMp4Encoder();
                                try {
                                    FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
                                    Bitmap bitmap;
                                    try {
                                        retriever.setDataSource(mp4OutputPath, new HashMap<String, String>());
                                        bitmap = retriever.getFrameAtTime(1, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                    } finally {
                                        retriever.release();
                                    }

                                    String outPath = mp4OutputPath.replace(".mp4", ".JPEG");
                                    try {
                                        String snapDir = StringUtils.getDir(outPath);
                                        String fileName = StringUtils.getFileName(outPath);
                                        ImageUtils.saveImageWithFullDirectory(App.getAppContext(), snapDir, fileName, bitmap);
                                    } catch (IOException e) {
                                        PNDLogger.logCustomMessage("error:" + e.getMessage());
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    PNDLogger.logCustomMessage("error:" + e.getMessage());
                                    e.printStackTrace();
                                } finally {
                                    mp4Composer = null;
                                    mp4OutputPath = null;
                                }
                            } else {
                                mp4OutputPath = null;
                            }
                        }
                );
            }
        }

    }

    /**
     * 截图，按摄像头类型选择截图方式
     */
    public void takePicture(PanpresetDialogView.SnapshotCallback snapshotCallback) {
        // Bitmap captures are saved through saveSnapshotAndNotify under Configs.Path.SnapShot with
        // a timestamped name. XM SDK captures and WebRTC captures save their own files, and XD
        // captures may be deferred until frames arrive.
        PNDLogger.logCustomMessage("takePicture");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
        String imageName = sdf.format(new Date()) + ".JPEG";

        try {
            Bitmap bitmap = null;

            // 根据相机类型选择对应的截图方式
            if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.EZ_CAM.getIntValue() || storeCamera.getCameraType() == 9) {
                // 萤石云摄像头
                if (ezRealPlayManager == null) {
                    PNDLogger.logCustomMessage("VideoPreviewFragmentezRealPlayManager is null for camera type: " + storeCamera.getCameraType());
                    showToast("播放器未就绪，无法截图");
                    return;
                }
                bitmap = ezRealPlayManager.capturePicture();
            } else if (storeCamera.getCameraType() == 6 || storeCamera.getCameraType() == 8) {
                // XM cameras not on XD cloud take the snapshot inside the SDK, and the file is
                // found by polling the snapshot folder.
                if (storeCamera.XDCloud != 1) {  // 雄迈设备由 SDK 截图
                    if (xmManager == null) {
                        PNDLogger.logCustomMessage("VideoPreviewFragmentxmManager is null");
                        showToast("设备管理器未就绪");
                        if (snapshotCallback != null) {
                            snapshotCallback.onSnapshotFailed("设备管理器未就绪");
                        }
                        return;
                    }
                    captureXMSnapshot(snapshotCallback);
                    return;
                } else {
                    // XDCloud 使用 FFmpeg
                    if (ffPlayer != null) {
                        bitmap = ffPlayer.capturePicture();
                    }
                    // 播放器未就绪时先调度手动截图，等SDK真正输出帧再截取
                    if (bitmap == null) {
                        // A deferred capture needs a callback to report to. Without one the user
                        // only gets a toast.
                        if (snapshotCallback != null) {
                            PNDLogger.logCustomMessage("defer snapshot: ffPlayer ready=" + (ffPlayer != null));
                            deferSnapshot(snapshotCallback);
                        } else {
                            PNDLogger.logCustomMessage("VideoPreviewFragmentffPlayer is null for XDCloud camera");
                            showToast("FFmpeg播放器未初始化");
                        }
                        return;
                    }
                }
            } else if (storeCamera.getCameraType() == 0 || storeCamera.getCameraType() == 2) {
                if (ffPlayer == null) {
                    PNDLogger.logCustomMessage("VideoPreviewFragmentffPlayer is null for camera type: " + storeCamera.getCameraType());
                    showToast("播放器未就绪");
                    return;
                }
                bitmap = ffPlayer.capturePicture();
            } else if (storeCamera.getCameraType() == 10) {
                if (ffPlayer == null) {
                    PNDLogger.logCustomMessage("VideoPreviewFragmentffPlayer is null for camera type 10");
                    showToast("播放器未就绪");
                    return;
                }
                bitmap = ffPlayer.capturePicture();
            } else if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.WEB_RTC.getIntValue()) {
                if (mWebRTCTool != null) {
                    mWebRTCTool.capture(Configs.Path.SnapShot, imageName);
                    showToast("WebRTC截图指令已发送");
                } else {
                    PNDLogger.logCustomMessage("VideoPreviewFragmentmWebRTCTool is null for WebRTC camera");
                    showToast("WebRTC工具未初始化");
                }
                return;
            } else {
                // 默认使用 SurfaceView 截图
                if (mySurfaceView == null) {
                    PNDLogger.logCustomMessage("VideoPreviewFragmentmySurfaceView is null for default camera");
                    showToast("画面视图未就绪");
                    return;
                }
                bitmap = mySurfaceView.takePicture();
            }

            // A null bitmap from a player shows a retry toast, and the callback, if any, is not
            // called on this path.
            if (bitmap != null) {
                saveSnapshotAndNotify(bitmap, imageName, snapshotCallback);
            } else {
                Log.w("VideoPreview", "capturePicture returned null bitmap");
                showToast("截图失败，请重试");
            }
        } catch (Exception e) {
            // 捕获所有异常避免UI线程崩溃
            PNDLogger.logCustomMessage("VideoPreviewFragment:Take picture unexpected error: " + e.getMessage());
            showToast("截图失败:" + e.getMessage());
        }
    }

    /**
     * The callback receives Configs.Path.SnapShot plus the file name, or a success toast is shown
     * when there is no callback. The bitmap is recycled after a successful save, so callers must
     * not use it afterwards.
     */
    private void saveSnapshotAndNotify(Bitmap bitmap, String imageName, PanpresetDialogView.SnapshotCallback snapshotCallback) {
        try {
            ImageUtils.saveImageWithFullDirectory(App.getAppContext(), Configs.Path.SnapShot, imageName, bitmap);
            String imagePath = Configs.Path.SnapShot + File.separator + imageName;
            if (snapshotCallback != null) {
                snapshotCallback.onSnapshotReady(imagePath);
            } else {
                showToast("截图成功");
            }
            // Recycling happens only after a successful save. On an IOException the bitmap is left
            // as it is.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            PNDLogger.logCustomMessage("VideoPreviewFragment:Save image error: " + e.getMessage());
            showToast("截图保存失败");
            e.printStackTrace();
            if (snapshotCallback != null) {
                snapshotCallback.onSnapshotFailed("截图保存失败");
            }
        }
    }

    /**
     * 播放器就绪前调度一次手动截图，重试获取首帧
     */
    private void deferSnapshot(PanpresetDialogView.SnapshotCallback snapshotCallback) {
        // Replaces any pending callback and restarts the retry count. The first try runs 800 ms
        // later.
        pendingSnapshotCallback = snapshotCallback;
        pendingSnapshotRetryCount = 0;
        retryPendingSnapshot(800);
    }

    /**
     * 重试获取FFmpeg播放器首帧，避免播放器未就绪导致截图失败
     */
    private void retryPendingSnapshot(long delayMillis) {
        // Removing everything queued on this handler keeps at most one retry scheduled, even when
        // the first-frame path calls this again.
        pendingSnapshotHandler.removeCallbacksAndMessages(null);
        pendingSnapshotHandler.postDelayed(() -> {
            final PanpresetDialogView.SnapshotCallback callback = pendingSnapshotCallback;
            if (callback == null) {
                return;
            }
            Bitmap bitmap = null;
            if (ffPlayer != null) {
                try {
                    bitmap = ffPlayer.capturePicture();
                } catch (Exception e) {
                    PNDLogger.logCustomMessage("retry snapshot error: " + e.getMessage());
                }
            }
            if (bitmap != null) {
                pendingSnapshotCallback = null;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
                String imageName = sdf.format(new Date()) + ".JPEG";
                saveSnapshotAndNotify(bitmap, imageName, callback);
            } else {
                // Example: the 20th failed try reaches PENDING_SNAPSHOT_MAX_RETRY and reports a
                // timeout. Until then each failure schedules another try 500 ms later.
                pendingSnapshotRetryCount++;
                if (pendingSnapshotRetryCount >= PENDING_SNAPSHOT_MAX_RETRY) {
                    pendingSnapshotCallback = null;
                    PNDLogger.logCustomMessage("defer snapshot timeout");
                    callback.onSnapshotFailed("播放器未就绪，截图超时");
                } else {
                    retryPendingSnapshot(500);
                }
            }
        }, delayMillis);
    }

    /**
     * 雄迈摄像头截图
     * 发送截图指令后轮询截图目录，找到新生成的图片文件并返回路径
     */
    private void captureXMSnapshot(PanpresetDialogView.SnapshotCallback snapshotCallback) {
        // 1. 记录当前截图目录中已有的文件列表
        File snapDir = new File(Configs.Path.SnapShot);
        // The folder is created if missing so the listing before the capture can succeed. File
        // names present before the command are remembered so the new file can be told apart.
        if (!snapDir.exists()) {
            snapDir.mkdirs();
        }
        final java.util.ArrayList<String> existingFiles = new java.util.ArrayList<>();
        File[] currentFiles = snapDir.listFiles();
        if (currentFiles != null) {
            for (File f : currentFiles) {
                if (isImageFile(f)) {
                    existingFiles.add(f.getName());
                }
            }
        }

        // 2. 发送截图指令
        xmManager.capture();
        showToast("截图指令已发送");

        // 3. 轮询等待新截图文件出现（最多8秒）
        final long startTime = System.currentTimeMillis();
        // Polling starts 500 ms after the command and repeats every 300 ms. The timeout fires on
        // the first poll whose elapsed time exceeds 8000 ms, so roughly 8.1 to 8.4 s after the
        // command.
        final long timeoutMs = 8000;
        final long pollIntervalMs = 300;
        final Handler pollHandler = new Handler(android.os.Looper.getMainLooper());
        // A one-element array lets the anonymous Runnable refer to itself when it reposts.
        final Runnable[] pollRunnable = new Runnable[1];

        pollRunnable[0] = new Runnable() {
            @Override
            public void run() {
                File newFile = findNewImageFile(snapDir, existingFiles);
                if (newFile != null) {
                    PNDLogger.logCustomMessage("VideoPreviewFragment: 雄迈截图完成 " + newFile.getAbsolutePath());
                    if (snapshotCallback != null) {
                        snapshotCallback.onSnapshotReady(newFile.getAbsolutePath());
                    } else {
                        showToast("截图成功");
                    }
                } else {
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > timeoutMs) {
                        PNDLogger.logCustomMessage("VideoPreviewFragment: 雄迈截图超时");
                        if (snapshotCallback != null) {
                            snapshotCallback.onSnapshotFailed("截图超时");
                        } else {
                            showToast("截图失败，请重试");
                        }
                    } else {
                        pollHandler.postDelayed(pollRunnable[0], pollIntervalMs);
                    }
                }
            }
        };
        pollHandler.postDelayed(pollRunnable[0], 500);
    }

    /**
     * 检查文件是否为图片
     */
    private boolean isImageFile(File file) {
        // Directories and null are rejected. The extension check is case-insensitive, so "A.JPG"
        // counts.
        if (file == null || file.isDirectory()) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".bmp");
    }

    /**
     * 在截图目录中查找新创建的图片文件（不在 existingFiles 列表中的文件）
     */
    private File findNewImageFile(File dir, java.util.ArrayList<String> existingFiles) {
        // Returns the first image name not seen before the capture, in listFiles order, which the
        // platform does not sort. Any new image in the folder counts, whatever created it.
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            if (isImageFile(f) && !existingFiles.contains(f.getName())) {
                return f;
            }
        }
        return null;
    }


    /**
     * Requires xmManager, which exists only after an XM camera has been started through initVideo.
     */
    public void xmDestroyTalk() {
        xmManager.destroyTalk();
    }

    /**
     * Passes the talk state straight to the EZ manager.
     */
    public void ezTalkPressed(boolean isOpenTalk) {
        ezRealPlayManager.setVoiceTalkStatus(isOpenTalk);
    }

    /**
     * The requestXMTalk notice is sent first for every camera type, with no callback, so its
     * result is ignored.
     */
    public void startTalk(boolean isStartTalk) {
        PNDDeviceVideoPlayRequest.requestXMTalk(isStartTalk ? 1 : 0, storeCamera.getDeviceNumber(), null);

        // EZ and type 9 cameras start or stop talk through the manager only.
        if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.EZ_CAM.getIntValue() || storeCamera.getCameraType() == 9) {
            if (isStartTalk) {
                PNDLogger.logCustomMessage("萤石云开始对讲");
                ezRealPlayManager.startTalk();
            } else {
                PNDLogger.logCustomMessage("萤石云停止对讲");
                ezRealPlayManager.stopTalk();
            }
        } else if (storeCamera.getCameraType() == 6 || storeCamera.getCameraType() == 8) {
            // The key is created on the first start and kept for later heartbeats.
            // saveXM_talk_operation_key holds it for this request even when it is cleared just
            // below.
            if (xm_talk_operation_key == null) {
                xm_talk_operation_key = UUID.randomUUID().toString();
            }
            String saveXM_talk_operation_key = xm_talk_operation_key;
            int operation;


            // Only a stop on a double-talk device maps to operation 0, which clears the key and
            // stops the heartbeat. Every other call, including a stop on a device without double
            // talk, uses operation 1 and starts the heartbeat if it is not running.
            if (storeCamera.isSupportXMDoubleTalk() && !isStartTalk) {
                operation = 0;
                xm_talk_operation_key = null;
            } else {
                operation = 1;
            }

            if (operation == 1) {
                startXMTalkHeartTimer();
            } else {
                stopXMTalkHeartTimer();
            }
            // On XD-cloud cameras, playback audio is muted whenever talk is started or stopped.
            if (storeCamera.XDCloud == 1) {
                isOpenSound = false;
            }

            String deviceNumber = storeCamera.getDeviceNumber();
            int ChannelNo = storeCamera.getChannelNumber();

            if (!isStartTalk) //true 是开始对讲
            {
                if (storeCamera.isSupportXMDoubleTalk()) {
                    xmManager.stopDoubleIntercom();
                } else {
                    xmManager.stopTalk();
                }
                if (operation == 0 && saveXM_talk_operation_key == null) {
                    PNDLogger.logCustomMessage("关闭对讲：无会话 key，跳过服务器请求");
                    return;
                }
            }
            // Device talk starts only after the server accepts the operation. A failed start is
            // reported to the listener, and a failed stop forces the local stop again.
            PNDDeviceVideoPlayRequest.requestXMTalkOperation(operation, deviceNumber, ChannelNo, saveXM_talk_operation_key, new PNDDeviceVideoPlayRequest.PNDRequestxmtalkCallback() {
                @Override
                public void onSuccess() {
                    if (isStartTalk) {
                        if (storeCamera.isSupportXMDoubleTalk()) {
                            xmManager.startDoubleIntercom();
                        } else {
                            xmManager.startTalk();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (isStartTalk) {
                        String errorText = e != null ? e.getMessage() : "设备未开启对讲";

                        if (mListener != null) {
                            mListener.startXMDoubleTalkFailure(errorText);
                        }
                    } else {
                        // 强制关闭并停止对讲
                        if (storeCamera.isSupportXMDoubleTalk()) {
                            xmManager.stopDoubleIntercom();
                        } else {
                            xmManager.stopTalk();
                        }
                    }

                }
            });
        } else if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.WEB_RTC.getIntValue()) {
            // The flag is kept so a WebRTC tool created later starts with the same talk state.
            webrtc_speak_is_open = isStartTalk;
            if (mWebRTCTool != null) {
                if (isStartTalk) {
                    PNDLogger.logCustomMessage("rtc开始对讲");
                    mWebRTCTool.setAudioSpeakEnabled(true);
                } else {
                    PNDLogger.logCustomMessage("rtc停止对讲");
                    mWebRTCTool.setAudioSpeakEnabled(false);
                }
            }

        } else if (storeCamera.getCameraType() == 10) {
            // For type 10 the microphone recorder starts from gb28181Client's startTalk callback.
            // Its samples reach the device through onAudioRecordSamplesReady.
            if (isStartTalk) {
                gb28181Client.startTalk(success -> audioRecorder.startRecord());
            } else {
                gb28181Client.stopTalk();
                audioRecorder.stopRecord();
            }
        }
    }

    /**
     * The first heartbeat is posted at once, and each run reposts itself every 10000 ms while
     * isHeartbeatRunning is true.
     */
    private void startXMTalkHeartTimer() {
        PNDLogger.logCustomMessage("启动心跳定时器");
        if (!isHeartbeatRunning) {
            PNDLogger.logCustomMessage("心跳定时器未启动,现在启动");
            isHeartbeatRunning = true;
            xmTalkHeartRunnable = new Runnable() {
                @Override
                public void run() {
                    startXMTalkHeart();
                    if (isHeartbeatRunning) {
                        PNDLogger.logCustomMessage("心跳定时器已启动");
                        handler.postDelayed(this, 10000); // 每10秒执行一次
                    }
                }
            };
            PNDLogger.logCustomMessage("启动心跳定时器");
            handler.post(xmTalkHeartRunnable);
        }

    }

    /**
     * Clearing the flag before removing the runnable means a run already in progress will not
     * repost itself.
     */
    public void stopXMTalkHeartTimer() {
        PNDLogger.logCustomMessage("停止心跳定时器");

        if (!isHeartbeatRunning) {
            PNDLogger.logCustomMessage("心跳定时器已经停止");
            return;
        }
        isHeartbeatRunning = false;
        handler.removeCallbacks(xmTalkHeartRunnable);
    }

    /**
     * Sends operation 1 with the current key, creating one if a stop cleared it. A failed
     * heartbeat reports to the listener and stops the timer.
     */
    private void startXMTalkHeart() {
        if (xm_talk_operation_key == null) {
            xm_talk_operation_key = UUID.randomUUID().toString();
        }
        PNDDeviceVideoPlayRequest.requestXMTalkOperation(1, storeCamera.getDeviceNumber(), storeCamera.getChannelNumber(), xm_talk_operation_key, new PNDDeviceVideoPlayRequest.PNDRequestxmtalkCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {
                String format = e != null ? e.getMessage() : "设备未开启对讲";
                if (mListener != null) {
                    mListener.startXMDoubleTalkFailure(format);
                }
                stopXMTalkHeartTimer();
            }
        });
    }


    /**
     * FFmpeg routes (XD cloud and type 10) only set isOpenSound, which the frame callbacks read.
     * XM SDK, EZ and WebRTC cameras switch audio inside their players.
     */
    public void startListening(boolean isStartListening) {

        if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.EZ_CAM.getIntValue() || storeCamera.getCameraType() == 9) {
            Log.i(TAG, "setListener:startListening " + isStartListening);
            if (isStartListening) {
                PNDLogger.logCustomMessage("萤石云开始声音");
                ezRealPlayManager.openSound();
            } else {
                PNDLogger.logCustomMessage("萤石云结束声音");
                ezRealPlayManager.closeSound();
            }
        } else if (storeCamera.getCameraType() == 6 || storeCamera.getCameraType() == 8) {
            PNDLogger.logCustomMessage("雄迈声音:" + isStartListening);
            // XD-cloud audio plays through ffPlayer, so the XM presenter's voice is not used.
            if (storeCamera.XDCloud == 1) {
                isOpenSound = isStartListening;
            } else {
                if (isStartListening) {
                    xmManager.openVoice();
                } else {
                    xmManager.closeVoice();
                }

            }

        } else if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.WEB_RTC.getIntValue()) {
            webrtc_voice_is_open = isStartListening;
            if (mWebRTCTool != null) {
                if (isStartListening) {
                    PNDLogger.logCustomMessage("rtc开始声音");
                    mWebRTCTool.setAudioEnabled(true);
                } else {
                    PNDLogger.logCustomMessage("rtc停止声音");
                    mWebRTCTool.setAudioEnabled(false);
                }
            }

        } else if (storeCamera.getCameraType() == 10) {
            isOpenSound = isStartListening;
        }

    }

    /**
     * 实时预览发生异常
     */
    public void ExceptionHandleCallBack(long lUserID) {
        // Shows the failure state through InitHandler, which works from any thread that can send a
        // message.
        PNDLogger.logCustomMessage("实时预览发生异常");
        handler.sendEmptyMessage(LOGIN_FAIL);
    }

    /**
     * Empty callback: the play-stop event is not used by this fragment.
     */
    @Override
    public void onStopEvent() {

    }

    /**
     * All switching runs on the executor. Each branch uploads the current session before changing
     * streams and then starts a new session. A ChangeQualityType event is posted at the end,
     * except for type 10, which posts it from its own callback.
     */
    public void changeQuality(int type, boolean is_talk, boolean is_set_sound) {
        PNDLogger.logCustomMessage("切换清晰度 type:" + type + " isTalk:" + is_talk + " isSound:" + is_set_sound);
        mExecutorService.submit(() -> {
            // Types 0 and 2 restart the whole stream. currentStreamType is set before the play URL
            // is requested, so the request asks for the new quality.
            if (storeCamera.getCameraType() == 0 || storeCamera.getCameraType() == 2) {
                showLoading();
                playing = false;
                upload_play_record(false);
                currentStreamType = type;
                start_play_enzhi_rtmp_video();
            } else if (storeCamera.getCameraType() == 10) {
                // Type 10 reuses the same ffPlayer and reopens it on the new URL.
                // currentStreamType and the client's stream type change only after a successful
                // open.
                upload_play_record(false);
                GB28181Client.StreamType streamType = GB28181Client.StreamType.SubStream;
                if (1 == type) {
                    streamType = GB28181Client.StreamType.MainStream;
                }
                PNDLogger.logCustomMessage("切换gb28181清晰度:" + streamType);
                getActivity().runOnUiThread(() -> showLoading());
                start_play_date = new Date();
                GB28181Client.StreamType finalStreamType = streamType;
                gb28181Client.changeStream(streamType, new GB28181Client.CompleteGetRTSPURLable() {
                    @Override
                    public void complete(boolean success, String rtspurl, Throwable error) {
                        if (success) {
                            PNDLogger.logCustomMessage("changeStream startPlay uri:" + rtspurl);
                            mExecutorService.submit(() -> {
                                // Clearing the codec makes the next frame prepare the decoder for
                                // the new stream, whose codec may differ.
                                ffPlayer.setCodeParam(null);
                                ffPlayer.stop();
                                PNDLogger.logCustomMessage("[THREAD] openurl START(changeStream), cameraType=" + storeCamera.getCameraType());
                                int openurl = ffPlayer.openurl(rtspurl);
                                PNDLogger.logCustomMessage("[THREAD] openurl END(changeStream), result=" + openurl);
                                if (openurl != 0) {
                                    PNDLogger.logCustomMessage("打开失败:" + rtspurl);
                                    start_play_date = null;
                                    getActivity().runOnUiThread(() -> {
                                        hideLoading();
                                        showToast("切换失败");
                                        EventBus.getDefault().post(new ChangeQualityType());
                                    });
                                } else {
                                    PNDLogger.logCustomMessage("打开成功:" + rtspurl);
                                    getActivity().runOnUiThread(() -> {
                                        hideLoading();
                                        // Updated on the UI thread after success. A failed switch
                                        // keeps the old value, so the reported quality still
                                        // matches the stream.
                                        currentStreamType = type;
                                        gb28181Client.setmStreamType(finalStreamType);
                                        EventBus.getDefault().post(new ChangeQualityType());
                                    });
                                }
                            });
                        } else {
                            start_play_date = null;
                            getActivity().runOnUiThread(() -> {
                                hideLoading();
                                if (error != null) {
                                    PNDLogger.logCustomMessage("获取rtsp地址失败，" + error.getMessage());
                                    showToast(error.getMessage());
                                } else {
                                    PNDLogger.logCustomMessage("获取rtsp地址失败");
                                    showToast("播放失败，请重试");
                                }
                                EventBus.getDefault().post(new ChangeQualityType());
                            });

                        }
                    }
                });
                // 结果在回调中通知
                return;

            } else if (storeCamera.getCameraType() == 6 || storeCamera.getCameraType() == 8) {
                // XD-cloud cameras restart the XD stream with the new quality, which replaces the
                // player and keep-alive timer.
                if (storeCamera.XDCloud == 1) {
                    upload_play_record(false);
                    showLoading();
                    playing = false;
                    currentStreamType = type;
                    start_play_xd_rtmp_video(false);
                } else {
                    upload_play_record(true);
                    // Maps type 1 to XM stream 0 and anything else to 1. currentStreamType follows
                    // the value the presenter returns. Example: type 2 gives 1, and if the
                    // presenter returns 1, currentStreamType becomes 2.
                    int xmType = 1 == type ? 0 : 1;
                    xmType = xmManager.changeStream(xmType);
                    if (0 == xmType) {
                        currentStreamType = 1;
                    } else {
                        currentStreamType = 2;
                    }
                    PNDLogger.logCustomMessage("切换xm清晰度完成 type:" + type + " xmType:" + xmType);
                    start_play_date = new Date();
                }
            } else if (storeCamera.getCameraType() != 4) {
                // Type 4 skips quality handling and only posts the event. WebRTC recreates its
                // tool with the new stream choice.
                if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.WEB_RTC.getIntValue()) {
                    webrtc_isMainStream = (type == 1);
                    if (webrtc_isMainStream) {
                        currentStreamType = CLOUDEYE_MAINSTREAM;
                    } else {
                        currentStreamType = CLOUDEYE_SUBSTREAM;
                    }
                    PNDLogger.logCustomMessage("切换清晰度" + webrtc_isMainStream + " type" + type);

                    stopPlayWebRTC();
                    playWebRTC(storeCamera.getRSSnid());
                } else {
                    PNDLogger.logCustomMessage("萤石切换清晰度:" + type);
                    upload_play_record(true);
                    // Types other than 1 and 2 leave the EZ quality unchanged, but a new session
                    // start is still recorded.
                    switch (type) {
                        case 1://高清
                            currentStreamType = CLOUDEYE_MAINSTREAM;
                            ezRealPlayManager.setQuality(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                            break;
                        case 2://流畅
                            currentStreamType = CLOUDEYE_SUBSTREAM;
                            ezRealPlayManager.setQuality(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                            break;
                    }
                    start_play_date = new Date();
                }
            }
            // Posted from the executor once the switch is done or requested, so listeners can
            // refresh their quality display.
            EventBus.getDefault().post(new ChangeQualityType());
        });
    }

    /**
     * Resolves the host through getContext and posts to the UI thread. playing hides the play
     * button and spinner, and not playing shows the failure state with the play button.
     */
    private void updateLoadingState() {
        Activity act = (Activity) getContext();
        if (act != null) {
            act.runOnUiThread(() -> {
                if (playing) {
                    hideLoadingFail();  // 播放中 → 隐藏悬浮按钮
                } else {
                    showLoadingFail();  // 未播放 → 显示悬浮按钮
                }
            });
        }
    }

    /**
     * Toggles playback on the executor according to the playing flag. showLoading runs first in
     * every branch, and each branch ends in the start or stop state it switched to.
     */
    public void playOrPauseVideo() {


        mExecutorService.submit(() -> {
            showLoading();
            PNDLogger.logCustomMessage("播放或暂停视频cameratype:" + storeCamera.getCameraType());
            // Types 0 and 2 upload before stopping. stop_play_enzhi_rtmp_video then uploads
            // nothing because the date is already cleared.
            if (storeCamera.getCameraType() == 0 || storeCamera.getCameraType() == 2) {
                if (playing) {
                    upload_play_record(false);

                    stop_play_enzhi_rtmp_video();
                } else {
                    start_play_enzhi_rtmp_video();
                }

                playing = !playing;
                updateLoadingState();
            } else if (storeCamera.getCameraType() == 6 || storeCamera.getCameraType() == 8) {
                // The XM presenter is stopped or started for both XM variants. XD-cloud cameras
                // also stop or restart the ffPlayer stream below.
                if (playing) {
                    PNDLogger.logCustomMessage("停止播放");
                    xmManager.stopMonitor();
                    if (mListener != null) {
                        mListener.startOrStopPlay(false, storeCamera);
                    }
                } else {
                    PNDLogger.logCustomMessage("开始播放");
                    xmManager.startMonitor();
                    if (mListener != null) {
                        mListener.startOrStopPlay(true, storeCamera);
                    }
                }

                // XD-cloud sessions are uploaded as "rtsp" and other XM sessions as "p2p",
                // matching getIsSdkP2p.
                if (storeCamera.XDCloud == 1) {
                    if (playing) {
                        upload_play_record(false);
                        PNDLogger.logCustomMessage("停止播放");
                        stop_play_xd_rtmp_video();
                    } else {
                        PNDLogger.logCustomMessage("开始播放");
                        start_play_xd_rtmp_video(false);
                    }
                } else {
                    if (playing) {
                        upload_play_record(true);
                    } else {
                        start_play_date = new Date();
                    }
                }
                playing = !playing;
                updateLoadingState();
            } else if (storeCamera.getCameraType() == 10) {
                // Stopping type 10 flips playing. The start branch below requests a new URL and
                // reopens the existing ffPlayer without changing playing here.
                if (playing) {
                    upload_play_record(false);
                    gb28181Client.stop();
                    ffPlayer.stop();
                    playing = !playing;
                    updateLoadingState();
                    if (mListener != null) {
                        mListener.startOrStopPlay(false, storeCamera);
                    }
                } else {
                    // A URL error or failed open clears the start date, so a start that never
                    // plays is not uploaded.
                    start_play_date = new Date();
                    gb28181Client.startPlay(new GB28181Client.Result<NetResponse<GBWsUrlModel>>() {
                        @Override
                        public void onSuccess(NetResponse<GBWsUrlModel> data) {
                            PNDLogger.logCustomMessage("startPlay");
                            if (!data.isNormalCode()) {
                                PNDLogger.logCustomMessage("获取rtsp地址失败，" + data.getMsg());
                                start_play_date = null;
                                showToast(data.getMsg());
                                hideLoading();
                                showLoadingFail();
                                return;
                            }
                            PNDLogger.logCustomMessage("startPlay uri:" + data.getData() + " uri:" + data.getData().getWsUri());
                            mExecutorService.submit(() -> {
                                PNDLogger.logCustomMessage("[THREAD] openurl START(startPlay2), cameraType=" + storeCamera.getCameraType());
                                int openurl = ffPlayer.openurl(data.getData().getWsUri());
                                PNDLogger.logCustomMessage("[THREAD] openurl END(startPlay2), result=" + openurl);
                                if (openurl != 0) {
                                    PNDLogger.logCustomMessage("打开失败:" + data.getData().getWsUri());
                                    start_play_date = null;
                                    if (mListener != null) {
                                        mListener.startOrStopPlay(false, storeCamera);
                                    }
                                } else {
                                    PNDLogger.logCustomMessage("打开成功:" + data.getData().getWsUri());
                                    if (mListener != null) {
                                        mListener.startOrStopPlay(true, storeCamera);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onError(Throwable e) {
                            start_play_date = null;
                        }
                    });
                }
            } else if (storeCamera.getCameraType() == CameraInfo.CameraDeviceType.WEB_RTC.getIntValue()) //WebRTC摄像头
            {
                if (playing) {
                    stopPlayWebRTC();
                    if (mListener != null) {
                        mListener.startOrStopPlay(false, storeCamera);
                    }
                } else {
                    if (mListener != null) {
                        mListener.startOrStopPlay(true, storeCamera);
                    }

                    playWebRTC(storeCamera.getRSSnid());
                }
                playing = !playing;
                updateLoadingState();
            } else { //萤石
                // EZ cameras and any type not matched above are controlled through the EZ manager.
                if (playing) {
                    upload_play_record(true);
                    ezRealPlayManager.stop();
                    if (mListener != null) {
                        mListener.startOrStopPlay(false, storeCamera);
                    }
                } else {
                    start_play_date = new Date();
                    ezRealPlayManager.start();
                    if (mListener != null) {
                        mListener.startOrStopPlay(true, storeCamera);
                    }
                }
                playing = !playing;
                updateLoadingState();
            }
        });
    }


    @Override
    public void onUpdateFaceFrameView(FaceFeature[] feature, int width, int height) {
    }

    /**
     * XM presenter callback. Any non-zero error clears the start date, and three error ids show
     * specific toasts. State 0 sends PLAYING but tells the listener only when there is no error,
     * and any other state reports a stop.
     */
    @Override
    public void onPlayState(int i, int errorid) {
        PNDLogger.logCustomMessage("onPlayState=" + i + " errorid=" + errorid);
        if (errorid != 0) {
            start_play_date = null;
        }
        if (errorid == -11301) {
            showToast("设备密码错误");
            PNDLogger.logCustomMessage("设备密码错误");
        } else if (errorid == -11302) {
            showToast("设备用户名不存在");
        } else if (errorid == -99988) {
            showToast("网络错误");
        }
        if (i == 0) {
            PNDLogger.logCustomMessage("正在播放");
            handler.sendEmptyMessage(PLAYING);
            if (errorid == 0) {
                if (mListener != null) {
                    mListener.startOrStopPlay(true, storeCamera);
                }
            }
        } else {
            PNDLogger.logCustomMessage("停止播放");
            if (mListener != null) {
                mListener.startOrStopPlay(false, storeCamera);
            }
        }
    }


    /**
     * Frames pushed by gb28181Client. The first frame of any kind hides the spinner. Video
     * prepares the decoder when the codec changes and is fed to the player, and G711 audio is
     * played only while sound is on.
     */
    @Override
    public void didGB28181ReceiveData(byte[] avdata, int size, GB28181Client.CodecID codecID) {
        if (loading) {
            loading = false;
            handler.sendEmptyMessage(PLAYING);
        }
        // 创建一个新的字节数组
        byte[] newArray = new byte[size];
        // This copy is used only for recording G711 audio, so the recorder keeps the frame's bytes
        // rather than the shared buffer.
        System.arraycopy(avdata, 0, newArray, 0, size);

        FFmpegPlayer.Frame frame = new FFmpegPlayer.Frame();
        frame.avdata = avdata;
        frame.size = size;
        frame.pos = 0;
        frame.pts = 0;
        if (codecID == GB28181Client.CodecID.H264) {
            Log.i(TAG, "didGB28181ReceiveData: H264");
            if (ffPlayer.getCodeParam() == null || !"H264".equals(ffPlayer.getCodeParam().videoCodec)) {
                ffPlayer.prepare("H264", 60000, "G711A", 48000, 1, 8000);
                ffPlayer.start();
            }
            frame.isVideo = true;
            ffPlayer.addFrame(frame);
            record_executor.submit(() -> {
                if (mp4Composer != null) {
                    // 假设音频和视频时间戳基本同步
                    mp4Composer.writeH264Frame(avdata, 0);
                }
            });

        } else if (codecID == GB28181Client.CodecID.H265) {
            if (ffPlayer.getCodeParam() == null || !"H265".equals(ffPlayer.getCodeParam().videoCodec)) {
                Log.i(TAG, "didGB28181ReceiveData: H265");
                ffPlayer.prepare("H265", 60000, "G711A", 48000, 1, 8000);
                ffPlayer.start();
            }
            frame.isVideo = true;
            ffPlayer.addFrame(frame);
            record_executor.submit(() -> {
                if (mp4Composer != null) {
                    mp4Composer.writeH265Frame(avdata, 0);
                }
            });
        } else if (codecID == GB28181Client.CodecID.G711) {
            if (ffPlayer.getCodeParam() != null && isOpenSound) {
                frame.isVideo = false;
                ffPlayer.addFrame(frame);
            }
            // G711 audio is written to the composer on record_executor, in order with the close.
            record_executor.submit(() -> {
                if (mp4Composer != null) {
                    if(!mp4Composer.isAudioParametersSet) {
                        mp4Composer.isAudioParametersSet = true;
                        // 采样率8000Hz，单声道，PCM16格式
                        mp4Composer.WriteAudioParameters(31257, 8000,1, 16);
                    }
                    // 假设音频和视频时间戳基本同步
                    mp4Composer.writeAudioFrame(newArray, 0);
                }
            });
        }
        // The composer is created after the write task for the same frame has been queued. The
        // first video frame after a recording starts is therefore not written, only the ones after
        // it.
        if (codecID == GB28181Client.CodecID.H264 || codecID == GB28181Client.CodecID.H265) {
            record_executor.submit(() -> {
                if (mp4OutputPath != null && mp4Composer == null) {
                    mp4Composer = new Mp4Composer();
                    mp4Composer.startComposer(mp4OutputPath, 0, 0, 40, 25, 0, 0, 8000);
                }
            });

        }
    }


    /**
     * Sends each block of microphone samples from audioRecorder to the GB28181 device during talk.
     */
    @Override
    public void onAudioRecordSamplesReady(byte[] data) {
        gb28181Client.sendTalkData(data);
    }

    /**
     * Handles the renewal link built in initVideo. It opens the Flutter renewal page with the
     * camera's brand and its single record id, using request code 1111.
     */
    @Override
    public void onClick(TextView widget, CustomClickableSpan spanClick) {
        String type = spanClick.getClickText();

        if (type.equals("请续费")) {
            ArrayList<String> recordIdList = new ArrayList<>();
            recordIdList.add(storeCamera.getRecordId());
            Map<String, Object> params = new HashMap<>();
            params.put("brandType", storeCamera.getBrand());
            params.put("recordIdList", recordIdList);

            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder().pageName("/deviceProductRenewPage").arguments(params).requestCode(1111).build();

            FlutterBoost.instance().open(options);
        }
    }

    /**
     * Holds the fragment through a SoftReference and ignores messages once the fragment is
     * detached, removed or collected. It handles only PLAYING and LOGIN_FAIL.
     */
    public class InitHandler extends Handler {
        SoftReference<VideoPreviewFragment> softReference;

        public InitHandler(VideoPreviewFragment fragment) {
            this.softReference = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                PNDLogger.logCustomMessage("handleMessage:" + msg.what);
            }
            super.handleMessage(msg);
            VideoPreviewFragment fragment = softReference.get();
            // Views may already be gone at this point, so nothing is touched after detach or
            // during removal.
            if (fragment == null || fragment.isDetached() || fragment.isRemoving()) {
                return;
            }

            switch (msg.what) {
                case PLAYING:
                    fragment.hideLoading();
                    break;

                case LOGIN_FAIL:
                    fragment.showLoadingFail();
                    break;
            }
        }
    }

    /**
     * Does nothing without an activity. loading is set inside the UI post, so frame callbacks see
     * it only after the spinner is actually shown.
     */
    private void showLoading() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            loading = true;
            if (ivLoading != null) {
                if (animation != null) {
                    ivLoading.setAnimation(animation);
                    animation.start();
                }
                ivLoading.setVisibility(View.VISIBLE);
            }
            PNDLogger.logCustomMessage("showLoading");
            playButton.setVisibility(View.GONE);
        });
    }

    /**
     * Touches views directly, so callers reach it through InitHandler, the UI thread, or WebRTC
     * and EZ callbacks.
     */
    private void hideLoading() {
        PNDLogger.logCustomMessage("hideLoading");
        loading = false;
        animation.cancel();
        ivLoading.clearAnimation();
        playButton.setVisibility(View.GONE);
        ivLoading.setVisibility(View.GONE);
    }

    /**
     * For XD-cloud cameras with device type 6 or 8, the play button stays invisible on failure.
     * Every other camera shows it so the user can restart.
     */
    private void showLoadingFail() {
        PNDLogger.logCustomMessage("showLoadingFail");
        loading = false;
        animation.cancel();
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.GONE);
        if ((storeCamera.getDeviceType() == 6 || storeCamera.getDeviceType() == 8) && storeCamera.XDCloud == 1) {
            playButton.setVisibility(View.INVISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the same view state as hideLoading: play button and spinner hidden, animation
     * cancelled.
     */
    private void hideLoadingFail() {
        PNDLogger.logCustomMessage("hideLoadingFail");
        loading = false;
        animation.cancel();
        ivLoading.clearAnimation();
        playButton.setVisibility(View.GONE);
        ivLoading.setVisibility(View.GONE);
    }

    /**
     * Callbacks to the hosting page for play-state changes and XM talk support or failure.
     */
    public interface OnVideoPreviewListener {

        /**
         * The two-argument form reports both extra flags as false. Only the ffPlayer open and
         * reconnect loops call the four-argument form with other values.
         */
        default void startOrStopPlay(boolean isStartOrStop, CameraInfo storeCamera) {
            startOrStopPlay(isStartOrStop, storeCamera, false, false);
        }

        void startOrStopPlay(boolean isStartOrStop, CameraInfo storeCamera, boolean p2pPlay, boolean isOr);

        void getIsSupportXMDoubleTalk(String devId, boolean isSupportDoubleintercom);

        void startXMDoubleTalkFailure(String textMessage);
    }



    //获取播放地址回调
    public interface VideoPreview_Get_rtsp_url_callback {
        /**
         * 获取成功
         */
        void onSuccess(String PlayUrl_Rtsp, int sessionID);

        // 获取失败，带上异常信息
        void onFailure(Exception e);
    }


    /**
     * True from the moment the keep-alive timer starts until stop_add_play_time_timer cancels it.
     * That method acts only while this is true.
     */
    private boolean add_xd_rtsp_play_time_timer_is_run = false;
}

/*
 * Wraps one EZ SDK player for live view of a single camera. init binds the camera, access token
 * and SurfaceView holder and creates the player; start and resume then begin real play, and stop
 * and destroy tear it down. The player reports back through the private handler, which moves
 * mStatus, notifies the PlayEvent listener and drives a once-per-second bitrate log that runs only
 * while playing. A TextureView can be attached as another surface. PTZ moves are queued on a
 * single-thread executor under a lock, and ptzPreCommand remembers which direction is moving, so a
 * change of direction first stops the old one.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.ez.realplay;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EZRealPlayManager implements SurfaceHolder.Callback {

    final private static String TAG = "EZRealPlayManager";

    /**
     * Playback state read by resume, start, stop and the bitrate loop: 0 before any start, 1 once
     * startRealPlay is requested, 3 after the player reports success, 2 after a failure, 4 after a
     * normal stop.
     */
    private int mStatus = 0;
    /** 锁 */
    private Lock lock = new ReentrantLock();
    /**
     * One worker thread, so PTZ requests run in the order ptzOption submits them; destroy shuts it
     * down, after which it accepts no new requests.
     */
    private final ExecutorService ptzExecutor = Executors.newSingleThreadExecutor();
    /**
     * Value of ptzPreCommand when no PTZ movement is active; passed to toEZPTZCommand it falls
     * into the zoom-in default.
     */
    public static final int PTZ_STOP = -1;

    /**
     * Handler message code for a bitrate sample; it differs from the player message codes (102,
     * 103, 134) handled in the same switch.
     */
    private static final int MSG_LOG_BITRATE = 8195;
    /** 1秒统计一次码率 */
    private static final long BITRATE_SAMPLE_INTERVAL_MS = 1000;

    /**播放控制相关*/
    private EZPlayer mEZPlayer = null;
    private SurfaceHolder surfaceHolder;
    private CameraInfo storeCamera = null;
    /**
     * Last PTZ command started and not yet stopped, or PTZ_STOP; in this class it is read and
     * written only on the PTZ worker while the lock is held.
     */
    int ptzPreCommand = PTZ_STOP;

    /** 码率统计 */
    private long mLastStreamFlow = -1;
    /**
     * Samples logged since sampling last started; both startBitrateSampling and
     * stopBitrateSampling reset it, and mLastStreamFlow of -1 means no baseline yet.
     */
    private int mBitrateSampleCount = 0;

    private TextureView textureView;
    private SurfaceTexture surfaceTexture;

    /**
     * Sets the camera's video level through the SDK, then restarts real play so the new level
     * applies. Sampling is stopped first and restarts from a fresh baseline when the success
     * message arrives again. If setVideoLevel throws BaseException the restart is skipped and play
     * continues at the old level; mStatus is not changed here.
     */
    public void setQuality(EZConstants.EZVideoLevel videoLevel){

        if(mEZPlayer!=null) {
            try {
                App.getEzOpenSDK().setVideoLevel(storeCamera.getIpAddress(), storeCamera.getChannelNumber(), videoLevel.getVideoLevel());
                stopBitrateSampling();
                mEZPlayer.stopRealPlay();
                mEZPlayer.startRealPlay();
            } catch (BaseException e) {
                // 视频清晰度设置失败
                e.printStackTrace();
            }

        }
    }

    /**
     * 播放状态监听接口
     */
    public interface PlayEvent {
        /**
         * 播放失败
         */
        void onPlayFail();

        /**
         * 播放成功
         */
        void onPlaySuccess();

        /**
         * Called from stop only after a normal stop, not when the last play attempt failed.
         */
        void onStopEvent();
    }

    private PlayEvent playEvent;

    public void setPlayEvent(PlayEvent playEvent) {
        this.playEvent = playEvent;
    }

    /**
     * Must run before start, resume, setQuality or PTZ calls. It stores the camera, registers this
     * object for surface callbacks and sets the SDK token. The player is created only while none
     * exists, so a later init reuses the existing player and changes only the token, holder, and
     * the camera used by setQuality and PTZ.
     */
    public void init(SurfaceView surfaceView, CameraInfo cameraInfo) {
        this.storeCamera = cameraInfo;
        this.surfaceHolder = surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);


        App.getEzOpenSDK().setAccessToken(storeCamera.getYsyToken());
        PNDLogger.logCustomMessage("初始化信息："+"deviceSerial="+cameraInfo.getIpAddress()+"   cameraNo="+cameraInfo.getChannelNumber());
        if(mEZPlayer==null) {
            mEZPlayer = App.getEzOpenSDK().createPlayer(cameraInfo.getIpAddress(), cameraInfo.getChannelNumber());
            mEZPlayer.setPlayVerifyCode(storeCamera.getDeviceNo());

        }
        // Binds the player to the current holder and to the handler that receives its play
        // results.
        if (null != mEZPlayer) {
            mEZPlayer.setSurfaceHold(surfaceHolder);
            mEZPlayer.setHandler(handler);
        }

    }

    /**
     * 设置TextureView
     */
    public void setTextureView(TextureView textureView) {
        Log.d(TAG, "setTextureView: 设置TextureView");
        this.textureView = textureView;

        if (textureView != null) {
            // 设置SurfaceTextureListener来监听SurfaceTexture状态
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Log.d(TAG, "onSurfaceTextureAvailable: TextureView准备就绪");
                    surfaceTexture = surface;
                    if (mEZPlayer != null) {
                        mEZPlayer.setSurfaceEx(surfaceTexture);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    Log.d(TAG, "onSurfaceTextureSizeChanged: width=" + width + ", height=" + height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    Log.d(TAG, "onSurfaceTextureDestroyed: TextureView被销毁");
                    surfaceTexture = null;
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    // 每次SurfaceTexture内容更新时调用（通常不需要处理）
                }
            });

            // 如果TextureView已经有SurfaceTexture，直接设置
            if (textureView.isAvailable()) {
                // A texture that already exists when the listener is set gets no
                // onSurfaceTextureAvailable call, so it is handed to the player here.
                SurfaceTexture surface = textureView.getSurfaceTexture();
                if (surface != null) {
                    surfaceTexture = surface;
                    if (mEZPlayer != null) {
                        mEZPlayer.setSurfaceEx(surfaceTexture);
                    }
                }
            }
        }
    }


    /**
     * Restarts only from state 0, 4 or 5; a failed session (2) is not restarted here, and starting
     * (1) or playing (3) is left alone.
     */
    public void resume() {
        if (null == mEZPlayer) {
            return;
        }

        if (mStatus == 0 || mStatus == 4 || mStatus == 5) {
            start();
        }
    }

    public void start() {
        if (null == mEZPlayer) {
            return;
        }

        // Blocks a second startRealPlay while one is starting (1) or playing (3); from failed (2)
        // or stopped (4) it starts again.
        if (mStatus != 1 && mStatus != 3) {
            Log.println(Log.ASSERT,"---ezplayer","---startRealPlay");
            mStatus = 1;
            mEZPlayer.startRealPlay();
        }

    }

    /**
     * Built without an explicit Looper, so player messages and bitrate samples run on the Looper
     * of the thread that constructs this manager. The bitrate case returns true; the other cases
     * end in return false.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_LOG_BITRATE:
                    logBitrateByDemoRule();
                    return true;
                case 102: // 播放成功
                    Log.println(Log.ASSERT, TAG, "播放成功");
                    // Playing state lets the bitrate loop keep running and makes start ignore
                    // further calls.
                    mStatus = 3;
                    // 启动码率统计
                    startBitrateSampling();

                    if (null != playEvent) {
                        playEvent.onPlaySuccess();
                    }
                    break;
                case 103: // 播放失败
                    // Failed state makes stop skip the stop event and keeps resume from
                    // restarting; sampling ends as well.
                    mStatus = 2;
                    stopBitrateSampling();
                    ErrorInfo errorInfo = (ErrorInfo)msg.obj;
                    int errorCode = errorInfo.errorCode;
                    String moduleCode = errorInfo.moduleCode;
                    String errorDescription = errorInfo.description;
                    PNDLogger.logCustomMessage("播放失败："+errorInfo);
                    if (null != playEvent) {
                        playEvent.onPlayFail();
                    }

                    break;
                case 134: // 视频尺寸改变

                    try{
                        // Payload is a "width:height" string, e.g. "1280:720" splits into 1280 and
                        // 720; a malformed string or missing part is caught and logged.
                        String action = (String )msg.obj;
                        Log.e(TAG, "视频尺寸大小改变：" + action);
                        String [] sizeString = action.split(":");
                        int videoWidth = Integer.parseInt(sizeString[0]);
                        int videoHeight = Integer.parseInt(sizeString[1]);
                    }catch(Exception e){
                        Log.e(TAG, "解析出视频失败", e);
                    }

                    break;


                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 码率统计：在播放成功后启动定时统计。
     */
    private void startBitrateSampling() {
        if (null == mEZPlayer) {
            return;
        }
        // Removing any pending sample first means repeated success messages still leave a single
        // sampling loop; the current flow becomes the baseline, so the first sample covers one
        // interval.
        handler.removeMessages(MSG_LOG_BITRATE);
        mLastStreamFlow = mEZPlayer.getStreamFlow();
        mBitrateSampleCount = 0;
        handler.sendEmptyMessageDelayed(MSG_LOG_BITRATE, BITRATE_SAMPLE_INTERVAL_MS);
    }

    private void stopBitrateSampling() {
        handler.removeMessages(MSG_LOG_BITRATE);
        // Back to -1 so the next loop starts by taking a fresh baseline.
        mLastStreamFlow = -1;
        mBitrateSampleCount = 0;
    }

    /**
     * 用 getStreamFlow 增量计算瞬时码率并打印。
     */
    private void logBitrateByDemoRule() {
        // Leaving without rescheduling when not playing is what ends the loop.
        if (null == mEZPlayer || mStatus != 3) {
            return;
        }
        try {
            long nowFlow = mEZPlayer.getStreamFlow();
            // With baseline -1 the read only sets the baseline. Example: previous 204800, now
            // 307200 gives delta 102400, logged as 100.00 k/s, treating the one-second flow
            // difference as the rate.
            if (mLastStreamFlow >= 0) {
                long delta = nowFlow - mLastStreamFlow;
                mBitrateSampleCount++;
                PNDLogger.logCustomMessage(String.format(Locale.US,
                        "码率统计[Demo口径] #%d streamFlow=%d unit=%d %.2f k/s",
                        mBitrateSampleCount, nowFlow, delta, 1f * delta / 1024));
            }
            mLastStreamFlow = nowFlow;
        } catch (Exception e) {
            PNDLogger.logCustomMessage("码率统计异常:" + e.getMessage());
        }
        if (mStatus == 3) {
            // Rescheduled only while still playing, giving one sample per interval.
            handler.sendEmptyMessageDelayed(MSG_LOG_BITRATE, BITRATE_SAMPLE_INTERVAL_MS);
        }
    }


    // 获取预览当前帧
    public Bitmap capturePicture() {
        Log.println(Log.ASSERT,"---ezplayer","---capturePicture");
        // Returns whatever the player captures from the current frame; init must have created the
        // player first.
        return mEZPlayer.capturePicture();
    }

    public void stop() {
        Log.e("---ezplayer","---stop");
        stopBitrateSampling();
        // A failed session still stops the player and any talk, but no stop event is sent.
        if (mStatus == 2 ) {
            if (null != mEZPlayer) {
                mEZPlayer.stopRealPlay();
                mEZPlayer.stopVoiceTalk();
            }
            return;
        }
        // A normal stop sets state 4 so resume can restart; voice talk is also stopped and the
        // listener notified.
        if (null != mEZPlayer) {

                mEZPlayer.stopRealPlay();
                mStatus = 4;

        }

        if (null != mEZPlayer) {
            mEZPlayer.stopVoiceTalk();
            if (null != playEvent) {
                playEvent.onStopEvent();
            }
        }

    }

    /**
     * 开始对讲
     */
    public void startTalk() {
        Log.println(Log.ASSERT,"---ezplayer","---startTalk");
        // Playback sound is closed before talk starts and stays closed after stopTalk until
        // openSound is called.
        mEZPlayer.closeSound();    // 关闭声音
        mEZPlayer.startVoiceTalk();
    }
    /**
     * 对讲暂停和继续
     * @param onoff true：开始对讲，false：暂停对讲
     */
    public void setVoiceTalkStatus(boolean onoff){
      mEZPlayer.setVoiceTalkStatus(onoff);
    }

    /**
     * 停止对讲
     */
    public void stopTalk() {
        Log.println(Log.ASSERT,"---ezplayer","---stopTalk");
        mEZPlayer.stopVoiceTalk();
    }


    /**
     * 开启声音
     */
    public void openSound() {
        Log.println(Log.ASSERT,"---ezplayer","---openSound");
        mEZPlayer.openSound();
    }

    /**
     * 关闭声音
     */
    public void closeSound() {
        Log.println(Log.ASSERT,"---ezplayer","---closeSound");
        mEZPlayer.closeSound();
    }

    public void startRecord(String name) {
        mEZPlayer.startLocalRecordWithFile(name);
    }

    public void stopRecord() {
        mEZPlayer.stopLocalRecord();
    }


    // 释放
    public void destroy() {
        // Sampling and the PTZ worker are stopped before the player is released; shutdown still
        // lets already queued PTZ requests run. Surface references are dropped, but mEZPlayer
        // keeps the released player.
        stopBitrateSampling();
        ptzExecutor.shutdown();
        // 清理TextureView引用
        if (textureView != null) {
            textureView = null;
        }

        // 清理SurfaceTexture引用
        if (surfaceTexture != null) {
            surfaceTexture = null;
        }

        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
    }

    // SurfaceHolder.Callback
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            // Rebinds the player to the holder each time the SurfaceView surface is recreated.
            mEZPlayer.setSurfaceHold(holder);
        }
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            // Detaches the player when the surface goes away, so it holds no destroyed surface
            // until surfaceCreated binds a new one.
            mEZPlayer.setSurfaceHold(null);
        }
        this.surfaceHolder = null;
    }


    /**
     * Maps 0 to 3 to up, down, left and right; every other value, including PTZ_STOP, maps to zoom
     * in.
     */
    EZConstants.EZPTZCommand toEZPTZCommand(int command) {
        switch (command) {
            case 0:
                return EZConstants.EZPTZCommand.EZPTZCommandUp;
            case 1:
                return EZConstants.EZPTZCommand.EZPTZCommandDown;
            case 2:
                return EZConstants.EZPTZCommand.EZPTZCommandLeft;
            case 3:
                return EZConstants.EZPTZCommand.EZPTZCommandRight;
            default:
                return EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
        }
    }

    /**
     * 萤石云相机 ptz 控制
     *
     * @param command
     * @param stop
     */
    public void ptzOption(final int command, final boolean stop) {
        // The current command is mapped here; preCmd is mapped on the worker, under the lock,
        // after all earlier requests have run.
        final EZConstants.EZPTZCommand currentCmd = toEZPTZCommand(command);

        // A stop with no command active is dropped on the worker, after earlier requests have run.
        {
            // Queued on ptzExecutor, which runs it on its single worker thread; the lock guards
            // ptzPreCommand across requests.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    lock.lock();
                    try {
                        // preCmd is the direction currently moving and is only sent when
                        // ptzPreCommand is not PTZ_STOP.
                        final EZConstants.EZPTZCommand preCmd = toEZPTZCommand(ptzPreCommand);
                        if (stop && ptzPreCommand == PTZ_STOP) {
                            return;
                        }
                        // A stop always halts the previously started direction, not the one passed
                        // in: after starting up (0), a stop with command 3 sends STOP for up.
                        if (stop) {
                            boolean ptzCtrl = App.getEzOpenSDK().controlPTZ(storeCamera.getIpAddress(),
                                    storeCamera.getChannelNumber(),
                                    preCmd,
                                    EZConstants.EZPTZAction.EZPTZActionSTOP, 1);
                            ptzPreCommand = PTZ_STOP;
                            PNDLogger.logCustomMessage("PTZ_STOP" + " " + " command:" + command + " " + "ptzCtrl result: " + ptzCtrl);
                        } else if (ptzPreCommand == PTZ_STOP) {
                            // The command is recorded before the SDK call, so if that call throws,
                            // the command stays marked active and the next stop still sends STOP
                            // for it.
                            ptzPreCommand = command;
                            final boolean ptzCtrl = App.getEzOpenSDK().controlPTZ(storeCamera.getIpAddress(),
                                    storeCamera.getChannelNumber(),
                                    currentCmd,
                                    EZConstants.EZPTZAction.EZPTZActionSTART, 1);


                            PNDLogger.logCustomMessage("command:" + command + " ptz_result:" + ptzCtrl);
                        } else if (ptzPreCommand == command) {
                            // Same direction already moving: nothing is sent, so repeated move
                            // events start nothing new.
                            PNDLogger.logCustomMessage("command:" + command + " precommand:" + ptzPreCommand);
                        } else {
                            PNDLogger.logCustomMessage("command:" + command + " precommand:" + ptzPreCommand);

                            // Changing direction sends STOP for the old one and START for the new
                            // one, e.g. left (2) then right (3) sends STOP left, then START right.
                            ptzPreCommand = command;
                            final boolean cmdStop = App.getEzOpenSDK().controlPTZ(storeCamera.getIpAddress(),
                                    storeCamera.getChannelNumber(),
                                    preCmd,
                                    EZConstants.EZPTZAction.EZPTZActionSTOP, 1);
                            PNDLogger.logCustomMessage("first stop controlPTZ " + "ptzCtrl result: " + cmdStop + "   command;" + currentCmd.getCommand());

                            final boolean cmdStart = App.getEzOpenSDK().controlPTZ(storeCamera.getIpAddress(),
                                    storeCamera.getChannelNumber(),
                                    currentCmd,
                                    EZConstants.EZPTZAction.EZPTZActionSTART, 1);
                            PNDLogger.logCustomMessage("second start controlPTZ " + "ptzCtrl result: " + cmdStart + "   command;" + currentCmd.getCommand());
                        }
                    } catch (BaseException e) {
                        e.printStackTrace();
                        PNDLogger.logCustomMessage("controlPTZ error:" + e.getMessage());
                    } finally {
                        PNDLogger.logCustomMessage("control complete");
                        // Released in finally so the early return and exceptions leave the lock
                        // free for the next request.
                        lock.unlock();
                    }
                }
            });
            ptzExecutor.execute(thread);
        }
    }

}

/*
 * Drives live playback of one camera onto a SurfaceView through a single EZPlayer, tracking
 * progress in a numeric status and reporting outcomes to an optional PlayEvent listener. init must
 * run first: it sets the access token, creates the player once, and binds the surface holder and
 * message handler. start, resume and stop act according to the status. The handler moves the
 * status to success or failure when the player posts messages. The surface callbacks re-attach or
 * detach the holder as the view's surface appears and disappears, and destroy releases the player.
 */
package com.galsalor.zhihuianfang.ui.video.ez.realplay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;

public class EZRealPlayManager implements SurfaceHolder.Callback {
    private static final String TAG = "EZRealPlayManager";
    private PlayEvent playEvent;
    private int mStatus = 0; //0 未开始播放 1 正在播放等待 2播放失败 3播放成功 4 播放暂停
    private EZPlayer mEZPlayer = null;
    private CameraInfo storeCamera=null;
    private android.view.SurfaceHolder surfaceHolder;


    /**
     * Does nothing until init has created a player. The level is applied through the SDK using the
     * camera's getIpAddress value and channel number, and an SDK error is only printed.
     */
    public void setQuality(EZConstants.EZVideoLevel videoLevel){
        if (mEZPlayer!=null){
            try {
                App.getEzOpenSDK().setVideoLevel(storeCamera.getIpAddress(),
                        storeCamera.getChannelNumber(), videoLevel.getVideoLevel());
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onPlaySuccess and onPlayFail are called from the handler below on messages 102 and 103, and
     * onStopEvent is called from stop.
     */
    public interface PlayEvent {
        void onPlaySuccess();

        void onPlayFail();

        void onStopEvent();
    }

    public void setPlayEvent(PlayEvent playEvent) {
        this.playEvent = playEvent;
    }

    public void init(SurfaceView show, CameraInfo storeCamera) {
        this.storeCamera = storeCamera;
        //获取SurfaceView的holder
        surfaceHolder = show.getHolder();
        // Registering this object lets later surface creation and destruction re-bind or detach
        // the player's surface.
        surfaceHolder.addCallback(this);
        App.getEzOpenSDK().setAccessToken(storeCamera.getYsyToken());
        // A repeated init keeps the first player, so passing a different camera changes
        // storeCamera and the token but not the player.
        if(mEZPlayer==null) {
            mEZPlayer = App.getEzOpenSDK().createPlayer(storeCamera.getIpAddress(),
                    storeCamera.getChannelNumber());
        }
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(surfaceHolder);
            mEZPlayer.setHandler(handler);
        }

    }


    /**
     * The player posts its events here through setHandler. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 102: // 播放成功

                    Log.e(TAG,"播放成功");
                    mStatus = 3;
                    if (playEvent!=null) {
                        playEvent.onPlaySuccess();
                    }
                    break;
                case 103: // 播放失败
                    mStatus = 2;

                    // The failure detail arrives as an ErrorInfo in msg.obj and is only logged.
                    ErrorInfo errorinfo = (ErrorInfo) msg.obj;
                    int errorCode = errorinfo.errorCode;
                    String moduleCode = errorinfo.moduleCode;
                    String description = errorinfo.description;
                    String sulution = errorinfo.sulution;
                    Log.e(TAG,"播放失败："+errorinfo);
                    if(playEvent!=null){
                        playEvent.onPlayFail();
                    }


                    break;
                case 134: // 视频尺寸改变，obj 为 "宽:高"
                    try {
                        String msgobj = (String) msg.obj;
                        Log.e(TAG, "视频尺寸大小改变：" + msgobj);
                        // For example, "1280:720" splits into width 1280 and height 720. A
                        // malformed string is caught by the catch below and logged.
                        String[] split = msgobj.split(":");
                        Integer width = Integer.parseInt(split[0]);
                        Integer height = Integer.parseInt(split[1]);
                    } catch (Exception e) {
                        Log.e(TAG, "解析出视频失败", e);
                    }
                    break;
            }
            return false;
        }
    });



    public void resume() {
        if (mEZPlayer == null) {
            return;
        }
        // Restarts only from not-started (0) or stopped (4) states, or 5. A failed play (2) is not
        // retried here.
        if (mStatus==0||mStatus==4||mStatus==5) {
            start();
        }
    }

    public void start() {
        if (mEZPlayer == null){
            return;
        }
        // Avoids a second startRealPlay while waiting (1) or playing (3). Status 1 is set before
        // the call, so message 102 or 103 can overwrite it afterwards.
        if (mStatus != 1 && mStatus != 3) {
            mStatus = 1;
            mEZPlayer.startRealPlay();
        }


    }

    public void stop() {
        // After a failure (2), stop neither calls the player nor fires onStopEvent.
        if (mStatus != 2) {
            if (mEZPlayer != null) {
                mEZPlayer.stopRealPlay();
                mStatus = 4;
                if (playEvent!=null){
                    playEvent.onStopEvent();
                }
            }
        }

    }

    public void destroy(){
        if (mEZPlayer!=null){
            mEZPlayer.release();
        }
    }
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Re-attaches the new surface so a player created before the surface existed can render to
        // it.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(surfaceHolder);
        }
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Detaches the player from the surface being destroyed, and the cleared holder field is
        // re-filled by surfaceCreated.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        this.surfaceHolder = null;
    }
}

// Stand-in for the EZVIZ open SDK player com.videogo.openapi.EZPlayer; the SDK and its devices cannot be
// had here. It keeps its surface and settings; starting live view or playback reports to the caller's
// Handler that play failed (MSG_PLAY_FAIL with an ErrorInfo), and no picture, time or stream exists.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

import java.util.Calendar;

public class EZPlayer {
    /** Handler message ids: play started, play failed (obj: ErrorInfo). */
    public static final int MSG_PLAY_SUCCESS = 102;
    public static final int MSG_PLAY_FAIL = 103;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    private String verifyCode;
    private boolean soundOn;
    private boolean talkOn;
    private EZConstants.EZPlaybackRate playbackRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public void setSurfaceEx(SurfaceTexture texture) {
        this.surfaceTexture = texture;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        reportFailure();
        return true;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public boolean startPlayback(Calendar start, Calendar end) {
        reportFailure();
        return false;
    }

    public boolean stopPlayback() {
        return true;
    }

    public boolean pausePlayback() {
        return false;
    }

    public boolean resumePlayback() {
        return false;
    }

    public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        this.playbackRate = rate;
        return false;
    }

    public boolean openSound() {
        soundOn = true;
        return true;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    /** No picture is shown, so there is none to capture. */
    public Bitmap capturePicture() {
        return null;
    }

    public boolean startLocalRecordWithFile(String path) {
        return false;
    }

    public boolean stopLocalRecord() {
        return false;
    }

    /** Time of the frame on show; none. */
    public Calendar getOSDTime() {
        return null;
    }

    /** Bytes received so far. */
    public long getStreamFlow() {
        return 0;
    }

    public boolean startVoiceTalk() {
        talkOn = false;
        return false;
    }

    public boolean stopVoiceTalk() {
        talkOn = false;
        return true;
    }

    public void setVoiceTalkStatus(boolean talk) {
        talkOn = talk;
    }

    public boolean release() {
        handler = null;
        surfaceHolder = null;
        surfaceTexture = null;
        return true;
    }

    private void reportFailure() {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(MSG_PLAY_FAIL, new ErrorInfo(EZOpenSDK.ERROR_UNREACHABLE, "device", "device " + deviceSerial + " unreachable")).sendToTarget();
        }
    }
}

// Stand-in for the EZVIZ open SDK player com.videogo.openapi.EZPlayer; the SDK and its devices cannot be
// had here. It plays as a reachable camera's player does: live view and the playback of the card's one
// recording (EZOpenSDK) show the camera's plain picture (one solid colour, drawn on the surface) and
// report their start to the caller's Handler; a playback of a time the card holds nothing of reports
// "play failed". Captures are that picture; a local recording, once stopped, is a short file (the
// picture as one JPEG frame: no video is encoded). Talk is taken (no sound is sent or heard).
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class EZPlayer {
    /** Handler message ids: live view started, play failed (obj: ErrorInfo), playback started. */
    public static final int MSG_PLAY_SUCCESS = 102;
    public static final int MSG_PLAY_FAIL = 103;
    public static final int MSG_PLAYBACK_SUCCESS = 300;
    /** The colour of the picture every camera of this stand-in shows. */
    public static final int PICTURE_COLOR = 0xFF3B5998;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    private String verifyCode;
    private boolean soundOn;
    private boolean talkOn;
    private boolean playing;
    /** In playback, the time on show when last set and the clock time then (0 while paused); -1 in live view. */
    private long position = -1;
    private long clockAt;
    private int rate = 1;
    private String recordPath;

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
        position = -1;
        return start(MSG_PLAY_SUCCESS);
    }

    public boolean stopRealPlay() {
        return stop();
    }

    /** Plays the card's recording from start on; fails when the card holds nothing between start and end. */
    public boolean startPlayback(Calendar start, Calendar end) {
        if (EZOpenSDK.RECORD_BEGIN.after(end) || EZOpenSDK.RECORD_END.before(start)) {
            Handler h = handler;
            if (h != null) {
                h.obtainMessage(MSG_PLAY_FAIL, new ErrorInfo(-1, "playback", "no recording of " + deviceSerial + " in that time")).sendToTarget();
            }
            return false;
        }
        position = Math.max(start.getTimeInMillis(), EZOpenSDK.RECORD_BEGIN.getTimeInMillis());
        clockAt = System.currentTimeMillis();
        return start(MSG_PLAYBACK_SUCCESS);
    }

    public boolean stopPlayback() {
        return stop();
    }

    public boolean pausePlayback() {
        position = position();
        clockAt = 0;
        return true;
    }

    public boolean resumePlayback() {
        clockAt = System.currentTimeMillis();
        return true;
    }

    public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        position = position();
        if (clockAt != 0) {
            clockAt = System.currentTimeMillis();
        }
        this.rate = 1 << rate.ordinal();
        return true;
    }

    public boolean openSound() {
        soundOn = true;
        return true;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    /** The picture on show; null while nothing plays. */
    public Bitmap capturePicture() {
        return playing ? picture() : null;
    }

    public boolean startLocalRecordWithFile(String path) {
        recordPath = playing ? path : null;
        return playing;
    }

    public boolean stopLocalRecord() {
        String path = recordPath;
        recordPath = null;
        if (path == null) {
            return false;
        }
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            return picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Time of the frame on show: now in live view, the recording's time in playback; null while nothing plays. */
    public Calendar getOSDTime() {
        if (!playing) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        if (position >= 0) {
            c.setTimeInMillis(Math.min(position(), EZOpenSDK.RECORD_END.getTimeInMillis()));
        }
        return c;
    }

    /** Bytes received so far. */
    public long getStreamFlow() {
        return 0;
    }

    public boolean startVoiceTalk() {
        talkOn = true;
        return true;
    }

    public boolean stopVoiceTalk() {
        talkOn = false;
        return true;
    }

    public void setVoiceTalkStatus(boolean talk) {
        talkOn = talk;
    }

    public boolean release() {
        stop();
        handler = null;
        surfaceHolder = null;
        surfaceTexture = null;
        return true;
    }

    private long position() {
        return clockAt == 0 ? position : position + (System.currentTimeMillis() - clockAt) * rate;
    }

    /** Shows the picture on the surface and tells the caller that play started. */
    private boolean start(int message) {
        playing = true;
        SurfaceHolder holder = surfaceHolder;
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(PICTURE_COLOR);
            holder.unlockCanvasAndPost(canvas);
        }
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(message);
        }
        return true;
    }

    /** Stops play; a start not yet reported to the caller is never reported. */
    private boolean stop() {
        playing = false;
        Handler h = handler;
        if (h != null) {
            h.removeMessages(MSG_PLAY_SUCCESS);
            h.removeMessages(MSG_PLAYBACK_SUCCESS);
        }
        return true;
    }

    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        b.eraseColor(PICTURE_COLOR);
        return b;
    }
}

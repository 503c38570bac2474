// Stand-in for the Xiongmai FunSDK player base com.manager.device.media.MediaManager; the vendor SDK and
// its devices cannot be had here. A player plays as a reachable camera's does: it shows the camera's
// plain picture (one solid colour) in its view and tells its listener it plays (on the main thread);
// a capture writes that picture as a JPEG file in the given folder, and a recording, once stopped, is
// a short file beside it (the picture as one JPEG frame: no video is encoded).
package com.manager.device.media;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lib.MsgContent;
import com.manager.device.media.attribute.PlayerAttribute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MediaManager {
    /** Play states as reported to onMediaPlayState. */
    public static final int PLAY_STATE_PLAYING = 0;
    public static final int PLAY_STATE_STOP = 1;
    /** The colour of the picture every camera of this stand-in shows. */
    public static final int PICTURE_COLOR = 0xFF2E7D5B;

    public interface OnMediaManagerListener {
        void onMediaPlayState(PlayerAttribute attribute, int playState);

        void onFailed(PlayerAttribute attribute, int msgId, int errorId);

        void onShowRateAndTime(PlayerAttribute attribute, boolean isShowTime, String time, String rate);

        void onVideoBufferEnd(PlayerAttribute attribute, MsgContent ex);
    }

    public interface OnMediaManagerYUVListener extends OnMediaManagerListener {
        void onResultYUVData(PlayerAttribute attribute, int width, int height, byte[] yuv);
    }

    protected final ViewGroup playView;
    protected final PlayerAttribute attribute;
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected OnMediaManagerListener listener;
    private boolean voiceOpen;
    private View picture;
    private String recordPath;

    protected MediaManager(ViewGroup playView, String devId) {
        this.playView = playView;
        this.attribute = new PlayerAttribute(devId);
    }

    public void setOnMediaManagerListener(OnMediaManagerListener listener) {
        this.listener = listener;
    }

    public String getDevId() {
        return attribute.getDevId();
    }

    public void setChnId(int chnId) {
        attribute.setChnId(chnId);
    }

    public void openVoiceBySound() {
        voiceOpen = true;
    }

    public void closeVoiceBySound() {
        voiceOpen = false;
    }

    /** Shows the picture and tells the listener that it plays. */
    protected void play() {
        attribute.setPlayState(PLAY_STATE_PLAYING);
        main.post(() -> {
            if (picture == null && playView != null) {
                picture = new View(playView.getContext());
                picture.setBackgroundColor(PICTURE_COLOR);
                playView.addView(picture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (listener != null) {
                listener.onMediaPlayState(attribute, PLAY_STATE_PLAYING);
            }
        });
    }

    public void stopPlay() {
        if (attribute.getPlayState() == PLAY_STATE_PLAYING) {
            attribute.setPlayState(PLAY_STATE_STOP);
        }
    }

    public void destroyPlay() {
        stopPlay();
        listener = null;
    }

    public boolean isRecord() {
        return recordPath != null;
    }

    /** Records what plays into a new file in dir; nothing while nothing plays. */
    public void startRecord(String dir) {
        if (attribute.getPlayState() == PLAY_STATE_PLAYING) {
            recordPath = new File(dir, stamp() + ".mp4").getPath();
        }
    }

    /** Ends the recording and returns its file; null when nothing was recording. */
    public String stopRecord() {
        String path = recordPath;
        recordPath = null;
        return path != null && writePicture(new File(path)) ? path : null;
    }

    /** Writes the picture on show as a JPEG file in dir; nothing while nothing plays. */
    public void capture(String dir) {
        if (attribute.getPlayState() == PLAY_STATE_PLAYING) {
            writePicture(new File(dir, stamp() + ".jpg"));
        }
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The camera's picture, 640x360. */
    protected static Bitmap picture() {
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        frame.eraseColor(PICTURE_COLOR);
        return frame;
    }

    /** Writes the camera's picture as a JPEG file. */
    protected static boolean writePicture(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}

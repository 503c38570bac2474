/*
 * Plays the looping alarm sound through one process-wide player. On Android P and later it uses a
 * Ringtone; on older versions it uses a MediaPlayer. Which one is used is chosen by the SDK level
 * in every method, so playSound, isPlaying and stop always act on the same kind of object. A call
 * made while a sound is playing is ignored, and each call logs the screen, ringer and
 * do-not-disturb state for diagnosis.
 */
package com.galsalor.zhihuianfang.Tool.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.Tool.PNDLogger;

public class NotificationPlayer {

    private RingtoneManager ringtoneManager;

    private MediaPlayer mediaPlayer;
    private Ringtone ringtone;

    private static NotificationPlayer instance;

    /**
     * Created lazily; the lock is taken only on first use.
     */
    public static NotificationPlayer getInstance() {
        if (instance == null) {
            synchronized (NotificationPlayer.class) {
                if (instance == null) {
                    instance = new NotificationPlayer();
                }
            }
        }
        return instance;
    }


    private NotificationPlayer() {
        init();
    }

    private void init() {
        ringtoneManager = new RingtoneManager(App.getAppContext());
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Builds a fresh looping player for the URI before each play. On older versions the previous
     * MediaPlayer is released first. Either factory can return null, for example when the URI
     * cannot be opened, in which case nothing is played.
     */
    private void resetRingtone(Uri uri) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ringtone = RingtoneManager.getRingtone(App.getAppContext(), uri);
            // Ringtone.setLooping exists only from Android P, which is why this branch starts
            // there.
            if (ringtone != null) ringtone.setLooping(true);
        } else {
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(App.getAppContext(), uri);
            if (mediaPlayer != null) mediaPlayer.setLooping(true);
        }
    }

    public void playSound(Uri uri) {
        Context ctx = App.getAppContext();
        PNDLogger.logDiagnostic(ctx, "push_event",
                "NotificationPlayer.playSound uri=" + uri
                + ", isPlaying=" + isPlaying()
                + ", screenOn=" + isScreenOn(ctx)
                + ", ringerMode=" + ringerMode(ctx)
                + ", interruptionFilter=" + interruptionFilter(ctx));
        // A second alarm that arrives while one is still looping does not restart or replace it.
        if (isPlaying()) {
            PNDLogger.logDiagnostic(ctx, "push_event", "NotificationPlayer 已在播放，跳过本次");
            return;
        }

        if (uri == null) {
            PNDLogger.logDiagnostic(ctx, "push_event", "NotificationPlayer uri为null，跳过");
            return;
        }

        Log.e("--", "------playSound" + uri.toString());
        resetRingtone(uri);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (ringtone != null) ringtone.play();
            PNDLogger.logDiagnostic(ctx, "push_event", "NotificationPlayer ringtone.play() 已调用");
        } else {
            if (mediaPlayer != null) mediaPlayer.start();
        }
    }


    /**
     * Reports on the same kind of player that the current SDK level would use to play.
     */
    public boolean isPlaying() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ringtone != null && ringtone.isPlaying();
        } else {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        }
    }


    /**
     * Stops without releasing the player; on older versions the next play releases it.
     */
    public void stop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (ringtone != null) ringtone.stop();
        } else {
            if (mediaPlayer != null) mediaPlayer.stop();
        }
    }

    /**
     * 屏幕/静音/免打扰状态快照，用于诊断日志。
     */
    private boolean isScreenOn(Context ctx) {
        try {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            // Any failure is reported as screen off, since this only feeds the diagnostic log.
            return pm != null && pm.isScreenOn();
        } catch (Throwable ignore) {
            return false;
        }
    }

    private String ringerMode(Context ctx) {
        try {
            AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            if (am == null) return "unknown";
            switch (am.getRingerMode()) {
                // The labels include the platform's numeric mode values, so logs stay readable in
                // either form.
                case AudioManager.RINGER_MODE_SILENT: return "静音(0)";
                case AudioManager.RINGER_MODE_VIBRATE: return "震动(1)";
                case AudioManager.RINGER_MODE_NORMAL: return "响铃(2)";
                default: return "未知";
            }
        } catch (Throwable e) {
            return "error:" + e;
        }
    }

    private String interruptionFilter(Context ctx) {
        try {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Logs the raw interruption filter number, or "n/a" when the service is unavailable.
            return nm != null ? "filter=" + nm.getCurrentInterruptionFilter() : "n/a";
        } catch (Throwable e) {
            return "error:" + e;
        }
    }


}

// Stand-in for the Xiongmai FunSDK record player com.manager.device.media.playback.RecordManager (search,
// play and download of the records on a device); the vendor SDK and its devices cannot be had here.
// Every camera's storage card holds one recording: the ten minutes before this stand-in was loaded
// (within that day). A search finds it when it falls in the searched time or month; playing shows the
// camera's plain picture (MediaManager) and reports the time played each second until the file ends;
// a download writes the file (the picture as one JPEG frame), hands its first frame and reports it done.
package com.manager.device.media.playback;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecordManager extends MediaManager {
    /** Message ids of this stand-in: searching files, searching the days with records, downloading. */
    public static final int MSG_SEARCH_FILE = 5502;
    public static final int MSG_SEARCH_CALENDAR = 5503;
    public static final int MSG_DOWNLOAD = 5504;

    /** The card's one recording. */
    private static final Calendar RECORD_END = Calendar.getInstance();
    private static final Calendar RECORD_BEGIN = (Calendar) RECORD_END.clone();

    static {
        RECORD_END.set(Calendar.MILLISECOND, 0);
        RECORD_BEGIN.setTimeInMillis(Math.max(RECORD_END.getTimeInMillis() - 10 * 60_000L, dayStart(RECORD_END)));
    }

    /** A listener that also hears search results and download progress. */
    public interface OnRecordManagerListener extends OnMediaManagerListener {
        /** data: for MSG_SEARCH_FILE a List of H264_DVR_FILE_DATA, for MSG_SEARCH_CALENDAR a Map of "yyyyMMdd" to the record kinds of that day. */
        void searchResult(PlayerAttribute attribute, int msgId, Object data);

        /** The first frame of the file downloadFileByFile writes, before its progress reaches 100. */
        void onDownloadThumb(PlayerAttribute attribute, Bitmap thumb);

        /** The progress of downloadFileByFile in percent; 100 when the file is written. */
        void onDownloadProgress(PlayerAttribute attribute, int progress);
    }

    private int recordType;
    private int playSpeed;
    private boolean paused;
    /** The time on show while playing and the end of the file played, in milliseconds. */
    private long position;
    private long end;
    private Runnable download;
    private final Runnable tick = this::tick;

    public RecordManager(ViewGroup playView, String devId) {
        super(playView, devId);
    }

    /** 0 all records, 1 the main stream's records. */
    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    /** Records of the channel between the two times. */
    public void searchFileByTime(Calendar start, Calendar end) {
        List<H264_DVR_FILE_DATA> files = new ArrayList<>();
        if (!RECORD_BEGIN.after(end) && !RECORD_END.before(start)) {
            H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
            set(file.st_3_beginTime, RECORD_BEGIN);
            set(file.st_4_endTime, RECORD_END);
            files.add(file);
        }
        answer(MSG_SEARCH_FILE, files);
    }

    /** The days of the month of the given date that have records. */
    public void searchMediaFileCalendar(Calendar month) {
        Map<String, boolean[]> days = new HashMap<>();
        if (month.get(Calendar.YEAR) == RECORD_BEGIN.get(Calendar.YEAR) && month.get(Calendar.MONTH) == RECORD_BEGIN.get(Calendar.MONTH)) {
            days.put(String.format(Locale.ENGLISH, "%1$tY%1$tm%1$td", RECORD_BEGIN), new boolean[]{true});
        }
        answer(MSG_SEARCH_CALENDAR, days);
    }

    /** Plays a record file from the given second of the day on. */
    public void startPlay(H264_DVR_FILE_DATA file, int secondOfDay) {
        Calendar at = calendar(file.st_3_beginTime);
        position = dayStart(at) + secondOfDay * 1000L;
        end = calendar(file.st_4_endTime).getTimeInMillis();
        paused = false;
        play();
        main.removeCallbacks(tick);
        main.post(tick);
    }

    public void pausePlay() {
        paused = true;
    }

    public void rePlay() {
        paused = false;
    }

    /** Speed as a power of two: 0 normal, 1 double, -1 half. */
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    public void downloadFileByFile(H264_DVR_FILE_DATA file, String path) {
        download = () -> {
            OnMediaManagerListener l = listener;
            if (!writePicture(new File(path))) {
                if (l != null) l.onFailed(attribute, MSG_DOWNLOAD, 0);
            } else if (l instanceof OnRecordManagerListener) {
                ((OnRecordManagerListener) l).onDownloadThumb(attribute, picture());
                ((OnRecordManagerListener) l).onDownloadProgress(attribute, 100);
            }
        };
        main.postDelayed(download, 1000);
    }

    public void stopDownload() {
        main.removeCallbacks(download);
    }

    /** Reports the time on show and moves it on by a second at the play speed; stops at the file's end. */
    private void tick() {
        OnMediaManagerListener l = listener;
        if (attribute.getPlayState() != PLAY_STATE_PLAYING || l == null) {
            return;
        }
        l.onShowRateAndTime(attribute, true, String.format(Locale.ENGLISH, "%1$tF %1$tT", position), "512KB/S");
        if (position >= end) {
            attribute.setPlayState(PLAY_STATE_STOP);
            l.onMediaPlayState(attribute, PLAY_STATE_STOP);
            return;
        }
        if (!paused) {
            position = Math.min(end, position + (playSpeed >= 0 ? 1000L << playSpeed : 1000L >> -playSpeed));
        }
        main.postDelayed(tick, 1000);
    }

    private void answer(int msgId, Object data) {
        main.post(() -> {
            if (listener instanceof OnRecordManagerListener) {
                ((OnRecordManagerListener) listener).searchResult(attribute, msgId, data);
            }
        });
    }

    private static long dayStart(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    private static void set(SDK_SYSTEM_TIME t, Calendar c) {
        t.st_0_year = c.get(Calendar.YEAR);
        t.st_1_month = c.get(Calendar.MONTH) + 1;
        t.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        t.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
        t.st_5_minute = c.get(Calendar.MINUTE);
        t.st_6_second = c.get(Calendar.SECOND);
    }

    private static Calendar calendar(SDK_SYSTEM_TIME t) {
        Calendar c = Calendar.getInstance();
        c.set(t.st_0_year, t.st_1_month - 1, t.st_2_day, t.st_4_hour, t.st_5_minute, t.st_6_second);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}

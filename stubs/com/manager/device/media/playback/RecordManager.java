// Stand-in for the Xiongmai FunSDK record player com.manager.device.media.playback.RecordManager (search,
// play and download of the records on a device); the vendor SDK and its devices cannot be had here. It
// keeps its settings; every search, play and download reports through the listener that the device
// cannot be reached (onFailed with the operation's message id and FunSDK.EE_DEV_UNREACHABLE).
package com.manager.device.media.playback;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.manager.device.media.MediaManager;

import java.util.Calendar;

public class RecordManager extends MediaManager {
    /** Message ids of this stand-in: searching files, searching the days with records, downloading. */
    public static final int MSG_SEARCH_FILE = 5502;
    public static final int MSG_SEARCH_CALENDAR = 5503;
    public static final int MSG_DOWNLOAD = 5504;

    /** A listener that also hears search results: the record files (a List) or the days with records. */
    public interface OnRecordManagerListener extends OnMediaManagerListener {
        /** data: for MSG_SEARCH_FILE a List of H264_DVR_FILE_DATA, for MSG_SEARCH_CALENDAR a Map of "yyyyMMdd" to the record kinds of that day. */
        void searchResult(com.manager.device.media.attribute.PlayerAttribute attribute, int msgId, Object data);
    }

    private int recordType;
    private int playSpeed;
    private boolean paused;

    public RecordManager(ViewGroup playView, String devId) {
        super(playView, devId);
    }

    /** 0 all records, 1 the main stream's records. */
    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    /** Records of the channel between the two times. */
    public void searchFileByTime(Calendar start, Calendar end) {
        fail(MSG_SEARCH_FILE);
    }

    /** The days of the month of the given date that have records. */
    public void searchMediaFileCalendar(Calendar month) {
        fail(MSG_SEARCH_CALENDAR);
    }

    /** Plays a record file from the given second of the day on. */
    public void startPlay(H264_DVR_FILE_DATA file, int secondOfDay) {
        failToPlay();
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
        fail(MSG_DOWNLOAD);
    }

    public void stopDownload() {
    }

    private void fail(int msgId) {
        OnMediaManagerListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onFailed(attribute, msgId, FunSDK.EE_DEV_UNREACHABLE));
        }
    }
}

/*
 * Calls go one way to the RecordManager made by initRecordPlayer, and answers come back through
 * the OnRecordManagerListener callbacks at the end of the class. Those callbacks update the shared
 * state and pass it on to the view. recordList is filled by a file search and read by seekToTime,
 * getRecordInfo and downloadVideoByFile. playState and playSpeed are always reported together.
 * downloadingPath lives from the start of a download until it is stopped, completed or failed.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.Configs;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.manager.device.DeviceManager;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.manager.device.media.playback.RecordManager;
import com.xm.activity.base.XMBasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Records on one channel of an XM device: the files of a day, the days of a month that have
 * records, playing from a time of day, and downloading a file. Set the channel and device, then
 * initRecordPlayer, before anything else.
 */
public class DevRecordPresenter extends XMBasePresenter<DeviceManager> implements RecordManager.OnRecordManagerListener {
    /**
     * Codes for view.onDownloadState; this class itself sends START, STOP, FAILED and
     * COMPLETE_ALL.
     */
    public static final int DOWNLOAD_STATE_START = 1;
    public static final int DOWNLOAD_STATE_PROGRESS = 2;
    public static final int DOWNLOAD_STATE_COMPLETE = 3;
    public static final int DOWNLOAD_STATE_STOP = 4;
    public static final int DOWNLOAD_STATE_FAILED = 5;
    public static final int DOWNLOAD_STATE_COMPLETE_ALL = 6;

    private final DevRecordContract.IDevRecordView view;
    private RecordManager recordManager;
    /**
     * Replaced as a whole by each file search result or failure, never changed in place, so a list
     * handed out earlier keeps its old content.
     */
    private List<H264_DVR_FILE_DATA> recordList = new ArrayList<>();
    private int recordType;
    /**
     * Kept so that every onPlayStateResult can carry both the current state and the current speed,
     * whichever of them changed; the state starts as stopped.
     */
    private int playSpeed;
    private int playState = MediaManager.PLAY_STATE_STOP;
    /**
     * Path of the download under way, or null when none; set by downloadVideoByFile and cleared on
     * stop, on progress 100 and on failure.
     */
    private String downloadingPath;

    public DevRecordPresenter(DevRecordContract.IDevRecordView view) {
        this.view = view;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    public void initRecordPlayer(ViewGroup playView, int recordType) {
        // createRecordPlayer uses the device id, and the next line uses the channel id, so both
        // must be set before this call.
        recordManager = manager.createRecordPlayer(playView, getDevId());
        recordManager.setChnId(getChnId());
        // Registers this presenter, so every search, play and download result comes back through
        // the callbacks below.
        recordManager.setOnMediaManagerListener(this);
        // setRecordType uses recordManager, so it only works after the player exists.
        setRecordType(recordType);
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
        recordManager.setRecordType(recordType);
    }

    /**
     * Searches the files of the whole day of dateTime (00:00:00 to 23:59:59).
     */
    public void searchRecordByFile(Calendar dateTime) {
        // Works on a clone, so the caller's Calendar keeps its own time of day.
        Calendar start = (Calendar) dateTime.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // Cloned from start, so the end falls on the same date.
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        recordManager.searchFileByTime(start, end);
    }

    public void searchMediaFileCalendar(Calendar month) {
        recordManager.searchMediaFileCalendar(month);
    }

    /**
     * The files of the last search, in time order; empty until a search succeeds.
     */
    public List<H264_DVR_FILE_DATA> getRecordList() {
        return recordList;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the last search result.
     */
    public H264_DVR_FILE_DATA getRecordInfo(int position) {
        return recordList.get(position);
    }

    /**
     * Plays the file holding secondOfDay, or else the first file after it; nothing when no file is
     * left that day.
     */
    public void seekToTime(int secondOfDay) {
        // Example: files 08:00–08:30 and 09:00–09:10, seekToTime(31500) (08:45). The first file
        // ending at or after 31500 is the 09:00 one, so play starts at max(31500, 32400) = 32400.
        H264_DVR_FILE_DATA file = findFileAt(secondOfDay);
        if (file == null) {
            PNDLogger.logCustomMessage("seekToTime: no record at or after " + secondOfDay);
            return;
        }
        recordManager.startPlay(file, Math.max(secondOfDay, secondOfDay(file.st_3_beginTime)));
    }

    /**
     * Depends on recordList being sorted by begin time, which searchResult ensures. With that
     * order, the first file whose end is not before the time either holds it or is the next one.
     */
    H264_DVR_FILE_DATA findFileAt(int secondOfDay) {
        for (H264_DVR_FILE_DATA file : recordList) {
            if (secondOfDay(file.st_4_endTime) >= secondOfDay) {
                return file;
            }
        }
        return null;
    }

    private static int secondOfDay(SDK_SYSTEM_TIME time) {
        // Only the time of day counts, the date is ignored; 01:02:03 gives 3600 + 120 + 3 = 3723.
        return time.st_4_hour * 3600 + time.st_5_minute * 60 + time.st_6_second;
    }

    public void pausePlay() {
        recordManager.pausePlay();
    }

    public void rePlay() {
        recordManager.rePlay();
    }

    public void stopPlay() {
        recordManager.stopPlay();
    }

    public void destroyPlay() {
        recordManager.destroyPlay();
    }

    /**
     * speed: 0 normal, 1 double, 2 four times, 3 eight times.
     */
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
        recordManager.setPlaySpeed(speed);
        // The view hears the new speed at once, paired with the last known play state, without
        // waiting for the player.
        view.onPlayStateResult(playState, speed);
    }

    public void openVoice() {
        recordManager.openVoiceBySound();
    }

    public void closeVoice() {
        recordManager.closeVoiceBySound();
    }

    public void capture() {
        recordManager.capture(Configs.Path.SnapShot);
    }

    public void startRecord() {
        // Guards against a second start while a local recording is already running.
        if (!recordManager.isRecord()) {
            recordManager.startRecord(Configs.Path.LocalVideo);
        }
    }

    /**
     * The recorded file, or null when nothing was recording.
     */
    public String stopRecord() {
        return recordManager.isRecord() ? recordManager.stopRecord() : null;
    }

    /**
     * Starts downloading the file at position and returns the path it is written to:
     * downloadSDVideoPath/devId/begin_end.mp4.
     */
    public String downloadVideoByFile(int position) {
        H264_DVR_FILE_DATA file = recordList.get(position);
        // The file goes to a folder per device, downloadSDVideoPath/devId.
        File dir = new File(Configs.Path.downloadSDVideoPath, getDevId());
        dir.mkdirs();
        // The name comes only from the begin and end times, so the same record downloaded again
        // gets the same path.
        downloadingPath = new File(dir, file.st_3_beginTime.getTime() + "_" + file.st_4_endTime.getTime() + ".mp4").getPath();
        // The view gets the path with START before the download is requested.
        view.onDownloadState(DOWNLOAD_STATE_START, downloadingPath);
        recordManager.downloadFileByFile(file, downloadingPath);
        return downloadingPath;
    }

    public void stop_download() {
        recordManager.stopDownload();
        // Reports the path as it was; it is null when no download was under way.
        view.onDownloadState(DOWNLOAD_STATE_STOP, downloadingPath);
        downloadingPath = null;
    }

    @Override
    public void searchResult(PlayerAttribute attribute, int msgId, Object data) {
        if (msgId == RecordManager.MSG_SEARCH_FILE) {
            List<H264_DVR_FILE_DATA> files = new ArrayList<>();
            // Keeps only H264_DVR_FILE_DATA items; data that is not a List gives an empty list,
            // still reported as success.
            if (data instanceof List) {
                for (Object item : (List<?>) data) {
                    if (item instanceof H264_DVR_FILE_DATA) {
                        files.add((H264_DVR_FILE_DATA) item);
                    }
                }
            }
            // Sorting by begin time is what findFileAt needs for seekToTime.
            files.sort((a, b) -> a.st_3_beginTime.getTime().compareTo(b.st_3_beginTime.getTime()));
            recordList = files;
            view.onSearchRecordByFileResult(true);
        } else if (msgId == RecordManager.MSG_SEARCH_CALENDAR) {
            // The calendar data goes to the view unchanged.
            view.onSearchCalendarResult(true, data);
        }
    }

    @Override
    public void onDownloadThumb(PlayerAttribute attribute, Bitmap thumb) {
        // The thumbnail is always reported with result 0.
        view.onUpdateVideoThumb(thumb, 0);
    }

    /**
     * The download under way: its progress, and at 100 the end of the whole download (the manager
     * queues the next file itself).
     */
    @Override
    public void onDownloadProgress(PlayerAttribute attribute, int progress) {
        view.onDownloadProgress(progress);
        if (progress >= 100) {
            // The path is cleared before the view is told, so a later stop or failure does not
            // report a finished file again.
            String path = downloadingPath;
            downloadingPath = null;
            view.onDownloadState(DOWNLOAD_STATE_COMPLETE_ALL, path);
        }
    }

    @Override
    public void onFailed(PlayerAttribute attribute, int msgId, int errorId) {
        PNDLogger.logCustomMessage("DevRecordPresenter onFailed msgId=" + msgId + " errorId=" + errorId);
        if (msgId == RecordManager.MSG_SEARCH_FILE) {
            // A failed search empties the list, so seekToTime and downloads see no old files.
            recordList = new ArrayList<>();
            view.onSearchRecordByFileResult(false);
        } else if (msgId == RecordManager.MSG_SEARCH_CALENDAR) {
            view.onSearchCalendarResult(false, null);
        } else if (msgId == RecordManager.MSG_DOWNLOAD) {
            view.onDownloadState(DOWNLOAD_STATE_FAILED, downloadingPath);
            downloadingPath = null;
        } else {
            // Any failure that is not a search or download is taken as a play failure: the state
            // becomes stopped and is reported with the current speed.
            playState = MediaManager.PLAY_STATE_STOP;
            view.onPlayStateResult(playState, playSpeed);
        }
    }

    @Override
    public void onMediaPlayState(PlayerAttribute attribute, int playState) {
        // Stored so that setPlaySpeed can report the current state.
        this.playState = playState;
        view.onPlayStateResult(playState, playSpeed);
    }

    @Override
    public void onShowRateAndTime(PlayerAttribute attribute, boolean isShowTime, String time, String rate) {
        view.onPlayInfoResult(time, rate);
    }

    /**
     * Buffer-end events are ignored.
     */
    @Override
    public void onVideoBufferEnd(PlayerAttribute attribute, MsgContent ex) {
    }
}

/*
 * Checks DevRecordPresenter's handling of record searches, lookups by time of day, downloads and
 * play speed. presenter() builds one with a view that logs calendar, file-search, play and
 * download events as strings, in call order. Tests call the search and failure callbacks directly
 * with H264_DVR_FILE_DATA records made by file(). Download and seek tests idle the main looper
 * before reading events.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.galsalor.zhihuianfang.common.Configs;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.manager.device.media.playback.RecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevRecordPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private DevRecordPresenter presenter(String devId) {
        DevRecordPresenter presenter = new DevRecordPresenter(new DevRecordContract.IDevRecordView() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void onUpdateView() {
            }

            @Override
            public void onSearchCalendarResult(boolean isSuccess, Object result) {
                events.add("calendar " + isSuccess + " " + result);
            }

            @Override
            public void onSearchRecordByFileResult(boolean isSuccess) {
                events.add("files " + isSuccess);
            }

            @Override
            public void onSearchRecordByTimeResult(boolean isSuccess) {
            }

            @Override
            public void onPlayStateResult(int state, int speed) {
                events.add("play " + state + " " + speed);
            }

            @Override
            public void onPlayInfoResult(String currentPlayTime, String rate) {
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadState(int state, String filePath) {
                events.add("download " + state + " " + filePath);
            }

            @Override
            public void onUpdateVideoThumb(Bitmap bitmap, int result) {
            }

            @Override
            public void onDeleteVideoResult(boolean isSuccess, int segmentIndex) {
            }
        });
        presenter.setChnId(0);
        presenter.setDevId(devId);
        presenter.initRecordPlayer(new FrameLayout(context), 1);
        return presenter;
    }

    /**
     * Begin and end share one fixed day, and seconds stay at their defaults, so only hour and
     * minute differ between files.
     */
    private static H264_DVR_FILE_DATA file(int beginHour, int beginMinute, int endHour, int endMinute) {
        H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
        for (com.lib.sdk.struct.SDK_SYSTEM_TIME t : Arrays.asList(file.st_3_beginTime, file.st_4_endTime)) {
            t.st_0_year = 2024;
            t.st_1_month = 5;
            t.st_2_day = 6;
        }
        file.st_3_beginTime.st_4_hour = beginHour;
        file.st_3_beginTime.st_5_minute = beginMinute;
        file.st_4_endTime.st_4_hour = endHour;
        file.st_4_endTime.st_5_minute = endMinute;
        return file;
    }

    @Test
    public void searchesOfADeviceThatDoesNotAnswerFailWithAnEmptyList() {
        DevRecordPresenter presenter = presenter("xm-offline");
        // A successful search is reported first; the file-search failure that follows must report
        // false and leave the record list empty.
        presenter.searchResult(null, RecordManager.MSG_SEARCH_FILE, Arrays.asList(file(9, 0, 9, 10)));
        presenter.onFailed(null, RecordManager.MSG_SEARCH_FILE, FunSDK.EE_DEV_UNREACHABLE);
        // A calendar failure reports false with a null result.
        presenter.onFailed(null, RecordManager.MSG_SEARCH_CALENDAR, FunSDK.EE_DEV_UNREACHABLE);

        assertEquals(Arrays.asList("files true", "files false", "calendar false null"), events);
        assertTrue(presenter.getRecordList().isEmpty());
    }

    @Test
    public void foundFilesAreKeptInTimeOrderAndATimeFindsItsFileOrTheNextOne() {
        DevRecordPresenter presenter = presenter("xm-1");
        H264_DVR_FILE_DATA afternoon = file(14, 0, 14, 30);
        H264_DVR_FILE_DATA morning = file(9, 0, 9, 10);
        presenter.searchResult(null, RecordManager.MSG_SEARCH_FILE, Arrays.asList(afternoon, morning));

        assertEquals(Arrays.asList("files true"), events);
        assertEquals(Arrays.asList(morning, afternoon), presenter.getRecordList());
        // Times are seconds since midnight: 9*3600+5*60 = 32700 is 09:05, which falls inside the
        // morning file.
        assertSame(morning, presenter.findFileAt(9 * 3600 + 5 * 60));
        // 43200 is 12:00, which falls between the two files, so the next file (afternoon) is
        // returned.
        assertSame(afternoon, presenter.findFileAt(12 * 3600));
        // 54000 is 15:00, after the last file ends, so there is no file and null is returned.
        assertNull(presenter.findFileAt(15 * 3600));
    }

    @Test
    public void aDownloadGoesToTheDevicesFolderAndEndsWhenItsFileIsWrittenOrFails() {
        // Configs.setup() must run first so that Configs.Path.downloadSDVideoPath is set when the
        // presenter builds the path.
        Configs.setup();
        DevRecordPresenter presenter = presenter("xm-2");
        presenter.searchResult(null, RecordManager.MSG_SEARCH_FILE, Arrays.asList(file(8, 0, 8, 15)));
        events.clear();

        // The returned path is downloadSDVideoPath, then the device ID as a folder, then
        // "begin_end.mp4" with both times written as yyyy-MM-dd HH:mm:ss.
        String path = presenter.downloadVideoByFile(0);
        // Two seconds of looper time let the download finish and write the file, which produces
        // the COMPLETE_ALL event.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        presenter.downloadVideoByFile(0);
        // A second download of the same file, failed through MSG_DOWNLOAD, reports start and then
        // FAILED with the same path.
        presenter.onFailed(null, RecordManager.MSG_DOWNLOAD, FunSDK.EE_DEV_UNREACHABLE);

        assertEquals(new File(new File(Configs.Path.downloadSDVideoPath, "xm-2"), "2024-05-06 08:00:00_2024-05-06 08:15:00.mp4").getPath(), path);
        assertTrue(new File(path).exists());
        String start = "download " + DevRecordPresenter.DOWNLOAD_STATE_START + " " + path;
        assertEquals(Arrays.asList(start, "download " + DevRecordPresenter.DOWNLOAD_STATE_COMPLETE_ALL + " " + path,
                start, "download " + DevRecordPresenter.DOWNLOAD_STATE_FAILED + " " + path), events);
    }

    @Test
    public void theSpeedIsReportedAsAPowerOfTwoWithThePlayState() {
        DevRecordPresenter presenter = presenter("xm-3");
        presenter.setPlaySpeed(2);
        // The record list is empty, so the seek starts nothing and the speed change is the only
        // event logged.
        presenter.seekToTime(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was found, so there is nothing to play: only the speed change is reported.
        assertEquals(Arrays.asList("play 1 2"), events);
    }
}

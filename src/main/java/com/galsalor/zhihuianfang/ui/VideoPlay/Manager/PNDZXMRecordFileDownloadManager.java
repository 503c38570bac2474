/*
 * Downloads recordings from a device one at a time, using a per-device queue of indexes into the
 * presenter's record list. Each download has a JSON .meta file next to its .mp4 that records what
 * was expected and how it ended. downloadFile queues an index and, when nothing is running,
 * startDownload takes the head of the queue. startDownload writes a status-1 meta, takes the wake
 * and WiFi locks, bumps the generation counter and starts a heartbeat log. The complete, failed
 * and cancel paths release the locks, drop the finished item, update its meta, post EventBus
 * events and start the next head. Duration checks, the first-frame thumbnail, copying to the local
 * folder and orphan repair run in order on one background executor, while the flags and queue are
 * shared with the caller's threads.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.Manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.MediaStore;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.DevSDK.XM.DevRecordPresenter;
import com.galsalor.zhihuianfang.Tool.FileUtil;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZMessageEvent;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.model.DownloadRecordMeta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Get the instance through getInstance, which is the only place executorService is assigned.
 */
public class PNDZXMRecordFileDownloadManager {

    // Make Singleton of PNDZXMRecordFileDownloadManager
    private static PNDZXMRecordFileDownloadManager instance;


    /**
     * Single-thread executor, so its tasks run one after another in the order they were submitted:
     * completion checks, folder copies and orphan cleanup.
     */
    private ExecutorService executorService;
    /**
     * Set in startDownload and cleared by the complete, failed and matching-cancel paths; while
     * true it blocks new starts and lets progress events through.
     */
    private boolean isDownloadingVideo = false; // 正在下载视频
    /**
     * Sent as the second int of every progress event, so a listener can compare it with
     * getDownloadGeneration to tell which download an event belongs to.
     */
    private int mDownloadGeneration = 0; // 下载世代计数器，每次 startDownload 递增

    public int getDownloadGeneration() {
        return mDownloadGeneration;
    }

    public boolean isDownloadingVideo() {
        return isDownloadingVideo;
    }

    public void setDownloadingVideo(boolean downloadingVideo) {
        isDownloadingVideo = downloadingVideo;
    }

    public boolean isDownloadingPicture() {
        return isDownloadingPicture;
    }

    /**
     * Sets the picture flag; getAndSaveFirstFrame clears it after a thumbnail is written.
     */
    public void setDownloadingPicture(boolean downloadingVideo) {
        isDownloadingPicture = downloadingVideo;
    }

    /**
     * Within this class it is set true only at the top of startDownload and cleared at its end, so
     * it mainly covers that window.
     */
    private boolean isDownloadingPicture = false; // 正在下载图片
    /**
     * Maps a device id to positions in the presenter's record list; index 0 is the download in
     * progress and stays there until a complete, failed or cancel callback removes it.
     */
    private Map<String,List<Integer>> downloadRecordDictionary = new HashMap<>();//记录每个设备要下载的视频列表

    public DevRecordPresenter getiDevRecordPresenter() {
        return iDevRecordPresenter;
    }

    public void setiDevRecordPresenter(DevRecordPresenter iDevRecordPresenter) {
        this.iDevRecordPresenter = iDevRecordPresenter;
    }

    /**
     * Must be set before any queue method runs; the device id is read from it on every call, so
     * the queue used follows whichever device it reports at that moment.
     */
    private DevRecordPresenter iDevRecordPresenter; // 设备录像操作对象

    private Context context;
    /**
     * The record at the head of the queue while it downloads; cancel_download matches it by
     * begin-time string.
     */
    private H264_DVR_FILE_DATA downloadingRecord;

    /**
     * The path returned by downloadVideoByFile; cleanupOrphanMetaFiles compares it to skip the
     * meta of the live download.
     */
    private String currentFilePath;

    public String getCurrentFilePath() {
        return currentFilePath;
    }

    public void setCurrentFilePath(String currentFilePath) {
        this.currentFilePath = currentFilePath;
    }

    // WakeLock：防止CPU进入休眠导致下载中断
    @SuppressLint("InvalidWakeLockTag")
    @SuppressWarnings("deprecation")
    private void acquireWakeLock() {
        // Created lazily once and reused; a partial wake lock keeps the CPU running with the
        // screen off.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) App.getAppContext()
                    .getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                mWakeLock = pm.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "PND:VideoDownload"
                );
            }
        }
        // The isHeld check matters because wake locks are reference-counted by default, so a
        // second acquire would need a second release.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
            PNDLogger.logCustomMessage("WakeLock 已获取，下载期间防止CPU休眠");
        }

        // WifiLock：下载期间保持WiFi
        if (mWifiLock == null) {
            // A failure here is only logged, and the download goes on without a WiFi lock.
            try {
                WifiManager wm = (WifiManager) App.getAppContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    mWifiLock = wm.createWifiLock(
                            WifiManager.WIFI_MODE_FULL,
                            "PND:VideoDownload"
                    );
                }
            } catch (Exception e) {
                PNDLogger.logCustomMessage("创建WifiLock失败: " + e.getMessage());
            }
        }
        if (mWifiLock != null && !mWifiLock.isHeld()) {
            try {
                mWifiLock.acquire();
                PNDLogger.logCustomMessage("WifiLock 已获取，下载期间保持WiFi高性能");
            } catch (Exception e) {
                PNDLogger.logCustomMessage("获取WifiLock失败: " + e.getMessage());
            }
        }
    }

    /**
     * Also stops the heartbeat, so every path that ends a download stops both in one call.
     */
    private void releaseWakeLock() {
        stopHeartbeat();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            PNDLogger.logCustomMessage("WakeLock 已释放");
        }
        if (mWifiLock != null && mWifiLock.isHeld()) {
            try {
                mWifiLock.release();
                PNDLogger.logCustomMessage("WifiLock 已释放");
            } catch (Exception e) {
                PNDLogger.logCustomMessage("释放WifiLock失败: " + e.getMessage());
            }
        }
    }

    // ==================== 下载心跳日志 ====================

    private ScheduledExecutorService mHeartbeatExecutor;
    /**
     * Set on each startHeartbeat; the heartbeat reports seconds elapsed since this value.
     */
    private long mDownloadStartTime;

    /**
     * Stops any previous scheduler first so only one heartbeat runs; the first log comes 5 s after
     * the start and then every 5 s, e.g. at 12 s the logs read 5 and 10 seconds.
     */
    private void startHeartbeat() {
        stopHeartbeat();
        mDownloadStartTime = System.currentTimeMillis();
        mHeartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
        mHeartbeatExecutor.scheduleAtFixedRate(() -> {
            long elapsed = System.currentTimeMillis() - mDownloadStartTime;
            PNDLogger.logCustomMessage("下载心跳: 已运行" + (elapsed / 1000) + "秒, " +
                    "WakeLock=" + (mWakeLock != null && mWakeLock.isHeld()) + ", " +
                    "WifiLock=" + (mWifiLock != null && mWifiLock.isHeld()) + ", " +
                    "isDownloading=" + isDownloadingVideo);
        }, 5, 5, TimeUnit.SECONDS);
    }

    private void stopHeartbeat() {
        if (mHeartbeatExecutor != null && !mHeartbeatExecutor.isShutdown()) {
            // A shut-down executor cannot be reused, so the field is nulled and startHeartbeat
            // creates a fresh one.
            mHeartbeatExecutor.shutdownNow();
            mHeartbeatExecutor = null;
        }
    }

    // ==================== End WakeLock & 心跳 ====================

    // ==================== Meta 元数据持久化 ====================

    private PowerManager.WakeLock mWakeLock;
    @SuppressWarnings("deprecation")
    private WifiManager.WifiLock mWifiLock;

    /**
     * Synchronized so two threads cannot each create an instance and executor on first use.
     */
    public static synchronized PNDZXMRecordFileDownloadManager getInstance() {
        if (instance == null) {
            instance = new PNDZXMRecordFileDownloadManager();
            instance.executorService = Executors.newSingleThreadExecutor();
        }
        return instance;
    }

    /**
     * 根据视频文件路径获取对应的 .meta 文件路径
     * video.mp4 → video.meta
     */
    private String getMetaFilePath(String videoFilePath) {
        // saveDownloadMeta builds the video path from downloadSDVideoPath, deviceId and fileName,
        // so a path passed to loadDownloadMeta must be built the same way for both to reach the
        // same .meta file.
        return FileUtil.replaceFileExtension(videoFilePath, "mp4", "meta");
    }

    /**
     * 保存下载元数据到 .meta 文件
     */
    public void saveDownloadMeta(DownloadRecordMeta meta) {
        // Silently does nothing without a meta or file name; the target path comes from the meta's
        // own deviceId and fileName.
        if (meta == null || meta.getFileName() == null) return;
        String videoPath = Configs.Path.downloadSDVideoPath + File.separator
                + meta.getDeviceId() + File.separator + meta.getFileName();
        String metaPath = getMetaFilePath(videoPath);
        FileWriter writer = null;
        PrintWriter out = null;
        try {
            File metaFile = new File(metaPath);
            File parent = metaFile.getParentFile();
            // Creates the device folder when missing, because the meta can be written before any
            // video bytes arrive.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // FileWriter truncates the file, so each save replaces the whole JSON rather than
            // appending.
            writer = new FileWriter(metaFile);
            out = new PrintWriter(writer);
            out.print(meta.toJson());
            PNDLogger.logCustomMessage("保存元数据成功: " + metaPath);
        } catch (IOException e) {
            PNDLogger.logCustomMessage("保存元数据失败: " + e.getMessage());
        } finally {
            // Closing the PrintWriter also closes the FileWriter; the second close has no effect.
            if (out != null) out.close();
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    PNDLogger.logCustomMessage("关闭文件写入流失败: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 加载下载元数据
     */
    public DownloadRecordMeta loadDownloadMeta(String videoFilePath) {
        // Returns null when there is no .meta file, on a read error, or whatever fromJson returns
        // for bad content.
        String metaPath = getMetaFilePath(videoFilePath);
        File metaFile = new File(metaPath);
        if (!metaFile.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(metaFile));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so multi-line JSON reaches fromJson joined into one
            // line.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return DownloadRecordMeta.fromJson(sb.toString());
        } catch (IOException e) {
            PNDLogger.logCustomMessage("读取元数据失败: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    PNDLogger.logCustomMessage("关闭文件读取流失败: " + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * 删除 .meta 文件
     */
    private void deleteMetaFile(String videoFilePath) {
        // The result of delete is ignored, so a meta that can't be removed stays on disk without a
        // log entry.
        String metaPath = getMetaFilePath(videoFilePath);
        File metaFile = new File(metaPath);
        if (metaFile.exists()) {
            metaFile.delete();
        }
    }

    /**
     * 获取视频文件的实际时长（毫秒），使用 FileDescriptor 模式读取
     * 重试3次（间隔500ms）
     * @return 实际时长（毫秒），-1 表示无法读取
     */
    public long getVideoActualDuration(String videoFilePath) {
        // Returns -1 for a null or empty path, a missing or empty file, or when three attempts
        // yield no positive duration.
        if (videoFilePath == null || videoFilePath.isEmpty()) {
            return -1;
        }
        File videoFile = new File(videoFilePath);
        if (!videoFile.exists()) {
            return -1;
        }
        // 文件大小为0时直接返回-1，不进入重试流程
        if (videoFile.length() == 0) {
            return -1;
        }
        int maxRetries = 3;
        int retryIntervalMs = 500;
        // Each attempt uses a fresh retriever and stream; a null, zero or unparsable duration
        // (NumberFormatException is caught) counts as a failed attempt.
        for (int attempt = 1; attempt <= maxRetries; attempt++) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // 在 try 块外声明 fis，确保 finally 中可以关闭
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(videoFile);
                retriever.setDataSource(fis.getFD());
                String durationStr = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (durationStr != null) {
                    long duration = Long.parseLong(durationStr);
                    if (duration > 0) {
                        return duration; // 成功读取，直接返回
                    }
                }
            } catch (Exception e) {
                PNDLogger.logCustomMessage("获取视频时长失败(第" + attempt + "次): " + e.getMessage());
            } finally {
                // 先 release() 释放 retriever，再关闭 FileInputStream
                try {
                    retriever.release();
                } catch (Exception e) {
                    PNDLogger.logCustomMessage("释放MediaMetadataRetriever失败: " + e.getMessage());
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // 重试前等待
            if (attempt < maxRetries) {
                try {
                    Thread.sleep(retryIntervalMs);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        PNDLogger.logCustomMessage("获取视频时长失败: 重试" + maxRetries + "次后仍无法读取, videoPath=" + videoFilePath);
        return -1;
    }

    /**
     * 判断下载是否完整（实际时长是否达到预期时长）
     */
    private boolean isDurationComplete(long actualDuration, long expectedDuration) {
        // Non-positive values, including the -1 failure marker, never count as complete.
        if (actualDuration <= 0 || expectedDuration <= 0) {
            return false;
        }
        // 容差5秒，或达到预期的80%以上
        long tolerance = 5000;
        // A file longer than expected gives a negative difference and passes; e.g. expected 10000,
        // actual 6000 gives 4000 ≤ 5000, so complete.
        boolean absoluteMatch = (expectedDuration - actualDuration) <= tolerance;
        double ratioThreshold = 0.80;
        // E.g. expected 60000 and actual 50000 differ by 10000, which fails the 5 s check, but
        // 50000 ≥ 48000 passes; actual 70000 of 100000 fails both checks.
        boolean ratioMatch = actualDuration >= (expectedDuration * ratioThreshold);
        boolean result = absoluteMatch || ratioMatch;
        PNDLogger.logCustomMessage("校验完整性: 预期=" + expectedDuration + "ms, 实际=" + actualDuration + "ms, " +
                "差值=" + (expectedDuration - actualDuration) + "ms, " +
                "绝对容差=" + absoluteMatch + ", 相对容差=" + ratioMatch + ", " +
                "结果=" + (result ? "完整" : "不完整"));
        return result;
    }

    /**
     * 对下载的文件进行完整性校验
     * @param videoFilePath 视频文件路径
     * @param expectedDuration 预期时长（毫秒）
     * @return 是否完整
     */
    public boolean validateDownloadComplete(String videoFilePath, long expectedDuration) {
        // A -1 from getVideoActualDuration makes this return false.
        long actualDuration = getVideoActualDuration(videoFilePath);
        return isDurationComplete(actualDuration, expectedDuration);
    }

    /**
     * 更新下载进度到 .meta 文件
     */
    public void updateDownloadProgress(String videoFileName, String deviceId, int progress) {
        // Does nothing, and posts no event, when the video has no .meta; otherwise it rewrites
        // progress and status and posts the progress event whether or not a download is flagged as
        // running.
        String videoFilePath = Configs.Path.downloadSDVideoPath + File.separator
                + deviceId + File.separator + videoFileName;
        DownloadRecordMeta meta = this.loadDownloadMeta(videoFilePath);
        if (meta == null) return;

        meta.setProgress(progress);
        meta.setStatus(1); // 下载中
        this.saveDownloadMeta(meta);

        PNDZMessageEvent pndzMessageEvent = new PNDZMessageEvent("pndz_xm_record_file_onDownloadProgress");
        pndzMessageEvent.setObject(new int[]{progress, mDownloadGeneration});
        EventBus.getDefault().post(pndzMessageEvent);
    }

    // ==================== End Meta 元数据持久化 ====================

    public void onDownloadProgress(int iProgress) {
        // Progress that arrives after a download was cleared is dropped; otherwise the event
        // carries the progress value and the current generation.
        if (this.isDownloadingVideo == false) {
            return;
        }
        PNDLogger.logCustomMessage("下载进度:" + iProgress + ", 世代:" + mDownloadGeneration);
        PNDZMessageEvent pndzMessageEvent = new PNDZMessageEvent("pndz_xm_record_file_onDownloadProgress");
        pndzMessageEvent.setObject(new int[]{iProgress, mDownloadGeneration});
        EventBus.getDefault().post(pndzMessageEvent);
    }

    public void startCheckDeleteFile() {
        // Runs on its own thread rather than executorService, so it is not ordered with the
        // executor's tasks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileDirPath = Configs.Path.downloadSDVideoPath + File.separator;
                PNDLogger.logCustomMessage("开始删除文件:" + fileDirPath);
                if (fileDirPath != null) {
                    FileUtil.clearFileWithPath(fileDirPath);
                }
            }
        }).start();
    }

    /**
     * Builds the .mp4 name from the begin and end time strings under the current device folder;
     * downloadFile and cancel_download rely on it to find the video, its .jpg and its .meta.
     */
    public String vidoe_file_path(H264_DVR_FILE_DATA iRecordInfo) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String fileName = ((SDK_SYSTEM_TIME) iRecordInfo.st_3_beginTime).getTime() + "_" + ((SDK_SYSTEM_TIME) iRecordInfo.st_4_endTime).getTime() + ".mp4";
        return Configs.Path.downloadSDVideoPath + File.separator + this.iDevRecordPresenter.getDevId() + File.separator + fileName;
    }

    public synchronized void downloadFile(int position) {
        PNDLogger.logCustomMessage("开始下载文件");
        List<H264_DVR_FILE_DATA> recordList = this.iDevRecordPresenter.getRecordList();
        // The existence check runs only when the position is inside the record list; otherwise the
        // position is still queued.
        if (recordList != null && recordList.size() > position) {
            String videoPath = vidoe_file_path(recordList.get(position));
            if (new File(videoPath).exists()) {
                PNDLogger.logCustomMessage("文件已存在");
                return;
            }
        }

        // look up the dictionary of download record
        List<Integer> downloadRecord = this.downloadRecordDictionary.getOrDefault(this.iDevRecordPresenter.getDevId(), null);
        // A device seen for the first time gets a new list stored in the map, so later calls add
        // to the same list.
        if (downloadRecord == null) {
            downloadRecord = new ArrayList<>();
            this.downloadRecordDictionary.put(this.iDevRecordPresenter.getDevId(), downloadRecord);
        }
        // 防重复添加
        boolean exists = false;
        for (Integer p : downloadRecord) {
            // Integer compared with int unboxes, so this is a value comparison and a position is
            // never queued twice.
            if (p == position) { exists = true; break; }
        }
        if (!exists) {
            downloadRecord.add(position);
        }

        // Either flag defers the start; the queued position is picked up later by a completion,
        // failure or cancel path.
        if (isDownloadingVideo || isDownloadingPicture) {
            PNDLogger.logCustomMessage("正在下载中");
            return;
        }
        String devID = this.iDevRecordPresenter.getDevId();
        // startDownload takes the head of the queue, which is this position only if the queue was
        // empty before.
        startDownload(devID);


    }

    /**
     * Requires a non-empty queue for devID, since get(0) would throw otherwise; both flags are set
     * first so downloadFile calls made meanwhile only queue.
     */
    private void startDownload(String devID) {
        this.isDownloadingPicture = true;
        this.isDownloadingVideo = true;

        List<Integer> downloadRecord = this.downloadRecordDictionary.getOrDefault(devID,null);
        int position = downloadRecord.get(0);
        this.downloadingRecord = iDevRecordPresenter.getRecordInfo(position);
        Date startDate = toDate(this.downloadingRecord.st_3_beginTime);
        Date endDate = toDate(this.downloadingRecord.st_4_endTime);

        // The meta file name is taken from the path this returns, so the .meta sits next to the
        // file the device writes.
        String filepath =  iDevRecordPresenter.downloadVideoByFile(position);
        PNDLogger.logCustomMessage("startDownload: filePath=" + filepath + ", position=" + position + ", downloadingRecord=" + (downloadingRecord != null ? downloadingRecord.getStartTimeOfYear() : "null"));
        this.currentFilePath = filepath;

        // 创建下载元数据
        String fileName = new File(filepath).getName();
        // E.g. a recording from 10:00:00 to 10:05:30 gives 330000 ms, which later feeds the
        // duration check.
        long expectedDuration = endDate.getTime() - startDate.getTime();
        DownloadRecordMeta meta = new DownloadRecordMeta();
        meta.setFileName(fileName);
        meta.setDeviceId(devID);
        meta.setExpectedStartTime(startDate.getTime());
        meta.setExpectedEndTime(endDate.getTime());
        meta.setExpectedDuration(expectedDuration);
        meta.setStartTimeStr(downloadingRecord.st_3_beginTime.getTime());
        meta.setEndTimeStr(downloadingRecord.st_4_endTime.getTime());
        meta.setStatus(1); // 下载中
        meta.setProgress(0);
        // The meta is saved with status 1 before the locks and generation change, so
        // cleanupOrphanMetaFiles can find it even if the process dies mid-download.
        this.saveDownloadMeta(meta);

        // WakeLock：防止CPU进入休眠导致下载中断
        this.acquireWakeLock();

        // 递增下载世代，标记新下载
        mDownloadGeneration++;
        // 启动下载心跳日志
        this.startHeartbeat();

        PNDLogger.logCustomMessage("开始下载文件:" + filepath + ", 预期时长:" + expectedDuration + "ms");
        // Clearing the picture flag here leaves only isDownloadingVideo blocking new starts until
        // the download ends.
        this.isDownloadingPicture = false;
    }


    /**
     * Creates missing parent folders and returns true once compress runs without throwing; any
     * exception is logged and yields false.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String filePath, Bitmap.CompressFormat format, int quality) {
        FileOutputStream out = null;
        try {
            // 确保文件路径存在
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            // 创建输出流
            out = new FileOutputStream(file);

            // 将Bitmap压缩并写入流
            // format: 压缩格式 (JPEG/PNG)
            // quality: 0-100，PNG格式忽略此参数
            bitmap.compress(format, quality, out);

            PNDLogger.logCustomMessage("保存图片成功");

            return true;
        } catch (Exception e) {
            PNDLogger.logCustomMessage("保存图片失败" + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    PNDLogger.logCustomMessage("保存图片失败" + e.getMessage());
                }
            }
        }
    }


    /**
     * Writes the frame as a JPEG at quality 100 next to the video with a .jpg extension; the
     * picture flag is cleared only when a frame was obtained.
     */
    public void getAndSaveFirstFrame(String filePath) {
        String firstFramePath = FileUtil.replaceFileExtension(filePath, "mp4", "jpg");
        PNDLogger.logCustomMessage("downloadRecordComplete:" + firstFramePath);
        Bitmap bitmap = getFirstFrame2(filePath);
        if (bitmap != null) {
            PNDLogger.logCustomMessage("获取第一帧成功");
            saveBitmapToFile(bitmap, firstFramePath, Bitmap.CompressFormat.JPEG, 100);
            PNDZXMRecordFileDownloadManager.getInstance().setDownloadingPicture(false);

        } else {
            PNDLogger.logCustomMessage("获取第一帧失败");
        }
    }
    /**
     * 使用FileDescriptor方式获取视频第一帧，失败时改用ThumbnailUtils
     *
     * @param videoPath 视频文件路径
     * @return 视频第一帧的Bitmap，如果失败则返回null
     */
    public Bitmap getFirstFrame2(String videoPath) {
        PNDLogger.logCustomMessage("获取第一帧：视频路径=" + videoPath);
        FileInputStream fis = null;
        Bitmap bitmap = null;

        // 1. 检查视频文件是否存在，存在时尝试使用FileDescriptor方式获取第一帧
        File videoFile = new File(videoPath);
        if (videoFile.exists()) {
            try {
                fis = new FileInputStream(videoFile);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(fis.getFD());

                    // 获取第一帧，OPTION_CLOSEST表示获取最接近请求时间的帧
                    bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                } finally {
                    // The retriever is released in the inner finally before the outer finally
                    // closes the stream whose descriptor it used.
                    retriever.release();
                }

                if (bitmap != null) {
                    return bitmap;
                }
            } catch (Exception e) {
                PNDLogger.logCustomMessage("FileDescriptor方式获取第一帧失败: " + e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        // 忽略关闭流时的异常
                    }
                }
            }
        }

        // 2. 如果FileDescriptor方式失败，尝试使用ThumbnailUtils（作为备选方案）
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            return bitmap;
        } catch (Exception e) {
            PNDLogger.logCustomMessage("ThumbnailUtils获取第一帧失败: " + e.getMessage());
        }

        return null;
    }

    /**
     * Uses two retrievers with path-based setDataSource: the first only logs the duration, the
     * second decodes the frame at time 0. It returns null for an empty path, an unreadable file or
     * a decode failure.
     */
    public Bitmap getFirstFrame(String videoPath) {//获取视频第一帧
        // 1. 日志记录输入路径（调试用）
        PNDLogger.logCustomMessage("获取第一帧：视频路径=" + videoPath);

        // 2. 检查视频路径是否为空
        if (videoPath == null || videoPath.isEmpty()) {
            PNDLogger.logCustomMessage("获取第一帧失败：视频路径为空");
            return null;
        }

        // 3. 检查视频文件是否存在
        File videoFile = new File(videoPath);
        if (!videoFile.exists() || !videoFile.canRead()) {
            PNDLogger.logCustomMessage("获取第一帧失败：文件不存在或不可读");
            return null;
        }

        // 4. 尝试获取视频元数据并确保资源释放
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(videoPath);
            String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                PNDLogger.logCustomMessage("视频时长：" + duration);
            } else {
                PNDLogger.logCustomMessage("无法获取视频时长，文件可能有问题");
            }
        } catch (Exception e) {
            PNDLogger.logCustomMessage("获取元数据失败：" + e.getMessage());
        } finally {
            // 确保释放资源
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                PNDLogger.logCustomMessage("释放资源失败：" + e.getMessage());
            }
        }

        // 5. 使用新的MediaMetadataRetriever实例获取视频帧
        metadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            metadataRetriever.setDataSource(videoPath);
            // 获取第一帧，OPTION_CLOSEST表示获取最接近指定时间的帧
            bitmap = metadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);

            if (bitmap != null) {
                PNDLogger.logCustomMessage("获取第一帧成功");
            } else {
                PNDLogger.logCustomMessage("获取第一帧失败：无法解码视频帧");
            }
        } catch (IllegalArgumentException e) {
            PNDLogger.logCustomMessage("获取第一帧失败：无效的视频路径或文件格式：" + e.getMessage());
        } catch (RuntimeException e) {
            PNDLogger.logCustomMessage("获取第一帧失败：运行时异常：" + e.getMessage());
        } catch (Exception e) {
            PNDLogger.logCustomMessage("获取第一帧失败：未知异常：" + e.getMessage());
        } finally {
            // 确保资源被释放
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                PNDLogger.logCustomMessage("释放资源失败：" + e.getMessage());
            }
        }

        return bitmap;
    }

    /**
     * Reads the SDK fields in the device's default zone; LocalDateTime.of throws DateTimeException
     * for an out-of-range month, day or time, and that propagates to startDownload.
     */
    public static Date toDate(SDK_SYSTEM_TIME sdkTime) {
        return Date.from(
                LocalDateTime.of(
                        sdkTime.st_0_year,  // 年
                        sdkTime.st_1_month, // 月
                        sdkTime.st_2_day,   // 日
                        sdkTime.st_4_hour,  // 小时
                        sdkTime.st_5_minute, // 分钟
                        sdkTime.st_6_second // 秒
                ).atZone(ZoneId.systemDefault()).toInstant()
        );
    }

    /**
     * Turns queued positions into records from the presenter's current list, in queue order; an
     * unknown device gives an empty list. Each position must still be a valid index into that
     * list.
     */
    public List<H264_DVR_FILE_DATA> getDownloadRecordQueueWithDeviceId(String devID) {
        List<Integer> downloadRecord = this.downloadRecordDictionary.getOrDefault(devID,null);
        List<H264_DVR_FILE_DATA> recordList = new ArrayList<>();
        if (downloadRecord == null) {
            downloadRecord = new ArrayList<>();
        }

        for (int i = 0; i < downloadRecord.size(); i++) {
            Integer p = downloadRecord.get(i);
            recordList.add(this.iDevRecordPresenter.getRecordList().get(p));
        }
        return recordList;
    }

    /**
     * Finds the record in the queue, removes it, marks its meta failed, stops it if it is the live
     * download and starts the next head, then deletes its video, cover and metas and posts the
     * complete event.
     */
    public void cancel_download(H264_DVR_FILE_DATA iRecordInfo) {
        PNDLogger.logCustomMessage("取消下载: " + iRecordInfo);

        String devID = this.iDevRecordPresenter.getDevId();
        List<H264_DVR_FILE_DATA> downloadRecord = this.getDownloadRecordQueueWithDeviceId(devID);
        String filePath = vidoe_file_path(iRecordInfo);

        // 根据记录内容（而非位置索引）查找，避免位置索引错位导致的删除错误
        int indexInDownloadQueue = downloadRecord.indexOf(iRecordInfo);
        if (indexInDownloadQueue < 0) {
            PNDLogger.logCustomMessage("取消下载失败: 未找到对应的记录");
            return;
        }

        List<Integer> map = this.downloadRecordDictionary.getOrDefault(devID,null);
        if (map != null) {
            // indexInDownloadQueue is an int, so remove(int) removes by index, not by value.
            map.remove(indexInDownloadQueue);
            PNDLogger.logCustomMessage("remove result size:" + map.size());
            this.downloadRecordDictionary.put(devID, map);
        }

        // 更新元数据状态为已取消
        DownloadRecordMeta meta = this.loadDownloadMeta(filePath);
        if (meta != null) {
            meta.setStatus(4); // 下载失败
            meta.setCompleteTime(System.currentTimeMillis());
            meta.setFailReason("用户取消下载");
            this.saveDownloadMeta(meta);
        }

        // 检查是否正在下载此记录（根据记录内容比较，而非位置索引）
        if (isDownloadingVideo && downloadingRecord != null &&
            downloadingRecord.st_3_beginTime.getTime().equals(iRecordInfo.st_3_beginTime.getTime())) {
            PNDLogger.logCustomMessage("取消正在下载: " + downloadingRecord.st_3_beginTime.getTime());
            isDownloadingVideo = false;
            downloadingRecord = null;
            currentFilePath = null;

            // 释放WakeLock
            releaseWakeLock();

            // 停止当前下载
            this.iDevRecordPresenter.stop_download();

            // 继续下载下一个（如果map非null且非空）
            if (map != null && map.size() > 0) {
                PNDLogger.logCustomMessage("继续下载下一个记录");
                // After the removal the next queued item is at the head, so startDownload begins
                // it.
                startDownload(this.iDevRecordPresenter.getDevId());
            } else {
                PNDLogger.logCustomMessage("没有更多记录可下载");
            }
        } else {
            PNDLogger.logCustomMessage("取消下载: " + iRecordInfo.st_3_beginTime.getTime() + " 但当前没有正在下载的记录");
            if (downloadingRecord != null) {
                PNDLogger.logCustomMessage(downloadingRecord.st_3_beginTime.getTime() + "");
            }
        }

        // 删除文件和元数据
        String coverImagePath = FileUtil.replaceFileExtension(filePath, "mp4", "jpg"); //删除封面图片
        delete_file(filePath);
        delete_file(coverImagePath);
        EventBus.getDefault().post(new PNDZMessageEvent("pndz_xm_download_file_complete_event"));
    }

    /**
     * 删除指定文件和其对应的.meta文件
     *
     * @param path 文件路径
     */
    public void delete_file(String path) {
        // Ignores null or empty paths, and calls deleteMetaFile even when the file itself is
        // absent.
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                PNDLogger.logCustomMessage("文件删除成功: " + path);
            } else {
                PNDLogger.logCustomMessage("文件删除失败: " + path);
            }
        } else {
            PNDLogger.logCustomMessage("文件不存在: " + path);
        }
        // 同时删除对应的.meta文件
        deleteMetaFile(path);
    }

    /**
     * 下载失败回调，更新元数据状态为下载失败，继续下载队列中的下一个
     */
    public void downloadRecordFailed(String filePath) {
        // 释放WakeLock
        releaseWakeLock();

        // 更新元数据状态为下载失败
        if (filePath != null && !filePath.isEmpty()) {
            DownloadRecordMeta meta = this.loadDownloadMeta(filePath);
            if (meta != null) {
                meta.setStatus(4); // 下载失败
                meta.setCompleteTime(System.currentTimeMillis());
                meta.setFailReason("网络中断或设备连接异常");
                this.saveDownloadMeta(meta);
                PNDLogger.logCustomMessage("下载失败，已更新元数据: " + filePath);
            }
        }

        // 继续下载队列中的下一个
        String devID = this.iDevRecordPresenter.getDevId();
        List<Integer> map = this.downloadRecordDictionary.getOrDefault(devID,null);
        // For a device without a queue it returns here, before clearing the flags or posting the
        // event.
        if (map == null) {
            return;
        }
        if (map.size() > 0) {
            map.remove(0);
        }
        isDownloadingVideo = false;
        downloadingRecord = null;
        currentFilePath = null;
        if (map.size() > 0) {
            startDownload(devID);
        }
        EventBus.getDefault().post(new PNDZMessageEvent("pndz_xm_download_file_complete_event"));
    }

    /**
     * Drops the head and clears state on the caller's thread, then hands the slow duration check
     * and thumbnail to the executor.
     */
    public void downloadRecordComplete(String filePath) {
        // 释放WakeLock
        releaseWakeLock();

        String devID = this.iDevRecordPresenter.getDevId();
        List<Integer> map = this.downloadRecordDictionary.getOrDefault(devID,null);
        if (map != null && map.size() > 0) {
            map.remove(0);
        }
        isDownloadingVideo = false;
        downloadingRecord = null;
        currentFilePath = null;

        // The retries of getVideoActualDuration can take over a second, so they run off the
        // caller's thread.
        this.executorService.execute(() -> {
            if (filePath != null && !filePath.isEmpty()) {
                File videoFile = new File(filePath);
                if (videoFile.exists()) {
                    // 校验下载完整性
                    DownloadRecordMeta meta = this.loadDownloadMeta(filePath);
                    if (meta != null) {
                        long actualDuration = getVideoActualDuration(filePath);
                        meta.setActualDuration(actualDuration);
                        meta.setCompleteTime(System.currentTimeMillis());
                        // E.g. expected 300000 with an unreadable duration of -1 ends with status
                        // 3 and a fail reason.
                        if (isDurationComplete(actualDuration, meta.getExpectedDuration())) {
                            meta.setStatus(2); // 下载完成
                            PNDLogger.logCustomMessage("下载完成且完整: " + filePath +
                                ", 预期=" + meta.getExpectedDuration() + "ms, 实际=" + actualDuration + "ms");
                        } else {
                            meta.setStatus(3); // 下载不完整
                            meta.setFailReason("下载中断，文件不完整");
                            PNDLogger.logCustomMessage("下载不完整: " + filePath +
                                ", 预期=" + meta.getExpectedDuration() + "ms, 实际=" + actualDuration + "ms");
                        }
                        this.saveDownloadMeta(meta);
                    }

                    this.getAndSaveFirstFrame(filePath);
                }
            }
            // Locks the same monitor as downloadFile; whichever runs first sees the flags clear
            // and starts the head, and the other only queues.
            synchronized (this) {
                if (map != null && map.size() > 0 && !isDownloadingVideo && !isDownloadingPicture) {
                    startDownload(devID);
                }
            }

            EventBus.getDefault().post(new PNDZMessageEvent("pndz_xm_download_file_complete_event"));

            // Submits another task to the same executor, so the copy runs after this task ends; it
            // reads the device id again, which may differ from devID.
            checkAndCopyFiles(this.iDevRecordPresenter.getDevId());
        });
    }

    /**
     * sourceDirectory is used as a device id: it selects downloadSDVideoPath/<id> and prefixes
     * target names, e.g. device abc's x.mp4 becomes LocalVideo/abc_x.mp4; videos, covers and metas
     * are all copied.
     */
    public void checkAndCopyFiles(String sourceDirectory) {
        // 在后台线程中执行耗时的文件操作
        executorService.execute(() -> {
            try {
                // 验证源目录是否存在
                File srcDir = new File(getVideoPathWithDeviceId(sourceDirectory));
                if (!srcDir.exists()) {
                    PNDLogger.logCustomMessage("设备目录不存在: " + srcDir.getAbsolutePath());
                    return;
                }

                // listFiles returns null when the path is not a directory or cannot be read.
                File[] sourceFiles = srcDir.listFiles();
                if (sourceFiles == null) {
                    PNDLogger.logCustomMessage("设备目录为空: " + srcDir.getAbsolutePath());
                    return;
                }

                // 验证目标根目录是否存在，不存在则创建
                File targetRoot = new File(Configs.Path.LocalVideo);
                if (!targetRoot.exists()) {
                    targetRoot.mkdirs();
                }

                // 处理每个文件
                for (File srcFile : sourceFiles) {
                    String fileName = srcFile.getName();
                    // 构建目标文件路径：目标根目录/设备ID_文件名
                    File targetFile = new File(targetRoot, sourceDirectory + "_" +fileName);

                    // 如果文件已存在且内容相同，跳过复制
                    if (targetFile.exists() && contentEquals(srcFile, targetFile)) {
                        PNDLogger.logCustomMessage("文件已存在且相同: " + targetFile.getAbsolutePath());
                        continue;
                    }

                    // 复制文件
                    copyFile(srcFile, targetFile);
                }
            } catch (IOException e) {
                PNDLogger.logCustomMessage("文件操作异常: " + e.getMessage());
            }
        });
    }

    // 比较两个文件内容是否相同
    private boolean contentEquals(File file1, File file2) throws IOException {
        // Equal lengths are required before any byte is read; the loop ends when both streams
        // return -1 at the same step.
        if (file1.length() != file2.length()) {
            return false;
        }
        try (FileInputStream fis1 = new FileInputStream(file1);
             FileInputStream fis2 = new FileInputStream(file2)) {
            int byte1, byte2;
            do {
                byte1 = fis1.read();
                byte2 = fis2.read();
                if (byte1 != byte2) {
                    return false;
                }
            } while (byte1 != -1);
            return true;
        }
    }

    // 复制文件
    private void copyFile(File source, File dest) {
        // Errors are only logged, so a failed copy can leave a partial target that the next run
        // compares and copies again.
        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }
            PNDLogger.logCustomMessage("文件复制成功: " + dest.getAbsolutePath());
        } catch (IOException e) {
            PNDLogger.logCustomMessage("文件复制失败: " + e.getMessage());
        }
    }

    private String getVideoPathWithDeviceId(String deviceID) {
        return Configs.Path.downloadSDVideoPath + File.separator + deviceID;
    }

    /**
     * 清理孤儿元数据：status == 1（下载中）但不是当前正在下载的条目
     * 修复为完成、不完整或失败
     */
    public void cleanupOrphanMetaFiles() {
        // Repairs every status-1 meta that is not the live download: a non-empty video is checked
        // by duration and set to status 2 or 3; otherwise the meta is set to status 4.
        executorService.execute(() -> {
            PNDLogger.logCustomMessage("开始清理孤儿元数据");
            int fixedCount = 0;
            File downloadDir = new File(Configs.Path.downloadSDVideoPath);
            if (!downloadDir.exists()) {
                PNDLogger.logCustomMessage("下载目录不存在，跳过清理");
                return;
            }
            File[] deviceDirs = downloadDir.listFiles(File::isDirectory);
            if (deviceDirs == null) return;
            for (File deviceDir : deviceDirs) {
                // The extension check ignores case, so .META files are included.
                File[] metaFiles = deviceDir.listFiles((d, n) -> n.toLowerCase().endsWith(".meta"));
                if (metaFiles == null) continue;
                for (File metaFile : metaFiles) {
                    try {
                        // 读取元数据
                        BufferedReader reader = new BufferedReader(new FileReader(metaFile));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();
                        DownloadRecordMeta meta = DownloadRecordMeta.fromJson(sb.toString());
                        if (meta == null) continue;
                        // 检查孤儿条件：status == 1（下载中）且不是当前正在下载的文件
                        if (meta.getStatus() == 1) {
                            boolean isInQueue = false;
                            if (isDownloadingVideo) {
                                // 通过检查 currentFilePath 是否匹配
                                String expectedPath = deviceDir.getAbsolutePath() + File.separator + meta.getFileName();
                                if (currentFilePath != null && expectedPath.equals(currentFilePath)) {
                                    isInQueue = true;
                                }
                            }
                            if (isInQueue) {
                                PNDLogger.logCustomMessage("跳过活跃下载: " + meta.getFileName());
                            } else {
                                // 孤儿元数据，尝试修复
                                PNDLogger.logCustomMessage("发现孤儿元数据: " + meta.getFileName() + ", 状态=下载中, 上次预期时长=" + meta.getExpectedDuration() + "ms");
                                // 尝试获取实际时长来判断
                                String videoPath = deviceDir.getAbsolutePath() + File.separator + meta.getFileName();
                                File videoFile = new File(videoPath);
                                if (videoFile.exists() && videoFile.length() > 0) {
                                    long actualDuration = getVideoActualDuration(videoPath);
                                    meta.setActualDuration(actualDuration);
                                    meta.setCompleteTime(System.currentTimeMillis());
                                    if (isDurationComplete(actualDuration, meta.getExpectedDuration())) {
                                        meta.setStatus(2); // 下载完成
                                        PNDLogger.logCustomMessage("孤儿元数据修复为完整: " + meta.getFileName() +
                                            ", 实际=" + actualDuration + "ms, 预期=" + meta.getExpectedDuration() + "ms");
                                    } else {
                                        meta.setStatus(3); // 下载不完整
                                        meta.setFailReason("下载异常中断");
                                        PNDLogger.logCustomMessage("孤儿元数据修复为不完整: " + meta.getFileName() +
                                            ", 实际=" + actualDuration + "ms, 预期=" + meta.getExpectedDuration() + "ms");
                                    }
                                    // saveDownloadMeta rebuilds the path from the meta's deviceId
                                    // and fileName, not from metaFile, so the deviceId must equal
                                    // the folder name for the file to be overwritten in place.
                                    this.saveDownloadMeta(meta);
                                } else {
                                    // 视频文件不存在，标记为失败
                                    meta.setStatus(4);
                                    meta.setCompleteTime(System.currentTimeMillis());
                                    meta.setFailReason("视频文件不存在或为空");
                                    this.saveDownloadMeta(meta);
                                    PNDLogger.logCustomMessage("孤儿元数据修复为失败（视频文件不存在）: " + meta.getFileName());
                                }
                                // Counts both repairs and failures; one count above zero triggers
                                // the refresh event.
                                fixedCount++;
                            }
                        }
                    } catch (Exception e) {
                        PNDLogger.logCustomMessage("清理孤儿元数据异常: " + e.getMessage());
                    }
                }
            }
            PNDLogger.logCustomMessage("孤儿元数据清理完成，共修复 " + fixedCount + " 条记录");
            // 通知 UI 刷新
            if (fixedCount > 0) {
                EventBus.getDefault().post(new PNDZMessageEvent("pndz_xm_download_file_complete_event"));
            }
        });
    }
}

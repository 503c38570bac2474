/*
 * Wraps the okdownload library to fetch one file to a given path and report progress, completion
 * or failure to a caller-supplied callback. One shared instance from getInstance keeps the
 * download state that the getters expose: whether a download is running, whether one has finished,
 * and the path of the finished file. startDownload deletes any old file and enqueues a task whose
 * listener updates that state and forwards events. It also keeps the task so that
 * cancelAllDownloads can stop it later.
 */
package com.galsalor.zhihuianfang.ui.mine.aboutus.tool;

import android.content.Context;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.galsalor.zhihuianfang.Tool.PNDLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PNDAppDownloadTool {
    private static final String TAG = "PNDAppDownloadTool";

    /**
     * Set true only in taskEnd, on a completed download that was started with a callback; nothing
     * in this class sets it back to false.
     */
    private boolean isDownloadComplete = false;
    private String filePath;
    private Boolean isDownloading = false;
    private long totalLength; // 保存文件总大小
    /**
     * Every task started since the last cancelAllDownloads; finished tasks stay here too, because
     * only cancelAllDownloads removes them.
     */
    private List<DownloadTask> taskList = new ArrayList<>();

    private Context context;
    private static PNDAppDownloadTool instance;

    private PNDAppDownloadTool(Context context) {
        // Holding the application context rather than the caller's keeps the long-lived singleton
        // from referencing a short-lived component such as an activity.
        this.context = context.getApplicationContext();
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Boolean getDownloading() {
        return isDownloading;
    }

    public void setDownloading(Boolean downloading) {
        isDownloading = downloading;
    }

    public boolean isDownloadComplete() {
        return isDownloadComplete;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        isDownloadComplete = downloadComplete;
    }

    /**
     * Synchronized so two threads cannot both see null and create separate instances; only the
     * context of the first call is kept, and later contexts are ignored.
     */
    public static synchronized PNDAppDownloadTool getInstance(Context context) {
        if (instance == null) {
            instance = new PNDAppDownloadTool(context);
        }
        return instance;
    }

    public interface DownloadCallback {
        void onDownloadProgress(long current, long total, String speed);
        void onDownloadComplete(String filePath);
        void onDownloadError(Exception e);
    }


    /**
     * Returns at once while the download runs in the background; callback may be null, in which
     * case only logging and the state fields are updated.
     */
    public void startDownload(String url, String filePath, DownloadCallback callback) {
        File file = new File(filePath);
        // An existing file at the target path is removed first, so the task writes a fresh copy
        // instead of reusing old content.
        if (file.exists()) {
            file.delete();
            PNDLogger.logCustomMessage("文件已存在，删除文件");
        } else {
            PNDLogger.logCustomMessage("文件不存在，创建文件");
        }

        // Marked as running before the task is enqueued, so getDownloading reports true even
        // before the first listener event.
        isDownloading = true;

        // The library takes a parent directory and a file name, so the target path is split here;
        // listener callbacks are posted to the main thread.
        DownloadTask task = new DownloadTask.Builder(url, file.getParentFile())
                .setFilename(file.getName())
                .setAutoCallbackToUIThread(true)
                .build();

        task.enqueue(new DownloadListener4WithSpeed() {
            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // Stored on the instance so that progress can report it as the total; if several
                // tasks run at once, it holds the value from the latest infoReady.
                totalLength = info.getTotalLength();
                PNDLogger.logCustomMessage("infoReady: " + totalLength);
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator speedCalculator) {
                PNDLogger.logCustomMessage("Progress: " + currentOffset + "/" + totalLength);
                // The speed comes from the library's calculator as a readable string and is passed
                // to the callback unchanged.
                String taskSpeed = speedCalculator.getSpeedWithBinaryAndFlush();
                PNDLogger.logCustomMessage("taskSpeed:" + taskSpeed);
                if (callback != null) {
                    callback.onDownloadProgress(currentOffset, totalLength, taskSpeed);
                }
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception e, SpeedCalculator taskSpeed) {
                // Only a COMPLETED end reports success; other causes report an error only when an
                // exception comes with them, so an end with no exception reaches no callback.
                if (cause == EndCause.COMPLETED) {
                    PNDLogger.logCustomMessage("Download completed");
                    if (callback != null) {
                        callback.onDownloadComplete(task.getFile().getPath());
                        // The path and the complete flag are recorded inside the callback check,
                        // so a download started without a callback leaves them unchanged.
                        PNDAppDownloadTool.this.filePath = task.getFile().getPath();
                        PNDAppDownloadTool.this.isDownloadComplete = true;
                    }
                } else if (e != null) {
                    PNDLogger.logCustomMessage("Download error: " + e.getMessage());
                    if (callback != null) {
                        callback.onDownloadError(e);
                    }
                }
                // Reset for every end cause, whether or not the download succeeded.
                isDownloading = false;
            }
        });

        taskList.add(task);
    }

    public void cancelAllDownloads() {
        PNDLogger.logCustomMessage("Canceling all downloads");
        // Covers every task enqueued since the last clear, including ones that have already
        // finished.
        for (DownloadTask task : taskList) {
            task.cancel();
        }
        taskList.clear();
        isDownloading = false;
    }
}

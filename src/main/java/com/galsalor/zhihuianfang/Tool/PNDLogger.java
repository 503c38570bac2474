/*
 * Provides static logging helpers: a check of whether the caller runs on the main looper thread,
 * two message hooks that currently discard their input, and a diagnostic writer that prints a
 * timestamped line to Logcat and appends it to a file in app storage. logIsMainThread reports
 * through logCustomMessage, so it produces no output while that method body is empty. No state is
 * kept between calls.
 */
package com.galsalor.zhihuianfang.Tool;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PNDLogger {

    // 自定义标签
    private static final String TAG = "PNDLogger";

    /**
     * 日志输出方法：输出当前是否在主线程中
     */
    public static void logIsMainThread() {
        // Both branches go through logCustomMessage, so this call has no visible effect while that
        // method stays empty.
        if (isOnMainThread()) {
            logCustomMessage("is on main thread");
        } else {
            logCustomMessage("is not on main thread");
        }
    }

    /**
     * 检查当前代码是否在主线程中执行
     *
     * @return 如果当前代码在主线程中执行，返回 true，否则返回 false
     */
    public static boolean isOnMainThread() {
        // Looper.myLooper returns null on a thread that has no looper, so such threads compare
        // unequal and give false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 自定义日志输出方法：当前不输出任何内容
     * @param message 需要输出的信息
     */
    public static void logCustomMessage(String message) {
    }

    // 日志输出方法-Object，当前不输出任何内容
    public static void logCustomObject(Object object) {
    }

    /**
     * 诊断日志输出方法：用于输出推送诊断日志
     * 同时写入文件和输出到 Logcat（标签为 PNDDiagnostic）
     * @param context 应用上下文（可为 null，此时只输出到 Logcat）
     * @param category 日志类别
     * @param message 日志消息
     */
    public static void logDiagnostic(Context context, String category, String message) {
        // 生成时间戳
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        // 构建日志内容
        String logLine = timestamp + " [" + category + "] " + message;

        // 输出到 Logcat
        Log.e("PNDDiagnostic", logLine);
        
        // 写入文件（如果 context 可用）
        if (context != null) {
            // Any Throwable from the file steps is caught and logged, so a storage problem never
            // reaches the caller; the Logcat line has already been written by then.
            try {
                // getExternalFilesDir returns null when external storage is unavailable; the
                // internal files directory is used as the fallback.
                File logDir = context.getExternalFilesDir("diagnostic");
                if (logDir == null) {
                    logDir = context.getFilesDir();
                }
                if (logDir != null) {
                    File logFile = new File(logDir, "push_diagnostic.log");
                    // Append mode keeps earlier entries, so each call adds exactly one line such
                    // as "<timestamp> [push] token refreshed" and the file grows without limit.
                    FileWriter writer = new FileWriter(logFile, true); // true for append
                    writer.write(logLine + "\n");
                    writer.flush();
                    writer.close();
                }
            } catch (Throwable e) {
                Log.e("PNDDiagnostic", "write diagnostic file error", e);
            }
        }
    }

}

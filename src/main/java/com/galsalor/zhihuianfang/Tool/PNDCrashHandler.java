/*
 * Installs a process-wide handler for uncaught exceptions. On a crash it logs details to PNDLogger
 * and Logcat, relaunches PNDZMainActivity in a fresh task, then ends the process. A single
 * instance is created eagerly and obtained with getInstance. init must run with a Context before
 * any crash, since the restart uses it. init installs the handler, then installs it again 5 and 10
 * seconds later on the main looper, so another default handler set within that window is replaced.
 */
package com.galsalor.zhihuianfang.Tool;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;

/**
 * 全局崩溃处理器
 */
public class PNDCrashHandler implements Thread.UncaughtExceptionHandler {
    
    private static final String TAG = "CRASH_REPORTER";
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static PNDCrashHandler INSTANCE = new PNDCrashHandler();
    
    /**
     * Null until init runs; restartApp starts the main activity from it.
     */
    private Context context;
    private Thread.UncaughtExceptionHandler defaultUEH;
    
    // 单例模式
    private PNDCrashHandler() {}
    
    public static PNDCrashHandler getInstance() {
        return INSTANCE;
    }
    
    /**
     * 初始化崩溃处理器
     */
    public void init(Context context) {
        this.context = context;
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // 替换默认的异常处理器
        PNDLogger.logCustomMessage("PNDCrashHandler init: - 原有处理器:" + this.defaultUEH.getClass().toString());
        Thread.setDefaultUncaughtExceptionHandler(this);
        PNDLogger.logCustomMessage("PNDCrashHandler init - 当前处理器::" + Thread.getDefaultUncaughtExceptionHandler().getClass().toString());
        // 延迟5秒再次设置，确保覆盖
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
            PNDLogger.logCustomMessage("PNDCrashHandler init:" + Thread.getDefaultUncaughtExceptionHandler().getClass().toString());
            Thread.setDefaultUncaughtExceptionHandler(this);
            PNDLogger.logCustomMessage("PNDCrashHandler init:" + Thread.getDefaultUncaughtExceptionHandler().getClass().toString());
        }, 5000);
        // 延迟10秒再次设置，确保覆盖
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
            PNDLogger.logCustomMessage("PNDCrashHandler init:" + Thread.getDefaultUncaughtExceptionHandler().getClass().toString());
            Thread.setDefaultUncaughtExceptionHandler(this);
            PNDLogger.logCustomMessage("PNDCrashHandler init:" + Thread.getDefaultUncaughtExceptionHandler().getClass().toString());
        }, 10000);
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 在Logcat中输出醒目的标记
        PNDLogger.logCustomMessage("🚨 ========== PNDCrashHandler 崩溃捕获开始 ==========");
        logCrashDetails(thread, ex);
        Log.e(TAG, "🚨 ========== PNDCrashHandler 崩溃报告 ==========");
        Log.e(TAG, "⏰ 崩溃时间: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date()));
        Log.e(TAG, "📱 设备信息: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " Android " + android.os.Build.VERSION.RELEASE);
        Log.e(TAG, "🧵 崩溃线程: " + thread.getName() + " (ID: " + thread.getId() + ")");
        Log.e(TAG, "❌ 异常类型: " + ex.getClass().getName());
        Log.e(TAG, "💬 异常信息: " + ex.getMessage());
        Log.e(TAG, "📋 完整堆栈轨迹:");
        // This prints to standard error. The StringWriter copy below also puts the whole trace
        // into one Log.e entry under TAG.
        ex.printStackTrace();
        
        // 也输出到字符串中
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter pw = new java.io.PrintWriter(sw);
        ex.printStackTrace(pw);
        Log.e(TAG, "详细堆栈:\n" + sw.toString());
        Log.e(TAG, "========== PNDCrashHandler 崩溃报告结束 ==========");

        PNDLogger.logCustomMessage("🚨 ========== PNDCrashHandler 崩溃捕获结束 ==========");
        PNDLogger.logCustomMessage("uncaughtException: " + ex.getMessage());
        PNDLogger.logCustomMessage("Thread: " + thread.getName());

        // 尝试重启应用
        restartApp();
    }

    /**
     * 尝试重启应用到首页
     */
    private void restartApp() {
        PNDLogger.logCustomMessage("准备重启应用...");
        
        // 创建重启Intent，直接启动MainActivity
        Intent intent;
        try {
            // 尝试启动MainActivity（应用入口）
            intent = new Intent(context, PNDZMainActivity.class);
            // NEW_TASK is needed because the context may not be an Activity. CLEAR_TASK clears any
            // existing activities in that task, so the main activity starts as its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // 备用方案：再次尝试启动
            intent = new Intent(context, PNDZMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            PNDLogger.logCustomMessage("重启Intent已发送");
        }
        
        // 延迟杀掉当前进程，给系统时间启动新Activity
        try {
            // The kill waits 500 ms on the crashing thread so the restart intent is delivered first.
            // System.exit follows as a second way to end the process.
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    
    /**
     * 记录崩溃详细信息
     */
    private void logCrashDetails(Thread thread, Throwable ex) {
        try {
            // 记录崩溃时间
            PNDLogger.logCustomMessage("崩溃时间: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date()));
            
            // 记录设备信息
            PNDLogger.logCustomMessage("设备型号: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            PNDLogger.logCustomMessage("Android版本: " + android.os.Build.VERSION.RELEASE);
            PNDLogger.logCustomMessage("SDK版本: " + android.os.Build.VERSION.SDK_INT);
            
            // 记录线程信息
            PNDLogger.logCustomMessage("崩溃线程: " + thread.getName() + " (ID: " + thread.getId() + ")");
            
            // 记录异常信息
            PNDLogger.logCustomMessage("异常类型: " + ex.getClass().getName());
            PNDLogger.logCustomMessage("异常信息: " + ex.getMessage());
            
            // 记录完整堆栈轨迹
            java.io.StringWriter sw = new java.io.StringWriter();
            java.io.PrintWriter pw = new java.io.PrintWriter(sw);
            ex.printStackTrace(pw);
            String stackTrace = sw.toString();
            PNDLogger.logCustomMessage("完整堆栈轨迹:\n" + stackTrace);
            
            // 如果有原因链，也记录下来
            Throwable cause = ex.getCause();
            // Only the immediate cause gets its own entry; deeper causes appear only inside the
            // traces.
            if (cause != null) {
                PNDLogger.logCustomMessage("引起异常的原因:");
                java.io.StringWriter causeSw = new java.io.StringWriter();
                java.io.PrintWriter causePw = new java.io.PrintWriter(causeSw);
                cause.printStackTrace(causePw);
                String causeTrace = causeSw.toString();
                PNDLogger.logCustomMessage("原因堆栈:\n" + causeTrace);
            }
            
        } catch (Exception e) {
            // 即使是写日志也可能失败
            Log.e(TAG, "记录崩溃信息时发生错误: " + e.getMessage());
        }
    }
}

/*
 * Static helpers for toasts, unit conversion, version comparison, system state checks, full-screen
 * modes, process names and video thumbnails, plus a registry of live activities. An
 * ActivityTracker registered on the Application fills that registry. The static initializer looks
 * the application up by reflection when the class loads, and getProcessName registers for the
 * context's application; trackedApplication keeps the same application from being registered
 * twice. isExistActivity reads the list, which holds weak references so tracked pages can still be
 * garbage collected.
 */
package com.galsalor.zhihuianfang.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galsalor.zhihuianfang.BuildConfig;
import com.galsalor.zhihuianfang.common.RegexUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 通用工具类
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    // 已创建且未销毁的页面，供 isExistActivity 查询
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * The application the tracker is registered on, compared by identity in trackActivities.
     */
    private static Application trackedApplication;

    static {
        // Runs once when the class loads; if reflection yields no application, tracking starts at
        // the first getProcessName call.
        trackActivities(currentApplication());
    }

    /**
     * Reads the running Application through the framework's hidden
     * ActivityThread.currentApplication, and any reflective or runtime failure gives null.
     */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Records the activities of this application from now on. App.onCreate calls getProcessName,
     * and with it this, before any activity is created.
     */
    private static synchronized void trackActivities(Application application) {
        if (application != null && application != trackedApplication) {
            trackedApplication = application;
            // The list has its own lock, apart from the class lock held here, because the tracker
            // callbacks and isExistActivity lock only the list.
            synchronized (activities) {
                activities.clear();
            }
            application.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示 toast，delayMillis 毫秒后在主线程执行 after
     */
    public static void showToast(Context context, String msg, int delayMillis, Runnable after) {
        showToast(context, msg);
        if (after != null) {
            // The delay counts from this call, not from when the toast disappears, e.g. 2000 runs
            // after about 2 seconds whatever the toast length.
            new Handler(Looper.getMainLooper()).postDelayed(after, delayMillis);
        }
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest, e.g. 10dp at density
        // 2.625 gives 26.25 + 0.5, which truncates to 26.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转 sp，四舍五入
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale, e.g. 42px at 2.625 gives 16.0 + 0.5, which
        // truncates to 16.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 按 pattern 解析时间字符串，解析失败返回 null
     */
    public static Date parseDateString(String dateString, String pattern) {
        if (dateString == null) {
            return null;
        }
        try {
            // A new formatter per call, so concurrent callers share none. parse reads from the
            // start and ignores trailing text after a matching prefix, and an invalid pattern
            // throws IllegalArgumentException, which is not caught.
            return new SimpleDateFormat(pattern).parse(dateString);
        } catch (ParseException e) {
            L.e(TAG, "parse date error: " + dateString, e);
            return null;
        }
    }

    /**
     * 该类的页面是否已打开且未销毁
     */
    public static boolean isExistActivity(Class<?> activityClass) {
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                Activity activity = ref.get();
                // Matches the exact class, so a subclass does not count, and a finishing page
                // counts as closed even before onActivityDestroyed removes it.
                if (activity != null && activity.getClass() == activityClass && !activity.isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否只由字母和数字组成
     */
    public static boolean isAlphaNumeric(String str) {
        return RegexUtils.checkDigitAndEnglishWord(str);
    }

    /**
     * 是否是手机号
     */
    public static boolean isMobileNumber(String str) {
        return RegexUtils.checkMobile(str);
    }

    /**
     * 是否安装了包名为 packageName 的应用
     */
    public static boolean isInstallApk(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 从系统读取本应用的版本名
     */
    public static String getSelfVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 编译时的版本名
     */
    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 服务端版本 newVersion 是否比本地版本 localVersion 新。按 "." 分段逐段比较数字，
     * 缺少的段按 0 计，如 7.0.10 新于 7.0.9，7.1 与 7.1.0 相同。
     */
    public static boolean isUpdateForVersionName(String newVersion, String localVersion) {
        // Null or empty on either side means no update.
        if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(localVersion)) {
            return false;
        }
        // Both strings are trimmed and split on dots, e.g. 2.0.1 against 2.1 compares 2 with 2,
        // then 0 with 1, and returns false.
        String[] newParts = newVersion.trim().split("\\.");
        String[] localParts = localVersion.trim().split("\\.");
        int length = Math.max(newParts.length, localParts.length);
        for (int i = 0; i < length; i++) {
            int newPart = i < newParts.length ? parseVersionPart(newParts[i]) : 0;
            int localPart = i < localParts.length ? parseVersionPart(localParts[i]) : 0;
            // The first segment that differs decides, and later segments are not looked at.
            if (newPart != localPart) {
                return newPart > localPart;
            }
        }
        // Equal in every segment, counting missing ones as 0, means not newer.
        return false;
    }

    /**
     * A non-numeric or empty segment counts as 0, e.g. beta, 3-rc and the empty part in 1..2 all
     * compare as 0.
     */
    private static int parseVersionPart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }

    /**
     * 定位服务（GPS 或网络定位）是否打开
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // Either provider being on is enough.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 是否有悬浮窗权限
     */
    public static boolean checkFloatPermission(Context context) {
        // Below API 23 there is no runtime overlay check, so this returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky lets a swipe show the bars briefly before they hide again, so the app
        // stays full screen.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SYSTEM_UI_FLAG_VISIBLE is 0, so it clears every flag that enterFullScreen set in one
        // call.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * 当前进程名
     */
    public static String getProcessName(Context context) {
        if (context.getApplicationContext() instanceof Application) {
            // Also starts activity tracking for this application if the static initializer could
            // not.
            trackActivities((Application) context.getApplicationContext());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and later give the name directly, and an empty result falls through to the
            // process list.
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            // Finds this process by pid among the running processes; with no match or no list, the
            // result is an empty string.
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * 取视频的第一帧，保存为 JPEG 文件 jpegPath
     */
    public static void extractImageFromVideo(String videoPath, String jpegPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Asks for the sync frame nearest time 0, that is, the first key frame.
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) {
                L.e(TAG, "no frame in " + videoPath);
                return;
            }
            File file = new File(jpegPath);
            // try-with-resources closes the stream even when compress throws; JPEG quality is 90
            // of 100.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (RuntimeException | IOException e) {
            // Runtime exceptions are caught too, e.g. setDataSource throws
            // IllegalArgumentException for a bad path.
            L.e(TAG, "extract image from video error", e);
        } finally {
            try {
                // Runs in every case, including after the early return for a missing frame.
                retriever.release();
            } catch (IOException e) {
                L.e(TAG, "release retriever error", e);
            }
        }
    }

    /**
     * 记录页面的创建和销毁
     */
    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                // Added at creation, so a page counts as existing from onCreate on.
                activities.add(new WeakReference<>(activity));
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                // Removes this activity along with any entries whose page was already collected,
                // so dead references do not pile up.
                Iterator<WeakReference<Activity>> it = activities.iterator();
                while (it.hasNext()) {
                    Activity a = it.next().get();
                    if (a == null || a == activity) {
                        it.remove();
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}

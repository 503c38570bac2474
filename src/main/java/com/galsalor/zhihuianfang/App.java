/*
 * Application subclass for the Flutter-embedding app. On startup it installs crash handling and
 * loads preferences in every process. Only the main process goes on to register lifecycle
 * trackers, start OkDownload and Configs on a worker thread, and initialise third-party SDKs, and
 * the SDKs start only if the stored "agreement" flag is true. It also holds the session values
 * user name, operator user, user id and access token. Each is cached in a field, loaded lazily
 * from SPHelper, and written through on set; setting the token also re-runs ad SDK setup.
 */
package com.galsalor.zhihuianfang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.config.ADJgInitConfig;
import cn.jpush.android.api.JPushInterface;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.lib.FunSDK;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy;
import com.manager.XMFunSDKManager;
import com.galsalor.zhihuianfang.Tool.MemoryMonitor;
import com.galsalor.zhihuianfang.Tool.PNDCrashHandler;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.Tool.receiver.PushMessageService;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.common.util.SharedPreferenceUtil;
import com.galsalor.zhihuianfang.model.UserInfo;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.videogo.openapi.EZOpenSDK;

import io.flutter.app.FlutterApplication;
import io.flutter.embedding.engine.FlutterEngine;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class App extends FlutterApplication {
    /**
     * instance and context are assigned only after the process check in onCreate. In a secondary
     * process they stay null.
     */
    private static App instance;
    private static Context context;
    private UserInfo userInfo;
    private String userName;
    private String operUser;
    private String userId;
    private String accessToken;
    private String regId;
    private MemoryMonitor memoryMonitor;

    /**
     * Held so getCurrentActivity can query it. It is assigned only in the main process.
     */
    private ActivityLifeCycleCallbackImpl activityLifeCycleCallbackImpl;

    public static final String web_map_url = "http://resources.service.example/map/location/wap/WapMap_20250721.html";

    @Override
    public void onCreate() {
        super.onCreate();
        PNDLogger.logCustomMessage("App onCreate");
        // The crash handler and preferences are set up before the process check, so they run in
        // every process of the app.
        PNDCrashHandler crashHandler = PNDCrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        SPHelper.initInstance(getApplicationContext());
        SPHelper.getInstance().readData(getApplicationContext());
        // Any process other than the main one stops here. Lifecycle callbacks, SDK setup and the
        // static instance and context are then never set.
        if (!CommonUtil.getProcessName(this).equals(getPackageName())) {
            return;
        };
        this.registerActivityLifecycleCallbacks(activityLifeCycleCallbackImpl = new ActivityLifeCycleCallbackImpl());
        // Forwards app foreground and background changes to FlutterBoost. This is needed because
        // initFlutterBoost makes FlutterBoost leave those events to the host.
        this.registerActivityLifecycleCallbacks(new CustomBoostActivityLifecycle());
        // Replaces RxJava's default handling, which passes undeliverable errors to the thread's
        // uncaught-exception handler and can crash the app. Here they are only logged.
        RxJavaPlugins.setErrorHandler(e -> {
            PNDLogger.logCustomMessage("Unhandled RxJava error: " + e.toString());
        });
        // OkDownload's singleton must be installed before anything first calls OkDownload.with();
        // otherwise the default instance is already built. Configs.setup runs after it on the same
        // worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //更改OkDownload的文件自动重命名为自定义重命名，实际是覆盖同名但大小不同的文件。
                OkDownload.setSingletonInstance(new OkDownload.Builder(getApplicationContext())
                        .processFileStrategy(new CustomProcessFileStrategy()).build());
                Configs.setup();
            }
        }).start();
        instance = this;
        context = getApplicationContext();
        // Raises the main thread, which runs onCreate, to display priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
        QMUISwipeBackActivityManager.init(this);
        // The flag defaults to false, so on first launch the SDKs stay off and JPush data
        // collection is disabled. initAppSDK is public so it can be run later; here it runs only
        // when the flag is already stored as true.
        boolean agree = (boolean) SharedPreferenceUtil.getPreference(this, "login", "agreement", false);
        if (agree) {
            PNDLogger.logCustomMessage("同意了隐私政策");
            initAppSDK();
            PNDLogger.logCustomMessage("初始化SDK");
        } else {
            JCollectionAuth.setAuth(this, false);
            PNDLogger.logCustomMessage("没有同意隐私政策");
        }

    }

    /**
     * With shouldOverrideBackForegroundEvent(true), FlutterBoost does not track foreground and
     * background itself and relies on CustomBoostActivityLifecycle calling onForeground and
     * onBackground.
     */
    private void initFlutterBoost() {
        // 初始化 FlutterBoost
        ArrayList<String> args = new ArrayList<>();
        args.add("--trace-systrace");
        args.add("--user-authorization-code=YOUR_AUTHORIZATION_CODE");
        FlutterBoostSetupOptions options = new FlutterBoostSetupOptions.Builder()
                .shouldOverrideBackForegroundEvent(true) // 是否重写后台前台事件
                .shellArgs(args.toArray(new String[0]))
                .build();
        FlutterBoost.instance().setup(this, new BoostDelegate(), FlutterEngine::getPlugins, options);
    }

    /**
     * The ad SDK, push, notification channels and FlutterBoost start on the calling thread, in
     * that order. The camera SDKs and initMapSDK run on a separate thread afterwards. initAdHubs
     * does nothing until an access token exists.
     */
    public void initAppSDK() {
        PNDLogger.logCustomMessage("初始化AppSDK");
        initAdHubs();
        initJpushSDK();
        PushMessageService.initNotificationChannels(this);
        initFlutterBoost();

        new Thread(new Runnable() {
            @Override
            public void run() {
                initEzSDK();
                initXMSDK();
                initMapSDK();
            }
        }).start();
    }

    /**
     * Returns null before onCreate has run, and always in a secondary process.
     */
    public static Context getAppContext() {
        return context;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * The stored value is read only while the field is null. If storage also yields null, every
     * call reads storage again.
     */
    public String getUserName() {
        if (userName == null) {
            userName = SPHelper.getUserName(this);
        }
        return userName;
    }

    /**
     * Also sets the push alias. The int cast keeps only the low 32 bits of the current millis, so
     * the sequence number can be negative.
     */
    public void setUserName(String userName) {
        this.userName = userName;
        JPushInterface.setAlias(this, (int) (System.currentTimeMillis()), userName);
        SPHelper.saveUserName(this, userName);
    }

    public String getOperUser() {
        if (operUser == null) {
            operUser = SPHelper.getOperUser(this);
        }
        return operUser;
    }

    public void setOperUser(String operUser) {
        this.operUser = operUser;
        SPHelper.saveOperUser(this, operUser);
    }

    /**
     * Uses the same lazy read as getUserName, backed by SPHelper's stored user id.
     */
    public String getUserId_2() {
        if (userId == null) {
            userId = SPHelper.getUserId(this);
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SPHelper.saveUserId(this, userId);
    }

    /**
     * userInfo lives only in memory. It is not persisted, so it is null after a process restart
     * until set again.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getAccessToken() {
        if (accessToken == null) {
            accessToken = SPHelper.getAccessToken(this);
        }
        return accessToken;
    }

    /**
     * The token is persisted and ad SDK setup is re-run. With a non-empty token this lets the ad
     * SDK start after login; an empty token only logs and skips.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        SPHelper.savedAccessToken(this, accessToken);
        initAdHubs();
    }

    /**
     * The registration id is re-queried while it is null or empty, because JPush returns an empty
     * string until its registration has finished.
     */
    public String getRegId() {
        if (regId == null || regId.isEmpty()) {
            regId = JPushInterface.getRegistrationID(this);
        }
        return regId;
    }

    /**
     * Data collection is authorised before JPushInterface.init. The onCreate branch where the
     * agreement is missing sets it to false instead.
     */
    private void initJpushSDK() {
        JCollectionAuth.setAuth(this, true);//开启收集功能
        JCollectionAuth.enableAutoWakeup(context, false);//关闭唤醒功能
        //极光推送初始化
        JPushInterface.setDebugMode(false);
        JPushInterface.init(App.this);
        //极光推送设备注册的Id
        regId = JPushInterface.getRegistrationID(App.this);
        PNDLogger.logCustomMessage("regId=" + regId);
        JPushInterface.setSilenceTime(this.getApplicationContext(), 0, 0, 0, 0);
    }

    public static EZOpenSDK getEzOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    /**
     * Runs on the worker thread started by initAppSDK. initLib must come before
     * getEzOpenSDK().setAccessToken, which needs the initialised library.
     */
    private void initEzSDK() {
        EZOpenSDK.showSDKLog(false);
        EZOpenSDK.enableP2P(true);
        EZOpenSDK.initLib(App.this, Configs.Key.EzAppKey);
        getEzOpenSDK().setAccessToken("YOUR_EZ_ACCESS_TOKEN");
    }

    /**
     * Tracks the activities that are currently started. When the last one stops, it remembers that
     * activity so getCurrentActivity still has something to return.
     */
    class ActivityLifeCycleCallbackImpl implements Application.ActivityLifecycleCallbacks {

        private Set<Activity> set = new HashSet<>();
        private Activity currentBackgroundActivity;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Because this is a HashSet, a repeated start of the same activity has no effect.
            // Iteration order is unspecified.
            set.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            set.remove(activity);
            // Example: A and B started, B stops leaving {A}, nothing is kept; A stops leaving {},
            // A becomes currentBackgroundActivity.
            if (set.size() == 0) {
                currentBackgroundActivity = activity;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        /**
         * With several activities started, it returns whichever one the set yields first, which is
         * not necessarily the top one. It returns null if nothing has been started or stopped yet.
         */
        Activity getCurrentActivity() {
            if (set.isEmpty()) {
                return currentBackgroundActivity;
            }
            return set.iterator().next();
        }

    }

    private void initMapSDK() {
    }

    /**
     * Runs on the worker thread after initEzSDK.
     */
    private void initXMSDK() {
        XMFunSDKManager.getInstance().initXMCloudPlatform(this);
        XMFunSDKManager.getInstance().initLog();
        FunSDK.SetFunIntAttr(22, 1);
        PNDLogger.logCustomMessage("initXMSDK");
    }

    /**
     * Returns early when no access token is present, so the ad SDK starts only for a logged-in
     * session. The config sets Wi-Fi state, location and phone state access all to false.
     */
    private void initAdHubs() {
        String at = getAccessToken();
        if (at == null || at.length() == 0) {
            PNDLogger.logCustomMessage("initAdHubs: 没有登陆");
            return;
        }
        PNDLogger.logCustomMessage("initAdHubs");
        PNDLogger.logCustomMessage("initAdHubs: " );
        ADJgInitConfig adJgInitConfig = new ADJgInitConfig.Builder()
                .appId(Configs.Key.JGADAppId)
                .debug(false)
                .isCanUseWifiState(false) // 设置允许获取Wifi状态
                .isCanUseLocation(false) // 设置允许使用位置
                .isCanUsePhoneState(false)// 设置允许获取状态
                .build();
        ADJgSdk.getInstance().init(this, adJgInitConfig);
    }

    /**
     * Only valid in the main process, where onCreate assigned the callback; in other processes the
     * field is null.
     */
    public Activity getCurrentActivity() {
        return activityLifeCycleCallbackImpl.getCurrentActivity();
    }
}

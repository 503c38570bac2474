/*
 * Shows a pop-up alarm window over other apps when started with a push payload, plays the alarm
 * sound for its channel, and can open the video player for the reported terminal. Each start
 * replaces the payload, but the window, foreground notification, sound and auto-dismiss timer are
 * set up only when no window is showing. Answering, refusing or the timer all close through one
 * dismiss path that removes the notification, sound and window and then stops the service.
 * Answering also rebuilds the activity stack needed to reach the player screen.
 */
package com.galsalor.zhihuianfang.Tool.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.ui.Login.Activity.LoginActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PNDVideoPlayMultiChannelActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.splash.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class FloatingWindowService extends Service {

    private static final String TAG = "rfDevFloatingService";
    // 所需频道不存在时前台通知使用的兜底频道
    private static final String FALLBACK_CHANNEL_ID = "floating_window_fallback";

    private WindowManager windowManager;
    private View floatView;

    /**
     * Payload of the most recent start intent; it is read by the notification builder and by
     * initUi.
     */
    private HashMap<String, String> map;

    /**
     * Bound to the main looper so the auto-dismiss runs on the UI thread, which is also where the
     * window was added.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while an auto-dismiss is still pending.
     */
    private Runnable autoDismissRunnable;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PNDLogger.logCustomMessage("onStartCommand:"+String.valueOf(startId));
        PowerManager pmEntry = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PNDLogger.logDiagnostic(getApplicationContext(), "push_event",
                "FloatingWindowService onStartCommand startId=" + startId
                        + ", screenOn=" + (pmEntry != null && pmEntry.isScreenOn()));

        if (intent == null) {
            // 系统重建服务时 intent 为 null，没有可显示的内容，直接停止
            PNDLogger.logCustomMessage("onStartCommand intent为null，START_STICKY重建，停止服务");
            stopSelf();
            return START_NOT_STICKY;
        }

        // Unchecked cast: the extra is assumed to be a HashMap of string keys and values.
        map = (HashMap<String, String>) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        if (map == null) {
            PNDLogger.logCustomMessage("onStartCommand map为null，停止服务");
            stopSelf();
            return START_NOT_STICKY;
        }
        String channelId = map.get("channelID");
        if (channelId == null || channelId.isEmpty()) {
            // Writing the default back into the map means later readers of "channelID" see
            // "default" as well.
            channelId = "default";
            map.put("channelID", channelId);
        }
        PNDLogger.logDiagnostic(getApplicationContext(), "push_event",
                "FloatingWindowService channelID=" + channelId + ", floatViewExists=" + (floatView != null));

        // map was already replaced above. An existing popup keeps the payload it was created
        // with, so its answer button matches its text.
        if (floatView == null) {

            PNDLogger.logCustomMessage("创建悬浮窗:"+channelId);

            // The foreground notification must be up before the window is shown; if it fails,
            // nothing is displayed.
            boolean foregroundStarted = startForegroundNotification(channelId);
            PNDLogger.logDiagnostic(getApplicationContext(), "push_event",
                    "FloatingWindowService startForeground result=" + foregroundStarted);
            if (!foregroundStarted) {
                PNDLogger.logDiagnostic(getApplicationContext(), "push_event",
                        "FloatingWindowService startForeground 失败，stopSelf");
                PNDLogger.logCustomMessage("startForeground失败，无法显示悬浮窗");
                stopSelf();
                return START_NOT_STICKY;
            }
            try {
                initUi();
                PNDLogger.logDiagnostic(getApplicationContext(), "push_event",
                        "FloatingWindowService initUi 成功");
            } catch (Exception e) {
                PNDLogger.logDiagnostic(getApplicationContext(), "push_event",
                        "FloatingWindowService initUi异常:" + e);
                PNDLogger.logCustomMessage("initUi异常:" + e.getMessage());
                stopForeground(true);
                // Cleared because the inflate may already have assigned the view before addView
                // threw; a stale value would make every later start skip creation.
                floatView = null;
                stopSelf();
                return START_NOT_STICKY;
            }

            // 设置报警铃声
            Uri soundUri = PushMessageService.getURIFromChannelID(getApplicationContext(),channelId);
            PNDLogger.logDiagnostic(getApplicationContext(), "push_event",
                    "FloatingWindowService 准备播放铃声 uri=" + soundUri);
            playSound(soundUri);

            // Scheduled only for a newly created window, so repeated pushes do not extend the
            // timer.
            scheduleAutoDismiss();
        }
        else
        {
            PNDLogger.logCustomMessage("悬浮窗已存在，跳过创建，channelID:"+channelId);
        }
        // Sticky, so the system may recreate the service with a null intent, which the first check
        // then turns into an immediate stop.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        PNDLogger.logCustomMessage("onDestroy");
        cancelAutoDismiss();
        if(floatView!=null)
        {
            // Removes the window when the service is stopped without going through dismissWindow.
            windowManager.removeView(floatView);
            floatView = null;
        }
        super.onDestroy();
    }

    private void playSound(Uri soundUri)
    {
        // 设置播放铃声
        NotificationPlayer.getInstance().playSound(soundUri);
    }

    /**
     * Returns false on any exception rather than throwing, so the caller can stop cleanly. Title
     * and message fall back to fixed text when missing.
     */
    private boolean startForegroundNotification(String channelId) {
        try {
            String title = map.get("title");
            String message = map.get("message");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // 频道不存在时创建兜底频道，改用它来构建通知
                if (nm.getNotificationChannel(channelId) == null) {
                    PNDLogger.logCustomMessage("NotificationChannel不存在，创建fallback channel:" + channelId);
                    NotificationChannel fallback = new NotificationChannel(
                            FALLBACK_CHANNEL_ID,
                            "悬浮窗通知",
                            NotificationManager.IMPORTANCE_HIGH);
                    fallback.setSound(null, null);
                    nm.createNotificationChannel(fallback);
                    channelId = FALLBACK_CHANNEL_ID;
                }
                Notification notification = new Notification.Builder(this, channelId)
                        .setContentTitle(title != null ? title : "设备通知")
                        .setContentText(message != null ? message : "")
                        .setSmallIcon(R.mipmap.ic_launcher_k)
                        .build();
                // The ID comes from the final channel ID, which may already be the fallback
                // channel; a result of -1 is replaced by 10099.
                int notificationId = PushMessageService.channelStringToInt(channelId);
                if (notificationId == -1) notificationId = 10099;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android Q and later the phone-call foreground service type is declared
                    // explicitly.
                    startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                } else {
                    startForeground(notificationId, notification);
                }
            } else {
                Notification notification = new Notification.Builder(this)
                        .setContentTitle(title != null ? title : "设备通知")
                        .setContentText(message != null ? message : "")
                        .setSmallIcon(R.mipmap.ic_launcher_k)
                        .build();
                // Before Android O there are no channels, so the fixed ID 10099 is always used.
                startForeground(10099, notification);
            }
            return true;
        } catch (Exception e) {
            PNDLogger.logCustomMessage("startForeground异常:" + e.getMessage());
            return false;
        }
    }


    private void stopSound()
    {
        // 设置停止铃声
        NotificationPlayer.getInstance().stop();
    }

    /**
     * Removing foreground also removes its notification. floatView is cleared before stopSelf so
     * that onDestroy does not remove the view a second time.
     */
    private void dismissWindow() {
        stopForeground(true);
        stopSound();
        if(floatView!=null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
        stopSelf();
    }

    private void scheduleAutoDismiss() {
        // A value of zero or less turns off automatic closing, and the pop-up stays until a button
        // is pressed.
        int seconds = SPHelper.getAlarmRingDuration(getApplicationContext());
        if (seconds <= 0) return;
        autoDismissRunnable = new Runnable() {
            @Override public void run() {
                // Cleared before dismissing so that a later cancelAutoDismiss has nothing left to
                // remove.
                autoDismissRunnable = null;
                PNDLogger.logCustomMessage("报警铃声到点，自动关闭弹窗");
                dismissWindow();
            }
        };
        // The 1000L makes this long arithmetic, so 30 seconds becomes a delay of 30000 ms.
        handler.postDelayed(autoDismissRunnable, seconds * 1000L);
    }

    private void cancelAutoDismiss() {
        if (autoDismissRunnable != null) {
            handler.removeCallbacks(autoDismissRunnable);
            autoDismissRunnable = null;
        }
    }

    private void initUi() {
        DisplayMetrics dm = this.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Inflated with no parent because the window manager is the view's only container.
        floatView = (ViewGroup) LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_notification, null);

        // Android O 及以上使用 TYPE_APPLICATION_OVERLAY，以下使用 TYPE_TOAST
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_TOAST;

        // The width is the full screen less 80 pixels, so a 1080-pixel-wide screen gives 1000; the
        // height is 100 dp converted to pixels.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                screenWidth - 80,
                CommonUtil.dip2px(getApplicationContext(), 100),
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,//不获取焦点,否则焦点在该窗口,后面窗口无法获取点击事件
                PixelFormat.TRANSLUCENT
        );
        layoutParams.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        layoutParams.x=0;
        // Centered horizontally, 30 pixels below the top edge.
        layoutParams.y=30;

        PNDLogger.logCustomMessage("initUi: addView开始, layoutType=" + type);
        try {
            windowManager.addView(floatView, layoutParams);
            PNDLogger.logCustomMessage("initUi: addView成功");
        } catch (Exception e) {
            // 记录实际异常类型后重新抛出，由调用方处理
            PNDLogger.logCustomMessage("initUi: addView异常:" + e.getClass().getName() + " " + e.getMessage());
            throw e;
        }

        // The click handlers capture this local copy and do not read the field when clicked, so a
        // later start that replaces the field does not change them.
        final HashMap<String, String> shownMap = map;
        TextView titleTv = floatView.findViewById(R.id.tv_title);
        TextView contentTv = floatView.findViewById(R.id.tv_content);
        titleTv.setText(shownMap.get("title"));
        contentTv.setText(shownMap.get("message"));
        TextView okTv = floatView.findViewById(R.id.tv_answer);

        // Answer: stop the timer, close the popup, then open the player for the terminal shown.
        okTv.setOnClickListener(v -> {
            cancelAutoDismiss();
            dismissWindow();
            jumpActivities(getApplicationContext(),shownMap);
        });

        TextView noTv = floatView.findViewById(R.id.tv_refuse);
        // Refusing closes the pop-up the same way answering does, but opens nothing.
        noTv.setOnClickListener(v -> {
            cancelAutoDismiss();
            dismissWindow();
        });

    }

    /**
     * Looks at the base activity of at most 10 running tasks, so an activity that is running but
     * is not the root of its task does not count. Returns false when the class resolves to no
     * component.
     */
    private boolean isLaunchedActivity(Context context,Class<?> cls)
    {
        ComponentName component = (new Intent(context, cls)).resolveActivity(context.getPackageManager());
        if(component != null){
            List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(10);
            for( ActivityManager.RunningTaskInfo task : taskList){
                if(task.baseActivity.equals(component)) return true;
            }
        }
        return false;
    }

    private void jumpActivities(Context context, HashMap<String, String> contentMap)
    {
        String terminalID = contentMap.get("terminalID");
        String terminalName = contentMap.get("terminalName");

        PNDLogger.logCustomMessage("contentMap:"+contentMap);
        // Without a terminal ID there is nothing to open, so answering only closes the pop-up.
        if(terminalID==null)
        {
            return;
        }

        // A terminal ID that is not a number throws NumberFormatException here.
        int monitorDevID = Integer.valueOf(terminalID);

        MonitorItem dev = new MonitorItem();
        dev.setId(monitorDevID);
        dev.setName(terminalName);

        if(isLaunchedActivity(context,PNDZMainActivity.class))
        {
            // The main screen's task is running, so the player is started from the activity the
            // app reports as current.
            Activity activity = App.getInstance().getCurrentActivity();

            Intent area_intent = new Intent(activity, PNDVideoPlayMultiChannelActivity.class);
            area_intent.putExtra("monitor_item",dev);
            // If the player is already in the stack, the activities above it are cleared.
            area_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(area_intent);
        }else if(isLaunchedActivity(context,LoginActivity.class)){
            // 登录界面在运行时不跳转
        } else {
            // Neither the main nor the login task is running, so the whole back stack is rebuilt:
            // the splash screen as the new task root, then the main screen, then the player on
            // top.
            List<Intent> intentList = new ArrayList<>();
            intentList.add(Intent.makeRestartActivityTask(new ComponentName(context, SplashActivity.class)));
            intentList.add(new Intent(context, PNDZMainActivity.class));

            Intent area_intent = new Intent(context, PNDVideoPlayMultiChannelActivity.class);
            area_intent.putExtra("monitor_item",dev);
            intentList.add(area_intent);

            Intent[] intents = intentList.toArray(new Intent[intentList.size()]);
            // The first intent is copied before the flags are added. NEW_TASK is needed because
            // the context is not an activity, and CLEAR_TASK empties any old task so the splash
            // screen becomes its root.
            intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            boolean isARP = ContextCompat.startActivities(context, intents, null);
            // 批量启动失败时只启动最后一个界面
            if (!isARP) {
                intents = new Intent[1];
                // The fallback starts only the player, again in a new task because the context is
                // not an activity.
                intents[0] = new Intent(intentList.get(intentList.size() - 1));
                intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intents[0]);
            }
        }
    }
}

/*
 * Receives JPush callbacks, turns custom messages into Android notifications or a floating-window
 * ring, and routes taps on notifications to app screens. A custom message flows onMessage →
 * processCustomMessage → parsePushData, then through the user's sound settings to
 * startFloatingWindowService or one of the two notify methods, after which its messageid is stored
 * in the static recentHandledMessageIds map. When JPush posts its own notification for the same
 * message, handleNotifyMessageArrived checks that map at once and again 800 ms later, and cancels
 * the JPush notification on a hit within 30 s, so only one notification remains. With the screen
 * off, an alarm notification also gets the floating-window ring. Opening a notification passes its
 * extras to jumpActivities, which either launches from the current activity or rebuilds a back
 * stack from the splash screen.
 */
package com.galsalor.zhihuianfang.Tool.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZMessageEvent;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.ui.Login.Activity.LoginActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceListActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.InsuranceMessageListActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.MessageInfoActivity;
import com.galsalor.zhihuianfang.ui.share.ShareManagerActivity;
import com.galsalor.zhihuianfang.ui.splash.SplashActivity;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageService extends JPushMessageService {

    /**
     * Duplicate window: an id stored by rememberHandledMessage counts as handled for 30000 ms.
     * Entries are pruned only once they are older than twice this, 60000 ms.
     */
    private static final long DEDUP_WINDOW_MS = 30 * 1000L;
    /**
     * Notification ids per channel, 10000 to 10007, returned by channelStringToInt. Notifications
     * are posted under the channel id as tag plus this id, so a new message on a channel replaces
     * the one already shown for that channel.
     */
    public static final int channel_alarming_failure_id = 10001;
    public static final int channel_alarming_id = 10000;
    public static final int channel_call_id = 10007;
    public static final int channel_disalarming_failure_id = 10003;
    public static final int channel_disalarming_id = 10002;
    /**
     * Group that every channel created by createNotificationChannel joins. Both onMessage and
     * initNotificationChannels register it before channels are created.
     */
    public static final String channel_group_id = "device_notification_group";
    public static final int channel_offline_id = 10005;
    public static final int channel_online_id = 10004;
    public static final int channel_waring_id = 10006;
    /**
     * Maps messageid to the time in ms at which processCustomMessage handled it. It is static so
     * every service instance and the delayed main-looper checks see the same entries.
     * ConcurrentHashMap lets the pruning iterator in rememberHandledMessage run while other calls
     * read or write the map, without ConcurrentModificationException.
     */
    private static final Map<String, Long> recentHandledMessageIds = new ConcurrentHashMap<>();

    /**
     * Entry point for custom (pass-through) messages. The group is registered first, the screen is
     * woken if it is off, and then processCustomMessage builds and posts the alert.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        PNDLogger.logCustomMessage("收到自定义消息:" + customMessage);
        PNDLogger.logDiagnostic(context, "push_event", "onMessage 收到自定义消息: title=" + customMessage.title + ", message=" + customMessage.message + ", extra=" + customMessage.extra);

        // Channels created later in processCustomMessage are assigned to channel_group_id, so the
        // group is registered before any channel is created on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建通知渠道组
            NotificationChannelGroup group = new NotificationChannelGroup(channel_group_id, "设备通知");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                group.setDescription("设备布防，撤防，报警的通知");
            }

            // 使用 NotificationManager 类的 createNotificationChannelGroup() 方法来创建通知渠道组
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannelGroup(group);
        }

        // With the screen off, wakeLock lights it for 30 s so the alert is visible. The message is
        // processed whether or not the screen was on.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isScreenOn()) {
            wakeLock(context);
        }
        processCustomMessage(context, customMessage);
    }

    /**
     * notificationExtras JSON is read into a raw HashMap, so JSON numbers arrive as Double, not
     * String. Gson returns null for null extras, and jumpActivities then opens the app without a
     * target page.
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        PNDLogger.logCustomMessage("点击通知栏消息:" + message);
        String notificationExtras = message.notificationExtras;
        HashMap<String, String> intentdata = new HashMap<String, String>();
        HashMap<String, String> contentMap = new Gson().fromJson(notificationExtras, intentdata.getClass());
        PNDLogger.logCustomMessage("contentMap:" + contentMap);
        jumpActivities(context, contentMap);
    }

    /**
     * Action buttons on notifications are only logged; no navigation happens.
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        PNDLogger.logCustomMessage("点击通知栏按钮");
    }

    /**
     * Arrival of a notification that JPush itself displays. The dedup and ringing logic lives in
     * handleNotifyMessageArrived.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        PNDLogger.logCustomMessage("收到通知栏消息:" + message);
        PNDLogger.logDiagnostic(context, "push_event", "onNotifyMessageArrived 收到通知栏消息: " + message);
        handleNotifyMessageArrived(context, message);
    }

    /**
     * 处理 {@link #onNotifyMessageArrived} 收到的极光通知：按 messageid 判重，
     * 灭屏时为报警消息补齐悬浮窗响铃。
     */
    private void handleNotifyMessageArrived(Context context, NotificationMessage message) {
        try {
            String inAppExtrasStr = message.inAppExtras;
            // Without inAppExtras there is no messageid to match and no sound type, so the JPush
            // notification stays and no ringing is added.
            if (TextUtils.isEmpty(inAppExtrasStr)) {
                PNDLogger.logDiagnostic(context, "push_event", "onNotifyMessageArrived inAppExtras 为空，跳过");
                return;
            }
            org.json.JSONObject extraJson = new org.json.JSONObject(inAppExtrasStr);
            // optString turns a numeric messageid 12 into "12", the same key that getMessageKey
            // builds from Gson's 12.0, so both paths index recentHandledMessageIds alike. A
            // missing id gives "", which is never treated as handled.
            String messageid = extraJson.optString("messageid", "");

            // 1) 同一 messageid 刚由 onMessage 处理过：撤销极光通知
            if (isRecentlyHandled(messageid)) {
                // Hit only when onMessage handled this id within the last 30 s. Returning here
                // also skips the ringing, because onMessage has already alerted.
                PNDLogger.logDiagnostic(context, "push_event", "onNotifyMessageArrived 与自建通知重复，撤销极光通知 notificationId=" + message.notificationId);
                cancelJpushNotification(context, message.notificationId);
                return;
            }
            // 尚未判定重复：稍后再判一次，期间 onMessage 处理过则撤销极光通知
            scheduleReverseDedup(context, messageid, message.notificationId);

            // 2) 只处理报警消息
            String sound = extraJson.optString("sound", "");
            // Only sound "waring" goes on to ringing. Every other message keeps its JPush
            // notification unless the delayed check scheduled just above finds a match.
            if (!"waring".equals(sound)) {
                PNDLogger.logDiagnostic(context, "push_event", "onNotifyMessageArrived 非报警消息 sound=" + sound + "，跳过响铃处理");
                return;
            }

            // 3) 亮屏时不补响铃
            android.os.PowerManager pm = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // With the screen on, no floating window is started from here and the custom-message
            // path is relied on. A null PowerManager falls through to the ringing steps.
            if (pm != null && pm.isScreenOn()) {
                PNDLogger.logDiagnostic(context, "push_event", "onNotifyMessageArrived 亮屏，自定义消息已处理，跳过补响铃");
                return;
            }

            // 4) 灭屏：由通知内容组装数据，补悬浮窗+响铃
            HashMap<String, String> map = new HashMap<>();
            // Same keys that parsePushData builds, so FloatingWindowService receives a map of the
            // same shape. No showTopCall key is set here, and absent extras fields become "".
            map.put("title", message.notificationTitle);
            map.put("message", message.notificationContent);
            map.put("channelID", sound);
            map.put("terminalID", extraJson.optString("terminalID", ""));
            map.put("terminalName", extraJson.optString("terminalName", ""));
            map.put("terminalState", extraJson.optString("terminalState", ""));
            map.put("showtype", extraJson.optString("showtype", ""));

            // Ensures the "waring" channel exists with its raw sound before a fallback
            // notification is posted on it.
            createNotificationChannel(context, sound, getURIFromChannelID(context, sound));

            // Only the global no-disturbing setting and the alarm-sound switch gate this path;
            // these are the same two checks processCustomMessage applies to channel "waring".
            if (SPHelper.getNoDisturbing(App.getAppContext())) {
                PNDLogger.logDiagnostic(context, "push_event", "onNotifyMessageArrived 勿扰模式，跳过报警响铃");
                return;
            }
            if (!SPHelper.getAlarmSound(App.getAppContext())) {
                PNDLogger.logDiagnostic(context, "push_event", "onNotifyMessageArrived 报警声音已关闭，跳过响铃");
                return;
            }

            PNDLogger.logDiagnostic(context, "push_event", "onNotifyMessageArrived 报警消息，启动悬浮窗响铃");
            boolean startedFloatingWindow = startFloatingWindowService(context, map);
            // Fallback when the service could not be started. The extras are reparsed into an
            // Object map because notifyNotificationAndroid8 reads messageid and messagetype from
            // it. That method posts only on Android 8 and later.
            if (!startedFloatingWindow) {
                PNDLogger.logDiagnostic(context, "push_event", "onNotifyMessageArrived 悬浮窗启动失败，降级发通知");
                Map<String, Object> extraMap = new Gson().fromJson(inAppExtrasStr, new TypeToken<Map<String, Object>>() {
                }.getType());
                notifyNotificationAndroid8(context, sound, message.notificationTitle, message.notificationContent, map, extraMap);
            }
        } catch (Exception e) {
            // Any exception, for example malformed inAppExtras JSON, is only logged, and the JPush
            // notification stays as posted.
            PNDLogger.logDiagnostic(context, "push_event", "onNotifyMessageArrived 处理异常: " + e);
        }
    }

    /**
     * 取消极光原生通知（直接 NotificationManager.cancel），并在 200ms/600ms/1500ms 多次重复取消。
     * 全程 try/catch，绝不影响主流程。
     */
    private void cancelJpushNotification(Context context, int notificationId) {
        try {
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;
            // An id of 0 is treated as unknown, so nothing is cancelled.
            if (notificationId == 0) {
                PNDLogger.logDiagnostic(context, "push_event", "极光通知 notificationId=0，无法撤销");
                return;
            }
            // Cancels by id with no tag, because only the JPush notification id is known here.
            nm.cancel(notificationId);
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // The cancel is repeated at 200, 600 and 1500 ms on the main looper with the same
            // manager. This removes a notification with this id that appears shortly after the
            // first cancel.
            long[] delays = {200, 600, 1500};
            for (long delay : delays) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nm.cancel(notificationId);
                    }
                }, delay);
            }
        } catch (Exception e) {
            PNDLogger.logDiagnostic(context, "push_event", "取消极光重复通知失败: " + e);
        }
    }

    /**
     * 反向判重兜底：800ms 后再按 messageid 判重，若期间 onMessage 已处理同一条，则取消极光通知。
     */
    private void scheduleReverseDedup(Context context, String messageid, int notificationId) {
        // Without a messageid there is nothing to match, so no delayed check is scheduled.
        if (TextUtils.isEmpty(messageid)) return;
        // The application context, not the caller's context, is held across the 800 ms delay.
        final Context appContext = context.getApplicationContext();
        final String finalMessageid = messageid;
        final int nid = notificationId;
        // Covers the case where onMessage runs after the notification arrives. Example: the
        // notification arrives at t=0 and onMessage stores the id at t=300 ms; the check at 800 ms
        // hits, so cancels run at 800, 1000, 1400 and 2300 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRecentlyHandled(finalMessageid)) return; // 本就不重复，无需撤销
                PNDLogger.logDiagnostic(appContext, "push_event", "延迟判定命中重复，撤销极光通知 notificationId=" + nid);
                cancelJpushNotification(appContext, nid);
            }
        }, 800L);
    }

    /**
     * Returns null when there are no extras or no messageid. Gson reads JSON numbers into Object
     * as Double, so a whole-number id read as 12.0 is written back as "12".
     */
    private static String getMessageKey(Map<String, Object> extramap) {
        if (extramap == null) return null;
        return idToString(extramap.get("messageid"));
    }

    /**
     * Gives whole-number Doubles without a decimal part; other values use String.valueOf and null
     * stays null. Examples: 12.0 → "12", 12.5 → "12.5", "abc" → "abc".
     */
    private static String idToString(Object id) {
        if (id instanceof Double && (Double) id == ((Double) id).longValue()) {
            return String.valueOf(((Double) id).longValue());
        }
        return id == null ? null : String.valueOf(id);
    }

    /**
     * Empty keys are not stored. Each call stamps the key with the current time, so a repeated id
     * simply refreshes its time. It then sweeps the whole map, so the map holds about the last
     * minute of handled ids.
     */
    private static void rememberHandledMessage(String messageKey) {
        if (TextUtils.isEmpty(messageKey)) return;
        long now = System.currentTimeMillis();
        recentHandledMessageIds.put(messageKey, now);
        Iterator<Map.Entry<String, Long>> iterator = recentHandledMessageIds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            // Pruning uses twice the window, so an entry outlives the point where
            // isRecentlyHandled stops matching it. Example: stored at t=0, it matches until
            // t=30000 and is removed by the first store after t=60000.
            if (now - entry.getValue() > DEDUP_WINDOW_MS * 2) {
                iterator.remove();
            }
        }
    }

    private static boolean isRecentlyHandled(String messageKey) {
        if (TextUtils.isEmpty(messageKey)) return false;
        Long handledAt = recentHandledMessageIds.get(messageKey);
        // The boundary is inclusive: an id handled exactly 30000 ms ago still counts as handled.
        return handledAt != null && System.currentTimeMillis() - handledAt <= DEDUP_WINDOW_MS;
    }

    /**
     * Dismissal of a notification is only logged.
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        PNDLogger.logCustomMessage("通知栏消息消失:" + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        PNDLogger.logCustomMessage("注册成功:" + registrationId);
        PNDLogger.logDiagnostic(context, "push_event", "onRegister 注册成功 registrationId=" + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        PNDLogger.logCustomMessage("连接成功 isConnected=" + isConnected);
        PNDLogger.logDiagnostic(context, "push_event", "onConnected 极光长连接状态 isConnected=" + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        PNDLogger.logCustomMessage("命令结果:" + cmdMessage);
    }

    /**
     * The tag, alias and mobile-number result callbacks only pass through to JPushMessageService.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // The base implementation runs first; the permission state and its source code are then
        // written to both logs.
        super.onNotificationSettingsCheck(context, isOn, source);
        PNDLogger.logCustomMessage("通知栏权限:isOn" + isOn + " source:" + source);
        PNDLogger.logDiagnostic(context, "push_event", "onNotificationSettingsCheck 通知权限 isOn=" + isOn + " source=" + source);
    }

    /**
     * Builds the flat string map that the notification and floating-window code read. Returns null
     * when the title or the message is missing, and processCustomMessage then stops without
     * posting anything.
     */
    HashMap<String, String> parsePushData(CustomMessage customMessage, Context context) {
        String messageString = customMessage.message;
        String title = customMessage.title;
        String extraString = customMessage.extra;

        if (messageString == null || title == null) return null;
        String channelID = null;
        String showtype = null;
        String terminalID = null;
        String terminalName = null;
        String terminalState = null;

        // Without extra, or when extra is not valid JSON, channelID, showtype and the terminal
        // fields stay null. With valid JSON, absent keys become "". The JSON "sound" key doubles
        // as the channel id.
        if (extraString != null) {
            JSONObject extra;
            try {
                extra = new JSONObject(extraString);
                channelID = extra.optString("sound", "");
                terminalID = extra.optString("terminalID", "");
                showtype = extra.optString("showtype", "");
                terminalName = extra.optString("terminalName", "");
                terminalState = extra.optString("terminalState", "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("message", messageString);
        map.put("channelID", channelID);
        map.put("terminalID", terminalID);
        map.put("terminalName", terminalName);
        map.put("terminalState", terminalState);
        map.put("showtype", showtype);
        // showTopCall is set to "1" only when showtype is "phone", call notifications are enabled
        // in settings and the float permission is granted. processCustomMessage only checks
        // whether the key is non-empty.
        if ("phone".equals(showtype) && SPHelper.getNotificationCall(context)) {
            if (CommonUtil.checkFloatPermission(context)) {
                map.put("showTopCall", "1");
            }
        }
        return map;
    }


    public static Uri getURIFromChannelID(Context context, String channelID) {
        Uri soundUri = null;
        if (!TextUtils.isEmpty(channelID)) {
            if (channelID.equals("alarming")) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/alarming");
            } else if (channelID.equals("alarming_failure")) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/alarming_failure");
            } else if (channelID.equals("disalarming")) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/disalarming");
            } else if (channelID.equals("disalarming_failure")) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/disalarming_failure");
            } else if (channelID.equals("online")) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/online");
            } else if (channelID.equals("offline")) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/offline");
            } else if (channelID.equals("waring")) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/waring");
            } else if (channelID.equals("call")) {
                soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/waring");
            }
        }
        PNDLogger.logCustomMessage("soundUri=" + soundUri);
        return soundUri;
    }

    /**
     * 处理极光自定义消息
     */
    private void processCustomMessage(Context context, CustomMessage customMessage) {
        // A null map ends processing before the id is remembered, so a JPush notification for the
        // same message is not cancelled by the dedup.
        HashMap<String, String> map = parsePushData(customMessage, context);
        if (map == null) {
            PNDLogger.logCustomMessage("map is null");
            return;
        }
        String title = map.get("title");
        String message = map.get("message");
        String channelID = map.get("channelID");
        // The sound is resolved from the raw channelID before the "default" substitution below; an
        // empty id maps to null either way.
        Uri soundUri = getURIFromChannelID(context, channelID);
        String jsonStr = customMessage.extra;
        // Gson returns null for a null extra string. getMessageKey and notifyNotificationAndroid8
        // both accept a null map.
        Map<String, Object> extramap = new Gson().fromJson(jsonStr, new TypeToken<Map<String, Object>>() {
        }.getType());
        // Bulletin messages post an EventBus event so the main screen refreshes its unread count,
        // and then continue to the normal notification below.
        String messagetype = extramap == null ? "" : (String) extramap.getOrDefault("messagetype", "");
        // 公告通知：通知主界面刷新未读数
        if (Objects.equals(messagetype, "bulletin_message")) {
            // 通知主界面刷新
            EventBus.getDefault().post(new PNDZMessageEvent("pndz_notification_unread_count"));
        }

        PNDLogger.logCustomObject(String.valueOf(extramap));
        PNDLogger.logCustomMessage("map:" + map.toString());

        //向 NotificationManager 注册 channel ，在需要发送通知时直接使用
        if (channelID == null || channelID.equals("")) {
            // A missing sound falls back to channel "default". It gets the generic name from
            // getChannelNameWithChannelID, no custom sound, and notification id -1 from
            // channelStringToInt.
            channelID = "default";
        }
        // The channel is registered before the settings checks, so it exists even when the message
        // is then silenced.
        createNotificationChannel(context, channelID, soundUri);
        // The global no-disturbing setting returns before the id is remembered, so a JPush
        // notification for this message stays.
        if (SPHelper.getNoDisturbing(App.getAppContext())) {
            //勿扰模式
            PNDLogger.logCustomMessage("勿扰模式");
            return;
        }
        PNDLogger.logCustomMessage("channelID:" + channelID);
        // Each switch silences a whole category, not just its sound: deploy sound covers alarming
        // and alarming_failure, disdeploy sound covers disalarming and disalarming_failure, and
        // alarm sound covers waring. The online, offline, call and default channels always pass.
        if (!SPHelper.getDeploySound(App.getAppContext()) && (channelID.equals("alarming")
                || channelID.equals("alarming_failure"))) {
            PNDLogger.logCustomMessage("勿扰模式");
            return;
        }


        if (!SPHelper.getDisdeploySound(App.getAppContext()) && (channelID.equals("disalarming")
                || channelID.equals("disalarming_failure"))) {
            PNDLogger.logCustomMessage("勿扰模式");
            return;
        }

        if (!SPHelper.getAlarmSound(App.getAppContext()) && channelID.equals("waring")) {
            PNDLogger.logCustomMessage("勿扰模式");
            return;
        }

        // Call-style messages try the floating window first. If starting it throws, the extras
        // JSON is saved through SPHelper and a normal notification is posted instead.
        if (!TextUtils.isEmpty(map.get("showTopCall"))) {
            PNDLogger.logCustomMessage("showTopCall");
            boolean startedFloatingWindow = startFloatingWindowService(context, map);
            if (!startedFloatingWindow) {
                PNDLogger.logCustomMessage("showTopCall fallback to notification");
                SPHelper.getInstance().save_push_notification_extramap(jsonStr);
                // Android 8 and later post through Notification.Builder with a tap intent. Older
                // versions use notifyNotification, which sets no tap intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notifyNotificationAndroid8(context, channelID, title, message, map, extramap);
                } else {
                    notifyNotification(context, channelID, title, message, map, false);
                }
            }
            // The id is remembered after posting, so a JPush notification for the same messageid
            // that arrives within 30 s is cancelled in handleNotifyMessageArrived.
            rememberHandledMessage(getMessageKey(extramap));
        } else {
            PNDLogger.logCustomMessage("not showTopCall");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notifyNotificationAndroid8(context, channelID, title, message, map, extramap);
            } else {
                notifyNotification(context, channelID, title, message, map, false);
            }
            rememberHandledMessage(getMessageKey(extramap));
        }
    }

    /**
     * Display names for the eight known channel ids; any other id, including "default", gets the
     * generic name. The name matters only when a channel is first created.
     */
    public static String getChannelNameWithChannelID(String channelID) {
        String channelName = null;
        if (channelID.equals("alarming")) {
            channelName = "用户布防";
        } else if (channelID.equals("alarming_failure")) {
            channelName = "用户布防失败";
        } else if (channelID.equals("disalarming")) {
            channelName = "用户撤防";
        } else if (channelID.equals("disalarming_failure")) {
            channelName = "用户撤防失败";
        } else if (channelID.equals("online")) {
            channelName = "用户在线";
        } else if (channelID.equals("offline")) {
            channelName = "用户离线";
        } else if (channelID.equals("waring")) {
            channelName = "用户报警";
        } else if (channelID.equals("call")) {
            channelName = "报警弹窗电话";
        }
        if (channelName == null) {
            channelName = "通知";
        }
        return channelName;
    }

    /**
     * Creates a high-importance channel in the shared group only when none is registered under
     * this id. An existing channel is returned as found, so its sound stays whatever it was given
     * at creation. Returns null below Android 8.
     */
    public static NotificationChannel createNotificationChannel(Context context, String channelID, Uri soundUri) {
        PNDLogger.logCustomMessage("createNotificationChannel:" + channelID + " soundUri:" + soundUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager.getNotificationChannel(channelID);

            if (channel == null) {
                String channelName = getChannelNameWithChannelID(channelID);
                channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                // Sonification content with notification usage; the sound is attached only when a
                // uri is known, otherwise the channel has no custom sound.
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                if (soundUri != null) {
                    channel.setSound(soundUri, audioAttributes);
                }
                channel.enableVibration(true);
                channel.enableLights(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                channel.setGroup(channel_group_id);
                manager.createNotificationChannel(channel);
            }
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            return channel;

        }
        return null;
    }

    /**
     * 注册所有推送通知渠道和渠道组
     *
     * @param context 应用上下文
     */
    public static void initNotificationChannels(Context context) {
        // Channels and groups exist only from Android 8, so there is nothing to register below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 创建通知渠道组
        NotificationChannelGroup group = new NotificationChannelGroup(channel_group_id, "设备通知");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            group.setDescription("设备布防，撤防，报警的通知");
        }
        manager.createNotificationChannelGroup(group);

        // The eight ids recognised by getURIFromChannelID, getChannelNameWithChannelID and
        // channelStringToInt. "default" is not created here; it appears only on demand in
        // processCustomMessage.
        String[] channelIDs = {
                "alarming",
                "alarming_failure",
                "disalarming",
                "disalarming_failure",
                "online",
                "offline",
                "waring",
                "call"
        };

        for (String channelID : channelIDs) {
            Uri soundUri = getURIFromChannelID(context, channelID);
            createNotificationChannel(context, channelID, soundUri);
        }
        PNDLogger.logCustomMessage("initNotificationChannels 完成");
    }

    /**
     * Passes the map as the INPUT_DATA_KEY extra and starts the service as a foreground service on
     * Android 8 and later, where the platform requires the service to call startForeground
     * promptly. A true result only means the start call did not throw.
     */
    private boolean startFloatingWindowService(Context context, HashMap<String, String> map) {
        try {
            Intent videoCallIntent = new Intent(App.getAppContext(), FloatingWindowService.class);
            videoCallIntent.putExtra(CustomConst.INPUT_DATA_KEY, map);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(videoCallIntent);
            } else {
                context.startService(videoCallIntent);
            }
            return true;
        } catch (Exception e) {
            PNDLogger.logCustomMessage("启动悬浮窗服务失败:" + e.getMessage());
            return false;
        }
    }

    /**
     * 低版本发通知
     */
    private void notifyNotification(Context context, String channelID, String title, String message, HashMap<String, String> map, boolean isAccessibility) {
        // Pre-Android-8 path. Older systems ignore the channel id given to the builder, so the
        // sound is set on the notification itself unless isAccessibility is true; the callers here
        // pass false. The notification is posted under tag channelID with id 1, so each channel
        // shows at most one, and the newest replaces the older one.
        Uri soundUri = getURIFromChannelID(context, channelID);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID);
        builder.setContentTitle(title)
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher_foreground);
        if (isAccessibility) {
            builder.setSound(null);
        } else {
            builder.setSound(soundUri);
        }
        Notification notification = builder.build();
        manager.notify(channelID, 1, notification);

    }

    /**
     * Posts only on Android 8 and later; sound and importance come from the channel. The tag
     * channelID plus channelStringToInt's id keeps one notification per channel, and an unknown id
     * uses -1 under its own tag.
     */
    private void notifyNotificationAndroid8(Context context, String channelID, String title, String message, HashMap<String, String> map, Map<String, Object> extramap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            logPushDiagnostic(context, channelID, title, message);
            PNDLogger.logCustomMessage("notifyNotificationAndroid8:" + map.toString());
            PNDLogger.logCustomMessage("channelID:" + channelID + " title:" + title + " message:" + message);
            // A null extramap yields "" for both values, so the device_message branch runs only
            // with a non-null extramap, which its later toString and hashCode rely on.
            Object messageid = (extramap == null ? "" : extramap.get("messageid"));
            Object messagetype = (extramap == null ? "" : extramap.get("messagetype"));
            String messageidString = (messageid == null ? "" : messageid.toString());
            String messagetypeString = (messagetype == null ? "" : messagetype.toString());

            // Device messages with an id open PNDZMainActivity directly with the extras as JSON;
            // every other message goes through SplashActivity.
            if ("device_message".equals(messagetypeString) && !TextUtils.isEmpty(messageidString)) {
                PNDLogger.logCustomMessage("messageid:" + messageidString);
                PNDLogger.logCustomMessage("extramap:" + extramap.toString());
                Notification notification = null;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(context, channelID);

                // 点击 pending 处理
                Intent intent = new Intent(context, PNDZMainActivity.class);
                intent.putExtra("extramap", new Gson().toJson(extramap));
                // The request code comes from the extras hash, so different extras get separate
                // PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an existing
                // PendingIntent with the same code.
                int reqCode = Math.abs(extramap.hashCode());
                builder.setContentIntent(PendingIntent.getActivity(context, reqCode, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                builder.setWhen(System.currentTimeMillis())
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher_k)
                        .setAutoCancel(true);
                notification = builder.build();
                manager.notify(channelID, channelStringToInt(channelID), notification);

            } else {
                Notification notification = null;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(context, channelID);

                // 点击 pending 处理
                Intent intent = new Intent(context, SplashActivity.class);
                intent.putExtra("extramap", extramap == null ? "" : new Gson().toJson(extramap));
                // Without extras the request code is 0 and the extramap extra is an empty string.
                int reqCode = extramap == null ? 0 : Math.abs(extramap.hashCode());

                builder.setContentIntent(PendingIntent.getActivity(context, reqCode, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                builder.setWhen(System.currentTimeMillis())
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher_k)
                        .setAutoCancel(true);
                notification = builder.build();
                manager.notify(channelID, channelStringToInt(channelID), notification);

            }

        }
    }

    /**
     * 推送诊断日志：记录通知投递那一刻的系统状态（渠道、响铃模式、勿扰模式、亮屏、通知声音 URI）。
     * 全程 try/catch，绝不影响通知本身的发送。
     */
    private void logPushDiagnostic(Context context, String channelID, String title, String message) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("notify channelID=").append(channelID);
            Uri soundUri = getURIFromChannelID(context, channelID);
            sb.append(", soundUri=").append(soundUri);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Shows whether the channel about to be used is registered, together with its
                // stored sound, importance and do-not-disturb bypass. These can differ from
                // getURIFromChannelID when the channel was created earlier.
                NotificationChannel channel = manager.getNotificationChannel(channelID);
                sb.append(", channelExists=").append(channel != null);
                if (channel != null) {
                    sb.append(", channelSound=").append(channel.getSound());
                    sb.append(", channelImportance=").append(channel.getImportance());
                    sb.append(", channelBypassDnd=").append(channel.canBypassDnd());
                }
            }

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                sb.append(", ringerMode=").append(ringerModeToString(audioManager.getRingerMode()));
            }

            // This is the system do-not-disturb state, which is separate from the app's own
            // no-disturbing setting checked in processCustomMessage.
            sb.append(", interruptionFilter=").append(interruptionFilterToString(manager.getCurrentInterruptionFilter()));

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                sb.append(", screenOn=").append(pm.isScreenOn());
            }

            sb.append(", title=").append(title).append(", message=").append(message);

            PNDLogger.logDiagnostic(context, "push", sb.toString());
        } catch (Throwable e) {
            PNDLogger.logDiagnostic(context, "push", "diag error: " + e);
        }
    }

    /**
     * Each label includes the raw constant value; unrecognised modes print as unknown with their
     * number.
     */
    private String ringerModeToString(int mode) {
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                return "静音(0)";
            case AudioManager.RINGER_MODE_VIBRATE:
                return "震动(1)";
            case AudioManager.RINGER_MODE_NORMAL:
                return "响铃(2)";
            default:
                return "未知(" + mode + ")";
        }
    }

    /**
     * INTERRUPTION_FILTER_UNKNOWN shares the default label with any unrecognised value.
     */
    private String interruptionFilterToString(int filter) {
        switch (filter) {
            case NotificationManager.INTERRUPTION_FILTER_ALL:
                return "全部(1)";
            case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
                return "仅优先(2)";
            case NotificationManager.INTERRUPTION_FILTER_ALARMS:
                return "仅闹钟(4)";
            case NotificationManager.INTERRUPTION_FILTER_NONE:
                return "勿扰(3)";
            case NotificationManager.INTERRUPTION_FILTER_UNKNOWN:
            default:
                return "未知(" + filter + ")";
        }
    }

    /**
     * Maps the eight known ids to 10000–10007 and anything else to -1. The result serves as the
     * notification id alongside the channel tag.
     */
    static int channelStringToInt(String channelID) {
        if (channelID.equals("alarming")) {
            return channel_alarming_id;
        } else if (channelID.equals("alarming_failure")) {
            return channel_alarming_failure_id;
        } else if (channelID.equals("disalarming")) {
            return channel_disalarming_id;
        } else if (channelID.equals("disalarming_failure")) {
            return channel_disalarming_failure_id;
        } else if (channelID.equals("online")) {
            return channel_online_id;
        } else if (channelID.equals("offline")) {
            return channel_offline_id;
        } else if (channelID.equals("waring")) {
            return channel_waring_id;
        } else if (channelID.equals("call")) {
            return channel_call_id;
        }
        return -1;
    }

    /**
     * True when the class resolves and is the base activity of one of up to 10 running tasks. Only
     * the base is compared, so an activity stacked above another in a task does not match.
     */
    private boolean isLaunchedActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        if (cn != null) {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.baseActivity.equals(cn)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * When PNDZMainActivity is at the base of a running task, the target screen is started from
     * the current activity. Otherwise the method does nothing while LoginActivity is at a task
     * base, and in any other case starts a fresh Splash → Main → target stack.
     */
    private void jumpActivities(Context context, HashMap<String, String> extramap) {
        // 当前的 ActivityClass
        if (isLaunchedActivity(context, PNDZMainActivity.class)) {
            Activity appCurrentActivity = App.getInstance().getCurrentActivity();
            if (extramap != null) {
                String messagetype = extramap.get("messagetype");
                PNDLogger.logCustomMessage("messagetype:" + messagetype);
                if (messagetype != null) {
                    // Insurance message: the TerminalID inside the storeinfo JSON opens the
                    // insurance list filtered to that terminal.
                    if (messagetype.equals("bx_message")) {
                        // 单个保险的信息
                        String storeString = extramap.get("storeinfo");
                        HashMap<String, String> intentdata = new HashMap<String, String>();
                        HashMap<String, String> contentMap = new Gson().fromJson(storeString, intentdata.getClass());
                        if (contentMap != null) {
                            String TerminalID_str = contentMap.get("TerminalID");
                            if (TerminalID_str != null) {
                                Integer CallWalletID = Integer.valueOf(TerminalID_str);
                                if (CallWalletID != null) {
                                    Intent insuranceList_Intent = new Intent(appCurrentActivity, InsuranceListActivity.class);
                                    InsuranceListActivity.Input insuranceListActivityInput = new InsuranceListActivity.Input();
                                    insuranceListActivityInput.isFromTerminal = true;
                                    insuranceListActivityInput.terminalID = CallWalletID;
                                    insuranceList_Intent.putExtra(CustomConst.INPUT_DATA_KEY, insuranceListActivityInput);
                                    appCurrentActivity.startActivity(insuranceList_Intent);
                                }
                            }
                        }
                    } else if (messagetype.equals("custom_message")) {
                        appCurrentActivity.startActivity(new Intent(appCurrentActivity, InsuranceMessageListActivity.class));
                    } else if (messagetype.equals("share_terminal_message")) {
                        // Both share message types open ShareManagerActivity and differ only in
                        // selectPageTitle.
                        Intent shareManager_Intent = new Intent(appCurrentActivity, ShareManagerActivity.class);
                        ShareManagerActivity.Input shareManagerActivityInput = new ShareManagerActivity.Input();
                        shareManagerActivityInput.selectPageTitle = "接收终端";
                        shareManager_Intent.putExtra(CustomConst.INPUT_DATA_KEY, shareManagerActivityInput);
                        appCurrentActivity.startActivity(shareManager_Intent);
                    } else if (messagetype.equals("share_group_message")) {
                        Intent shareManager_Intent = new Intent(appCurrentActivity, ShareManagerActivity.class);
                        ShareManagerActivity.Input shareManagerActivityInput = new ShareManagerActivity.Input();
                        shareManagerActivityInput.selectPageTitle = "接收分组";
                        shareManager_Intent.putExtra(CustomConst.INPUT_DATA_KEY, shareManagerActivityInput);
                        appCurrentActivity.startActivity(shareManager_Intent);
                    } else if (messagetype.equals("work_message")) {
                        Intent workOrderList_Intent = new Intent(appCurrentActivity, WorkOrderListActivity.class);
                        WorkOrderListActivity.Input workOrderListActivityInput = new WorkOrderListActivity.Input();
                        workOrderListActivityInput.state = -1;
                        workOrderList_Intent.putExtra(CustomConst.INPUT_DATA_KEY, workOrderListActivityInput);
                        appCurrentActivity.startActivity(workOrderList_Intent);
                    } else if (messagetype.equals("device_message")) {
                        PNDLogger.logCustomMessage("device_message");
                        if (appCurrentActivity == null) {
                            PNDLogger.logCustomMessage("Current activity is null");
                            return;
                        }
                        // messageid and TerminalID are read as raw values, because Gson stores
                        // JSON numbers as Double. Example: storeinfo {"TerminalID":12} yields
                        // 12.0, idToString gives "12", and Integer.valueOf gives 12.
                        Map<String, ?> rawExtras = extramap;
                        String alarmID = idToString(rawExtras.get("messageid"));
                        String storeString = extramap.get("storeinfo");
                        HashMap<String, String> intentdata = new HashMap<String, String>();
                        Map<String, ?> storeMap = new Gson().fromJson(storeString, intentdata.getClass());
                        String Terminal_str = storeMap == null ? null : idToString(storeMap.get("TerminalID"));
                        if (Terminal_str == null) {
                            PNDLogger.logCustomMessage("TerminalID is null");
                            return;
                        }
                        Intent messageInfo_Intent = new Intent(appCurrentActivity, MessageInfoActivity.class);
                        MessageInfoActivity.Input messageInfoActivityInput = new MessageInfoActivity.Input();
                        // The detail screen gets a single-terminal list, messageType 0, and the
                        // current local time formatted as yyyy-MM-dd HH:mm:ss as its query time.
                        messageInfoActivityInput.alarmID = alarmID;
                        messageInfoActivityInput.messageType = 0;
                        List<Integer> EntIDArray = new ArrayList<Integer>();
                        EntIDArray.add(Integer.valueOf(Terminal_str));
                        messageInfoActivityInput.TerminalIdArray = EntIDArray;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        messageInfoActivityInput.QueryTime = simpleDateFormat.format(new Date());
                        messageInfoActivityInput.isSearch_enter = false;
                        messageInfo_Intent.putExtra(CustomConst.INPUT_DATA_KEY, messageInfoActivityInput);
                        appCurrentActivity.startActivity(messageInfo_Intent);
                    }
                }
            }
        } else {
            // With the login screen at a task base, a tap starts no navigation and leaves the
            // login flow in place.
            if (isLaunchedActivity(context, LoginActivity.class)) {
                return;
            }
            PNDLogger.logCustomMessage("跳转到PNDZMainActivity");
            Intent mainIntent = new Intent(context, PNDZMainActivity.class);


            // Back-stack order is Splash (restarted task) → Main → optional target.
            // startActivities shows the last intent and leaves the earlier ones beneath it.
            final List<Intent> intents = new ArrayList<>();
            intents.add(Intent.makeRestartActivityTask(new ComponentName(context, SplashActivity.class)));
            intents.add(mainIntent);
            //判断是否要跳转到其他页面
            if (extramap != null) {
                String messagetype = extramap.get("messagetype");
                if (messagetype != null) {
                    if (messagetype.equals("bx_message")) {
                        // 单个保险的信息
                        String storeString = extramap.get("storeinfo");

                        HashMap<String, String> intentdata = new HashMap<String, String>();
                        HashMap<String, String> contentMap = new Gson().fromJson(storeString, intentdata.getClass());
                        if (contentMap != null) {
                            String TerminalID_str = contentMap.get("TerminalID");
                            if (TerminalID_str != null) {
                                Integer TerminalID = Integer.valueOf(TerminalID_str);
                                if (TerminalID != null) {
                                    Intent insuranceList_Intent = new Intent(context, InsuranceListActivity.class);
                                    InsuranceListActivity.Input insuranceListActivityInput = new InsuranceListActivity.Input();
                                    insuranceListActivityInput.isFromTerminal = true;
                                    insuranceListActivityInput.terminalID = TerminalID;
                                    insuranceList_Intent.putExtra(CustomConst.INPUT_DATA_KEY, insuranceListActivityInput);
                                    intents.add(insuranceList_Intent);
                                }
                            }
                        }
                    } else if (messagetype.equals("custom_message")) {

                        intents.add(new Intent(context, InsuranceMessageListActivity.class));
                    } else if (messagetype.equals("share_terminal_message")) {
                        Intent shareManager_Intent = new Intent(context, ShareManagerActivity.class);
                        ShareManagerActivity.Input shareManagerActivityInput = new ShareManagerActivity.Input();
                        shareManagerActivityInput.selectPageTitle = "接收终端";
                        shareManager_Intent.putExtra(CustomConst.INPUT_DATA_KEY, shareManagerActivityInput);
                        intents.add(shareManager_Intent);
                    } else if (messagetype.equals("share_group_message")) {
                        Intent shareManager_Intent = new Intent(context, ShareManagerActivity.class);
                        ShareManagerActivity.Input shareManagerActivityInput = new ShareManagerActivity.Input();
                        shareManagerActivityInput.selectPageTitle = "接收分组";
                        shareManager_Intent.putExtra(CustomConst.INPUT_DATA_KEY, shareManagerActivityInput);
                        intents.add(shareManager_Intent);
                    } else if (messagetype.equals("work_message")) {
                        Intent workOrderList_Intent = new Intent(context, WorkOrderListActivity.class);
                        WorkOrderListActivity.Input workOrderListActivityInput = new WorkOrderListActivity.Input();
                        workOrderListActivityInput.state = -1;
                        workOrderList_Intent.putExtra(CustomConst.INPUT_DATA_KEY, workOrderListActivityInput);
                        intents.add(workOrderList_Intent);
                    } else if (messagetype.equals("device_message")) {
                        PNDLogger.logCustomMessage("device_message:" + extramap.toString());
                        // The extras are attached in Map.toString() form, while
                        // notifyNotificationAndroid8 attaches JSON under the same "extramap" key,
                        // so PNDZMainActivity can receive either format.
                        mainIntent.putExtra("extramap", extramap.toString());
                    }
                }
            }
            Intent[] intentArray_false = new Intent[intents.size()];
            Intent[] intentArray = intents.toArray(intentArray_false);
            // The first intent is copied and flagged NEW_TASK, because the start comes from a
            // non-activity context. CLEAR_TASK replaces any existing task, and TASK_ON_HOME makes
            // Back return to the home screen.
            intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            boolean success = ContextCompat.startActivities(context, intentArray, null);
            // If startActivities reports failure, only the final target is started, in a new task
            // and without the back stack.
            if (!success) {
                Intent finalTargetIntent = new Intent(intentArray[intentArray.length - 1]);
                finalTargetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(finalTargetIntent);
            }
        }
    }

    /**
     * Static, so the power manager and the wake lock are shared across service instances and
     * survive between messages.
     */
    private static PowerManager mPowerManager;
    private static PowerManager.WakeLock mWakeLock;

    /**
     * The lock is created lazily once with SCREEN_DIM plus ACQUIRE_CAUSES_WAKEUP, which turns the
     * screen on when the lock is acquired.
     */
    private void wakeLock(Context context) {
        PNDLogger.logCustomMessage("点亮屏幕30秒");
        if (mPowerManager == null)
            mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (mWakeLock == null) {
            mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        }
        // The screen state is checked again, then any held lock is released and re-acquired with a
        // 30000 ms timeout, so each message restarts the 30 s. Example: messages at t=0 and t=10 s
        // with the screen still off keep it lit until t=40 s.
        if (!mPowerManager.isScreenOn()) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock.acquire(30 * 1000);
        }
    }
}

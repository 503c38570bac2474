/*
 * Handles JPush push-library broadcasts, choosing the branch by intent action. A registration
 * broadcast stores the device's registration id in shared preferences. A custom message is turned
 * into a local notification: processCustomMessage reads the title, message and JSON extras, picks
 * a bundled sound, prepares a notification channel named after that sound, builds a MonitorItem
 * from the terminal fields and posts a notification that opens MultiChannelActivity. Tapping a
 * push notification opens MainActivity with the push extras. All other actions are only logged.
 */
package com.galsalor.zhihuianfang.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.ui.main.MainActivity;
import com.galsalor.zhihuianfang.ui.video.MultiChannelActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown while handling, including one caused by an intent without extras,
        // is caught and printed, so onReceive never rethrows.
        try {
            Bundle bundle = intent.getExtras();
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                SharedPreferences reg = context.getSharedPreferences("RegId", Context.MODE_PRIVATE);
                // apply() writes asynchronously; the id is stored in preferences file "RegId"
                // under key "RegId".
                reg.edit().putString("RegId", regId).apply();
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            }
            else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
            }
            else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            }
            else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                Intent i = new Intent(context, MainActivity.class);
                // The marker is added to the received bundle itself, which is then copied whole
                // into the launch intent.
                bundle.putInt("show", 1);
                i.putExtras(bundle);
                // NEW_TASK is needed because a receiver's context is not an activity. SINGLE_TOP
                // delivers the intent to an existing MainActivity already on top instead of
                // stacking a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
            }
            else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            }
            else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            }
            else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // These two keys hold an int and a boolean, so they are read with typed getters rather
            // than the generic get used for the rest.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }
            else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent extra string adds no lines at all.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Every field of the extra JSON becomes its own line under the same bundle
                        // key, for example "key:cn.jpush.android.EXTRA, value: [sound - online]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                }
                catch (JSONException e) {
                    // A malformed extra is only logged; the lines built so far are kept.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            }
            else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private static final String CHANNEL_ID = "123456";
    private static final String CHANNEL_NAME = "SOUND";

    /**
     * 自定义消息：附加字段中含 sound、terminalID、terminalName、terminalState，据此发出通知
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;

        String extras = "";
        if (bundle.containsKey("cn.jpush.android.EXTRA")) {
            extras = bundle.getString("cn.jpush.android.EXTRA");
        }
        String customJson = bundle.getString("cn.jpush.android.MESSAGE");
        String title = bundle.getString("cn.jpush.android.TITLE");

        String sound = "";
        String terminalID = "";
        String terminalName = "";
        String terminalState = "";

        // A notification is built only when the message, the title and a non-empty extras string
        // are all present; otherwise the method does nothing.
        if (customJson != null && title != null && !TextUtils.isEmpty(extras)) {

            // 自定义消息内容
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(extras);
                // getString throws when a key is missing, and the catch below only prints it;
                // fields read before the missing key keep their values and the rest stay empty.
                sound = jsonObject.getString("sound");
                terminalID = jsonObject.getString("terminalID");
                terminalName = jsonObject.getString("terminalName");
                terminalState = jsonObject.getString("terminalState");
                // The sound name doubles as the notification channel id, matching the channel
                // prepared further down.
                builder = new NotificationCompat.Builder(context, sound);

                builder.setAutoCancel(true).setContentTitle(title).setContentText(customJson)
                        .setSmallIcon(R.mipmap.android_login_logo);

            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            // 设置声音
            Uri sound1 = null;
            if (!TextUtils.isEmpty(sound)) {
                if (sound.equals("alarming")) {
                    sound1 = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alarming);
                }
                else if (sound.equals("alarming_failure")) {
                    sound1 = Uri
                            .parse("android.resource://" + context.getPackageName() + "/" + R.raw.alarming_failure);
                }
                else if (sound.equals("disalarming")) {
                    sound1 = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.disalarming);
                }
                else if (sound.equals("disalarming_failure")) {
                    sound1 = Uri
                            .parse("android.resource://" + context.getPackageName() + "/" + R.raw.disalarming_failure);
                }
                else if (sound.equals("online")) {
                    sound1 = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.online);
                }
                else if (sound.equals("offline")) {
                    sound1 = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.offline);
                }
                else if (sound.equals("waring")) {
                    sound1 = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.warning);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Because a channel's sound is fixed once the channel exists, each sound name gets
                // its own channel. Re-creating an existing channel does not replace the sound it
                // already has.
                NotificationChannel mChannel = mNotificationManager.getNotificationChannel(sound);
                if (mChannel == null) {
                    mChannel = new NotificationChannel(sound, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                }

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                // A null sound1 here makes the channel silent.
                mChannel.setSound(sound1, audioAttributes);

                mNotificationManager.createNotificationChannel(mChannel);

            }
            else {
                // Below Android O the sound is set on the notification itself, and a null sound1
                // keeps the default.
                if (sound1 != null) {
                    builder.setSound(sound1);
                }
            }

            /*如果要跳转到一个Activity*/
            MonitorItem monitorItem = new MonitorItem();

            // Integer.valueOf throws NumberFormatException if terminalID is empty or not a decimal
            // number.
            monitorItem.setId(Integer.valueOf(terminalID));
            monitorItem.setName(terminalName);

            monitorItem.setImageUrl("");
            monitorItem.setAddress("");
            monitorItem.setTime("");
            monitorItem.setDeviceIds(new ArrayList<>());
            // 将推送的终端状态映射为 MonitorItem 的状态值
            int tmpState = 0;
            if (terminalState.equals("1")) {
                tmpState = 4;
            }
            else if (terminalState.equals("2")) {
                tmpState = 5;
            }
            else if (terminalState.equals("4")) {
                tmpState = 6;
            }
            else if (terminalState.equals("3")) {
                tmpState = 2;
            }
            else if (terminalState.equals("5")) {
                tmpState = 3;
            }

            monitorItem.setState(tmpState);

            Intent intent = new Intent(context, MultiChannelActivity.class);
            intent.putExtra("monitor_item", monitorItem);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fixed request code 0 and FLAG_CANCEL_CURRENT cancel the previous pending intent,
            // so only the latest MonitorItem is delivered.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }

            // The fixed id 2 makes each new custom message replace the previously posted one
            // instead of adding another.
            mNotificationManager.notify(2, builder.build());
        }
    }
}

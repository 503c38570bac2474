// Stand-in for the Xiongmai FunSDK config access com.manager.device.config.DevConfigManager; the vendor
// SDK and its devices cannot be had here. It plays the device as a reachable camera: each config that the
// app's setting pages read answers with the values of a new camera (NEW_CAMERA) until the app sets it, and
// then with what the app set; a set or command (e.g. "OPStorageManager") is kept and taken as done. The
// configs are kept per device, whatever the channel. What the app's server sets on the camera (the volume of
// app/device/setxmsong) the camera takes in before it answers a read: it asks the server under the app's server
// setting (system property zhihuianfang.server, path device/config) for what was set since it last asked.
// Answers reach the request's listener on the main thread: onSuccess with the SDK's bean for the names it
// has one for (BEANS), else with the JSON text {"<name>[.[channel]]": data, "Name": ...}; a config that a
// new camera does not hold is answered the way an unreachable device does (onFailed with
// FunSDK.EE_DEV_UNREACHABLE).
package com.manager.device.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.GeneralInfoBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.WhiteLightBean;
import com.manager.device.DeviceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DevConfigManager {
    /** Message ids of this stand-in: reading and writing a config. */
    public static final int MSG_GET_CONFIG = FunSDK.MSG_DEV_GET_JSON;
    public static final int MSG_SET_CONFIG = 5129;

    /** A week of record masks: each day's first section records all kinds (regular, motion, alarm). */
    private static final String RECORD_MASK = "[" + String.join(",", Collections.nCopies(7,
            "[\"0x00000007\"," + String.join(",", Collections.nCopies(5, "\"0x00000000\"")) + "]")) + "]";
    /** The configs of a new camera, by name: the data the device answers (JSON). */
    private static final Map<String, String> NEW_CAMERA = Map.ofEntries(
            Map.entry("Camera.Param", "{\"PictureFlip\":\"0x00000000\",\"PictureMirror\":\"0x00000000\",\"DncThr\":30}"),
            Map.entry("AVEnc.VideoWidget", "{\"ChannelTitle\":{\"Name\":\"CAM01\"}}"),
            Map.entry("Record", "{\"RecordMode\":\"ConfigRecord\",\"PacketLength\":60,\"Mask\":" + RECORD_MASK + "}"),
            Map.entry("System.TimeZone", "{\"timeMin\":-480}"),
            Map.entry("General.General", "{\"OverWrite\":\"OverWrite\"}"),
            Map.entry("StorageInfo", "[{\"Partition\":[{\"TotalSpace\":\"0x6C00\",\"RemainSpace\":\"0x6BF0\"},"
                    + "{\"TotalSpace\":\"0x1000\",\"RemainSpace\":\"0x1000\"}]}]"),
            Map.entry("fVideo.Volume", "{\"AudioMode\":\"Single\",\"LeftVolume\":70,\"RightVolume\":70}"),
            Map.entry("Detect.MotionDetect", "{\"AlarmType\":0,\"EventHandler\":{\"VoiceEnable\":true,\"VoiceType\":1}}"),
            Map.entry("Ability.VoiceTipType", "{\"VoiceTip\":[{\"VoiceEnum\":1,\"VoiceText\":\"报警音\"},"
                    + "{\"VoiceEnum\":2,\"VoiceText\":\"您已进入监控区域\"},{\"VoiceEnum\":550,\"VoiceText\":\"自定义提示音\"}]}"),
            Map.entry("ChannelHumanRuleLimit", "{\"dwLineDirect\":\"0x7\",\"dwAreaDirect\":\"0x7\",\"dwAreaLine\":\"0x78\",\"showTrack\":true}"),
            Map.entry("Detect.HumanDetection", "{\"Enable\":false,\"ShowTrack\":false,\"Sensitivity\":1,\"PedRule\":[{\"Enable\":false,\"RuleType\":0,"
                    + "\"RuleLine\":{\"AlarmDirect\":2,\"Pts\":{\"StartX\":1024,\"StartY\":4096,\"StopX\":7168,\"StopY\":4096}},"
                    + "\"RuleRegion\":{\"AlarmDirect\":2,\"PtsNum\":4,\"Pts\":[{\"x\":1024,\"y\":1024},{\"x\":7168,\"y\":1024},{\"x\":7168,\"y\":7168},{\"x\":1024,\"y\":7168}]}}]}"),
            Map.entry("Camera.WhiteLight", "{\"WorkMode\":\"Auto\",\"MoveTrigLight\":{\"Duration\":30}}"));
    /** The names that the SDK answers with its bean (a list of beans for a list). */
    private static final Map<String, Class<?>> BEANS = Map.of(
            "Camera.Param", CameraParamBean.class,
            "System.TimeZone", TimeZoneBean.class,
            "General.General", GeneralInfoBean.class,
            "StorageInfo", StorageInfoBean.class,
            "Detect.MotionDetect", AlarmInfoBean.class,
            "ChannelHumanRuleLimit", ChannelHumanRuleLimitBean.class,
            "Detect.HumanDetection", HumanDetectionBean.class,
            "Camera.WhiteLight", WhiteLightBean.class);

    private final String devId;
    /** What the app has set on this device, by name. */
    private final Map<String, String> configs = new HashMap<>();

    /** A listener of config results that also hears the raw SDK messages. */
    public interface OnDevConfigResultListener extends DeviceManager.OnDevManagerListener {
        void onFunSDKResult(Message msg, MsgContent ex);
    }

    public DevConfigManager(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public void getDevConfig(DevConfigInfo info) {
        String name = info.getJsonName();
        takeFromServer();
        String data;
        synchronized (this) {
            data = configs.getOrDefault(name, NEW_CAMERA.get(name));
        }
        if (data == null) {
            answer(info, MSG_GET_CONFIG, null);
            return;
        }
        Class<?> bean = BEANS.get(name);
        if (bean != null) {
            answer(info, MSG_GET_CONFIG, data.startsWith("[") ? JSON.parseArray(data, bean) : JSON.parseObject(data, bean));
        } else {
            String key = info.getChnId() < 0 ? name : name + ".[" + info.getChnId() + "]";
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put(key, JSON.parse(data));
            reply.put("Name", key);
            answer(info, MSG_GET_CONFIG, JSON.toJSONString(reply));
        }
    }

    /** Keeps the data sent, bare or under its name ({"Name": ..., "<name>[.[channel]]": data}). */
    public void setDevConfig(DevConfigInfo info) {
        String name = info.getJsonName();
        Object data = JSON.parse(info.getJsonData());
        if (data instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) data).entrySet()) {
                if (e.getKey().equals(name) || e.getKey().startsWith(name + ".[")) {
                    data = e.getValue();
                    break;
                }
            }
        }
        synchronized (this) {
            configs.put(name, JSON.toJSONString(data));
        }
        answer(info, MSG_SET_CONFIG, "");
    }

    /** Stand-in's own: takes in the fields of each config the server has set on this camera since it last asked. */
    private void takeFromServer() {
        String server = System.getProperty("zhihuianfang.server");
        if (server == null) {
            return;
        }
        try (InputStream in = new URL(server.replaceAll("/+$", "") + "/device/config?DeviceNumber=" + URLEncoder.encode(devId, "UTF-8")).openStream()) {
            JSONObject set = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("Data");
            synchronized (this) {
                for (String name : set == null ? Collections.<String>emptySet() : set.keySet()) {
                    JSONObject now = JSON.parseObject(configs.getOrDefault(name, NEW_CAMERA.getOrDefault(name, "{}")));
                    now.putAll(set.getJSONObject(name));
                    configs.put(name, now.toJSONString());
                }
            }
        } catch (IOException e) {
            // the server is not reached: the camera keeps what it has
        }
    }

    /** Stand-in's own: a factory reset, after which the device answers as a new camera again. */
    public synchronized void reset() {
        configs.clear();
    }

    /**
     * onSuccess with the result, or onFailed as an unreachable device when there is none; as a device's
     * answer comes over the network, it comes after what the app queues on the main thread meanwhile
     * (the loading dialog it shows right after a request).
     */
    private void answer(DevConfigInfo info, int msgId, Object result) {
        DeviceManager.OnDevManagerListener listener = info.getListener();
        if (listener == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> main.post(() -> {
            if (result == null) {
                listener.onFailed(devId, msgId, info.getJsonName(), FunSDK.EE_DEV_UNREACHABLE);
            } else {
                listener.onSuccess(devId, msgId, result);
            }
        }));
    }
}

// Stand-in for the Xiongmai FunSDK native entry points com.lib.FunSDK; the vendor SDK and its devices
// cannot be had here. It keeps what it is given and answers on the main thread through the registered
// IFunSDKResult, as a reachable camera does for its abilities ("SystemFunction": half-duplex talk, a
// custom alarm voice), its PTZ presets ("Uart.PTZPreset", kept from the "OPPTZControl" commands it
// takes), PTZ commands and a custom alarm voice ("OPCustomAlarmVoice", taken); every other config or
// command is answered the way an unreachable device does (EE_DEV_UNREACHABLE).
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FunSDK {
    /** Result id of a request to a device that cannot be reached (shown by the app as a network error). */
    public static final int EE_DEV_UNREACHABLE = -99988;
    /** Message ids of this stand-in: reading a config as JSON, running a device command. */
    public static final int MSG_DEV_GET_JSON = 5128;
    public static final int MSG_DEV_CMD_GENERAL = 5131;

    private static final Map<Integer, IFunSDKResult> users = new HashMap<>();
    private static final Map<Integer, Integer> intAttrs = new HashMap<>();
    private static final Map<String, String[]> localPwds = new HashMap<>();
    /** The PTZ presets of each device channel ("devId/channel"): id to name. */
    private static final Map<String, Map<Integer, String>> presets = new HashMap<>();
    private static int nextId = 1;

    /** Registers a result callback and returns its user id. */
    public static synchronized int GetId(int oldId, IFunSDKResult result) {
        if (oldId != 0 && users.containsKey(oldId)) {
            users.put(oldId, result);
            return oldId;
        }
        int id = nextId++;
        users.put(id, result);
        return id;
    }

    /** Frees a user id, so its callback is no longer held or answered. */
    public static synchronized void UnRegUser(int userId) {
        users.remove(userId);
    }

    public static synchronized void SetFunIntAttr(int attr, int value) {
        intAttrs.put(attr, value);
    }

    /** Keeps the user name and password to log in to a device with. */
    public static synchronized void DevSetLocalPwd(String devId, String user, String pwd) {
        localPwds.put(devId, new String[]{user, pwd});
    }

    public static int DevGetConfigByJson(int userId, String devId, String name, int bufLen, int chn, int timeout, int seq) {
        Object data = null;
        if ("SystemFunction".equals(name)) {
            data = JSON.parseObject("{\"OtherFunction\":{\"SupportTwoWayVoiceTalk\":false,\"SupportCustomAlarmVoice\":true}}");
        } else if ("Uart.PTZPreset".equals(name)) {
            List<Object> list = new ArrayList<>();
            synchronized (FunSDK.class) {
                presetsOf(devId, chn).forEach((id, presetName) -> list.add(Map.of("Id", id, "PresetName", presetName)));
            }
            data = list;
        }
        reply(userId, MSG_DEV_GET_JSON, name, seq, data);
        return 0;
    }

    /** Sends a command (e.g. "OPPTZControl") with its JSON body to a device. */
    public static int DevCmdGeneral(int userId, String devId, int cmdId, String name, int timeout, byte[] data, int seq) {
        Object answer = null;
        if ("OPPTZControl".equals(name)) {
            JSONObject cmd = JSON.parseObject(new String(data, StandardCharsets.UTF_8)).getJSONObject(name);
            JSONObject p = cmd.getJSONObject("Parameter");
            synchronized (FunSDK.class) {
                Map<Integer, String> kept = presetsOf(devId, p.getIntValue("Channel"));
                String command = cmd.getString("Command");
                if ("SetPreset".equals(command) || "SetPresetName".equals(command)) {
                    kept.put(p.getInteger("Preset"), p.getString("PresetName") == null ? "" : p.getString("PresetName"));
                } else if ("ClearPreset".equals(command)) {
                    kept.remove(p.getInteger("Preset"));
                }
            }
            answer = "";
        } else if ("OPCustomAlarmVoice".equals(name)) {
            answer = "";
        }
        reply(userId, MSG_DEV_CMD_GENERAL, name, seq, answer);
        return 0;
    }

    private static Map<Integer, String> presetsOf(String devId, int chn) {
        return presets.computeIfAbsent(devId + "/" + chn, k -> new TreeMap<>());
    }

    /** Answers the request: with its data as {"Name": name, name: data}, or as unreachable when data is null. */
    private static void reply(int userId, int what, String name, int seq, Object data) {
        final IFunSDKResult result;
        synchronized (FunSDK.class) {
            result = users.get(userId);
        }
        if (result == null) {
            return;
        }
        byte[] json = data == null ? null : JSON.toJSONString(Map.of("Name", name, name, data)).getBytes(StandardCharsets.UTF_8);
        new Handler(Looper.getMainLooper()).post(() -> {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = data == null ? EE_DEV_UNREACHABLE : 0;
            result.OnFunSDKResult(msg, new MsgContent(name, seq, json));
        });
    }
}

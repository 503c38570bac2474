// Stand-in for the Xiongmai FunSDK native entry points com.lib.FunSDK; the vendor SDK and its devices
// cannot be had here. It keeps what it is given and answers every device request the way an
// unreachable device does: the registered IFunSDKResult gets the request's message with a negative
// result (EE_DEV_UNREACHABLE), on the main thread.
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class FunSDK {
    /** Result id of a request to a device that cannot be reached (shown by the app as a network error). */
    public static final int EE_DEV_UNREACHABLE = -99988;
    /** Message ids of this stand-in: reading a config as JSON, running a device command. */
    public static final int MSG_DEV_GET_JSON = 5128;
    public static final int MSG_DEV_CMD_GENERAL = 5131;

    private static final Map<Integer, IFunSDKResult> users = new HashMap<>();
    private static final Map<Integer, Integer> intAttrs = new HashMap<>();
    private static final Map<String, String[]> localPwds = new HashMap<>();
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

    public static synchronized void SetFunIntAttr(int attr, int value) {
        intAttrs.put(attr, value);
    }

    /** Keeps the user name and password to log in to a device with. */
    public static synchronized void DevSetLocalPwd(String devId, String user, String pwd) {
        localPwds.put(devId, new String[]{user, pwd});
    }

    public static int DevGetConfigByJson(int userId, String devId, String name, int bufLen, int chn, int timeout, int seq) {
        reply(userId, MSG_DEV_GET_JSON, name, seq);
        return 0;
    }

    /** Sends a command (e.g. "OPPTZControl") with its JSON body to a device. */
    public static int DevCmdGeneral(int userId, String devId, int cmdId, String name, int timeout, byte[] data, int seq) {
        reply(userId, MSG_DEV_CMD_GENERAL, name, seq);
        return 0;
    }

    private static void reply(int userId, int what, String name, int seq) {
        final IFunSDKResult result;
        synchronized (FunSDK.class) {
            result = users.get(userId);
        }
        if (result == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = EE_DEV_UNREACHABLE;
            result.OnFunSDKResult(msg, new MsgContent(name, seq, null));
        });
    }
}

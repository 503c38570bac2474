// Stand-in for the Xiongmai FunSDK device manager com.manager.device.DeviceManager; the vendor SDK and
// its devices cannot be had here. It keeps what it is given; a camera logs in and takes PTZ and settings
// commands as a reachable camera does (onSuccess, on the main thread): time sync, reboot, and a time zone
// and factory reset that its config manager keeps. Wi-Fi
// set-up finds no device, so its listeners hear nothing until the caller stops it; the QR code for a
// camera to scan holds the network name and password (zxing).
package com.manager.device;

import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lib.FunSDK;
import com.lib.sdk.bean.PtzCtrlInfoBean;
import com.manager.db.XMDevInfo;
import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;
import com.manager.device.media.monitor.MonitorManager;
import com.manager.device.media.playback.RecordManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceManager {
    /** Message ids of this stand-in, handed to the listener as the operation. */
    public static final int MSG_LOGIN = 5000;
    public static final int MSG_PTZ_CONTROL = 5001;
    public static final int MSG_SYNC_TIME = 5002;
    public static final int MSG_RESET_CONFIG = 5004;
    public static final int MSG_REBOOT = 5005;

    private static DeviceManager instance;
    private final Map<String, DevConfigManager> configManagers = new HashMap<>();
    private final Map<String, String[]> logins = new HashMap<>();
    private OnQuickSetWiFiListener quickSetWiFiListener;
    private OnDevWiFiSetListener devWiFiSetListener;

    public interface OnDevManagerListener {
        void onSuccess(String devId, int operationType, Object result);

        void onFailed(String devId, int msgId, String jsonName, int errorId);
    }

    public interface OnDevWiFiSetListener {
        void onDevWiFiSetState(int state);

        void onDevWiFiSetResult(XMDevInfo xmDevInfo);
    }

    public interface OnQuickSetWiFiListener {
        void onQuickSetResult(XMDevInfo xmDevInfo, int result);
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public synchronized DevConfigManager getDevConfigManager(String devId) {
        DevConfigManager m = configManagers.get(devId);
        if (m == null) {
            m = new DevConfigManager(devId);
            configManagers.put(devId, m);
        }
        return m;
    }

    public MonitorManager createMonitorPlayer(ViewGroup playView, String devId) {
        return new MonitorManager(playView, devId);
    }

    public RecordManager createRecordPlayer(ViewGroup playView, String devId) {
        return new RecordManager(playView, devId);
    }

    public void loginDev(String devId, String user, String pwd, OnDevManagerListener listener) {
        synchronized (this) {
            logins.put(devId, new String[]{user, pwd});
        }
        succeed(listener, devId, MSG_LOGIN);
    }

    public void devPTZControl(PtzCtrlInfoBean info, OnDevManagerListener listener) {
        succeed(listener, info.getDevId(), MSG_PTZ_CONTROL);
    }

    public void syncDevTime(String devId, String time, OnDevManagerListener listener) {
        succeed(listener, devId, MSG_SYNC_TIME);
    }

    /** Kept as the device's "System.TimeZone" (timeMin, with the device's sign). */
    public void syncDevTimeZone(String devId, int timeZoneMinutes, OnDevManagerListener listener) {
        DevConfigInfo info = DevConfigInfo.create(listener);
        info.setJsonName("System.TimeZone");
        info.setJsonData("{\"timeMin\":" + timeZoneMinutes + "}");
        getDevConfigManager(devId).setDevConfig(info);
    }

    public void resetDevConfig(String devId, OnDevManagerListener listener) {
        getDevConfigManager(devId).reset();
        succeed(listener, devId, MSG_RESET_CONFIG);
    }

    public void rebootDev(String devId, OnDevManagerListener listener) {
        succeed(listener, devId, MSG_REBOOT);
    }

    /**
     * The picture a device scans to join the router: a QR code of the network in the common Wi-Fi
     * form (WIFI:T:WPA;S:name;P:password;;). The listener is kept; no device scans it, so none joins.
     */
    public Bitmap initDevToRouterByQrCode(String ssid, String pwd, int encryptType, String mac, String ip, OnDevWiFiSetListener listener) {
        devWiFiSetListener = listener;
        String text = "WIFI:T:WPA;S:" + escape(ssid) + ";P:" + escape(pwd) + ";;";
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[m.getWidth() * m.getHeight()];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = m.get(i % m.getWidth(), i / m.getWidth()) ? 0xFF000000 : 0xFFFFFFFF;
            }
            return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    /** Starts sending the Wi-Fi data for a device to pick up; none answers. */
    public void startQuickSetWiFi(WifiInfo wifiInfo, ScanResult scanResult, DhcpInfo dhcpInfo, String pwd, OnQuickSetWiFiListener listener) {
        quickSetWiFiListener = listener;
    }

    /** Changes the Wi-Fi of a device through its login; the login fails. */
    public void startQuickSetWiFiByDevLogin(String devId, String ssid, String pwd, OnDevWiFiSetListener listener) {
        devWiFiSetListener = listener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onDevWiFiSetState(FunSDK.EE_DEV_UNREACHABLE));
        }
    }

    public void stopQuickSetWiFi() {
        quickSetWiFiListener = null;
        devWiFiSetListener = null;
    }

    private static void succeed(OnDevManagerListener listener, String devId, int msgId) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(devId, msgId, null));
        }
    }
}

// Stand-in for the EZVIZ open SDK entry com.videogo.openapi.EZOpenSDK; the SDK and the EZVIZ cloud cannot
// be had here. It keeps its settings; every call that needs the cloud or a device answers as an
// unreachable one does: the blocking queries throw BaseException, the probe finds nothing (null), and a
// Wi-Fi set-up finds no device (its callback hears nothing) until it is stopped.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.oblatix.sdk.configwifi.EZConfigWifiCallback;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {
    /** Error code of this stand-in for a cloud or device that cannot be reached. */
    public static final int ERROR_UNREACHABLE = -99988;

    private static final EZOpenSDK instance = new EZOpenSDK();
    private static String appKey;
    private static boolean p2pEnabled;
    private static boolean sdkLog;
    private String accessToken;
    /** The Wi-Fi set-up under way (smart, sound wave or hotspot), null when none is. */
    private WifiConfig wifiConfig;

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public static boolean initLib(Application application, String key) {
        appKey = key;
        return true;
    }

    public static void showSDKLog(boolean show) {
        sdkLog = show;
    }

    public static void enableP2P(boolean enable) {
        p2pEnabled = enable;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        throw unreachable();
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start, Calendar end) throws BaseException {
        throw unreachable();
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        throw unreachable();
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) throws BaseException {
        throw unreachable();
    }

    /** The cloud cannot be asked, so nothing is known of the device. */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        return null;
    }

    /** Sends the Wi-Fi name and password by smart config or sound wave; no camera answers. */
    public void startConfigWifi(Context context, String deviceSerial, String ssid, String password, int mode,
                                EZConfigWifiCallback callback) {
        wifiConfig = new WifiConfig(deviceSerial, ssid, password, mode, callback);
    }

    public void stopConfigWiFi() {
        wifiConfig = null;
    }

    /** Hands the Wi-Fi name and password to the camera's own hotspot; no camera hotspot is found. */
    public void startAPConfigWifiWithSsid(String ssid, String password, String deviceSerial, String verifyCode,
                                          String deviceHotspotSsid, String deviceHotspotPassword, boolean autoConnect,
                                          EZConfigWifiCallback callback) {
        wifiConfig = new WifiConfig(deviceSerial, ssid, password, -1, callback);
        wifiConfig.verifyCode = verifyCode;
        wifiConfig.hotspotSsid = deviceHotspotSsid;
        wifiConfig.hotspotPassword = deviceHotspotPassword;
        wifiConfig.autoConnect = autoConnect;
    }

    public void stopAPConfigWifiWithSsid() {
        wifiConfig = null;
    }

    private static BaseException unreachable() {
        return new BaseException("EZVIZ cloud unreachable", ERROR_UNREACHABLE);
    }

    private static class WifiConfig {
        final String deviceSerial;
        final String ssid;
        final String password;
        /** An EZConstants.EZWiFiConfigMode value, -1 for the hotspot way. */
        final int mode;
        final EZConfigWifiCallback callback;
        String verifyCode;
        String hotspotSsid;
        String hotspotPassword;
        boolean autoConnect;

        WifiConfig(String deviceSerial, String ssid, String password, int mode, EZConfigWifiCallback callback) {
            this.deviceSerial = deviceSerial;
            this.ssid = ssid;
            this.password = password;
            this.mode = mode;
            this.callback = callback;
        }
    }
}

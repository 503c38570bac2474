// Stand-in for the EZVIZ open SDK entry com.videogo.openapi.EZOpenSDK; the SDK and the EZVIZ cloud cannot
// be had here. It answers as the cloud and a reachable camera do: a camera talks half duplex and takes
// PTZ commands and video levels; its card holds one recording (the ten minutes before this stand-in was
// loaded, within that day); the device probe asks the cloud, the backend stand-in under the app's server
// setting (system property zhihuianfang.server), whether the account of the access token holds the
// camera, and answers for it with the Wi-Fi set-up ways it supports (smart config, sound wave, its
// hotspot), or null; a Wi-Fi set-up, by any way, ends with the camera on the network and the platform.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatix.sdk.configwifi.EZConfigWifiCallback;
import com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {
    /** The card's one recording. */
    static final Calendar RECORD_END = Calendar.getInstance();
    static final Calendar RECORD_BEGIN = (Calendar) RECORD_END.clone();

    static {
        RECORD_BEGIN.add(Calendar.MINUTE, -10);
        if (RECORD_BEGIN.get(Calendar.DAY_OF_YEAR) != RECORD_END.get(Calendar.DAY_OF_YEAR)) {
            RECORD_BEGIN.setTimeInMillis(RECORD_END.getTimeInMillis());
            RECORD_BEGIN.set(RECORD_END.get(Calendar.YEAR), RECORD_END.get(Calendar.MONTH), RECORD_END.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        }
    }

    private static final EZOpenSDK instance = new EZOpenSDK();
    private static String appKey;
    private static boolean p2pEnabled;
    private static boolean sdkLog;
    private String accessToken;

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
        return new EZDeviceInfo();
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start, Calendar end) throws BaseException {
        List<EZDeviceRecordFile> files = new ArrayList<>();
        if (!RECORD_BEGIN.after(end) && !RECORD_END.before(start)) {
            files.add(new EZDeviceRecordFile((Calendar) RECORD_BEGIN.clone(), (Calendar) RECORD_END.clone()));
        }
        return files;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        return true;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) throws BaseException {
        return true;
    }

    /** What the cloud knows of a camera of the account; null when it holds none of that serial or cannot be asked. */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        String server = System.getProperty("zhihuianfang.server");
        if (server == null || accessToken == null || deviceSerial == null) {
            return null;
        }
        try (InputStream in = new URL(server.replaceAll("/+$", "") + "/ysy/device/probe?accessToken="
                + URLEncoder.encode(accessToken, "UTF-8") + "&deviceSerial=" + URLEncoder.encode(deviceSerial, "UTF-8")).openStream()) {
            JSONObject data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
            return data == null ? null : new EZProbeDeviceInfoResult(data.getString("fullSerial"));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Sends the Wi-Fi name and password by smart config or sound wave; the camera joins. */
    public void startConfigWifi(Context context, String deviceSerial, String ssid, String password, int mode,
                                EZConfigWifiCallback callback) {
        joined(callback);
    }

    public void stopConfigWiFi() {
    }

    /** Hands the Wi-Fi name and password to the camera's own hotspot; the camera joins. */
    public void startAPConfigWifiWithSsid(String ssid, String password, String deviceSerial, String verifyCode,
                                          String deviceHotspotSsid, String deviceHotspotPassword, boolean autoConnect,
                                          EZConfigWifiCallback callback) {
        joined(callback);
    }

    public void stopAPConfigWifiWithSsid() {
    }

    private static void joined(EZConfigWifiCallback callback) {
        callback.onInfo(EZConfigWifiInfoEnum.CONNECTED_TO_WIFI.code, "connected to the Wi-Fi");
        callback.onInfo(EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code, "connected to the platform");
    }
}

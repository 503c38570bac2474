// Stand-in for the EZVIZ open SDK entry com.videogo.openapi.EZOpenSDK; the SDK and the EZVIZ cloud cannot
// be had here. It keeps its settings; every call that needs the cloud or a device answers as an
// unreachable one does: the blocking queries throw BaseException, the probe finds nothing (null).
package com.videogo.openapi;

import android.app.Application;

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

    private static BaseException unreachable() {
        return new BaseException("EZVIZ cloud unreachable", ERROR_UNREACHABLE);
    }
}

// Stand-in for the Uniview NetDEV SDK com.sdk.NetDEVSDK; the vendor SDK, its cloud and its devices cannot
// be had here. It answers as an unreachable cloud does, with the SDK's own failure values: logins and
// searches return a 0 handle, controls return 0 (failed), NETDEV_GetLastError tells why.
package com.sdk;

import java.util.ArrayList;

public class NetDEVSDK {
    /** Error code of this stand-in: the cloud or device cannot be reached. */
    public static final int NETDEV_E_UNREACHABLE = -99988;

    private static boolean initialized;
    private int lastError;

    public int NETDEV_Init() {
        initialized = true;
        return 1;
    }

    public int NETDEV_GetLastError() {
        return lastError;
    }

    public long NETDEV_LoginCloudEx(String url, String userName, String password, int flag) {
        return unreachable();
    }

    public long NETDEV_FindCloudDevList(long cloudUserId) {
        return unreachable();
    }

    public int NETDEV_FindNextCloudDevInfo(long listHandle, NETDEV_CLOUD_DEV_INFO_S info) {
        return 0;
    }

    public int NETDEV_FindCloseCloudDevList(long listHandle) {
        return 1;
    }

    public long NETDEV_LoginCloudDevice_V30(long cloudUserId, NETDEV_CLOUD_DEV_LOGIN_INFO_S info) {
        return unreachable();
    }

    public ArrayList<NETDEV_VIDEO_CHL_DETAIL_INFO_S> NETDEV_QueryVideoChlDetailList(long loginHandle, int maxCount) {
        unreachable();
        return new ArrayList<>();
    }

    public long NETDEV_RealPlay(long loginHandle, NETDEV_PREVIEWINFO_S info, int winIndex) {
        return unreachable();
    }

    public int NETDEV_StopRealPlay(long videoHandle, int winIndex) {
        return (int) unreachable();
    }

    public long NETDEV_FindFile(long loginHandle, NETDEV_FILECOND_S cond) {
        return unreachable();
    }

    public int NETDEV_FindNextFile(long findHandle, NETDEV_FINDDATA_S data) {
        return 0;
    }

    public int NETDEV_FindCloseFile(long findHandle) {
        return 1;
    }

    public long NETDEV_PlayBackByTime(long loginHandle, NETDEV_PLAYBACKCOND_S cond, int winIndex) {
        return unreachable();
    }

    public int NETDEV_StopPlayBack(long videoHandle, int winIndex) {
        return (int) unreachable();
    }

    public int NETDEV_PlayBackControl(long videoHandle, int command, NETDEV_PLAYBACKCONTROL_S control) {
        return (int) unreachable();
    }

    public int NETDEV_CapturePicture(long videoHandle, String path, int format) {
        return (int) unreachable();
    }

    public int NETDEV_SaveRealData(long videoHandle, String path, int format) {
        return (int) unreachable();
    }

    public int NETDEV_StopSaveRealData(long videoHandle) {
        return (int) unreachable();
    }

    public int NETDEV_OpenSound(long videoHandle) {
        return (int) unreachable();
    }

    public int NETDEV_CloseSound(long videoHandle) {
        return (int) unreachable();
    }

    private long unreachable() {
        lastError = NETDEV_E_UNREACHABLE;
        return 0;
    }
}

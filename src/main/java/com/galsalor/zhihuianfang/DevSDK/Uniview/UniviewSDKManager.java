/*
 * Wraps one shared NetDEVSDK object to drive cloud cameras: it logs in to a cloud account, lists
 * that account's devices and logs in to each device. It then starts, controls and stops live view,
 * playback, recording, sound and snapshots per channel. State lives on the UniviewDevice passed
 * in: its login handle, its channel list, a channel-to-video-handle map and a
 * video-handle-to-window-index map, which start methods fill and stop methods clear. The expected
 * order is cloud login, queryDevListInfo, loginDevice, then per-channel calls, which look up the
 * video handle by channel and return early when it is 0.
 */
package com.galsalor.zhihuianfang.DevSDK.Uniview;

import android.util.Log;

import com.galsalor.zhihuianfang.common.Configs;
import com.sdk.NETDEV_CLOUD_DEV_INFO_S;
import com.sdk.NETDEV_CLOUD_DEV_LOGIN_INFO_S;
import com.sdk.NETDEV_FILECOND_S;
import com.sdk.NETDEV_FINDDATA_S;
import com.sdk.NETDEV_PLAYBACKCOND_S;
import com.sdk.NETDEV_PLAYBACKCONTROL_S;
import com.sdk.NETDEV_PREVIEWINFO_S;
import com.sdk.NetDEVSDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UniviewSDKManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UniviewSDKManager singleton = null;
    /**
     * Every instance method below calls the native SDK through this one object.
     */
    private NetDEVSDK netDEVSDK = new NetDEVSDK();

    private UniviewSDKManager() {

    }

    public static UniviewSDKManager getInstance() {
        if (singleton == null) {
            synchronized (UniviewSDKManager.class) {
                // The second null check, made inside the lock, stops two threads that both saw
                // null from each creating a manager.
                if (singleton == null) {
                    singleton = new UniviewSDKManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Static and package-private; it calls NETDEV_Init on a separate NetDEVSDK object, not on the
     * singleton's field.
     */
    static void initSDK() {
        NetDEVSDK sdk = new NetDEVSDK();
        sdk.NETDEV_Init();
    }

    /**
     * Callback shape with a numeric result code and an untyped payload.
     */
    public interface Completeable {
        void complete(int code, Object obj);
    }


    /**
     * The SDK call takes the bill ID first, then the user name and password, which differs from
     * this method's parameter order; its long result is returned unchanged.
     */
    long loginCloud(String userName, String password, String mBillID) {
        return netDEVSDK.NETDEV_LoginCloudEx(mBillID, userName, password, 0);
    }

    /**
     * Reads the SDK's own last-error value from the shared SDK object.
     */
    int getLastError(){
        return netDEVSDK.NETDEV_GetLastError();
    }

    /**
     * 查询云端设备列表
     */
    void queryDevListInfo(UniviewAccount univiewAccount) {
        // A handle of 0 skips the loop and logs a failure; the close call at the end still runs
        // with that handle.
        long devListHandle = netDEVSDK.NETDEV_FindCloudDevList(univiewAccount.cloudUserID);
        if (devListHandle != 0) {
            boolean foundDevice = true;
            // One info struct is filled per FindNext call; once a device takes it, a fresh one is
            // made so the next call cannot overwrite that device's data.
            NETDEV_CLOUD_DEV_INFO_S deviceInfo = new NETDEV_CLOUD_DEV_INFO_S();
            String sdata = new String("");
            while (foundDevice) {
                // The loop ends on the first call that returns 0.
                foundDevice = netDEVSDK.NETDEV_FindNextCloudDevInfo(devListHandle, deviceInfo) != 0;
                if (foundDevice) {
                    // Only devices the account already knows by serial number are updated; others
                    // are logged and skipped, and the same struct is reused for the next result.
                    UniviewDevice univiewDevice = univiewAccount.device(deviceInfo.szDevSerialNum);
                    if(univiewDevice == null){
                        Log.v("查询设备列表->", "后台没有记录该设备ID");
                        continue;
                    }
                    // Keeps the serial number already stored on the device in place of the cloud's
                    // value, then replaces the device's whole info struct with the new one.
                    deviceInfo.szDevSerialNum = univiewDevice.deviceInfo.szDevSerialNum;
                    univiewDevice.deviceInfo = deviceInfo;
                    // Builds log text only; no separator follows the port, so a second device's
                    // text runs on directly, as in "Dev Port:80IP:...".
                    String ip = "IP:" + deviceInfo.szIPAddr + "\n";
                    sdata = sdata + ip;
                    String userName = "User Name:" + deviceInfo.szDevUserName + "\n";
                    sdata = sdata + userName;
                    String serialNum = "Serial Num:" + deviceInfo.szDevSerialNum + "\n";
                    sdata = sdata + serialNum;
                    String Name = "Dev Name:" + deviceInfo.szDevName + "\n";
                    sdata = sdata + Name;
                    String devModel = "Dev Model:" + deviceInfo.szDevModel + "\n";
                    sdata = sdata + devModel;
                    String dwDevPort = "Dev Port:" + String.valueOf(deviceInfo.dwDevPort);
                    sdata = sdata + dwDevPort;
                    deviceInfo = new NETDEV_CLOUD_DEV_INFO_S();
                }
            }
            Log.v("查询设备列表成功", sdata);
        } else
            Log.v("查询设备列表失败", "-----");
        netDEVSDK.NETDEV_FindCloseCloudDevList(devListHandle);
    }

    /**
     * 登录某个设备
     */
    void loginDevice(final UniviewDevice univiewDevice) {
        // Uses the device user name from the cloud listing as the login name, so queryDevListInfo
        // must have filled deviceInfo before this runs.
        NETDEV_CLOUD_DEV_LOGIN_INFO_S deviceInfo = new NETDEV_CLOUD_DEV_LOGIN_INFO_S();
        deviceInfo.szDeviceName = univiewDevice.deviceInfo.szDevUserName;
        deviceInfo.dwConnectMode = 0;
        deviceInfo.dwT2UTimeout = 15;
        // A result of 0 means the login failed; startRealPlay, startPlayback and
        // searchPlaybackIndexFile refuse to run while the handle is 0.
        univiewDevice.loginHandle = netDEVSDK.NETDEV_LoginCloudDevice_V30(univiewDevice.univiewAccount.cloudUserID, deviceInfo);

        if (univiewDevice.loginHandle == 0) {
            Log.e("设备登录失败", "szDevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "    szDeviceName=" + deviceInfo.szDeviceName);
        } else {
            Log.e("设备登录成功,设备id", univiewDevice.deviceInfo.szDevSerialNum);
        }
    }

    /**
     * 查询视频通道
     */
    void queryVideoChannel(UniviewDevice univiewDevice) {
        // Replaces the channel list with whatever the SDK returns for the login handle; unlike the
        // play methods, this one does not check for a handle of 0 first.
        univiewDevice.channelList = netDEVSDK.NETDEV_QueryVideoChlDetailList(univiewDevice.loginHandle, 64);
    }


    /**
     * 开始播放实时视频
     *
     * @param channelID 通道ID
     * @param winIndex  窗口索引
     */
    void startRealPlay(UniviewDevice univiewDevice, int channelID, int winIndex) {
        if (univiewDevice.loginHandle == 0) {
            Log.e("---->开始视频--", "loginHandle为空" + univiewDevice.deviceInfo.szDevSerialNum);
            return;
        }
        NETDEV_PREVIEWINFO_S previewInfo = new NETDEV_PREVIEWINFO_S();
        previewInfo.dwChannelID = channelID;
        previewInfo.dwLinkMode = 1;
        previewInfo.dwStreamIndex = 0;
        long videoHandle = netDEVSDK.NETDEV_RealPlay(univiewDevice.loginHandle, previewInfo, winIndex);
        // The handle is stored even when it is 0, so a failed start leaves the channel mapped to
        // 0, and later stop or control calls for it return early.
        univiewDevice.setVideoHandleWithChannelID(channelID, videoHandle);
        Log.e("---->开始视频-end-", "DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "     channelID=" + channelID + "      dwWinIndex =" + winIndex + "      videoHandle=" + videoHandle);
        // Only a nonzero handle gets a window index, which the stop methods require.
        if (videoHandle != 0)
            univiewDevice.setWinIndexWithVideoHandle(videoHandle, winIndex);
    }

    /**
     * 结束播放实时视频
     *
     * @return 是否成功
     */
    int stopRealPlay(UniviewDevice univiewDevice, int channelID) {
        // The window index is looked up by video handle, not by channel, so both maps must have
        // been written by the same start call.
        long videoHandle = univiewDevice.getVideoHandle(channelID);
        int winIndex = univiewDevice.getWinIndex(videoHandle);
        if (videoHandle == 0) {
            Log.e("---->结束视频-失败--", "没有videoHandle = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return 0;
        }
        // A window index of 0 is treated as not set: the method returns 0 without calling the SDK.
        if (winIndex == 0) {
            Log.e("---->结束视频-失败--", "没有winIndex = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return 0;
        }
        int n = 3;
        int ret = 0;
        // With n starting at 3, the pre-decrement allows calls at n = 2, 1 and 0, so there are at
        // most three attempts, ending at the first nonzero result.
        while (ret == 0 && --n >= 0)
            ret = netDEVSDK.NETDEV_StopRealPlay(videoHandle, winIndex);
        Log.e("---->结束视频-end-", "DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "          channelID=" + channelID + "      dwWinIndex =" + winIndex + "          videoHandle=" + videoHandle + "ret=" + ret);
        // Only a result of exactly 1 clears both map entries; any other nonzero result leaves the
        // handle and window recorded.
        if (ret == 1) {
            univiewDevice.setVideoHandleWithChannelID(channelID, 0);
            univiewDevice.setWinIndexWithVideoHandle(videoHandle, 0);
        }
        return ret;
    }

    /**
     * 搜索录像回放索引文件
     */
    ArrayList<UniviewPlaybackItem> searchPlaybackIndexFile(UniviewDevice univiewDevice, int channelID, Date date) {
        // Returns null when the device is not logged in or the search cannot start, but an empty
        // list when the search runs and finds nothing.
        if (univiewDevice.loginHandle == 0) {
            Log.e("---->回放索引文件--", "loginHandle为空" + univiewDevice.deviceInfo.szDevSerialNum);
            return null;
        }
        NETDEV_FILECOND_S findCond = new NETDEV_FILECOND_S();
        findCond.dwChannelID = channelID;
        // Epoch milliseconds become seconds; for example, getTime() of 5,000,999 gives a begin
        // time of 5000 and an end time of 91,400.
        findCond.tBeginTime = date.getTime() / 1000;
        // 查询从该时刻起一天内的录像(秒)
        findCond.tEndTime = date.getTime() / 1000 + 86400L;
        long findFile = netDEVSDK.NETDEV_FindFile(univiewDevice.loginHandle, findCond);
        if (findFile == 0) return null;
        NETDEV_PLAYBACKCOND_S playbackCond = new NETDEV_PLAYBACKCOND_S();
        NETDEV_FINDDATA_S playbackData = new NETDEV_FINDDATA_S();
        ArrayList<UniviewPlaybackItem> playbackIndexFile = new ArrayList<>();
        // The same result struct is refilled on each call, so its fields are copied into a new
        // item before the next call.
        while (netDEVSDK.NETDEV_FindNextFile(findFile, playbackData) != 0) {
            UniviewPlaybackItem playbackItem = new UniviewPlaybackItem();
            playbackItem.szFileName = playbackData.szFileName;
            playbackItem.tBeginTime = playbackData.tBeginTime;
            playbackItem.tEndTime = playbackData.tEndTime;
            playbackItem.byFileType = playbackData.byFileType;
            playbackIndexFile.add(playbackItem);
        }
        // Reached only when FindFile gave a nonzero handle, since a 0 handle already returned
        // above.
        netDEVSDK.NETDEV_FindCloseFile(findFile);
        return playbackIndexFile;
    }

    /**
     * time1 and time2 go unchanged into the playback begin and end fields; this starts playback
     * without reading the index search results.
     */
    void startPlayback(UniviewDevice univiewDevice, int channelID, int winIndex, long time1, long time2) {
        if (univiewDevice.loginHandle == 0) {
            Log.e("---->开始回放--", "loginHandle为空" + univiewDevice.deviceInfo.szDevSerialNum);
            return;
        }
        NETDEV_PLAYBACKCOND_S playbackCond = new NETDEV_PLAYBACKCOND_S();
        playbackCond.dwPlaySpeed = 9;
        playbackCond.dwChannelID = channelID;
        playbackCond.tBeginTime = time1;
        playbackCond.tEndTime = time2;
        playbackCond.dwLinkMode = 1;
        long videoHandle = netDEVSDK.NETDEV_PlayBackByTime(univiewDevice.loginHandle, playbackCond, winIndex);
        // Same bookkeeping as startRealPlay: the handle is stored even when it is 0, and the
        // window index is stored only for a nonzero handle.
        univiewDevice.setVideoHandleWithChannelID(channelID, videoHandle);
        Log.e("---->开始回放-end-", "DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "     channelID=" + channelID + "      dwWinIndex =" + winIndex + "      videoHandle=" + videoHandle);
        if (videoHandle != 0) {
            univiewDevice.setWinIndexWithVideoHandle(videoHandle, winIndex);
            Log.e("---写WinIndex", "      winIndexMap=" + univiewDevice.winIndexMap);
        }
    }

    /**
     * 结束回放
     *
     * @return 是否成功
     */
    int stopPlayback(UniviewDevice univiewDevice, int channelID) {
        // Same lookups, checks, three-try retry and clean-up on a result of 1 as stopRealPlay, but
        // it calls the playback stop.
        long videoHandle = univiewDevice.getVideoHandle(channelID);

        int winIndex = univiewDevice.getWinIndex(videoHandle);
        if (videoHandle == 0) {
            Log.e("---->结束回放-失败--", "没有videoHandle = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return 0;
        }
        if (winIndex == 0) {
            Log.e("---->结束回放-失败--", "没有winIndex = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return 0;
        }
        int n = 3;
        int ret = 0;
        while (ret == 0 && --n >= 0)
            ret = netDEVSDK.NETDEV_StopPlayBack(videoHandle, winIndex);

        Log.e("---->结束回放-end-", "DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "          channelID=" + channelID + "      dwWinIndex =" + winIndex + "    videoHandle=" + videoHandle + "     ret=" + ret);

        if (ret == 1) {
            univiewDevice.setVideoHandleWithChannelID(channelID, 0);
            univiewDevice.setWinIndexWithVideoHandle(videoHandle, 0);
        }

        return ret;
    }

    /**
     * 暂停回放
     *
     * @return 是否成功
     */
    int pausePlayback(UniviewDevice univiewDevice, int channelID) {
        // Pausing needs only the video handle; the window index is neither read nor checked.
        long videoHandle = univiewDevice.getVideoHandle(channelID);
        if (videoHandle == 0) {
            Log.e("---->暂停回放-失败--", "没有videoHandle = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return 0;
        }

        // The control struct is passed with its default field values.
        NETDEV_PLAYBACKCONTROL_S playbackControl = new NETDEV_PLAYBACKCONTROL_S();
        int n = 3;
        int ret = 0;
        // 控制命令 1: 暂停
        while (ret == 0 && --n >= 0)
            ret = netDEVSDK.NETDEV_PlayBackControl(videoHandle, 1, playbackControl);
        Log.e("---->暂停回放-end-", "DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "          channelID=" + channelID + "    videoHandle=" + videoHandle + "     ret=" + ret);
        return ret;
    }

    /**
     * 恢复回放
     *
     * @return 是否成功
     */
    int resumePlayback(UniviewDevice univiewDevice, int channelID) {
        // Like pausePlayback, this returns 0 without an SDK call when the channel has no video
        // handle.
        long videoHandle = univiewDevice.getVideoHandle(channelID);
        if (videoHandle == 0) {
            Log.e("---->重启回放-失败--", "没有videoHandle = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return 0;
        }
        NETDEV_PLAYBACKCONTROL_S pControlInfo = new NETDEV_PLAYBACKCONTROL_S();
        int n = 3;
        int ret = 0;
        // 控制命令 2: 恢复
        while (ret == 0 && --n >= 0)
            ret = netDEVSDK.NETDEV_PlayBackControl(videoHandle, 2, pControlInfo);
        Log.e("---->重启回放-end-", "DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "          channelID=" + channelID + "    videoHandle=" + videoHandle + "     ret=" + ret);
        return ret;
    }

    /**
     * Returns -1 when the channel has no video handle; otherwise it returns the result of the save
     * call after up to three tries.
     */
    int startRecord(UniviewDevice univiewDevice, int channelID) {
        long videoHandle = univiewDevice.getVideoHandle(channelID);
        if (videoHandle == 0) {
            Log.e("---->录制视频-失败--", "没有videoHandle = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return -1;
        }
        // File names have one-second resolution, so two calls within the same second produce the
        // same path.
        SimpleDateFormat formatSec = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
        String dateTimeString = formatSec.format(new Date()) + ".jpg";
        String filePath = Configs.Path.LocalVideo + File.separator + dateTimeString;
        int n = 3;
        int ret = 0;
        int ret1 = 0;
        // 先截一张封面图,再开始保存录像
        while (ret == 0 && --n >= 0)
            ret = netDEVSDK.NETDEV_CapturePicture(videoHandle, filePath, 1);
        // The recording gets the same path as the cover image, with .jpg swapped for .mp4, so the
        // two files pair by name.
        String replace = filePath.replace(".jpg", ".mp4");
        n = 3;
        while (ret1 == 0 && --n >= 0)
            ret1 = netDEVSDK.NETDEV_SaveRealData(videoHandle, replace, 0);
        // Only the save result is returned; a cover capture that failed all three tries does not
        // change it.
        return ret1;
    }

    /**
     * Returns -1 when the channel has no video handle; otherwise it returns the last stop result
     * after up to three tries.
     */
    int stopRecord(UniviewDevice univiewDevice, int channelID) {
        long videoHandle = univiewDevice.getVideoHandle(channelID);
        if (videoHandle == 0) {
            Log.e("---->结束录制视频-失败--", "没有videoHandle = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return -1;
        }
        Date date = new Date();
        int n = 3;
        int ret = 0;
        while (ret == 0 && --n >= 0)
            ret = netDEVSDK.NETDEV_StopSaveRealData(videoHandle);
        return ret;
    }

    /**
     * Returns -1 when the channel has no video handle, else the SDK result, which is 0 if all
     * three tries returned 0.
     */
    int openSound(UniviewDevice univiewDevice, int channelID) {
        long videoHandle = univiewDevice.getVideoHandle(channelID);
        if (videoHandle == 0) {
            Log.e("---->开启声音-失败--", "没有videoHandle = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return -1;
        }
        int n = 3;
        int ret = 0;
        while (ret == 0 && --n >= 0)
            ret = netDEVSDK.NETDEV_OpenSound(videoHandle);
        return ret;
    }

    /**
     * Same return rules as openSound: -1 with no handle, else the SDK result after up to three
     * tries.
     */
    int closeSound(UniviewDevice univiewDevice, int channelID) {
        long videoHandle = univiewDevice.getVideoHandle(channelID);
        if (videoHandle == 0) {
            Log.e("---->关闭声音-失败--", "没有videoHandle = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return -1;
        }
        int n = 3;
        int ret = 0;
        while (ret == 0 && --n >= 0)
            ret = netDEVSDK.NETDEV_CloseSound(videoHandle);
        return ret;
    }

    /**
     * Writes a timestamped .jpg into the snapshot folder, using the same one-second naming as
     * startRecord; returns -1 when the channel has no video handle.
     */
    int snapshot(UniviewDevice univiewDevice, int channelID) {
        long videoHandle = univiewDevice.getVideoHandle(channelID);
        if (videoHandle == 0) {
            Log.e("---->截图-失败--", "没有videoHandle = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return -1;
        }
        SimpleDateFormat formatSec = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
        String dateTimeString = formatSec.format(new Date()) + ".jpg";
        String filePath = Configs.Path.SnapShot + File.separator + dateTimeString;
        int n = 3;
        int ret = 0;
        while (ret == 0 && --n >= 0)
            ret = netDEVSDK.NETDEV_CapturePicture(videoHandle, filePath, 1);
        return ret;
    }

    /**
     * speed is copied unchanged into enSpeed, with no range check here; returns -1 when the
     * channel has no video handle, else the SDK result after up to three tries.
     */
    int playbackSpeedControl(UniviewDevice univiewDevice, int channelID, int speed) {
        long videoHandle = univiewDevice.getVideoHandle(channelID);
        if (videoHandle == 0) {
            Log.e("---->结束录制视频-失败--", "没有videoHandle = 0       DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "      channelID" + channelID);
            return -1;
        }
        NETDEV_PLAYBACKCONTROL_S pControlInfo = new NETDEV_PLAYBACKCONTROL_S();
        pControlInfo.enSpeed = speed;
        int n = 3;
        int ret = 0;
        // 控制命令 6: 设置播放速度
        while (ret == 0 && --n >= 0)
            ret = netDEVSDK.NETDEV_PlayBackControl(videoHandle, 6, pControlInfo);
        Log.e("---->回放速度-end-", "DevSerialNum=" + univiewDevice.deviceInfo.szDevSerialNum + "          channelID=" + channelID + "    videoHandle=" + videoHandle + "   speed=" + speed + "     ret=" + ret);
        return ret;
    }
}

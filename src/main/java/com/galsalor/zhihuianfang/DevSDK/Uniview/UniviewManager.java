/*
 * Singleton front end for the video SDK. It loads accounts and device serials, keeps one lazily
 * built player per window index 1 to 16, and queues each device command on a single-thread
 * executor keyed by device id, so calls for one device run in submission order. Most commands find
 * the device by serial prefix and call readyForDevice, which logs into the cloud, fetches the
 * device list and logs into the device as needed. They then call the SDK manager and report
 * through a Completeable or Responseable callback. Stops that fail are recorded per window, and
 * stopStram retries them before that window is used again.
 */
package com.galsalor.zhihuianfang.DevSDK.Uniview;

import android.util.Log;

import com.galsalor.zhihuianfang.model.UniviewAccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UniviewManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UniviewManager singleton = null;
    /**
     * Speed levels index PlaybackStatus: 0 to 4 are reverse speeds, 5 is normal 1X and 9 is the
     * fastest forward speed.
     */
    private static int DefalutPlaybackSpeed = 5;
    private static int MaxPlaybackSpeed = 9;
    private static int MinPlaybackSpeed = 0;
    /**
     * The current level, which is also the index into PlaybackStatus. It is reset to 5 when
     * playback starts or changes, and otherwise changes only when the SDK speed call returns 1.
     */
    int currentPlaybackSpeed = DefalutPlaybackSpeed;
    /**
     * Playback always uses window 16, the highest index findPlayer accepts, so it shares that
     * player with any live view opened in window 16.
     */
    private static final int PlaybackWinIndex = 16;
    /**
     * Guarded by synchronizing on the list itself, both when initCloudAccount fills it on its own
     * thread and when findDevice reads it.
     */
    private ArrayList<UniviewAccount> accountList = new ArrayList();
    /**
     * One single-thread executor per device id. Each is created on first use and never removed.
     */
    private Map<String, ExecutorService> threadMap = new LinkedHashMap();
    private UniviewSDKManager sdkManager = null;
    /**
     * Players keyed by the window index as a string, for example "3".
     */
    private Map<String, UniviewPlayer> playerMap = new LinkedHashMap();
    /**
     * Maps a window index to a record with deviceID, channelID and playType (0 for live view, 1
     * for playback). Synchronized because executors of different devices write to it.
     */
    private Map<Integer, Map> failedStopPlayMap = Collections.synchronizedMap(new LinkedHashMap());
    private static int[] PlaybackStatus = new int[10];


    /**
     * Private so that getInstance is the only way in. It also fills the shared speed-code table
     * once.
     */
    private UniviewManager() {
        this.sdkManager = UniviewSDKManager.getInstance();
        this.playbackStatusInit();
    }

    public static UniviewManager getInstance() {
        if (singleton == null) {
            synchronized (UniviewManager.class) {
                if (singleton == null) {
                    singleton = new UniviewManager();
                }
            }
        }

        return singleton;
    }

    /**
     * Synchronized because executor threads of different devices can ask for the same window at
     * the same moment. An out-of-range index logs and returns null, and each caller checks for
     * that.
     */
    public synchronized UniviewPlayer findPlayer(int dwWinIndex) {
        if (dwWinIndex >= 1 && dwWinIndex <= 16) {
            String key = String.valueOf(dwWinIndex);
            UniviewPlayer player = this.playerMap.get(key);
            if (player == null) {
                player = new UniviewPlayer(dwWinIndex);
                this.playerMap.put(key, player);
            }

            return player;
        } else {
            Log.e("-->UniviewManager", "窗口不合法,winIndex=" + dwWinIndex);
            return null;
        }
    }


    public static void initSDK() {
        UniviewSDKManager.initSDK();

    }

    /**
     * Runs on a one-off thread, so findDevice returns null for these serials until the task has
     * finished. Each serial becomes a device that has only szDevSerialNum set. The user name and
     * login handle stay empty until readyForDevice fills them.
     */
    public void initCloudAccount(List<UniviewAccountInfo> infos) {
        ExecutorService initExecutor = Executors.newSingleThreadExecutor();
        initExecutor.submit(() -> {
            synchronized (accountList) {
                for (UniviewAccountInfo info : infos) {
                    UniviewAccount cloudAccount = new UniviewAccount();
                    cloudAccount.username = info.getUsername();
                    cloudAccount.password = info.getPassword();
                    cloudAccount.cloudSrvUrl = info.getCloudSrvUrl();
                    accountList.add(cloudAccount);

                    for (String s : info.getDevSerials()) {
                        UniviewDevice ud = new UniviewDevice();
                        ud.deviceInfo.szDevSerialNum = s;
                        cloudAccount.addDevice(ud);
                    }
                }
            }
        });
        // Shutdown still lets the submitted task finish; afterwards the thread ends.
        initExecutor.shutdown();
    }

    /**
     * Three lazy steps, each run only while its result is missing: cloud login while cloudUserID
     * is 0, the device-list query while szDevUserName is null, and device login while loginHandle
     * is 0. A first call may run all three, and a later call with everything set runs none.
     * Returns false at the first step whose result is still missing.
     */
    boolean readyForDevice(UniviewDevice device) {
        UniviewAccount account = device.univiewAccount;
        if (account.cloudUserID == 0) {
            account.cloudUserID = UniviewSDKManager.getInstance().loginCloud(account.username,
                    account.password, account.cloudSrvUrl);
        }
        if (account.cloudUserID == 0) {
            Log.e("UnivieManager", "云登录失败" + "    error=" + UniviewSDKManager.getInstance().getLastError() +
                    "    username=" + account.username + "    cloudSrvUrl=" + account.cloudSrvUrl);
            return false;
        } else {
            if (device.deviceInfo.szDevUserName == null) {
                // Queries the whole account's list, so one call can fill in every device of that
                // account.
                UniviewSDKManager.getInstance().queryDevListInfo(account);
            }
            if (device.deviceInfo.szDevUserName == null) {
                return false;
            } else {
                if (device.loginHandle == 0) {
                    UniviewSDKManager.getInstance().loginDevice(device);
                }

                return device.loginHandle != 0;
            }
        }
    }

    void loginDevice(UniviewDevice device) {
        sdkManager.loginDevice(device);
    }

    /**
     * Works in window dwWinIndex. If that window is drawing and stopStram cannot clear a recorded
     * failed stop, the task ends without calling loginHandleBlock. Otherwise, after the device is
     * made ready, it starts the stream and reports the login handle and the channel's video
     * handle, which is 0 if none was stored.
     */
    public void startRealPlay(String deviceId, int channelID, int dwWinIndex, Completeable loginHandleBlock) {
        ExecutorService executorService = this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            if (device == null) {
                Log.e("---宇视", "startRealPlay-找不到设备" + deviceId);
                loginHandleBlock.complete(0, 0);
            } else {

                UniviewPlayer player = this.findPlayer(dwWinIndex);
                if (player == null) {
                    Log.e("---宇视", "startRealPlay no player -dwWinIndex=" + dwWinIndex);
                    loginHandleBlock.complete(0, 0);
                    return;
                }
                if (player.surfaceView.m_bCanDrawFrame && !stopStram(dwWinIndex)) {

                } else {
                    if (!this.readyForDevice(device)) {
                        Log.e("---宇视", "startRealPlay-没有readyForDevice" + deviceId);
                        loginHandleBlock.complete(0, 0);
                    } else {
                        sdkManager.startRealPlay(device, channelID, dwWinIndex);
                        // Marks the window as drawing, which is the flag the next start on this
                        // window checks before reusing it.
                        player.surfaceView.m_bCanDrawFrame = true;
                        loginHandleBlock.complete(device.loginHandle, device.getVideoHandle(channelID));
                    }
                }
            }
        });
    }

    /**
     * The window comes from the channel's stored video handle. If the channel has no mapping, that
     * gives window 0, so findPlayer logs and returns null. The readyForDevice result is ignored so
     * that the stop is still attempted.
     */
    public void stopRealPlay(String deviceId, int channelID) {

        ExecutorService executorService = this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            if (device == null) {
                Log.v("---UnviewManaager", "结束视频设备为空,deviceId=" + deviceId);
            } else {

                this.readyForDevice(device);
                int dwWinIndex = device.getWinIndexWithChannelID(channelID);
                UniviewPlayer player = this.findPlayer(dwWinIndex);
                if (player == null) {
                    Log.e("---宇视", "stopRealPlay no player -dwWinIndex=" + dwWinIndex);
                }

                if (player != null) {
                    player.surfaceView.m_bCanDrawFrame = false;
                }
                int res = sdkManager.stopRealPlay(device, channelID);
                // 关闭失败时记录下来,下次占用该窗口前重新关闭
                if (res == 0 && device.getWinIndexWithChannelID(channelID) != 0) {
                    // Both checks apply: a zero result is recorded only while the channel still
                    // resolves to a window. playType 0 tells stopStram to retry with stopRealPlay.
                    Map params = new HashMap();
                    params.put("deviceID", deviceId);
                    params.put("channelID", channelID);
                    params.put("playType", 0);
                    this.failedStopPlayMap.put(dwWinIndex, params);
                }
            }
        });
    }

    /**
     * Same flow as startRealPlay, except that the window is fixed at 16 and a successful start
     * resets the speed level to 5 (1X).
     */
    public void startPlayback(String deviceId, int channelID, long startTime, long endTime, Completeable loginHandleBlock) {
        ExecutorService executorService = this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = UniviewManager.this.findDevice(deviceId);
            if (device == null) {
                Log.e("---宇视", "startRealPlay-找不到设备" + deviceId);
                loginHandleBlock.complete(0, 0);
            } else {
                UniviewPlayer player = UniviewManager.this.findPlayer(PlaybackWinIndex);
                if (player == null) {
                    Log.e("---宇视", "startRealPlay no player -dwWinIndex=" + PlaybackWinIndex);
                    loginHandleBlock.complete(0, 0);
                    return;
                }
                if (player.surfaceView.m_bCanDrawFrame && !this.stopStram(PlaybackWinIndex)) {

                } else {
                    if (!UniviewManager.this.readyForDevice(device)) {
                        Log.e("---宇视", "startRealPlay-没有readyForDevice" + deviceId);
                        loginHandleBlock.complete(0, 0);
                    } else {
                        UniviewManager.this.sdkManager.startPlayback(device, channelID, PlaybackWinIndex, startTime, endTime);
                        UniviewManager.this.currentPlaybackSpeed = DefalutPlaybackSpeed;
                        player.surfaceView.m_bCanDrawFrame = true;
                        loginHandleBlock.complete(device.loginHandle, device.getVideoHandle(channelID));
                    }
                }
            }
        });
    }

    /**
     * Unlike startPlayback, this finds the window through the channel's mapping instead of using
     * 16. A failed stop is recorded with playType 1.
     */
    public void stopPlayback(String deviceId, int channelID) {
        ExecutorService executorService = this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            if (device == null) {
                Log.v("---UnviewManaager", "结束视频设备为空,deviceId=" + deviceId);
            } else {

                UniviewManager.this.readyForDevice(device);
                int dwWinIndex = device.getWinIndexWithChannelID(channelID);
                UniviewPlayer player = UniviewManager.this.findPlayer(dwWinIndex);
                if (player == null) {
                    Log.e("---宇视", "stopRealPlay no player -dwWinIndex=" + dwWinIndex);
                }

                if (player != null) {
                    player.surfaceView.m_bCanDrawFrame = false;
                }
                int res = UniviewManager.this.sdkManager.stopPlayback(device, channelID);
                if (res == 0 && device.getWinIndexWithChannelID(channelID) != 0) {
                    Map params = new HashMap();
                    params.put("deviceID", deviceId);
                    params.put("channelID", channelID);
                    params.put("playType", 1);
                    UniviewManager.this.failedStopPlayMap.put(dwWinIndex, params);
                }
            }
        });
    }

    /**
     * The readyForDevice result is ignored, and the SDK result is passed straight to the callback.
     * An unknown device gets no callback.
     */
    public void pausePlayback(String deviceId, int channelID, Responseable blcok) {
        ExecutorService executorService = this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            if (device == null) {
                Log.v("---UnviewManaager", "暂停回放设备为空,deviceId=" + deviceId);
            } else {

                this.readyForDevice(device);
                int dwWinIndex = device.getWinIndexWithChannelID(channelID);
                UniviewPlayer player = this.findPlayer(dwWinIndex);
                if (player == null) {
                    Log.e("---宇视", "pausePlayback no player -dwWinIndex=" + dwWinIndex);
                }

                int res = sdkManager.pausePlayback(device, channelID);
                blcok.response(res, null);
            }
        });
    }

    /**
     * Mirrors pausePlayback. A missing player is only logged, and the resume call is still made.
     */
    public void resumePlayback(String deviceId, int channelID, Responseable blcok) {
        ExecutorService executorService = this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            if (device == null) {
                Log.v("---UnviewManaager", "暂停回放设备为空,deviceId=" + deviceId);
            } else {

                UniviewManager.this.readyForDevice(device);
                int dwWinIndex = device.getWinIndexWithChannelID(channelID);
                UniviewPlayer player = this.findPlayer(dwWinIndex);
                if (player == null) {
                    Log.e("---宇视", "resumePlayback no player -dwWinIndex=" + dwWinIndex);
                }

                int res = sdkManager.resumePlayback(device, channelID);

                blcok.response(res, null);
            }
        });
    }

    /**
     * Unlike the play methods, this and the record, snapshot and sound methods below skip
     * readyForDevice, so they depend on a login done earlier.
     */
    public void startRecord(String deviceId, int channelID) {
        ExecutorService executorService = this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = this.findDevice(deviceId);
            if (device == null) {
                Log.v("---UnviewManaager", "暂停回放设备为空,deviceId=" + deviceId);
            } else {
                sdkManager.startRecord(device, channelID);
            }
        });
    }

    public void stopRecord(String deviceId, int channelID) {
        ExecutorService executorService = this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            if (device == null) {
                Log.v("---UnviewManaager", "停止录制设备为空,deviceId=" + deviceId);
            } else {
                sdkManager.stopRecord(device, channelID);
            }
        });
    }

    public void snapshot(String deviceId, int channelID) {
        ExecutorService executorService = this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            if (device == null) {
                Log.v("---UnviewManaager", "停止录制设备为空,deviceId=" + deviceId);
            } else {
                sdkManager.snapshot(device, channelID);
            }
        });
    }

    public void openSound(String deviceId, int channelID) {
        ExecutorService executorService = this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            if (device == null) {
                Log.v("---UnviewManaager", "暂停回放设备为空,deviceId=" + deviceId);
            } else {
                sdkManager.openSound(device, channelID);
            }
        });

    }

    public void closeSound(String deviceId, int channelID) {
        ExecutorService executorService = this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            if (device == null) {
                Log.v("---UnviewManaager", "暂停回放设备为空,deviceId=" + deviceId);
            } else {
                sdkManager.closeSound(device, channelID);
            }
        });
    }

    /**
     * Both calls queue on the same device executor, so the stop runs before the start. The speed
     * reset here happens on the caller's thread, before either task runs.
     */
    public void changePlayback(String deviceId, int channelID, long startTime, long endTime, Completeable loginHandleBlock) {
        UniviewManager.this.stopPlayback(deviceId, channelID);
        UniviewManager.this.startPlayback(deviceId, channelID, startTime, endTime, loginHandleBlock);
        this.currentPlaybackSpeed = DefalutPlaybackSpeed;
    }

    /**
     * For each account, the scan stops at the first device with a null serial and moves on to the
     * next account. Returns null for a null id or when no serial is a prefix of the id.
     */
    public UniviewDevice findDevice(String deviceID) {
        if (deviceID == null) return null;

        synchronized (accountList) {
            for (UniviewAccount acc : accountList) {
                ArrayList<UniviewDevice> deviceList = acc.getDeviceList();
                for (UniviewDevice dev : deviceList) {
                    String serialNum = dev.deviceInfo.szDevSerialNum;
                    if (serialNum == null) break;

                    if (deviceID.startsWith(serialNum)) return dev;
                }
            }
        }
        return null;
    }

    /**
     * Reports status 0 with the list. It reports -1 with null when the device is unknown, not
     * ready, or the SDK returned null.
     */
    public void searchPlaybackIndexFile(String deviceId, int channelID, Date date, Responseable result) {

        ExecutorService executorService = UniviewManager.this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            if (device == null) {
                Log.e("---宇视", "searchPlaybackIndexFile-找不到设备" + deviceId);
                result.response(-1, null);
            } else {
                if (!this.readyForDevice(device)) {
                    Log.e("---宇视", "searchPlaybackIndexFile-没有readyForDevice" + deviceId);
                    result.response(-1, null);
                } else {
                    ArrayList<UniviewPlaybackItem> dates = sdkManager.searchPlaybackIndexFile(device, channelID, date);
                    result.response(dates != null ? 0 : -1, dates);

                }
            }
        });
    }

    /**
     * Maps multiplier 1, 2, 4, 8 or 16 to levels 5 to 9, and any other value to 5. Example: speed
     * 4 becomes level 7, so PlaybackStatus[7], which is 11, is sent. The label reports
     * currentPlaybackSpeed, so after a failed call it shows the previous speed.
     */
    public void setPlaybackSpeed(String deviceId, int channelID, int speed, Responseable result) {
        Log.e("---宇视", "forwardPlaybackSpeed-----start");
        ExecutorService executorService = UniviewManager.this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            int playSpeed = DefalutPlaybackSpeed;
            if (device == null) {
                Log.e("---宇视", "forwardPlaybackSpeed-找不到设备" + deviceId);
                result.response(-1, null);
            } else {
                if (!UniviewManager.this.readyForDevice(device)) {
                    Log.e("---宇视", "forwardPlaybackSpeed-没有readyForDevice" + deviceId);
                    result.response(-1, null);
                } else {
                    int controlSpeed;
                    switch (speed) {
                        case 1:
                            controlSpeed = DefalutPlaybackSpeed;
                            break;
                        case 2:
                            controlSpeed = DefalutPlaybackSpeed + 1;
                            break;
                        case 4:
                            controlSpeed = DefalutPlaybackSpeed + 2;
                            break;
                        case 8:
                            controlSpeed = DefalutPlaybackSpeed + 3;
                            break;
                        case 16:
                            controlSpeed = DefalutPlaybackSpeed + 4;
                            break;
                        default:
                            controlSpeed = DefalutPlaybackSpeed;
                            break;
                    }

                    int isSuc = UniviewManager.this.sdkManager.playbackSpeedControl(device, channelID, PlaybackStatus[controlSpeed]);
                    // Only a return of exactly 1 counts as success here.
                    if (isSuc == 1) {
                        playSpeed = controlSpeed;
                        UniviewManager.this.currentPlaybackSpeed = playSpeed;
                    }

                    String speedString;
                    // Levels 0 to 4 read as -16X to -1X, levels 5 to 9 as 1X to 16X, and anything
                    // else as 1X.
                    switch (UniviewManager.this.currentPlaybackSpeed) {
                        case 0:
                            speedString = "-16X";
                            break;
                        case 1:
                            speedString = "-8X";
                            break;
                        case 2:
                            speedString = "-4X";
                            break;
                        case 3:
                            speedString = "-2X";
                            break;
                        case 4:
                            speedString = "-1X";
                            break;
                        case 5:
                            speedString = "1X";
                            break;
                        case 6:
                            speedString = "2X";
                            break;
                        case 7:
                            speedString = "4X";
                            break;
                        case 8:
                            speedString = "8X";
                            break;
                        case 9:
                            speedString = "16X";
                            break;
                        default:
                            speedString = "1X";
                            break;
                    }
                    result.response(isSuc, speedString);
                }
            }
        });
    }

    /**
     * Steps one level up and wraps after 9 back to 0. Example: from level 5 (1X) it sends code 10
     * for level 6 and reports "2X". From level 9 (16X) it sends code 0 and reports "-16X" if the
     * call succeeds.
     */
    public void forwardPlaybackSpeed(String deviceId, int channelID, Responseable result) {
        Log.e("---宇视", "forwardPlaybackSpeed-----start");
        ExecutorService executorService = UniviewManager.this.getExecutorService(deviceId);
        executorService.submit(() -> {
            UniviewDevice device = findDevice(deviceId);
            if (device == null) {
                Log.e("---宇视", "forwardPlaybackSpeed-找不到设备" + deviceId);
                result.response(-1, null);
            } else {
                if (!UniviewManager.this.readyForDevice(device)) {
                    Log.e("---宇视", "forwardPlaybackSpeed-没有readyForDevice" + deviceId);
                    result.response(-1, null);
                } else {
                    int controlSpeed = UniviewManager.this.currentPlaybackSpeed + 1;
                    if (controlSpeed > MaxPlaybackSpeed) {
                        controlSpeed = MinPlaybackSpeed;
                    }
                    int isSuc = UniviewManager.this.sdkManager.playbackSpeedControl(device, channelID, PlaybackStatus[controlSpeed]);
                    if (isSuc == 1) {
                        UniviewManager.this.currentPlaybackSpeed = controlSpeed;
                    }
                    String speedString;
                    switch (UniviewManager.this.currentPlaybackSpeed) {
                        case 0:
                            speedString = "-16X";
                            break;
                        case 1:
                            speedString = "-8X";
                            break;
                        case 2:
                            speedString = "-4X";
                            break;
                        case 3:
                            speedString = "-2X";
                            break;
                        case 4:
                            speedString = "-1X";
                            break;
                        case 5:
                            speedString = "1X";
                            break;
                        case 6:
                            speedString = "2X";
                            break;
                        case 7:
                            speedString = "4X";
                            break;
                        case 8:
                            speedString = "8X";
                            break;
                        case 9:
                            speedString = "16X";
                            break;
                        default:
                            speedString = "1X";
                            break;
                    }
                    result.response(isSuc, speedString);
                }
            }
        });
    }

    // 速度档位 -> SDK 回放控制码
    private void playbackStatusInit() {
        // Levels 0 to 4 send codes 0 to 4 and levels 5 to 9 send codes 9 to 13, so codes 5 to 8
        // are never sent.
        int[] status = PlaybackStatus;
        status[0] = 0;
        status[1] = 1;
        status[2] = 2;
        status[3] = 3;
        status[4] = 4;
        status[5] = 9;
        status[6] = 10;
        status[7] = 11;
        status[8] = 12;
        status[9] = 13;
    }

    /**
     * Returns true when the window has no record, or when the retried stop returns nonzero, in
     * which case the record is removed. Returns false and keeps the record when the retry returns
     * 0 or playType is neither 0 nor 1. A nonzero stop result counts as success here, which
     * matches the zero check that created the record.
     */
    private Boolean stopStram(int dwWinIndex) {
        Map params = this.failedStopPlayMap.get(dwWinIndex);
        boolean s = true;
        if (params != null) {
            String deviceID = (String) params.get("deviceID");
            Integer channelID = (Integer) params.get("channelID");
            Integer playType = (Integer) params.get("playType");
            UniviewDevice device = this.findDevice(deviceID);
            int res = 0;

            int stopRes;
            Log.e("---宇视", "重新关闭流");
            if (playType == 0) {
                stopRes = this.sdkManager.stopRealPlay(device, channelID);
                if (stopRes != 0) {
                    res = 1;
                }
            } else {
                if (playType != 1) {
                    Log.e("---宇视", "startPlayback 窗口已被占用");
                    return false;
                }

                stopRes = this.sdkManager.stopPlayback(device, channelID);
                if (stopRes != 0) {
                    res = 1;
                }
            }

            if (res == 1) {
                this.failedStopPlayMap.remove(dwWinIndex);
            } else {
                Log.e("---宇视", "startPlayback 窗口已被占用");
                s = false;
            }
        }
        return s;
    }

    /**
     * Reads only the cached handle and never attempts a login.
     */
    public Boolean isLogin(String deviceID) {
        UniviewDevice device = this.findDevice(deviceID);
        return device != null && device.loginHandle != 0;
    }

    /**
     * Logs in on the caller's thread, not the device executor, and only when isLogin is true and
     * there is no handle yet. Returns 0 for an unknown device or a failed login.
     */
    public long loginHandle(String deviceID, boolean isLogin) {
        UniviewDevice device = this.findDevice(deviceID);

        if (device == null) {
            return 0;
        }
        if (isLogin == true) {
            if (device.loginHandle == 0) {
                this.loginDevice(device);
            }

        }
        return device.loginHandle;
    }

    /**
     * One thread per device means a slow login for one device does not hold up commands for
     * another, while commands for one device still run one at a time.
     */
    private ExecutorService getExecutorService(String deviceId) {
        ExecutorService executorService = this.threadMap.get(deviceId);
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
            this.threadMap.put(deviceId, executorService);
        }

        return executorService;
    }

    /**
     * Both values are 0 when the device is unknown, has no player, or could not be made ready.
     */
    public interface Completeable {
        void complete(long loginHandle, long videoHandle);
    }

    /**
     * The meaning of status depends on the caller: -1 or 0 for searches, and the SDK's own result
     * for pause, resume and speed calls.
     */
    public interface Responseable {
        void response(int status, Object result);
    }

}

/*
 * Presents live playback of one device channel and passes its state to a monitor view, wrapping
 * the device SDK's monitor player, login and configuration calls. Callers set the channel and
 * device id, then call initMonitor to build the player inside a view group, then call startMonitor
 * with credentials. That call stores the password and logs in on the main thread, and it starts
 * the stream only after login succeeds and RTSP play is off. The same login pass asks whether the
 * device supports two-way voice talk, caches the answer per device id and reports it through
 * OnPlayViewEventListener. Many methods skip the SDK while isGoogleEmulator is set, returning
 * early or reporting a state after a one-second delay.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.PtzCtrlInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.account.LocalAccountManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.manager.device.media.monitor.MonitorManager;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.Configs;
import com.xm.activity.base.XMBasePresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class DevMonitorPresenter extends XMBasePresenter<DeviceManager> implements DevMonitorContract.IDevMonitorPresenter, MediaManager.OnMediaManagerYUVListener, IFunSDKResult {

    /**
     * Player built by initMonitor for the current device id; most playback calls dereference it,
     * so they must not run before initMonitor.
     */
    private MonitorManager mediaManager;
    private int channelId;
    private DevMonitorContract.IDevMonitorView iDevMonitorView;
    /**
     * Last play state seen, stored by onMediaPlayState; in the isGoogleEmulator branch the start
     * paths set 0 and stopMonitor sets 1.
     */
    private int playState;
    private boolean isGoogleEmulator = false;
    /**
     * Set only by the loginDev success callback; startMonitor() does not start the stream until it
     * is true.
     */
    private boolean isLoginsuccess = false;
    /**
     * When true, login still happens but the SDK monitor stream is never started, and
     * changeStream(int) only stops play.
     */
    private boolean isRtspPlay = false;

    /**
     * Static, so one login runs at a time across every presenter instance; acquired in
     * startMonitor(String, String) and released by either login callback or its catch block.
     */
    private static final Semaphore semaphore = new Semaphore(1);
    private OnPlayViewEventListener mOnPlayViewEventListener;

    /**
     * Two-way talk support per device id, filled by OnFunSDKResult; entries outlive
     * destroyMonitor, so a later query for the same id is answered from here without a request.
     */
    private final Map<String, Boolean> abilityCache = new HashMap<>();
    /**
     * Result-receiver id from FunSDK.GetId; 0 means not registered, and destroyMonitor unregisters
     * it and resets it to 0.
     */
    private int abilityUserId = 0;
    /**
     * Device id of the latest ability query; replies are filed under this id, so a second query
     * sent before the first reply takes over the slot.
     */
    private String pendingAbilityDevId;

    public DevMonitorPresenter(DevMonitorContract.IDevMonitorView iDevMonitorView) {
        this.iDevMonitorView = iDevMonitorView;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    @Override
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public void initMonitor(ViewGroup videoGroup) {
        String manufacturer = "";
        if (manufacturer.equals("emulator")) {
            isGoogleEmulator = true;
        }
        if (isGoogleEmulator) {
            return;
        }
        // Binds the player to getDevId(), so setDevId must have run first; this presenter then
        // receives play state and failure callbacks as the player's listener.
        mediaManager = manager.createMonitorPlayer(videoGroup, getDevId());
        mediaManager.setOnMediaManagerListener(this);
    }

    @Override
    public void startMonitor() {
        if (isGoogleEmulator) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    playState = 0;
                    iDevMonitorView.onPlayState(0, 0);
                }
            }, 1000);
            return;
        }

        // Stream type 1 and the chosen channel are applied on every start; the stream only begins
        // here once login has succeeded and RTSP play is off, otherwise the login success callback
        // starts it.
        mediaManager.setStreamType(1);
        mediaManager.setChnId(channelId);
        if (isLoginsuccess && !isRtspPlay)
            mediaManager.startMonitor();
    }

    @Override
    public void setDevId(String devId) {
        PNDLogger.logCustomMessage("setDevId devId=" + devId);
        if (isGoogleEmulator) {
            return;
        }
        super.setDevId(devId);
        // Registers the device locally with user name admin before any login; startMonitor(String,
        // String) later adds a second record holding the real credentials.
        XMDevInfo xmAutoDevInfo = new XMDevInfo();
        xmAutoDevInfo.setDevId(devId);
        xmAutoDevInfo.setDevUserName("admin");
        DevDataCenter.getInstance().addDev(xmAutoDevInfo);
    }

    public void setIsRtspPlay(boolean isRtspPlay) {
        this.isRtspPlay = isRtspPlay;
    }

    @Override
    public void startMonitor(final String username, final String pwd) {
        // Blocks on the shared semaphore, so a second call waits until the previous login reports
        // success or failure; the login work itself is posted to the main thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        if (isGoogleEmulator) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playState = 0;
                    iDevMonitorView.onPlayState(0, 0);
                }
            }, 1000);
            return;
        }
        try {
            semaphore.acquire();
            PNDLogger.logCustomMessage("start login Monitor" + ":" + Thread.currentThread().getName());
            // Stores the credentials for this device in the SDK before the posted login runs.
            FunSDK.DevSetLocalPwd(mediaManager.getDevId(), username, pwd);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Before the first successful login this call only sets stream type and
                    // channel; the success callback is what starts playing.
                    if (!isRtspPlay)
                        startMonitor();
                    // Starts the two-way talk query alongside login; the answer comes back through
                    // OnFunSDKResult or straight from the cache.
                    getDeviceAbility(getDevId());
                    PNDLogger.logCustomMessage("start login Monitor" + ":" + manager);
                    PNDLogger.logCustomMessage("name:" + username + "  pwd:***" + "  devId:" + mediaManager.getDevId());
                    LocalAccountManager.getInstance().init();
                    // Builds an SDK device record holding the device id and both credentials, and
                    // adds it to the data center ahead of loginDev.
                    SDBDeviceInfo deviceInfo = new SDBDeviceInfo();
                    G.SetValue(deviceInfo.st_0_Devmac, mediaManager.getDevId());
                    G.SetValue(deviceInfo.st_5_loginPsw, pwd);
                    G.SetValue(deviceInfo.st_4_loginName, username);
                    DevDataCenter.getInstance().addDev(deviceInfo);
                    manager.loginDev(mediaManager.getDevId(), username, pwd, new DeviceManager.OnDevManagerListener() {
                        @Override
                        public void onSuccess(String devId, int requestCode, Object data) {
                            PNDLogger.logCustomMessage("login startMonitor onSuccess" + ":" + Thread.currentThread().getName());
                            // Latches the flag for later startMonitor() calls; the permit is
                            // returned only after playback is requested.
                            isLoginsuccess = true;
                            if (!isRtspPlay)
                                mediaManager.startMonitor();
                            semaphore.release();
                        }

                        @Override
                        public void onFailed(String devId, int requestCode, String jsonName, int errorId) {
                            PNDLogger.logCustomMessage("login startMonitor onFailed" + " errorId=" + errorId + "  devId:" + devId + "  msgId:" + requestCode + "  jsonName:" + jsonName);
                            // A login failure reaches the view as state 0 with the SDK error id.
                            if (iDevMonitorView != null)
                                iDevMonitorView.onPlayState(0, errorId);
                            semaphore.release();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Releases the permit when setting the password or posting throws, so later logins are
            // not blocked.
            PNDLogger.logCustomMessage("catch login startMonitor onFailed" + " errorId=" + e.getMessage());
            semaphore.release();
        }
    }

    @Override
    public void stopMonitor() {
        if (isGoogleEmulator) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    playState = 1;
                    iDevMonitorView.onPlayState(1, 0);
                }
            }, 1000);
            return;
        }
        // Stops the stream but keeps the player, so startMonitor can resume it; destroyMonitor
        // releases the player.
        if (mediaManager != null)
            mediaManager.stopPlay();
    }

    @Override
    public void destroyMonitor() {
        if (isGoogleEmulator) {
            return;
        }
        if (mediaManager != null)
            mediaManager.destroyPlay();
        // Unregisters the result receiver and clears the id so the next ability query registers
        // again; the ability cache is kept.
        if (abilityUserId != 0) {
            FunSDK.UnRegUser(abilityUserId);
            abilityUserId = 0;
        }
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    @Override
    public void capture() {
        if (isGoogleEmulator) {
            return;
        }
        mediaManager.capture(Configs.Path.SnapShot);
    }

    @Override
    public void startRecord() {
        if (isGoogleEmulator) {
            return;
        }
        // A start while already recording is ignored, so only one recording runs at a time.
        if (!mediaManager.isRecord()) {
            mediaManager.startRecord(Configs.Path.LocalVideo);
        }
    }

    @Override
    public String stopRecord() {
        if (isGoogleEmulator) {
            return "";
        }
        // Returns whatever the player's stopRecord gives back, or null when nothing was recording;
        // the isGoogleEmulator branch returns an empty string instead.
        if (mediaManager.isRecord()) {
            return mediaManager.stopRecord();
        }
        return null;
    }

    @Override
    public boolean isRecording() {
        if (isGoogleEmulator) {
            // Reports true in this branch although no player exists.
            return true;
        }
        return mediaManager.isRecord();
    }

    @Override
    public void openVoice() {
        if (isGoogleEmulator) {
            return;
        }
        PNDLogger.logCustomMessage("打开声音");
        mediaManager.openVoiceBySound();
    }

    @Override
    public void closeVoice() {
        if (isGoogleEmulator) {
            return;
        }
        PNDLogger.logCustomMessage("关闭声音");
        mediaManager.closeVoiceBySound();
    }

    @Override
    public void startIntercomAndTalk() {
        if (isGoogleEmulator) {
            return;
        }
        // Starts the same half-duplex talk as startTalk; stopTalkAndHear ends the talk direction
        // and stopIntercom tears the session down with destroyTalk.
        mediaManager.startTalkByHalfDuplex(iDevMonitorView.getContext());
    }

    @Override
    public void stopTalkAndHear() {
        if (isGoogleEmulator) {
            return;
        }
        mediaManager.stopTalkByHalfDuplex();
    }

    @Override
    public void stopIntercom() {
        if (isGoogleEmulator) {
            return;
        }
        mediaManager.destroyTalk();
    }

    /**
     * Half-duplex talk entry outside the interface contract; it pairs with stopTalk and
     * destroyTalk and makes the same player calls as startIntercomAndTalk, stopTalkAndHear and
     * stopIntercom.
     */
    public void startTalk() {
        if (isGoogleEmulator) {
            return;
        }
        Log.e("---", "----startTalk");
        // 半双工对讲
        mediaManager.startTalkByHalfDuplex(iDevMonitorView.getContext());
    }

    public void stopTalk() {
        if (isGoogleEmulator) {
            return;
        }
        Log.e("---", "----stopTalk");
        mediaManager.stopTalkByHalfDuplex();
    }

    public void destroyTalk() {
        if (isGoogleEmulator) {
            return;
        }
        Log.e("---", "----destroyTalk");
        mediaManager.destroyTalk();
    }

    public void startDoubleIntercom() {
        if (isGoogleEmulator) {
            return;
        }
        PNDLogger.logCustomMessage("开始双向对讲");

        // Two-way talk is stopped by stopDoubleIntercom through destroyTalk, the same teardown
        // used for half duplex.
        mediaManager.startTalkByDoubleDirection(iDevMonitorView.getContext(),true);
    }

    public void stopDoubleIntercom() {
        if (isGoogleEmulator) {
            return;
        }
        PNDLogger.logCustomMessage("停止双向对讲");

        mediaManager.destroyTalk();
    }


    @Override
    public int changeStream() {
        if (isGoogleEmulator) {
            return 1;
        }
        // Toggles the type: 1 becomes 0 and any other value becomes 1. Play is then restarted so
        // the new type takes effect, and the type now set is returned.
        mediaManager.setStreamType(mediaManager.getStreamType() == 1 ? 0 : 1);
        mediaManager.stopPlay();
        mediaManager.startMonitor();
        return mediaManager.getStreamType();
    }

    @Override
    public int changeStream(int streamType) {
        if (isGoogleEmulator) {
            return 1;
        }
        // Applies the given type and restarts play, except under RTSP play, where the stream stays
        // stopped.
        mediaManager.setStreamType(streamType);
        mediaManager.stopPlay();
        if (!isRtspPlay)
            mediaManager.startMonitor();
        return mediaManager.getStreamType();
    }

    @Override
    public int getStreamType() {
        // Needs initMonitor first; unlike most calls above there is no isGoogleEmulator guard.
        return mediaManager.getStreamType();
    }

    @Override
    public void setVideoFullScreen(boolean videoFullScreen) {
        mediaManager.setVideoFullScreen(videoFullScreen);
    }

    @Override
    public boolean isVideoFullScreen() {
        return mediaManager.isVideoFullScreen();
    }

    /**
     * Receives the two-way talk answer: true means the device reported SupportTwoWayVoiceTalk, and
     * false covers a no, a missing flag or a failed query.
     */
    public interface OnPlayViewEventListener {
        void getIsSupportDoubleTalkResult(String devId, Boolean isSupportDoubleTalk);
    }

    public OnPlayViewEventListener getmOnPlayViewEventListener() {
        return mOnPlayViewEventListener;
    }

    public void setmOnPlayViewEventListener(OnPlayViewEventListener mOnPlayViewEventListener) {
        this.mOnPlayViewEventListener = mOnPlayViewEventListener;
    }

    /**
     * 云台控制
     *
     * @param ptzCommandId
     */
    public void devicePTZControl(int ptzCommandId, boolean stop) {
        // Speed is read from stored preferences on each command, so a changed setting applies to
        // the next move; the command targets the current channel and passes no result listener.
        int iPtzSpeed = SPHelper.getPtzSpeed(iDevMonitorView.getContext());
        PNDLogger.logCustomObject("DevMonitorPresenter:PtzSpeed:" + iPtzSpeed);
        PtzCtrlInfoBean ptzCtrlInfoBean = new PtzCtrlInfoBean();
        ptzCtrlInfoBean.setDevId(mediaManager.getDevId());
        ptzCtrlInfoBean.setChnId(channelId);
        ptzCtrlInfoBean.setPtzCommandId(ptzCommandId);
        ptzCtrlInfoBean.setSpeed(iPtzSpeed);
        ptzCtrlInfoBean.setStop(stop);
        manager.devPTZControl(ptzCtrlInfoBean, null);
    }

    /**
     * 设置音频开关状态
     *
     * @param needSound 是否需要交互音
     */
    public void setTalkSound(Boolean needSound) {
        // needSound is unboxed, so a null argument throws NullPointerException.
        if (needSound) {
            mediaManager.openVoiceBySound();
        } else {
            mediaManager.closeVoiceBySound();
        }
    }

    @Override
    public void onResultYUVData(PlayerAttribute playerAttribute, int width, int height, byte[] yuvData) {
        // Only logs the frame size; the frame data is not kept.
        if (yuvData != null)
            System.out.println("yuvData:" + yuvData.length);
    }

    public void onShowRateAndTime(PlayerAttribute playerAttribute, boolean isHardwareDecode, String onShowTime, long frameRate) {

    }

    @Override
    public void onMediaPlayState(PlayerAttribute playerAttribute, int playState) {
        // Records the state for getPlayState and forwards it with error 0.
        this.playState = playState;
        if (iDevMonitorView != null)
            iDevMonitorView.onPlayState(playState, 0);
    }

    @Override
    public void onFailed(PlayerAttribute playerAttribute, int errorId, int msgId) {
        // Reports state 0 and passes msgId, not errorId, as the error value.
        if (iDevMonitorView != null)
            iDevMonitorView.onPlayState(0, msgId);
    }

    @Override
    public void onShowRateAndTime(PlayerAttribute playerAttribute, boolean j, String jsonName, String msgName) {

    }

    @Override
    public void onVideoBufferEnd(PlayerAttribute playerAttribute, MsgContent msgContent) {

    }

    public void onPlayStateClick(View view) {

    }

    /**
     * Answers from the cache when it can, calling the listener on the current thread. Otherwise it
     * registers this object once as the SDK result receiver and sends a SystemFunction config
     * request, whose reply lands in OnFunSDKResult.
     */
    private void getDeviceAbility(String devId) {
        PNDLogger.logCustomMessage("🔊 [getDeviceAbility] 开始查询 devId=" + devId);

        if (devId == null || devId.isEmpty()) {
            PNDLogger.logCustomMessage("🔊 [getDeviceAbility] devId为空，放弃查询");
            return;
        }

        // 缓存命中：直接回调
        if (abilityCache.containsKey(devId)) {
            boolean isSupport = abilityCache.get(devId);
            PNDLogger.logCustomMessage("🔊 [getDeviceAbility] 缓存命中, isSupport=" + isSupport);
            if (mOnPlayViewEventListener != null) {
                mOnPlayViewEventListener.getIsSupportDoubleTalkResult(devId, isSupport);
            }
            return;
        }

        // 注册 IFunSDKResult（只需注册一次）
        if (abilityUserId == 0) {
            // GetId ties a result id to this object so replies reach OnFunSDKResult; the id is
            // reused for later queries until destroyMonitor.
            abilityUserId = com.lib.FunSDK.GetId(0, this);
            PNDLogger.logCustomMessage("🔊 [getDeviceAbility] 注册IFunSDKResult, userId=" + abilityUserId);
        }

        // Kept here because the reply is matched only by message type and config name, not by
        // device.
        pendingAbilityDevId = devId;

        // 发送 SystemFunction 能力集查询请求
        com.lib.FunSDK.DevGetConfigByJson(abilityUserId, devId, "SystemFunction",
                10240, 0, 5000, 0);
        PNDLogger.logCustomMessage("🔊 [getDeviceAbility] 已发送DevGetConfigByJson请求");
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Handles only replies whose what is 5128 and whose name is SystemFunction; all others
        // skip the block and return 0.
        PNDLogger.logCustomMessage("🔊 [OnFunSDKResult] what=" + msg.what + " arg1=" + msg.arg1 + " str=" + msgContent.str);
        // SystemFunction 配置查询的返回
        if (msg.what == 5128 && "SystemFunction".equals(msgContent.str)) {
            // A negative arg1 marks a failed request and leads to the false default below.
            if (msg.arg1 >= 0) {
                String jsonStr = G.ToString(msgContent.pData);
                PNDLogger.logCustomMessage("🔊 [OnFunSDKResult] 收到SystemFunction JSON, len=" + jsonStr.length());
                try {
                    // Reads SystemFunction.OtherFunction.SupportTwoWayVoiceTalk; for example
                    // {'SystemFunction':{'OtherFunction':{'SupportTwoWayVoiceTalk':true}}} yields
                    // true, while a null or absent flag yields false.
                    JSONObject json = JSON.parseObject(jsonStr);
                    JSONObject sysFunc = json.getJSONObject("SystemFunction");
                    if (sysFunc != null) {
                        JSONObject otherFunc = sysFunc.getJSONObject("OtherFunction");
                        if (otherFunc != null) {
                            Boolean supportTwoWay = otherFunc.getBoolean("SupportTwoWayVoiceTalk");
                            boolean isSupport = supportTwoWay != null && supportTwoWay;
                            PNDLogger.logCustomMessage("🔊 [OnFunSDKResult] OtherFunction.SupportTwoWayVoiceTalk=" + isSupport);

                            // 缓存结果
                            abilityCache.put(pendingAbilityDevId, isSupport);

                            // 日志高亮输出判定结果
                            if (isSupport) {
                                PNDLogger.logCustomMessage("🔊 [对讲能力] 判定: 全双工");
                            } else {
                                PNDLogger.logCustomMessage("🔊 [对讲能力] 判定: 半双工");
                            }

                            // 通知上层
                            String devId = pendingAbilityDevId;
                            final boolean finalSupport = isSupport;
                            // The listener runs on the main thread; devId is captured first so a
                            // later query cannot change which device the answer names.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnPlayViewEventListener != null && devId != null)
                                        mOnPlayViewEventListener.getIsSupportDoubleTalkResult(devId,finalSupport);
                                }
                            });
                            // Returning here skips the false default below.
                            return 0;
                        }
                    }
                    // Reached when SystemFunction or OtherFunction is missing; control goes on to
                    // the false default.
                    PNDLogger.logCustomMessage("🔊 [OnFunSDKResult] JSON解析失败或字段缺失，按半双工处理");
                } catch (Exception e) {
                    PNDLogger.logCustomMessage("🔊 [OnFunSDKResult] JSON解析异常: " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                PNDLogger.logCustomMessage("🔊 [OnFunSDKResult] 获取SystemFunction失败, arg1=" + msg.arg1);
            }
            // 查询或解析失败：默认半双工
            if (pendingAbilityDevId != null) {
                // A failed or unparsable reply is cached as false, so later queries for this id
                // return false without asking the device.
                abilityCache.put(pendingAbilityDevId, false);
            }
            // 通知上层
            String devId = pendingAbilityDevId;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mOnPlayViewEventListener != null && devId != null)
                        mOnPlayViewEventListener.getIsSupportDoubleTalkResult(devId,false);
                }
            });
        }
        return 0;
    }

    @Override
    public int getErrorId() {
        // Always reports 0.
        return 0;
    }
}

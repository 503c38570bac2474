/*
 * Public facade for a video meeting session: each instance call is forwarded to an
 * EZVideoMeetingImpl created in the constructor, while an EZVideoTalkLogReportManager, initialised
 * with that same impl, records timing events around selected calls. Join, publish and unpublish
 * events carry integer type codes, and the start and stop methods that belong together use the
 * same code. Some records are only opened here, such as the publish marks in startAudio,
 * setLocalView and onActivityResult, with no matching end call in this class. enableLogReport
 * turns reporting on and registers the manager with impl, and release frees impl before the
 * manager.
 */
package com.oblatix.videotalk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Surface;

import com.oblatix.mediarecoder.camera.CameraListener;
import com.oblatix.mediarecoder.configuration.AECParam;
import com.oblatix.mediarecoder.configuration.AGCParam;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.video.effect.BeautyParams;
import com.oblatix.mediarecoder.video.effect.FilterType;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.oblatix.videotalk.videomeeting.SpeedTestParam;
import com.oblatix.videotalk.videomeeting.VideoMeetingParam;

public class EZVideoMeeting {

    /**
     * Assigned once in the constructor and never reassigned in this class; every engine call made
     * by the instance methods goes through it.
     */
    private EZVideoMeetingImpl impl;
    /**
     * Keeps the event log for this facade; it receives impl in the constructor and is released
     * after impl in release().
     */
    private final EZVideoTalkLogReportManager logReportManager = new EZVideoTalkLogReportManager();

    /**
     * constructor
     *
     * @param context app context must not null.
     */
    public EZVideoMeeting(Context context) {
        // impl must exist before initInner runs, because initInner is handed it; swapping these
        // two lines would pass null.
        impl = new EZVideoMeetingImpl(context);
        logReportManager.initInner(context, impl);
    }

    //================================================= 视频 =================================================

    /**
     * 设置本地显示窗口
     *
     * @param localView 本地视图Surface
     */
    public void setLocalView(Surface localView) {
        // Passes a null Activity on; the chain ends in setLocalView(Surface, int, Activity) with
        // setType 0, which is where the publish event is logged.
        setLocalView(localView, null);
    }

    public void setLocalView(Surface localView, Activity context) {
        // Fixes setType at 0 and delegates to the three-argument overload.
        setLocalView(localView, 0, context);
    }

    /**
     * Selects the stream by StreamState; setRemoteView and setRemoteViewWithTrackId below call a
     * four-argument impl.setRemoteWindow instead.
     */
    public int setRemoteWindow(Surface remoteWindow, int clientId, ConstVideoMeeting.StreamState streamState) {
        return impl.setRemoteWindow(remoteWindow, clientId, streamState);
    }

    /**
     * 重新订阅视频流，对于不符合预期的流，可使用该接口重新订阅流
     *
     * @param clientId    远端参会人id
     * @param streamState 流状态
     */
    public int reSubscribeStream(int clientId, ConstVideoMeeting.StreamState streamState) {
        return impl.reSubscribeStream(clientId, streamState);
    }

    /**
     * 设置远端显示模式
     *
     * @param clientId  远端参会人id
     * @param scaleType 缩放方式
     */
    public void setRemoteScaleType(int clientId, ConstVideoMeeting.ScaleType scaleType) {
        impl.setScaleType(clientId, scaleType);
    }

    /**
     * 设置本地显示模式
     *
     * @param scaleType 缩放方式
     */
    public void setLocalScaleType(ConstVideoMeeting.ScaleType scaleType) {
        impl.setLocalScaleType(scaleType);
    }

    /**
     * 进入会议
     *
     * @param videoMeetingParam 视频会议所需参数
     */
    public void enterMeeting(VideoMeetingParam videoMeetingParam) {
        // The timestamp is taken before impl.enterMeeting, so the join record includes the time
        // spent inside that call.
        long elapsedRealTime = SystemClock.elapsedRealtime();
        logReportManager.startJoinRoom(elapsedRealTime, videoMeetingParam);
        int ret = impl.enterMeeting(videoMeetingParam);
        // A nonzero return closes the join record at once with the server and the error code; on 0
        // the record stays open until LogReportVideoMeetingCallBack calls endJoinRoom, with 0 on
        // event 21 or with a code from its join error range.
        if (ret != 0) {
            logReportManager.endJoinRoom(videoMeetingParam.stsServer, ret);
        }
    }

    /**
     * 离开会议
     */
    public void exitMeeting() {
        // The quit is logged with reason 0 before impl leaves; LogReportVideoMeetingCallBack logs
        // reason 1 when it receives event 22.
        logReportManager.quitRoom(0);
        impl.exitMeeting();
    }

    /**
     * 解散会议
     */
    public void dissolveMeeting() {
        // Unlike exitMeeting, no quit event is logged here.
        impl.dissolveMeeting();
    }

    /**
     * 开始测速
     *
     * @param param 测速参数
     */
    public int startSpeedTest(SpeedTestParam param) {
        return impl.startSpeedTest(param);
    }

    /**
     * 停止测速
     */
    public int stopSpeedTest() {
        return impl.stopSpeedTest();

    }

    /**
     * 设置测速回调
     */
    public void setSpeedTestCallBack(EZSpeedTestCallBack speedTestCallBack) {
        impl.setSpeedTestCallBack(speedTestCallBack);
    }

    /**
     * 获取网络状态信息
     */
    public String getStatistics() {
        return impl.getStatistics();
    }

    /**
     * 开启视频
     */
    public void startVideo() {
        // No publish event is logged here; type 1 is logged from setLocalView when it gets a
        // non-null Surface.
        impl.startVideo(true);
    }

    /**
     * 停止视频
     */
    public void stopVideo() {
        // startUnpublish and endUnpublish use the same type 1 around the impl call, so the logged
        // span covers the whole of impl.stopVideo.
        logReportManager.startUnpublish(1);
        impl.stopVideo(true);
        logReportManager.endUnpublish(1);
    }

    /**
     * 设置双路模式，支持设置master+slave流
     *
     * @param enable true 打开，false 关闭
     */
    public void enableDualVideoStreamMode(boolean enable) {
        impl.enableDualVideoStreamMode(enable);
    }

    /**
     * 开启声音
     */
    public void startAudio() {
        long elapsedRealTime = SystemClock.elapsedRealtime();
        // Opens publish type 2 with the current time before impl starts audio; stopAudio wraps its
        // impl call in the unpublish pair for type 2.
        logReportManager.startPublish(2, elapsedRealTime);
        impl.startAudio();


    }

    /**
     * 关闭声音
     */
    public void stopAudio() {
        // Same bracketing as stopVideo, with type 2 matching startAudio.
        logReportManager.startUnpublish(2);
        impl.stopAudio();
        logReportManager.endUnpublish(2);

    }

    /**
     * 设置本地预览视频参数
     *
     * @param cameraConfiguration 本地预览视频参数
     */
    public void setPreviewConfig(CameraConfiguration cameraConfiguration) {
        impl.setPreviewConfig(cameraConfiguration);
    }

    /**
     * 设置hevc优先
     */
    public void setHEVCFirst() {
        impl.setHEVCFirst();
    }

    /**
     * 设置opus优先
     */
    public void setOPUSFirst() {
        impl.setOPUSFirst();
    }

    /**
     * 设置采集视频参数
     *
     * @param videoConfiguration 视频参数
     */
    public void setVideoConfig(VideoConfiguration videoConfiguration) {

        impl.setVideoConfig(videoConfiguration);
    }

    /**
     * 设置小流参数
     *
     * @param videoConfiguration 视频参数
     */
    public void setSmallVideoConfig(VideoConfiguration videoConfiguration) {
        impl.setSmallVideoConfig(videoConfiguration);
    }

    /**
     * 设置音频参数
     *
     * @param audioConfiguration 音频参数
     */
    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {
        impl.setAudioConfiguration(audioConfiguration);

    }

    //================================================= 音频相关 =================================================
    public void setAgcType(int argType){
        impl.setAgcType(argType);
    }

    public void setPlayANREnable(boolean enable) {
        impl.setPlayANREnable(enable);
    }

    public void setCaptureANREnable(boolean enable) {
        impl.setCaptureANREnable(enable);
    }

    public void setCaptureANRAlgorithm(AudioConfiguration.ANRAlgorithm algorithm, String name) {
        // Only ANR_ALGORITHM_EZ maps to true; any other value, null included, passes false, so
        // this acts like enableEZ3AAlgorithm with that boolean.
        impl.enableEZ3AAlgorithm(algorithm == AudioConfiguration.ANRAlgorithm.ANR_ALGORITHM_EZ,name);
    }

    public void enableEZ3AAlgorithm(boolean enable,String name){
        impl.enableEZ3AAlgorithm(enable,name);
    }

    public void setAECParam(AECParam aecParam) {
        impl.setAECParam(aecParam);
    }

    public void setAGCParam(AGCParam agcParam) {
        impl.setAGCParam(agcParam);
    }

    public void setOnPCMListener(OnPCMListener listener) {
        impl.setOnPCMListener(listener);
    }


    /**
     * 设置采集数据回调
     *
     * @param audioDataCallback 回调采集数据
     */
    public void setAudioDataCallback(AudioDataCallback audioDataCallback) {
        impl.setAudioDataCallback(audioDataCallback);
    }

    /**
     * 输入数据采集的音频数据
     *
     * @param pcmData 输入音频数据
     * @param length  长度
     */
    public void inputAudioCaptureData(byte[] pcmData, int length) {
        impl.inputAudioCaptureData(pcmData, length);
    }

    //================================================= 共享相关 =================================================

    /**
     * 设置屏幕共享参数
     *
     * @param videoConfiguration 视频采集输出参数
     */
    public void setShareScreenConfig(VideoConfiguration videoConfiguration) {
        impl.setShareScreenConfig(videoConfiguration);
    }

    public void initShareScreen(String appKey, EZVideoMeeting.OnScreenStartListener screenStartListener) {
        impl.initShareScreen(appKey, screenStartListener);
    }

    /**
     * 请求必要的开始屏幕共享时所需要的权限
     */
    public void requestShareScreenPermission(Activity context, int requestCode) {
        impl.requestShareScreenPermission(context, requestCode);

    }

    /**
     * onActivityResult 时候，采集视频开始
     *
     * @param data        Intent
     * @param permissions Service
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Service permissions) {
        long elapsedRealTime = SystemClock.elapsedRealtime();
        // Publish type 7 is logged on every call, before impl sees requestCode or resultCode, so a
        // result that is not granted is logged as well.
        logReportManager.startPublish(7, elapsedRealTime);
        impl.onActivityResult(requestCode, resultCode, data, permissions);
    }

    /**
     * 停止共享屏幕
     */
    public void stopShareScreen() {
        logReportManager.startUnpublish(7);
        // Uses stop type 0, wrapped by the unpublish pair for type 7 that matches the
        // startPublish(7) in onActivityResult.
        impl.stopShareScreenWithType(0);
        logReportManager.endUnpublish(7);

    }

    /**
     * 停止别人所有共享屏幕
     */
    public void forceCloseOtherScreenShare() {
        // Uses stop type 3 and, unlike stopShareScreen, logs no unpublish event.
        impl.stopShareScreenWithType(3);
    }

    /**
     * 设置其他信息回调
     *
     * @param callback 回调
     */
    public void setMsgCallBack(EZVideoMeetingCallBack callback) {
        impl.setMsgCallBack(callback);
    }

    /**
     * 日志回调
     */
    public void setLogCallback(EZLogCallback logCallback) {
        impl.setLogCallback(logCallback);
    }

    /**
     * 开启音频音量评估
     */
    public void enableAudioVolumeEvaluation(int interval) {
        impl.enableAudioVolumeEvaluation(interval);
    }

    /**
     * 设置音频播放设备
     *
     * @param on 是否开启扬声器播放
     */
    public void setSpeakerPhoneOn(boolean on) {
        impl.setSpeakerPhoneOn(on);
    }

    /**
     * 发送自定义消息
     *
     * @param message 消息内容
     */
    public int sendCustomMsg(String message) {
        return impl.sendCustomMsg(message);
    }

    public void setSensorMode(int sensorMode) {
        impl.setSensorMode(sensorMode);
    }

    //=================================== 视频 =============================================

    /**
     * 设置视频显示区域
     *
     * @param clientId   每个客户端id
     * @param streamType 媒体类型
     * @param x          画面缩放起点x
     * @param y          画面缩放起点y
     * @param w          画面缩放宽
     * @param h          画面缩放高
     */
    public int setDisplayRegion(int clientId, int streamType, int x, int y, int w, int h) {
        return impl.setDisplayRegion(clientId, streamType, x, y, w, h);
    }

    public float getLastScale(int clientId, int type) {
        return impl.getLastScale(clientId, type);
    }

    public int zoomMove(int clientId, int type, float deltaX, float deltaY, int viewWidth, int viewHeight) {
        return impl.zoomMove(clientId, type, deltaX, deltaY, viewWidth, viewHeight);
    }

    public int zoomScale(int clientId, int type, float ratio, float x, float y, int viewWidth, int viewHeight) {
        return impl.zoomScale(clientId, type, ratio, x, y, viewWidth, viewHeight);
    }

    /**
     * 刷新 视频show
     *
     * @param clientId 客户端id
     */
    public void refreshWindow(int clientId) {
        impl.refreshWindow(clientId);
    }

    /**
     * 订阅/取消订阅某个人或某端
     *
     * @param clientId    参会人，客户端id
     * @param streamState 期望订阅的流类型
     * @param sub         是否订阅(true-订阅 false-取消订阅)
     */
    public int subScribe(int clientId, ConstVideoMeeting.StreamState streamState, boolean sub) {
        // The event is logged before impl runs and whatever impl returns; an unsubscribe passes
        // null statistics data, while the native event 1007 supplies a string for the same call.
        if (sub) {
            logReportManager.subscribeVideoEvent(clientId, streamState);
        } else {
            logReportManager.unsubscribeVideo(clientId, null);
        }
        return impl.subScribe(clientId, streamState, sub);
    }

    /**
     * 订阅/取消订阅指定终端的音频
     *
     * @param clientId 客户端id
     * @param sub      是否订阅
     */
    public void subScribeAudio(int clientId, boolean sub) {
        impl.subScribeAudio(clientId, sub);
    }

    /**
     * 设置远端视频轨数量
     *
     * @param clientId   客户端id
     * @param trackCount 视频轨数量
     */
    public int setVideoTrackCount(int clientId, int trackCount) {
        return impl.setVideoTrackCount(clientId, trackCount);
    }

    /**
     * 设置远端显示窗口
     *
     * @param remoteView Surface
     * @param clientId   客户端id
     * @param type       流类型
     */
    public int setRemoteView(Surface remoteView, int clientId, int type) {
        // Track id is fixed at 0 and the stream type is passed on; setRemoteViewWithTrackId does
        // the reverse and fixes the type at 0.
        return impl.setRemoteWindow(remoteView, clientId, 0, type);
    }

    /**
     * 按视频轨设置远端显示窗口
     *
     * @param remoteView Surface
     * @param clientId   客户端id
     * @param trackId    视频轨id
     */
    public int setRemoteViewWithTrackId(Surface remoteView, int clientId, int trackId) {
        return impl.setRemoteWindow(remoteView, clientId, trackId, 0);
    }

    public void setLocalView(Surface localView, int setType) {
        setLocalView(localView, setType, null);
    }

    public void setLocalView(Surface localView, int setType, Activity context) {
        // Only a non-null Surface logs publish type 1; a null Surface reaches impl without any
        // event.
        if (localView != null) {
            logReportManager.startPublish(1, SystemClock.elapsedRealtime());
            // Dual mode is read at this moment, so enableDualVideoStreamMode(true) has to come
            // before setLocalView for type 11 to be logged as well.
            if (impl.isEnableDualVideoStreamMode()) {
                logReportManager.startPublish(11, SystemClock.elapsedRealtime());
            }
        }
        impl.setLocalView(localView, setType, context);
    }

    public Surface getLocalView(int setType) {
        return impl.getLocalView(setType);
    }
    /**
     * 是否开启背景音
     * @param enable 是否开启
     */
    public void enableRoomSound(boolean enable){
        impl.enableRoomSound(enable);
    }

    /**
     * 设置解码硬件能力
     *
     * @param isHard ture : 硬解 , false: 软解
     */
    public static void setHardDecodePriority(boolean isHard) {
        // Static and needs no instance: the boolean becomes 1 or 0 and goes straight to the native
        // API, unlike the per-client overload below, which goes through impl.
        JNAApi.sJNAApi.ez_talk_setHardDecode(isHard ? 1 : 0);
    }

    /**
     * 设置解码硬件能力
     *
     * @param clientId 客户端id
     * @param isHard   true : 硬解 , false: 软解
     */
    public void setHardDecodePriority(int clientId, boolean isHard) {
        impl.setHardDecodePriority(clientId, isHard);
    }
    public int getDecodeEngine(int clientId) {
        return impl.getDecodeEngine(clientId);
    }
    public static void checkHardCondition(boolean uploadLog) {
        EZVideoMeetingImpl.checkHardCondition(uploadLog);
    }

    /**
     * 释放资源
     */
    public void release() {
        // impl is released first, then the log manager that was initialised with it.
        impl.release();
        logReportManager.release();
    }

    /**
     * 设置显示回调
     *
     * @param listener 回调方法
     */
    public void setOnDisplayListener(OnDisplayListener listener) {
        impl.setOnDisplayListener(listener);
    }
    public void setOnDisplayExListener(EZVideoMeeting.OnDisplayExListener listener) {
        impl.setOnDisplayExListener(listener);
    }

    /**
     * 设置日志等级
     * @param logLevel 参考接口定义
     */
    public void setBavLogLevel(ConstVideoMeeting.BavLogLevel logLevel) {
        impl.setBavLogLevel(logLevel);
    }

    /**
     * 设置质量回调间隔
     */
    public static void setQualityIntervalByMs(int intervalByMs) {
        // Static, so the interval goes to the native API directly and is not tied to any instance.
        JNAApi.sJNAApi.ez_set_qualityInterval(intervalByMs);
    }


    /**
     * 设置美颜素材
     *
     * @param beautyParams 美颜参数
     */
    public void setBeautyParam(BeautyParams beautyParams) {
        impl.setBeautyParam(beautyParams);
    }


    public void setFilter(FilterType type, float intensity) {
        impl.setFilter(type, intensity);
    }

    public void switchCamera() {
        impl.switchCamera();
    }

    /**
     * 设置摄像头数据回调
     *
     * @param dataCallback 回调
     */
    public void setCameraDataCallback(EZVideoMeeting.OnCameraDataCallback dataCallback) {
        impl.setCameraDataCallback(dataCallback);
    }

    /**
     * 摄像头打开回调
     */
    public void setCameraOpenListener(final CameraListener cameraListener){
        impl.setCameraOpenListener(cameraListener);
    }

    /**
     * 设置录像源
     *
     * @param type 类型
     */
    public int setRecordSource(int type) {
        return impl.setRecordSource(type);
    }

    /**
     * 设置当前流类型
     *
     * @param type 流类型
     */
    public int setPlayStreamType(int type) {
        return impl.setPlayStreamType(type);
    }


    public static abstract class OnCameraDataCallback {
        /**
         * The default ignores the frame and returns null; a subclass can override it to return a
         * Rect.
         */
        public  Rect onPreviewData(byte[] data){
            return null;
        };
    }

    public static abstract class OnCameraTextureCallback {
        /**
         * The default returns the input texture id unchanged, so a subclass that does not override
         * it leaves the texture as it is.
         */
        public int onPreviewTexture(int textureId) {
            return textureId;
        }
    }

    public void enableLogReport(String appKey, String secretKey, String accessToken) {
        // Credentials go to the manager first, then the native DC log events are enabled, and last
        // the manager is registered with impl as its statistics display listener.
        logReportManager.enableLogReport(appKey, secretKey, accessToken);
        impl.enableStsDcLog(true);
        impl.setLogReportStatisticsDisplayListener(logReportManager);
    }

    public void setCameraTextureCallback(EZVideoMeeting.OnCameraTextureCallback dataCallback) {
        impl.setCameraTextureCallback(dataCallback);
    }
    public interface OnDisplayListener {
        void onDisplay(int clientId, int type);
    }
    public interface OnDisplayExListener {
         void onDisplayEx(int clientId, int code, int errorCode);
    }
    public interface OnScreenStartListener {
        void onScreenShareResult(int result);
    }

    public interface AudioDataCallback {
        void onSendAudioData(byte[] data,int streamType);
    }

    public interface OnPCMListener {
        void onPCMCallback(byte[] data, int length);
        void onAudioFormat(int channel, int sampleRate);
    }
}

/*
 * Base class for the meeting event callback passed to EZVideoMeeting.setMsgCallBack. Every method
 * has an empty body, so a subclass overrides only the events it needs and does not have to call
 * super. The events cover joining and leaving, audio and video availability, volume, per-stream
 * statistics, network quality, first frames, track and rotation changes, custom messages and
 * screen sharing. The statistics and availability methods receive structures from the jna package.
 */
package com.oblatix.videotalk;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.videotalk.jna.BavClientAudioAvailable;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.jna.BavClientSBavLocalAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavLocalVideoStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteVideoStats;
import com.oblatix.videotalk.jna.BavClientShareAvailable;
import com.oblatix.videotalk.jna.BavClientStatistics;
import com.oblatix.videotalk.jna.BavClientVideoAvailable;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;

import java.util.Map;

/**
 * send msg callback abstract class, can change reset methods.
 */
public abstract class EZVideoMeetingCallBack {

    public void onError(int errorCode) {

    }

    public void onJoinSucceed() {

    }

    public void onMoveOut(ConstVideoMeeting.MoveRoomReason reason) {

    }

    public void onJoinRoom(BavClientJoinInfo info) {

    }

    public void onQuitRoom(int clientId, int reason) {

    }

    public void onClientUpdated(BavClientJoinInfo info) {

    }

    public void onLogReport(Map<String, Object> map) {

    }

    /**
     * Receives the client id and a join info structure, where onQuitRoom receives the client id
     * and an int reason.
     */
    public void onQuitRoomEx(int clientId, BavClientJoinInfo info) {

    }

    /**
     * 通知事件
     *
     * @param notifyCode 事件代码
     */
    public void onNotify(int notifyCode) {

    }

    public void onBavClientTransparent(String msg) {

    }

    public void onBavGrayParam(String grayParam) {

    }

    public void onFirstFrameDisplayed(int clientId, int streamType, int height) {

    }

    /**
     * Parameter order here is clientId, width, streamType, unlike onFirstFrameDisplayed, which
     * takes clientId, streamType, height; an override must follow each signature's positions.
     */
    public void onFirstLocalViewDisplayed(int clientId, int width, int streamType) {

    }

    public void onClientAudioAvailable(BavClientAudioAvailable bavClientAudioAvailable) {

    }

    public void onRecvCustomMsg(int remoteId, byte[] data, int length) {

    }

    public void onClientVideoAvailable(BavClientVideoAvailable available) {

    }

    public void onShareStateChange(BavClientShareAvailable shareAvailable) {

    }

    /**
     * 音量大小
     *
     * @param clientId 客户端id
     * @param volume   音量
     */
    public void onClientVolume(int clientId, int volume) {

    }

    /**
     * 多个客户端的音量列表
     *
     * @param userId   客户端id列表
     * @param volume   音量列表
     * @param elements 元素个数
     */

    public void onClientVolumeList(int[] userId, byte[] volume, int elements, int extra) {
    }

    /**
     * streamType and trackId tell apart the local streams that share this callback;
     * LogReportVideoMeetingCallBack reads the same structure type for its own send reports.
     */
    public void onLocalVideoStats(BavClientSBavLocalVideoStats stats, int streamType, int trackId) {

    }

    public void onRemoteVideoStats(BavClientSBavRemoteVideoStats stats, int streamType, int trackId) {

    }

    public void onLocalAudioStats(BavClientSBavLocalAudioStats stats) {

    }

    public void onRemoteAudioStats(BavClientSBavRemoteAudioStats stats) {

    }

    public void onBadNet(int clientId, int quality) {

    }

    public void onNetStatistics(BavClientStatistics statistics) {

    }

    /**
     * 通话质量评估
     *
     * @param clientId        client ID
     * @param upperAudioRate  Upper line voice quality
     * @param descentAudioRat Downside speech rate
     */
    public void onClientNetQuality(int clientId, ConstVideoMeeting.NetQuality upperAudioRate, ConstVideoMeeting.NetQuality descentAudioRat) {

    }

    public void onTrackCountChanged(int clientId, int trackId) {

    }

    public void onRotationChanged(int clientId, int rotation) {

    }

    /**
     * Like onFirstFrameDisplayed but keyed by track id, and it gives both width and height.
     */
    public void onFirstFrameDisplayedWithTrackId(int clientId, int trackId, int videoWidth, int videoHeight) {

    }

    /**
     * 屏幕共享被强制停止
     */
    public void onForceStopShareScreen() {
    }

    public void onANRAlgorithmUsed(AudioConfiguration.ANRAlgorithm algorithm) {

    }
}

/*
 * Turns native engine messages into log report calls on an EZVideoTalkLogReportManager. onMsg is
 * the JNAApi.MsgCallback entry point: it switches on the message type and, for type 0, on the
 * event code, reads the native structure or string behind param, copies the needed fields into the
 * manager's detail classes and forwards them. Join, quit, subscription and statistics events are
 * reported this way, and any other code is only logged. The one piece of state kept between calls
 * is unSubscribeAudioData, which event 1006 stores and a later event 39 hands on when audio
 * becomes unavailable. Exceptions are caught inside onMsg, and it returns 0 on every path.
 */
package com.oblatix.videotalk;

import android.text.TextUtils;

import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.videotalk.jna.BavClientAudioAvailable;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.jna.BavClientMoveOut;
import com.oblatix.videotalk.jna.BavClientRoomInfo;
import com.oblatix.videotalk.jna.BavClientSBavLocalAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavLocalVideoStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteVideoStats;
import com.oblatix.videotalk.jna.BavClientStsDcLog;
import com.oblatix.videotalk.jna.VideoTalkDisPlayInfo;
import com.oblatix.videotalk.utils.StringUtils;
import com.sun.jna.Pointer;

import java.util.Collections;

import org.json.JSONArray;

class LogReportVideoMeetingCallBack implements JNAApi.MsgCallback {
    private static final String TAG = "LogReportVideoMeetingCa";
    private final EZVideoTalkLogReportManager logReportManager;
    /**
     * Holds the last string received with event 1006; each new one overwrites it and it is never
     * cleared, so an audio-unavailable event gets the most recent value, or null if none has
     * arrived yet.
     */
    private String unSubscribeAudioData = null;

    /**
     * Holds the manager for the whole life of the callback; every report goes to it.
     */
    LogReportVideoMeetingCallBack(EZVideoTalkLogReportManager logReportManager) {
        this.logReportManager = logReportManager;
    }

    @Override
    public int onMsg(int msgType, int code, Pointer param, int length, long value, int id) {
        // Each message is logged with its type, code and id before dispatch, including those that
        // no case handles.
        LogUtil.d(TAG, "onMsg eventType:" + msgType + " eventCode:" + code + " clientId:" + id);
        // This outer try sits behind the per-case catches; together they keep any exception from
        // leaving onMsg.
        try {
            switch (msgType) {
                case 1:
                    // join room error code range
                    if (code >= 50006 && code <= 50605) {
                        // The server argument is an empty string here, while enterMeeting passes
                        // stsServer when impl fails at once; codes outside the range reach the
                        // break unreported.
                        logReportManager.endJoinRoom("", code);
                    }
                    break;


                case 0:
                    // Event codes for message type 0; each case has its own try, so a malformed
                    // payload only skips that one report.
                    switch (code) {
                        case 24: {
                            try {
                                BavClientSBavLocalVideoStats bavClientSBavLocalVideoStats = new BavClientSBavLocalVideoStats(param);
                                // read() copies the native memory at param into the structure's
                                // fields, and the fields are used only after it.
                                bavClientSBavLocalVideoStats.read();
                                EZVideoTalkLogReportManager.VideoSendDetail videoSendDetail = new EZVideoTalkLogReportManager.VideoSendDetail();
                                videoSendDetail.encodeBitRate = bavClientSBavLocalVideoStats.encBitrate;
                                videoSendDetail.sendBitRate = bavClientSBavLocalVideoStats.sentBitrate;
                                videoSendDetail.packetLossRate = bavClientSBavLocalVideoStats.packetLossRate;
                                videoSendDetail.frameRate = bavClientSBavLocalVideoStats.sentFrameRate;
                                // The native stream type is converted with streamTypeMappingBav
                                // before it is reported.
                                videoSendDetail.mediaType = EZVideoTalkLogReportManager.streamTypeMappingBav(bavClientSBavLocalVideoStats.streamType);
                                // The single detail is wrapped in a one-element list and the audio
                                // slot is null; case 25 does the reverse with a null video list,
                                // and rtt is passed beside the details in both.
                                logReportManager.reportSendDetail(Collections.singletonList(videoSendDetail), null, bavClientSBavLocalVideoStats.rtt);
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        break;
                        case 25: {

                            try {
                                BavClientSBavLocalAudioStats bavClientSBavLocalAudioStats = new BavClientSBavLocalAudioStats(param);
                                bavClientSBavLocalAudioStats.read();

                                EZVideoTalkLogReportManager.AudioSendDetail audioSendDetail = new EZVideoTalkLogReportManager.AudioSendDetail();
                                audioSendDetail.encodeBitRate = bavClientSBavLocalAudioStats.encBitrate;
                                audioSendDetail.sendBitRate = bavClientSBavLocalAudioStats.sentBitrate;
                                audioSendDetail.packetLossRate = bavClientSBavLocalAudioStats.packetLossRate;
                                audioSendDetail.inputLevel = bavClientSBavLocalAudioStats.level;
                                logReportManager.reportSendDetail(null, audioSendDetail, bavClientSBavLocalAudioStats.rtt);
                            } catch (Exception error) {
                                error.printStackTrace();
                            }

                        }
                        break;
                        case 26: {
                            try {
                                BavClientSBavRemoteVideoStats remoteVideoStats = new BavClientSBavRemoteVideoStats(param);
                                remoteVideoStats.read();
                                EZVideoTalkLogReportManager.VideoReceiveDetail videoReceiveDetail = new EZVideoTalkLogReportManager.VideoReceiveDetail();
                                videoReceiveDetail.bitRate = remoteVideoStats.receivedBitrate;
                                videoReceiveDetail.frameRate = remoteVideoStats.receivedFrameRate;
                                videoReceiveDetail.packetLossRate = remoteVideoStats.packetLossRate;
                                videoReceiveDetail.jitter = remoteVideoStats.recvJitter;
                                videoReceiveDetail.delay = remoteVideoStats.delayMs;
                                videoReceiveDetail.frozenTime = remoteVideoStats.totalFrozenTime;
                                videoReceiveDetail.mediaType = EZVideoTalkLogReportManager.streamTypeMappingBav(remoteVideoStats.streamType);
                                // The client id comes from the structure, not from the id argument
                                // of onMsg.
                                logReportManager.reportReceiveDetail(remoteVideoStats.clientId, Collections.singletonList(videoReceiveDetail), null, remoteVideoStats.rtt);
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        break;
                        case 27: {
                            try {
                                BavClientSBavRemoteAudioStats remoteAudioStats = new BavClientSBavRemoteAudioStats(param);
                                remoteAudioStats.read();
                                EZVideoTalkLogReportManager.AudioReceiveDetail audioReceiveDetail = new EZVideoTalkLogReportManager.AudioReceiveDetail();
                                audioReceiveDetail.bitRate = remoteAudioStats.receivedBitrate;
                                audioReceiveDetail.packetLossRate = remoteAudioStats.packetLossRate;
                                audioReceiveDetail.jitter = remoteAudioStats.recvJitter;
                                audioReceiveDetail.delay = remoteAudioStats.delayMs;
                                audioReceiveDetail.frozenTime = remoteAudioStats.totalFrozenTime;
                                audioReceiveDetail.outputLevel = remoteAudioStats.level;
                                // Audio receive reports carry no mediaType, and the video list
                                // slot is null.
                                logReportManager.reportReceiveDetail(remoteAudioStats.clientId, null, audioReceiveDetail, remoteAudioStats.rtt);
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        break;
                        case 42: {
                            try {
                                BavClientStsDcLog bavClientStsDcLog = new BavClientStsDcLog(param);
                                bavClientStsDcLog.read();

                                Pointer logDatas = bavClientStsDcLog.logData;
                                // Exactly logDataLen bytes are read from offset 0 of the native
                                // buffer; the text must parse as a JSON array, and a parse error
                                // is caught below, so nothing is reported.
                                byte[] bytes = logDatas.getByteArray(0, bavClientStsDcLog.logDataLen);
                                String dataString = StringUtils.bytes2String(bytes);
                                // An empty string is skipped instead of being passed to JSONArray,
                                // which would throw on it.
                                if (!TextUtils.isEmpty(dataString)) {
                                    JSONArray array = new JSONArray(dataString);
                                    logReportManager.reportStsDcLog(array);
                                }
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        break;
                        case 1002: {
                            try {
                                // Only signals the event; nothing is read from param.
                                logReportManager.endSubscriptionVoiceTimeEvent();
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        break;
                        case 1006:
                            try {
                                // The string at offset 0 of param is kept for case 39 and not
                                // reported here.
                                String dataString = param.getString(0);
                                LogUtil.d(TAG, "VIDEO_TALK_EVENT_UNSUBSCRIBE_STATISTICS dataString:" + dataString);
                                unSubscribeAudioData = dataString;
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                            break;
                        case 1007:
                            try {
                                String dataString = param.getString(0);
                                LogUtil.d(TAG, "VIDEO_TALK_EVENT_USER_LEAVE_STATISTICS dataString:" + dataString + ", clientId:" + id);
                                if (!TextUtils.isEmpty(dataString)) {
                                    // Here the id argument of onMsg serves as the client id, and
                                    // an empty statistics string skips the report.
                                    logReportManager.unsubscribeVideo(id, dataString);
                                }
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                            break;
                        case 4: {
                            try {
                                BavClientJoinInfo joinInfo = new BavClientJoinInfo(param);
                                joinInfo.read();
                                logReportManager.onJoinRoom(joinInfo);
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        break;
                        case 21: {
                            try {
                                BavClientRoomInfo clientRoomInfo = new BavClientRoomInfo(param);
                                clientRoomInfo.read();
                                // The stream address bytes become the server string of a
                                // successful join, and code 0 closes the record that enterMeeting
                                // opened.
                                String ezdevRes = StringUtils.bytes2String(clientRoomInfo.m_szStreamAddr);
                                logReportManager.endJoinRoom(ezdevRes, 0);
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        break;

                        case 39: {
                            try {
                                BavClientAudioAvailable clientAudioAvailable = new BavClientAudioAvailable(param);
                                clientAudioAvailable.read();
                                // Only m_sAvailable equal to 1 counts as subscribe; any other
                                // value is treated as unsubscribe and sends the last 1006 string,
                                // which may be null.
                                if (clientAudioAvailable.m_sAvailable == 1) {
                                    logReportManager.subscribeAudioEvent(clientAudioAvailable.m_uClientId);
                                } else {
                                    logReportManager.unsubscribeAudio(clientAudioAvailable.m_uClientId, unSubscribeAudioData);
                                }
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        break;

                        case 22: {
                            try {
                                BavClientMoveOut moveOut = new BavClientMoveOut(param);
                                moveOut.read();
                                // Logs reason 1, distinct from the 0 that
                                // EZVideoMeeting.exitMeeting uses.
                                logReportManager.quitRoom(1);
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        break;

                        case 1003: {
                            try {
                                VideoTalkDisPlayInfo videoTalkDisPlayInfo = new VideoTalkDisPlayInfo(param);
                                videoTalkDisPlayInfo.read();
                                // Only track 0 calls endSubscriptionPlotTimeEvent for this client
                                // id; displays on any other track are ignored.
                                if (videoTalkDisPlayInfo.trackId == 0) {
                                    logReportManager.endSubscriptionPlotTimeEvent(id);
                                }
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        break;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 is returned for handled, ignored and failed messages alike.
        return 0;
    }
}

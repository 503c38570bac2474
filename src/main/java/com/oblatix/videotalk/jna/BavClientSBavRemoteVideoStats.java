/*
 * Carries video receive statistics for one sender from native memory into Java through JNA and
 * formats them as JSON. The layout follows getFieldOrder, which lists twelve ints with streamType
 * placed after frozenRate. read() must run after construction on the pointer before the fields are
 * meaningful.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientSBavRemoteVideoStats extends Structure {
    public int clientId;           /**< 发流端ID*/
    public int receivedBitrate;    /**< 当前周期接收到的视频码率,[0-4294967295]    unit:bps*/
    public int receivedFrameRate;    /**< 当前周期接收到的视频帧率,[0-4294967295]    unit:fps*/
    public int packetLossRate;      /**< 当前周期的丢包率,[0-100]   unit:percent*/
    public int uncompensateLoss;    /**< 视频未补偿丢包率 [0-100]   unit:percent*/
    public int totalFrozenTime;     /**< 当前周期卡顿总时长 [0-4294967295]   unit:ms*/
    public int delayMs;            /**< 当前周期解码延时  [0-4294967295]   unit:ms*/
    public int frozenRate;          /**< 当前周期卡顿率,0-100   unit:percent*/

    /**
     * Only the value 1 is documented; toJson passes whatever value arrives as a quoted string.
     */
    public int streamType;         /**< 1:扩展流*/
    public int packetCount;        /**< 接收到的视频包数[0-4294967295]*/
    public int recvJitter;       /**< 抖动  [0-4294967295]   unit:ms*/
    public int rtt;

    public BavClientSBavRemoteVideoStats(Pointer p) {
        super(p);
    }

    /**
     * JNA takes the layout from this list, not from the Java declaration order, so this list is
     * what must match the native struct.
     */
    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("clientId","receivedBitrate","receivedFrameRate",
                "packetLossRate", "uncompensateLoss",
                "totalFrozenTime","delayMs","frozenRate",
                "streamType","packetCount", "recvJitter","rtt");
    }
    /**
     * The three leading values are bare numbers and the other nine are quoted; a frozenRate of 5
     * appears as "frozenRate": "5", so readers see strings for every rate and timing figure.
     */
    public String toJson() {
        return "{\n" +
                "\"clientId\": " + clientId + ",\n" +
                "\"receivedBitrate\": " + receivedBitrate + ",\n" +
                "\"receivedFrameRate\": " + receivedFrameRate + ",\n" +
                "\"packetLossRate\": " + "\"" + packetLossRate + "\",\n" +
                "\"uncompensateLoss\": " + "\"" + uncompensateLoss + "\",\n" +
                "\"totalFrozenTime\": " + "\"" + totalFrozenTime + "\",\n" +
                "\"delayMs\": " + "\"" + delayMs + "\",\n" +
                "\"frozenRate\": " + "\"" + frozenRate + "\",\n" +
                "\"streamType\": " + "\"" + streamType + "\",\n" +
                "\"packetCount\": " + "\"" + packetCount + "\",\n" +
                "\"recvJitter\": " + "\"" + recvJitter + "\",\n" +
                "\"rtt\": " + "\"" + rtt + "\"\n" +
                "}";
    }
}

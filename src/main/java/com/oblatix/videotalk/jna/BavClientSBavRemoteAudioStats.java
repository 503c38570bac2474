/*
 * Reads audio receive statistics for one sender from native memory through JNA and turns them into
 * a JSON string. The pointer constructor only attaches to memory the native side owns, so the
 * fields reflect that memory after read(). clientId tells which sender the figures belong to.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientSBavRemoteAudioStats extends Structure {
    public int clientId;           /**< 发流端ID*/
    /**
     * Counters documented up to 4294967295 exceed the signed int range; Integer.toUnsignedLong
     * recovers the native value, so -1 becomes 4294967295.
     */
    public int receivedBitrate;    /**< 当前周期接收到的音频码率   [0-4294967295]  unit:bps*/
    public int packetLossRate;      /**< 当前周期的丢包率,[0-100]   unit:percent*/
    public int uncompensateLoss;    /**< 音频未补偿丢包率 [0-100]   unit:percent*/
    public int totalFrozenTime;     /**< 当前周期卡顿总时长 [0-4294967295]   unit:ms*/
    public int frozenRate;          /**< 当前周期卡顿率,0-100   unit:percent*/
    public int packetCount;        /**< 接收到的音频包数[0-4294967295]*/
    public int plcPacketCount;    /**< 补偿的音频包数[0-4294967295]*/
    public int totalTime;          /**< 当前周期播放时长  [0-4294967295]   unit:ms*/
    public int delayMs;            /**< 延时  [0-4294967295]   unit:ms*/
    public int recvJitter;       /**< 抖动  [0-4294967295]   unit:ms*/
    public int level;
    public int rtt;

    public BavClientSBavRemoteAudioStats(Pointer p) {
        super(p);
    }
    /**
     * Thirteen ints in this exact order form the native layout, and the list must name the same
     * fields the class declares, or JNA cannot build the structure.
     */
    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("clientId","receivedBitrate",
                "packetLossRate",  "uncompensateLoss",
                "totalFrozenTime","frozenRate","packetCount", "plcPacketCount",
                "totalTime","delayMs" ,"recvJitter","level","rtt");
    }
    /**
     * clientId and receivedBitrate stay numeric while the remaining eleven values are quoted, so
     * consumers parsing the JSON must read those as strings.
     */
    public String toJson() {
        return "{\n" +
                "\"clientId\": " + clientId + ",\n" +
                "\"receivedBitrate\": " + receivedBitrate + ",\n" +
                "\"packetLossRate\": " + "\"" + packetLossRate + "\",\n" +
                "\"uncompensateLoss\": " + "\"" + uncompensateLoss + "\",\n" +
                "\"totalFrozenTime\": " + "\"" + totalFrozenTime + "\",\n" +
                "\"frozenRate\": " + "\"" + frozenRate + "\",\n" +
                "\"packetCount\": " + "\"" + packetCount + "\",\n" +
                "\"plcPacketCount\": " + "\"" + plcPacketCount + "\",\n" +
                "\"totalTime\": " + "\"" + totalTime + "\",\n" +
                "\"delayMs\": " + "\"" + delayMs + "\",\n" +
                "\"recvJitter\": " + "\"" + recvJitter + "\",\n" +
                "\"level\": " + "\"" + level + "\",\n" +
                "\"rtt\": " + "\"" + rtt + "\"\n" +
                "}";
    }
}

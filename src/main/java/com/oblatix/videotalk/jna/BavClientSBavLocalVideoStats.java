/*
 * Wraps a native local-video statistics block with JNA and formats it as JSON. It mirrors the
 * audio variant but adds frame rate, compensated loss and stream type, all held as 32-bit ints in
 * the order listed by getFieldOrder.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientSBavLocalVideoStats extends Structure {
    public int sentBitrate;          /**< 发送码率   [0-4294967295] unit:bps*/
    public int sentFrameRate;        /**< 发送帧率   [0-4294967295] unit:fps*/
    public int packetLossRate;        /**< 丢包率    [0-100]         unit:percent*/
    public int compensateLossRate;  /**<  补偿后丢包率    [0-100]         unit:percent*/
    public int streamType;    /**< 1:扩展流*/
    public int packetCount;          /**< 当前周期内发送的视频包数 [0-4294967295]*/
    public int encBitrate;            /**< 采集视频编码后的比特率[0-4294967295]   unit:bps*/
    public int rtt;

    public BavClientSBavLocalVideoStats(Pointer p) {
        super(p);
    }
    /**
     * Reordering or renaming entries here shifts the offset of every later field, so values would
     * be read from the wrong bytes.
     */
    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("sentBitrate","sentFrameRate","packetLossRate",
                "compensateLossRate","streamType","packetCount","encBitrate","rtt");
    }
    /**
     * sentBitrate and sentFrameRate are bare numbers and the rest are quoted strings; with
     * sentBitrate 500000 and rtt 40 the output holds "sentBitrate": 500000 and "rtt": "40".
     */
    public String toJson() {
        return "{\n" +
                "\"sentBitrate\": " + sentBitrate + ",\n" +
                "\"sentFrameRate\": " + sentFrameRate + ",\n" +
                "\"packetLossRate\": " + "\"" + packetLossRate + "\",\n" +
                "\"compensateLossRate\": " + "\"" + compensateLossRate + "\",\n" +
                "\"streamType\": " + "\"" + streamType + "\",\n" +
                "\"packetCount\": " + "\"" + packetCount + "\",\n" +
                "\"encBitrate\": " + "\"" + encBitrate + "\",\n" +
                "\"rtt\": " + "\"" + rtt + "\"\n" +
                "}";
    }
}

/*
 * Views a native local-audio statistics block through JNA and renders it as JSON text. The pointer
 * constructor wraps existing native memory, so call read() before using the fields.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientSBavLocalAudioStats extends Structure {
    /**
     * Java int is signed, so a native count above 2147483647, say 3000000000, reads here as
     * -1294967296.
     */
    public int sentBitrate;          /**< 发送码率 [0-4294967295]    unit:bps*/
    public int packetLossRate;        /**< 丢包率    [0-100]         unit:percent*/
    public int packetCount;          /**< 当前周期内发送的音频包数 [0-4294967295]*/
    public int encBitrate;            /**< 采集音频编码后的比特率[0-4294967295]   unit:bps*/
    public int level;
    public int rtt;

    public BavClientSBavLocalAudioStats(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("sentBitrate","packetLossRate",
                "packetCount","encBitrate","level","rtt");
    }

    /**
     * Only sentBitrate is emitted as a JSON number; every other value is quoted as a string.
     */
    public String toJson() {
        return "{\n" +
                "\"sentBitrate\": " + sentBitrate + ",\n" +
                "\"packetLossRate\": " + "\"" + packetLossRate + "\",\n" +
                "\"packetCount\": " + "\"" + packetCount + "\",\n" +
                "\"encBitrate\": " + "\"" + encBitrate + "\",\n" +
                "\"level\": " + "\"" + level + "\",\n" +
                "\"rtt\": " + "\"" + rtt + "\"\n" +
                "}";
    }
}

// Stand-in for the Xiongmai FunSDK message payload com.lib.MsgContent; the vendor SDK is not served.
package com.lib;

public class MsgContent {
    /** Name of the request the message answers (e.g. a config name). */
    public String str;
    /** Sequence number the caller passed with the request. */
    public int seq;
    /** Reply data, a zero-terminated JSON text for config requests. */
    public byte[] pData;

    public MsgContent() {
    }

    public MsgContent(String str, int seq, byte[] pData) {
        this.str = str;
        this.seq = seq;
        this.pData = pData;
    }
}

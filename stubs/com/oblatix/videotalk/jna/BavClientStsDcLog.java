// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientStsDcLog (a log block of the signaling server); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientStsDcLog extends Structure {
    public Pointer logData;
    public int logDataLen;

    public BavClientStsDcLog(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("logData", "logDataLen");
    }
}

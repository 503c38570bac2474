// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientStatistics (the network statistics of the room); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientStatistics extends Structure {
    public int m_uUpBitrate;
    public int m_uDownBitrate;
    public int m_uLossRate;
    public int m_uRtt;

    public BavClientStatistics(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_uUpBitrate", "m_uDownBitrate", "m_uLossRate", "m_uRtt");
    }
}

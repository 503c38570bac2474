// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientSpeedTestResult (the result of a network speed test); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientSpeedTestResult extends Structure {
    public int m_upBandwidth;
    public int m_downBandwidth;
    public int m_rtt;

    public BavClientSpeedTestResult(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_upBandwidth", "m_downBandwidth", "m_rtt");
    }
}

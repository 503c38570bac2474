// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientShareAvailable (a client starting or stopping a screen share); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientShareAvailable extends Structure {
    public int m_uClientId;
    public int m_sAvailable;

    public BavClientShareAvailable(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_uClientId", "m_sAvailable");
    }
}

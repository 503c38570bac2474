// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientAudioAvailable (a client switching its audio on or off); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientAudioAvailable extends Structure {
    public int m_uClientId;
    public int m_sAvailable;

    public BavClientAudioAvailable(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_uClientId", "m_sAvailable");
    }
}

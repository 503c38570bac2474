// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientVolume (the volume of one client); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientVolume extends Structure {
    public int m_uClientId;
    public int m_sVolume;

    public BavClientVolume(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_uClientId", "m_sVolume");
    }
}

// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientVolumeList (the volumes of several clients); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientVolumeList extends Structure {
    public int m_uTotal;
    public int m_uClientNum;
    public int[] m_uClientId = new int[16];
    public byte[] m_sVolume = new byte[16];

    public BavClientVolumeList(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_uTotal", "m_uClientNum", "m_uClientId", "m_sVolume");
    }
}

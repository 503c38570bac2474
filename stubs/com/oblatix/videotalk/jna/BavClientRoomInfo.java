// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientRoomInfo (the room this client joined); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientRoomInfo extends Structure {
    public byte[] m_szStreamAddr = new byte[64];

    public BavClientRoomInfo(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_szStreamAddr");
    }
}

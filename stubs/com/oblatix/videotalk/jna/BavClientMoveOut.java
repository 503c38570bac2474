// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientMoveOut (why this client was moved out of the room); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientMoveOut extends Structure {
    public int m_sReason;

    public BavClientMoveOut(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_sReason");
    }
}

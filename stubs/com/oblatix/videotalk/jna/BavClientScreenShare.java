// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientScreenShare (the result of a screen share request); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientScreenShare extends Structure {
    public int m_iType;
    public int m_sResult;

    public BavClientScreenShare(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_iType", "m_sResult");
    }
}

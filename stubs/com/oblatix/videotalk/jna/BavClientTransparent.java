// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientTransparent (a message passed through from the server); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientTransparent extends Structure {
    public int iLength;
    public Pointer m_strContent;

    public BavClientTransparent(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("iLength", "m_strContent");
    }
}

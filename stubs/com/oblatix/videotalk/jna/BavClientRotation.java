// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientRotation (a client turning its picture); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientRotation extends Structure {
    public int uClientId;
    public int uRotation;

    public BavClientRotation(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("uClientId", "uRotation");
    }
}

// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientCodecConsult (the codecs agreed for the room); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientCodecConsult extends Structure {
    public int videoType;
    public int audioType;

    public BavClientCodecConsult(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("videoType", "audioType");
    }
}

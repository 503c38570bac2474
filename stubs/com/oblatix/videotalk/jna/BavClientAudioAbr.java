// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientAudioAbr (the audio bitrate advice of the server); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientAudioAbr extends Structure {
    public int uBitratePercent;

    public BavClientAudioAbr(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("uBitratePercent");
    }
}

// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientSBavCmd (an encoder
// command of the server: new bitrate or key frame for a stream); the native engine is not served. A JNA
// structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientSBavCmd extends Structure {
    /** 0: change the encoder, 1: send a key frame. */
    public int m_enInfoType;
    public int m_eStreamType;
    public Encode m_struEncode;

    public BavClientSBavCmd(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_enInfoType", "m_eStreamType", "m_struEncode");
    }

    public static class Encode extends Structure {
        public int m_iMaxBitRate;

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList("m_iMaxBitRate");
        }
    }
}

// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientSBavCustomMsg (a custom message from a client); the native
// engine is not served. A JNA structure read from the engine's message pointer.
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientSBavCustomMsg extends Structure {
    public int uClientId;
    public int uMsgSize;
    public byte[] szMsg = new byte[1024];

    public BavClientSBavCustomMsg(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("uClientId", "uMsgSize", "szMsg");
    }
}

// Stand-in for the media recorder video source com.oblatix.mediarecoder.controller.EZVideoRecorder; the
// vendor library is not served. Without a camera or encoder, it never starts.
package com.oblatix.mediarecoder.controller;

public class EZVideoRecorder {
    protected volatile boolean started;

    public boolean isStarted() {
        return started;
    }

    /** Asks the encoder for a key frame; there is none. */
    public void requestSyncFrame() {
    }
}

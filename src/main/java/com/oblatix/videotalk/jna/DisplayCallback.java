/*
 * Native code calls onData to deliver each display frame for a track.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Callback;

public interface DisplayCallback extends Callback {
    void onData(int trackid, VideoTalkDisPlayInfo.ByReference info);
}

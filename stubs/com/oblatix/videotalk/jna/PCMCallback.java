// Stand-in for the video talk engine callback com.oblatix.videotalk.jna.PCMCallback (decoded room audio);
// the native engine is not served.
package com.oblatix.videotalk.jna;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface PCMCallback extends Callback {
    void onAudioData(Pointer data, int length);
}

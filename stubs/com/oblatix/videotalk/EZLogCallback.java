// Stand-in for the video talk callback com.oblatix.videotalk.EZLogCallback (log lines: source 0 Java,
// 1 engine); the vendor engine is not served.
package com.oblatix.videotalk;

public interface EZLogCallback {
    void onRcvLog(int source, String log);
}

// Stand-in for the video talk callback com.oblatix.videotalk.EZSpeedTestCallBack; the vendor engine is not
// served.
package com.oblatix.videotalk;

import com.oblatix.videotalk.jna.BavClientSpeedTestResult;

public interface EZSpeedTestCallBack {
    void onSpeedTestResult(BavClientSpeedTestResult result);
}

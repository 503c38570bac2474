// Stand-in for zxing-lite's com.king.zxing.analyze.MultiFormatAnalyzer (its CameraX stack is not
// served): holds the config to decode camera pictures with; as no camera picture arrives here (see
// CameraScan), it decodes nothing.
package com.king.zxing.analyze;

import com.king.zxing.DecodeConfig;

public class MultiFormatAnalyzer implements Analyzer {
    private final DecodeConfig config;

    public MultiFormatAnalyzer(DecodeConfig config) {
        this.config = config;
    }
}

// Stand-in for zxing-lite's com.king.zxing.CameraScan (its CameraX stack is not served). The camera
// is a device this build does not have: the scan keeps its settings and its analyzer, and since no
// camera picture ever arrives it never reports a result.
package com.king.zxing;

import com.google.zxing.Result;
import com.king.zxing.analyze.Analyzer;

public class CameraScan {

    /** A decoded code; returning true keeps the scan going. */
    public interface OnScanResultCallback {
        boolean onScanResultCallback(Result result);
    }

    private boolean analyzeImage = true;
    private boolean vibrate;
    private boolean needAutoZoom;
    private Analyzer analyzer;
    private OnScanResultCallback callback;

    public CameraScan setAnalyzeImage(boolean analyze) {
        analyzeImage = analyze;
        return this;
    }

    public CameraScan setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CameraScan setNeedAutoZoom(boolean needAutoZoom) {
        this.needAutoZoom = needAutoZoom;
        return this;
    }

    public CameraScan setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    public CameraScan setOnScanResultCallback(OnScanResultCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Asks for the camera; there is none, so no picture comes. */
    public void startCamera() {
    }

    public void release() {
        callback = null;
    }
}

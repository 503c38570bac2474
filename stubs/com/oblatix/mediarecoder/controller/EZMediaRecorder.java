// Stand-in for the media recorder error hub com.oblatix.mediarecoder.controller.EZMediaRecorder; the
// vendor library is not served. Hands capture and encode errors to the registered listener.
package com.oblatix.mediarecoder.controller;

public class EZMediaRecorder {
    public interface OnCaptureAndEncodeErrorListener {
        void onError(int error);
    }

    private static volatile OnCaptureAndEncodeErrorListener listener;

    public static void setOnErrorListener(OnCaptureAndEncodeErrorListener l) {
        listener = l;
    }

    public static void collectCaptureAndEncodeError(int error) {
        OnCaptureAndEncodeErrorListener l = listener;
        if (l != null) {
            l.onError(error);
        }
    }
}

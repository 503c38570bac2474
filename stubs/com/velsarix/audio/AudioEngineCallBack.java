// Stand-in for the audio engine callbacks com.velsarix.audio.AudioEngineCallBack; the native engine is
// not served.
package com.velsarix.audio;

public interface AudioEngineCallBack {
    /** Captured PCM, before processing. */
    interface CaptureDataCallBack {
        void onCaptureDataCallBack(byte[] data, int size);
    }

    /** Processed (and encoded) capture data. */
    interface RecordDataCallBack {
        void onRecordDataCallBack(byte[] data, int size);
    }

    interface LogCallback {
        void onLog(String tag, String log);
    }
}

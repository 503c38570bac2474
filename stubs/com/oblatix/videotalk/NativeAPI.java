// Stand-in for the video talk engine's JNI calls com.oblatix.videotalk.NativeAPI; the native engine is not
// served. There is no meeting to send to: every call fails (-1) and nothing is sent.
package com.oblatix.videotalk;

import android.view.Surface;

public class NativeAPI {
    public static int setDisplay(long meeting, Surface surface, int clientId, int streamType) {
        return -1;
    }

    public static int setDisplayEx(long meeting, Surface surface, int clientId, int streamType, int trackId) {
        return -1;
    }

    public static int subScribe(long meeting, int clientId, int streamType, int subscribe) {
        return -1;
    }

    public static int subScribeAudio(long meeting, int clientId, int subscribe) {
        return -1;
    }

    public static int setVideoTrackCount(long meeting, int clientId, int trackCount) {
        return -1;
    }

    public static int sendCustomMsg(long meeting, byte[] msg, int length) {
        return -1;
    }

    public static int syncMuteStat(long meeting, boolean mute) {
        return -1;
    }

    public static int inputData(long meeting, byte[] data, int offset, int length, int streamType, long pts) {
        return -1;
    }

    public static int inputAudioData(long meeting, byte[] data, int offset, int length, int streamType, long pts, int level, int codecType) {
        return -1;
    }

    public static int inputVideoData(long meeting, byte[] data, int offset, int length, int streamType, long pts, int rotation, int codecType) {
        return -1;
    }

    /** Loudness of 16-bit PCM in dB below full scale, 0 (loud) .. 127 (silent). */
    public static int getAudioLevel(long meeting, byte[] pcm, int size) {
        long sum = 0;
        int samples = size / 2;
        for (int i = 0; i + 1 < size; i += 2) {
            int s = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
            sum += (long) s * s;
        }
        if (samples == 0 || sum == 0) {
            return 127;
        }
        double rms = Math.sqrt(sum / (double) samples) / 32768.0;
        return (int) Math.min(127, Math.max(0, Math.round(-20 * Math.log10(rms))));
    }
}

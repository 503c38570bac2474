/*
 * Declares the JNI entry points of the native Mp4Encoder library, which is loaded once when the
 * class initializes. Create returns a handle, and every other call takes that handle as its first
 * argument until CloseMp4Encoder releases it.
 */
package com.tordedex;

public class Mp4Encoder {
    static {
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError
        // before any native method can run.
        System.loadLibrary("Mp4Encoder");
    }

    public static native long Create(String outputMp4File,
                                   int videoWidth, int videoHeight,
                                   int videoBitRate, int videoFrameRate,
                                   int audioSampleRate, int audioChannels,
                                   int audioBitRate);

    public static native void WriteH264Track(long encoderHandle, byte[] h264Buffer, int size, long timeUs);

    public static native void WriteH265Track(long encoderHandle, byte[] h265Buffer, int size, long timeUs);

    public static native void WriteAudioTrack(long encoderHandle, byte[] audioBuffer, int size, long pst);

    public static native void WriteAudioParameters(long encoderHandle, long audioRate, long frequency, long quality ,int numChannels);

    public static native void CloseMp4Encoder(long encoderHandle);
}

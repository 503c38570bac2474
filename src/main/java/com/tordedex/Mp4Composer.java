/*
 * Wraps one native MP4 encoder handle. startComposer closes any open encoder and creates a new
 * one. The write methods forward video frames, audio frames or audio parameters only while a
 * handle is open. closeMp4Encoder releases the handle and clears the two public flags, so the
 * class moves between closed and open states, with a zero handle meaning closed.
 */
package com.tordedex;

public class Mp4Composer {
    public boolean isVideoParametersSet = false;
    public boolean isAudioParametersSet = false;
    /**
     * Zero means no native encoder is open; every write checks it, so calls made before
     * startComposer or after a close do nothing.
     */
    private long encoderHandle = 0;

    public void startComposer(String outputMp4File,
                              int videoWidth,
                              int videoHeight,
                              int videoBitRate,
                              int videoFrameRate,
                              int audioSampleRate,
                              int audioChannels,
                              int audioBitRate){

        // Closing first releases the previous native encoder, so calling start twice does not
        // leave the old handle open.
        closeMp4Encoder();

        encoderHandle = Mp4Encoder.Create(outputMp4File,
                                 videoWidth, videoHeight,
                                 videoBitRate, videoFrameRate,
                                 audioSampleRate, audioChannels,
                                 audioBitRate);
    }

    public void WriteAudioParameters(long audioRate, long frequency, long quality ,int numChannels) {
        if (encoderHandle != 0) {
            Mp4Encoder.WriteAudioParameters(encoderHandle, audioRate, frequency, quality, numChannels);
        }
    }

    public void writeH264Frame(byte[] h264Buffer, long timeUs){
        if(encoderHandle != 0) {
            // The whole array length is passed as the frame size, so the entire buffer is written;
            // a null buffer throws here before reaching native code.
            Mp4Encoder.WriteH264Track(encoderHandle, h264Buffer, h264Buffer.length, timeUs);
        }
    }

    public void writeH265Frame(byte[] h265Buffer, long timeUs){
        if(encoderHandle != 0) {
            Mp4Encoder.WriteH265Track(encoderHandle, h265Buffer, h265Buffer.length, timeUs);
        }
    }

    public void writeAudioFrame(byte[] audioBuffer, long timeUs){
        if(encoderHandle != 0) {
            Mp4Encoder.WriteAudioTrack(encoderHandle, audioBuffer, audioBuffer.length, timeUs);
        }
    }

    public void closeMp4Encoder() {
        if(encoderHandle != 0) {
            isVideoParametersSet = false;
            isAudioParametersSet = false;
            Mp4Encoder.CloseMp4Encoder(encoderHandle);
            // Resetting the handle to zero makes later writes and repeated closes do nothing.
            encoderHandle = 0;
        }
    }
}

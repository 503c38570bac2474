// Stand-in for the media recorder listener com.oblatix.mediarecoder.audio.OnAudioEncodeListener (encoded
// audio and captured PCM); the vendor library is not served.
package com.oblatix.mediarecoder.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;

import java.nio.ByteBuffer;

public interface OnAudioEncodeListener {
    void onAudioEncode(ByteBuffer bb, MediaCodec.BufferInfo bi);

    void onAudioFormatChanged(MediaFormat format);

    void onAudioPCM(byte[] pcmData, int size, AudioConfiguration.EZAudioType audioType);

    void onAudioLevel(byte[] pcmData, int size);
}

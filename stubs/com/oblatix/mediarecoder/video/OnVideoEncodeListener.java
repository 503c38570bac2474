// Stand-in for the media recorder listener com.oblatix.mediarecoder.video.OnVideoEncodeListener (encoded
// video and raw frames); the vendor library is not served.
package com.oblatix.mediarecoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface OnVideoEncodeListener {
    void onVideoEncode(ByteBuffer bb, MediaCodec.BufferInfo bi, int rotation);

    void onVideoFormatChanged(MediaFormat format);

    void onVideoYUV(byte[] data, int width, int height, int rotation, boolean flip);
}

// Stand-in for the media recorder helper com.oblatix.mediarecoder.mediacodec.VideoMediaCodec; the vendor
// library is not served. Opens the phone's H.265 encoder, if it has one.
package com.oblatix.mediarecoder.mediacodec;

import android.media.MediaCodec;

import java.io.IOException;

public class VideoMediaCodec {
    /** An H.265 encoder, or null when the phone has none. */
    public static MediaCodec getVideoH265MediaCodec() throws IOException {
        try {
            return MediaCodec.createEncoderByType("video/hevc");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

package com.galsalor.zhihuianfang.ui.VideoPlay.opengl;

import android.media.MediaCodec;

/**
 * The hardware decoder of a preview's raw stream. The preview releases it when it stops.
 */
public class VideoDecoder {

    private MediaCodec codec;

    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }
}

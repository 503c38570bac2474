// Stand-in for the video talk camera source com.oblatix.videotalk.EZCameraRecorder; the vendor engine is
// not served, and no camera can be opened. Starting reports the failure through EZMediaRecorder's
// error listener and the recorder stays stopped.
package com.oblatix.videotalk;

import android.os.Handler;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.EZMediaRecorder;
import com.oblatix.mediarecoder.controller.EZVideoRecorder;
import com.oblatix.mediarecoder.video.MyRenderer;

public class EZCameraRecorder extends EZVideoRecorder {
    /** Error code of this stand-in: the camera cannot be opened. */
    public static final int ERROR_CAMERA_UNAVAILABLE = 10200;

    private final MyRenderer renderer;
    private final boolean small;
    private VideoConfiguration configuration;
    private long meetingHandle;
    private Handler handler;
    private int streamType;
    private boolean canPushData;

    public EZCameraRecorder(MyRenderer renderer) {
        this(renderer, false);
    }

    public EZCameraRecorder(MyRenderer renderer, boolean small) {
        this.renderer = renderer;
        this.small = small;
    }

    public void setHandler(long meetingHandle, Handler handler, int streamType) {
        this.meetingHandle = meetingHandle;
        this.handler = handler;
        this.streamType = streamType;
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setCanPushData(boolean canPushData) {
        this.canPushData = canPushData;
    }

    public void setVideoBps(int bps) {
        if (configuration != null) {
            configuration.bps = bps;
        }
    }

    public void start() {
        started = false;
        EZMediaRecorder.collectCaptureAndEncodeError(ERROR_CAMERA_UNAVAILABLE);
    }

    public void stop() {
        started = false;
    }

    /** Nothing is recorded without a running camera. */
    public boolean startLocalVideoRecord(String path) {
        return false;
    }

    public void stopLocalVideoRecord() {
    }
}

// Stand-in for the video talk screen share source com.oblatix.videotalk.EZScreenRecorder; the vendor
// engine is not served. It asks the system for screen capture as Android does; the share itself cannot
// be encoded, so starting reports a failure through EZMediaRecorder's error listener.
package com.oblatix.videotalk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.EZMediaRecorder;
import com.oblatix.mediarecoder.controller.EZVideoRecorder;

public class EZScreenRecorder extends EZVideoRecorder {
    /** Error code of this stand-in: the screen cannot be encoded. */
    public static final int ERROR_SCREEN_UNAVAILABLE = 10201;

    private final long meetingHandle;
    private final Handler handler;
    private VideoConfiguration configuration;
    private Intent projectionData;
    private boolean canPushData;

    public EZScreenRecorder(long meetingHandle, Handler handler) {
        this.meetingHandle = meetingHandle;
        this.handler = handler;
    }

    public void requestPermission(Activity activity, int requestCode) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager != null) {
            activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
        }
    }

    public void createMediaProjection(Intent data, Service service) {
        projectionData = data;
    }

    /** Keeps the configuration and answers with the one in use. */
    public VideoConfiguration setVideoConfiguration(VideoConfiguration configuration) {
        this.configuration = configuration;
        return configuration;
    }

    public void setCanPushData(boolean canPushData) {
        this.canPushData = canPushData;
    }

    public void setScreenBps(int bps) {
        if (configuration != null) {
            configuration.bps = bps;
        }
    }

    public void start() {
        started = false;
        EZMediaRecorder.collectCaptureAndEncodeError(ERROR_SCREEN_UNAVAILABLE);
    }

    public void restart() {
        stop();
        start();
    }

    public void stop() {
        started = false;
    }
}

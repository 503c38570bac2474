// Stand-in for the media recorder camera owner com.oblatix.mediarecoder.camera.CameraHolder; the vendor
// library is not served. Keeps the preview configuration; no camera is opened.
package com.oblatix.mediarecoder.camera;

import com.oblatix.mediarecoder.configuration.CameraConfiguration;

public class CameraHolder {
    private static final CameraHolder instance = new CameraHolder();
    private CameraConfiguration configuration;

    public static CameraHolder instance() {
        return instance;
    }

    public void setConfiguration(CameraConfiguration configuration) {
        this.configuration = configuration;
    }

    public void reset() {
        configuration = null;
    }
}

// Stand-in for the media recorder listener com.oblatix.mediarecoder.camera.CameraPreviewListener (each
// preview frame; the answer is a region to mark); the vendor library is not served.
package com.oblatix.mediarecoder.camera;

import android.graphics.Rect;

public interface CameraPreviewListener {
    Rect onPreviewFrame(byte[] data);
}

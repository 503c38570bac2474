// Stand-in for the media recorder listener com.oblatix.mediarecoder.camera.CameraListener (camera open
// result); the vendor library is not served.
package com.oblatix.mediarecoder.camera;

public interface CameraListener {
    void onOpenSuccess();

    void onOpenFail(int error);
}

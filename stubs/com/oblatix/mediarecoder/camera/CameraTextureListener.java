// Stand-in for the media recorder listener com.oblatix.mediarecoder.camera.CameraTextureListener (each
// preview texture; the answer is the texture to show); the vendor library is not served.
package com.oblatix.mediarecoder.camera;

public interface CameraTextureListener {
    int onPreviewTexture(int textureId);
}

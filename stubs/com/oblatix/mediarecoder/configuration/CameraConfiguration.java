// Stand-in for the media recorder setting com.oblatix.mediarecoder.configuration.CameraConfiguration
// (preview size and facing); the vendor library is not served.
package com.oblatix.mediarecoder.configuration;

public class CameraConfiguration {
    public int width = 1280;
    public int height = 720;
    public boolean frontFacing = true;

    public static CameraConfiguration createDefault() {
        return new CameraConfiguration();
    }
}

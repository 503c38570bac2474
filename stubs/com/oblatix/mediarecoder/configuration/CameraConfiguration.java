// Stand-in for the media recorder setting com.oblatix.mediarecoder.configuration.CameraConfiguration
// (how the camera previews); the vendor library is not served.
package com.oblatix.mediarecoder.configuration;

public class CameraConfiguration {
}

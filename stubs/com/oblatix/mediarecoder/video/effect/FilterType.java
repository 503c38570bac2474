// Stand-in for the media recorder setting com.oblatix.mediarecoder.video.effect.FilterType; the vendor
// library is not served.
package com.oblatix.mediarecoder.video.effect;

public enum FilterType {
    NONE
}

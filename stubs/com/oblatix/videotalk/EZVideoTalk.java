// Stand-in for the EZVIZ video talk entry com.oblatix.videotalk.EZVideoTalk; the vendor engine is not
// served.
package com.oblatix.videotalk;

public class EZVideoTalk {
    /** Version of this stand-in engine. */
    public static String getSdkVersionInfo() {
        return "videotalk-standin-1.0";
    }
}

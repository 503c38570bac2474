// Stand-in for the video talk bean com.oblatix.videotalk.videomeeting.SpeedTestParam; the vendor engine
// is not served.
package com.oblatix.videotalk.videomeeting;

public class SpeedTestParam {
    public String stsServer;
    public int stsPort;
    public String ticket;
    public int upBandwidth;
    public int downBandwidth;
    public int testInterval;
    public int publicKeyVersion;
    public String szPublicKey;
    public String extensions;
}

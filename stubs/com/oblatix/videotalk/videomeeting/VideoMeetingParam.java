// Stand-in for the video talk bean com.oblatix.videotalk.videomeeting.VideoMeetingParam (how to join a
// meeting); the vendor engine is not served.
package com.oblatix.videotalk.videomeeting;

public class VideoMeetingParam {
    public int iCltType;
    public String appId;
    public String userRoomId;
    public byte authType;
    public int roomId;
    public int clientId;
    public String password;
    public String customerId;
    public String stsServer;
    public int stsPort;
    public String vcServer;
    public int vcPort;
    public String extensions;
    public String adaptParas;
    public String debugAudioFilePath;
    public String debugVideoFilePath;
    public int publicKeyVersion;
    public String szPublicKey;
}

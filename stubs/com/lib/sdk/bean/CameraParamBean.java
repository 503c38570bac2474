// Stand-in for the Xiongmai FunSDK bean of the "Camera.Param" config; the vendor SDK is not served.
package com.lib.sdk.bean;

public class CameraParamBean {
    /** Hex flags, "0x00000001" on, "0x00000000" off. */
    public String PictureFlip;
    public String PictureMirror;
    /** Day/night switch threshold. */
    public int DncThr;
}

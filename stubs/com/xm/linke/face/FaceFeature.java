// Stand-in for the Xiongmai FunSDK face frame com.xm.linke.face.FaceFeature (a face the device marks in
// its picture); the vendor SDK is not served, and no device sends one.
package com.xm.linke.face;

public class FaceFeature {
    /** The face's box in picture coordinates. */
    public int left;
    public int top;
    public int right;
    public int bottom;
}

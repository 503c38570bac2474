// Stand-in for the media recorder setting com.oblatix.mediarecoder.configuration.AECParam (echo
// cancellation); the vendor library is not served.
package com.oblatix.mediarecoder.configuration;

public class AECParam {
    public int mDLFReq;
    public int mDHFReq;
    public int mPLFReq;
    public int mPHFReq;
    public int mSLFReq;
    public int mSHFReq;
    public int mAECLevel;
    public int mANRLevel;
    public int mRefLen;
}

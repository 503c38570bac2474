// Stand-in for the EZVIZ open SDK device record com.videogo.openapi.bean.EZDeviceInfo; the SDK is not
// served.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

public class EZDeviceInfo {
    private EZConstants.EZTalkbackCapability supportTalk = EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex;

    public EZConstants.EZTalkbackCapability isSupportTalk() {
        return supportTalk;
    }
}

// Stand-in for the Xiongmai FunSDK struct com.lib.sdk.struct.H264_DVR_FILE_DATA (one record file found
// on a device); the vendor SDK is not served.
package com.lib.sdk.struct;

public class H264_DVR_FILE_DATA {
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();

    public String getStartTimeOfYear() {
        return st_3_beginTime.getTime();
    }

    public String getEndTimeOfYear() {
        return st_4_endTime.getTime();
    }
}

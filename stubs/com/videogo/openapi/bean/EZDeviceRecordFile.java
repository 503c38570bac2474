// Stand-in for the EZVIZ open SDK record file com.videogo.openapi.bean.EZDeviceRecordFile; the SDK is
// not served.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {
    private Calendar startTime;
    private Calendar stopTime;

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }
}

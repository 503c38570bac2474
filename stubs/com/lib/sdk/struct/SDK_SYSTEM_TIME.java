// Stand-in for the Xiongmai FunSDK struct com.lib.sdk.struct.SDK_SYSTEM_TIME (a device clock time);
// the vendor SDK is not served.
package com.lib.sdk.struct;

import java.util.Locale;

public class SDK_SYSTEM_TIME {
    public int st_0_year;
    public int st_1_month;
    public int st_2_day;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;

    /** The time as "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d",
                st_0_year, st_1_month, st_2_day, st_4_hour, st_5_minute, st_6_second);
    }
}

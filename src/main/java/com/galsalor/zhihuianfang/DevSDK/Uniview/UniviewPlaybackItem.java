/*
 * Plain holder for one recorded file's type, name, and begin and end times.
 */
package com.galsalor.zhihuianfang.DevSDK.Uniview;

public class UniviewPlaybackItem {
        public int byFileType;
        public String szFileName;
        public long tBeginTime;
        public long tEndTime;

}

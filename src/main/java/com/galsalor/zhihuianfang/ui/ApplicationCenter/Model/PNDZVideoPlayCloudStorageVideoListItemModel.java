/*
 * Public-field holder for one video list entry: channel, path, alarm details, size, duration,
 * start and end times, and a selected flag; no accessors or logic.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Model;

public class PNDZVideoPlayCloudStorageVideoListItemModel {
    public int ChannelNo;
    public String VideoPath;
    public String DomainName;
    public String AlarmTime;
    public String AlarmDetail;
    public String AlarmImage;
    public int AlarmType;
    public int VideoSize;
    public double VideoTimeLength;
    public boolean selected;
    public String alarm_file_end_time;
    public String alarm_file_start_time;
    public String alarm_start_time;
    public String alarm_end_time;
}

/*
 * Holds a status plus an hour and minute, all primitive ints, so any value that is never set reads
 * as 0.
 */
package com.galsalor.zhihuianfang.ui.mine.Model;

public class PNDZDeviceAutoUpgradeDetailModel {

    private int Status;
    private int Hours;
    private int Minutes;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getHours() {
        return Hours;
    }

    public void setHours(int hours) {
        Hours = hours;
    }

    public int getMinutes() {
        return Minutes;
    }

    public void setMinutes(int minutes) {
        Minutes = minutes;
    }
}

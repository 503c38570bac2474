/*
 * Holds one entry of a work order's history, found in the Record list of
 * PNDZMyWorkOrderDetailModel and wrapped singly by PNDZMyWorkOrderFollowRecordModel. Record and
 * RecordInt are a text-and-code pair that this class does not keep in step. RecordInt reads as 0
 * when not set, and the String fields read as null.
 */
package com.galsalor.zhihuianfang.ui.mine.Model;

public class PNDZMyWorkOrderDetailRecordModel {

    private String Record;
    private int RecordInt;
    private String RecordContent;
    private String RecordPhotos;
    private String RecordTime;
    private String RecordUserName;

    public String getRecordTime() {
        return RecordTime;
    }

    public void setRecordTime(String recordTime) {
        RecordTime = recordTime;
    }

    public String getRecordUserName() {
        return RecordUserName;
    }

    public void setRecordUserName(String recordUserName) {
        RecordUserName = recordUserName;
    }

    public String getRecord() {
        return Record;
    }

    public void setRecord(String record) {
        Record = record;
    }

    public int getRecordInt() {
        return RecordInt;
    }

    public void setRecordInt(int recordInt) {
        RecordInt = recordInt;
    }

    public String getRecordContent() {
        return RecordContent;
    }

    public void setRecordContent(String recordContent) {
        RecordContent = recordContent;
    }

    public String getRecordPhotos() {
        return RecordPhotos;
    }

    public void setRecordPhotos(String recordPhotos) {
        RecordPhotos = recordPhotos;
    }
}

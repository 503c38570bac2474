package com.galsalor.zhihuianfang.ui.mine.Model;

/**
 * Wraps one PNDZMyWorkOrderDetailRecordModel in a PNDZMyWorkOrderDetailListBaseModel subtype, so a
 * record can sit in lists typed by that base class.
 */
public class PNDZMyWorkOrderFollowRecordModel extends PNDZMyWorkOrderDetailListBaseModel {

    private PNDZMyWorkOrderDetailRecordModel record;

    public PNDZMyWorkOrderDetailRecordModel getRecord() {
        return record;
    }

    public void setRecord(PNDZMyWorkOrderDetailRecordModel record) {
        this.record = record;
    }
}

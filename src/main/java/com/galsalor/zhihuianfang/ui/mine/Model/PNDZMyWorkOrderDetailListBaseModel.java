package com.galsalor.zhihuianfang.ui.mine.Model;

/**
 * One row of the work order detail list. The type is the row's view type: 0 section header,
 * 1 title and value, 2 follow-up record, 3 the evaluate row.
 */
public class PNDZMyWorkOrderDetailListBaseModel {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

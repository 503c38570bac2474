package com.galsalor.zhihuianfang.ui.mine.Model;

/**
 * A title and value row of the work order detail list.
 */
public class PNDZTwoLabelDataModel extends PNDZMyWorkOrderDetailListBaseModel {

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

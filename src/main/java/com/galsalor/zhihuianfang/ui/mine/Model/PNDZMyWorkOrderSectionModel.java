package com.galsalor.zhihuianfang.ui.mine.Model;

/**
 * A section header of the work order detail list; isShowItem tells whether its rows are shown.
 */
public class PNDZMyWorkOrderSectionModel extends PNDZMyWorkOrderDetailListBaseModel {

    private String title;
    private boolean showItem;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowItem() {
        return showItem;
    }

    public void setShowItem(boolean showItem) {
        this.showItem = showItem;
    }
}

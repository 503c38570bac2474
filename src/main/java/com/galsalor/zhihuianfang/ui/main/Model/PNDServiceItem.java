package com.galsalor.zhihuianfang.ui.main.Model;

/**
 * One entry of the application centre's service grid: its icon and its title. The title also
 * decides what a tap opens.
 */
public class PNDServiceItem {

    private final int iconResId;
    private final String title;

    public PNDServiceItem(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }
}

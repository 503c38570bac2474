/*
 * Maps each refresh direction to an integer code and back; getFromInt scans the constants in order
 * and returns the first with that code, so 1 gives BOTTOM while an unknown code such as 7 falls
 * back to BOTH.
 */
package com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout;

/**
 * Swipy refresh layout direction.
 */
public enum SwipyRefreshLayoutDirection {

    TOP(0x0),
    BOTTOM(0x1),
    BOTH(0x2);
    private int mValue;

    // 使用构造函数为枚举常量指定的字段
    SwipyRefreshLayoutDirection(int value) {
        this.mValue = value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        return BOTH;
    }
}

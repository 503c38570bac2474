/*
 * Eagerly created process-wide singleton whose two public int fields any caller may read or
 * overwrite.
 */
package com.galsalor.zhihuianfang.ui.main.View;

public class HomeSortModel
{
    private static final HomeSortModel sInstance = new HomeSortModel();


    public static HomeSortModel getInstance() {
        return sInstance;
    }


    // property
    public int sortType;
    public int sortOrder;
}

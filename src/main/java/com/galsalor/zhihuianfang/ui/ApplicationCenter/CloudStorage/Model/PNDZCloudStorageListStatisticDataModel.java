/*
 * Holds four public counts from the list statistics; each successful load passes them to
 * Load_Data_Callback.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model;

import java.io.Serializable;

public class PNDZCloudStorageListStatisticDataModel implements Serializable {
    public int SoonCount;
    public int ExpireCount;
    public int UseCount;
    public int AllCount;
}

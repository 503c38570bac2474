// Stand-in for the Xiongmai FunSDK bean of the "StorageInfo" reply (one disk); the vendor SDK is not
// served.
package com.lib.sdk.bean;

import java.util.List;

public class StorageInfoBean {
    public List<Partition> Partition;

    public static class Partition {
        /** Sizes as hex texts with a "0x" prefix. */
        public String TotalSpace;
        public String RemainSpace;
    }
}

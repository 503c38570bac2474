// Stand-in for the Xiongmai FunSDK bean of the "SupportExtRecord" ability; the vendor SDK is not served.
package com.lib.sdk.bean;

public class SupportExtRecordBean {
}

/*
 * Stand-in for com.qq.e.comm.util.AdError of the GDT (Tencent Youlianghui) ad SDK, which no
 * registry serves.
 */
package com.qq.e.comm.util;

public class AdError {
    /** No ad to fill the request: this build carries no GDT SDK. */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static AdError noAd() {
        return new AdError(NO_AD, "没有广告（广告SDK不在此版本中）");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

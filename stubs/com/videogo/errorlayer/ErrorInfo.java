// Stand-in for the EZVIZ open SDK error report com.videogo.errorlayer.ErrorInfo (the obj of a failure
// message); the SDK is not served.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String moduleCode;
    public String description;
    public String sulution;

    public ErrorInfo(int errorCode, String moduleCode, String description) {
        this.errorCode = errorCode;
        this.moduleCode = moduleCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", moduleCode=" + moduleCode + ", description=" + description + "}";
    }
}

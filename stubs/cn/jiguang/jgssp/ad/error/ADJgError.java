/*
 * Stand-in for cn.jiguang.jgssp.ad.error.ADJgError of the JiGuang ad aggregation SDK (not served
 * by any registry): why an ad request or render failed.
 */
package cn.jiguang.jgssp.ad.error;

public class ADJgError {
    private final int code;
    private final String error;

    public ADJgError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "ADJgError{code=" + code + ", error=" + error + "}";
    }
}

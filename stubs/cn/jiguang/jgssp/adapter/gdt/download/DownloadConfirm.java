/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.download.DownloadConfirm of the JiGuang ad aggregation
 * SDK's GDT adapter (not served by any registry): the optional confirm-before-download dialog for
 * app-download ads. It is off; with it off the listener is never attached.
 */
package cn.jiguang.jgssp.adapter.gdt.download;

import com.qq.e.comm.compliance.DownloadConfirmListener;

public class DownloadConfirm {
    public static DownloadConfirmListener listener;

    public static boolean isEnabled() {
        return listener != null;
    }
}

/*
 * Stand-in for com.qq.e.comm.compliance.DownloadConfirmListener of the GDT (Tencent Youlianghui)
 * ad SDK, which no registry serves.
 */
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);

    interface DownloadConfirmCallBack {
        void onConfirm();

        void onCancel();
    }
}

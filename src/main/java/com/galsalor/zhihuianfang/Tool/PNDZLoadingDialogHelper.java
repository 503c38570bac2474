/*
 * Shows and hides a single LoadingDialog fragment for one activity. showLoading first dismisses
 * any dialog the helper still holds, then builds a new one from the given message and cancel
 * flags. dismissLoading removes it and clears the reference, so the next show starts fresh. Both
 * methods do nothing when the activity is null or finishing, and errors are logged instead of
 * thrown.
 */
package com.galsalor.zhihuianfang.Tool;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galsalor.zhihuianfang.ui.base.widget.LoadingDialog;

public class PNDZLoadingDialogHelper {
    private final AppCompatActivity activity;
    /**
     * The dialog this helper last showed; it is null before the first show and after a dismiss
     * that succeeds.
     */
    private LoadingDialog loadingDialog;

    public PNDZLoadingDialogHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public synchronized void showLoading(String message, boolean cancelable, boolean canceledOnTouchOutside) {
        if (activity == null || activity.isFinishing()) {
            PNDLogger.logCustomMessage("showLoading: activity == null || activity.isFinishing()");
            return;
        }
        try {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            // Keeps at most one dialog from this helper on screen at a time.
            if (loadingDialog != null) {
                dismissLoading();
            }
            loadingDialog = new LoadingDialog();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            loadingDialog.setMessage(message);
            loadingDialog.show(fragmentTransaction, "通用加载");
        } catch (Exception e) {
            PNDLogger.logCustomMessage("显示加载对话框失败：" + e.getMessage());
        }
    }

    public void dismissLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            try {
                // dismissAllowingStateLoss still works after the activity has saved its state,
                // where a plain dismiss would throw.
                loadingDialog.dismissAllowingStateLoss();
                // Cleared only after the dismiss returns; if it throws, the old reference stays.
                loadingDialog = null;
            } catch (Exception e) {
                PNDLogger.logCustomMessage("关闭加载对话框失败：" + e.getMessage());
            }
        }
    }
}

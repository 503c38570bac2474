/*
 * Shows a centre popup from its layout when WiFi setup fails, and its confirm button closes the
 * popup and then calls the listener.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galsalor.zhihuianfang.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Popup shown when WiFi setup timed out. Confirm closes it and tells the listener.
 */
public class XMConfigWifiFailedView extends CenterPopupView {

    public interface ConfigWifiFailedViewListener {
        void onConfirm();
    }

    /**
     * A public field that callers set before showing the popup; if it is null, confirm only closes
     * it.
     */
    public ConfigWifiFailedViewListener listener;

    public XMConfigWifiFailedView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_xm_config_wifi_failed;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The popup is dismissed first, so the listener runs while the popup is already
            // closing.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }
}

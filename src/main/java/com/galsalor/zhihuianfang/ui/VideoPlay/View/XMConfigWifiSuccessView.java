/*
 * Shows a centre popup from its layout after WiFi setup succeeds, and its confirm button dismisses
 * the popup, then notifies the listener.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galsalor.zhihuianfang.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Popup shown when the camera has joined the WiFi network. Confirm closes it and tells the listener.
 */
public class XMConfigWifiSuccessView extends CenterPopupView {

    public interface ConfigWifiSuccessViewListener {
        void onConfirm();
    }

    /**
     * Assigned directly by the caller before showing the popup; left null, confirm just closes the
     * popup.
     */
    public ConfigWifiSuccessViewListener listener;

    public XMConfigWifiSuccessView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_xm_config_wifi_success;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Closing comes before the callback, so the listener can open the next screen without
            // this popup staying on top.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }
}

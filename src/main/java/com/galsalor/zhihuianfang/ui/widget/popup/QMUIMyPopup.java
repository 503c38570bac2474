package com.galsalor.zhihuianfang.ui.widget.popup;

import android.content.Context;

import com.qmuiteam.qmui.widget.popup.QMUINormalPopup;

/**
 * QMUI's normal popup (bubble next to an anchor view) under the app's own type.
 */
public class QMUIMyPopup extends QMUINormalPopup<QMUIMyPopup> {

    public QMUIMyPopup(Context context, int width, int height) {
        super(context, width, height);
    }
}

/*
 * View-side callbacks for the preset dialog: add, more options, go to an index, and close.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.Model;

import android.view.View;

public interface IPanPresetDialogView {
    void onAddPreset();

    void onMore(View view, int index);

    void onGoto(int index);

    void onClose();


}

/*
 * Callbacks for a grid photo tile: a long press with its view and position, and a tap.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.Model;

import android.view.View;

public interface GridPhotoCollectionViewCellDelegate {
    public void onMore(View view, int position);

    public void onItemClick(int position);
}

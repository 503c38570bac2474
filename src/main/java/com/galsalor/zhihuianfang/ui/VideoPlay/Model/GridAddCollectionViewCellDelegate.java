/*
 * Callback fired when the grid's add tile is tapped.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.Model;

public interface GridAddCollectionViewCellDelegate {
    public void onAdd();
}

/*
 * Abstract base that joins an AndroidX Fragment to ScrollableHelper's container interface, adding
 * no members of its own.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.fragment;

import androidx.fragment.app.Fragment;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

public abstract  class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer{
}

/*
 * Bottom popup that inflates the track search-time layout and adds no behaviour beyond the base
 * popup view.
 */
package com.galsalor.zhihuianfang.ui.track;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;
import com.galsalor.zhihuianfang.R;

public class DialogTrackSetTime extends BottomPopupView {

    public DialogTrackSetTime(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottom_track_set_search_time;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
    }
}

/*
 * Bottom-sliding XPopup panel that only inflates the dialog_bottom_map_terminal_info_style1
 * layout; it wires no views and adds nothing to the base lifecycle.
 */
package com.galsalor.zhihuianfang.ui.main.View;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;
import com.galsalor.zhihuianfang.R;

public class DialogHomeMap extends BottomPopupView
{
    public DialogHomeMap(Context context)
    {
        super(context);
    }

    @Override
    protected int getImplLayoutId()
    {
        return R.layout.dialog_bottom_map_terminal_info_style1;
    }


    @Override
    protected void onCreate()
    {
        super.onCreate();

    }
}

package com.galsalor.zhihuianfang.ui.widget.popup;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.qmuiteam.qmui.widget.QMUIWrapContentListView;

/**
 * Builds the app's popups.
 */
public class QMUIMyPopups {

    /** A popup of width x height (px) listing the adapter's rows; a tap goes to the listener. */
    public static QMUIMyPopup listPopup(Context context, int width, int maxHeight, BaseAdapter adapter,
                                        AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new QMUIWrapContentListView(context, maxHeight);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setDivider(null);
        return new QMUIMyPopup(context, width, maxHeight).view(listView);
    }
}

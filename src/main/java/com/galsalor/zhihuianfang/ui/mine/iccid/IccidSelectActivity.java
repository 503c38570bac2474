/*
 * Shows a screen where tapping the all-packages label opens a dropdown of four fixed data-plan
 * text entries. popupWindowShow builds a new popup on every tap and keeps it in mNormalPopup so
 * the item click handler can dismiss it.
 */
package com.galsalor.zhihuianfang.ui.mine.iccid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.popup.QMUIMyPopup;
import com.galsalor.zhihuianfang.ui.widget.popup.QMUIMyPopups;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IccidSelectActivity extends BaseActivity {
    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_iccid_select;
    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void setListener() {

        findView(R.id.tv_all_meal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowShow(v);
            }
        });

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Holds the most recently built popup. Each tap replaces it, and the item click handler
     * dismisses whichever popup is current; it stays null until the first tap.
     */
    QMUIMyPopup mNormalPopup;

    private void popupWindowShow(View v) {
        String[] listItems = new String[]{
                "移动_1G/月_包年 共享",
                "移动_2G/月_包年 共享",
                "移动_3G/月_包年 共享",
                "移动_4G/月_包年 共享"
        };
        List<String> data = new ArrayList<>();
        Collections.addAll(data, listItems);
        // Each row is inflated from popup_list_item and shows one string from data.
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.popup_list_item, data);
        // Picking an entry only dismisses the popup; the chosen index i is never read.
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                }
            }
        };

        // Sizes and offsets are given in dp and turned into pixels for the screen density, so 149
        // dp becomes 298 px at density 2.0. offsetX is negative, which shifts the popup 55 dp left
        // of the anchor.
        mNormalPopup = QMUIMyPopups.listPopup(this,
                QMUIDisplayHelper.dp2px(this, 149),
                QMUIDisplayHelper.dp2px(this, 142),
                adapter,
                onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .dimAmount(0.6f)
                .offsetX(-QMUIDisplayHelper.dp2px(IccidSelectActivity.this, 55))
                .offsetYIfTop(QMUIDisplayHelper.dp2px(IccidSelectActivity.this, 5))
                .skinManager(QMUISkinManager.defaultInstance(this))
                .onDismiss(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
        // The popup is anchored to the tapped label view passed in from the click listener.
        mNormalPopup.show(v);
    }
}

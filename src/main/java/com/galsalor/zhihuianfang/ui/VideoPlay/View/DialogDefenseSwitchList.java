/*
 * Builds a bottom popup with one row per switch item, and setData and setListener are chained
 * before it is shown. onCreate calls renderList, which turns dataList into rows and stores each
 * row's SwitchCompat in switchViews at the same index as its item. A row tap only hands the
 * listener the item and the inverse of its current state. The switch changes only when
 * applySwitchState later finds items with that channel number and updates both the item and its
 * view.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.galsalor.zhihuianfang.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关控制弹窗：列出设备的防御/遥控开关。点一行只把想要的新状态交给监听者（由它确认并请求），
 * 开关本身要等 applySwitchState 才改变，所以请求失败时仍显示原状态。
 */
public class DialogDefenseSwitchList extends BottomPopupView {

    private LinearLayout llList;

    /**
     * dataList and switchViews run in parallel by index, and applySwitchState relies on renderList
     * adding the views in the same order as dataList.
     */
    private final List<DefenseSwitchItem> dataList = new ArrayList<>();
    private final List<SwitchCompat> switchViews = new ArrayList<>();
    private IDialogDefenseSwitchListListener listener;

    public DialogDefenseSwitchList(@NonNull Context context) {
        super(context);
    }

    /**
     * Copies the items into the popup's own list, and a null list leaves it empty. Rows are built
     * only in onCreate, so data set after the popup was created is not shown until the next
     * render.
     */
    public DialogDefenseSwitchList setData(List<DefenseSwitchItem> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        return this;
    }

    public DialogDefenseSwitchList setListener(IDialogDefenseSwitchListListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the new state of every switch on the given channel, after the server accepted it.
     */
    public void applySwitchState(int channelNo, boolean isOpen) {
        // Checks every item, so several rows that share a channel all flip together.
        for (int i = 0; i < dataList.size(); i++) {
            DefenseSwitchItem item = dataList.get(i);
            if (item.channelNo == channelNo) {
                // The item must be updated too, because the row click computes the new state from
                // item.currentOn; without this, the next tap would ask for the same state again.
                item.currentOn = isOpen;
                // switchViews is empty before onCreate, so an early call changes only the data,
                // and the later render shows that state.
                if (i < switchViews.size()) {
                    switchViews.get(i).setChecked(isOpen);
                }
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_defense_switch_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        llList = findViewById(R.id.ll_switch_list);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        renderList();
    }

    private void renderList() {
        llList.removeAllViews();
        switchViews.clear();
        // Converts dp to pixels; for example, at density 3 a row is 156 px tall with a 12 px top
        // margin and 48 px side padding.
        float density = getResources().getDisplayMetrics().density;
        for (DefenseSwitchItem item : dataList) {
            LinearLayout row = new LinearLayout(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (52 * density));
            lp.topMargin = (int) (4 * density);
            row.setLayoutParams(lp);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int hPad = (int) (16 * density);
            row.setPadding(hPad, 0, hPad, 0);
            row.setBackgroundColor(Color.parseColor("#FFF7F8FA"));

            TextView name = new TextView(getContext());
            // Width 0 with weight 1 gives the name all the width the switch leaves free.
            name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            String text = item.switchName;
            // The duration is added in full-width brackets only when it is non-empty, so the name
            // alone shows otherwise.
            if (item.durationText != null && !item.durationText.isEmpty()) {
                text = text + "（" + item.durationText + "）";
            }
            name.setText(text);
            name.setTextSize(15f);
            name.setTextColor(item.isActiveDefense() ? 0xFFE03A4C : 0xFF1A6EF5);
            row.addView(name);

            SwitchCompat switchView = new SwitchCompat(getContext());
            switchView.setChecked(item.currentOn);
            // The switch only shows the state; the tap goes to the row.
            switchView.setClickable(false);
            // Clicks and focus are also turned off so the row, not the switch, receives the tap.
            switchView.setFocusable(false);
            row.addView(switchView);
            switchViews.add(switchView);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // item.currentOn is read at tap time, so the request reflects any state
                        // applied since the row was drawn; with no listener, taps do nothing.
                        listener.onSwitchChanged(item, !item.currentOn);
                    }
                }
            });
            llList.addView(row);
        }
    }

    public interface IDialogDefenseSwitchListListener {
        void onSwitchChanged(DefenseSwitchItem item, boolean newOpenState);
    }
}

/*
 * Lists devices as tappable rows in a bottom sheet whose rows are built in code. setData copies
 * the caller's list, and onCreate builds one row per device from that copy, so data set after
 * creation is never drawn. A row tap reports its DefenseDeviceItem to the listener, if one is set,
 * and then closes the sheet; the close text only closes it.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.galsalor.zhihuianfang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备选择弹窗：列出设备，点击某项后通过回调通知调用方并关闭弹窗。
 */
public class DialogDefenseDevicePicker extends BottomPopupView implements View.OnClickListener {

    private LinearLayout llList;
    private TextView tvClose;

    private final List<DefenseDeviceItem> dataList = new ArrayList<>();
    private IDialogDefenseDevicePickerListener listener;

    public DialogDefenseDevicePicker(@NonNull Context context) {
        super(context);
    }

    public DialogDefenseDevicePicker setData(List<DefenseDeviceItem> list) {
        // The list is copied, so later changes to the caller's list do not affect the rows; null
        // leaves the picker empty with no rows.
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        return this;
    }

    public DialogDefenseDevicePicker setListener(IDialogDefenseDevicePickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_defense_device_picker;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        llList = findViewById(R.id.ll_device_list);
        tvClose = findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);

        renderList();
    }

    @Override
    public void onClick(View v) {
        if (v == tvClose) {
            dismiss();
        }
    }

    private void renderList() {
        // Clearing first keeps rows from doubling if the list is rendered again.
        llList.removeAllViews();
        // The sizes below are in dp and are converted with the screen density; at density 3.0 a
        // row is 156 px tall, with 12 px top and bottom margins and 48 px side padding.
        float density = getResources().getDisplayMetrics().density;
        for (DefenseDeviceItem item : dataList) {
            TextView row = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (52 * density));
            lp.topMargin = (int) (4 * density);
            lp.bottomMargin = (int) (4 * density);
            row.setLayoutParams(lp);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int hPad = (int) (16 * density);
            row.setPadding(hPad, 0, hPad, 0);
            row.setText(item.deviceName);
            // The single-argument setter takes the size in sp.
            row.setTextSize(15f);
            row.setTextColor(Color.parseColor("#FF333333"));
            row.setTypeface(Typeface.DEFAULT);
            row.setBackgroundColor(Color.parseColor("#FFF7F8FA"));
            // Each listener captures the item from its own loop pass, so every row reports its own
            // device.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeviceSelected(item);
                    }
                    dismiss();
                }
            });
            llList.addView(row);
        }
    }

    public interface IDialogDefenseDevicePickerListener {
        void onDeviceSelected(DefenseDeviceItem item);
    }
}

/*
 * Builds the dialog in onCreateDialog: a bar with cancel, a title and OK, over two 24-hour
 * platform TimePicker widgets of equal width. The OK listener reads the hour and minute of both
 * pickers at the moment of the tap, dismisses, then passes the values to the callback if one is
 * set. Because the callback field is read only then, setCallback works any time before the tap.
 * The values are passed as picked, so an end earlier than the start arrives unchanged.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog at the bottom of the screen for a time span: a start and an end time (24 h) side by side;
 * OK closes it and hands the four values to the callback.
 */
public class TimePicker extends DialogFragment {

    /**
     * May stay null, in which case OK only closes the dialog.
     */
    private CallbackAdapter callback;

    public void setCallback(CallbackAdapter callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // Drops the platform title; the bar below acts as the heading.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, used as padding on every side of each bar text.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout box = new LinearLayout(requireContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(requireContext());
        TextView cancel = text("取消", pad);
        // The blue from text() is replaced with dark grey, so only cancel and OK are blue.
        TextView title = text("开始时间 - 结束时间", pad);
        title.setTextColor(0xFF212121);
        TextView ok = text("确定", pad);
        bar.addView(cancel);
        // Weight 1 lets the title take all the space between the two buttons, which keep their
        // wrapped width.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        box.addView(bar);

        LinearLayout pickers = new LinearLayout(requireContext());
        android.widget.TimePicker start = picker();
        android.widget.TimePicker end = picker();
        // Equal weights split the width between the start and end pickers.
        pickers.addView(start, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(end, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        box.addView(pickers);

        cancel.setOnClickListener(v -> dismiss());
        ok.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                // Hours are 0–23 and minutes 0–59. For example, 08:30 to 17:00 gives 8, 30, 17, 0.
                callback.onOKClick(start.getHour(), start.getMinute(), end.getHour(), end.getMinute());
            }
        });

        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity with full width places the dialog along the screen's lower edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private android.widget.TimePicker picker() {
        android.widget.TimePicker picker = new android.widget.TimePicker(requireContext());
        // The 24-hour view drops the AM/PM choice, matching the 0–23 hours passed on.
        picker.setIs24HourView(true);
        return picker;
    }

    /**
     * Shared by all three bar texts: blue, 16 sp, centred, with pad on every side.
     */
    private TextView text(String value, int pad) {
        TextView view = new TextView(requireContext());
        view.setText(value);
        view.setTextColor(0xFF1A6EF5);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** The chosen span; override onOKClick. */
    public static class CallbackAdapter {
        public void onOKClick(int startHour, int startMinute, int endHour, int endMinute) {
        }
    }
}

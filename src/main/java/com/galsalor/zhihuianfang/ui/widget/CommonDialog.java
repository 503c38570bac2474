/*
 * Builds a confirmation dialog in code rather than from a layout. The setters only store values in
 * fields. onCreateDialog reads those fields once to build a vertical stack: title bar, main text,
 * optional sub text, then a row of two buttons. Any setter called after onCreateDialog has run
 * does not reach the views already built. The private text helper gives every label the same
 * centred style.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Confirmation dialog: a coloured title bar, a main message with an optional smaller message under
 * it, and a negative and a confirm button. Both buttons close the dialog; confirm then calls
 * onOKClick.
 */
public class CommonDialog extends DialogFragment {

    private CharSequence title;
    /**
     * ARGB colour with full alpha. The same blue is the default confirm text colour below.
     */
    private int titleBackgroundColor = 0xFF1A6EF5;
    private CharSequence mainMessage;
    private CharSequence subMessage;
    private CharSequence confirmText = "确定";
    private CharSequence negativeText = "取消";
    private int confirmTextColor = 0xFF1A6EF5;
    private int negativeTextColor = 0xFF212121;
    /**
     * May stay null. Confirm then only closes the dialog.
     */
    private CallbackAdapter callback;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTitleBackgroundColor(int color) {
        titleBackgroundColor = color;
    }

    public void setMainMessage(CharSequence message) {
        mainMessage = message;
    }

    public void setSubMessage(CharSequence message) {
        subMessage = message;
    }

    public void setConfirmText(CharSequence text) {
        confirmText = text;
    }

    public void setNegativeText(CharSequence text) {
        negativeText = text;
    }

    public void setConfirmTextColor(int color) {
        confirmTextColor = color;
    }

    public void setNegativeTextColor(int color) {
        negativeTextColor = color;
    }

    public void setCallback(CallbackAdapter callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // Drops the platform title area, so the coloured title TextView is the only heading.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels; for example, 48 px at density 3. Half and quarter of this
        // value are used where tighter padding is wanted.
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(requireContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);

        TextView titleView = text(title, Color.WHITE, 17);
        titleView.setBackgroundColor(titleBackgroundColor);
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        // The title view is always built, but it is GONE when the title is null or empty, so it
        // takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        box.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView mainView = text(mainMessage, 0xFF212121, 16);
        // When a sub message follows, bottom padding shrinks to a quarter so the two texts sit
        // close. With no sub message, the main text keeps the full gap above the buttons.
        mainView.setPadding(pad, pad, pad, TextUtils.isEmpty(subMessage) ? pad : pad / 4);
        box.addView(mainView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(subMessage)) {
            TextView subView = text(subMessage, 0xFF7C8490, 13);
            subView.setPadding(pad, 0, pad, pad);
            box.addView(subView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttons = new LinearLayout(requireContext());
        TextView negative = text(negativeText, negativeTextColor, 16);
        TextView confirm = text(confirmText, confirmTextColor, 16);
        negative.setPadding(0, pad, 0, pad);
        confirm.setPadding(0, pad, 0, pad);
        // Width 0 with weight 1 on both buttons splits the row into two equal halves, whatever the
        // label lengths.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        box.addView(buttons);

        negative.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            dismiss();
            // Because of the null check, the dialog works without setCallback; confirm then
            // behaves like the negative button.
            if (callback != null) {
                callback.onOKClick();
            }
        });

        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            // Replaces the window's own background with a transparent one, so only the white box
            // is painted.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is 80% of the screen width in pixels; for example, 864 px on a 1080 px
            // wide screen. The height follows the content.
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Every label goes through this helper. The size is in sp, so it follows the user's font
     * scale, and the text is centred both ways.
     */
    private TextView text(CharSequence value, int color, int sp) {
        TextView view = new TextView(requireContext());
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Override onOKClick for what confirm does. */
    public static class CallbackAdapter {
        public void onOKClick() {
        }
    }
}

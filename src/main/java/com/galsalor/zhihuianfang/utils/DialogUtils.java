/*
 * Builds a dialog entirely in code: a rounded white vertical box holding a title, a message and a
 * row of two equal-width buttons. The window is then sized to a fraction of the screen width.
 * text() makes every label a centred, padded TextView, so all parts share the same padding.
 */
package com.galsalor.zhihuianfang.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small dialogs shared by the screens.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * A confirmation dialog widthRatio of the screen wide: title, message, "取消" and the confirm
     * button (in confirmColor, e.g. "#4275FF", red when null). Either button closes it and then runs
     * its action, when there is one.
     */
    public static void showDeleteConfirmDialog(Context context, double widthRatio, String title, String message,
                                                 String confirmColor, String confirmText, Runnable onConfirm,
                                                 Runnable onCancel) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView; it removes the system title bar so only the custom box
        // shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp of padding, e.g. 48 px at density 3.
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        box.setBackground(background);

        TextView titleView = text(context, title, 0xFF212121, 17, pad);
        // GONE rather than INVISIBLE, so a null or empty title leaves no gap.
        titleView.setVisibility(TextUtils.isEmpty(title) ? TextView.GONE : TextView.VISIBLE);
        box.addView(titleView);
        box.addView(text(context, message, 0xFF666666, 15, pad));

        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = text(context, "取消", 0xFF666666, 16, pad);
        // The colour string goes through Color.parseColor, which throws IllegalArgumentException
        // on text it cannot parse.
        TextView confirm = text(context, confirmText, confirmColor == null ? 0xFFF44A3B : Color.parseColor(confirmColor),
                16, pad);
        // Zero width with weight 1 each splits the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        box.addView(buttons);

        cancel.setOnClickListener(v -> {
            // The dialog is dismissed before the action runs, so the action always finds it
            // closed.
            dialog.dismiss();
            if (onCancel != null) {
                onCancel.run();
            }
        });
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (onConfirm != null) {
                onConfirm.run();
            }
        });

        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners show instead of the default
            // window frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Set after setContentView; for example, 1080 px × 0.8 gives 864 px, with the cast
            // dropping any fraction.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private static TextView text(Context context, String value, int color, int sp, int pad) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}

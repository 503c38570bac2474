// Stand-in for ActionSheets' com.khoiron.actionsheets.ActionSheet (JitPack only, not served): a
// dialog at the bottom of the screen with an optional title, one row per choice and a cancel row;
// a tap on a choice closes it and hands the choice to the callback.
package com.khoiron.actionsheets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.khoiron.actionsheets.callback.ActionSheetCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A null list becomes an empty one, so create then shows only the cancel row. The title row
 * appears unless it is hidden, null or empty. The cancel row dismisses without calling back, and
 * with a null callback an item tap only dismisses. Every create call builds a new dialog.
 */
public class ActionSheet {

    private final Context context;
    private final List<String> data;
    private String title = "";
    private boolean showTitle = true;
    private String cancelTitle = "Cancel";
    private int colorData = 0xFF007AFF;
    private int colorTitleCancel = 0xFF007AFF;

    public ActionSheet(Context context, List<String> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public ActionSheet setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionSheet hideTitle() {
        showTitle = false;
        return this;
    }

    public ActionSheet setCancelTitle(String cancelTitle) {
        this.cancelTitle = cancelTitle;
        return this;
    }

    public ActionSheet setColorData(int color) {
        colorData = color;
        return this;
    }

    public ActionSheet setColorTitleCancel(int color) {
        colorTitleCancel = color;
        return this;
    }

    /** Shows the sheet. */
    public void create(ActionSheetCallBack callBack) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        if (showTitle && title != null && !title.isEmpty()) {
            TextView titleView = row(title, Color.GRAY);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            sheet.addView(titleView);
        }
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            TextView item = row(data.get(i), colorData);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.data(data.get(position), position);
                }
            });
            sheet.addView(item);
        }
        TextView cancel = row(cancelTitle, colorTitleCancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        View gap = new View(context);
        gap.setBackgroundColor(0xFFEEEEEE);
        sheet.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
        sheet.addView(cancel);
        dialog.setContentView(sheet);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(dp(50));
        return view;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

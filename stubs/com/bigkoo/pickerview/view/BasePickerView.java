// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.BasePickerView (JCenter only, not
// served): a layer over the activity's content with a box at the bottom (in the middle when built
// as a dialog) holding a cancel / title / confirm bar above the wheels. Wheels are the platform's
// NumberPicker. A tap outside the box and the back key cancel.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class BasePickerView {

    protected final PickerOptions mPickerOptions;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final TextView titleView;
    protected final LinearLayout wheelsView;
    private OnBackPressedCallback backCallback;

    public BasePickerView(PickerOptions options, int wheelsId) {
        mPickerOptions = options;
        Context context = options.context;
        int pad = dp(context, 12);

        rootView = new FrameLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && mPickerOptions.outSideCancelable) {
                    dismiss();
                }
                return true;
            }
        };
        rootView.setBackgroundColor(options.outSideColor);

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.bgColorTitle);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, R.id.btnCancel, options.textContentCancel, options.textColorCancel, pad);
        titleView = barText(context, R.id.tvTitle, options.textContentTitle, options.textColorTitle, pad);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeTitle);
        TextView submit = barText(context, R.id.btnSubmit, options.textContentConfirm, options.textColorConfirm, pad);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 44)));
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 44)));
        contentContainer.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        wheelsView = new LinearLayout(context);
        wheelsView.setId(wheelsId);
        wheelsView.setBackgroundColor(options.bgColorWheel);
        wheelsView.setGravity(Gravity.CENTER);
        contentContainer.addView(wheelsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // With isDialog set, this stub only centres the box in the same layer over the content,
        // while the library shows the picker in a separate Dialog window.
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, options.isDialog ? Gravity.CENTER : Gravity.BOTTOM));

        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
    }

    private static TextView barText(Context context, int id, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Hands the current choice to the select listener. */
    public void returnData() {
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /** The box with the bar and the wheels. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void show() {
        Activity activity = activity(mPickerOptions.context);
        if (isShowing() || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup host = activity.findViewById(android.R.id.content);
        if (contentContainer.getParent() != rootView) {
            // the caller took the box out earlier; it is shown where the caller put it
            return;
        }
        host.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    dismiss();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
    }

    /**
     * This removes the layer at once, while the library by default first plays an exit animation
     * on the box and removes the view when it ends.
     */
    public void dismiss() {
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A wheel in the wheels row, sharing its width with the others. */
    NumberPicker addWheel(int id) {
        NumberPicker wheel = new NumberPicker(mPickerOptions.context);
        wheel.setId(id);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTextColor(mPickerOptions.textColorCenter);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent,
                mPickerOptions.context.getResources().getDisplayMetrics()));
        wheelsView.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows the texts on the wheel with the given one selected; no texts blank the wheel. */
    static void fill(NumberPicker wheel, List<String> texts, int selected, boolean cyclic) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        boolean empty = texts == null || texts.isEmpty();
        if (wheel.getVisibility() != View.GONE) {
            wheel.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }
        if (empty) {
            wheel.setMaxValue(0);
            return;
        }
        wheel.setMaxValue(texts.size() - 1);
        wheel.setDisplayedValues(texts.toArray(new String[0]));
        wheel.setValue(Math.max(0, Math.min(selected, texts.size() - 1)));
        wheel.setWrapSelectorWheel(cyclic);
    }
}

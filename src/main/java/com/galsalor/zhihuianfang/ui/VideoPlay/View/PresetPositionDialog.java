/*
 * Shows a full-screen dialog for naming a camera preset position and optionally marking it as the
 * arm or disarm guard position. The constructor fixes the title, the starting values and whether
 * the device already has each kind of guard position. onCreate styles the window, binds and tints
 * the views, fills them and plays a scale-and-fade entrance. Save trims the name, rejects an empty
 * name or a guard flag that would duplicate an existing one, and then passes the name and both
 * switches as 1/0 to onSave. Cancel calls onCancel, and both buttons close the dialog through
 * dismissWithAnimation.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;

public class PresetPositionDialog extends Dialog {

    public interface OnPresetResultListener {
        /**
         * The two ints are 1 when the arm or disarm switch is on at save time, otherwise 0.
         */
        void onSave(String name, int setDefenseGuard, int setDefenseDisGuard);
        void onCancel();
    }

    private final String title;
    private final String initialName;
    private final boolean initialArm;
    private final boolean initialDisarm;
    private final OnPresetResultListener listener;

    private View maskView;
    private View cardView;
    private EditText nameInput;
    private TextView nameErrorText;
    private TextView guardTipText;
    private TextView guardConflictText;
    private Switch armSwitch;
    private Switch disarmSwitch;

    /**
     * When true, saving with the matching switch on is blocked with a conflict message instead of
     * calling onSave.
     */
    private final boolean hasExistingArm;
    private final boolean hasExistingDisarm;
    /**
     * Set by the first dismissWithAnimation call so that later calls return at once.
     */
    private boolean dismissing = false;

    public PresetPositionDialog(Context context, String title, String initialName,
                                boolean initialArm, boolean initialDisarm,
                                boolean hasExistingArm, boolean hasExistingDisarm,
                                OnPresetResultListener listener) {
        // The window is stretched to match parent with a transparent background in onCreate, so
        // the layout's own mask and card draw the dimming and the panel.
        super(context, android.R.style.Theme_Material_Light_NoActionBar);
        this.title = title;
        // A null name becomes empty, so setText and the later trim never see null.
        this.initialName = initialName != null ? initialName : "";
        this.initialArm = initialArm;
        this.initialDisarm = initialDisarm;
        this.hasExistingArm = hasExistingArm;
        this.hasExistingDisarm = hasExistingDisarm;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_preset_position);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // ADJUST_RESIZE shrinks the window while the keyboard is open, so the input and the
            // buttons stay on screen.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        }

        // Neither an outside tap nor back closes the dialog; closing goes through the Cancel and
        // Save buttons and their listener callbacks.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        bindViews();
        initContent();
        playShowAnimation();
    }

    private void bindViews() {
        maskView = findViewById(R.id.preset_dialog_mask);
        cardView = findViewById(R.id.preset_dialog_card);
        nameInput = findViewById(R.id.preset_dialog_input);
        nameErrorText = findViewById(R.id.preset_dialog_name_error);
        guardTipText = findViewById(R.id.preset_dialog_guard_tip);
        guardConflictText = findViewById(R.id.preset_dialog_guard_conflict);
        armSwitch = findViewById(R.id.preset_dialog_arm_switch);
        disarmSwitch = findViewById(R.id.preset_dialog_disarm_switch);

        // Both switches share one tint for the checked state and another for every other state.
        ColorStateList trackTint = stateTint(
                Color.parseColor("#07C160"), Color.parseColor("#D8DCE3"));
        ColorStateList thumbTint = stateTint(Color.WHITE, Color.parseColor("#F0F0F0"));
        armSwitch.setTrackTintList(trackTint);
        armSwitch.setThumbTintList(thumbTint);
        disarmSwitch.setTrackTintList(trackTint);
        disarmSwitch.setThumbTintList(thumbTint);
    }

    /**
     * ColorStateList picks the first state set that matches, and the empty set matches anything,
     * so it must stay last as the fallback.
     */
    private static ColorStateList stateTint(int checked, int unchecked) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{checked, unchecked});
    }

    private void initContent() {
        ((TextView) findViewById(R.id.preset_dialog_title)).setText(title);
        nameInput.setText(initialName);
        // Focus changes replace whatever background is set, including the error background that a
        // failed save applied.
        nameInput.setOnFocusChangeListener((v, hasFocus) -> {
            nameInput.setBackgroundResource(hasFocus
                    ? R.drawable.bg_preset_dialog_input_focused : R.drawable.bg_preset_dialog_input_normal);
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // The error text is hidden only once the text has non-blank content, so typing
                // spaces keeps it visible.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    nameErrorText.setVisibility(View.GONE);
                }
            }
        });

        // Set before the listeners are attached, so these initial values run none of the exclusion
        // logic below.
        armSwitch.setChecked(initialArm);
        disarmSwitch.setChecked(initialDisarm);

        // Arm and disarm exclude each other: turning one on turns the other off, which also runs
        // that switch's listener. Any toggle hides a stale conflict message.
        armSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && disarmSwitch.isChecked()) {
                disarmSwitch.setChecked(false);
            }
            guardConflictText.setVisibility(View.GONE);
        });
        disarmSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && armSwitch.isChecked()) {
                armSwitch.setChecked(false);
            }
            guardConflictText.setVisibility(View.GONE);
        });

        // Each tap on the link flips the tip text between shown and hidden.
        findViewById(R.id.preset_dialog_guard_link).setOnClickListener(v -> {
            guardTipText.setVisibility(guardTipText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });

        findViewById(R.id.preset_dialog_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
            dismissWithAnimation();
        });

        findViewById(R.id.preset_dialog_save).setOnClickListener(v -> onSaveClicked());
    }

    private void onSaveClicked() {
        // The name is trimmed, so input made only of spaces counts as empty.
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            nameInput.setBackgroundResource(R.drawable.bg_preset_dialog_input_error);
            nameErrorText.setVisibility(View.VISIBLE);
            return;
        }

        // Checks run in the order name, arm, disarm, and only the first failure is shown.
        if (armSwitch.isChecked() && hasExistingArm) {
            guardConflictText.setText("该设备只能设置一个布防看守位，请先到预置点列表修改");
            guardConflictText.setVisibility(View.VISIBLE);
            PNDLogger.logCustomMessage("PresetPositionDialog: 已存在布防看守位，拦截保存");
            return;
        }
        if (disarmSwitch.isChecked() && hasExistingDisarm) {
            guardConflictText.setText("该设备只能设置一个撤防看守位，请先到预置点列表修改");
            guardConflictText.setVisibility(View.VISIBLE);
            PNDLogger.logCustomMessage("PresetPositionDialog: 已存在撤防看守位，拦截保存");
            return;
        }

        if (listener != null) {
            listener.onSave(name, armSwitch.isChecked() ? 1 : 0, disarmSwitch.isChecked() ? 1 : 0);
        }
        dismissWithAnimation();
    }

    private void playShowAnimation() {
        // The card is 335dp wide, capped at the screen width minus 20dp on each side. For example,
        // a 1080px screen at density 3 gives maxWidth 1080 − 120 = 960 and dp(335) = 1005, so the
        // card is 960px.
        int widthDp = 335;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int maxRightMargin = 20; // dp
        int maxWidth = screenWidth - dp(maxRightMargin * 2);
        int cardWidth = Math.min(maxWidth, dp(widthDp));

        // 直接设置确保不越盖
        cardView.getLayoutParams().width = cardWidth;

        // The card starts at 92% size and transparent, then grows and fades in over 300 ms while
        // the mask fades in alongside it.
        cardView.setScaleX(0.92f);
        cardView.setScaleY(0.92f);
        cardView.setAlpha(0f);
        cardView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300)
                .setInterpolator(new DecelerateInterpolator()).start();
        maskView.animate().alpha(1f).setDuration(300).start();
    }

    private void dismissWithAnimation() {
        // Repeated calls are ignored, so the exit animation and dismiss each run once.
        if (dismissing) return;
        dismissing = true;
        // dismiss runs only when the card's 200 ms exit animation ends, so the dialog stays up
        // until then.
        cardView.animate().scaleX(0.92f).scaleY(0.92f).alpha(0f).setDuration(200)
                .withEndAction(() -> dismiss()).start();
        maskView.animate().alpha(0f).setDuration(200).start();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; for example, 335dp at
        // density 1.5 is 502.5, which becomes 503.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}

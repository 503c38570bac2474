/*
 * Shows a bottom popup where the user toggles vertical and horizontal picture flip and picks a
 * pan-tilt speed of 1, 4 or 8 from three segment buttons. The initial values and the three
 * callbacks are plain fields that onCreate reads once, so they must be set before the popup is
 * shown; changing an initial value afterwards does not move the controls. Each switch change
 * passes the new checked state to its callback, and each segment tap first restyles all three
 * buttons and then passes its speed on. The speed row is hidden when the constructor flag is true.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.lxj.xpopup.core.BottomPopupView;
import com.galsalor.zhihuianfang.R;

/**
 * BottomPopupView:
 * - 关闭按钮
 * - 竖直翻转、水平翻转（开关）
 * - PTZ 云台速度（分段按钮：高/中/低）
 */
public class PtzSettingsBottomSheet extends BottomPopupView {

    public interface OnVerticalFlipChanged {
        void onChanged(boolean enabled);
    }
    public interface OnHorizontalFlipChanged {
        void onChanged(boolean enabled);
    }
    public interface OnSensitivityChanged {
        void onChanged(int value);
    }

    private SwitchButton switchVertical;
    private SwitchButton switchHorizontal;
    private Button btnHigh, btnMedium, btnLow;
    private View rowSensitivity;
    /**
     * When true, onCreate hides the speed row; setPtzSensitivityHidden can change the row
     * afterwards.
     */
    boolean hideSpeedItem;

    private boolean initialVerticalFlip;
    private boolean initialHorizontalFlip;
    /**
     * Speed value that matches one segment: 8 high, 4 medium, 1 low.
     */
    private int     initialPtzSpeed = 4; // 1/4/8，默认中

    private OnVerticalFlipChanged verticalCallback;
    private OnHorizontalFlipChanged horizontalCallback;
    private OnSensitivityChanged sensitivityCallback;

    public PtzSettingsBottomSheet(Context context,  boolean hide) {
        super(context);
        this.hideSpeedItem = hide;
    }

    /** 初始值注入（在 show 之前调用） */
    public void setInitialVerticalFlip(boolean v) { this.initialVerticalFlip = v; }
    public void setInitialHorizontalFlip(boolean v) { this.initialHorizontalFlip = v; }
    public void setInitialPtzSpeed(int v) { this.initialPtzSpeed = v; }

    /** 回调注入 */
    public void setOnVerticalFlipChanged(OnVerticalFlipChanged cb) { this.verticalCallback = cb; }
    public void setOnHorizontalFlipChanged(OnHorizontalFlipChanged cb) { this.horizontalCallback = cb; }
    public void setOnSensitivityChanged(OnSensitivityChanged cb) { this.sensitivityCallback = cb; }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_ptz_settings;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        View dragIndicator = findViewById(R.id.dragIndicator);
        ImageButton btnClose = findViewById(R.id.btnClose);
        switchVertical = findViewById(R.id.sw_ver_flip);
        switchHorizontal = findViewById(R.id.sw_hor_flip);
        btnHigh = findViewById(R.id.btnHigh);
        btnMedium = findViewById(R.id.btnMedium);
        btnLow = findViewById(R.id.btnLow);
        rowSensitivity = findViewById(R.id.rowSensitivity);

        if (hideSpeedItem) {
            rowSensitivity.setVisibility(View.GONE);
        }else{
            rowSensitivity.setVisibility(View.VISIBLE);
        }

        // 初始值回显
        switchVertical.setChecked(initialVerticalFlip);
        // Set before the listeners below are attached, so showing the initial state does not fire
        // the callbacks.
        switchHorizontal.setChecked(initialHorizontalFlip);
        // A zero speed falls back to medium (4); any other value that is not 1, 4 or 8, e.g. 2,
        // leaves all three segments grey.
        updateSensitivityUI(initialPtzSpeed == 0 ? 4 : initialPtzSpeed);



        // 关闭按钮
        btnClose.setOnClickListener(v -> dismiss());

        // 开关事件
        switchVertical.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (verticalCallback != null) verticalCallback.onChanged(isChecked);
        });
        switchHorizontal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (horizontalCallback != null) horizontalCallback.onChanged(isChecked);
        });

        // 分段按钮点击
        btnHigh.setOnClickListener(v -> {
            // Restyle first so the highlight follows the tap even when no callback is set.
            updateSensitivityUI(8);
            if (sensitivityCallback != null) sensitivityCallback.onChanged(8);
        });
        btnMedium.setOnClickListener(v -> {
            updateSensitivityUI(4);
            if (sensitivityCallback != null) sensitivityCallback.onChanged(4);
        });
        btnLow.setOnClickListener(v -> {
            updateSensitivityUI(1);
            if (sensitivityCallback != null) sensitivityCallback.onChanged(1);
        });
    }

    /**
     * Sets the row to GONE or VISIBLE directly, independent of the constructor flag, which is only
     * read in onCreate.
     */
    public void setPtzSensitivityHidden(boolean hidden) {
        rowSensitivity.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /** 根据速度设置分段按钮视觉效果 */
    private void updateSensitivityUI(int speed) {
        // 颜色定义
        int COLOR_SELECTED   = Color.parseColor("#196EF5");
        int COLOR_UNSELECTED = Color.parseColor("#D9D9D9");

        // 先更新 selected 状态
        btnHigh.setSelected(   speed == 8);
        btnMedium.setSelected( speed == 4);
        btnLow.setSelected(    speed == 1);

        // 根据 selected 决定颜色并应用
        applySegmentStyle(btnHigh,   btnHigh.isSelected()   ? COLOR_SELECTED : COLOR_UNSELECTED);
        applySegmentStyle(btnMedium, btnMedium.isSelected() ? COLOR_SELECTED : COLOR_UNSELECTED);
        applySegmentStyle(btnLow,    btnLow.isSelected()    ? COLOR_SELECTED : COLOR_UNSELECTED);
    }

    /** 以“圆角矩形”统一美化分段按钮，避免系统默认样式覆盖 */

    private void applySegmentStyle(Button btn, int fillColor) {
        // A new drawable on each call, so buttons never share one background; the rounded solid
        // fill replaces the button's default background.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(fillColor);            // 只用纯色填充，不用 stateList/tint
        bg.setCornerRadius(dp(4));
        btn.setBackground(bg);
        btn.setTextColor(Color.WHITE);
    }


    private float dp(int dp) {
        // Converts dp to pixels by screen density, e.g. 4 dp at density 2.75 gives 11 px.
        return dp * getResources().getDisplayMetrics().density;
    }
}

/*
 * Gives a MagicIndicator tab a centred, single-line label with 10dp of side padding, whose colour
 * and optional size follow selection. onSelected applies the stored selected pair and onDeselected
 * the normal pair. The four setters only store values, so call them before the indicator first
 * calls either method; otherwise the defaults of 0 are used, and a colour of 0 is fully
 * transparent.
 */
package com.galsalor.zhihuianfang.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tab title of a MagicIndicator: it takes the selected colour and text size (sp) while its page
 * is the selected one and the normal ones otherwise.
 */
public class PagePagerTitleView extends AppCompatTextView implements IPagerTitleView {

    private int normalColor;
    private int selectedColor;
    private float normalTextSize;
    private float selectedTextSize;

    public PagePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10dp converted to pixels and truncated, e.g. density 2.75 gives 27.5, which becomes 27.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setSelectedTextSize(float selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        // A size of 0 or less, which is the default when the setter is never called, keeps the
        // current text size, so only the colour changes.
        if (selectedTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        if (normalTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
        }
    }
}

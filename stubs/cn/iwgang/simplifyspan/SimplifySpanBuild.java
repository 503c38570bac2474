// Stand-in for SimplifySpan's cn.iwgang.simplifyspan.SimplifySpanBuild (JCenter only, not served):
// joins text units into one styled text (colour, size, style, clickable parts). A text with a
// clickable part makes its TextView follow links.
package cn.iwgang.simplifyspan;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

public class SimplifySpanBuild {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimplifySpanBuild() {
    }

    public SimplifySpanBuild append(SpecialTextUnit unit) {
        int start = builder.length();
        builder.append(unit.getText());
        int end = builder.length();
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (unit.getTextColor() != 0) {
            builder.setSpan(new ForegroundColorSpan(unit.getTextColor()), start, end, flags);
        }
        if (unit.getTextSize() > 0) {
            builder.setSpan(new AbsoluteSizeSpan(Math.round(unit.getTextSize()), true), start, end, flags);
        }
        if (unit.getTextStyle() >= 0) {
            builder.setSpan(new StyleSpan(unit.getTextStyle()), start, end, flags);
        }
        SpecialClickableUnit clickable = unit.getClickableUnit();
        if (clickable != null) {
            builder.setSpan(new CustomClickableSpan(unit.getText(), unit.getTextColor(), clickable.getTextView(),
                    clickable.getOnClickListener()), start, end, flags);
            if (clickable.getTextView() != null) {
                clickable.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
                clickable.getTextView().setHighlightColor(Color.TRANSPARENT);
            }
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}

// Stand-in for SimplifySpan's cn.iwgang.simplifyspan.customspan.CustomClickableSpan (JCenter only,
// not served): the clickable part of a text; a tap reports it with its text to the unit's listener.
package cn.iwgang.simplifyspan.customspan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.simplifyspan.other.OnClickableSpanListener;

public class CustomClickableSpan extends ClickableSpan {
    private final String clickText;
    private final int textColor;
    private final TextView textView;
    private final OnClickableSpanListener listener;

    public CustomClickableSpan(String clickText, int textColor, TextView textView, OnClickableSpanListener listener) {
        this.clickText = clickText;
        this.textColor = textColor;
        this.textView = textView;
        this.listener = listener;
    }

    public String getClickText() {
        return clickText;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget instanceof TextView ? (TextView) widget : textView, this);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // keeps the unit's own colour and draws no underline
        if (textColor != 0) {
            ds.setColor(textColor);
        }
        ds.setUnderlineText(false);
    }
}

// Stand-in for SimplifySpan's cn.iwgang.simplifyspan.other.OnClickableSpanListener (JCenter only,
// not served).
package cn.iwgang.simplifyspan.other;

import android.widget.TextView;

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;

/** A tap on a clickable part of a text built with SimplifySpanBuild. */
public interface OnClickableSpanListener {
    void onClick(TextView tv, CustomClickableSpan clickableSpan);
}

package com.galsalor.zhihuianfang.ui.base.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * A solid colour background whose four corners each get their own radius (px), clockwise from the
 * top left: top left, top right, bottom right, bottom left.
 */
public class PNDCustomRoundedCornerDrawable extends GradientDrawable {

    public PNDCustomRoundedCornerDrawable(Context context, int color, float topLeftRadius, float topRightRadius,
                                          float bottomRightRadius, float bottomLeftRadius) {
        setShape(RECTANGLE);
        setColor(color);
        setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
    }
}

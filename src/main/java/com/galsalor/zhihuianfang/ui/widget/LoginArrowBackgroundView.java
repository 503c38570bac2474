/*
 * Draws a filled, round-tipped downward arrow on top of the image. The paint and path are created
 * once, and each onDraw draws the image first, then rebuilds the path centred horizontally and
 * fills it.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LoginArrowBackgroundView extends AppCompatImageView {

    private Paint paint;
    private Path arrowPath;


    public LoginArrowBackgroundView(Context context) {
        this(context, null);
    }

    public LoginArrowBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginArrowBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A solid fill in a fixed ARGB colour that never changes after construction.
        paint = new Paint();
        paint.setColor(Color.parseColor("#FF0D6CFC"));
        paint.setStyle(Paint.Style.FILL);
        arrowPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The integer division happens before the float conversion, so a width of 1081 gives a
        // centre of 540.
        float centerX = getWidth()  / 2;

        // The side length scales with density, but the 200 used below for the top edge is in raw
        // pixels.
        float density = getResources().getDisplayMetrics().density;

        // 计算三角形的两边长度
        final float triangleSide = 20f * density;

        // 清空路径
        arrowPath.reset();

        // 绘制三角形
        // Y轴方向要向下延伸
        arrowPath.moveTo(centerX - triangleSide, 200f);
        // With density 3 the side is 60 px, so the path runs from (cx-60, 200) to (cx-18, 224),
        // curves through control point (cx, 242) to (cx+18, 224), then goes to (cx+60, 200) before
        // closing.
        arrowPath.lineTo(centerX - triangleSide * 0.3f, 200f + triangleSide * 0.4f);
        // 圆角处理，设置贝塞尔曲线的第一个控制点为arrowPath的最低点
        arrowPath.quadTo(centerX, 200f + triangleSide * 0.7f, centerX + triangleSide * 0.3f, 200f + triangleSide * 0.4f);
        arrowPath.lineTo(centerX + triangleSide, 200f);
        // 关闭路径
        arrowPath.close();

        // 绘制路径
        canvas.drawPath(arrowPath, paint);
    }
}

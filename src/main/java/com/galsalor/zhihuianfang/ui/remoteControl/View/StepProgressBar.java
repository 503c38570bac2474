/*
 * Draws a horizontal row of percentage steps (20% to 100%) as filled circles joined by line
 * segments, with each label under its circle, and lets a tap pick a step. Circle and label
 * positions are computed lazily on the first draw after a size change and kept in fields that
 * onSizeChanged clears. Steps up to currentStep are drawn blue and the rest grey. setCurrentStep,
 * called by touch handling or by callers, changes the step and redraws. A tap released on a circle
 * also reports the step index and its percentage to the registered listener.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StepProgressBar extends View {
    private Paint paintLine, paintActive, paintInactive, paintCircleActive, paintCircleInactive, paintText;
    /**
     * Holds both the drawn labels and the percentage given to the listener, and its length sets
     * how many circles are laid out.
     */
    private int[] steps = {20, 40, 60, 80, 100};
    /**
     * With the value 2, circles 0 to 2 (20%, 40%, 60%) start out blue.
     */
    private int currentStep = 2;  // 当前激活的步骤 (0 ~ length-1)
    /**
     * Radius, line height, text margin and text size are raw pixel values with no density
     * conversion.
     */
    private int circleRadius = 20;
    private int lineHeight = 8;

    private int textMarginTop = 28;

    // 点击事件监听器
    private OnStepClickListener listener;

    public StepProgressBar(Context context) {
        super(context);
        init();
    }

    public StepProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StepProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 线条画笔
        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setColor(Color.LTGRAY);
        paintLine.setStrokeWidth(lineHeight);

        // 已激活的线条画笔
        paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintActive.setColor(Color.parseColor("#1976F6"));
        paintActive.setStrokeWidth(lineHeight);

        // 未激活的线条画笔
        paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintInactive.setColor(Color.LTGRAY);
        paintInactive.setStrokeWidth(lineHeight);

        // 已激活的圆点画笔
        paintCircleActive = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircleActive.setColor(Color.parseColor("#1976F6"));
        paintCircleActive.setStyle(Paint.Style.FILL);

        // 未激活的圆点画笔
        paintCircleInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircleInactive.setColor(Color.LTGRAY);
        paintCircleInactive.setStyle(Paint.Style.FILL);

        // 文字画笔
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.DKGRAY);
        paintText.setTextSize(34);
        paintText.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 确保初始化了位置数组
        if (stepCentersX == null) {
            calculatePositions();
        }

        // 1. 绘制连接线（先画线，后画点）
        for (int i = 0; i < steps.length - 1; i++) {
            float startX = stepCentersX[i];
            float endX = stepCentersX[i + 1];

            // 根据当前步骤选择线条颜色
            Paint linePaint = (i < currentStep) ? paintActive : paintInactive;

            canvas.drawLine(startX, centerY, endX, centerY, linePaint);
        }

        // 2. 绘制步骤圆点
        for (int i = 0; i < steps.length; i++) {
            // 选择圆点画笔
            Paint circlePaint = (i <= currentStep) ? paintCircleActive : paintCircleInactive;

            // 绘制圆点
            canvas.drawCircle(stepCentersX[i], centerY, circleRadius, circlePaint);
        }

        // 3. 绘制百分比文字（在圆点下方）
        Rect textBounds = new Rect();
        for (int i = 0; i < steps.length; i++) {
            String text = steps[i] + "%";

            // 获取文字边界以便居中
            paintText.getTextBounds(text, 0, text.length(), textBounds);

            // 在圆点下方绘制文字
            canvas.drawText(text, stepCentersX[i], textY + (textBounds.height() / 2), paintText);
        }
    }

    // 预计算各步骤的位置
    private int[] stepCentersX;
    private int centerY;
    private int textY;

    /**
     * Example: width 1000 and radius 20 give padding 40 and usable width 920, so the centres are
     * 40, 270, 500, 730 and 960. Height 150 gives centerY 50 and textY 98.
     */
    private void calculatePositions() {
        int totalWidth = getWidth();
        int totalHeight = getHeight();

        // 计算基础位置
        stepCentersX = new int[steps.length];
        int paddingHorizontal = circleRadius + 20;  // 左右边距
        int usableWidth = totalWidth - 2 * paddingHorizontal;

        for (int i = 0; i < steps.length; i++) {
            // Multiplying before dividing keeps integer precision. For index 3, 3 * 920 / 4 = 690.
            stepCentersX[i] = paddingHorizontal + (i * usableWidth / (steps.length - 1));
        }

        // Y坐标计算
        centerY = totalHeight / 3;
        textY = centerY + circleRadius + textMarginTop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 尺寸改变时重新计算位置
        stepCentersX = null;
        super.onSizeChanged(w, h, oldw, oldh);
    }
    // 处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only UP on a circle selects it, so a single tap fires the listener once. Every
        // event returns true so the view keeps receiving the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float touchX = event.getX();
            float touchY = event.getY();
            // 检查点击了哪个步骤的圆点
            for (int i = 0; i < steps.length; i++) {
                float circleX = stepCentersX[i];
                float circleY = centerY;

                // 触摸点横纵方向与圆心的距离都小于圆半径的1.4倍，认为点击了该圆点
                if (Math.abs(touchX - circleX) < circleRadius * 1.4 && Math.abs(touchY - circleY) < circleRadius * 1.4) {
                    // 更新当前步骤
                    setCurrentStep(i);

                    // 触发点击事件
                    if (listener != null) {
                        listener.onStepClick(i, steps[i]);
                    }

                    return true;
                }
            }
            return true;
        }
        return true;
    }

    // 设置当前步骤
    public void setCurrentStep(int step) {
        // Out-of-range indexes are ignored without a redraw, so currentStep always stays a valid
        // index into steps.
        if (step >= 0 && step < steps.length) {
            currentStep = step;
            invalidate();  // 重绘
        }
    }

    // 获取当前步骤
    public int getCurrentStep() {
        return currentStep;
    }

    // 设置点击监听器
    public void setOnStepClickListener(OnStepClickListener listener) {
        this.listener = listener;
    }

    // 点击监听器接口
    public interface OnStepClickListener {
        /**
         * Receives the tapped index and its value from steps, for example index 4 with 100.
         */
        void onStepClick(int stepIndex, int percentage);
    }
}

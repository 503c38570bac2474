/*
 * A round pan-tilt joystick drawn on an image view. During layout a non-square view takes its
 * shorter side as the background size, which sets the knob radius, the travel limit and the
 * centre. Touch events move the knob, clamped to that limit, and each move maps the knob position
 * to one of four sectors that picks the direction code and highlighted image before the listener
 * is told with end=false. Lifting or cancelling recentres the knob, restores the normal image and
 * reports the last direction with end=true. Background images, knob colour and
 * horizontal/vertical-only limits come from XML attributes or setters.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;
import com.xm.ui.widget.drawgeometry.utils.GeometryUtils;
import com.xm.uilibrary.R;

public class PtzView extends AppCompatImageView {
    /**
     * Fixed centre of the view, reset on every layout.
     */
    private GeometryPoints centerPoints;
    /**
     * Current knob position; starts at the centre and is drawn in onDraw.
     */
    private GeometryPoints circlePoints;
    private int bgWidth;
    private int bgHeight;
    private int selectedUpBgSrcId;
    private int selectedDownBgSrcId;
    private int selectedLeftBgSrcId;
    private int selectedRightBgSrcId;
    private int normalBgSrcId;
    private int centerPointColorId;
    /**
     * Farthest the knob centre may move from the view centre, in pixels.
     */
    private int maxDistance;
    private Paint paint;
    private Paint bgPaint;
    private boolean useBgColor = false; // 是否启用背景颜色
    private int bgColor;
    private int heightMeasureSpec;
    private int widthMeasureSpec;
    /**
     * Last direction chosen; it is kept when a move stays in the centre dead zone and is reported
     * again on release. Initially 0, which equals TILT_UP.
     */
    private int ptzDirection;
    private OnPtzViewListener ptzViewListener;
    private int centerPointRadius;
    private boolean isOnlyVertically;
    private boolean isOnlyHorizontal;

    // 云台方向标记值
    public static final int TILT_UP=0;
    public static final int TILT_DOWN=1;
    public static final int PAN_LEFT=2;
    public static final int PAN_RIGHT=3;
    public static final int PAN_LEFTTOP=4;
    public static final int PAN_LEFTDOWN=5;
    public static final int PAN_RIGTHTOP=6;
    public static final int PAN_RIGTHDOWN=7;
    // 云台变倍，光圈标记值
    public static final int ZOOM_OUT=8;
    public static final int ZOOM_IN=9;
    public static final int FOCUS_FAR=10;
    public static final int FOCUS_NEAR=11;
    public static final int IRIS_OPEN=12;
    public static final int IRIS_CLOSE=13;

    public PtzView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    public PtzView(Context context) {
        this(context, null);
    }
    public PtzView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PtzView);
        if (typedArray == null) {
            return;
        }
        normalBgSrcId = typedArray.getResourceId(R.styleable.PtzView_NormalBgSrc, 0);
        selectedUpBgSrcId = typedArray.getResourceId(R.styleable.PtzView_SelectedUpBgSrc, 0);
        selectedDownBgSrcId = typedArray.getResourceId(R.styleable.PtzView_SelectedDownBgSrc, 0);
        selectedLeftBgSrcId = typedArray.getResourceId(R.styleable.PtzView_SelectedLeftBgSrc, 0);
        selectedRightBgSrcId = typedArray.getResourceId(R.styleable.PtzView_SelectedRightBgSrc, 0);
        // Colour attribute, falling back to the theme colour when not set in XML.
        centerPointColorId = typedArray.getColor(R.styleable.PtzView_CenterPointColor, getResources().getColor(R.color.theme_color));
        isOnlyHorizontal = typedArray.getBoolean(R.styleable.PtzView_OnlyHorizontal, false);
        isOnlyVertically = typedArray.getBoolean(R.styleable.PtzView_OnlyVertically, false);
        typedArray.recycle();

        // 初始化灰色背景画笔
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0xfff0f0f9);
        useBgColor = true; // 默认启用背景颜色

        // 设置背景图片
        if (normalBgSrcId != 0) {
            // Decoded only to read the image's natural size for measuring; the bitmap is recycled
            // right away and the view shows the image through setImageResource.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), normalBgSrcId);
            if (bitmap != null) {
                bgWidth = bitmap.getWidth();
                bgHeight = bitmap.getHeight();
                bitmap.recycle();
            }
            setImageResource(normalBgSrcId);
            // The grey circle is painted only when no normal background image is given.
            useBgColor = false; // 有背景图时，不用背景颜色
        }
        paint = new Paint();
        paint.setColor(centerPointColorId);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 如果启用了背景颜色，先绘制圆形背景
        if (useBgColor) {
            // The circle fits the shorter side, e.g. a 400x300 view gives radius 150 centred at
            // (200,150).
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, bgPaint);
        }
        // The image is drawn over the grey circle and the knob over both.
        super.onDraw(canvas);
        canvas.drawCircle(circlePoints.x, circlePoints.y, centerPointRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && getWidth() > 0 && getHeight() > 0) {
            // On a non-square size the shorter side becomes the background size, e.g. 400x300
            // gives 300x300; a square view keeps the size taken from the image.
            if (getWidth() > getHeight()) {
                this.bgWidth = getHeight();
                this.bgHeight = getHeight();
                setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
            } else if (getWidth() < getHeight()) {
                this.bgWidth = getWidth();
                this.bgHeight = getWidth();
                setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
            }
        }
        // Integer division: with bgWidth 300 the knob radius is 37 and maxDistance is 150 - 37 =
        // 113, which keeps the whole knob inside the circle.
        centerPointRadius = bgWidth / 8;
        maxDistance = bgWidth / 2 - centerPointRadius;
        // Recentring on every layout also snaps the knob back to the middle.
        circlePoints = new GeometryPoints(getWidth() / 2, getHeight() / 2);
        centerPoints = new GeometryPoints(getWidth() / 2, getHeight() / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private int measureWidth(int pWidthMeasureSpec) {
        int result = 100;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);//获取宽的模式
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);//获取宽的尺寸
        // EXACTLY covers match_parent and fixed sizes; e.g. 300 gives 300.
        if (widthMode == MeasureSpec.EXACTLY) {
            //match_parent , accurate
            result = widthSize;
        } else {
            // Otherwise the natural size is image width plus padding, e.g. 240 + 10 + 10 = 260,
            // capped to 200 under an AT_MOST limit of 200; UNSPECIFIED keeps 260.
            result = bgWidth + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                //wrap_content
                result = Math.min(result, widthSize);
            }
        }

        return result;
    }

    private int measureHeight(int pHeightMeasureSpec) {
        int result = 100;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);//获取高的模式
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);//获取高的尺寸

        if (heightMode == MeasureSpec.EXACTLY) {
            //match_parent , accurate
            result = heightSize;
        } else {
            result = bgHeight + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                //wrap_content
                result = Math.min(result, heightSize);
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dealWithFinger(new GeometryPoints(event.getX(), event.getY()));
                // Direction is worked out from the clamped knob position, not the raw finger
                // point.
                dealWithPointDirection(circlePoints);
                break;
            case MotionEvent.ACTION_MOVE:
                dealWithFinger(new GeometryPoints(event.getX(), event.getY()));
                dealWithPointDirection(circlePoints);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release recentres the knob before restoring the normal image and sending the
                // final direction with end=true.
                dealWithFinger(new GeometryPoints(getWidth() / 2, getHeight() / 2));
                setImageResource(normalBgSrcId);
                if (null != ptzViewListener) {
                    ptzViewListener.onPtzDirection(ptzDirection, true);
                }
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    /**
     * 处理手指位置，手指点超出背景边界，该处理圆点位置
     */
    private void dealWithFinger(GeometryPoints points) {
        if (null == points) {
            return;
        }
        try {
            // Distance is truncated to whole pixels before the comparison.
            int distance = (int) Math.sqrt(Math.pow(points.x - centerPoints.x, 2) + Math.pow(points.y - centerPoints.y, 2));
            float angle = (float) GeometryUtils.getAngle(points.x - centerPoints.x, points.y - centerPoints.y);
            if (distance > maxDistance) {
                // Beyond the limit the knob is placed on the limit circle along the finger's
                // direction, e.g. a finger 200 px out with maxDistance 113 puts the knob 113 px
                // out on the same line.
                circlePoints = GeometryUtils.getSameAngleDifferRadius(angle, maxDistance, centerPoints);
            } else {
                circlePoints = points.clone();
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理手指位置，根据手指位置判断所在象限，再设置中心点图表和回调
     */
    private void dealWithPointDirection(GeometryPoints circlePoints) {
        if (null == circlePoints) {
            return;
        }
        int distance = (int) Math.sqrt(Math.pow(circlePoints.x - centerPoints.x, 2) + Math.pow(circlePoints.y - centerPoints.y, 2));
        // 点与圆点距离小于圆点半径，不算离开圆点，不考虑处理
        if (distance <= centerPointRadius) {
            return;
        }
        float angle = (float) GeometryUtils.getAngle(circlePoints.x - centerPoints.x, circlePoints.y - centerPoints.y);
        // Rotates the point about the centre by 45 while keeping its distance, so the four sign
        // cases below cover sectors bounded by the diagonals rather than by the axes.
        GeometryPoints handledPoints = GeometryUtils.getSameAngleDifferRadius(
                (angle - 45f) % 360, // 以左上为基准点，(angle - 45f) % 360适配剩余部分
                (float) Math.hypot(circlePoints.x - centerPoints.x, circlePoints.y - centerPoints.y),
                centerPoints);
        float dx = handledPoints.x - centerPoints.x;
        float dy = handledPoints.y - centerPoints.y;
        if (dx >= 0 && dy >=0) { // 右下
            // Each branch is skipped when only the other axis is allowed: only-horizontal without
            // only-vertical blocks the up and down sectors, and the reverse blocks the side
            // sectors; a skipped branch leaves direction and image unchanged.
            if (!isOnlyHorizontal || isOnlyVertically) {
                ptzDirection = TILT_DOWN; // 向下
                setImageResource(selectedDownBgSrcId);
            }
        } else if (dx >= 0 && dy < 0) {// 右上
            if (!isOnlyVertically || isOnlyHorizontal) {
                ptzDirection = PAN_LEFT;
                setImageResource(selectedRightBgSrcId);
            }
        } else if (dx < 0 && dy < 0) {// 左上
            if (!isOnlyHorizontal || isOnlyVertically) {
                ptzDirection = TILT_UP; // 向上
                setImageResource(selectedUpBgSrcId);
            }
        } else if (dx < 0 && dy >=0) {// 左下
            if (!isOnlyVertically || isOnlyHorizontal) {
                ptzDirection = PAN_RIGHT;
                setImageResource(selectedLeftBgSrcId);
            }
        }
        // Fires on every move outside the dead zone, even when the sector was blocked, so the
        // listener may get the previous direction again.
        if (null != ptzViewListener) {
            ptzViewListener.onPtzDirection(ptzDirection, false);
        }
    }

    public void setOnlyHorizontal(boolean isOnlyHorizontal) {
        this.isOnlyHorizontal = isOnlyHorizontal;
    }

    public void setOnlyVertically(boolean isOnlyVertically) {
        this.isOnlyVertically = isOnlyVertically;
    }

    public void setSelectedDownBgSrcId(int selectedDownBgSrcId) {
        this.selectedDownBgSrcId = selectedDownBgSrcId;
    }

    public void setSelectedUpBgSrcId(int selectedUpBgSrcId) {
        this.selectedUpBgSrcId = selectedUpBgSrcId;
    }

    public void setSelectedLeftBgSrcId(int selectedLeftBgSrcId) {
        this.selectedLeftBgSrcId = selectedLeftBgSrcId;
    }

    public void setSelectedRightBgSrcId(int selectedRightBgSrcId) {
        this.selectedRightBgSrcId = selectedRightBgSrcId;
    }

    /**
     * Unlike the other image setters, this one shows the new image at once; a selected image
     * appears only on the next move into its sector.
     */
    public void setNormalBgSrcId(int normalBgSrcId) {
        this.normalBgSrcId = normalBgSrcId;
        setImageResource(normalBgSrcId);
    }

    public void setOnPtzViewListener(OnPtzViewListener listener) {
        this.ptzViewListener = listener;
    }

    /**
     * Receives direction codes while dragging (end false) and once more on release or cancel (end
     * true) with the last code.
     */
    public interface OnPtzViewListener {
        void onPtzDirection(int direction, boolean end); // end, 结束标志
    }
}

/*
 * Provides a pan-tilt control panel placed directly in a layout; it slides in from the bottom and
 * can be dragged to close. It starts GONE, show sizes its container from the app height and slides
 * in, and hide slides out and then sets GONE. Interception lets every DOWN through to the children
 * and takes over a MOVE only when the gesture is outside the PtzView and has travelled more than 5
 * px. After that, onTouchEvent makes the panel follow the finger and on release either closes it
 * or springs it back. Button taps and a drag-close are reported to PtzControlViewOnClickListener.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.lxj.xpopup.util.XPopupUtils;
import com.galsalor.zhihuianfang.R;

/**
 * 非弹窗版云台控制视图，用于在 FrameLayout 中直接显示
 */
public class PtzControlView extends FrameLayout {
    private static final float DRAG_THRESHOLD = 50; // 拖动阈值

    public ImageView collection;
    public PtzView ptzView;
    public SwitchButton swVerFlip;
    public SwitchButton swHorFlip;
    public RelativeLayout ptzSpeedListItem;
    public TextView tv_speed;

    private ScrollView scrollView;
    private boolean hideSpeedItem;

    /**
     * 当点击到 PtzView 区域时，不触发关闭动画，避免拖动和关闭冲突
     */
    private boolean isPtzTouchDown = false;

    public void setOnCollectionClickListener(PtzControlViewOnClickListener onCollectionClickListener) {
        this.onCollectionClickListener = onCollectionClickListener;
    }

    private PtzControlViewOnClickListener onCollectionClickListener;

    public PtzControlView(Context context) {
        this(context, null);
    }

    public PtzControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The chained constructor has already inflated the layout and run initSpeedView before the
     * flag is stored, so initSpeedView runs again here with the flag set.
     */
    public PtzControlView(Context context, boolean hideSpeedItem) {
        this(context);
        this.hideSpeedItem = hideSpeedItem;
        initSpeedView();
    }

    private void initView() {
        // 加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.ptz_control_view, this, true);
        ptzView = findViewById(R.id.v_ptz);
        // Hidden until show is called.
        setVisibility(View.GONE);

        // Both buttons forward to the listener, and taps do nothing while no listener is set.
        findViewById(R.id.btn_transform).setOnClickListener(v -> {
            if (onCollectionClickListener != null) onCollectionClickListener.onCollectionClick();
        });

        findViewById(R.id.btn_setting).setOnClickListener(v -> {
            if (onCollectionClickListener != null) onCollectionClickListener.openPtzSettingSheet();
        });

        // 初始化速度相关
        initSpeedView();

    }

    /**
     * 拦截触摸事件：
     *   1. 一旦按在 PtzView 内部，就标记 isPtzTouchDown = true，后续在 onTouchEvent 中不再触发关闭动画，
     *      只让 PtzView 自身处理 touch（拖动、长按等），防止被外层逻辑打断。
     *   2. 在非 PtzView 区域，如果用户滑动超过阈值，则由自身接管拖动。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // startY is shared with onTouchEvent: once this view intercepts, the DOWN is not
                // delivered again, so the drag is measured from this value.
                startY = ev.getRawY();
                isDragging = false;
                // 记录当前事件是否处在 PtzView 区域内
                isPtzTouchDown = isTouchInPtzView(ev);
                // 始终不拦截，让子 View（包括 PtzView）优先处理 DOWN
                return false;

            case MotionEvent.ACTION_MOVE:
                // 如果手指本身就在 PtzView 上，就全权交给 PtzView 内部处理，不拦截
                if (isPtzTouchDown || isTouchInPtzView(ev)) {
                    return false;
                }

                moveY = ev.getRawY();
                float deltaY = startY - moveY;
                // 用户已经在非云台区域开始滑动
                if (Math.abs(deltaY) > 5) {
                    isDragging = true;
                    return true; // 自己接管拖动逻辑
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 抬手后，重置标记
                isPtzTouchDown = false;
                return false;
        }
        return false;
    }


    /**
     * 处理触摸事件：
     * - 如果触摸在 PtzView 上，直接返回 false，让子 View 处理事件。
     * - 拖动时实时调整位移，手指松开后判断是否关闭。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the same PtzView test as interception, so a gesture that began on PtzView never
        // moves the panel.
        if (isPtzTouchDown || isTouchInPtzView(event)) {
            // 手指在 PtzView 上，不走自定义拖动逻辑
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveY = event.getRawY();
                // 跟随手指移动
                setTranslationY(-(startY - moveY));
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // moveY holds the last MOVE position, not the UP position. For example, DOWN at
                // 800 and a last move at 650 gives 150 > 100, so the listener hears
                // onDraggingClose and the panel hides, while 750 gives 50 and the panel animates
                // back to 0. A downward drag gives a negative value and always springs back.
                if (startY - moveY > 100) {
                    // 手指移动距离超过阈值，触发关闭动画
                    if (onCollectionClickListener != null) {
                        onCollectionClickListener.onDraggingClose();
                    }
                    hide();
                } else {
                    // 恢复位置
                    animate().translationY(0).setDuration(300).start();
                }
                isDragging = false;
                return true;

            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the DOWN; setting moveY equal to startY makes an
                // immediate UP spring back instead of closing.
                startY = event.getRawY();
                moveY = startY;
                isDragging = false;
                return true; // 如果进入这里，说明外层接管了，我们也要消费以保证连贯
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 判断当前触摸点是否在 PtzView 的“屏幕坐标”范围内
     */
    private boolean isTouchInPtzView(MotionEvent ev) {
        if (ptzView == null) return false;
        // 1) 获取 PtzView 在屏幕中的区域
        int[] location = new int[2];
        // Screen coordinates are compared with raw touch coordinates so that parent offsets and
        // this view's translation don't matter; the edges count as inside.
        ptzView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + ptzView.getWidth();
        int bottom = top + ptzView.getHeight();

        // 2) 获取手指在屏幕中的坐标
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();

        // 3) 判断点是否在矩形内
        return rawX >= left && rawX <= right && rawY >= top && rawY <= bottom;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // 顶层
        View container = findViewById(R.id.container_view);
        if (null != container) {
            int v74 = XPopupUtils.dp2px(getContext(), 74);
            int v300 = XPopupUtils.dp2px(getContext(), 300);
            int v68 = XPopupUtils.dp2px(getContext(), 68);
            int dp40 = XPopupUtils.dp2px(getContext(), 40);
            // The net height is the app height minus 402dp; for example, 2000 px at density 3
            // gives 2000 − 1206 = 794 px.
            int height = XPopupUtils.getAppHeight(getContext()) - v300 - v68 - v74 + dp40;
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.height = height;
            container.setLayoutParams(layoutParams);
        }
        // getHeight is the last laid-out height, so the slide starts one full panel height below
        // the resting position.
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(300).start();
    }

    public void hide() {
        // GONE is set only after the 300 ms slide ends, so the panel stays visible while it moves
        // out.
        animate().translationY(getHeight()).setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.GONE);
                    }
                }).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getMaxHeight() {
        // 顶层
        int v300 = XPopupUtils.dp2px(getContext(), 300);
        int v68 = XPopupUtils.dp2px(getContext(), 68);
        int dp40 = XPopupUtils.dp2px(getContext(), 40);
        // The app height minus 328dp, which is 74dp more than the container height that show sets;
        // for example, 2000 px at density 3 gives 1016 px.
        int height = XPopupUtils.getAppHeight(getContext()) - v300 - v68 + dp40;
        return height;
    }

    private float startY;     // 按下时Y坐标
    private float moveY;      // 移动时的Y坐标
    private boolean isDragging; // 是否在拖动状态

    private void initSpeedView() {
    }

    public void setSpeed(String speed) {
    }

    public interface PtzControlViewOnClickListener {
        void onCollectionClick();
        void onDraggingClose();
        void openPtzSettingSheet();
    }


}

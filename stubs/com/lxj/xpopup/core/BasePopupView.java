// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView (JitPack only, not served). A popup is a
// full-size layer put over the activity's content: an optional shadow, and the popup's own layout
// (getImplLayoutId) placed by the subclass (centre, bottom, at an anchor view, at an offset). Taps
// outside the layout and the back key dismiss it unless the builder said otherwise. No animation.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.util.XPopupUtils;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private View content;
    private boolean showing;
    private boolean destroyed;
    private OnBackPressedCallback backCallback;
    private LifecycleOwner lifecycleOwner;
    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (showing) {
                dismiss();
            }
            if (!destroyed) {
                destroy();
            }
        }
    };

    public BasePopupView(Context context) {
        super(context);
    }

    /** The popup's own layout, inflated when it is first shown. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the popup's box; list popups build theirs in code. */
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Called once, after the layout is inflated and before the first show. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public void onDestroy() {
    }

    /** Returns true when the popup handled the back key itself and stays. */
    protected boolean onBackPressed() {
        return false;
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    protected int getPopupWidth() {
        return popupInfo.popupWidth;
    }

    protected int getPopupHeight() {
        return popupInfo.popupHeight;
    }

    /** Whether the box takes the full width when the popup gives none. */
    boolean fillsWidth() {
        return false;
    }

    /** White background of a box whose layout has none: rounded by the builder's radius or 15dp. */
    GradientDrawable defaultBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(popupInfo.borderRadius > 0 ? popupInfo.borderRadius
                : XPopupUtils.dp2px(getContext(), 15));
        return background;
    }

    /** Puts the box (already measured) into the popup's area of pw x ph. */
    void layoutContent(View box, int pw, int ph) {
        int w = box.getMeasuredWidth();
        int h = box.getMeasuredHeight();
        int x = (pw - w) / 2;
        int y = (ph - h) / 2;
        box.layout(x, y, x + w, y + h);
    }

    public Activity getActivity() {
        return XPopupUtils.context2Activity(getContext());
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        Activity activity = getActivity();
        if (showing || activity == null || activity.isFinishing()) {
            return this;
        }
        ViewGroup host = activity.findViewById(android.R.id.content);
        if (host == null) {
            return this;
        }
        if (content == null || destroyed) {
            destroyed = false;
            content = createContentView();
            if (content.getBackground() == null) {
                content.setBackground(defaultBackground());
            }
            content.setClickable(true);
            addView(content, 0);
            onCreate();
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onCreated(this);
            }
        }
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeShow(this);
        }
        // A blurred background gets the same plain dim as the shadow, unlike XPopup, which blurs
        // the screen behind the popup.
        setBackgroundColor(popupInfo.hasShadowBg || popupInfo.hasBlurBg ? 0x7F000000 : Color.TRANSPARENT);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        host.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        watchBackKey(activity);
        if (activity instanceof LifecycleOwner && lifecycleOwner == null) {
            lifecycleOwner = (LifecycleOwner) activity;
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
        // The callback's onKeyBoardStateChanged and onDrag are never called, unlike XPopup, which
        // reports soft keyboard height changes and drags of draggable popups.
        onShow();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
        return this;
    }

    private void watchBackKey(Activity activity) {
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    backPressed();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        } else {
            setFocusableInTouchMode(true);
            requestFocus();
            setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    backPressed();
                    return true;
                }
                return false;
            });
        }
    }

    private void backPressed() {
        boolean handled = popupInfo.xPopupCallback != null && popupInfo.xPopupCallback.onBackPressed(this);
        if (!handled && !onBackPressed() && popupInfo.dismissOnBackPressed) {
            dismiss();
        }
    }

    /**
     * beforeDismiss, the removal from the screen and onDismiss all happen within this one call,
     * unlike XPopup, which reports onDismiss only after its dismiss animation ends.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeDismiss(this);
        }
        showing = false;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            destroy();
        }
    }

    /** Drops the popup's views; a later show() builds them anew. */
    public void destroy() {
        if (showing) {
            dismiss();
        }
        destroyed = true;
        removeAllViews();
        content = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
            lifecycleOwner = null;
        }
        onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && content != null && !inside(content, event)) {
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onClickOutside(this);
            }
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
            return !popupInfo.isClickThrough;
        }
        return true;
    }

    private static boolean inside(View view, MotionEvent event) {
        return event.getX() >= view.getLeft() && event.getX() < view.getRight()
                && event.getY() >= view.getTop() && event.getY() < view.getBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (content == null) {
            return;
        }
        int maxW = getMaxWidth() > 0 ? Math.min(width, getMaxWidth()) : width;
        int maxH = getMaxHeight() > 0 ? Math.min(height, getMaxHeight()) : height;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int wSpec = spec(maxW, getPopupWidth() > 0 ? getPopupWidth() : fillsWidth() ? LayoutParams.MATCH_PARENT : lp.width);
        int hSpec = spec(maxH, getPopupHeight() > 0 ? getPopupHeight() : lp.height);
        content.measure(wSpec, hSpec);
    }

    private static int spec(int limit, int wanted) {
        if (wanted == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(limit, MeasureSpec.EXACTLY);
        }
        if (wanted >= 0) {
            return MeasureSpec.makeMeasureSpec(Math.min(wanted, limit), MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (content != null) {
            layoutContent(content, right - left, bottom - top);
        }
    }
}

/*
 * Static helpers for screen sizes, dp and pixel conversion, rounded background drawables, one
 * app-wide loading dialog, and toasts. The conversions read the display density from the given
 * context's resources, and most drawable helpers feed corner radii through dpToPx. showLoading and
 * dismissLoading share the static sLoadingDialog field; showLoading dismisses the previous dialog
 * before showing a new one.
 */
package com.galsalor.zhihuianfang.Tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galsalor.zhihuianfang.ui.base.widget.LoadingDialog;

public class PNDUIUtils {

    private static final String TAG = "DialogUtils";

    /**
     * dp转px
     * @param context 上下文
     * @param dp dp值
     * @return 对应的px值
     */
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 2.75, 4dp gives 11.0 and 3dp gives 8.25, which
        // rounds to 8.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * px转dp
     * @param context 上下文
     * @param px px值
     * @return 对应的dp值
     */
    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Inverse of dpToPx with the same rounding: 11px at density 2.75 gives 4dp. Because both
        // directions round, a round trip may not return the starting value.
        return Math.round(px / density);
    }

    /**
     * 获取屏幕宽度（像素）
     * @param context 上下文
     * @return 屏幕宽度（px）
     */
    public static int getScreenWidthPx(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度（像素）
     * @param context 上下文
     * @return 屏幕高度（px）
     */
    public static int getScreenHeightPx(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度（dp）
     * 注意：结果向下取整
     * @param context 上下文
     * @return 屏幕宽度（dp）
     */
    public static int getScreenWidthDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The cast drops the fraction: 1080px at density 2.75 is 392.7, returned as 392.
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * 获取屏幕高度（dp）
     * 注意：结果向下取整
     * @param context 上下文
     * @return 屏幕高度（dp）
     */
    public static int getScreenHeightDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (displayMetrics.heightPixels / displayMetrics.density);
    }


    /**
     * Builds a fill-only rounded rectangle. cornerRadius is in dp and gets converted;
     * backgroundColor is a packed ARGB int such as Color.parseColor returns.
     */
    public static GradientDrawable cornerRadius(Context context, int backgroundColor, int cornerRadius) {

        // 创建一个 GradientDrawable 对象
        GradientDrawable gradientDrawable = new GradientDrawable();

        //设置背景颜色
        gradientDrawable.setColor(backgroundColor);

        // 设置圆角，传入dp，转换为像素
        gradientDrawable.setCornerRadius(dpToPx(context,cornerRadius));

        return gradientDrawable;
    }

    /**
     * Adds a stroke around the fill. The corner radius is converted from dp, but borderRadius is
     * the stroke width and goes straight to setStroke, which reads pixels, so 1 draws a 1px line
     * at any density.
     */
    public static GradientDrawable cornerRadius(Context context, int cornerRadius,int borderColor,int borderRadius,int backgroundColor) {

        //创建一个 GradientDrawable 对象
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置背景颜色
        gradientDrawable.setColor(backgroundColor);
        // 设置圆角，传入dp，转换为像素
        gradientDrawable.setCornerRadius(dpToPx(context,cornerRadius));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE); // 设置为矩形
        gradientDrawable.setStroke(borderRadius, borderColor); // 设置边框

        return gradientDrawable;
    }

    /**
     * 为任意 View 设置圆角边框背景
     */
    public static void setRoundCornerBorder(View view, float cornerRadiusDp, int borderColor, int borderWidthDp, int color) {
        Drawable background = view.getBackground();
        // An existing GradientDrawable is mutated before editing, so the change stays on this view
        // instead of reaching other views that share its drawable state. Any other kind of
        // background is replaced with a new drawable.
        GradientDrawable gd = (background instanceof GradientDrawable) ? (GradientDrawable) background.mutate() : new GradientDrawable();

        // 设置圆角
        gd.setShape(GradientDrawable.RECTANGLE);
        // The float radius is cut to an int before conversion: 4.8dp becomes 4dp, which is 11px at
        // density 2.75.
        gd.setCornerRadius(dpToPx(view.getContext(), (int) cornerRadiusDp));

        // 设置背景颜色
        gd.setColor(color);

        // 设置边框
        gd.setStroke(borderWidthDp, borderColor);

        // The stroke width above is not converted, so it draws in pixels. Setting the background
        // and then clipping to its outline keeps the view's content inside the rounded corners.
        view.setBackground(gd);

        // 按背景轮廓裁剪
        view.setClipToOutline(true);
    }

    public static void setRoundedBorder(TextView textView, float cornerRadiusDp, int borderColor, int borderWidthDp,int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // Unlike the dpToPx-based helpers, this keeps the fraction: 4.5dp at density 2 gives
        // 9.0px.
        gd.setCornerRadius((cornerRadiusDp * textView.getResources().getDisplayMetrics().density));
        gd.setStroke(borderWidthDp, borderColor); // 边框宽度(px)、边框颜色
        gd.setColor(color); // 背景色
        textView.setBackground(gd);
    }

    public static void setRoundedCorners(View view, float cornerRadiusDp, int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(dpToPx(view.getContext(),((int)cornerRadiusDp)));
        gd.setColor(color);
        view.setBackground(gd);
    }
    /**
     * Same rounded fill as setRoundedCorners, and it also clips the image itself to the rounded
     * outline, not just the background.
     */
    public static void setImageViewRoundedCorners(ImageView imageView, float cornerRadiusDp, int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(dpToPx(imageView.getContext(),((int)cornerRadiusDp)));
        gd.setColor(color);

        // 设置圆角背景
        imageView.setBackground(gd);

        // 按背景轮廓裁剪
        imageView.setClipToOutline(true);

        // 刷新视图
        imageView.invalidate();

    }

    /**
     * 显示加载对话框（线程安全）
     */
    public static synchronized void showLoading(FragmentActivity activity) {
        // Shows no message, and the dialog cannot be dismissed by Back or by touching outside it.
        showLoading(activity, "", false, false);
    }

    /**
     * 显示加载对话框（参数化版本）
     */
    public static synchronized void showLoading(FragmentActivity activity, String message,
                                                boolean cancelable, boolean canceledOnTouchOutside) {

        // A finishing or destroyed activity cannot host the fragment transaction, so the call only
        // logs and returns.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            PNDLogger.logCustomMessage("Activity无效或已销毁，无法显示加载对话框");
            return;
        }

        try {
            // 1. 清理旧对话框
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            if (sLoadingDialog != null) {
                // dismissLoading sets the field to null, so afterwards it refers only to the
                // dialog created next.
                dismissLoading(activity); // 确保彻底清理
            }

            // 2. 创建新对话框
            sLoadingDialog = new LoadingDialog();
            sLoadingDialog.setCancelable(cancelable);
            sLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            sLoadingDialog.setMessage(message);

            // 3. 显示
            sLoadingDialog.show(ft, "GlobalLoading");

        } catch (Exception e) {
            // Exceptions from the fragment work are logged by their message only; the caller gets
            // no failure signal.
            PNDLogger.logCustomMessage(e.getMessage());
        }
    }

    /**
     * 安全关闭加载对话框
     */
    public static void dismissLoading(Activity activity) {
        try {
            // Reads the shared field once into a local, dismisses, then clears the field.
            // dismissAllowingStateLoss lets the dismissal go through even after the activity has
            // saved its state.
            LoadingDialog dialog = sLoadingDialog;
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
                sLoadingDialog = null;
            }
        } catch (Throwable x) {
            PNDLogger.logCustomMessage(x.getMessage());
        }
    }

    /**
     * The one loading dialog shared by showLoading and dismissLoading. It is null before the first
     * show and after dismissLoading.
     */
    private static LoadingDialog sLoadingDialog;
    // 显示Toast方法
    public static void showToast(String msg, Activity activity) {
        // 安全检查
        if (activity == null) {
            PNDLogger.logCustomMessage("Activity无效");
            return;
        }
        // Always the short duration.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks the toast duration from delaysTime: 2500 gives LENGTH_LONG, and 2000 or less gives
     * LENGTH_SHORT. The toast itself does not stay up for delaysTime.
     */
    public static void showToast(final String msg, final Activity activity, int delaysTime, final Runnable completion) {
        // 安全检查
        if (activity == null) {
            PNDLogger.logCustomMessage("Activity无效");
            return;
        }
        // 超过 2000 毫秒显示长时长 Toast，否则显示短时长 Toast
        Toast.makeText(activity, msg, delaysTime > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

        // 延迟 delaysTime 毫秒后执行回调
        if (completion != null) {
            // The no-argument Handler binds to the calling thread's Looper, so call this from a
            // thread that has one, normally the main thread. completion runs on that thread after
            // delaysTime ms, even if the activity has finished in the meantime.
            new Handler().postDelayed(completion, delaysTime);
        }
    }

    public static void showToast(final String msg, final Activity activity, int delaysTime) {
        // Toast only, with no callback.
        showToast(msg,activity,delaysTime,null);
    }

}

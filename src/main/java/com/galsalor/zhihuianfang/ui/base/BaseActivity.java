/*
 * Abstract base screen: onCreate registers with the default EventBus and runs the subclass hooks
 * in a fixed order, and onDestroy unregisters and disposes every subscription collected in
 * disposables. It also offers two loading-dialog styles and pull-to-refresh helpers that show the
 * spinner late and hide it after 500 ms. A runtime-permission flow runs from checkPermission
 * through the system request or a settings dialog, then onRequestPermissionsResult and
 * checkGrantResults, ending in the stored listener. The rest covers page counters for paged lists
 * and status-bar icon colour, set through vendor fields looked up by reflection with a
 * standard-flag fallback.
 */
package com.galsalor.zhihuianfang.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.PermissionsUtils;
import com.galsalor.zhihuianfang.common.util.BarUtils;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.ui.base.widget.LoadingDialog;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses supply the layout and the abstract hooks; init calls them once from onCreate, so none
 * should rely on views or state set up later in the lifecycle.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    //设置页码
    private int totalPage = 1, currentPage = 1;

    /**
     * 需要检查的权限
     */
    private List<Permissions> permission = new ArrayList<>();

    /**
     * 权限检查听监
     */
    public OnPermissionCheckedListener listener;

    /**
     * 再次检查
     */
    private boolean checkAgain = true;

    /**
     * Loading对话框
     */
    protected LoadingDialog loadingDialog;

    /**
     * QMUI加载提示框
     */
    protected QMUITipDialog qmuiTipDialog;

    // Requests a screen subscribes are added here and disposed when it is destroyed.
    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 刷新控件
     */

    protected RefreshLayout refreshLayout;

    /**
     * Set only through setRefreshTarget; setRefreshing, both completeRefresh variants and
     * resetPageInfo each null-check it, so a screen without this control can still call them.
     */
    private SwipyRefreshLayout refreshLayoutTarget;

    /**
     * handler处理类
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * 延时显示刷新的runnable
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs from the post queue, so the activity may be closing by then; the spinner is
            // only switched on if it is not already showing.
            if (isFinishing()) {
                return;
            }
            if (refreshLayoutTarget != null && !refreshLayoutTarget.isRefreshing()) {
                refreshLayoutTarget.setRefreshing(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; EventBus rejects registering a class with no
        // @Subscribe method, which onBaseMain supplies.
        EventBus.getDefault().register(this);
        this.init(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and disposing come before super.onDestroy so that no event or subscription
        // result reaches a screen that is being torn down.
        EventBus.getDefault().unregister(this);
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * 设置刷新控件的参数
     *
     * @param refreshLayoutTarget 刷新控件
     * @param useDefault          是否延迟显示刷新条
     */
    protected void setRefreshTarget(SwipyRefreshLayout refreshLayoutTarget, boolean useDefault) {
        this.refreshLayoutTarget = refreshLayoutTarget;

        // Posting rather than showing at once defers the spinner until the view has been laid out;
        // completeRefresh removes this callback, so a load that ends before the post runs never
        // shows it.
        if (useDefault && refreshLayoutTarget != null) {
            refreshLayoutTarget.post(refreshRunnable);
        }
    }

    /**
     * 设置刷新
     */
    protected void setRefreshing() {
        if (refreshLayoutTarget != null && !refreshLayoutTarget.isRefreshing()) {
            refreshLayoutTarget.setRefreshing(true);
        }
    }

    /**
     * 设置刷新完成
     */
    protected void completeRefresh(boolean useMore) {
        if (refreshLayoutTarget != null) {
            // Drops a still-pending delayed show first; otherwise it could switch the spinner on
            // after this hide.
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            refreshLayoutTarget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // After 500 ms the spinner is hidden and the allowed swipe direction is
                    // chosen: BOTH enables the bottom pull as well when useMore is true, TOP
                    // allows only the top pull.
                    refreshLayoutTarget.setRefreshing(false);
                    if (useMore) {
                        refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    } else {
                        refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }
                }
            }, 500);
        }
    }

    /**
     * 设置刷新完成
     */
    protected void completeRefresh2(boolean isEmpty,boolean useMore) {
        if (refreshLayout != null) {
            // Only the operation the state reports is finished, header refresh or footer
            // load-more; in any other state nothing is called. Both calls pass no delay and the
            // same two flags.
            if(refreshLayout.getState().isHeader){
                refreshLayout.finishRefresh(0,useMore,!isEmpty);
            }else if(refreshLayout.getState().isFooter){
                refreshLayout.finishLoadMore(0,useMore,!isEmpty);
            }
        }
    }

    /**
     * 设置刷新完成
     */
    protected void completeRefresh() {
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            refreshLayoutTarget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    refreshLayoutTarget.setRefreshing(false);
                }
            }, 500);
        }
    }

    /**
     * 获取控件
     *
     * @param viewID 控件ID
     * @param <T>    类型
     * @return 返回view
     */
    protected <T extends View> T findView(int viewID) {
        // The generic return type lets callers assign the result without a cast; a wrong target
        // type fails with a ClassCastException at the call site.
        return super.findViewById(viewID);
    }

    public void showLoading2(String descr) {
        // An earlier dialog is dismissed first; the field holds only the latest, which is the one
        // dismissLoading2 dismisses.
        dismissLoading2();
        qmuiTipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(descr)
                .create();
        qmuiTipDialog.show();
    }

    public void dismissLoading2() {
        if (qmuiTipDialog != null) {
            qmuiTipDialog.dismiss();
        }
    }

    /**
     * 显示加载对话框
     */
    public void showLoading() {
        // Shows a dialog with an empty message that the user cannot cancel.
        showLoading("");
    }

    public void showLoading(String descr) {
        showLoading(descr, false);
    }

    /**
     * 显示加载对话框
     */
    public void showLoading(final String descr, final boolean canCancel) {
        // Queued on the handler, whose looper is the one current when the activity was
        // constructed; outside-touch cancelling is always off through this path.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoading(descr, canCancel, false);
            }
        });
    }

    /**
     * 显示加载对话框
     *
     * @param descr            对话框描述
     * @param canCancel        是否能直接取消
     * @param canCancelOutside 外部是否能取消
     */
    public synchronized void showLoading(String descr, boolean canCancel, boolean canCancelOutside) {
        // Showing a fragment dialog on a finishing activity is skipped, so callers may call this
        // late without a check.
        if (isFinishing()) {
            PNDLogger.logCustomMessage("showLoading:getActivity() == null || getActivity().isFinishing()");
            return;
        }
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Dismisses any earlier dialog so only one is tracked; dismissLoading also clears the
            // field.
            if (loadingDialog != null) {
                dismissLoading();
            }
            PNDLogger.logCustomMessage("showLoading" + this.toString());
            loadingDialog = new LoadingDialog();
            loadingDialog.setCancelable(canCancel);
            loadingDialog.setCanceledOnTouchOutside(canCancelOutside);
            loadingDialog.setMessage(descr);
            // show commits the transaction; any exception while building or committing is logged
            // here and not passed on to the caller.
            loadingDialog.show(ft, "通用加载");
        } catch (Exception e) {
            Log.e(TAG, "显示加载对话框失败", e);
        }
    }

    /**
     * 关闭加载对话框
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null) {
                // dismissAllowingStateLoss avoids the failure plain dismiss has after state is
                // saved; nulling the field makes repeat calls do nothing.
                loadingDialog.dismissAllowingStateLoss();
                loadingDialog = null;
            }
        } catch (Throwable e) {
            PNDLogger.logCustomMessage(e.getMessage());
        }
    }

    /**
     * 关闭加载对话框
     */
    public void dismissLoadingPost() {
        // Because the showLoading overloads with fewer than three arguments also post to this
        // handler, this dismissal runs after a show queued earlier. A direct dismissLoading right
        // after such a call could run first and leave the dialog open.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    PNDLogger.logCustomMessage("dismissLoading is main thread:" + String.valueOf(Looper.getMainLooper() == Looper.myLooper()));
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                        loadingDialog = null;
                    } else {
                        PNDLogger.logCustomMessage("关闭加载对话框不存在");
                    }
                } catch (Throwable e) {
                    PNDLogger.logCustomMessage("关闭加载对话框失败");
                    PNDLogger.logCustomMessage(e.getMessage());
                } finally {
                    PNDLogger.logCustomMessage("dismissLoading");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only checkPermission's own request counts; an interrupted one delivers empty arrays.
        if (requestCode == PermissionsUtils.REQUEST_CODE_PERMISSIONS && grantResults.length > 0) {
            checkGrantResults(permissions, grantResults);
        }
    }

    /**
     * 检查权限
     *
     * @param permissions 要检查的权限
     * @param listener    权限检查的监听器 用于回调以示区分权限检查结果
     */
    public void checkPermission(Permissions[] permissions, OnPermissionCheckedListener listener) {
        // Each call replaces the permission list and the listener, so results from an earlier
        // request are reported to the newest listener.
        this.permission.clear();
        this.permission.addAll(Arrays.asList(permissions));
        this.listener = listener;
        // Only the first call, or the first after setCheckAgain or the settings button, runs the
        // check; e.g. two calls in a row store the second list but check nothing.
        if (checkAgain) {
            checkAgain = false;
            checkPermission();
        }
    }

    /**
     * 设置再次检查为真
     */
    protected void setCheckAgain() {
        // Re-arms the guard so that the next checkPermission call checks again.
        checkAgain = true;
    }

    /**
     * 显示缺失权限对话框
     *
     * @param lostPermission 缺少的权限
     */
    public void showRequiredPermissionDialog(final List<Permissions> lostPermission) {
        StringBuilder message = new StringBuilder("App需要以下权限：");
        //避免多个权限有相同的描述而重复弹出
        Set<String> set = new HashSet<>();
        // The set keeps each nice name once; e.g. names A, B, A give "A、B、" before the trailing
        // separator is cut.
        for (Permissions permissions : lostPermission) {
            if (!set.contains(permissions.getNiceName())) {
                message.append(permissions.getNiceName()).append("、");
                set.add(permissions.getNiceName());
            }
        }
        // Every caller in this class passes a non-empty list, so the character removed is the last
        // "、".
        message.delete(message.length() - 1, message.length());
        message.append("，请在设置应用权限中允许");

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setTitle("提示").setMessage(message.toString())
                .setPositiveButton("设置权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing settings re-arms the check and does not call the listener;
                        // setCancelable(false) below means the user must pick one of the two
                        // buttons.
                        checkAgain = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + BaseActivity.this.getPackageName()));
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.lostRequired(lostPermission);
                }
            }
        }).setCancelable(false).show();
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // With no stored permissions nothing is reported, and checkAgain has already been cleared
        // by the caller.
        if (this.permission == null || this.permission.size() == 0) {
            return;
        }
        List<Permissions> toRequired = new ArrayList<>();
        List<Permissions> rationalePermissions = new ArrayList<>();
        for (Permissions permissions : this.permission) {
            // A missing permission goes to toRequired; it also counts as needing a rationale when
            // the system reports it was denied before.
            if (ActivityCompat.checkSelfPermission(this, permissions.getPermissions()) != PackageManager.PERMISSION_GRANTED) {
                toRequired.add(permissions);
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions.getPermissions())) {
                    rationalePermissions.add(permissions);
                }
            }
        }
        // All granted means no request is made and grantAll is the only callback.
        if (toRequired.isEmpty()) {
            if (listener != null) {
                listener.grantAll();
            }
        } else {
            String[] toRequiredArray = new String[toRequired.size()];
            List<Permissions> temp = new ArrayList<>();
            for (int i = 0; i < toRequired.size(); i++) {
                toRequiredArray[i] = toRequired.get(i).getPermissions();
                temp.add(toRequired.get(i));
            }
            // The system request is made only when no missing permission needs a rationale; its
            // answer comes back through onRequestPermissionsResult. Otherwise the settings dialog
            // lists every missing permission; e.g. one needing a rationale plus one that does not
            // gives a dialog naming both and no request.
            if (rationalePermissions.isEmpty()) {
                PermissionsUtils.requestPermissions(BaseActivity.this, toRequiredArray);
            } else {
                showRequiredPermissionDialog(temp);
            }

        }
    }

    /**
     * 检查授权结果
     *
     * @param permissions 对应的权限
     * @param result      授权结果
     */
    private void checkGrantResults(String[] permissions, int[] result) {
        // permissions and result are parallel, non-empty arrays. A name listed twice in
        // this.permission yields two denied entries.
        List<DeniedPermissions> deniedPermissions = new ArrayList<>();
        //找出授权失败的权限
        for (int i = 0; i < permissions.length; i++) {
            // Each denied name is matched to its stored Permissions entry; a denied entry whose
            // rationale is now off is marked doNotAsk.
            if (PackageManager.PERMISSION_DENIED == result[i]) {
                String permission = permissions[i];
                //找到对应的权限
                for (Permissions permissions1 : this.permission) {
                    if (permission.equals(permissions1.getPermissions())) {
                        DeniedPermissions denied = new DeniedPermissions(permissions1);
                        //以后不再询问
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            denied.setDoNotAsk(true);
                        }
                        deniedPermissions.add(denied);
                    }
                }
            }
        }
        // Without a listener nothing follows, not even the dialog. Otherwise denied gets the full
        // list first, then the dialog lists only doNotAsk entries; e.g. two denials with one
        // doNotAsk report both and show one.
        if (listener != null) {
            if (deniedPermissions.isEmpty()) {
                listener.grantAll();
            } else {
                listener.denied(deniedPermissions);
                List<Permissions> needShowDialog = new ArrayList<>();
                for (DeniedPermissions denied : deniedPermissions) {
                    if (denied.isDoNotAsk()) {
                        needShowDialog.add(denied.getPermissions());
                    }
                }
                if (!needShowDialog.isEmpty()) {
                    showRequiredPermissionDialog(needShowDialog);
                }
            }
        }


    }

    /**
     * Posted to the handler so it can be called from any thread; null or empty messages and
     * finishing screens are dropped.
     */
    public void showToast(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (message == null || message.isEmpty()) {
                    return;
                }
                CommonUtil.showToast(BaseActivity.this, message);
            }
        });
    }

    /**
     * Same as showToast except that null and empty messages are passed through to
     * CommonUtil.showToast.
     */
    protected void showLongToast(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                CommonUtil.showToast(BaseActivity.this, message);
            }
        });
    }


    /**
     * 还原页码信息
     */
    protected void resetPageInfo() {
        // Back to page 1 of 1, so hasNext is false until setTotalPage runs, and only the top pull
        // is allowed.
        currentPage = 1;
        totalPage = 1;
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.TOP);
        }
    }

    /**
     * 设置页码
     *
     * @param totalPage 页码
     */
    protected void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * 获取页码
     *
     * @return 页码
     */
    protected int getTotalPage() {
        return totalPage;
    }

    /**
     * 获取下一页的页码
     *
     * @return 页码
     */
    protected int getNextPageIneex() {
        // Reads without changing state; e.g. with currentPage 2 this returns 3, and addCurrentPage
        // then also returns 3 but stores it.
        return currentPage + 1;
    }

    /**
     * 添加页码
     *
     * @return 返回增加后的页码
     */
    protected int addCurrentPage() {
        return ++currentPage;
    }

    /**
     * 退回页码（加载更多失败时，下次加载更多重新请求同一页）
     */
    protected void subCurrentPage() {
        // Never goes below page 1, so a failed first page leaves the counter at 1.
        if (currentPage > 1) {
            currentPage--;
        }
    }

    /**
     * 获取当前页
     *
     * @return 当前页的页码
     */
    protected int getCurrentPage() {
        return currentPage;
    }

    /**
     * 判断是否存在下一页
     *
     * @return 存在返回true
     */
    protected boolean hasNext() {
        // E.g. page 2 of 3 gives true; page 3 of 3, or the reset state 1 of 1, gives false.
        return currentPage < totalPage;
    }

    //返回值1为设置为MIUI的深色模式，2为Flyme的深色模式，3为原生的深色模式
    public int statusBarLightMode(Activity activity) {
        // Tries MIUI, then Flyme, then standard flags, so the result is 1, 2 or 3 and never 0;
        // keep it to pass to the other two methods.
        int result = 0;
        if (MIUISetStatusBarLightMode(activity, true)) {
            result = 1;
        } else if (FlymeSetStatusBarLightMode(activity.getWindow(), true)) {
            result = 2;
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            result = 3;
        }
        return result;
    }

    //设置为深色模式,调用之前的返回值，使其变回原来的模式
    public void statusBarLightMode(Activity activity, int state) {
        // Reapplies dark icons with the mechanism recorded by the earlier result; any other state
        // does nothing.
        if (state == 1) {
            MIUISetStatusBarLightMode(activity, true);
        } else if (state == 2) {
            FlymeSetStatusBarLightMode(activity.getWindow(), true);
        } else if (state == 3) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    //清除状态栏深色字体及图标，恢复默认模式
    public void StatusBarDarkMode(Activity activity, int type) {
        // Uses the same type values to undo dark icons; 3 resets all system UI flags to visible,
        // which also clears the fullscreen-layout flag.
        if (type == 1) {
            MIUISetStatusBarLightMode(activity, false);
        } else if (type == 2) {
            FlymeSetStatusBarLightMode(activity.getWindow(), false);
        } else if (type == 3) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 修改魅族状态栏字体颜色
     *
     * @param window 需要修改的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return 成功执行返回true
     */
    public boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // On systems without these LayoutParams fields the lookup throws, the catch
                // swallows it, and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag bit is read from a static field, hence the null receiver; the bit is
                // then set or cleared in the window's current flags.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The params object is edited in place, but the window only applies it through
                // setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                //不做处理
            }
        }
        return result;
    }

    /**
     * 修改MIUI状态栏字体颜色
     *
     * @param activity 需要设置的 activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return 成功执行返回true
     */
    public boolean MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // On systems without this class, forName throws and the method returns false
                // before changing anything.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags receives a value and a bit selector: dark passes the bit in both,
                // and clearing passes 0 for the same bit.
                if (dark) {
                    //状态栏透明且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }

            } catch (Exception e) {
                return result;
            }

            // The standard light-status-bar flags are also applied; a failure there is ignored and
            // the result is still true once the MIUI flag was set.
            try {
                if (dark) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            } catch (Exception e) {
                //不做处理
            }
            result = true;

        }
        return result;
    }

    /**
     * Called first in init, before the layout is set, so it should only read intent data.
     */
    protected abstract void getExtraParams();

    /**
     * savedInstanceState is null on a first creation; the default does nothing.
     */
    protected void handleSavedInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Returning 0 skips setContentView; this value is read twice in init.
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化返回用于设置的
     *
     * @return 返回颜色
     */
    protected int getStatusBarColor() {
        // 0 means no colour is applied.
        return 0;
    }

    protected boolean isStatusBarTranslucent() {
        return false;
    }

    /**
     * Called after the layout and status bar are set, then processLogic, then setListener.
     */
    protected abstract void initUIComponent();

    protected abstract void processLogic();

    protected abstract void setListener();

    /**
     * Receives nothing useful; it provides the subscriber method that register needs.
     */
    @Subscribe
    public void onBaseMain(BaseActivity event) {
    }

    /**
     * 界面初始化
     *
     * @param savedInstanceState bundle
     */
    private void init(Bundle savedInstanceState) {
        // Order matters: extras and saved state are read before the layout exists, and views are
        // created before logic and listeners use them.
        getExtraParams();
        handleSavedInstanceState(savedInstanceState);
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        if (getStatusBarColor() != 0) {
            BarUtils.setColor(this, getStatusBarColor());
        }
        if (isStatusBarTranslucent()) {
            BarUtils.setTranslucent(this);
        }
        initUIComponent();
        processLogic();
        setListener();

    }

    /**
     * 权限检查监听
     */
    public interface OnPermissionCheckedListener {

        /**
         * 允许全部权限
         */
        void grantAll();

        /**
         * 拒绝权限
         */
        void denied(List<DeniedPermissions> deniedPermissions);

        /**
         * 缺少必须的权限
         */
        void lostRequired(List<Permissions> deniedPermissions);
    }
}

/*
 * Base fragment that fixes the order of subclass hooks: onCreate runs getExtraParams and then
 * handleSavedInstanceState, onCreateView inflates the id from initContentView, and onViewCreated
 * calls initUIComponent, processLogic and setListener in turn. It offers a loading dialog that
 * replaces any earlier one. It also has pull-to-refresh helpers that remember one
 * SwipyRefreshLayout, start its spinner through a posted runnable and stop it after a delay.
 * Paging state (current and total page, both starting at 1) lives here; subclasses advance it with
 * addCurrentPage and setTotalPage and ask hasNext whether more pages remain.
 */
package com.galsalor.zhihuianfang.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galsalor.zhihuianfang.ui.base.widget.LoadingDialog;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();
    protected View mRootLayout;
    protected LoadingDialog loadingDialog;

    //分页信息，总页数
    private int totalPage = 1;

    //当前第几页
    private int currentPage = 1;

    private SwipyRefreshLayout refreshLayoutTarget;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化额外参数
        getExtraParams();
        //处理 savedInstanceState,有则恢复
        handleSavedInstanceState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initContentView is called twice, once to test and once to inflate, so it should return
        // the same id each time; returning 0 leaves mRootLayout null and the fragment without a
        // view.
        if (initContentView() != 0) {
            // attachToRoot is false because the fragment machinery adds the returned view to the
            // container itself; the container only supplies layout params.
            mRootLayout = LayoutInflater.from(getActivity()).inflate(initContentView(), container, false);
        } else {
            Log.w(TAG, "注意，子类没有配置布局");
        }
        return mRootLayout;
    }

    /**
     * 支持泛型的快捷访问
     *
     * @param id 组件id
     * @param <T> View类型
     * @return 子子组件实例
     */
    protected final <T extends View> T findView(int id) {
        // Returns null before onCreateView has run or when no layout was configured; the cast is
        // unchecked, so asking for the wrong T fails at the caller's assignment.
        if (mRootLayout == null) {
            Log.w(TAG, "注意，子类没有配置布局");
            return null;
        }
        return (T) mRootLayout.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化View
        initUIComponent();
        //处理业务逻辑
        processLogic();
        //注册监听
        setListener();
    }

    /**
     * 通用toast提示
     *
     * @param msg 提示语
     */
    protected void showToast(String msg) {
        FragmentActivity fa = getActivity();
        if (fa != null && isAdded()) {
            Toast.makeText(fa, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交请求进入的加载对话框
     *
     * @param hint       加载语
     * @param cancelable 是否可通过返回取消
     */
    protected void showLoading(String hint, boolean cancelable) {
        // Skipped when detached or finishing, since no dialog can be shown for an activity that is
        // going away.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            FragmentManager fg = getFragmentManager();
            FragmentTransaction ft = fg.beginTransaction();
            // Dismisses any previous dialog first, so at most one loading dialog is referenced by
            // this fragment.
            dismissLoading();
            loadingDialog = new LoadingDialog();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setMessage(hint);
            // Any Throwable from the transaction or show is only logged, so a failed dialog never
            // crashes the caller.
            loadingDialog.show(ft, "通用加载");
        } catch (Throwable e) {
            Log.e(TAG, "显示加载对话框失败", e);
        }
    }


    /**
     * 关闭加载对话框
     */
    protected void dismissLoading() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            if (loadingDialog != null) {
                // dismissAllowingStateLoss lets closing work even after the activity saved its
                // state; loadingDialog is not cleared, so later calls dismiss the same instance
                // again.
                loadingDialog.dismissAllowingStateLoss();
            }
        } catch (Throwable e) {
            Log.e(TAG, "关闭加载对话框失败", e);
        }
    }

    /**
     * 构建启动参数
     *
     * @return getarguments
     */
    protected Bundle buildBundle() {
        // Hands back the fragment's own arguments so callers add to them in place; a fresh Bundle
        // is made only when none were set, and it is not attached to the fragment.
        Bundle params = getArguments();
        if (params == null) params = new Bundle();
        return params;
    }

    /**
     * 初始化额外的参数
     */
    protected abstract void getExtraParams();

    /**
     * 初始化布局
     *
     * @return 布局ID
     */
    protected abstract int initContentView();

    /**
     * 初始化组件
     */
    protected abstract void initUIComponent();

    /**
     * 处理业务逻辑
     */
    protected abstract void processLogic();

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 处理 savedInstanceState 实例，需要在{@link #getExtraParams()}之后调用，
     * 在{@link #initContentView()}方法之前调用.
     *
     * @param savedInstanceState savedInstanceState
     */
    protected void handleSavedInstanceState(Bundle savedInstanceState) {

    }

    /**
     * 开始loading
     *
     * @param swipyRefreshLayout 刷新控件
     */
    protected void setRefreshing(SwipyRefreshLayout swipyRefreshLayout) {
        // The target is stored so completeRefresh can later cancel this same runnable; posting
        // defers the spinner to the view's message queue.
        this.refreshLayoutTarget = swipyRefreshLayout;
        swipyRefreshLayout.post(refreshRunnable);
    }

    /**
     * Kept as one shared instance because removeCallbacks only cancels the exact runnable that was
     * posted.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (refreshLayoutTarget != null) {
                refreshLayoutTarget.setRefreshing(true);
            }
        }
    };

    /**
     * 完成loading
     */
    protected void completeRefresh(final boolean canLoadMore) {
        if (refreshLayoutTarget != null) {
            // Removing the pending start first stops a late start from turning the spinner back on
            // after a fast finish.
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            refreshLayoutTarget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // The field is read when the delayed runnable runs, so it acts on whichever
                    // layout was passed to setRefreshing last.
                    refreshLayoutTarget.setRefreshing(false);
                    //默认为顶部就行，根据分页设置禁用底部上翻加载
                    if (canLoadMore) {
                        refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    } else {
                        refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }
                }
            }, 500);
        }
    }

    /**
     * 完成loading
     */
    protected void completeRefresh() {
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            refreshLayoutTarget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    refreshLayoutTarget.setRefreshing(false);
                }
            }, 500);

        }
    }

    /**
     * 重置页码信息
     */
    protected void resetPageInfo() {
        // After a reset hasNext is false (1 < 1 fails) until setTotalPage raises the total, and
        // bottom loading is turned off.
        currentPage = 1;
        totalPage = 1;
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.TOP);
        }
    }


    //设置分页信息：总页数
    protected void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    //根据当前页获得下一页的页数
    protected int getNextPageIneex() {
        // Only computes the value and leaves currentPage unchanged; with currentPage 1 it returns
        // 2.
        return currentPage + 1;
    }

    //获取当前页的总页数
    protected int getTotalPage() {
        return totalPage;
    }

    //设置页数
    protected int addCurrentPage() {
        // Pre-increment returns the new value: from 1 it stores and returns 2.
        return ++currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    //判断是否有下一页
    protected boolean hasNext() {
        // Example: currentPage 2 and totalPage 3 gives true; 3 and 3 gives false, as does a total
        // of 0.
        if (currentPage < totalPage) {
            return true;
        } else {
            return false;
        }
    }


}

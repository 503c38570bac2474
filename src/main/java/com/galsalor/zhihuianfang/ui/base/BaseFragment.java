/*
 * Abstract base for the app's fragments that fixes the order of lifecycle hooks and bundles shared
 * helpers for loading dialogs, pull-to-refresh and paging. onCreate calls getExtraParams and then
 * handleSavedInstanceState; onCreateView inflates the layout id from initContentView, timing it;
 * onViewCreated then runs initUIComponent, processLogic and setListener in that order. Two refresh
 * widgets are supported: a SwipyRefreshLayout registered via setRefreshing and stopped by
 * completeRefresh, and a SmartRefreshLayout field finished by completeRefresh2. The page counters
 * feed hasNext, and resetPageInfo restores them together with the swipe direction.
 */
package com.galsalor.zhihuianfang.ui.base;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.ui.base.widget.LoadingDialog;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Fragment基类<br>
 */
public abstract class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    /**
     * Set only by setRefreshing; until then it stays null, so both completeRefresh overloads and
     * resetPageInfo skip their widget work.
     */
    private SwipyRefreshLayout refreshLayoutTarget;
    protected LoadingDialog loadingDialog;

    /**
     * Assigned only by subclasses; completeRefresh2 does nothing while it is null.
     */
    protected SmartRefreshLayout refreshLayout;

    // 根布局
    protected View mRootLayout;
    /**
     * Both counters start at 1 and resetPageInfo returns them to 1; hasNext compares them, so a
     * fresh fragment reports no next page until setTotalPage raises totalPage.
     */
    private int totalPage = 1;
    private int currentPage = 1;

    /**
     * A single shared instance, so completeRefresh can cancel a start that was posted but has not
     * run yet via removeCallbacks.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // The runnable runs later from the view's queue, by which time the activity may be
            // gone or finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (refreshLayoutTarget != null) {
                    refreshLayoutTarget.setRefreshing(true);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before saved state is handled, so handleSavedInstanceState can rely
        // on values read in getExtraParams.
        getExtraParams();
        handleSavedInstanceState(savedInstanceState);
    }

    /**
     * 获取传递过来的数据
     */
    protected abstract void getExtraParams();

    /**
     * 如果需要修改savedInstanceState，请重写此方法
     *
     * @param savedInstanceState
     */
    protected void handleSavedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 means no layout, so null is returned as the root view and findView
        // later returns null.
        if (initContentView() != 0x0) {
            long start = System.nanoTime();
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootLayout = LayoutInflater.from(getActivity()).inflate(initContentView(), container, false);
            long end = System.nanoTime();
            long value = end - start;
            String string = getResources().getResourceEntryName(initContentView());
            // Integer division truncates, e.g. 2,700,000 ns is logged as 2ms.
            String msg = "initContentView耗时：" + value / 1_000_000 + "ms " + string;
            PNDLogger.logCustomMessage(msg);
        } else {
            Log.w(TAG, "注意，子类没有配置布局");
        }
        return mRootLayout;
    }

    /**
     * 初始化布局<br>
     * <p/>
     * 如果有ContentView返回布局文件资源ID<br>
     *
     * @return
     */
    protected abstract int initContentView();

    /**
     * The cast is unchecked; if T does not match the real view type, a ClassCastException is
     * thrown where the result is assigned.
     */
    protected final <T extends View> T findView(int id) {
        if (mRootLayout == null) {
            Log.w(TAG, "注意，子类没有配置布局");
            return null;
        }
        return (T) mRootLayout.findViewById(id);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subclasses can count on views being set up before processLogic and on business logic
        // having run before listeners are attached.
        initUIComponent();
        processLogic();
        setListener();
    }

    /**
     * 初始化UI组件<br>
     * <p>
     * 重写该方法执行初始化View和数据，在该方法完成后会调用processLogic方法
     * </p>
     *
     * @see BaseFragment#processLogic()
     */
    protected abstract void initUIComponent();

    /**
     * 处理业务逻辑<br>
     * <p>
     * 重写该方法完成业务逻辑处理，该方法之前会调用initUIComponent方法，该方法之后调用setListener方法<br>
     * 也就是说在该方法处理的逻辑中，已经完成了视图的初始化，数据的获取并封装，而且调用在其后的监听器方法中，已经完成了业务逻辑处理，所以这里应该进行一些数据处理，比如下拉框数据的显示<br>
     * </p>
     *
     * @see BaseFragment#initUIComponent()
     * @see BaseFragment#setListener()
     */
    protected abstract void processLogic();

    /**
     * 设置监听事件<br>
     * <p>
     * 重写该方法实现对事件的监听<br>
     * </p>
     *
     * @see BaseFragment#processLogic()
     */
    protected abstract void setListener();


    protected void showToast(String toast) {
        FragmentActivity activity = getActivity();
        // isAdded also guards against a fragment that is detached while the activity is still
        // alive.
        if (activity != null && isAdded()) {
            CommonUtil.showToast(activity, toast);
        }
    }

    protected void showLoading(String loadingMsg, boolean cancelable) {
        if (getActivity() == null || getActivity().isFinishing()) {
            PNDLogger.logCustomMessage("showLoading:getActivity() == null || getActivity().isFinishing()");
            return;
        }

        try {
            PNDLogger.logCustomMessage("showLoading:" + loadingMsg);
            // The old dialog is dismissed before a new one is created, so loadingDialog always
            // refers to the latest dialog shown.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            dismissLoading();
            // 创建dialogFragment对象
            loadingDialog = new LoadingDialog();
            // These setters only write to the arguments bundle; LoadingDialog reads them in its
            // own onCreate after show.
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setMessage(loadingMsg);
            // 显示对话框
            loadingDialog.show(ft, "通用加载");
        } catch (Throwable throwable) {
            // Any failure, including a null fragment manager, is logged and swallowed rather than
            // passed to the caller.
            PNDLogger.logCustomMessage("显示加载对话框失败：" + throwable.getMessage());
        }
    }

    protected void dismissLoading() {
        if (getActivity() == null || getActivity().isFinishing()) {
            PNDLogger.logCustomMessage("dismissLoading:getActivity() == null || getActivity().isFinishing()");
            return;
        }

        try {
            if (loadingDialog != null) {
                // Dismissing with state loss lets this run after the activity has saved its state
                // without an exception.
                loadingDialog.dismissAllowingStateLoss();
                PNDLogger.logCustomMessage("dismissLoading is main thread:" + (Looper.getMainLooper() == (Looper.myLooper())));
            } else {
                PNDLogger.logCustomMessage("关闭加载对话框不存在");
            }
        } catch (Throwable throwable) {
            PNDLogger.logCustomMessage("关闭加载对话框失败：" + throwable.getMessage());
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void initImmersionBar() {
    }

    /**
     * Returns the existing arguments bundle when there is one, so values put into it change the
     * fragment's own arguments; otherwise it returns a new bundle that is not attached to the
     * fragment.
     */
    protected Bundle buildBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        return bundle;
    }

    /**
     * Posting instead of calling setRefreshing directly starts the spinner from the view's message
     * queue, and keeps it cancellable by completeRefresh until it runs.
     */
    protected void setRefreshing(final SwipyRefreshLayout refreshLayout) {
        this.refreshLayoutTarget = refreshLayout;
        refreshLayout.post(refreshRunnable);
    }

    /**
     * Stopping is delayed 500 ms; canLoadMore true opens both swipe directions so pull-up loading
     * works, and false limits swiping to the top.
     */
    protected void completeRefresh(final boolean canLoadMore) {
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            refreshLayoutTarget.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        refreshLayoutTarget.setRefreshing(false);
                        if (canLoadMore) {
                            refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        } else {
                            refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.TOP);
                        }
                    }
                }
            }, 500L);
        }
    }

    /**
     * Finishes whichever of header refresh or footer load-more is active, with no delay; the third
     * argument is !canLoadMore, so e.g. a load-more with canLoadMore false calls finishLoadMore(0,
     * isSuccess, true) to mark that no more data exists. If neither state is active, nothing
     * happens.
     */
    protected void completeRefresh2(boolean canLoadMore, boolean isSuccess) {
        if (refreshLayout != null) {
            if (refreshLayout.getState().isHeader) {
                refreshLayout.finishRefresh(0, isSuccess, !canLoadMore);
            } else if (refreshLayout.getState().isFooter) {
                refreshLayout.finishLoadMore(0, isSuccess, !canLoadMore);
            }

        }
    }

    /**
     * Same delayed stop as completeRefresh(boolean), but it leaves the swipe direction unchanged.
     */
    protected void completeRefresh() {
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            refreshLayoutTarget.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        refreshLayoutTarget.setRefreshing(false);
                    }
                }
            }, 500L);
        }
    }

    /**
     * Restricting the direction to TOP disables pull-up loading until completeRefresh(true)
     * enables it again.
     */
    protected void resetPageInfo() {
        currentPage = 1;
        totalPage = 1;
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.TOP);
        }
    }

    protected void setTotalPage(int n) {
        totalPage = n;
    }

    protected int getTotalPage() {
        return totalPage;
    }

    /**
     * Only computes the next page number; currentPage changes only through addCurrentPage or
     * subCurrentPage.
     */
    protected int getNextPageIneex() {
        return currentPage + 1;
    }

    /**
     * Returns the new value, e.g. from 1 it returns 2.
     */
    protected int addCurrentPage() {
        currentPage++;
        return currentPage;
    }

    /** Steps back after a failed load-more, so the next load-more asks for the same page. */
    protected void subCurrentPage() {
        // The counter never drops below 1.
        if (currentPage > 1) {
            currentPage--;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * e.g. currentPage 2 and totalPage 3 gives true; currentPage 3 and totalPage 3 gives false.
     */
    protected boolean hasNext() {
        return currentPage < totalPage;
    }
}

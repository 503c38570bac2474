/*
 * Base dialog fragment that calls subclass hooks in a fixed order: getExtraParams in onCreate with
 * the saved state, getLayoutResId in onCreateView, then initComponents with the inflated root,
 * processLogic and setListener in onViewCreated. When it is shown as a dialog, it removes the
 * title bar and adds a translucent status bar flag before inflating.
 */
package com.galsalor.zhihuianfang.base.widget;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 对话框基类
 */
public abstract class BaseDialogFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtraParams(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //取消标题栏
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is embedded in a layout instead of shown as a
        // dialog, and the window settings are then skipped; requestWindowFeature has to run before
        // the dialog receives its content view.
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
        processLogic();
        setListener();
    }

    /**
     * 支持泛型的快捷访问
     *
     * @param id  组件id
     * @param <T> View类型
     * @return 子子组件实例
     */
    protected <T extends View> T findView(int id) {
        // getView is null until onCreateView has returned, so lookups made during getExtraParams
        // get null.
        if (getView() == null) return null;
        return (T) getView().findViewById(id);
    }

    /**
     * 构建启动参数
     *
     * @return getarguments
     */
    protected Bundle buildBundle() {
        Bundle params = getArguments();
        if (params == null) params = new Bundle();
        return params;
    }

    /**
     * 获取参数
     *
     * @param savedInstanceState savedInstanceState
     */
    protected abstract void getExtraParams(Bundle savedInstanceState);

    /**
     * @return 资源id
     */
    protected abstract int getLayoutResId();

    /**
     * 查找组件
     *
     * @param mRootLayout rootview
     */
    protected abstract void initComponents(View mRootLayout);

    /**
     * 业务逻辑
     */
    protected abstract void processLogic();

    /**
     * 控件监听
     */
    protected abstract void setListener();

    protected void showToast(String msg){
        // Gravity CENTER with zero offsets puts the toast in the middle of the screen, unlike
        // BaseFragment's default placement.
        Toast toast=Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
}

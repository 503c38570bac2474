/*
 * Abstract DialogFragment base that fixes the hook order for dialog subclasses. onCreate passes
 * savedInstanceState to getExtraParams. onCreateView removes the dialog title, makes the status
 * bar translucent and inflates getLayoutResId. onViewCreated then calls initComponents with the
 * inflated view, then processLogic, then setListener. findView, buildBundle and showToast are
 * shared helpers.
 */
package com.galsalor.zhihuianfang.ui.base.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtraParams(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded rather than shown as a dialog; the
        // window changes are then skipped, but the layout is still inflated.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
        processLogic();
        setListener();
    }

    protected abstract void getExtraParams(Bundle savedInstanceState);

    protected abstract int getLayoutResId();

    protected abstract void initComponents(View view);

    protected abstract void processLogic();

    protected abstract void setListener();

    /**
     * getView is null until onCreateView has returned, so findView returns null when called
     * earlier, e.g. from getExtraParams.
     */
    protected <T extends View> T findView(int id) {
        if (getView() == null)
            return null;
        return (T) getView().findViewById(id);
    }

    /**
     * Returns the existing arguments when set, so additions go straight into them; otherwise it
     * returns a new bundle that is not attached to the fragment.
     */
    protected Bundle buildBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        return bundle;
    }

    protected void showToast(String toast) {
        // A short toast centred on screen, built from getContext.
        Toast toast1 = Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT);
        toast1.setGravity(Gravity.CENTER, 0, 0);
        toast1.show();
    }
}

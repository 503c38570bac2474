/*
 * Loading dialog whose settings go through the fragment arguments: setMessage, setCancelable and
 * setCanceledOnTouchOutside write the keys "msg", "cancel" and "canceledOnTouchOutside". onCreate
 * reads them once into fields, falling back to a string resource when the message is empty, and
 * onActivityCreated applies them to the dialog window. Between onCreateView and onDestroyView the
 * dialog is registered on the default EventBus, and any String event posted there replaces the
 * shown text on the main thread. When it is dismissed, the host activity is notified if it is a
 * DialogInterface.OnDismissListener.
 */
package com.galsalor.zhihuianfang.ui.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galsalor.zhihuianfang.R;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公共加载框
 */
public class LoadingDialog extends DialogFragment {

    private String message;
    private TextView tvMessage;
    /**
     * Both flags default to false, so the dialog cannot be cancelled unless the matching setter
     * runs before onCreate.
     */
    private boolean mCancelable = false;
    private boolean mCanceledOnTouchOutside = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getThemeId returns 0 on failure, and with a theme of 0 the dialog falls back to a theme
        // chosen from the style.
        setStyle(DialogFragment.STYLE_NO_TITLE, getThemeId());

        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString("msg");
            mCancelable = bundle.getBoolean("cancel", false);
            mCanceledOnTouchOutside = bundle.getBoolean("canceledOnTouchOutside", false);
        }
        // Because of this fallback, the message hidden later in onViewCreated stays visible unless
        // the resource string itself is empty.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.loading_message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so events reach the dialog
        // only while its view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.loading_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvMessage = view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        // The value is read only in onCreate, so calling this after the dialog has been created
        // does not change the text shown.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("msg", message);
        setArguments(bundle);
    }

    @Override
    public void setCancelable(boolean cancel) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("cancel", cancel);
        setArguments(bundle);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("canceledOnTouchOutside", cancel);
        setArguments(bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // These use the fields read in onCreate, not the live arguments.
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setCancelable(mCancelable);
            Window window = dialog.getWindow();
            // A transparent background and a dimAmount of 0 leave the screen behind undimmed, with
            // only the wrapped layout drawn at the centre.
            window.setBackgroundDrawableResource(
                    android.R.color.transparent);
            WindowManager.LayoutParams params = window
                    .getAttributes();
            // 设置背景不变暗
            params.dimAmount = 0.0f;
            // 设置对话框的大小
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // Lets the host activity react to any dismissal, including one caused by dismissLoading.
        if (activity != null && activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Exceptions are swallowed, e.g. when unregistering an object that was never
            // registered.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String m) {
        try {
            if (TextUtils.isEmpty(m)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setVisibility(View.VISIBLE);
            }
            tvMessage.setText(m);
        } catch (Exception e) {
        }
    }

    /**
     * Calls Context.getThemeResId by reflection on the current context; it returns 0 when there is
     * no activity or when any step throws.
     */
    protected int getThemeId() {
        try {
            if (getActivity() == null) {
                return 0;
            }
            //通过反射调用Context的getThemeResId方法，获取当前主题
            Method method = Context.class.getMethod("getThemeResId");
            method.setAccessible(true);
            return (int) method.invoke(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}

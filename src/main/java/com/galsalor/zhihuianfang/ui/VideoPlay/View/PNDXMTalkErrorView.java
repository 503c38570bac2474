package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsalor.zhihuianfang.R;

/**
 * Full-size notice laid over the talk popup when XM two-way talk fails, showing the reason. The
 * confirm button only tells the listener, which removes the view.
 */
public class PNDXMTalkErrorView extends FrameLayout {

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    private final TextView tvMessage;
    private OnConfirmClickListener mOnConfirmClickListener;

    public PNDXMTalkErrorView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_xm_talk_error, this, true);
        tvMessage = findViewById(R.id.tv_message);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onConfirmClick();
            }
        });
    }

    public void setM_error_message(String message) {
        tvMessage.setText(message);
    }

    public void setmOnConfirmClickListener(OnConfirmClickListener listener) {
        this.mOnConfirmClickListener = listener;
    }
}

/*
 * Shows a centered countdown that ticks down once a second and, unless the user cancels, reports
 * completion and closes itself. Configure it with the chained setters and then show it. onCreate
 * binds the views and starts the timer, so the total seconds must be set before then, while the
 * listener is read at each callback. Cancel, a natural finish and any other dismissal all stop the
 * timer.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.galsalor.zhihuianfang.R;
import com.qmuiteam.qmui.layout.QMUIButton;

public class DialogDefenseCountdown extends CenterPopupView {

    private int totalSeconds = 20;
    private TextView tvTitle;
    private TextView tvTip;
    private TextView tvCountdown;
    private QMUIButton btnCancel;

    private CountDownTimer timer;
    private IDialogDefenseCountdownListener listener;

    public DialogDefenseCountdown(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_defense_countdown;
    }

    public DialogDefenseCountdown setTotalSeconds(int seconds) {
        // Values below 1, including zero and negatives, become 1 second.
        this.totalSeconds = Math.max(1, seconds);
        return this;
    }

    public DialogDefenseCountdown setTitleText(String text) {
        // Before onCreate the text views are still null, so text set this early is dropped, not
        // stored.
        if (tvTitle != null && text != null) {
            tvTitle.setText(text);
        }
        return this;
    }

    public DialogDefenseCountdown setTipText(String text) {
        if (tvTip != null && text != null) {
            tvTip.setText(text);
        }
        return this;
    }

    public DialogDefenseCountdown setListener(IDialogDefenseCountdownListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);
        tvTip = findViewById(R.id.tv_tip);
        tvCountdown = findViewById(R.id.tv_countdown);
        btnCancel = findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped first so that onFinish cannot fire after the user has
                // already cancelled.
                cancelTimer();
                if (listener != null) {
                    listener.onUserCancel();
                }
                dismiss();
            }
        });

        startTimer();
    }

    private void startTimer() {
        cancelTimer();
        tvCountdown.setText(totalSeconds + "s");
        // Widening to long before multiplying avoids int overflow for very large second counts.
        timer = new CountDownTimer((long) totalSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding up keeps the label from showing one second too few; for example, 19,400
                // ms left gives 19.4, which displays as 20s.
                int secondsLeft = (int) Math.ceil(millisUntilFinished / 1000.0);
                tvCountdown.setText(secondsLeft + "s");
            }

            @Override
            public void onFinish() {
                tvCountdown.setText("0s");
                if (listener != null) {
                    listener.onCountdownFinish();
                }
                dismiss();
            }
        }.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Stops the ticks and the finish callback once the popup is gone, whatever closed it.
        cancelTimer();
    }

    public interface IDialogDefenseCountdownListener {
        void onUserCancel();
        void onCountdownFinish();
    }
}

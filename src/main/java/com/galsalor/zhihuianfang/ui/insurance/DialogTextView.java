/*
 * Shows a centered popup with a title, a text field and OK and cancel buttons. OK hands the dialog
 * to the listener so it can read et_content. Cancel only dismisses.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.galsalor.zhihuianfang.R;

public class DialogTextView extends CenterPopupView {

    public DialogTextView(Context context) {
        super(context);
    }

    public EditText et_content;

    /**
     * Must be set through setTitle before the popup's onCreate runs, because it is copied into
     * tvTitle only there. Later calls change this field but not the text on screen.
     */
    private String title;

    private TextView tvTitle;
    public IDialogTextView listener;



    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_text_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // OK does not dismiss the popup; the listener decides whether to close it.
        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            if (listener != null)
                listener.onConfirm(this);
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
        });
        et_content = findViewById(R.id.et_content);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface IDialogTextView{
        void onConfirm(DialogTextView dialog);
    }
}

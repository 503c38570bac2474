/*
 * Shows a centered popup with a fixed Chinese title, message and three tappable text choices, and
 * reports which choice was tapped to the listener the caller sets. onCreate looks up the views,
 * fills in the text, sizes and colors, and sends all three clicks to onClick. onClick maps the
 * tapped view to 1, 2 or 3 and passes the dialog along with that index.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.galsalor.zhihuianfang.R;

public class DialogAlertTip3Choose  extends CenterPopupView implements View.OnClickListener {

    private TextView tv_title,tv_content;
    private TextView tv_choose_1,tv_choose_2,tv_choose_3;
    /**
     * Must be set by the caller before the user taps. When it is null, taps do nothing. onClick
     * never dismisses the dialog, so closing it after a choice is up to the listener, which
     * receives the dialog itself.
     */
    public IDialogAlertTip3Choose listener;

    public DialogAlertTip3Choose(Context context) {
        super(context);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_alert_tip3_choose;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_choose_1 = findViewById(R.id.tv_choose_1);
        tv_choose_2 = findViewById(R.id.tv_choose_2);
        tv_choose_3 = findViewById(R.id.tv_choose_3);

        tv_title.setText("温馨提示");
        tv_title.setTextSize(16.0f);
        tv_content.setText("应保险公司要求，开通保险服务时需有相关值守服务，方可享受保险理赔。是否现在去开通？");
        tv_content.setTextSize(14.0f);
        tv_choose_1.setText("去开通值守");
        tv_choose_1.setTextColor(Color.parseColor("#FF0000"));
        tv_choose_2.setText("清楚无法赔付风险，坚持开通保险服务");
        tv_choose_2.setTextColor(Color.parseColor("#0000FF"));
        tv_choose_3.setText("取消");
        tv_choose_3.setTextColor(Color.parseColor("#0000FF"));

        tv_choose_1.setOnClickListener(this);
        tv_choose_2.setOnClickListener(this);
        tv_choose_3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null)
            return;
        // The index follows the order on screen: 1 is the red first choice, 2 the blue second
        // choice, and 3 the blue last choice.
        if (v == tv_choose_1){
            listener.onConfirm(this,1);
        }else if (v == tv_choose_2){
            listener.onConfirm(this,2);
        }
        else if (v == tv_choose_3){
            listener.onConfirm(this,3);
        }
    }


    public interface IDialogAlertTip3Choose{
        void onConfirm(DialogAlertTip3Choose dialog,int index);
    }


}

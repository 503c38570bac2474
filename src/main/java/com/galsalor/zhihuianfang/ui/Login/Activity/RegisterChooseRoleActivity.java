/*
 * Lets a new user pick one of two registration roles. The two images act as a radio pair through
 * their selected state, with the terminal option selected at the start. The next button reads that
 * state to open either the terminal or the service-provider registration screen.
 */
package com.galsalor.zhihuianfang.ui.Login.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class RegisterChooseRoleActivity extends BaseActivity {

    TitleBar titleBar;
    ImageView iv_terminal;
    ImageView iv_service;
    QMUIRoundButton btnNext;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register_choose_role;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        iv_terminal = findView(R.id.iv_terminal);
        iv_service = findView(R.id.iv_service);
        btnNext = findView(R.id.btn_next);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {
        // Preselecting makes sure one image is always selected before the user taps anything.
        iv_terminal.setSelected(true);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
               finish();
            }
        });
        // Each tap sets both states, so only one image is selected at a time.
        iv_terminal.setOnClickListener(v -> {
            iv_terminal.setSelected(true);
            iv_service.setSelected(false);
        });

        iv_service.setOnClickListener(v -> {
            iv_terminal.setSelected(false);
            iv_service.setSelected(true);
        });
        btnNext.setOnClickListener(v -> {
            // Any state other than a selected terminal image, including both being unselected,
            // opens service-provider registration.
            if(iv_terminal.isSelected()){
//                个人注册
                startActivity(new Intent(RegisterChooseRoleActivity.this, RegisterTerminalerActivity.class));
            }else {
//            服务商注册
                startActivity(new Intent(RegisterChooseRoleActivity.this, RegisterServicerActivity.class));
            }
        });
    }
}

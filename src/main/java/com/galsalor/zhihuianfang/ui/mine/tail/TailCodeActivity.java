/*
 * Displays the invitation code passed as a String extra under "code", with a white status bar
 * color.
 */
package com.galsalor.zhihuianfang.ui.mine.tail;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

public class TailCodeActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tail_code;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        TextView tv_code = findView(R.id.tv_code);
        String code = getIntent().getStringExtra("code");
        // A missing or empty extra leaves the layout's own text in place.
        if(!TextUtils.isEmpty(code)){
            tv_code.setText(code);
        }
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }
}

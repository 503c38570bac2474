/*
 * Entrance screen whose BaseActivity hooks all have empty bodies and whose layout resource id is
 * 0, so it sets up no views, listeners or extras.
 */
package com.galsalor.zhihuianfang.ui.entrance;

import com.galsalor.zhihuianfang.ui.base.BaseActivity;

public class ForgetPasswordActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }
}

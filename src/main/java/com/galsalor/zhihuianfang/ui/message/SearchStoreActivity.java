/*
 * Declares an activity derived from BaseActivity whose overridden setup hooks add no work of their
 * own.
 */
package com.galsalor.zhihuianfang.ui.message;

import com.galsalor.zhihuianfang.ui.base.BaseActivity;

public class SearchStoreActivity extends BaseActivity {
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

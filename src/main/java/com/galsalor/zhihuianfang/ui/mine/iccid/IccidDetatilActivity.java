/*
 * Shows the detail layout with a back button that finishes the activity; nothing is read from the
 * intent or loaded.
 */
package com.galsalor.zhihuianfang.ui.mine.iccid;

import android.view.View;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

public class IccidDetatilActivity extends BaseActivity {
    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_iccid_detatil;
    }

    @Override
    protected void initUIComponent() {
        // Finishing removes this screen and returns to whatever started it.
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }
}

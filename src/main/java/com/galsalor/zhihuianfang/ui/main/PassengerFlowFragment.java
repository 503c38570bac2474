/*
 * Shows only the fragment_passenger_flow layout. Every BaseFragment hook is empty, so it loads no
 * data and sets no listeners.
 */
package com.galsalor.zhihuianfang.ui.main;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.base.BaseFragment;

public class PassengerFlowFragment extends BaseFragment {
    @Override
    protected int initContentView() {
        return R.layout.fragment_passenger_flow;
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

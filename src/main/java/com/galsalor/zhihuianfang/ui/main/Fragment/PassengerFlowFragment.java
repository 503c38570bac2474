/*
 * Fragment that only supplies the passenger-flow layout to BaseFragment; its other hooks are
 * empty, so it binds no views, loads no data and sets no listeners.
 */
package com.galsalor.zhihuianfang.ui.main.Fragment;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;

public class PassengerFlowFragment extends BaseFragment {
    @Override
    protected int initContentView() {
        return R.layout.fragment_passenger_flow;
    }

    @Override
    protected void getExtraParams() {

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
}

/*
 * Builds the store-monitoring screen as four swipeable tabs, each a MonitoringTypeFragment told by
 * the pager adapter which tab it is. initUIComponent wires the tab strip to the pager, and
 * setListener turns an Enter press in the search box into a search on whichever tab is showing.
 * The inner adapter records the visible page in setPrimaryItem, which is the only way the search
 * reaches the right tab's fragment.
 */
package com.galsalor.zhihuianfang.ui.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.appcompat.widget.AppCompatEditText;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;

/**
 * 运营监控
 */
public class MonitoringFragment extends BaseFragment {

    private PagerSlidingTabStrip tabType;

    private CustomViewPager vpContent;
    private PagerAdapter adapter;
    private AppCompatEditText ivSearchStore;

    @Override
    protected int initContentView() {
        return R.layout.fragment_monitoring;
    }

    @Override
    protected void initUIComponent() {
        tabType = (PagerSlidingTabStrip) findView(R.id.tabsType);
        vpContent = (CustomViewPager) findView(R.id.vpContent);
        ivSearchStore = (AppCompatEditText) findView(R.id.ivSearchStore);
        // With four pages, a limit of 4 covers every other page, so switching tabs keeps each
        // tab's fragment and loaded list instead of rebuilding it.
        vpContent.setOffscreenPageLimit(4);
        adapter = new PagerAdapter(getChildFragmentManager());
        vpContent.setAdapter(adapter);
        tabType.setViewPager(vpContent);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

        ivSearchStore.setOnKeyListener((v, keyCode, event) -> {
            // Acting only on ACTION_DOWN makes one Enter press run once rather than again on key
            // release; returning true consumes the key.
            if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                String searchStr = ivSearchStore.getText().toString();
                // An empty box runs resetPageInfo on this host fragment and sends no search
                // request.
                if (searchStr.isEmpty()) {
                    resetPageInfo();
                } else {
                    // The search flag, search text and a first-page request all go to the tab last
                    // passed to setPrimaryItem.
                    MonitoringTypeFragment monitoringTypeFragment = adapter.getmCurrentFragment();
                    monitoringTypeFragment.setSearching(true);
                    monitoringTypeFragment.setSearchContent(searchStr);
                    monitoringTypeFragment.searchStore(false, searchStr);
                }

                return true;
            }
            return false;
        });
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * The number of tabs and their labels come from the title array, so getCount and getPageTitle
     * stay in step with it.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        private String[] title = {"全部", "在线", "离线", "到期"};

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
            // so the tab type is stored in the arguments before the fragment starts; positions 0
            // to 3 follow the title order.
            MonitoringTypeFragment target = new MonitoringTypeFragment();
            switch (position) {
                case 0:
                    target.setDataType(MonitoringTypeFragment.DATA_TYPE_ALL);
                    break;
                case 1:
                    target.setDataType(MonitoringTypeFragment.DATA_TYPE_ONLINE);
                    break;
                case 2:
                    target.setDataType(MonitoringTypeFragment.DATA_TYPE_OFFLINE);
                    break;
                case 3:
                    target.setDataType(MonitoringTypeFragment.DATA_TYPE_EXP);
                    break;
            }

            //塞进去参数
            return target;
        }

        private MonitoringTypeFragment mCurrentFragment;

        //每次View选中的时候调用
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the fragment of the page now on screen, which keeps
            // mCurrentFragment on the visible tab.
            mCurrentFragment = (MonitoringTypeFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public MonitoringTypeFragment getmCurrentFragment() {
            return mCurrentFragment;
        }
    }


}

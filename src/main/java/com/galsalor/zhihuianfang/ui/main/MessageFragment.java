/*
 * Shows messages in four type tabs and lets the user filter them by store and time range. The tab
 * pages are MessageTypeFragment children held by the child fragment manager. refresh tells every
 * created page to reload, deferring to onResume when this fragment is not resumed. The result of
 * StoreFilterActivity is stored here and pushed to each page through applyFilter.
 */
package com.galsalor.zhihuianfang.ui.main;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.base.BaseFragment;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.ui.message.MessageTypeFragment;
import com.galsalor.zhihuianfang.ui.message.Activity.StoreFilterActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息模块
 */

public class MessageFragment extends BaseFragment implements MainActivity.OnMessageReceive {

    /**
     * Request code that onActivityResult checks to recognise the store filter's result.
     */
    private static final int STORE_FILTER_REQ_CODE = 0x01;

    private AppCompatTextView tvFilter;
    private PagerSlidingTabStrip tabType;
    private CustomViewPager vpContent;

    private PagerAdapter adapter;

    /**
     * Latest filter result: the list contents are replaced, not appended, on each accepted result,
     * and the two times stay null until one arrives.
     */
    private List<StoreInfoEntity> selectedStore = new ArrayList<>();
    private String beginTime,endTime; //查询的开始、结束时间

    /**
     * Set when refresh arrives while this fragment is not resumed, so the reload happens once on
     * the next onResume.
     */
    private boolean shouldRefresh = false;

    @Override
    protected int initContentView() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initUIComponent() {
        tvFilter = findView(R.id.tvFilter);
        tabType = findView(R.id.tabsType);
        vpContent = findView(R.id.vpContent);

        // With four pages, a limit of 4 keeps all of them once created, so the tag lookups in
        // refreshAll and applyFilter can find every page.
        vpContent.setOffscreenPageLimit(4);
        // The pages are nested in this fragment, so the child fragment manager owns them and is
        // the one searched by tag.
        adapter = new PagerAdapter(getChildFragmentManager());
        vpContent.setAdapter(adapter);
        tabType.setViewPager(vpContent);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        tvFilter.setOnClickListener(v -> showFilter());
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void refresh() {
        if (isResumed()) {
            refreshAll();
        } else {
            shouldRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefresh) {
            shouldRefresh = false;
            refreshAll();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, cancelled picks and missing data are ignored, so the
        // previous filter stays in force.
        if (requestCode == STORE_FILTER_REQ_CODE && resultCode == Activity.RESULT_OK && data != null) {
            //保存选中的门店
            selectedStore.clear();
            // The list arrives as a Serializable extra under selected_store_list and is copied
            // into selectedStore.
            selectedStore.addAll((ArrayList) data.getSerializableExtra("selected_store_list"));
            //保存选中的时间
            beginTime = data.getStringExtra("begin_time");
            endTime = data.getStringExtra("end_time");

            // 通知子界面刷新数据
            applyFilter();
        }
    }

    /**
     * 刷新所有界面
     */
    private void refreshAll() {
        FragmentManager fg = getChildFragmentManager();
        //刷新旧消息
        for (int i = 0; i < adapter.getCount(); i++) {
            MessageTypeFragment messageTypeFragment = (MessageTypeFragment) fg
                    .findFragmentByTag("android:switcher:" + vpContent.getId()
                            + ":" + i);
            if (messageTypeFragment != null) {
                messageTypeFragment.refresh();
            }
        }
    }

    /**
     * 筛选数据
     */
    private void applyFilter() {
        FragmentManager fg = getChildFragmentManager();
        //把筛选条件传给各子界面
        for (int i = 0; i < adapter.getCount(); i++) {
            MessageTypeFragment messageTypeFragment = (MessageTypeFragment) fg
                    .findFragmentByTag("android:switcher:" + vpContent.getId()
                            + ":" + i);
            if (messageTypeFragment != null) {
                messageTypeFragment.onChange(selectedStore,beginTime,endTime);
            }
        }
    }

    private void showFilter() {
        Intent intent = new Intent(getActivity(), StoreFilterActivity.class);
        startActivityForResult(intent, STORE_FILTER_REQ_CODE);
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        private String[] title = {"全部","报警", "操作", "系统"};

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
            // The position is the type code passed to setDataType, and null is passed as the store
            // id, unlike the store-specific alarm screen.
            Fragment fragment = new MessageTypeFragment();
            switch (position) {
                case 0:
                    ((MessageTypeFragment) fragment).setDataType(0, null);
                    break;
                case 1:
                    ((MessageTypeFragment) fragment).setDataType(1, null);
                    break;
                case 2:
                    ((MessageTypeFragment) fragment).setDataType(2, null);
                    break;
                case 3:
                    ((MessageTypeFragment) fragment).setDataType(3, null);
                    break;
            }
            return fragment;
        }
    }
}

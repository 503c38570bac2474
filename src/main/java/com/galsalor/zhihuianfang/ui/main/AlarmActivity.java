/*
 * Shows one store's messages in four swipeable tabs (all, alarm, operation, system), each a
 * MessageTypeFragment built with the store id from the launching intent. getExtraParams stores the
 * id, initUIComponent connects the pager to the tab strip, and the adapter reads the id only when
 * the pager asks it for a page.
 */
package com.galsalor.zhihuianfang.ui.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.appcompat.widget.AppCompatImageView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.message.MessageTypeFragment;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;

/**
 * 报警消息
 */

public class AlarmActivity extends BaseActivity {

    /**
     * Intent extra key for the integer store id; when the extra is absent the id falls back to -1.
     */
    public static final String STORE_ID = "storeId";

    private AppCompatImageView ivBack;
    private PagerSlidingTabStrip tabType;
    private CustomViewPager vpContent;

    private PagerAdapter adapter;

    private int storeId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tabType = findView(R.id.tabsType);
        vpContent = findView(R.id.vpContent);

        // With four pages, a limit of 4 keeps every other page in range, so each tab's fragment
        // stays alive once created while switching tabs.
        vpContent.setOffscreenPageLimit(4);
        adapter = new PagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(adapter);
        tabType.setViewPager(vpContent);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void getExtraParams() {
        storeId = getIntent().getIntExtra(STORE_ID, -1);
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        /**
         * The array's length sets the page count and its order sets each tab's type code.
         */
        private String[] title = {"全部", "报警", "操作", "系统"};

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
            // The tab position doubles as the data type code, so page 2 gets type 2; the store id
            // is passed as its decimal string, so a missing id of -1 becomes "-1".
            Fragment fragment = new MessageTypeFragment();
            switch (position) {
                case 0:
                    ((MessageTypeFragment) fragment).setDataType(0, String.valueOf(storeId));
                    break;
                case 1:
                    ((MessageTypeFragment) fragment).setDataType(1, String.valueOf(storeId));
                    break;
                case 2:
                    ((MessageTypeFragment) fragment).setDataType(2, String.valueOf(storeId));
                    break;
                case 3:
                    ((MessageTypeFragment) fragment).setDataType(3, String.valueOf(storeId));
                    break;
            }
            return fragment;
        }
    }
}

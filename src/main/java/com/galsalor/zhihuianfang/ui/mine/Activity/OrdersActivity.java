/*
 * Presents the user's orders in four swipeable tabs: all, awaiting payment, paid and refunded.
 * Each tab is its own OrderStatusFragment, created by the inner pager adapter with a matching
 * status code. The search button opens TerminalSelectActivity with type 2. When it returns OK, the
 * chosen terminal IDs go to the tab currently on screen, which reloads its list, and the chosen
 * names joined by "/" become the button's text. The adapter tracks the visible fragment through
 * setPrimaryItem so the result can reach it.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.TerminalSelectActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;

import java.util.List;

/**
 * 我的订单
 */

public class OrdersActivity extends BaseActivity {
    private AppCompatImageView ivBack;
    private AppCompatTextView ivSearch;
    private PagerSlidingTabStrip tabType;
    private CustomViewPager vpContent;
    private int currentPage = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_orders;
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        ivSearch = (AppCompatTextView) findView(R.id.ivSearch);
        tabType = (PagerSlidingTabStrip) findView(R.id.tabsType);
        vpContent = (CustomViewPager) findView(R.id.vpContent);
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
        ivSearch.setOnClickListener(v -> {
            Intent mainIntent = new Intent(OrdersActivity.this,TerminalSelectActivity.class);
            mainIntent.putExtra("type", 2);
            // The same request code is checked in onActivityResult to recognize the terminal
            // selection result.
            startActivityForResult(mainIntent, CustomConst.ActivityPushCode);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CustomConst.ActivityPushCode) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the intent is expected to carry "list" (terminal IDs) and
                // "listName" (their names) as serializable lists.
                List<Integer> list = (List<Integer>) data.getSerializableExtra("list");
                List<String> listName = (List<String>) data.getSerializableExtra("listName");
                //支持多选
                OrderStatusFragment fragment = adapter.getmCurrentFragment();
                fragment.setSeaching(true);
                fragment.setSearchTerminalIDs(list);
                String strText = TextUtils.join("/", listName);
                ivSearch.setText(strText);
            }

        }
    }

    private PagerAdapter adapter;

    private class PagerAdapter extends FragmentPagerAdapter {
        /**
         * Index order must match the switch in getItem: 0 ALL, 1 WAIT_PAY, 2 PAID, 3 REFUND.
         * getCount comes from this array, so a new title without a matching case yields a fragment
         * with no arguments, which defaults to ALL.
         */
        private String title[] = {"全部", "待支付", "已支付", "退款"};
        private OrderStatusFragment mCurrentFragment;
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

        /**
         * FragmentPagerAdapter calls this only when no fragment for that position is already held
         * by the FragmentManager, so each tab's status is fixed when its fragment is first
         * created.
         */
        @Override
        public Fragment getItem(int position) {
            OrderStatusFragment fragment = new OrderStatusFragment();
            switch (position) {
                case 0:
                    fragment.setDataType(OrderStatusFragment.ALL);
                    break;
                case 1:
                    fragment.setDataType(OrderStatusFragment.WAIT_PAY);
                    break;
                case 2:
                    fragment.setDataType(OrderStatusFragment.PAID);
                    break;
                case 3:
                    fragment.setDataType(OrderStatusFragment.REFUND);
                    break;
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for the page it treats as current, so mCurrentFragment follows
            // the visible tab; it is null until the pager has set a primary item.
            mCurrentFragment = (OrderStatusFragment) object;
            super.setPrimaryItem(container, position, object);
        }
        public OrderStatusFragment getmCurrentFragment() {
            return mCurrentFragment;
        }

    }
}

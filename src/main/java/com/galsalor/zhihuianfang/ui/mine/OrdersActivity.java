/*
 * Hosts the three order tabs (all, awaiting payment, paid) in a view pager with a sliding tab
 * strip, each tab being an OrderStatusFragment built for its status. The adapter records whichever
 * fragment the pager makes primary, so a search entered with the Enter key runs only in the
 * visible tab. That search sets the fragment's search flag and text, so its later bottom pulls
 * continue the search.
 */
package com.galsalor.zhihuianfang.ui.mine;

import android.graphics.Color;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;

public class OrdersActivity extends BaseActivity {

    private AppCompatImageView ivBack;
    private AppCompatEditText ivSearch;
    private PagerSlidingTabStrip tabType;
    private CustomViewPager vpContent;
    private PagerAdapter adapter;

    private int currentPage = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_orders;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        ivSearch = (AppCompatEditText) findView(R.id.ivSearch);
        tabType = (PagerSlidingTabStrip) findView(R.id.tabsType);
        vpContent = (CustomViewPager) findView(R.id.vpContent);
        // The adapter is attached before the tab strip is bound to the pager, because the strip's
        // titles come from getPageTitle.
        adapter = new PagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(adapter);
        tabType.setViewPager(vpContent);
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());

        ivSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is consumed; all other keys return false and reach
                // the text field normally.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN){
                    String searchStr = ivSearch.getText().toString();
                    // An empty query only resets this activity's page info; the visible fragment
                    // keeps its search flag and text.
                    if (searchStr.isEmpty()) {
                        resetPageInfo();
                    } else {
                        // This is the fragment most recently passed to setPrimaryItem, i.e. the
                        // tab on screen.
                        OrderStatusFragment orderStatusFragment = adapter.getmCurrentFragment();
                        orderStatusFragment.setSeaching(true);
                        orderStatusFragment.setSearchContent(searchStr);
                        // loadMore false starts the search at the first page and replaces the
                        // tab's list.
                        orderStatusFragment.searchOrder(searchStr, false);
                    }

                    return true;
                }
                return false;
            }
        });
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        /**
         * The title order matches getItem: position 0 is ALL, 1 is WAIT_PAY and 2 is PAID;
         * getCount follows the array length.
         */
        private String[] title = {"全部", "待支付", "已支付"};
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

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for a position, so
            // each tab's status is set once at creation.
            OrderStatusFragment target = new OrderStatusFragment();
            switch (position) {
                case 0:
                    target.setDataType(OrderStatusFragment.ALL);
                    break;
                case 1:
                    target.setDataType(OrderStatusFragment.WAIT_PAY);
                    break;
                case 2:
                    target.setDataType(OrderStatusFragment.PAID);
                    break;
            }
            return target;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the item it is showing; the cast holds because getItem
            // creates only OrderStatusFragment instances.
            mCurrentFragment = (OrderStatusFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public OrderStatusFragment getmCurrentFragment() {
            return mCurrentFragment;
        }
    }

}

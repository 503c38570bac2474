/*
 * Shows an order list split into four pager tabs, each an OrderStatusFragment whose data type
 * comes from its tab position. The header search button opens TerminalSelectActivity, and its
 * result carries lists of terminal IDs and names. The IDs go to whichever fragment the adapter
 * last recorded as primary, and the names, joined, become the button's text. The adapter records
 * that fragment in setPrimaryItem, so applying a search depends on the pager having reported a
 * primary page.
 */
package com.galsalor.zhihuianfang.ui.mine.order.Activity;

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
import com.galsalor.zhihuianfang.ui.mine.order.Fragment.OrderStatusFragment;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;

import java.util.List;

public class PNDZOrderListActivity extends BaseActivity {

    private AppCompatImageView ivBack;
    private AppCompatTextView ivSearch;
    private PagerSlidingTabStrip tabType;
    private CustomViewPager vpContent;
    private PagerAdapter adapter;
    private int currentPage = 0;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_orders;
    }

    @Override
    protected void initUIComponent() {
        ivBack =  findView(R.id.ivBack);
        ivSearch =  findView(R.id.ivSearch);
        tabType =  findView(R.id.tabsType);
        vpContent =  findView(R.id.vpContent);
        // The adapter is built on the support fragment manager, so the tab fragments it creates
        // are attached to and restored with this activity.
        adapter = new PagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(adapter);
        tabType.setViewPager(vpContent);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(view -> {
            finish();
        });

        ivSearch.setOnClickListener(view -> {
            Intent intent =new Intent(this, TerminalSelectActivity.class);
            // The selection screen answers through onActivityResult under
            // CustomConst.ActivityPushCode, which is the only request code handled there.
            intent.putExtra("type",2);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled selection leaves the
        // current filter and the button text unchanged.
        if (requestCode == CustomConst.ActivityPushCode &&resultCode == Activity.RESULT_OK) {
            List<Integer> list = (List<Integer>) data.getSerializableExtra("list");
            List<String> listNames = (List<String>) data.getSerializableExtra("listName");
            // Only the tab showing when the search returned gets the terminal filter, and the
            // other tabs keep their state.
            // Applied after the pager's next layout so the visible tab is known after recreation.
            vpContent.post(() -> {
                OrderStatusFragment fragment = adapter.getmCurrentFragment();
                if (fragment == null) {
                    return;
                }
                fragment.setSeaching(true);
                fragment.setSearchTerminalIDs(list);
            });
            // For example, names ["A", "B"] give the label "A/B", and an empty list gives an empty
            // label.
            String names = TextUtils.join("/", listNames);
            ivSearch.setText(names);
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Stays null until the pager first calls setPrimaryItem, which is why the posted callback
         * in onActivityResult returns early on null.
         */
        private OrderStatusFragment mCurrentFragment;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The array length fixes getCount at four and is indexed by getPageTitle, so getItem's
         * switch must cover every index here.
         */
        private String[] title = {"全部", "待支付", "已支付","退款"};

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
            // Position p gets data type p - 1, so position 0 gets -1 and position 3 gets 2; any
            // other position would keep the fragment's default type.
            OrderStatusFragment fragment = new OrderStatusFragment();
            switch (position) {
                case 0:
                    fragment.setDataType(-1);
                    break;
                case 1:
                    fragment.setDataType(0);
                    break;
                case 2:
                    fragment.setDataType(1);
                    break;
                case 3:
                    fragment.setDataType(2);
                    break;
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this as the selected page changes, and the cast holds because
            // getItem only creates OrderStatusFragment instances.
            mCurrentFragment = (OrderStatusFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public OrderStatusFragment getmCurrentFragment() {
            return mCurrentFragment;
        }
    }
}

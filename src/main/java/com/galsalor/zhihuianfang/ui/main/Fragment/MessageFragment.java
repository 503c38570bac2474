/*
 * Shows messages in four tabs on a view pager, each a MessageTypeFragment given a data type from 0
 * to 3. The title bar's left button opens an insurance message list, and its right button opens a
 * store and date filter screen for a result. The filter result is kept in selectedStore, beginTime
 * and endTime and pushed to every tab fragment that already exists. A refresh from the host
 * activity runs at once when this fragment is resumed, otherwise it waits for the next onResume.
 * Tab fragments are found by the tag FragmentPagerAdapter gives them, so tabs not yet created are
 * skipped.
 */
package com.galsalor.zhihuianfang.ui.main.Fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.InsuranceMessageListActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.StoreFilterActivity;
import com.galsalor.zhihuianfang.ui.message.Fragment.MessageTypeFragment;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageFragment extends BaseFragment implements PNDZMainActivity.OnMessageReceive {
    private TitleBar titleBar;
    private PagerSlidingTabStrip tabType;
    private CustomViewPager vpContent;
    /**
     * Set by refresh while the fragment is not resumed, and cleared by onResume before the
     * deferred refresh runs, so it fires once.
     */
    private boolean refreshLater = false;
    private PagerAdapter adapter;
    /**
     * Cleared and refilled on each OK result. showFilter casts it to ArrayList, so it must stay an
     * ArrayList.
     */
    private List<StoreInfoEntity> selectedStore = new ArrayList<>();
    /**
     * A "yyyy-MM-dd" string, null until the filter screen is first opened or after an OK result
     * with no data.
     */
    private String beginTime;
    private String endTime;
    private static final int STORE_FILTER_REQ_CODE = 1;

    @Override
    protected int initContentView() {
        return R.layout.fragment_message;
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        tabType = (PagerSlidingTabStrip) findView(R.id.tabsType);
        vpContent = (CustomViewPager) findView(R.id.vpContent);

        // With only four tabs, a limit of 4 keeps every created tab attached, so refreshAll and
        // applyFilter can reach them by tag.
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
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                Intent intent = new Intent(getActivity(), InsuranceMessageListActivity.class);
                startActivity(intent);
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                showFilter();
            }
        });
    }

    @Override
    public void refresh() {
        if (isResumed()) {
            refreshAll();
        } else {
            refreshLater = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshLater) {
            refreshLater = false;
            refreshAll();
        }
    }


    private class PagerAdapter extends FragmentPagerAdapter {
        /**
         * The array order fixes both tab order and length, so getCount is 4 and getItem only sees
         * positions 0 to 3.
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
            // Each case passes the position itself as the data type with a null second argument,
            // so tab 2 gets type 2.
            MessageTypeFragment pFragment = new MessageTypeFragment();
            switch (position) {
                case 0:
                    pFragment.setDataType(0, null); // 全部
                    break;
                case 1:
                    pFragment.setDataType(1, null); // 报警
                    break;
                case 2:
                    pFragment.setDataType(2, null); // 操作
                    break;
                case 3:
                    pFragment.setDataType(3, null); // 系统
                    break;
            }
            return pFragment;
        }

    }


    private void refreshAll() {
        FragmentManager fm = getChildFragmentManager();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds the tag FragmentPagerAdapter gives each page, "android:switcher:" plus the
            // pager id, a colon and the position. A null result means that page has not been
            // created yet.
            MessageTypeFragment f = (MessageTypeFragment) fm.findFragmentByTag("android:switcher:" + R.id.vpContent + ":" + i);
            if (f != null) {
                f.refresh();
            }
        }

    }

    /**
     * Sends the current stores and date range to each tab fragment that already exists. Tabs
     * created later do not get this call.
     */
    private void applyFilter() {
        FragmentManager fm = getChildFragmentManager();
        for (int i = 0; i < adapter.getCount(); i++) {
            MessageTypeFragment f = (MessageTypeFragment) fm.findFragmentByTag("android:switcher:" + R.id.vpContent + ":" + i);
            if (f != null) {
                f.onChange(selectedStore, beginTime, endTime);
            }
        }
    }

    private void showFilter() {
        Intent intent = new Intent(getActivity(), StoreFilterActivity.class);
        intent.putExtra("selected_store_list", (ArrayList<StoreInfoEntity>) selectedStore);

        // The default range runs from two calendar days before today to today. The defaults only
        // fill a null or empty value, so a range chosen earlier carries over to the next time the
        // screen opens.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.DATE, -2);
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String defaultBeginTime = sdf.format(date);
        String defaultEndTime = sdf.format(new Date());
        if (beginTime == null || beginTime.isEmpty()) {
            beginTime = defaultBeginTime;
        }
        if (endTime == null || endTime.isEmpty()) {
            endTime = defaultEndTime;
        }
        intent.putExtra("begin_time", beginTime);
        intent.putExtra("end_time", endTime);

        startActivityForResult(intent, STORE_FILTER_REQ_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // applyFilter runs for any result on this request code, even a cancel. A cancel keeps the
        // previous stores and dates.
        if (requestCode == STORE_FILTER_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                selectedStore.clear();
                if (data != null) {
                    // If the list extra is missing, the selection stays empty because it was
                    // already cleared above. The dates are overwritten even if null, and
                    // showFilter will fill null dates with the defaults again.
                    List<StoreInfoEntity> storeList = (List<StoreInfoEntity>) data.getSerializableExtra("selected_store_list");
                    if (storeList != null) {
                        selectedStore.addAll(storeList);
                    }
                    beginTime = data.getStringExtra("begin_time");
                    endTime = data.getStringExtra("end_time");
                } else {
                    beginTime = null;
                    endTime = null;
                }
            }
            applyFilter();
        }
    }
}

/*
 * Hosts four MessageTypeFragment tabs (all, alarm, operation, system) for the store whose id and
 * name arrive in the starting intent, and lets the user narrow them through StoreFilterActivity.
 * The filter state is held here: the selected stores plus a begin and end date. showFilter sends
 * that state out, onActivityResult stores what comes back, and applyFilter pushes it to every tab
 * fragment that already exists. The store from the intent seeds the selection, so the first filter
 * screen opens with it chosen.
 */
package com.galsalor.zhihuianfang.ui.message.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.message.Fragment.MessageTypeFragment;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.PagerSlidingTabStrip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 类描述：消息 - 告警类型
 *
 */
public class AlarmActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private CustomViewPager vpContent;
    private PagerAdapter adapter;
    private PagerSlidingTabStrip tabType;
    private int storeId;
    private String storeName;

    /**
     * Intent extra keys a caller uses to pass the store; a missing id becomes -1.
     */
    public static final String STORE_ID = "storeId";
    public static final String STORE_Name = "STORE_Name";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findView(R.id.title_bar);
        tabType = findView(R.id.tabsType);
        vpContent = findView(R.id.vpContent);
        // With four pages, a limit of 4 keeps every tab alive once created, so applyFilter can
        // reach each one by tag.
        vpContent.setOffscreenPageLimit(4);
        adapter = new PagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(adapter);
        tabType.setViewPager(vpContent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PNDLogger.logCustomMessage("onCreate");
    }

    /**
     * Selected stores, shared between the filter screen and every tab.
     */
    private List<StoreInfoEntity> selectedStore = new ArrayList<>();
    /**
     * Both stay null until the filter screen is first opened, and then hold yyyy-MM-dd strings.
     */
    private String beginTime ;
    private String endTime;
    private static final int STORE_FILTER_REQ_CODE = 1;
    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // 显示过滤器
                showFilter();

            }
        });
    }
    @Override
    protected void getExtraParams() {

        // The entry is added even when the extras are missing, giving a store with id -1 and a
        // null name.
        storeId = getIntent().getIntExtra(STORE_ID,-1);
        storeName = getIntent().getStringExtra(STORE_Name);
        StoreInfoEntity storeInfo = new StoreInfoEntity();
        storeInfo.setTerminalid(storeId);
        storeInfo.setTerminalname(storeName);
        selectedStore.add(storeInfo);
    }
    private void showFilter() {
        Intent intent = new Intent(this, StoreFilterActivity.class);
        intent.putExtra("selected_store_list", (ArrayList) selectedStore);


        // The default range runs from two days ago to today: opened on day N, it sends day N-2 as
        // begin and day N as end.
        Calendar ca = Calendar.getInstance(Locale.getDefault());
        ca.add(Calendar.DAY_OF_MONTH, -2);
        Date d = ca.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String begin = sdf.format(d);
        String end = sdf.format(new Date());

        // Defaults fill only empty values, so a range chosen earlier reopens as it was.
        if (beginTime == null || beginTime.isEmpty()) {
            beginTime = begin;
        }
        if (endTime == null || endTime.isEmpty()) {
            endTime = end;
        }

        intent.putExtra("begin_time", beginTime);
        intent.putExtra("end_time", endTime);

        startActivityForResult(intent, STORE_FILTER_REQ_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STORE_FILTER_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                // 确定按键
                selectedStore.clear();
                // Null data on OK empties the stores and clears both dates, so the next showFilter
                // falls back to the two-day default.
                if (data != null) {
                    ArrayList<StoreInfoEntity> list = (ArrayList<StoreInfoEntity>) data.getSerializableExtra("selected_store_list");
                    if (list != null) {
                        selectedStore.addAll(list);
                    }
                    beginTime = data.getStringExtra("begin_time");
                    endTime = data.getStringExtra("end_time");
                } else {
                    beginTime = null;
                    endTime = null;
                }
            }
            // Runs for every result with this request code, including cancel; a cancel resends the
            // unchanged filter.
            applyFilter();
        }
    }
    private void applyFilter() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < adapter.getCount(); i++) {
            // This is the tag FragmentPagerAdapter gives its fragments with default item ids; a
            // tab not created yet returns null and is skipped, so it misses this filter.
            MessageTypeFragment fragment = (MessageTypeFragment) fm.findFragmentByTag(
                    "android:switcher:" + R.id.vpContent + ":" + i);
            if (fragment != null) {
                fragment.onChange(selectedStore, beginTime, endTime);
            }
        }
    }

    @Override
    protected void processLogic() {
    }

    private class PagerAdapter extends FragmentPagerAdapter {
        /**
         * The titles read All, Alarm, Operation and System, and their count sets the number of
         * pages.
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
            MessageTypeFragment fragment = new MessageTypeFragment();
            // Each tab's data type equals its position: tab 2 gets setDataType(2, storeId as
            // text), and a missing store id is passed as "-1".
            switch (position) {
                case 0:
                    fragment.setDataType(0,String.valueOf(storeId));
                    break;
                case 1:
                    fragment.setDataType(1,String.valueOf(storeId));
                    break;
                case 2:
                    fragment.setDataType(2,String.valueOf(storeId));
                    break;
                case 3:
                    fragment.setDataType(3,String.valueOf(storeId));
                    break;
                default:
                    break;
            }

            return fragment;
        }
    }
}

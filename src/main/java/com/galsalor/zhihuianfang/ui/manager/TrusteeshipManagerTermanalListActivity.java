/*
 * Shows the terminals of one value-added service in four tabs, each a list fragment filtered by a
 * service status, with a search box and tab titles that show per-status counts. The Input extra
 * supplies the service item and the starting tab. The pager adapter creates one fragment per tab
 * and hands each the service item and its status code. Search text is kept in search_key_string
 * and pushed to every fragment that exists, and again to each page when it becomes selected.
 * loadData fetches the counts, after which the tab titles are rebuilt to include them.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.PagePagerTitleView;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.ValueAddTerminalCount;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.view.PNDDeviceUpgradeTopSearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrusteeshipManagerTermanalListActivity extends BaseActivity {

    /**
     * Last text entered in the search box, null until the first search. It is given to each page
     * as it is selected, so a page created after the search still gets the filter.
     */
    public String search_key_string;
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;

    private PNDDeviceUpgradeTopSearchView top_search_view;

    /**
     * Per-status terminal counts from the server. While this is null the tab titles show no
     * numbers.
     */
    private ValueAddTerminalCount valueAddTerminalCount;


    /**
     * The order matters: position i in the pager, the indicator and the count lookup in
     * getTitleView all refer to the same entry.
     */
    private static final String[] TITLES = new String[]{
            "全部", "使用中", "已过期", "即将到期"
    };

    private List<String> mTitleDataList = Arrays.asList(TITLES);

    private AppCompatImageView ivBack;
    private AppCompatTextView tvTitle;

    private Input input;

    /**
     * Launch parameters read from INPUT_DATA_KEY. serviceItem is used for the title and by every
     * tab's fragment, and toIndex picks the first tab shown.
     */
    public static class Input implements Serializable {
        public ValueAddServiceItem serviceItem;
        public int toIndex = 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.trustsheep_activity_manager_terminal_list_page;
    }

    @Override
    protected void initUIComponent() {
        mViewPager = (ViewPager) findView(R.id.view_pager);
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        tvTitle = (AppCompatTextView) findView(R.id.tvTitle);

        top_search_view = findViewById(R.id.top_search_view);

        top_search_view.setTextViewHint("请输入终端名称");


        top_search_view.setTop_margin(0);


        top_search_view.setmOnSearchClickListener(new PNDDeviceUpgradeTopSearchView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String search_key_string_input) {
                search_key_string = search_key_string_input;

                //判断当前的适配器的类型
                if (mViewPager.getAdapter() instanceof PagerAdapter) {
                    List<TrusteeshipManagerTermanalListFragment> fragmentList = ((PagerAdapter) mViewPager.getAdapter()).getAllFragments();
                    for (TrusteeshipManagerTermanalListFragment fragment : fragmentList) {
                        if (fragment != null && fragment.isAdded()) {
                            fragment.setSearch_key_string(search_key_string);
                        }
                    }
                }
            }
        });

        final PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        // A limit of 3 with four pages keeps every page's fragment once it is created, so
        // getAllFragments can find them all by tag.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TrusteeshipManagerTermanalListFragment currentFragment = adapter.getFragmentAt(position);
                if (currentFragment != null) {
                    currentFragment.setSearch_key_string(search_key_string);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initMagicIndicator();

        // Set after the adapter and the indicator are bound, so the indicator follows the chosen
        // start tab.
        mViewPager.setCurrentItem(input.toIndex);
    }

    @Override
    protected void processLogic() {
        // The title comes from the service item, so input and its serviceItem must be non-null by
        // this point.
        tvTitle.setText(input.serviceItem.getServerTypeName());
        loadData();
    }

    @Override
    protected void setListener() {

        ivBack.setOnClickListener((l) -> {
            finish();
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Builds one fragment per title. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible
     * page is resumed and the others stay started.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private TrusteeshipManagerTermanalListFragment mCurrentFragment;

        public PagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {

            TrusteeshipManagerTermanalListFragment.Input input = new TrusteeshipManagerTermanalListFragment.Input();
            input.serviceItem = TrusteeshipManagerTermanalListActivity.this.input.serviceItem;

            TrusteeshipManagerTermanalListFragment listFragment = new TrusteeshipManagerTermanalListFragment();

            // Tab positions map to status codes 0, 1 and 2, but the last tab uses 4, so position 3
            // asks for status 4.
            switch (position) {
                case 0: // 全部
                    input.serviceStatus = 0;
                    break;
                case 1: // 使用中
                    input.serviceStatus = 1;
                    break;
                case 2: // 已过期
                    input.serviceStatus = 2;
                    break;
                case 3: // 即将到期
                    input.serviceStatus = 4;
                    break;
            }


            listFragment.setModel(input);
            return listFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurrentFragment = (TrusteeshipManagerTermanalListFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public TrusteeshipManagerTermanalListFragment getmCurrentFragment() {
            return mCurrentFragment;
        }

        /**
         * 获取所有Fragment
         */
        public List<TrusteeshipManagerTermanalListFragment> getAllFragments() {
            List<TrusteeshipManagerTermanalListFragment> fragmentList = new ArrayList<>();
            FragmentManager fragmentManager = getSupportFragmentManager();

            for (int i = 0; i < getCount(); i++) {
                long itemId = getItemId(i);
                // Rebuilds the tag that FragmentPagerAdapter gives the fragments it adds, from the
                // pager's view id and the item id (the position by default). Positions whose
                // fragment has not been created yet are skipped.
                String tag = "android:switcher:" + mViewPager.getId() + ":" + itemId;
                Fragment fragment = fragmentManager.findFragmentByTag(tag);

                if (fragment instanceof TrusteeshipManagerTermanalListFragment) {
                    fragmentList.add((TrusteeshipManagerTermanalListFragment) fragment);
                }
            }
            return fragmentList;
        }

        /**
         * 根据位置获取Fragment
         */
        public TrusteeshipManagerTermanalListFragment getFragmentAt(int position) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            long itemId = getItemId(position);
            String tag = "android:switcher:" + mViewPager.getId() + ":" + itemId;
            Fragment fragment = fragmentManager.findFragmentByTag(tag);

            return fragment instanceof TrusteeshipManagerTermanalListFragment ?
                    (TrusteeshipManagerTermanalListFragment) fragment : null;
        }
    }

    private void initMagicIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#F3F3F3"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.25f);
        // Adjust mode spreads the titles across the full width, each getting the equal weight
        // returned by getTitleWeight.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {


            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                PagePagerTitleView simplePagerTitleView = new PagePagerTitleView(context);
                // -1 marks that no count is known yet. Once counts are loaded, the tab at index 1
                // with a used count of 7 reads as its title followed by "(7)".
                int numShow = -1;
                if (valueAddTerminalCount != null) {
                    if (index == 0) {
                        numShow = (valueAddTerminalCount.getAllCount());
                    } else if (index == 1) {
                        numShow = (valueAddTerminalCount.getUsedCount());
                    } else if (index == 2) {
                        numShow = (valueAddTerminalCount.getExpiredCount());
                    } else if (index == 3) {
                        numShow = (valueAddTerminalCount.getExpiring());
                    }
                }

                String title = mTitleDataList.get(index);
                simplePagerTitleView.setText(numShow != -1 ? (title + "(" + numShow + ")") : title);
                simplePagerTitleView.setTextSize(12);
                simplePagerTitleView.setNormalTextSize(12);
                simplePagerTitleView.setSelectedTextSize(15);
                //取消两边的Padding
                simplePagerTitleView.setPadding(0, 0, 0, 0);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#232323"));
                // Tapping a title switches the pager to that tab, which triggers onPageSelected
                // when the tab changes.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn, so the selected tab is shown only by its larger, darker
                // text.
                return null;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1f;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Requests the counts with just the access token. On a non-null body the data, which may
     * itself be null, replaces the counts, and the navigator rebuilds every title through
     * getTitleView. A failure leaves the titles without counts.
     */
    private void loadData() {
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().create(ManagerRestService.class)
                .trusteeshipStatistics(accessToken).enqueue(new Callback<NetResponse<ValueAddTerminalCount>>() {
            @Override
            public void onResponse(@NonNull Call<NetResponse<ValueAddTerminalCount>> call, @NonNull Response<NetResponse<ValueAddTerminalCount>> response) {
                dismissLoading();

                NetResponse<ValueAddTerminalCount> serverData = response.body();
                if (serverData != null) {
                    valueAddTerminalCount = serverData.getData();
                    magicIndicator.getNavigator().notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(@NonNull Call<NetResponse<ValueAddTerminalCount>> call, @NonNull Throwable t) {
                dismissLoading();
            }
        });
    }


}

/*
 * Shows a four-tab screen of terminals for one value-added service, with a MagicIndicator title
 * bar above a ViewPager whose pages are ManagerTermanalListFragment instances, each filtered by
 * one status. The launching Intent must carry an Input under CustomConst.INPUT_DATA_KEY.
 * getExtraParams stores it, and initUIComponent, processLogic and the pager adapter all read it
 * afterwards. processLogic sets the screen title from the service item and requests per-status
 * terminal counts. When the counts arrive they fill the shared valueAddTerminalCount field, and
 * the title bar is rebuilt so each tab shows its count.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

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

import java.io.Serializable;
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

public class ManagerTermanalListActivity extends BaseActivity {

    /**
     * Tab order fixes the meaning of each index: 0 all, 1 in use, 2 expired, 3 expiring soon. The
     * count lookup in getTitleView and the switch in PagerAdapter.getItem both rely on this order.
     */
    private static final String[] TITLES = new String[]{"全部", "使用中", "已过期", "即将到期"};
    private List<String> mTitleDataList;

    /**
     * Must be non-null, with a non-null serviceItem, before initUIComponent runs, because every
     * later step dereferences both.
     */
    private Input input;

    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;

    private AppCompatImageView ivBack;
    private AppCompatTextView tvTitle;

    /**
     * Null until loadData gets a response body; getTitleView treats null as no counts yet and
     * shows the bare titles.
     */
    private ValueAddTerminalCount valueAddTerminalCount;



    /**
     * Launch parameters passed as a Serializable extra; toIndex picks the tab shown first and
     * defaults to 0, the all tab.
     */
    public static class Input implements Serializable {
        public ValueAddServiceItem serviceItem;
        public int toIndex = 0;
    }



    public ManagerTermanalListActivity() {
        // Arrays.asList gives a fixed-size list backed by TITLES, so the indicator and the pager
        // adapter both report the same four tabs.
        mTitleDataList = Arrays.asList(TITLES);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_manager_terminal_list_page;
    }

    @Override
    protected void initUIComponent() {

        mViewPager = findView(R.id.view_pager);
        ivBack = findView(R.id.ivBack);
        tvTitle = findView(R.id.tvTitle);

        // The adapter must be set before initMagicIndicator binds the indicator to this pager and
        // before setCurrentItem, because ViewPager ignores setCurrentItem while it has no adapter.
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));

        initMagicIndicator();
        // Runs after the bind so the indicator follows the pager to the requested starting tab;
        // ViewPager clamps an out-of-range toIndex into 0..3.
        mViewPager.setCurrentItem(input.toIndex);

    }

    @Override
    protected void processLogic() {

        tvTitle.setText(input.serviceItem.getServerTypeName());

        loadData();
    }

    @Override
    protected void setListener() {

        ivBack.setOnClickListener(v->finish());
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent != null) {
            // getSerializableExtra returns null when the extra is absent, which leaves input null.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }


    private void initMagicIndicator() {
        magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#F3F3F3"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width, and since getTitleWeight returns 1
        // for every index, each title gets an equal quarter.
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                PagePagerTitleView simplePagerTitleView = new PagePagerTitleView(context);

                // -1 means no count to show, either because the counts have not loaded yet or
                // because the index is outside 0..3. For example, if getAllCount() is 12, tab 0
                // reads as its title followed by (12).
                int count = -1;
                if(valueAddTerminalCount != null){
                    if (index == 0) {
                        count = valueAddTerminalCount.getAllCount();
                    }else if(index == 1){
                        count = valueAddTerminalCount.getUsedCount();
                    }else if(index == 2){
                        count = valueAddTerminalCount.getExpiredCount();
                    } else if (index == 3) {
                        count = valueAddTerminalCount.getExpiring();
                    }
                }


                String title = mTitleDataList.get(index);
                if(count != -1){
                    title = title + "(" + count + ")";
                }

                simplePagerTitleView.setText(title);

                simplePagerTitleView.setTextSize(12f);
                simplePagerTitleView.setNormalTextSize(12f);
                simplePagerTitleView.setSelectedTextSize(15f);
                simplePagerTitleView.setPadding(0, 0, 0, 0);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#232323"));
                // Tapping a title moves the pager, and the ViewPagerHelper binding then updates
                // the title's selected state.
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
                // No indicator line is drawn, so the selected tab is shown only by its title
                // growing from 12f to 15f and darkening.
                return null;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the title selection in step with pager swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

    }

    /**
     * Builds one fragment per tab. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible
     * page's fragment reaches the resumed state.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        private ManagerTermanalListFragment mCurrentFragment;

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
            // Each page gets its own Input, which shares the activity's serviceItem and carries
            // one status code; tab 3 maps to EXPIRING, whose value is 4, not 3.
            // FragmentPagerAdapter calls getItem only when no fragment already exists for the
            // position, so a recreated fragment depends on its own saved Input.
            ManagerTermanalListFragment.Input managerTermanalListFragment_input = new ManagerTermanalListFragment.Input();
            managerTermanalListFragment_input.serviceItem = input.serviceItem;

            ManagerTermanalListFragment managerTermanalListFragment = new ManagerTermanalListFragment();

            switch (position) {
                case 0: {
                    managerTermanalListFragment_input.serviceStatus = ManagerTermanalListFragment.ALL;
                }
                break;
                case 1: {
                    managerTermanalListFragment_input.serviceStatus = ManagerTermanalListFragment.In_USE;
                }
                break;
                case 2: {
                    managerTermanalListFragment_input.serviceStatus = ManagerTermanalListFragment.EXPIRE;
                }
                break;
                case 3: {
                    managerTermanalListFragment_input.serviceStatus = ManagerTermanalListFragment.EXPIRING;
                }
                break;
                default:
                    break;
            }

            managerTermanalListFragment.setModel(managerTermanalListFragment_input);
            return managerTermanalListFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records whichever fragment the pager currently treats as primary, which
            // getmCurrentFragment then returns.
            mCurrentFragment = (ManagerTermanalListFragment) object;
            super.setPrimaryItem(container, position, object);
        }


        public ManagerTermanalListFragment getmCurrentFragment() {
            return mCurrentFragment;
        }
    }


    private void loadData(){
        String token = App.getInstance().getAccessToken();
        // Fetches per-status counts for this service type using the current access token; the
        // result only changes the tab titles.
        NetworkClient.getInstance().create(ManagerRestService.class).incrementTerminalCount(token, input.serviceItem.getServerType()).enqueue(new Callback<NetResponse<ValueAddTerminalCount>>() {
            @Override
            public void onResponse(Call<NetResponse<ValueAddTerminalCount>> call, Response<NetResponse<ValueAddTerminalCount>> response) {
                dismissLoading();

                // Retrofit returns a null body for non-success HTTP codes, in which case the
                // counts keep their previous value.
                NetResponse<ValueAddTerminalCount> resp = response.body();
                if(resp != null){
                    valueAddTerminalCount = resp.getData();
                    // Rebuilds every title view, so getTitleView runs again and picks up the new
                    // counts.
                    magicIndicator.getNavigator().notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Call<NetResponse<ValueAddTerminalCount>> call, Throwable t) {
                dismissLoading();
            }
        });
    }
}

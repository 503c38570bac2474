/*
 * Hosts the share-management tabs: a ViewPager of ShareManagerFragment pages under a
 * MagicIndicator title strip. processLogic picks the tab titles and fragment types from the stored
 * role ID and wires up the pager and indicator. It then jumps to the tab whose title matches the
 * optional Input. The title list and the type list are parallel, index for index, and both the
 * pager and the indicator take their counts from the title list.
 */
package com.galsalor.zhihuianfang.ui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.PagePagerTitleView;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ShareManagerActivity extends BaseActivity {

    private TitleBar titleBar;
    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;

    /**
     * Replaced in processLogic by the list chosen for the role, before any adapter reads it.
     */
    private List<String> mTitleDataList = Arrays.asList("分享终端", "分享分组", "接收终端", "接收分组");
    /**
     * Same length and order as mTitleDataList; getItem takes the fragment type at the position
     * whose title is shown.
     */
    private List<ShareManagerFragment.FragmentType> mFragmentTypeList;

    private Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_manager;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        mViewPager = findView(R.id.view_pager);
        magicIndicator = findView(R.id.magic_indicator);
    }

    @Override
    protected void processLogic() {

        Integer roleID = SPHelper.getInstance().getRoleID();
        // Role IDs other than 2 and 4 get only the two receive tabs. Roles 2 and 4 get all four,
        // with the share tabs first.
        if (roleID.intValue() != 2 && roleID.intValue() != 4){  //接收人
            mTitleDataList = Arrays.asList("接收终端", "接收分组");
            mFragmentTypeList = Arrays.asList(ShareManagerFragment.FragmentType.ReceiveTerminal,
                    ShareManagerFragment.FragmentType.ReceiveGroup);

        }else{
            mTitleDataList = Arrays.asList("分享终端", "分享分组", "接收终端", "接收分组");
            mFragmentTypeList = Arrays.asList(ShareManagerFragment.FragmentType.ShareTerminal,
                    ShareManagerFragment.FragmentType.ShareGroup,
                    ShareManagerFragment.FragmentType.ReceiveTerminal,
                    ShareManagerFragment.FragmentType.ReceiveGroup);
        }

        // The adapters are set up only after both lists are chosen, since getCount and getItem
        // read them.
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        initMagicIndicator();

        // Starts on the tab whose title equals input.selectPageTitle. An unknown or null title
        // gives index -1, so the pager stays on the first tab. For example, "接收分组" is index 1 for
        // a receive-only role and index 3 otherwise.
        if (input != null){
            int index = mTitleDataList.indexOf(input.selectPageTitle);
            if (index >= 0 && index < mTitleDataList.size()){
                mViewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null){
            // Stays null without an intent; processLogic then skips the initial tab selection.
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Builds the title strip from mTitleDataList and ties it to the pager, so swiping and tab
     * selection stay in step.
     */
    private void initMagicIndicator(){
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full strip width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                PagePagerTitleView agePagerTitleView = new PagePagerTitleView(context);
                agePagerTitleView.setText(mTitleDataList.get(index));
                agePagerTitleView.setNormalTextSize(14);
                agePagerTitleView.setSelectedTextSize(16);
                agePagerTitleView.setNormalColor(Color.parseColor("#7C8490"));
                agePagerTitleView.setSelectedColor(Color.parseColor("#1A6EF5"));
                // Tapping a title moves the pager to that title's index, and the indicator follows
                // through the binding made below.
                agePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return agePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed size set below, 10dp wide and 4dp
                // tall with 2dp rounded ends, instead of sizing it to the title.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setColors(Color.parseColor("#1A6EF5"));
                linePagerIndicator.setLineWidth(CommonUtil.dip2px(ShareManagerActivity.this, 10));
                linePagerIndicator.setLineHeight(CommonUtil.dip2px(ShareManagerActivity.this, 4));
                linePagerIndicator.setRoundRadius(CommonUtil.dip2px(ShareManagerActivity.this, 2));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and page-change events to the indicator, so the underline
        // follows swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleDataList.get(position);
        }

        @Override
        public int getCount() {
            return mTitleDataList.size();
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager does not already hold a
         * fragment for the position. Each new fragment gets the type at the same index as its
         * title.
         */
        @Override
        public Fragment getItem(int i) {
            ShareManagerFragment.Input input = new ShareManagerFragment.Input();
            ShareManagerFragment shareManagerFragment = new ShareManagerFragment();
            input.fragmentType = mFragmentTypeList.get(i);
            shareManagerFragment.setInput(input);
            return shareManagerFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    public static class Input implements Serializable{
        public String selectPageTitle;
    }

}

/*
 * Hosts two custom-voice pages, text-to-speech and prompt recording, in a ViewPager with a tab
 * strip above it. One FragmentPagerAdapter builds the pages, and a MagicIndicator CommonNavigator
 * draws the tabs; both take their titles and count from mTitleDataList. ViewPagerHelper.bind and
 * the tab click listeners keep the selected tab and the visible page in step. Both fragments
 * receive the Input (deviceID and channelID) that getExtraParams reads from the launch intent.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.PagePagerTitleView;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Fragment.XMCustomVoiceRecordFragment;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Fragment.XMCustomVoiceTransformFragment;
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

public class XMCustomVoiceActivity extends BaseActivity {

    private TitleBar titleBar;
    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;
    /**
     * The order of this list fixes the page indices: index 0 is the text-to-speech page and index
     * 1 is the recording page. Its size, 2, sets the page and tab count in both adapters.
     */
    private List<String> mTitleDataList = Arrays.asList("文字转语音", "录制提示音");

    /**
     * Handed by reference to each fragment when getItem creates it. It is null if the intent
     * lacked the extra.
     */
    private Input input;

    public static class Input implements Serializable {
        public String deviceID;
        public int channelID;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_customvoice;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        mViewPager = findView(R.id.view_pager);
        // The adapter reads the input field only when a fragment is first created, not when the
        // adapter is constructed.
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        initMagicIndicator();
    }

    @Override
    protected void processLogic() {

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

        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    private void initMagicIndicator() {
        magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles across the full bar width instead of laying them out
        // in a scrolling row.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns zero tabs if the list is null. The pager adapter's getCount has no such
                // guard.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                PagePagerTitleView commonPagerTitleView = new PagePagerTitleView(context);

                commonPagerTitleView.setText(mTitleDataList.get(index));
                // Normal and selected sizes are both 18, so selecting a tab changes only its
                // color, from grey to blue.
                commonPagerTitleView.setTextSize(18);
                commonPagerTitleView.setNormalTextSize(18);
                commonPagerTitleView.setSelectedTextSize(18);
                commonPagerTitleView.setNormalColor(Color.parseColor("#999999"));
                commonPagerTitleView.setSelectedColor(Color.parseColor("#3478FD"));
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab click moves the pager to that tab's index. The indicator then
                        // follows the page change through the ViewPagerHelper binding.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Wrap-content mode sizes the underline to the title text width rather than the
                // whole tab width.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#3478FD"));
                return indicator;


            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so swiping also moves
        // the underline and the highlighted title.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment is not already held by
     * the FragmentManager. A fragment that is reused keeps the input it was given when it was
     * created.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleDataList.get(position);
        }

        @Override
        public int getCount() {
            return mTitleDataList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Any position other than 0 yields the recording fragment. For example, position 1
            // maps to XMCustomVoiceRecordFragment.
            if (position == 0) {
                XMCustomVoiceTransformFragment f = new XMCustomVoiceTransformFragment();
                // Both fragments are given the same Input object, not a copy of it.
                f.input = input;
                fragment = f;
            } else {
                XMCustomVoiceRecordFragment f = new XMCustomVoiceRecordFragment();
                f.input = input;
                fragment = f;
            }

            return fragment;
        }
    }
}

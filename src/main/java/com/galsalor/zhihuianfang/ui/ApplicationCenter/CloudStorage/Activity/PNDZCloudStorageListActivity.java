/*
 * Shows a four-page swipeable list of cloud storage records, with a row of four tab labels above
 * the pager. onCreate reads the server id, upload flag and starting page from the launching
 * Intent. It then runs initView to build the fragments, pager and tabs, and only then initListener
 * to wire the title bar, tabs and search box. Tabs and pager are kept in step from both sides:
 * tapping a tab moves the pager, and a page change recolours the tabs. Counts reported by any
 * fragment's load are written into all four tab labels, and a search keyword is pushed to every
 * fragment.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Adapter.PNDZCloudStorageListViewPagerAdapter;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Fragment.PNDZCloudStorageListRecyclerViewFragment;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListStatisticDataModel;
import com.galsalor.zhihuianfang.ui.mine.upgrade.view.PNDDeviceUpgradeTopSearchView;

import java.util.ArrayList;
import java.util.List;

public class PNDZCloudStorageListActivity extends AppCompatActivity {

    private TitleBar mTitleBar;

    /**
     * Tab labels for pages 0 to 3 in that order; their text is replaced with counts once a
     * fragment reports statistics, and the selected one carries the highlight colour while the
     * rest stay grey.
     */
    private TextView tab_all, tab_using, tab_expired, tab_soon_expired;
    
    private ViewPager2 viewPager;

    private PNDDeviceUpgradeTopSearchView top_search_view;

    /**
     * Last keyword entered in the search box; it is only forwarded to the fragments, never used
     * here.
     */
    private String search_key_string;

    private String Server_id;

    private boolean isUpload;

    /**
     * Statistics from whichever fragment most recently finished loading.
     */
    private PNDZCloudStorageListStatisticDataModel statisticDataModel;

    /**
     * Index of the page to open first, taken from the Intent extra "Type"; 0 when the extra is
     * absent.
     */
    private int Type = 0;

    /**
     * Same list the pager adapter was built with, kept so the search handler can reach every
     * fragment.
     */
    List<Fragment> fragmentList;

    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        // Missing extras fall back to null, false and 0, so a bare launch opens the first page
        // with no server id.
        Server_id = getIntent().getStringExtra("Server_id");
        isUpload = getIntent().getBooleanExtra("IsUpload", false);
        Type = getIntent().getIntExtra("Type", 0);
        PNDLogger.logCustomMessage("Server_id:" + Server_id + " isUpload:" + isUpload);
        // initView must run first, because initListener attaches listeners to the title bar, tabs
        // and search view that initView looks up.
        initView(); 
        initListener();
    }

    private void initView() {

        setContentView(R.layout.activity_pndzcloud_storage_list);

        mTitleBar = (TitleBar)findViewById(R.id.title_bar);

        top_search_view = (PNDDeviceUpgradeTopSearchView)findViewById(R.id.top_search_view);

        top_search_view.setTextViewHint("请输入终端名称、设备名称");
        top_search_view.setTop_margin(0);

        List<Fragment> fragments = new ArrayList<>();

        // One fragment per tab, with the loop index as its type, so fragment i backs tab i and
        // pager position i.
        for(int i = 0;i<4; i++) {

            PNDZCloudStorageListRecyclerViewFragment storageListRecyclerViewFragment = new PNDZCloudStorageListRecyclerViewFragment();
            PNDZCloudStorageListRecyclerViewFragment fragment = storageListRecyclerViewFragment;
            fragment.setServer_id(Server_id);
            fragment.setType(i);
            fragment.setIsUpload(isUpload);

            // All four fragments share this handler, so whichever load succeeds rewrites all four
            // tab counts; e.g. AllCount 12 and UseCount 9 turn the first two labels into 全部(12)
            // and 使用中(9).
            fragment.setLoad_data_callback(new PNDZCloudStorageListRecyclerViewFragment.Load_Data_Callback() {
                @Override
                public void onSuccess(PNDZCloudStorageListStatisticDataModel statisticDataModel) {
                    PNDZCloudStorageListActivity.this.statisticDataModel = statisticDataModel;
                    PNDZCloudStorageListActivity.this.tab_all.setText("全部(" + statisticDataModel.AllCount + ")");
                    PNDZCloudStorageListActivity.this.tab_using.setText("使用中(" + statisticDataModel.UseCount + ")");
                    PNDZCloudStorageListActivity.this.tab_expired.setText("已过期(" + statisticDataModel.ExpireCount + ")");
                    PNDZCloudStorageListActivity.this.tab_soon_expired.setText("即将到期(" + statisticDataModel.SoonCount + ")");
                }
            });

            fragments.add(fragment);
        }
        fragmentList = fragments;

        viewPager = findViewById(R.id.view_pager);
        PNDZCloudStorageListViewPagerAdapter adapter = new PNDZCloudStorageListViewPagerAdapter(PNDZCloudStorageListActivity.this, fragments);
        viewPager.setAdapter(adapter);
        // Jumps to the requested starting page without the slide animation.
        viewPager.setCurrentItem(Type, false);
        // Fade and narrow pages as they move away from the center
        viewPager.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // position is 0 for the centred page and ±1 one page away: at 0.5 the page is half
                // transparent and scaled to 0.9 width, and at 1 it is invisible and scaled to 0.8.
                page.setAlpha(1 - Math.abs(position));
                page.setScaleX(0.8f + (1 - Math.abs(position)) * 0.2f);
            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Resets every tab to grey, then highlights the one matching the new page; a tab
                // tap reaches this too, so both paths end in the same colours.
                setTab_default();
                switch (position) {
                    case 0:
                        PNDZCloudStorageListActivity.this.tab_all.setTextColor(Color.parseColor("#0000FF"));
                        break;
                    case 1:
                        PNDZCloudStorageListActivity.this.tab_using.setTextColor(Color.parseColor("#0000FF"));
                        break;
                    case 2:
                        PNDZCloudStorageListActivity.this.tab_expired.setTextColor(Color.parseColor("#0000FF"));
                        break;
                    case 3:
                        PNDZCloudStorageListActivity.this.tab_soon_expired.setTextColor(Color.parseColor("#0000FF"));
                        break;
                }
            }
        });

        // The tab labels are looked up here; initListener and setTab_default both dereference
        // them.
        tab_all = (TextView)findViewById(R.id.tab_all);
        tab_using = (TextView)findViewById(R.id.tab_using);
        tab_expired = (TextView)findViewById(R.id.tab_expired);
        tab_soon_expired = (TextView)findViewById(R.id.tab_soon_expired);

        setTab_default();

        // Initial highlight matches the starting page; any Type outside 0 to 3 highlights the
        // first tab.
        if(Type == 0){

            tab_all.setTextColor(Color.parseColor("#0000FF"));
        } else if (Type == 1) {
            tab_using.setTextColor(Color.parseColor("#0000FF"));
        }else if (Type == 2) {
            tab_expired.setTextColor(Color.parseColor("#0000FF"));
        }else if (Type == 3) {
            tab_soon_expired.setTextColor(Color.parseColor("#0000FF"));
        }else {
            tab_all.setTextColor(Color.parseColor("#0000FF"));
        }
    }

    /**
     * Paints all four tabs in the unselected grey; every caller then highlights exactly one.
     */
    void setTab_default(){

        tab_all.setTextColor(Color.parseColor("#666666"));
        tab_using.setTextColor(Color.parseColor("#666666"));
        tab_expired.setTextColor(Color.parseColor("#666666"));
        tab_soon_expired.setTextColor(Color.parseColor("#666666"));
    }

    private void initListener() {

        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {

            @Override
            public void onLeftClick(TitleBar titleBar) {
                PNDZCloudStorageListActivity.this.finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });

        // Each tab recolours itself at once and animates the pager to its index; onPageSelected
        // then repeats the same recolouring.
        tab_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab_default();
                PNDZCloudStorageListActivity.this.tab_all.setTextColor(Color.parseColor("#0000FF"));
                PNDZCloudStorageListActivity.this.viewPager.setCurrentItem(0, true);
            }
        });

        tab_using.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab_default();
                PNDZCloudStorageListActivity.this.tab_using.setTextColor(Color.parseColor("#0000FF"));
                PNDZCloudStorageListActivity.this.viewPager.setCurrentItem(1, true);
            }
        });

        tab_expired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab_default();
                PNDZCloudStorageListActivity.this.tab_expired.setTextColor(Color.parseColor("#0000FF"));
                PNDZCloudStorageListActivity.this.viewPager.setCurrentItem(2, true);
            }
        });

        tab_soon_expired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab_default();
                PNDZCloudStorageListActivity.this.tab_soon_expired.setTextColor(Color.parseColor("#0000FF"));
                PNDZCloudStorageListActivity.this.viewPager.setCurrentItem(3, true);
            }
        });

        // A search only hands the keyword to the fragments; the pager position and tab counts are
        // not touched here.
        top_search_view.setmOnSearchClickListener(new PNDDeviceUpgradeTopSearchView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String keyword) {
                search_key_string = keyword;
                // The cast holds because fragmentList only contains the list fragments built in
                // initView.
                for(int i = 0;i<fragmentList.size(); i++) {
                    PNDZCloudStorageListRecyclerViewFragment pndzCloudStorageListRecyclerViewFragment = (PNDZCloudStorageListRecyclerViewFragment)fragmentList.get(i);
                    pndzCloudStorageListRecyclerViewFragment.setSearch_key_string(search_key_string);
                }
            }
        });
    }
}

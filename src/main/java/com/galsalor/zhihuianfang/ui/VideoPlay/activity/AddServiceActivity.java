/*
 * Shows the uploaded value-added services as a horizontal row of tabs above a pager with one page
 * per service, and keeps the tabs and pages in step by index. The service list, the preselected
 * service name, the monitored terminal and a channel number all come from the launching intent.
 * Tapping a tab moves the pager, and swiping the pager moves the tab selection and scrolls that
 * tab into view. Pages are built once in the same order as the rows, which is what lets a row
 * index serve as a page index.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.MyAddServiceAdapter;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.MessageServiceFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.TrustSheepMessageServiceFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.VideoPlayBuyCloudStorageFragment;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomMaxViewPager;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class AddServiceActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MyAddServiceAdapter myAddServiceAdapter;
    private ArrayList<ValueAddServiceItem> mList;
    private CustomMaxViewPager vpService;
    private LinearLayoutManager linearLayoutManager;

    private String mServiceName;
    /**
     * Needed by the cloud storage page, which takes the terminal's id and name from it.
     */
    public MonitorItem monitorItem;
    private int channelNo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_service;
    }

    @Override
    protected void initUIComponent() {

        // The "list" extra must be present, because the stream call below fails if it is missing.
        ArrayList<ValueAddServiceItem> allList = (ArrayList<ValueAddServiceItem>) getIntent().getSerializableExtra("list");
        mList = new ArrayList<>();
        mList.addAll(allList.stream().filter(e->e.isUpload()).collect(Collectors.toList()));
        mServiceName = getIntent().getStringExtra("ServiceName");
        monitorItem = (MonitorItem) getIntent().getSerializableExtra("monitorItem");
        // Defaults to channel 1 when the extra is absent.
        channelNo = getIntent().getIntExtra("channelNo",1);
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        myAddServiceAdapter = new MyAddServiceAdapter(this,mList,false, CommonUtil.getScreenWidth(this));
        myAddServiceAdapter.setOnClickListener(new OnRecyclerClickListener<ValueAddServiceItem>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, ValueAddServiceItem data, int position) {
                // vpService is assigned further down, but this handler only runs on a tap, which
                // happens after initUIComponent has finished.
                myAddServiceAdapter.setSelectIndex(position);
                myAddServiceAdapter.notifyDataSetChanged();
                vpService.setCurrentItem(position);

            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, ValueAddServiceItem data, int position) {

            }
        });
        // Preselects the first service whose type name equals the ServiceName extra, or index 0 if
        // none matches. For example, with filtered services [A, cloud storage, B] and ServiceName
        // equal to the cloud storage name, selectId becomes 1.
        final ValueAddServiceItem selectItem = mList.stream().filter(e -> e.getServerTypeName().equals(mServiceName)).findFirst().orElse(null);
        int selectId = 0;
        if(selectItem != null){
            selectId = mList.indexOf(selectItem);
        }
        // Setting the selection here matters when selectId is 0: the pager already sits on page 0,
        // so onPageSelected may not fire for the final setCurrentItem.
        myAddServiceAdapter.setSelectIndex(selectId);
        myAddServiceAdapter.notifyDataSetChanged();
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAddServiceAdapter);
        vpService = (CustomMaxViewPager)findViewById(R.id.vp_service);
        ArrayList<Fragment> fragments = new ArrayList<>();
        PNDLogger.logCustomMessage("AddServiceActivity mList size: ");

        for(ValueAddServiceItem item : mList) {
            // mList holds only uploaded items, so this check always passes and each row gets
            // exactly one page at the same index.
            if(item.isUpload()) {
                // Matching uses the literal cloud storage type name. This page also receives the
                // terminal id, terminal name and channel.
                if (item.getServerTypeName().equals("云存储")) {
                    VideoPlayBuyCloudStorageFragment videoPlayBuyCloudStorageFragment = new VideoPlayBuyCloudStorageFragment(item);
                    videoPlayBuyCloudStorageFragment.setUpload(item.isUpload());
                    videoPlayBuyCloudStorageFragment.terminalID =  monitorItem.getId();
                    videoPlayBuyCloudStorageFragment.terminalName = monitorItem.getName();
                    videoPlayBuyCloudStorageFragment.channelNo = channelNo;
                    fragments.add(videoPlayBuyCloudStorageFragment);
                } else {
                    // Only role ID 2 gets the TrustSheep page, and only for the manual on-duty
                    // service. Every other service, and every other role, gets the generic message
                    // page.
                    if (RoleManager.getInstance().getRoleID().intValue() == 2 && item.getServerTypeName().equals("人工值守"))
                        fragments.add(new TrustSheepMessageServiceFragment(item));
                    else
                        fragments.add(new MessageServiceFragment(item));
                }
            }
        }
        ServicePagerAdapter servicePagerAdapter = new ServicePagerAdapter(getSupportFragmentManager(),fragments);
        vpService.setAdapter(servicePagerAdapter);
        vpService.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Scrolls only when row i is not fully visible. For example, with rows 0–3 fully
                // shown and page 5 selected, 3 < 5, so the list scrolls.
                if(linearLayoutManager.findLastCompletelyVisibleItemPosition()<i || linearLayoutManager.findFirstCompletelyVisibleItemPosition()>i){
                    linearLayoutManager.scrollToPosition(i);
                }
                myAddServiceAdapter.setSelectIndex(i);
                myAddServiceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        vpService.setCurrentItem(selectId);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void processLogic() {

    }
    /**
     * Serves the prebuilt fragment list. The pager calls getItem for a position only when it does
     * not already hold a fragment for it.
     */
    private class ServicePagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentList;

        public ServicePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            fragmentList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}

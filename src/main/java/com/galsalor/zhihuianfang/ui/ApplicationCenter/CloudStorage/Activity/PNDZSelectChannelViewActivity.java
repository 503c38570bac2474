/*
 * Lets the user pick one or more cloud storage channels from a paged, searchable list and returns
 * the picks to the caller. Pages of 30 items are fetched through PNDZCloudStorageRequest.
 * Pull-to-refresh and search restart at page 1, while load-more advances the page index. Selection
 * is stored on each item model, so row taps, the select-all control and the count label all read
 * and write the same flags in cloudStorageListItemModelArrayList. Confirming puts the selected
 * models into the result Intent and finishes; with nothing selected it shows a toast and stays
 * open.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Adapter.PNDZSelectChannelRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListItemModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListStatisticDataModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZCloudStorageRequest;
import com.galsalor.zhihuianfang.ui.mine.upgrade.view.PNDDeviceUpgradeTopSearchView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class PNDZSelectChannelViewActivity extends AppCompatActivity {

    private TitleBar mTitleBar;

    private RecyclerView recycler_view;

    private SmartRefreshLayout refreshLayout;

    private PNDZSelectChannelRecyclerViewAdapter adapter;

    private TextView subscribeButton;

    private ConstraintLayout all_select_view;

    private PNDDeviceUpgradeTopSearchView top_search_view;

    /**
     * 1-based page to request next; raised before a load-more and lowered again if that load
     * fails, so a retry asks for the same page.
     */
    private int request_page_index = 1;

    /**
     * A returned page shorter than this is treated as the last one.
     */
    private int page_size = 30;

    /**
     * Every item loaded so far across pages; replaced when page 1 arrives and appended to for
     * later pages.
     */
    private ArrayList<PNDZCloudStorageListItemModel> cloudStorageListItemModelArrayList = new ArrayList<>();

    private String search_key_string;

    private TextView select_count_label;

    private ImageView all_select_imageview;

    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        initView(); 
        initListener();
        // Runs after initView and initListener so the refresh layout and adapter exist when the
        // first response arrives.
        loadData();
    }

    private void loadData() {
        PNDUIUtils.showLoading(PNDZSelectChannelViewActivity.this);
        PNDLogger.logCustomMessage("PNDZCloudStorageListRecyclerViewFragment.loadData");
        // The leading 0 and the two empty strings are the same on every call; only the page index
        // and search keyword vary.
        PNDZCloudStorageRequest.get_cloudstorage_list(0,
                request_page_index,
                page_size,
                search_key_string,
                "", "",
                new PNDZCloudStorageRequest.get_cloudstorage_list_Callback() {
                    @Override
                    public void onSuccess(ArrayList<PNDZCloudStorageListItemModel> list, PNDZCloudStorageListStatisticDataModel statisticDataModel) {
                        PNDUIUtils.dismissLoading(PNDZSelectChannelViewActivity.this);
                        // A null result is treated as an empty page so the replace and append
                        // steps below never see null.
                        if(list == null) {
                            list = new ArrayList<>();
                        }

                        // Page 1 replaces the held list, dropping earlier pages along with any
                        // selections made on them; later pages are appended after what is already
                        // held.
                        if(PNDZSelectChannelViewActivity.this.request_page_index == 1) {
                            PNDZSelectChannelViewActivity.this.cloudStorageListItemModelArrayList = list;
                        } else {

                            PNDZSelectChannelViewActivity.this.cloudStorageListItemModelArrayList.addAll(list);
                        }

                        // A full page means more may follow: with page_size 30, a page of 30
                        // re-enables load-more, while a page of 12 marks the end of the data.
                        if(list != null && list.size() >= PNDZSelectChannelViewActivity.this.page_size){
                            refreshLayout.setNoMoreData(false);
                            refreshLayout.finishLoadMore();
                        }else{
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        refreshLayout.finishRefresh();
                        // The adapter always receives the whole accumulated list, not just the new
                        // page.
                        adapter.setData(cloudStorageListItemModelArrayList);

                        // The list content has changed, so the select-all box and the count are
                        // recomputed from it.
                        show_all_select();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        PNDUIUtils.dismissLoading(PNDZSelectChannelViewActivity.this);
                        PNDUIUtils.showToast(e.getMessage(), PNDZSelectChannelViewActivity.this);
                        // Undoes the increment made in onLoadMore so the next load-more asks for
                        // the failed page again; page 1 is never lowered.
                        if(PNDZSelectChannelViewActivity.this.request_page_index > 1) {
                            PNDZSelectChannelViewActivity.this.request_page_index --;
                        }
                        // Both are closed as failed because the same loadData call serves refresh
                        // and load-more.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    private void initListener() {

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects only the selected items, in list order, across all loaded pages.
                ArrayList<PNDZCloudStorageListItemModel> temp_list = new ArrayList<>();

                for(PNDZCloudStorageListItemModel cloudStorageListItemModel: PNDZSelectChannelViewActivity.this.cloudStorageListItemModelArrayList){
                    if(cloudStorageListItemModel.isIsselect()) {
                        temp_list.add(cloudStorageListItemModel);
                    }
                }

                // An empty selection keeps the screen open, with a toast asking for at least one
                // channel.
                if(temp_list.size() == 0) {

                    PNDUIUtils.showToast("请至少选择一个通道", PNDZSelectChannelViewActivity.this);

                } else {

                    Intent intent = new Intent();
                    // The ArrayList goes in as a Serializable extra under "selected_modellist" and
                    // is returned with RESULT_OK.
                    intent.putExtra("selected_modellist", temp_list);
                    PNDZSelectChannelViewActivity.this.setResult(RESULT_OK, intent);
                    PNDZSelectChannelViewActivity.this.finish();
                }
            }
        });

        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {

            @Override
            public void onLeftClick(TitleBar titleBar) {
                PNDZSelectChannelViewActivity.this.finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });

        adapter.setOnItemClickListener(new PNDZSelectChannelRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, PNDZCloudStorageListItemModel item) {
                // Flips the tapped item's own flag and redraws just that row before the select-all
                // box and count are refreshed.
                item.setIsselect(!item.isIsselect());
                adapter.notifyItemChanged(position);

                show_all_select();
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1, which makes the response replace the list instead
                // of appending.
                PNDZSelectChannelViewActivity.this.request_page_index = 1;
                loadData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before loading; onFailure steps it back if the request fails.
                PNDZSelectChannelViewActivity.this.request_page_index ++;
                loadData();
            }
        });

        all_select_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Select-all toggles: if every item is already selected, all are cleared;
                // otherwise all are selected. With an empty list this stays true, so nothing
                // changes and the box ends up unticked.
                boolean isAllSelect = true;
                for(PNDZCloudStorageListItemModel cloudStorageListItemModel : PNDZSelectChannelViewActivity.this.cloudStorageListItemModelArrayList) {
                    if(cloudStorageListItemModel.isIsselect() == false) {
                        isAllSelect = false;
                        break;
                    }
                }
                
                if(isAllSelect) {

                    for(PNDZCloudStorageListItemModel cloudStorageListItemModel : PNDZSelectChannelViewActivity.this.cloudStorageListItemModelArrayList) {
                        cloudStorageListItemModel.setIsselect(false);
                    }

                } else {

                    for(PNDZCloudStorageListItemModel cloudStorageListItemModel : PNDZSelectChannelViewActivity.this.cloudStorageListItemModelArrayList) {
                        cloudStorageListItemModel.setIsselect(true);
                    }
                }

                // The box shows the new state, which is the opposite of the state found above.
                all_select_imageview.setSelected(!isAllSelect);

                show_select_count();

                // Every row may have changed, so the whole list is redrawn.
                adapter.notifyDataSetChanged();
            }
        });

        top_search_view.setmOnSearchClickListener(new PNDDeviceUpgradeTopSearchView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String keyword) {
                PNDZSelectChannelViewActivity.this.search_key_string = keyword;
                // A new keyword restarts from page 1 so its results replace the previous list
                // instead of being appended to it.
                PNDZSelectChannelViewActivity.this.request_page_index = 1;
                loadData();
            }
        });
    }

    /**
     * Ticks the select-all box when every loaded item is selected (an empty list leaves it
     * unticked), then shows the count.
     */
    private void show_all_select(){
        boolean isAllSelect = !cloudStorageListItemModelArrayList.isEmpty();
        for(PNDZCloudStorageListItemModel cloudStorageListItemModel : cloudStorageListItemModelArrayList) {
            if(cloudStorageListItemModel.isIsselect() == false) {
                isAllSelect = false;
                break;
            }
        }
        all_select_imageview.setSelected(isAllSelect);
        show_select_count();
    }

    /**
     * Counts selected items across all loaded pages; e.g. 3 ticked on page 1 and 2 on page 2 shows
     * 已选通道(5).
     */
    private void show_select_count(){

        int selectCount = 0;

        for(PNDZCloudStorageListItemModel cloudStorageListItemModel : PNDZSelectChannelViewActivity.this.cloudStorageListItemModelArrayList){
            if(cloudStorageListItemModel.isIsselect()){
                selectCount ++;
            }
        }

        select_count_label.setText("已选通道(" + selectCount + ")");
    }

    /**
     * Builds the views and the adapter; it must run before initListener, which attaches listeners
     * to them.
     */
    private void initView() {
        setContentView(R.layout.activity_pndzselect_channel_view);

        mTitleBar = (TitleBar)findViewById(R.id.title_bar);

        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);

        recycler_view = (RecyclerView)findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        adapter = new PNDZSelectChannelRecyclerViewAdapter();
        recycler_view.setAdapter(adapter);

        subscribeButton =  (TextView) findViewById(R.id.subscribeButton);

        PNDUIUtils.setRoundedCorners(subscribeButton, 22.0F, Color.parseColor("#196EF5"));
        all_select_view = (ConstraintLayout)findViewById(R.id.all_select_view);
        all_select_imageview = (ImageView) findViewById(R.id.all_select_imageview);
        select_count_label = (TextView) findViewById(R.id.select_count_label);

        top_search_view = (PNDDeviceUpgradeTopSearchView)findViewById(R.id.top_search_view);
        top_search_view.setTextViewHint("请输入终端名称、设备名称");
    }
}

/*
 * Shows a paged, searchable list of terminals from the server, lets the user tick some of them,
 * and returns the chosen IDs and names to the caller. getExtraParams reads the caller's earlier
 * IDs into mList, and initListData fetches pages of 30, marks rows whose IDs are in mList, and
 * either replaces or appends the adapter data. Pull-to-refresh, search and scrolling near the end
 * all call initListData through the shared page, hasMore, isLoading and requestId fields. After
 * every change, set_count_select recounts the ticks and updates the select-all state.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ServicePacketDetail;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.TerminalSelectAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.view.PNDDeviceUpgradeTopSearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrustSheepTerminalSelectActivity extends BaseActivity {
    private AppCompatImageView ivBack;
    private RecyclerView recyclerView;
    private TerminalSelectAdapter terminalSelectAdapter;
    /**
     * IDs the caller had already chosen; getExtraParams replaces a missing extra with an empty
     * list, so later loops over it never see null.
     */
    private List<Integer> mList;
    private TextView tvStoreCount;
    private View rlSelectAll;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PNDDeviceUpgradeTopSearchView top_search_view;
    private String searchText;
    /**
     * One-based page index sent with the next request; a failed later page rolls it back so the
     * same page is retried.
     */
    private int page = 1;
    /**
     * Blocks the scroll listener from starting another page load while one is in flight.
     */
    private boolean isLoading=false;
    /**
     * Incremented for each request; a callback whose captured number no longer matches is from a
     * superseded request and is ignored.
     */
    private int requestId = 0;
    /**
     * Cleared when a page returns fewer than 30 rows, which stops further scroll-triggered loads
     * until refresh or search resets it.
     */
    private boolean hasMore = true;
    private View headerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_terminal_select;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        tvStoreCount = (TextView) findView(R.id.tvStoreCount);
        top_search_view=(PNDDeviceUpgradeTopSearchView)findViewById(R.id.top_search_view);
        GradientDrawable drawable = PNDUIUtils.cornerRadius(this, Color.parseColor("#ffffff"), 16);
        top_search_view.setGradientDrawable(drawable);
        top_search_view.setTextViewHint("请输入终端名称");
        headerView = findView(R.id.headerView);
        // Hidden until a response brings at least one row.
        headerView.setVisibility(View.GONE);
        rlSelectAll = findViewById(R.id.rlSelectAll);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout) ;
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        terminalSelectAdapter = new TerminalSelectAdapter(this, new ArrayList<>(),false);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(terminalSelectAdapter);
        terminalSelectAdapter.setOnClickListener(new OnRecyclerClickListener<ValueAddTerminalItem>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, ValueAddTerminalItem servicePacketDetail, int position) {
                // Only the model flag is flipped; notifyItemChanged rebinds just this row, and the
                // count and select-all state are then recomputed.
                servicePacketDetail.setSelect(!servicePacketDetail.isSelect());
                terminalSelectAdapter.notifyItemChanged(position);
                set_count_select();
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, ValueAddTerminalItem o, int position) {

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page and hasMore makes the response replace the list instead of
                // appending; the new requestId also makes any older in-flight page load be
                // ignored.
                page=1;
                hasMore=true;
                initListData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked. Example: 8 visible rows starting at position
                // 20 of 30 gives 28 >= 25, so page 2 is requested.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // load the next page when within 5 items of the end
                    if (!isLoading && hasMore) {
                        if ((visibleItemCount + firstVisibleItem) >= (totalItemCount - 5)) {
                            isLoading = true;
                            page++;
                            initListData();
                        }
                    }
                }
            }
        });

        // The fetch is asynchronous, so the count shown right after is 0 for the empty adapter
        // until the response arrives.
        initListData();
        set_count_select();
    }

    private void initListData() {
        // A null search text is replaced before the request, so the service is never passed null.
        if (searchText==null)
            searchText="";
        // Captured because page can change (another scroll, refresh or search) before the callback
        // runs; replace-versus-append and rollback both use this value.
        final int requestPage = page;
        final int currentRequest = ++requestId;
        isLoading = true;
        NetworkClient.getInstance().create(ManagerRestService.class).TrusteeshipTerminalList(App.getInstance().getAccessToken(),0,page,30,searchText).enqueue(new Callback<NetResponse<List<ValueAddTerminalItem>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ValueAddTerminalItem>>> call, final Response<NetResponse<List<ValueAddTerminalItem>>> response) {
                if (currentRequest != requestId)
                    return;
                // Stops the pull-to-refresh spinner whether the load came from a refresh or not.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                NetResponse<List<ValueAddTerminalItem>> listNetResponse = response.body();
                if (listNetResponse!=null){
                    if (listNetResponse.getCode()==200){
                        List<ValueAddTerminalItem> dataList = listNetResponse.getData();
                        if (dataList==null)
                            dataList = new ArrayList<>();
                        // mark terminals that were already selected by the caller
                        if (dataList.size()>0 && mList!=null && mList.size()>0){
                            for (ValueAddTerminalItem temp:dataList){
                                for (Integer temp2:mList){
                                    if (temp.getTerminalId()==temp2)
                                        temp.setSelect(true);
                                }
                            }
                        }
                        PNDLogger.logCustomMessage("TerminalSelectActivity initListData: "+dataList.size());
                        // Header visibility follows the row count of this response only.
                        if (dataList!=null && dataList.size()>0){
                            headerView.setVisibility(View.VISIBLE);
                        }else
                            headerView.setVisibility(View.GONE);
                        // Page 1 (first load, refresh or search) replaces the adapter's data;
                        // later pages append to it.
                        if (requestPage==1)
                            terminalSelectAdapter.setNewData(dataList);
                        else
                            terminalSelectAdapter.setLoadMoreData(dataList);
                        // The request asks for 30 rows, so a full page suggests more may follow;
                        // for example 12 rows ends paging.
                        if (dataList.size() >= 30) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        set_count_select();
                    }else {
                        // On a non-200 code, page drops back to the failed value minus one and the
                        // server's message is toasted; hasMore is left unchanged.
                        if (requestPage > 1)
                            page = requestPage - 1;
                        CommonUtil.showToast(getApplicationContext(), listNetResponse.getMsg());
                    }
                }else if (requestPage > 1)
                    page = requestPage - 1;
            }

            @Override
            public void onFailure(Call<NetResponse<List<ValueAddTerminalItem>>> call, Throwable t) {
                if (currentRequest != requestId)
                    return;
                if (requestPage > 1)
                    page = requestPage - 1;
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rlSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The select-all view's selected state is kept in sync by set_count_select.
                // Example: 3 of 5 ticked means it is unselected, so a tap ticks all 5; a tap with
                // all 5 ticked clears them.
                boolean selected = rlSelectAll.isSelected();
                List<ValueAddTerminalItem> dataList = terminalSelectAdapter.getDataList();
                for (ValueAddTerminalItem item : dataList) {
                    item.setSelect(!selected);
                }
                terminalSelectAdapter.notifyDataSetChanged();
                set_count_select();
            }
        });
        findView(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                List<Integer> saveList = new ArrayList<>();
                List<String> saveList2 = new ArrayList<>();

                // The loaded items are scanned first. "list" holds their IDs and "listName" holds
                // the names, in the same order, so the same index refers to the same terminal.
                List<ValueAddTerminalItem> dataList = terminalSelectAdapter.getDataList();
                List<Integer> loadedIds = new ArrayList<>();
                for (ValueAddTerminalItem item : dataList) {
                    loadedIds.add(item.getTerminalId());
                    if (item.isSelect()) {
                        saveList.add(item.getTerminalId());
                        saveList2.add(item.getTerminalName());
                    }
                }
                // The caller's IDs that are not loaded (later pages or outside the search) stay
                // selected. They follow in "list" without names, which were never loaded.
                for (Integer id : mList) {
                    // Example: caller IDs [4, 9], loaded IDs 4 and 7, with 7 ticked and 4
                    // unticked, gives list [7, 9] and listName with only 7's name, because the
                    // user's untick of a loaded ID wins.
                    if (!loadedIds.contains(id))
                        saveList.add(id);
                }
                // The cast selects the Serializable overload of putExtra for the ArrayList.
                intent.putExtra("list", (Serializable) saveList);
                intent.putExtra("listName", (Serializable) saveList2);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        top_search_view.setmOnSearchClickListener(new PNDDeviceUpgradeTopSearchView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String search_content) {
                searchText = search_content;
                page = 1;
                hasMore=true;
                initListData();
            }
        });
    }

    /**
     * Counts ticked rows across all loaded pages, not only the visible ones, and compares the
     * count with the adapter's reported size to decide the select-all state; with no rows both are
     * 0, so it shows selected.
     */
    private void set_count_select() {
        int count=0;
        List<ValueAddTerminalItem> dataList = terminalSelectAdapter.getDataList();
        if (dataList!=null){
            for (ValueAddTerminalItem item:dataList){
                if (item.isSelect()){
                    count++;
                }
            }
        }
        // The label reads as selected terminals followed by the count in full-width parentheses.
        tvStoreCount.setText("已选终端（"+count+"）");
        if (count==terminalSelectAdapter.getDataListSize()){
            rlSelectAll.setSelected(true);
        }else {
            rlSelectAll.setSelected(false);
        }
    }

    @Override
    protected void processLogic() {

    }
    private int type = 0;
    private MonitorItem monitorItem;
    private ValueAddServiceItem valueAddServiceItem;
    private ServicePacketDetail servicePacketDetail;

    @Override
    protected void getExtraParams() {
        // Unchecked cast; the extra is expected to be the same serialized list of integer IDs this
        // screen returns under "list".
        mList = (List<Integer>) getIntent().getSerializableExtra("list");
        if (mList==null)
            mList = new ArrayList<>();
        // Type 0 reads a value-add service item and type 1 a service packet detail; any other
        // value reads neither, while monitorItem is read for every type.
        type = getIntent().getIntExtra("type", 0);
        monitorItem = (MonitorItem) getIntent().getSerializableExtra("monitorItem");
        if (type==0) {
            valueAddServiceItem = (ValueAddServiceItem) getIntent().getSerializableExtra("valueAddServiceItem");
        }else if (type==1){
            servicePacketDetail = (ServicePacketDetail) getIntent().getSerializableExtra("servicePacketDetail");
        }
    }
}

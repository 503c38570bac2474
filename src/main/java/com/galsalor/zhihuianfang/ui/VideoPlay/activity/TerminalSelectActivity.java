/*
 * Lets the user pick terminals from a list loaded from the server and returns the chosen ids and
 * names to the caller. Extras from the starting intent set which of three list requests runs and
 * which terminal ids start out selected. Each load marks those ids as selected, fills the adapter,
 * and refreshes the selected count and the select-all state. Row taps, select-all and search all
 * work on the same per-item select flags held in the adapter's list. Confirm collects the selected
 * loaded ids and names, adds the incoming ids that were not loaded, and finishes with RESULT_OK.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class TerminalSelectActivity extends BaseActivity {

    private AppCompatImageView ivBack;

    private TextView tvStoreCount;
    private PNDDeviceUpgradeTopSearchView top_search_view;
    private View headerView;
    private View rlSelectAll;

    private TerminalSelectAdapter terminalSelectAdapter;
    private RecyclerView recyclerView;

    /**
     * Ids read from the "list" extra, or null when it is absent. They mark loaded items as
     * selected on every load and are carried into the result when they are not in the loaded list.
     */
    private List<Integer> mList;
    /**
     * Null until the first search. It is sent as the search term on every request, including the
     * first load.
     */
    private String searchText;
    /**
     * 0 uses the value-added service request, 1 uses the service packet request, and any other
     * value uses the plain terminal search request.
     */
    private int type = 0;

    /**
     * Only the item that matches type is read from the intent, so the other one stays null.
     */
    private ValueAddServiceItem valueAddServiceItem;
    private ServicePacketDetail servicePacketDetail;
    private MonitorItem monitorItem;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_terminal_select;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvStoreCount = findView(R.id.tvStoreCount);
        top_search_view = findViewById(R.id.top_search_view);
        // White background with the value 16 passed as the corner radius, applied to the search
        // box.
        GradientDrawable cornerRadius = PNDUIUtils.cornerRadius(this, Color.parseColor("#ffffff"), 16);
        top_search_view.setGradientDrawable(cornerRadius);
        top_search_view.setTextViewHint("请输入终端名称");
        headerView = findView(R.id.headerView);
        // Hidden until a load returns at least one item.
        headerView.setVisibility(View.GONE);
        rlSelectAll = findViewById(R.id.rlSelectAll);

        terminalSelectAdapter = new TerminalSelectAdapter(this, new ArrayList<>(), false);
        recyclerView = findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(terminalSelectAdapter);

        terminalSelectAdapter.setOnClickListener(new OnRecyclerClickListener<ValueAddTerminalItem>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, ValueAddTerminalItem item, int position) {
                // Flips the flag on the item object in place. notifyItemChanged redraws only this
                // row, and set_count_select then recounts the whole list to update the label and
                // select-all.
                item.setSelect(!item.isSelect());
                terminalSelectAdapter.notifyItemChanged(position);
                set_count_select();
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, ValueAddTerminalItem item, int position) {

            }
        });
        // The first request starts here and reads type, monitorItem and the service item. So
        // getExtraParams must already have run when initUIComponent is called.
        initListData();
    }

    /*
        初始化终端信息
     */
    private void initListData() {
        String strSearch = searchText;
        Call<NetResponse<List<ValueAddTerminalItem>>> terminalListCall;
        // type 0 needs valueAddServiceItem and monitorItem to be set, and type 1 needs
        // servicePacketDetail and monitorItem. The plain search sends only the token, the text and
        // two numbers.
        if (type == 0) {
            terminalListCall = NetworkClient.getInstance()
                    .create(ManagerRestService.class)
                    .incrementServerTerminalList(App.getInstance().getAccessToken(),
                            valueAddServiceItem.getServerType(),
                            1,
                            monitorItem.getId(),
                            10000,
                            0,
                            strSearch);
        } else if (type == 1) {
            terminalListCall = NetworkClient.getInstance()
                    .create(ManagerRestService.class)
                    .packetServerTerminalList(App.getInstance().getAccessToken(),
                            strSearch,
                            1,
                            10000,
                            monitorItem.getId(),
                            servicePacketDetail.getServiceID());
        } else {
            terminalListCall = NetworkClient.getInstance().create(ManagerRestService.class)
                    .getSearchTerminalList(App.getInstance().getAccessToken(), strSearch, 1, 10000);
        }

        // The request runs asynchronously. On Android, Retrofit delivers these callbacks on the
        // main thread, so they can touch the views directly.
        terminalListCall.enqueue(new Callback<NetResponse<List<ValueAddTerminalItem>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ValueAddTerminalItem>>> call, Response<NetResponse<List<ValueAddTerminalItem>>> response) {
                NetResponse<List<ValueAddTerminalItem>> netResponse = response.body();
                if (netResponse != null) {
                    // A non-200 code only shows the server message and keeps the current list. A
                    // null body or a failed request shows a message and keeps the current list.
                    if (netResponse.getCode() != 200) {
                        CommonUtil.showToast(getApplicationContext(), netResponse.getMsg());
                        return;
                    }
                    // Preselection only ever sets flags to true and never clears them. With mList
                    // [3, 7] and loaded ids 3 and 5, item 3 is selected, and item 5 keeps whatever
                    // flag it arrived with. The cost is loaded items times incoming ids.
                    if (netResponse.getData() != null && netResponse.getData().size() > 0){
                        if (mList != null && mList.size() > 0){
                            for (ValueAddTerminalItem valueAddTerminalItem : netResponse.getData()){
                                for (Integer i : mList){
                                    if (valueAddTerminalItem.getTerminalId() == i){
                                        valueAddTerminalItem.setSelect(true);
                                    }
                                }
                            }
                        }
                    }
                    PNDLogger.logCustomMessage("TerminalSelectActivity initListData: "
                            + (netResponse.getData() != null ? netResponse.getData().size() : 0));
                    // The header, which holds the select-all control and the count, only shows
                    // when there is something to select.
                    if (netResponse.getData() != null && netResponse.getData().size() > 0){
                        headerView.setVisibility(View.VISIBLE);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                    // The count is refreshed after the data is set, because set_count_select reads
                    // the adapter's list and not the response.
                    terminalSelectAdapter.setNewData(netResponse.getData());
                    set_count_select();
                } else {
                    CommonUtil.showToast(getApplicationContext(), "终端列表加载失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<ValueAddTerminalItem>>> call, Throwable t) {
                t.printStackTrace();
                CommonUtil.showToast(getApplicationContext(), "终端列表加载失败，请重试");
            }
        });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //全选
        rlSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all view's selected state stands in for whether every row is
                // selected, and set_count_select keeps it in step. When it is selected, a tap
                // clears every row; otherwise a tap selects every row.
                boolean oldIsSelect = rlSelectAll.isSelected();
                for (ValueAddTerminalItem valueAddTerminalItem : terminalSelectAdapter.getDataList()) {
                    valueAddTerminalItem.setSelect(!oldIsSelect);
                }
                terminalSelectAdapter.notifyDataSetChanged();
                set_count_select();
            }
        });

        findView(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                List<Integer> list = new ArrayList<>();
                List<String> listName = new ArrayList<>();
                List<Integer> loadedIds = new ArrayList<>();
                // Collects every loaded id so that the incoming ids can be checked against it
                // below. It also gathers the selected ids and names in list order.
                for (ValueAddTerminalItem s : terminalSelectAdapter.getDataList()){
                    loadedIds.add(s.getTerminalId());
                    if (s.isSelect()){
                        list.add(s.getTerminalId());
                        listName.add(s.getTerminalName());
                    }
                }
                // The incoming ids that are not loaded (later pages or outside the search) stay
                // selected; they follow without names, which were never loaded.
                if (mList != null){
                    for (Integer id : mList){
                        if (!loadedIds.contains(id))
                            list.add(id);
                    }
                }
                // The loaded ids and names are added together, so they share positions. The id
                // list uses the same "list" key as the incoming extra, so a caller can pass it
                // back to preselect.
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("listName", (Serializable) listName);
                // The caller gets the result through RESULT_OK. Leaving by the back arrow finishes
                // with no result set.
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        // Every search replaces searchText and issues a new request. The new list goes through the
        // same preselection from mList.
        top_search_view.setmOnSearchClickListener(new PNDDeviceUpgradeTopSearchView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String strSearch) {
                searchText = strSearch;
                initListData();
            }
        });
    }

    /*
    更新UI 已选选项
     */
    private void set_count_select() {
        // Counts the selected items in the adapter's list, treating a null list as zero. For
        // example, with 5 items and 5 selected, the label shows 5 and select-all is set; with 4
        // selected, select-all is cleared.
        int index = 0;
        List<ValueAddTerminalItem> dataList = terminalSelectAdapter.getDataList();
        if (dataList != null) {
            for (ValueAddTerminalItem valueAddTerminalItem : dataList)
                if (valueAddTerminalItem.isSelect()) index++;
        }
        // The int count is formatted with %s, which prints it through its string form.
        tvStoreCount.setText(String.format("已选终端（%s）", index));
        //是否全选
        if (index == terminalSelectAdapter.getDataListSize()) {
            rlSelectAll.setSelected(true);
        } else {
            rlSelectAll.setSelected(false);
        }
    }

    @Override
    protected void getExtraParams() {
        // Unchecked cast of the serializable extra. It yields null when the caller passed no
        // "list".
        mList = (List<Integer>) getIntent().getSerializableExtra("list");
        // A missing "type" extra falls back to 0, the value-added service request.
        type = getIntent().getIntExtra("type", 0);
        monitorItem = (MonitorItem) getIntent().getSerializableExtra("monitorItem");
        // For a type other than 0 or 1, neither service item is read. That branch's request uses
        // neither of them.
        if (type == 0){
            valueAddServiceItem = (ValueAddServiceItem) getIntent().getSerializableExtra("valueAddServiceItem");
        } else if (type == 1){
            servicePacketDetail = (ServicePacketDetail) getIntent().getSerializableExtra("servicePacketDetail");
        }
    }

    @Override
    protected void processLogic() {

    }
}

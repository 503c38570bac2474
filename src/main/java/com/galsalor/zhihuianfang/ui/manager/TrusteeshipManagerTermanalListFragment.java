/*
 * Shows a paged list of trusteeship terminals, 30 per page, fetched through ManagerRestService
 * with the access token, the status from Input and an optional search key. Pull to refresh, a new
 * search key and each onStart reload page 1 and replace the adapter's data. Load-more requests the
 * next page and appends it. Input is read by every request and every item click, so setModel must
 * run before loading; until then the status is 0 and serviceItem is null. Tapping a row opens
 * TrustSheepServiceSelectActivity for that one terminal.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.TrustSheepServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.adapter.ManagerTerminalListAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrusteeshipManagerTermanalListFragment extends BaseFragment {
    /**
     * Status values; the sequence skips 3, so EXPIRING is 4.
     */
    public static final int ALL = 0;
    public static final int In_USE = 1;
    public static final int EXPIRE = 2;
    public static final int EXPIRING = 4;
    private RecyclerViewEmptySupport rlvAndEmView;
    private Input input = new Input();
    private ManagerTerminalListAdapter adapter;
    /**
     * Page number sent with the next request; load-more takes it from addCurrentPage, and a reload
     * sets it back to 1.
     */
    private int page = 1;

    private String search_key_string;

    /**
     * The adapter exists only after initUIComponent, so before that the key is just stored for the
     * next load; afterwards it triggers an immediate reload from page 1.
     */
    public void setSearch_key_string(String search_key_string) {
        this.search_key_string = search_key_string;
        if (adapter != null) {
            page = 1;
            loadData(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When hosted by the list activity, the activity's key overrides any key set earlier on
        // this fragment.
        if (getActivity() instanceof TrusteeshipManagerTermanalListActivity) {
            this.search_key_string = ((TrusteeshipManagerTermanalListActivity) getActivity()).search_key_string;
        }
        loadData(false);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_manager_termainal_list;
    }

    @Override
    protected void initUIComponent() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        rlvAndEmView = findView(R.id.recyclerViewEmptySupport);

        adapter = new ManagerTerminalListAdapter(getContext());
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Rows are separated by a 1dp divider, converted to pixels for the screen density.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, CommonUtil.dip2px(getContext(), 1), Color.parseColor("#F3F3F3")));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        loadData(false);
    }

    /**
     * needAdd true appends the next page; false resets paging and replaces the list from page 1.
     */
    private void loadData(boolean needAdd) {
        if (needAdd) {
            page = addCurrentPage();
        } else {
            resetPageInfo();
            page = 1;
        }
        String accessToken = App.getInstance().getAccessToken();
        // The page size of 30 here must match the size check in onResponse.
        NetworkClient.getInstance().create(ManagerRestService.class).TrusteeshipTerminalList(accessToken,
                input.serviceStatus, page, 30,search_key_string).enqueue(new Callback<NetResponse<List<ValueAddTerminalItem>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ValueAddTerminalItem>>> call, Response<NetResponse<List<ValueAddTerminalItem>>> response) {
                dismissLoading();
                NetResponse<List<ValueAddTerminalItem>> respon = response.body();
                if (respon != null) {
                    List<ValueAddTerminalItem> data = respon.getData();
                    if (data != null) {
                        if (needAdd) {
                            adapter.addData(data);
                        } else {
                            adapter.setData(data);
                        }

                        // The first flag tells whether the page came back full: 12 items passes
                        // false, and exactly 30 passes true.
                        if (data.size() < 30) {
                            completeRefresh2(false, true);
                        } else {
                            completeRefresh2(true, true);
                        }
                    } else  completeRefresh2(true, true);
                } else {
                    // A missing body undoes the load-more page step through subCurrentPage, so a
                    // retry does not skip a page.
                    if (needAdd) {
                        subCurrentPage();
                    }
                    completeRefresh2(true, false);
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<ValueAddTerminalItem>>> call, Throwable t) {
                // A failure is handled like a missing body.
                if (needAdd) {
                    subCurrentPage();
                }
                completeRefresh2(true, false);
                dismissLoading();
            }
        });
    }

    @Override
    protected void setListener() {
        // The MonitorItem carries only the terminal id, and the list holds that one id; the
        // service item comes from Input, and type is fixed at 0.
        adapter.setOnItemClickListener((v, Position) -> {
            ValueAddTerminalItem valueAddTerminalItem = adapter.getData(Position);
            MonitorItem terminalItem = new MonitorItem();
            terminalItem.setId(valueAddTerminalItem.getTerminalId());
            List<Integer> list = new ArrayList<>();
            list.add(valueAddTerminalItem.getTerminalId());
            Intent intent = new Intent(getActivity(), TrustSheepServiceSelectActivity.class);
            intent.putExtra("valueAddServiceItem", input.serviceItem);
            intent.putExtra("monitorItem", terminalItem);
            intent.putExtra("list", (Serializable) list);
            intent.putExtra("type", 0);
            startActivity(intent);
        });
    }

    /**
     * Replaces the whole filter; it takes effect on the next load, not immediately.
     */
    public void setModel(Input model) {
        input = model;
    }

    /**
     * The fields are package-private, so only code in this package can fill them.
     */
    public static class Input implements Serializable {
        int serviceStatus;
        ValueAddServiceItem serviceItem;
    }
}

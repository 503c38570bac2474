/*
 * Lists orders for one status tab, in pages of 20, and keeps them in an OrderAdapter inside a
 * recycler view that supports an empty state. The status (ALL -1, WAIT_PAY 0, PAID 1) comes from
 * the "dataType" argument that setDataType stores and getExtraParams reads back. Pulling from the
 * top reloads the first page of the plain list. Pulling from the bottom appends the next page,
 * taken from either the search or the plain list depending on isSeaching and searchContent, which
 * the hosting OrdersActivity sets. Page numbers come from the base class's addCurrentPage and
 * resetPageInfo. Tapping an order opens OrderDetailActivity, and the adapter's pay click opens
 * PayActivity.
 */
package com.galsalor.zhihuianfang.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MineRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.galsalor.zhihuianfang.common.http.SettingRetrofitInstance;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.OrderInfo;
import com.galsalor.zhihuianfang.model.resp.MyOrdersResponse;
import com.galsalor.zhihuianfang.ui.adapter.OrderAdapter;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.galsalor.zhihuianfang.ui.order.PayActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderStatusFragment extends BaseFragment {
    /**
     * Filter values sent as OrderType; they match the three tabs OrdersActivity creates.
     */
    public static final int ALL = -1;
    public static final int WAIT_PAY = 0;
    public static final int PAID = 1;

    private int orderStatus = ALL;
    private RecyclerViewEmptySupport rlvAndEmView;
    private SwipyRefreshLayout refreshLayout;
    private OrderAdapter orderAdapter;

    /**
     * Set by OrdersActivity when a non-empty query is submitted; nothing in this class clears it.
     */
    private boolean isSeaching = false;
    private String searchContent;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public boolean isSeaching() {
        return isSeaching;
    }

    public void setSeaching(boolean seaching) {
        isSeaching = seaching;
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_order_status_type;
    }

    @Override
    protected void initUIComponent() {
        refreshLayout = (SwipyRefreshLayout) findView(R.id.swipe_refresh);
        rlvAndEmView = (RecyclerViewEmptySupport) findView(R.id.recyclerViewEmptySupport);

        orderAdapter = new OrderAdapter(getContext());

        RecyclerView rlv = rlvAndEmView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        RecycleViewDivider divider = new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL,
                CommonUtil.dip2px(getContext(), 10), Color.parseColor("#F3F3F3"));
        rlv.addItemDecoration(divider);
        // Fixed size tells the recycler view that adapter changes do not resize it, so it can skip
        // a full layout pass on each update.
        rlv.setHasFixedSize(true);
        rlv.setLayoutManager(manager);
        rlv.setAdapter(orderAdapter);
    }

    @Override
    protected void processLogic() {
        setRefreshing(refreshLayout);
        // The first load fetches page 0 for this tab's status and replaces the adapter data.
        loadData(false, orderStatus);
    }

    /**
     * Stores the status in the fragment arguments so getExtraParams can read it back. Call it
     * before the fragment is added, as the pager adapter does right after construction, because
     * arguments cannot be set once the fragment's state has been saved.
     */
    public void setDataType(int dataType) {
        Bundle bundle = buildBundle();
        bundle.putInt("dataType", dataType);
        setArguments(bundle);
    }

    @Override
    protected void setListener() {
        orderAdapter.setClickListener((clickType, data) -> {
            // click type 2 is the pay button
            if (clickType == 2) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("from_order_detail", true);
                intent.putExtra("order_ID", data.getOrderid());
                intent.putExtra("order_number", data.getOrdernumber());
                intent.putExtra("service_name", data.getServicename());
                intent.putExtra("order_amount", data.getOrderprice());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra(OrderDetailActivity.ORDER_ID, data.getOrderid());
                startActivity(intent);
            }
        });
        orderAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int posiiton) {
                OrderInfo data = orderAdapter.getData(posiiton);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra(OrderDetailActivity.ORDER_ID, data.getOrderid());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top always reloads the unfiltered list, even during a search.
                // Because isSeaching stays set, the next pull from the bottom still continues the
                // search.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadData(false, orderStatus);
                } else {
                    if (isSeaching) {
                        searchOrder(searchContent, true);
                    } else {
                        loadData(true, orderStatus);
                    }
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments, or a missing key, leave the status as ALL.
            orderStatus = bundle.getInt("dataType", ALL);
        }
    }

    /**
     * loadMore false restarts at page 0 and replaces the list. loadMore true requests the next
     * page and appends it. Each page holds 20 orders, sent with Content and OrderType.
     */
    protected void searchOrder(String content, boolean loadMore) {
        int page = 0;
        if (loadMore) {
            page = addCurrentPage();
        } else {
            resetPageInfo();
        }
        Map<String, Object> searchArgs = new HashMap<>();
        String token = App.getInstance().getAccessToken();

        // With the three defined constants this always holds, so OrderType is sent even for ALL,
        // as -1.
        if (orderStatus >= ALL) {
            searchArgs.put("OrderType", orderStatus);
        }
        searchArgs.put("Content", content);

        Call<MyOrdersResponse> responseCall = SettingRetrofitInstance.getRetrofitInstance()
                .create(MineRestService.class)
                .searchOrderList(token, page, 20, searchArgs);
        responseCall.enqueue(new Callback<MyOrdersResponse>() {
            @Override
            public void onResponse(Call<MyOrdersResponse> call, Response<MyOrdersResponse> response) {
                MyOrdersResponse myOrdersResponse = response.body();
                if (myOrdersResponse != null) {
                    List<OrderInfo> orderInfos = myOrdersResponse.getOrderInfoList();
                    // An empty or missing list leaves the adapter untouched, so a search with no
                    // hits keeps showing the previous rows; completeRefresh receives false to stop
                    // the indicator.
                    if (orderInfos != null && !orderInfos.isEmpty()) {
                        if (loadMore) {
                            orderAdapter.addData(orderInfos);
                        } else {
                            orderAdapter.setData(orderInfos);
                        }
                        completeRefresh(true);
                    } else {
                        completeRefresh(false);
                    }
                } else {
                    completeRefresh(false);
                }
            }

            @Override
            public void onFailure(Call<MyOrdersResponse> call, Throwable t) {
                completeRefresh(false);
            }
        });
    }

    /**
     * Follows the same paging and replace-or-append rules as searchOrder, but requests the plain
     * order list and dismisses the loading dialog when a response arrives.
     */
    private void loadData(boolean loadMore, int dataType) {
        int page = 0;
        if (loadMore) {
            page = addCurrentPage();
        } else {
            resetPageInfo();
        }
        Map<String, Integer> searchArgs = new HashMap<>();
        String token = App.getInstance().getAccessToken();

        if (dataType >= ALL) {
            searchArgs.put("OrderType", dataType);
        }

        Call<MyOrdersResponse> responseCall = SettingRetrofitInstance.getRetrofitInstance()
                .create(MineRestService.class)
                .getOrderList(token, page, 20, searchArgs);

        responseCall.enqueue(new Callback<MyOrdersResponse>() {
            @Override
            public void onResponse(Call<MyOrdersResponse> call, Response<MyOrdersResponse> response) {
                dismissLoading();
                MyOrdersResponse myOrdersResponse = response.body();
                if (myOrdersResponse != null) {
                    List<OrderInfo> orderInfos = myOrdersResponse.getOrderInfoList();
                    if (orderInfos != null && !orderInfos.isEmpty()) {
                        if (loadMore) {
                            orderAdapter.addData(orderInfos);
                        } else {
                            orderAdapter.setData(orderInfos);
                        }
                        completeRefresh(true);
                    } else {
                        completeRefresh(false);
                    }
                } else {
                    completeRefresh(false);
                }
            }

            @Override
            public void onFailure(Call<MyOrdersResponse> call, Throwable t) {
                dismissLoading();
            }
        });
    }

    private void setData(boolean loadMore, MyOrdersResponse myOrdersResponse, int dataType) {
        if (loadMore) {
            orderAdapter.setData(myOrdersResponse.getOrderInfoList());
        } else {
            orderAdapter.addData(myOrdersResponse.getOrderInfoList());
        }
    }
}

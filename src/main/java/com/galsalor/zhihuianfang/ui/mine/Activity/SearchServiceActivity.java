/*
 * Searches the user's orders by keyword and lists the results with paging. A search action on the
 * keyboard loads the first page, and the refresh layout reloads it from the top or appends the
 * next page from the bottom. Each response is mapped into OrderItem objects that replace or extend
 * the adapter data. Taps on a row or on the adapter's own click callback open the order detail or
 * payment screen with the order's extras.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.Api;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.OrderItem;
import com.galsalor.zhihuianfang.model.resp.MyOrdersResp;
import com.galsalor.zhihuianfang.ui.adapter.OrderAdapter;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.galsalor.zhihuianfang.ui.order.PayActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchServiceActivity extends BaseActivity {

    public static final String ALL = "";
    public static final String WAIT_PAY = "0";
    public static final String PAID = "1";

    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private OrderAdapter orderAdapter;

    private AppCompatTextView tvCancel;
    private AppCompatEditText edtSearch;
    /**
     * Null until the first non-empty search; pull-to-refresh and load-more reuse this stored
     * keyword, not what is in the field now.
     */
    private String lastSearchKeyword;

    /**
     * Only assigned here, so every request in this class sends ALL as the status.
     */
    private String orderStatus = ALL;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_service;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        tvCancel = findView(R.id.tvCancel);
        edtSearch = findView(R.id.edtSearch);

        // init swipe & recyclerview
        refreshLayout = findView(R.id.swipe_refresh);
        rlvAndEmView = findView(R.id.recyclerViewEmptySupport);
        orderAdapter = new OrderAdapter(this);
        // recyclerview init
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // Draws a 10 dp divider between order rows, converted to pixels for the current screen.
        RecycleViewDivider lineDivider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, CommonUtil.dip2px(this, 10), Color.parseColor("#F3F3F3"));
        recyclerView.addItemDecoration(lineDivider);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
        setRefreshTarget(refreshLayout, false);
    }

    @Override
    protected void setListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the keyboard's search action. A keyword that is empty after
                // trimming shows a toast and returns false, so nothing is stored and no request is
                // made.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        lastSearchKeyword = keyword;
                        CommonUtil.hideInputMethod(v.getContext(), v);
                        loadData(false, orderStatus, lastSearchKeyword);
                        // Returning true consumes the search action once the first-page load has
                        // started.
                        return true;
                    } else {
                        showToast("请输入关键字");
                    }
                }
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling from the top starts again at the first page with the last keyword;
                // pulling from the bottom appends the next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadData(false, orderStatus, lastSearchKeyword);
                } else {
                    loadData(true, orderStatus, lastSearchKeyword);
                }
            }
        });

        orderAdapter.setClickListener(new OrderAdapter.ClickListener() {
            @Override
            public void click(int position, OrderItem item) {
                // The adapter's callback value 2 opens PayActivity with the order's id, number,
                // service name and price. Any other value opens the order detail by id.
                if (position == 2) {
                    Intent intent = new Intent(SearchServiceActivity.this, PayActivity.class);
                    intent.putExtra("from_order_detail", true);
                    // order_ID
                    intent.putExtra("order_ID", item.getOrderID());
                    // 订单编号
                    intent.putExtra("order_number", item.getOrderNumber());
                    // 服务名称
                    intent.putExtra("service_name", item.getServiceName());
                    // 支付金额
                    intent.putExtra("order_amount", item.getPrice());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchServiceActivity.this, OrderDetailActivity.class);
                    intent.putExtra("ORDERID", item.getOrderID());
                    startActivity(intent);
                }
            }
        });

        // A tap on the whole row always opens the detail screen, looking the item up by its
        // adapter position.
        orderAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OrderItem orderItem = orderAdapter.getData(position);
                Intent intent = new Intent(SearchServiceActivity.this, OrderDetailActivity.class);
                intent.putExtra("ORDERID", orderItem.getOrderID());
                startActivity(intent);
            }
        });
    }

    private void loadData(boolean isLoadMore, String orderState, String keyword) {
        // A fresh load resets the paging state and sends index 0. A load-more sends the index
        // returned by addCurrentPage.
        int pageIndex = 0;
        if (isLoadMore) {
            pageIndex = addCurrentPage();
        } else {
            resetPageInfo();
        }
        HashMap<String, String> queries = new HashMap<>();
        // The keyword goes as the search query parameter, along with the user name, status and
        // page values in the call below.
        queries.put("search", keyword);

        String userName = App.getInstance().getUserName();

        // Page size is fixed at 50. Size and index are sent as strings. The answer's rows are
        // turned into the list's OrderItem.
        NetworkClient.getInstance()
                .create(Api.class).getOrders(userName, orderStatus, String.valueOf(pageIndex), String.valueOf(50), queries).enqueue(new Callback<MyOrdersResp>() {
            @Override
            public void onResponse(Call<MyOrdersResp> call, Response<MyOrdersResp> response) {
                MyOrdersResp myOrdersResp = response.body();
                List<OrderItem> orderItems = new ArrayList<>();
                // A null body or null data list leaves orderItems empty. On a fresh load that
                // clears the list; on a load-more nothing is added.
                if (myOrdersResp != null && myOrdersResp.getData() != null) {
                    for (MyOrdersResp.OrderInfo orderInfo : myOrdersResp.getData()) {
                        OrderItem orderItem = new OrderItem();
                        orderItem.setOrderID(orderInfo.getOrderId());
                        orderItem.setOrderNumber(orderInfo.getOrderNum());
                        orderItem.setServiceName(orderInfo.getServiceName());
                        orderItem.setPrice(orderInfo.getOrderPrice());
                        orderItem.setTerminalName(orderInfo.getStoreName());
                        // A missing state becomes -1. Any other state must be a decimal integer
                        // string, because Integer.parseInt throws on anything else.
                        orderItem.setOrderState(orderInfo.getOrderState() == null ? -1 : Integer.parseInt(orderInfo.getOrderState()));
                        orderItems.add(orderItem);
                    }
                }
                // The isLoadMore flag chosen when the request was sent decides whether the rows
                // are appended or replace the list.
                if (isLoadMore) {
                    orderAdapter.addData(orderItems);
                } else {
                    orderAdapter.setData(orderItems);
                }
                // Tells the base class whether this page returned any rows; a network failure
                // reports false in the same way.
                completeRefresh(!orderItems.isEmpty());
            }

            @Override
            public void onFailure(Call<MyOrdersResp> call, Throwable t) {
                completeRefresh(false);
            }
        });
    }
}

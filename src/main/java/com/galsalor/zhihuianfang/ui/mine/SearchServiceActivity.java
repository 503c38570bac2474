/*
 * Searches the signed-in user's orders by keyword and shows them in a pull-to-refresh list.
 * Submitting a non-empty keyword from the keyboard's search action stores it and loads the first
 * page. Pulling down reloads the first page and pulling up appends the next one, both with the
 * stored keyword. Each page arrives as response rows that are converted into OrderInfo items for
 * OrderAdapter. Tapping a row opens the order's detail screen, while the adapter's pay button
 * (click type 2) opens the payment screen with the order's id, number, service name and price.
 */
package com.galsalor.zhihuianfang.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galsalor.zhihuianfang.Api;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.galsalor.zhihuianfang.common.http.RetrofitUtil;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.OrderInfo;
import com.galsalor.zhihuianfang.model.resp.MyOrdersResp;
import com.galsalor.zhihuianfang.ui.adapter.OrderAdapter;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.galsalor.zhihuianfang.ui.order.PayActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <desc>
 * 搜索页面
 * </desc>
 */

public class SearchServiceActivity extends BaseActivity {


    /** 全部 */
    public static final String ALL = "";
    /** 待付款 */
    public static final String WAIT_PAY = "0";
    /** 已付款 */
    public static final String PAID = "1";

    private AppCompatEditText edtSearch;
    private AppCompatTextView tvCancel;

    private SwipyRefreshLayout refreshLayout;


    private RecyclerViewEmptySupport rlvAndEmView;
    /**
     * Shared by the list, the click handlers and loadData: loadData replaces or extends its data,
     * and the handlers read orders back from it by position.
     */
    private OrderAdapter orderAdapter;

    /** 获取的数据的类型 */
    private String orderStatus = ALL;

    /** 最近一次搜索的关键字 */
    private String lastSearchKeyword;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_service;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void initUIComponent() {
        tvCancel = (AppCompatTextView) findView(R.id.tvCancel);
        edtSearch = (AppCompatEditText) findView(R.id.edtSearch);
        refreshLayout = (SwipyRefreshLayout) findView(R.id.swipe_refresh);
        rlvAndEmView = (RecyclerViewEmptySupport) findView(R.id.recyclerViewEmptySupport);
        orderAdapter = new OrderAdapter(this);
        RecyclerView rlv = rlvAndEmView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(this);

        // Rows are separated by a 10dp gap painted #F3F3F3, converted to pixels for the current
        // screen density.
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, CommonUtil.dip2px(this, 10.0F), Color.parseColor("#F3F3F3"));
        rlv.addItemDecoration(divider);
        rlv.setHasFixedSize(true);
        rlv.setLayoutManager(manager);
        rlv.setAdapter(orderAdapter);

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
                // Only the keyboard's search action is handled. Returning true consumes it, and
                // false leaves the framework's default handling in place, both for every other
                // action and for an empty or whitespace-only keyword.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String temp = v.getText().toString().trim();
                    if(!TextUtils.isEmpty(temp)) {
                        // The trimmed keyword is kept so that later pull-to-refresh and load-more
                        // requests repeat the same search.
                        lastSearchKeyword = temp;
                        CommonUtil.hideInputMethod(v.getContext(), v);
                        loadData(false, orderStatus, lastSearchKeyword);
                        return true;
                    } else {
                        showToast("请输入关键字");
                        return false;
                    }
                }

                return false;
            }
        });


        // SwipeRefreshLayout
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                // Pulling from the top restarts at the first page; any other direction asks for
                // the next page and appends it.
                if (direction == SwipyRefreshLayoutDirection.TOP) {

                    // Before any search has been submitted, lastSearchKeyword is still null, and
                    // that null is what goes into the request.
                    loadData(false, orderStatus ,lastSearchKeyword);

                } else {

                    loadData(true, orderStatus  ,lastSearchKeyword);
                }
            }
        });

        orderAdapter.setClickListener(new OrderAdapter.ClickListener() {

            @Override
            public void click(int clickType, OrderInfo orderInfo) {
                // 2: 去付款按钮
                if(clickType == 2) {
                    // The payment screen gets the order's id, number, service name and price under
                    // these keys, plus the from_order_detail flag set to true.
                    Intent intent = new Intent(SearchServiceActivity.this, PayActivity.class);
                    intent.putExtra("from_order_detail", true);
                    intent.putExtra("order_ID", orderInfo.getOrderid());
                    intent.putExtra("order_number", orderInfo.getOrdernumber());
                    intent.putExtra("service_name", orderInfo.getServicename());
                    intent.putExtra("order_amount", orderInfo.getOrderprice());
                    startActivity(intent);
                } else {
                    // Every other click type from the adapter opens the same detail screen as
                    // tapping the row itself.
                    Intent intent = new Intent(SearchServiceActivity.this, OrderDetailActivity.class);
                    intent.putExtra("ORDERID", orderInfo.getOrderid());
                    startActivity(intent);
                }
            }
        });
        orderAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current data, which loadData last set or
                // extended.
                OrderInfo orderInfo = (OrderInfo) orderAdapter.getData(position);
                Intent intent = new Intent(SearchServiceActivity.this, OrderDetailActivity.class);
                intent.putExtra("ORDERID", orderInfo.getOrderid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }



    /**
     * Requests one page of 50 orders matching search and puts the result in the list. A fresh load
     * resets paging and requests page 0; a load-more uses the page number returned by
     * addCurrentPage. The status sent is the orderStatus field, which starts as ALL.
     */
    private void loadData(boolean isLoadMore, String orderType, String search) {

        int pageNo = 0;
        if (isLoadMore) {
            pageNo = addCurrentPage();
        } else {
            resetPageInfo();
        }
        Map<String, String> params = new HashMap<>();
        // The keyword travels in a separate map next to the user name, status, page number and
        // page size.
        params.put("search", search);
        String username = App.getInstance().getUserName();
        // The answer's rows are turned into the list's OrderInfo.
        RetrofitUtil.getInstance().create(Api.class).getOrders(username, orderStatus, String.valueOf(pageNo), String.valueOf(50), params).enqueue(new Callback<MyOrdersResp>() {
            @Override
            public void onResponse(Call<MyOrdersResp> call, Response<MyOrdersResp> response) {
                // A null body, as Retrofit gives for a non-2xx status, leaves the list empty, so a
                // refresh clears the adapter and a load-more adds nothing.
                MyOrdersResp myOrdersResp = response.body();
                List<OrderInfo> orderInfos = new ArrayList<>();
                if (myOrdersResp != null && myOrdersResp.getData() != null) {
                    for (MyOrdersResp.OrderInfo row : myOrdersResp.getData()) {
                        OrderInfo orderInfo = new OrderInfo();
                        // Missing fields get defaults: id 0, price 0 and state -1. A value that is
                        // present but not numeric makes parseInt or parseDouble throw inside this
                        // callback. For example, an order price of "12.5" becomes 12.5.
                        orderInfo.setOrderid(row.getOrderId() == null ? 0 : Integer.parseInt(row.getOrderId()));
                        orderInfo.setOrdernumber(row.getOrderNum());
                        orderInfo.setServicename(row.getServiceName());
                        orderInfo.setOrderprice(row.getOrderPrice() == null ? 0 : Double.parseDouble(row.getOrderPrice()));
                        orderInfo.setTerminalname(row.getStoreName());
                        orderInfo.setOrderstate(row.getOrderState() == null ? -1 : Integer.parseInt(row.getOrderState()));
                        orderInfos.add(orderInfo);
                    }
                }
                if (isLoadMore) {
                    orderAdapter.addData(orderInfos);
                } else {
                    orderAdapter.setData(orderInfos);
                }
                // Passes whether this page held any rows; an empty page, like a failed call,
                // passes false.
                completeRefresh(!orderInfos.isEmpty());
            }

            @Override
            public void onFailure(Call<MyOrdersResp> call, Throwable t) {
                completeRefresh(false);
            }
        });
    }
}

/*
 * Shows orders of one status in a list, fetched from the order-list REST call in pages of 20. The
 * status code is written into the arguments by setDataType, read back into orderStatus by
 * getExtraParams, and sent with each loadData request along with the current terminal filter.
 * Pulling down reloads page 1 and replaces the adapter's rows, while pulling up fetches the next
 * page and appends it. Tapping an order opens a native, insurance or Flutter detail screen
 * depending on the order's type. Setting search terminal IDs triggers an immediate page-1 reload.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.OrderItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.adapter.OrderAdapter;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceOrderDetailActivity;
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
   * Status codes passed to setDataType and sent as the request's status value; ALL is also what
   * getExtraParams falls back to when no "dataType" argument exists.
   */
  public static final int ALL = -1;
  public static final int WAIT_PAY = 0;
  public static final int PAID = 1;
  public static final int REFUND = -2;

  private RecyclerViewEmptySupport rlvAndEmView;

  //刷新控件
  private SwipyRefreshLayout refreshLayout;

  private OrderAdapter orderAdapter;
  private int orderStatus = ALL;
  /**
   * Terminal filter sent with every order-list request; it stays null until setSearchTerminalIDs
   * is called and is passed through as is.
   */
  private List<Integer> searchTerminalIDs;

  public List<Integer> getSearchTerminalIDs() {
    return searchTerminalIDs;
  }

  /**
   * Stores the filter and at once requests page 1 again with this fragment's status, so the list
   * reflects the new terminals without a manual refresh.
   */
  public void setSearchTerminalIDs(List<Integer> searchTerminalIDs) {
    this.searchTerminalIDs = searchTerminalIDs;
    loadData(false, orderStatus);
  }

  /**
   * Only stored and returned here; OrdersActivity sets it to true when a terminal search result is
   * applied.
   */
  private boolean isSeaching = false;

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

    RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    // Spacing between rows is 10 dp converted to pixels for the current screen density, drawn in
    // light gray.
    RecycleViewDivider itemDecoration = new RecycleViewDivider(getContext(), 1, CommonUtil.dip2px(getContext(), 10f), Color.parseColor("#F3F3F3"));

    recyclerView.addItemDecoration(itemDecoration);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(orderAdapter);
  }

  @Override
  protected void processLogic() {
    // The refresh indicator is shown before the first request, and the request's callbacks end it
    // through completeRefresh.
    setRefreshing(refreshLayout);
    loadData(false, orderStatus);
  }

  /**
   * Keeps the status in the fragment arguments under "dataType", so it survives fragment
   * recreation and is read back in getExtraParams; OrdersActivity calls this right after
   * constructing each tab's fragment, before it is attached.
   */
  public void setDataType(int dataType) {
    Bundle bundle = buildBundle();
    bundle.putInt("dataType", dataType);
    setArguments(bundle);
  }

  @Override
  protected void setListener() {
    // Type 0 opens OrderDetailActivity with the order ID and logo path, type 1 opens the insurance
    // detail screen with the order number, and type 2 opens the Flutter order page with the order
    // number in its argument map; any other type does nothing.
    orderAdapter.setClickListener((adapterPosition, bean) -> {
      if (bean.getType() == 0) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("ORDERID", bean.getOrderID());
        intent.putExtra("service_icon", bean.getMealLogoPath());
        startActivity(intent);
      } else if (bean.getType() == 1) {
        Intent intent = new Intent(getActivity(), InsuranceOrderDetailActivity.class);
        InsuranceOrderDetailActivity.Input input = new InsuranceOrderDetailActivity.Input();
        input.orderNumber = bean.getOrderNumber();
        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
        startActivity(intent);
      } else if (bean.getType() == 2) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderNumber", bean.getOrderNumber());
        FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
            .pageName("/deviceProductOrderDetailPage")
            .arguments(map)
            .requestCode(1111)
            .build();
        FlutterBoost.instance().open(options);
      }
    });
    // Whole-row taps resolve the item through getData(position) and route it exactly like the
    // click listener above, so both must be changed together.
    orderAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        OrderItem bean = orderAdapter.getData(position);
        if (bean.getType() == 0) {
          Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
          intent.putExtra("ORDERID", bean.getOrderID());
          intent.putExtra("service_icon", bean.getMealLogoPath());
          startActivity(intent);
        } else if (bean.getType() == 1) {
          Intent intent = new Intent(getActivity(), InsuranceOrderDetailActivity.class);
          InsuranceOrderDetailActivity.Input input = new InsuranceOrderDetailActivity.Input();
          input.orderNumber = bean.getOrderNumber();
          intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
          startActivity(intent);
        } else if (bean.getType() == 2) {
          Map<String, Object> map = new HashMap<>();
          map.put("orderNumber", bean.getOrderNumber());
          FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
              .pageName("/deviceProductOrderDetailPage")
              .arguments(map)
              .requestCode(1111)
              .build();
          FlutterBoost.instance().open(options);
        }
      }
    });
    //刷新事件
    refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // TOP is the pull-down gesture and restarts from page 1; any other direction is treated as
        // load-more.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
          loadData(false, orderStatus);
        } else {
          loadData(true, orderStatus);
        }
      }
    });
  }

  @Override
  protected void getExtraParams() {
    Bundle bundle = getArguments();
    // With a bundle but no key the default -1 equals ALL; with no bundle orderStatus keeps its
    // initial ALL.
    if (bundle != null) orderStatus = bundle.getInt("dataType", -1);
  }

  /**
   * Page choice: load-more takes the page number returned by addCurrentPage, otherwise the base
   * paging state is reset and page 1 is requested. The page size is fixed at 20.
   */
  private void loadData(boolean isLoadMore, int status) {
    int page;
    if (isLoadMore) {
      page = addCurrentPage();
    } else {
      resetPageInfo();
      page = 1;
    }
    // The token is read for each request, so a refreshed token is picked up on the next load.
    String token = App.getInstance().getAccessToken();
    NetworkClient.getInstance().create(ManagerRestService.class).getOrderList(token, searchTerminalIDs, page, 20, status).enqueue(new Callback<NetResponse<List<OrderItem>>>() {
      @Override
      public void onResponse(Call<NetResponse<List<OrderItem>>> call, Response<NetResponse<List<OrderItem>>> response) {
        dismissLoading();
        NetResponse<List<OrderItem>> netResponse = response.body();
        if (netResponse != null) {
          List<OrderItem> data = netResponse.getData();
          // A null or empty list leaves the adapter untouched, so a page-1 reload that returns
          // nothing keeps the rows already shown and only ends the refresh with false.
          if (data != null && data.size() > 0) {
            if (isLoadMore) {
              orderAdapter.addData(data);
            } else {
              orderAdapter.setData(data);
            }
            // true is reported only when at least one item arrived. A null body, which Retrofit
            // returns for non-2xx responses, ends the refresh with false like an empty page.
            completeRefresh(true);
          } else {
            completeRefresh(false);
          }
        } else {
          completeRefresh(false);
        }
      }

      @Override
      public void onFailure(Call<NetResponse<List<OrderItem>>> call, Throwable t) {
        // Network or conversion failures end loading and refresh the same way as an empty result;
        // nothing is shown to the user here.
        dismissLoading();
        completeRefresh(false);
      }
    });
  }
  protected void searchOrder(String searchKey, boolean isPhone) {
  }
}

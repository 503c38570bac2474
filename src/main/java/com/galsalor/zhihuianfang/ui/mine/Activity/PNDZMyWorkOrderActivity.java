/*
 * Shows the signed-in user's work orders as a paged list with pull-to-refresh and load-more, and
 * opens detail or evaluate screens from it. onCreate wires the views and listeners, then requests
 * page 1; refresh resets Page to 1 and load-more increments it, and both call loadData. loadData
 * replaces or extends modelList and hands it to the adapter. modelList is shared by the loader,
 * the item click handlers and a broadcast receiver, which marks an order as evaluated when an
 * "evaluate_my_work_order_success" broadcast arrives while the screen is alive.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZMyWorkOrderListModel;
import com.galsalor.zhihuianfang.ui.mine.Request.PNDZMyWorkOrderRequest;
import com.galsalor.zhihuianfang.ui.mine.adapter.PNDZMyWorkOrderListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class PNDZMyWorkOrderActivity extends AppCompatActivity {

    private TitleBar mTitleBar;
    private RecyclerView recycler_view;
    private SmartRefreshLayout refreshLayout;

    private PNDZMyWorkOrderListAdapter mAdapter;
    /**
     * The list the adapter is given, so click positions from the adapter index straight into it;
     * it is replaced on page 1 and appended to on later pages.
     */
    private List<PNDZMyWorkOrderListModel> modelList;
    /**
     * Page is 1-based and moves only through the refresh, load-more and failure handlers; PageSize
     * is also the threshold for deciding whether more pages exist.
     */
    private int Page = 1;
    private int PageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pndzmy_work_order);
        initView();
        initListener();
        loadData();

        // The flag lets onDestroy unregister the receiver exactly once, only if it was registered
        // here.
        isRegisterReceiver = true;

        // 注册广播
        IntentFilter filter = new IntentFilter("evaluate_my_work_order_success");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            PNDLogger.logCustomMessage("TerminalInfoActivity.onDestroy");
            //取消注册广播
            unregisterReceiver(receiver);
        }
    }

    /**
     * Matches on the WorkNumber extra and, for the first list item with that number, sets evaluate
     * to 1 and redraws the whole list; with no match or no list yet, nothing changes.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果intent里面有内容，则根据intent的内容更新界面的数据
            String action = intent.getAction();
            if ("evaluate_my_work_order_success".equals(action)) {
                //获取intent里面的内容
                String WorkNumber = intent.getStringExtra("WorkNumber");
                if (modelList != null) {
                    for (PNDZMyWorkOrderListModel model : modelList) {
                        if (model.getWorkNumber().equals(WorkNumber)) {
                            model.setEvaluate(1);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    };
    /**
     * Field initializers run when the activity object is built, before onCreate, so this false
     * never overwrites the true set in onCreate.
     */
    private boolean isRegisterReceiver = false;


    /**
     * Requests page Page of PageSize items with a blocking loading dialog; the callback settles
     * the refresh and load-more indicators and pushes the merged list to the adapter.
     */
    private void loadData() {
        PNDUIUtils.showLoading(this, "加载中...", false, false);
        PNDZMyWorkOrderRequest.get_my_work_order_list(Page, PageSize, "", new PNDZMyWorkOrderRequest.get_my_work_order_listCallback() {
            @Override
            public void onSuccess(List<PNDZMyWorkOrderListModel> modelList1) {
                PNDUIUtils.dismissLoading(PNDZMyWorkOrderActivity.this);

                // Page 1 (first load or pull-to-refresh) replaces the whole list; later pages
                // append, and a null page adds nothing.
                if (Page == 1) {
                    modelList = modelList1;
                } else {
                    if (modelList1 != null) {
                        modelList.addAll(modelList1);
                    }
                }
                if (Page == 1) {
                    refreshLayout.finishRefresh();
                }
                // A page shorter than PageSize means the end was reached: with 20 per page, a
                // reply of 13 items disables further load-more, while exactly 20 leaves it on.
                if (modelList1 == null || modelList1.size() < PageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                mAdapter.setModelList(modelList);

            }

            @Override
            public void onFailure(Exception e) {
                PNDLogger.logCustomMessage("PNDZMyWorkOrderActivity.loadData()"+e.getMessage());

                PNDUIUtils.dismissLoading(PNDZMyWorkOrderActivity.this);
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                // Rolls back the increment made by load-more so the next attempt asks for the same
                // page: a failed page 3 sets Page to 2, and the next load-more requests 3 again.
                if (Page > 1) {
                    Page = Page - 1;
                }
                if (e != null) {
                    PNDUIUtils.showToast(e.getMessage(), PNDZMyWorkOrderActivity.this);
                } else {
                    PNDUIUtils.showToast("请求出错", PNDZMyWorkOrderActivity.this);
                }
            }
        });
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PNDZMyWorkOrderListAdapter();
        recycler_view.setAdapter(mAdapter);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });

        mAdapter.setmOnItemClickListener(new PNDZMyWorkOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(PNDZMyWorkOrderActivity.this, PNDZMyWorkOrderDetailActivity.class);
                intent.putExtra("WorkNumber", modelList.get(position).getWorkNumber());
                // The detail screen treats Evaluate 0 as a request to show its evaluate row, so 0
                // is passed only when the order is unevaluated and its state code is 2; every
                // other case passes 1.
                if (modelList.get(position).getEvaluate() == 0 && modelList.get(position).getStateInt() == 2) {
                    intent.putExtra("Evaluate", modelList.get(position).getEvaluate());
                } else {
                    intent.putExtra("Evaluate", 1);
                }
                startActivity(intent);
            }

            @Override
            public void onItemEvaluateClick(View view, int position) {
                // The evaluate screen gets both the number and the title; once it broadcasts
                // success, the receiver above updates this list.
                Intent intent = new Intent(PNDZMyWorkOrderActivity.this, PNDZMyWorkOrderEvaluateActivity.class);
                intent.putExtra("WorkNumber", modelList.get(position).getWorkNumber());
                intent.putExtra("WorkTitle", modelList.get(position).getWorkTitle());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1 so the success handler replaces the list
                // instead of appending.
                Page = 1;
                loadData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Page = Page + 1;
                loadData();
            }
        });
    }


}

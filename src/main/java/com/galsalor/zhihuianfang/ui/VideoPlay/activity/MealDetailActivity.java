/*
 * Shows one value-added service package for a monitored item, lets the user pick terminals and
 * hands the choice to ServiceSelectActivity. getExtraParams reads the package item and the monitor
 * item from the intent. processLogic then starts two independent requests: one for the package
 * detail and one for its terminal list. A successful detail response fills the logo, name and HTML
 * description, then starts a third request that marks the package's service types in the service
 * list. In the terminal list the first row is preselected and taps toggle rows. The confirm button
 * passes on the detail and the ids of the selected terminals.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ServicePacketDetail;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;
import com.galsalor.zhihuianfang.model.ValueAddTerminalMealItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.MealAddServiceAdapter;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.MealAddTerminalAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MealDetailActivity extends BaseActivity{
    private WebView mWebview;
    private RecyclerView recyclerviewTerminal;
    private RecyclerView recyclerviewServicetype;
    /**
     * Package chosen on the previous screen, from the "value" extra; its id keys both the detail
     * request and the terminal list request.
     */
    private ValueAddTerminalMealItem valueAddTerminalMealItem;
    private NestedScrollView nestedScrollView;
    private ImageView ivImgLogo;
    private TextView tvPacketName;
    /**
     * Stays null until a detail request succeeds with code 200, and the confirm button refuses to
     * continue while it is null.
     */
    private ServicePacketDetail servicePacketDetail;
    /**
     * Comes from the "monitorItem" extra; its id is sent with the service list and terminal list
     * requests, and the item is forwarded on confirm.
     */
    private MonitorItem monitorItem;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_meal_detail;
    }

    @Override
    protected void initUIComponent() {
        nestedScrollView = findView(R.id.nestedScrollView);
        ivImgLogo = findView(R.id.iv_img_logo);
        tvPacketName = findView(R.id.tv_packetName);
        mWebview = findView(R.id.webview_detail);
        // Links tapped inside the package's HTML description load in this same WebView.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true; // 如果不需要其他对点击链接事件的处理返回true，否则返回false
            }
        });
        recyclerviewServicetype = findView(R.id.recyclerview_servicetype);
        recyclerviewTerminal = findView(R.id.recyclerview_terminal);

        recyclerviewTerminal.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty ArrayList; initListData later appends rows through getDataList().
        mealAddTerminalAdapter = new MealAddTerminalAdapter(this, new ArrayList<ValueAddTerminalItem>(), false);
        recyclerviewTerminal.setAdapter(mealAddTerminalAdapter);
        mealAddTerminalAdapter.setOnClickListener(new OnRecyclerClickListener<ValueAddTerminalItem>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, ValueAddTerminalItem valueAddTerminalItem, int position) {
                // Flips the row's own select flag and rebinds only that row; the confirm button
                // later reads these flags.
                valueAddTerminalItem.setSelect(!valueAddTerminalItem.isSelect());
                mealAddTerminalAdapter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, ValueAddTerminalItem valueAddTerminalItem, int position) {

            }
        });
    }

    /**
     * Assigned in initUIComponent; the terminal click listener and initListData both depend on it.
     */
    private MealAddTerminalAdapter mealAddTerminalAdapter;

    @Override
    protected void processLogic() {
        // Dereferences valueAddTerminalMealItem and, through initListData, monitorItem, so both
        // extras must be present. The detail and terminal list requests run at the same time and
        // may answer in either order.
        NetworkClient.getInstance().create(ManagerRestService.class)
                .getServerPacketDetail(App.getInstance().getAccessToken(),valueAddTerminalMealItem.getId())
                .enqueue(new Callback<NetResponse<ServicePacketDetail>>() {
                    @Override
                    public void onResponse(Call<NetResponse<ServicePacketDetail>> call, Response<NetResponse<ServicePacketDetail>> response) {
                        NetResponse<ServicePacketDetail> body = response.body();
                        if (body != null){
                            // A server code other than 200 shows the server's message and leaves
                            // servicePacketDetail null, so confirm stays blocked.
                            if (body.getCode() != 200){
                                CommonUtil.showToast(getApplicationContext(),body.getMsg());
                                return;
                            }

                            servicePacketDetail = body.getData();
                            Glide.with(MealDetailActivity.this).load(servicePacketDetail.getPacketLogo()).into(ivImgLogo);
                            tvPacketName.setText(servicePacketDetail.getPacketName());
                            mWebview.loadDataWithBaseURL(null, servicePacketDetail.getDetail(), "text/html", "UTF-8", null);
                            // Runs only after a successful detail response, because marking the
                            // service types needs this package's serverTypes.
                            getServerType(servicePacketDetail.getServerTypes());
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<ServicePacketDetail>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
        initListData();
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findView(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (servicePacketDetail == null){
                    CommonUtil.showToast(MealDetailActivity.this,"等待获取服务详情");
                    return;
                }
                Intent intent = new Intent(MealDetailActivity.this,ServiceSelectActivity.class);
                // Type 1 is sent together with the package detail, the selected terminal ids and
                // the monitor item.
                intent.putExtra("type",1);
                intent.putExtra("servicePacketDetail",servicePacketDetail);
                // Collects ids in list order; for example, with rows A (selected), B and C
                // (selected) it sends [A's id, C's id]. It is empty if the user deselected every
                // row.
                List<Integer> list = new ArrayList<>();
                for (ValueAddTerminalItem item : mealAddTerminalAdapter.getDataList()) {
                    if (item.isSelect())
                        list.add(item.getTerminalId());
                }
                // The cast selects the Serializable overload of putExtra; the list is an
                // ArrayList, which is serializable.
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("monitorItem",monitorItem);
                startActivity(intent);
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int scrollViewMeasuredHeight = v.getChildAt(0).getMeasuredHeight();
                int mNestedScrollView = v.getMeasuredHeight();
            }
        });
    }

    /**
     * Incremented before each terminal list request, so the first request asks for page 1.
     */
    private int page = 0;
    @Override
    protected void getExtraParams() {
        valueAddTerminalMealItem = (ValueAddTerminalMealItem) getIntent().getSerializableExtra("value");
        monitorItem = (MonitorItem) getIntent().getSerializableExtra("monitorItem");
    }

    /**
     * Fetches the service items for the monitor and selects those whose type appears in
     * serverTypes, then installs a fresh adapter to show them.
     */
    private void getServerType(List<Integer> serverTypes){
        NetworkClient.getInstance().create(ManagerRestService.class)
                .incrementServerList(App.getInstance().getAccessToken(), monitorItem.getId(),1)
                .enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                        NetResponse<List<ValueAddServiceItem>> body = response.body();
                        if (body != null){
                            if (body.getCode() != 200){
                                CommonUtil.showToast(getApplicationContext(),body.getMsg());
                                return;
                            }
                            List<ValueAddServiceItem> data = body.getData();
                            // Nested scan over types and items; for example, serverTypes [2, 5]
                            // against items of types 1, 2, 3 and 5 selects the items of types 2
                            // and 5.
                            for (Integer serverType : serverTypes) {
                                for (ValueAddServiceItem datum : data) {
                                    if (serverType == datum.getServerType()){
                                        datum.setSelect(true);
                                    }
                                }
                            }
                            // A new layout manager and adapter are attached on each successful
                            // response instead of updating an existing adapter.
                            recyclerviewServicetype.setLayoutManager(new LinearLayoutManager(MealDetailActivity.this));
                            MealAddServiceAdapter mealAddServiceAdapter = new MealAddServiceAdapter(MealDetailActivity.this, data, false);
                            recyclerviewServicetype.setAdapter(mealAddServiceAdapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {

                    }
                });
    }

    private void initListData() {
        // The loading indicator is dismissed in both onResponse and onFailure.
        showLoading("加载中...", true);
        page++;
        NetworkClient.getInstance().create(ManagerRestService.class)
                .packetServerTerminalList(
                        App.getInstance().getAccessToken(),
                        "",
                        page,
                        10000,
                        monitorItem.getId(),
                        valueAddTerminalMealItem.getId())
                .enqueue(new Callback<NetResponse<List<ValueAddTerminalItem>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<ValueAddTerminalItem>>> call, Response<NetResponse<List<ValueAddTerminalItem>>> response) {
                        NetResponse<List<ValueAddTerminalItem>> body = response.body();
                        // Dismissed before the body checks, so the indicator also closes on a null
                        // body or an error code.
                        dismissLoading();

                        if (body != null) {
                            if (body.getCode() != 200) {
                                CommonUtil.showToast(getApplicationContext(), body.getMsg());
                                return;
                            }
                            // Preselects the first terminal only while the adapter is still empty,
                            // that is on the first load with data; for example, a first reply of
                            // three terminals marks index 0, and later pages are appended without
                            // changes.
                            if (mealAddTerminalAdapter.getDataListSize() == 0 && body.getData() != null && body.getData().size() > 0)
                                body.getData().get(0).setSelect(true);
                            if (body.getData() != null)
                                mealAddTerminalAdapter.getDataList().addAll(body.getData());
                            // A full refresh is used because rows were appended straight into the
                            // adapter's list.
                            mealAddTerminalAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<ValueAddTerminalItem>>> call, Throwable t) {
                        dismissLoading();
                    }
                });
    }

}

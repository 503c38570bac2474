/*
 * Shows the value-added service types for one terminal as a horizontal row and, below it, the
 * terminal's services of the selected type. The terminal id comes from the launching intent.
 * getServiceList fetches the types, builds the row adapter and loads the first type's detail list,
 * and each tap on a type reloads the detail list for that type. Both requests show a loading
 * indicator and dismiss it on every response or failure before looking at the body. Detail results
 * go into a single ServerTerminalListAdapter that is created with an empty list when the UI is set
 * up.
 */
package com.galsalor.zhihuianfang.ui.mine.service;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.MyServerModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.adapter.ServerTerminalListAdapter;
import com.galsalor.zhihuianfang.ui.mine.adapter.ServiceListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineServiceListActivity extends BaseActivity {

    /**
     * Horizontal row of service types; its adapter is attached only after the type list arrives.
     */
    RecyclerView recyclerview_service;
    /**
     * Vertical list of the selected type's services, attached to serverTerminalListAdapter during
     * setup.
     */
    RecyclerView recyclerview_detail;
    /**
     * Read from the "TerminalId" intent extra, 0 when the extra is absent, and sent with both
     * requests.
     */
    private int TerminalId = 0;
    /**
     * Sent as Page in the detail request; starts at 1.
     */
    private int page = 1;
    private ServerTerminalListAdapter serverTerminalListAdapter;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_service_list;
    }

    @Override
    protected void initUIComponent() {
        recyclerview_service = findView(R.id.recyclerview_service);
        recyclerview_detail = findView(R.id.recyclerview_detail);

        // Starts empty so the list is attached before any data arrives; later responses replace or
        // extend its rows through setNewData or setLoadMoreData.
        serverTerminalListAdapter = new ServerTerminalListAdapter(this, new ArrayList<>(), true);
        recyclerview_detail.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_detail.setAdapter(serverTerminalListAdapter);
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());
        // Starting the type request here also triggers the first detail request once the types
        // arrive.
        getServiceList();

    }

    @Override
    protected void processLogic() {

    }


    @Override
    protected void getExtraParams() {
        TerminalId = getIntent().getIntExtra("TerminalId", 0);
    }

    /*
    获取增值服务列表
     */
    private void getServiceList() {
        showLoading("", true);
        NetworkClient.getInstance().create(ManagerRestService.class).incrementServerList(App.getInstance().getAccessToken(), TerminalId,0).enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                dismissLoading();
                // The raw NetResponse type makes getData() return Object, so the list is cast
                // below.
                NetResponse netResponse = response.body();
                // A null body, which Retrofit gives for non-2xx HTTP replies, ends here after the
                // loading indicator is already dismissed.
                if (netResponse == null) return;
                Log.e("xyww", "onResponse: " + new Gson().toJson(netResponse.getData()));
                if (netResponse.getCode() == 200) {
                    // A missing or empty type list returns without building the row, so no detail
                    // request is made and the detail list stays empty.
                    if (netResponse.getData() == null || ((List) netResponse.getData()).size() <= 0)
                        return;

                    ServiceListAdapter serviceListAdapter = new ServiceListAdapter(MineServiceListActivity.this, (List<ValueAddServiceItem>) netResponse.getData(), false);
                    recyclerview_service.setLayoutManager(new LinearLayoutManager(MineServiceListActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    recyclerview_service.setAdapter(serviceListAdapter);
                    serviceListAdapter.setOnClickListener(new OnRecyclerClickListener<ValueAddServiceItem>() {
                        @Override
                        public void onItemClick(RecyclerViewHolder holder, ValueAddServiceItem item, int position) {
                            // Marks the tapped position through setSelectMode and redraws the
                            // whole row.
                            serviceListAdapter.setSelectMode(position);
                            serviceListAdapter.notifyDataSetChanged();

                            //重新请求列表
                            getMyServerList(item.getServerType(), false);

                        }

                        @Override
                        public void onItemLongClick(RecyclerViewHolder holder, ValueAddServiceItem item, int position) {

                        }
                    });

                    // The first type is loaded right away so the detail list fills without a tap;
                    // the check above guarantees index 0 exists.
                    getMyServerList(((List<ValueAddServiceItem>) netResponse.getData()).get(0).getServerType(), false);

                } else {
                    // For a non-200 code, the server's message is shown as a toast.
                    showToast(netResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
            }
        });
    }


    /*
    请求具体列表
     */
    private void getMyServerList(int serverTypeId, boolean isLoadMore) {
        showLoading("", true);

        // The body carries Page, TerminalID (with a capital ID here), Count fixed at 50,
        // ServiceType and Token.
        HashMap<String, Object> map = new HashMap<>();
        map.put("Page", page);
        map.put("TerminalID", TerminalId);
        map.put("Count", 50);
        map.put("ServiceType", serverTypeId);
        map.put("Token", App.getInstance().getAccessToken());
        NetworkClient.getInstance().create(XdafTerminalSettingService.class)
                .myserver(map)
                .enqueue(new Callback<NetResponse<List<MyServerModel>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<MyServerModel>>> call, Response<NetResponse<List<MyServerModel>>> response) {
                        dismissLoading();
                        NetResponse netResponse = response.body();
                        Log.e("xyww", "adaptet list: " + new Gson().toJson(netResponse));
                        if (netResponse == null) return;
                        if (netResponse.getCode() == 200) {
                            // isLoadMore chooses between appending and replacing; a type change
                            // passes false, so the previous type's rows are replaced.
                            if (isLoadMore) {
                                serverTerminalListAdapter.setLoadMoreData((List<MyServerModel>) netResponse.getData());
                            } else {
                                serverTerminalListAdapter.setNewData((List<MyServerModel>) netResponse.getData());
                            }
                        } else {
                            // The server message is shown only when one is present.
                            if (netResponse.getMsg() != null)
                                showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<MyServerModel>>> call, Throwable t) {
                        dismissLoading();
                        t.printStackTrace();

                    }
                });
    }

}

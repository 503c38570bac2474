/*
 * Lists the devices of one terminal page by page and, when one is tapped, opens Wi-Fi
 * configuration for that device. setListener builds the adapter, attaches it and runs the first
 * load. The adapter's load-more callback advances the shared page counter and loads the next page.
 * getDeviceConfigWifiInfo posts a paged query with the terminal id taken from the intent's Input.
 * On code 200 it either replaces or appends the list, then sets the adapter footer from the page
 * size.
 */
package com.galsalor.zhihuianfang.ui.mine.terminal;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnLoadMoreListener;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.DateUtils;
import com.galsalor.zhihuianfang.model.resp.DeviceNews;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.configwifi.ysy.ConfigWifiSSIDActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TerminalConfigWifiDeviceListActicity extends BaseActivity {
    /**
     * Shared page counter. Load-more increments it, a failed load-more decrements it, and a
     * successful fresh load resets it to 1.
     */
    private int page = 1;
    /**
     * The number of items requested per page, and also the threshold used to decide whether more
     * pages remain.
     */
    private int pageSize = 20;

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<DeviceNews> adapter;

    /**
     * Replaced by the intent extra in getExtraParams. Its terminalID is sent with every page
     * request.
     */
    private Input input = new Input();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_terminal_configwifi_device_list;
    }

    @Override
    protected void initUIComponent() {
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void setListener() {

        adapter = new BaseRecyclerAdapter<DeviceNews>(this, new ArrayList<>(), true) {
            @Override
            protected int initLayoutId() {
                return R.layout.item_configwifi_device;
            }

            @Override
            protected void onConvert(RecyclerViewHolder holder, DeviceNews deviceNews, int position) {
                holder.setText(R.id.tv_device_name, deviceNews.getDeviceName());
                holder.setText(R.id.tv_device_type_name, deviceNews.getDeviceTypeName());
            }
        };

        adapter.setOnClickListener(new OnRecyclerClickListener<DeviceNews>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, DeviceNews data, int position) {

                // getDeviceNumber becomes serialNumber and getDeviceNo becomes verifyCode in the
                // Wi-Fi screen's Input, which is passed under the same extra key this screen reads
                // from.
                Intent intent = new Intent(TerminalConfigWifiDeviceListActicity.this, ConfigWifiSSIDActivity.class);
                ConfigWifiSSIDActivity.Input input = new ConfigWifiSSIDActivity.Input();
                input.serialNumber = data.getDeviceNumber();
                input.verifyCode = data.getDeviceNo();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                TerminalConfigWifiDeviceListActicity.this.startActivity(intent);
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, DeviceNews data, int position) {

            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean reload) {
                // The page number advances before the request. A failed or non-200 load-more
                // steps it back, so the next load-more asks for the same page again.
                page++;
                getDeviceConfigWifiInfo(true);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The first page is loaded only after the adapter is attached, as a fresh load that
        // replaces the list rather than appending to it.
        getDeviceConfigWifiInfo(false);

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);

            Log.e("------", "---input="+new Gson().toJson(input));
        }
    }

    /**
     * isLoadMore decides whether results are appended and whether the page step is undone on
     * failure. A fresh load replaces the list instead.
     */
    private void getDeviceConfigWifiInfo(boolean isLoadMore){
        // Loading is shown for every request, including load-more, and each callback path
        // dismisses it first.
        showLoading("加载中...", true);
        HashMap<String, Object> params = new HashMap<>();
        // page and pageSize are read when the request is built, so the value that load-more has
        // just incremented is the one sent.
        params.put("Page", page);
        params.put("Count", pageSize);
        params.put("KeyWord", "");
        // The keyword is empty and the time range runs from a fixed start to the value from
        // DateUtils.getTimeTZ, so only the terminal id narrows the list.
        params.put("StartTime", "2010-07-14T02:59:47.270Z");
        params.put("EndTime", DateUtils.getTimeTZ());
        params.put("TerminalId", input.terminalID);

        NetworkClient.getXdafInstance().create(XdafDeviceService.class)
                .terminallist(params)
                .enqueue(new Callback<NetResponse<List<DeviceNews>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<DeviceNews>>> call, Response<NetResponse<List<DeviceNews>>> response) {
                dismissLoading();
                NetResponse<List<DeviceNews>> netResponse = response.body();
                Log.e("xyww", "mine terminal: "+new Gson().toJson(netResponse));

                if (netResponse != null && netResponse.getCode() == 200) {

                    if (isLoadMore) {
                        adapter.setLoadMoreData(netResponse.getData());
                    } else {
                        // A fresh load resets the counter, so after several pages have been
                        // pulled, the next load-more asks for page 2 again.
                        page = 1;
                        adapter.setNewData(netResponse.getData());
                    }
                    // A full page of 20 keeps the loading footer so more can be requested. A
                    // shorter page, e.g. 7 items, shows the end footer. An empty or null load-more
                    // page shows the end footer too.
                    if (netResponse.getData() != null && netResponse.getData().size() > 0) {
                        if (pageSize > netResponse.getData().size()) {
                            adapter.setTranslateLoadEndTextView();
                        } else {
                            adapter.setLoadingTextView();
                        }
                    } else if (isLoadMore) {
                        adapter.setTranslateLoadEndTextView();
                    }

                } else {
                    // A non-200 code or a network failure shows the failure footer.
                    if (isLoadMore) page--;
                    adapter.setLoadFailedTextView();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<DeviceNews>>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
                // Same step-back as a non-200 response. For example, a transport error on page 3
                // leaves page at 2, and the next load-more retries page 3.
                if (isLoadMore) page--;
                adapter.setLoadFailedTextView();
            }
        });
    }

    /**
     * Filled by the caller and sent under CustomConst.INPUT_DATA_KEY. Being package-private, it
     * can only be set from classes in this package.
     */
    static class Input implements Serializable {
        int terminalID;
    }
}

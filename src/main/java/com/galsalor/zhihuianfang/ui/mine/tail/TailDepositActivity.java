/*
 * Shows a withdrawal history list. initUIComponent sets the title and back button and finds the
 * RecyclerView. setListener then builds the row adapter, attaches it and fetches the records
 * through getData. getData posts a query map to the withdrawal list service and, when the body's
 * code is 200, replaces or appends the adapter's rows. The recyclerView field is shared by the two
 * hooks, so setListener depends on initUIComponent having run first.
 */
package com.galsalor.zhihuianfang.ui.mine.tail;

import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnLoadMoreListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.DateUtils;
import com.galsalor.zhihuianfang.model.resp.MyWithdrawalResp;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafWithdrawalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TailDepositActivity extends BaseActivity {


    private RecyclerView recyclerView;

    /**
     * Bound in the anonymous subclass built in setListener; null until then.
     */
    private BaseRecyclerAdapter<MyWithdrawalResp> adapter;

    /**
     * Sent as the Page value; nothing here changes it, so every request asks for page 1.
     */
    private int page = 1;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tail_mineuser;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        // 设置标题
        TextView tvTitle = findView(R.id.tv_title);
        // Title reads "withdrawal records".
        tvTitle.setText("提现记录");

        recyclerView = findView(R.id.recyclerView);

        // 设置监听
        findView(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // Starts with an empty list; rows appear only once getData's callback fills it.
        adapter = new BaseRecyclerAdapter<MyWithdrawalResp>(this, new ArrayList<>(), true) {
            @Override
            protected int initLayoutId() {
                return R.layout.item_tail_deposit;
            }

            @Override
            protected void onConvert(RecyclerViewHolder holder, MyWithdrawalResp item, int position) {
                // Two decimals, so an amount of 12.5 shows as 12.50.
                holder.setText(R.id.tv_money, String.format("%.2f", item.getArrivalPrice()));
                holder.setText(R.id.tv_status, item.getWithdrawStateName() + "");
                // Takes the first 16 characters of an ISO timestamp, so createTime must be at
                // least that long. It turns yyyy-MM-ddTHH:mm into yyyy.MM.dd HH.mm.
                holder.setText(R.id.tv_time, item.getCreateTime().substring(0, 16).replaceAll("-", ".").replaceAll("T", " ").replaceAll(":", "."));
            }
        };

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean loadMore) {
                // Only logs the flag; no further page is requested from here.
                PNDLogger.logCustomMessage("onLoadMore: " + loadMore);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // false makes the first response replace the adapter's empty starting list.
        getData(false);
    }

    /**
     * loadMore decides only how the result is merged: true appends via setLoadMoreData, false
     * replaces via setNewData. The request is the same either way.
     */
    private void getData(boolean loadMore) {
        showLoading("加载中...", true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", page);
        // Up to 50 records per request, with an empty KeyWord and a window from a fixed early
        // start to the current time from DateUtils.
        params.put("Count", 50);
        params.put("KeyWord", "");
        params.put("StartTime", "2010-07-13T03:43:51.625Z");
        params.put("EndTime", DateUtils.getTimeTZ());

        NetworkClient.getXdafInstance().create(XdafWithdrawalService.class).list(params).enqueue(new Callback<NetResponse<List<MyWithdrawalResp>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<MyWithdrawalResp>>> call, Response<NetResponse<List<MyWithdrawalResp>>> response) {
                dismissLoading();
                NetResponse<List<MyWithdrawalResp>> resp = response.body();
                // A null body (as Retrofit gives for a non-2xx reply) or any other code leaves the
                // list unchanged; the loading dialog is already dismissed either way.
                if (resp != null && resp.getCode() == 200) {
                    Log.e("xyww", "withdrawal list: " + new Gson().toJson(resp.getData()));
                    if (loadMore)
                        adapter.setLoadMoreData(resp.getData());
                    else
                        adapter.setNewData(resp.getData());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<MyWithdrawalResp>>> call, Throwable t) {
                // On network or conversion failure the dialog is closed and the list left as it
                // was.
                dismissLoading();
                t.printStackTrace();
            }
        });
    }

}

/*
 * Lists profit-share records, each row showing the buyer, what was bought, the amount earned and
 * the order price. setListener builds and attaches the adapter, then calls getMyCommissionResp
 * once with false. That method posts a fixed query to the order service's mycommission endpoint
 * and fills the adapter from a body whose code is 200. The recyclerView found in initUIComponent
 * must exist before setListener uses it.
 */
package com.galsalor.zhihuianfang.ui.mine.tail;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnLoadMoreListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.DateUtils;
import com.galsalor.zhihuianfang.model.resp.MyCommissionResp;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafOrderService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TailMoneyActivity extends BaseActivity {


    private RecyclerView recyclerView;

    private BaseRecyclerAdapter<MyCommissionResp> adapter;

    /**
     * Sent as Page but never changed here, so requests always ask for page 1.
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
        // Title reads "profit-sharing records".
        tvTitle.setText("分润记录");

        recyclerView = findView(R.id.recyclerView);

        // 设置监听
        findView(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // Starts empty; rows arrive only through getMyCommissionResp's callback.
        adapter = new BaseRecyclerAdapter<MyCommissionResp>(this, new ArrayList<>(), true) {
            @Override
            protected int initLayoutId() {
                return R.layout.item_tail_money;
            }

            @Override
            protected void onConvert(RecyclerViewHolder holder, MyCommissionResp item, int position) {
                ImageView ivImg = holder.findView(R.id.iv_user_img);
                // Default thumbnail used as both placeholder and error image.
                Glide.with(mContext).load(item.getUserImage()).placeholder(R.mipmap.icon_user_thumbimg).error(R.mipmap.icon_user_thumbimg).into(ivImg);
                String desc;
//增值短信服务=11,增值电话服务=12,增值托管服务=13
                if (item.getOrderType() == 11) {
                    desc = "增值短信服务";
                } else if (item.getOrderType() == 12) {
                    desc = "增值电话服务";
                } else if (item.getOrderType() == 13) {
                    desc = "增值托管服务";
                } else {
                    desc = "套餐服务";
                }
                // Joins buyer name, "bought" and the label; for type 12 it reads name, then
                // bought, then value-added phone service.
                holder.setText(R.id.tv_order_name, item.getUserName() + "购买" + desc);
                // Commission gets a plus sign and two decimals, so 3 shows as +3.00; price gets a
                // yuan sign, so 99.9 shows as ¥99.90.
                holder.setText(R.id.tv_user_money, "+" + String.format("%.2f", item.getCommission()));
                holder.setText(R.id.tv_order_money, "¥" + String.format("%.2f", item.getPrice()));
                // Needs a createTime of at least 16 characters; yyyy-MM-ddTHH:mm becomes
                // yyyy.MM.dd HH.mm.
                holder.setText(R.id.tv_order_time, item.getCreateTime().substring(0, 16).replaceAll("-", ".").replaceAll("T", " ").replaceAll(":", "."));
            }
        };

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean loadMore) {
                // Logs the flag only; no further request follows.
                PNDLogger.logCustomMessage("onLoadMore: " + loadMore);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // false, so the response replaces the initially empty list.
        getMyCommissionResp(false);
    }

    /**
     * loadMore only picks append over replace; the query sent is identical either way.
     */
    private void getMyCommissionResp(boolean loadMore) {
        showLoading("加载中...", true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", page);
        // 50 rows per request, with an empty keyword and a window from a fixed early start to now.
        params.put("Count", 50);
        params.put("KeyWord", "");
        params.put("StartTime", "2010-07-13T03:43:51.625Z");
        params.put("EndTime", DateUtils.getTimeTZ());

        NetworkClient.getXdafInstance().create(XdafOrderService.class).mycommission(params).enqueue(new Callback<NetResponse<List<MyCommissionResp>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<MyCommissionResp>>> call, Response<NetResponse<List<MyCommissionResp>>> response) {
                dismissLoading();
                NetResponse<List<MyCommissionResp>> resp = response.body();
                // Other codes or a null body leave the list unchanged.
                if (resp != null && resp.getCode() == 200) {
                    PNDLogger.logCustomMessage("mine list: " + new Gson().toJson(resp.getData()));
                    if (loadMore)
                        adapter.setLoadMoreData(resp.getData());
                    else
                        adapter.setNewData(resp.getData());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<MyCommissionResp>>> call, Throwable t) {
                dismissLoading();
                // On failure only the dialog is closed; rows stay as they were.
                t.printStackTrace();
            }
        });
    }

}

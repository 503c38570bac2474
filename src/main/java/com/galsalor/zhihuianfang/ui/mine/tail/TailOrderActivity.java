/*
 * Lists orders with buyer avatar and name, order number, product name, spec, price and a product
 * logo. setListener builds the adapter, registers load-more and click listeners, attaches it and
 * calls getOrder(false). getOrder posts a fixed query to the order service's myorder endpoint and,
 * when the body's code is 200, replaces or appends rows based on its flag. setListener reads the
 * recyclerView assigned in initUIComponent, so that call order is required.
 */
package com.galsalor.zhihuianfang.ui.mine.tail;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnLoadMoreListener;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.DateUtils;
import com.galsalor.zhihuianfang.model.resp.MyOrderResp;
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

public class TailOrderActivity extends BaseActivity {


    private RecyclerView recyclerView;

    private BaseRecyclerAdapter<MyOrderResp> adapter;

    /**
     * Sent as Page and never changed here, so each request is for page 1.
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
        // Title reads "order records".
        tvTitle.setText("订单记录");

        recyclerView = findView(R.id.recyclerView);

        // 设置监听
        findView(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // Starts empty; getOrder's callback supplies the rows.
        adapter = new BaseRecyclerAdapter<MyOrderResp>(this, new ArrayList<>(), true) {
            @Override
            protected int initLayoutId() {
                return R.layout.item_tail_order;
            }

            @Override
            protected void onConvert(RecyclerViewHolder holder, MyOrderResp item, int position) {
                ImageView ivImg = holder.findView(R.id.iv_user_img);
                ImageView mealImg = holder.findView(R.id.iv_meal_logo);
                // The avatar uses the default thumbnail as both placeholder and error image.
                Glide.with(mContext).load(item.getUserImage()).placeholder(R.mipmap.icon_user_thumbimg).error(R.mipmap.icon_user_thumbimg).into(ivImg);
                // The product logo gets only a placeholder, a different drawable from the
                // avatar's.
                Glide.with(mContext).load(item.getMealLogoPath()).placeholder(R.mipmap.mine_user_thumb).into(mealImg);
                holder.setText(R.id.tv_user_name, item.getUserName());
                holder.setText(R.id.tv_order_number, "订单号：" + item.getOrderNumber());
                holder.setText(R.id.tv_order_title, item.getOrderName());
                // Shows the order spec value in this slot.
                holder.setText(R.id.tv_order_time, item.getOrderSpec());
                // Two decimals after a yuan sign, so 128 shows as ¥128.00.
                holder.setText(R.id.tv_order_money, "¥" + String.format("%.2f", item.getPrice()));
            }
        };

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean loadMore) {
                // Only logs; no next page is fetched.
                Log.e("xyww", "onLoadMore: " + loadMore);
            }
        });

        adapter.setOnClickListener(new OnRecyclerClickListener<MyOrderResp>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, MyOrderResp data, int position) {
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, MyOrderResp data, int position) {

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        getOrder(false);
    }

    /**
     * loadMore picks setLoadMoreData (append) over setNewData (replace); the request itself is the
     * same either way.
     */
    private void getOrder(boolean loadMore) {
        showLoading("加载中...", true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", page);
        // Up to 50 orders, with an empty keyword and a window from a fixed early start to the
        // current time given by DateUtils.
        params.put("Count", 50);
        params.put("KeyWord", "");
        params.put("StartTime", "2010-07-13T03:43:51.625Z");
        params.put("EndTime", DateUtils.getTimeTZ());

        NetworkClient.getXdafInstance().create(XdafOrderService.class).myorder(params).enqueue(new Callback<NetResponse<List<MyOrderResp>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<MyOrderResp>>> call, Response<NetResponse<List<MyOrderResp>>> response) {
                dismissLoading();
                NetResponse<List<MyOrderResp>> resp = response.body();
                // The whole body is logged before the null check; Gson serializes a null body as
                // "null".
                Log.e("xyww", "mine order: " + new Gson().toJson(resp));
                // A null body or a non-200 code leaves the list unchanged once the dialog closes.
                if (resp != null && resp.getCode() == 200) {
                    Log.e("xyww", "order list: " + new Gson().toJson(resp.getData()));
                    if (loadMore)
                        adapter.setLoadMoreData(resp.getData());
                    else
                        adapter.setNewData(resp.getData());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<MyOrderResp>>> call, Throwable t) {
                // Failure closes the dialog and leaves the rows as they were.
                dismissLoading();
                t.printStackTrace();
            }
        });
    }

}

/*
 * Shows a paged list of users with avatar, contact name and creation time. setListener builds the
 * adapter, wires its load-more hook to getMineUser(true) and starts with getMineUser(false). The
 * callback updates the page counter only after a successful response, so a failed page can be
 * requested again. After each success the adapter footer switches to an end, loading or failed
 * state depending on how many rows arrived. recyclerView is assigned in initUIComponent and used
 * in setListener, so that order must hold.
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
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.DateUtils;
import com.galsalor.zhihuianfang.model.resp.MineUser;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafUserService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TailMineUserActivity extends BaseActivity {


    private RecyclerView recyclerView;

    private BaseRecyclerAdapter<MineUser> adapter;

    /**
     * Last page successfully loaded: 1 after a fresh load, raised by one for each appended page.
     */
    private int page = 1;
    /**
     * Requested page size, and also the threshold for deciding that the last page has been
     * reached.
     */
    private int pageSize = 20;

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
        tvTitle.setText("我的用户");

        recyclerView = findView(R.id.recyclerView);

        // 设置监听
        findView(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // Starts empty; getMineUser fills it with replaced or appended pages.
        adapter = new BaseRecyclerAdapter<MineUser>(this, new ArrayList<>(), true) {
            @Override
            protected int initLayoutId() {
                return R.layout.item_tail_mineuser;
            }

            @Override
            protected void onConvert(RecyclerViewHolder holder, MineUser item, int position) {
                ImageView ivImg = holder.findView(R.id.iv_img);
                // Falls back to the default thumbnail both while loading and when the image fails.
                Glide.with(mContext).load(item.getHeadImage()).placeholder(R.mipmap.icon_user_thumbimg).error(R.mipmap.icon_user_thumbimg).into(ivImg);
                holder.setText(R.id.tv_user_name, item.getContact());
                // Formats yyyy-MM-ddTHH:mm into yyyy.MM.dd HH:mm. A null createTime or one shorter
                // than 16 characters throws here and is caught, leaving that text view untouched.
                try {
                    holder.setText(R.id.tv_user_time, item.getCreateTime().substring(0, 16).replaceAll("-", ".").replaceAll("T", " ").replaceAll(":", ":"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean loadMore) {
                Log.e("xyww", "onLoadMore: " + loadMore);
                // Requests the next page, which is appended on success.
                getMineUser(true);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        getMineUser(false);
    }

    private void getMineUser(boolean loadMore) {
        showLoading("加载中...", true);
        HashMap<String, Object> params = new HashMap<>();
        // Fresh loads always ask for page 1 and load-more asks for page + 1. For example, after
        // two appended pages page is 3, so the next request is page 4.
        params.put("Page", loadMore ? page + 1 : 1);
        params.put("Count", pageSize);
        params.put("KeyWord", "");
        params.put("StartTime", "2010-07-13T03:43:51.625Z");
        params.put("EndTime", DateUtils.getTimeTZ());

        NetworkClient.getXdafInstance().create(XdafUserService.class).list(params).enqueue(new Callback<NetResponse<List<MineUser>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<MineUser>>> call, Response<NetResponse<List<MineUser>>> response) {
                dismissLoading();
                NetResponse<List<MineUser>> resp = response.body();
                Log.e("xyww", "mine user: " + new Gson().toJson(resp));
                if (resp != null && resp.getCode() == 200) {
                    Log.e("xyww", "mine list: " + new Gson().toJson(resp.getData()));
                    // The counter moves only here, after success, so it always names the last page
                    // actually shown.
                    if (loadMore) {
                        page++;
                        adapter.setLoadMoreData(resp.getData());
                    } else {
                        page = 1;
                        adapter.setNewData(resp.getData());
                    }
                    // Footer choice: 7 rows (fewer than 20) means end of data, while exactly 20
                    // means more may follow. An empty or null list leaves the footer as it was.
                    if (resp.getData() != null && resp.getData().size() > 0) {
                        if (pageSize > resp.getData().size()) {
                            adapter.setTranslateLoadEndTextView();
                        } else {
                            adapter.setLoadingTextView();
                        }
                    }
                } else {
                    // A null body or a code other than 200 shows the failed footer without
                    // touching the rows or page.
                    adapter.setLoadFailedTextView();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<MineUser>>> call, Throwable t) {
                dismissLoading();
                // Transport failure also shows the failed footer; page stays put, so the next
                // load-more repeats the same request.
                adapter.setLoadFailedTextView();
                t.printStackTrace();
            }
        });
    }
}

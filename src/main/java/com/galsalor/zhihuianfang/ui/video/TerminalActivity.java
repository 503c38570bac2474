/*
 * Lists the devices of one store in a RecyclerView. The store id comes from the intent, and the
 * list is fetched once with the stored access token. A non-empty result is handed to the adapter.
 * An empty or missing list shows a toast instead. Without a token no request is sent, and only the
 * loading indicator is taken down.
 */
package com.galsalor.zhihuianfang.ui.video;

import android.graphics.Color;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.common.http.RetrofitUtil;
import com.galsalor.zhihuianfang.model.Terminal;
import com.galsalor.zhihuianfang.model.resp.TerminalListResp;
import com.galsalor.zhihuianfang.ui.adapter.TerminalAdapter;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TerminalActivity extends BaseActivity{

    private AppCompatImageView ivBack;
    private RecyclerViewEmptySupport rlvAndEmView;
    private int storeId;
    private TerminalAdapter terminalAdapter;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_terminal_activity;
    }

    @Override
    protected void initUIComponent() {
        ivBack =  findView(R.id.ivBack);
        rlvAndEmView = findView(R.id.recyclerViewEmptySupport);
        RecyclerView rlv = rlvAndEmView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        rlv.setLayoutManager(manager);
        // The adapter is kept in a field so the response callback can hand it the list; it and the
        // layout manager use the application context.
        rlv.setAdapter(terminalAdapter =  new TerminalAdapter(getApplicationContext()));

    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
        showLoading("数据加载中", false);
        String token = App.getInstance().getAccessToken();
        // With no token the request is skipped and the list stays empty, with no message.
        if (token == null){
            dismissLoadingPost();
            return;
        }
        Call<TerminalListResp> terminalListRespCall =  RetrofitUtil.getInstance().create(MainRestService.class).getDeviceList(token,storeId);

        terminalListRespCall.enqueue(new Callback<TerminalListResp>() {
            @Override
            public void onResponse(Call<TerminalListResp> call, Response<TerminalListResp> response) {
                dismissLoading();
                // Checked after dismissal, so the indicator goes away even for a closing screen,
                // but no data reaches the adapter once finishing.
                if (isFinishing()){
                    return;
                }
                TerminalListResp terminalListResp = response.body();
                // A null body, as Retrofit gives for a non-success status, leaves the list
                // unchanged and shows nothing.
                if (terminalListResp != null){
                    List<Terminal> terminals =  terminalListResp.getData();
                    if (terminals != null && !terminals.isEmpty()) {
                        terminalAdapter.setData(terminals);
                    } else {
                        showToast("没有终端信息");
                    }
                }
            }

            @Override
            public void onFailure(Call<TerminalListResp> call, Throwable t) {
                dismissLoading();
                showToast("数据加载失败");
            }
        });


    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());

    }

    @Override
    protected void getExtraParams() {
        // A missing extra gives -1, which is sent to the server as is.
        storeId = getIntent().getIntExtra("storeId",-1);
    }
}

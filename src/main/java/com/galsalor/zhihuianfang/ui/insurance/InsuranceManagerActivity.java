/*
 * Shows the terminals returned by mylist as a paged list under a header of six insurance-policy
 * counts, and opens InsuranceListActivity either for one terminal or for one status.
 * initUIComponent inflates the header and wires pull-down and pull-up to loadNewData and
 * loadMoreData. processLogic attaches the adapter and header, then starts the first list page and
 * the statistics request. setListener hooks up navigation. The field page is shared between the
 * refresh callbacks and the list response handler, which replaces or appends rows depending on it
 * and steps it back when a later page fails.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.InsuranceStatisticsModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InsuranceManagerActivity extends BaseActivity {


    private TitleBar titleBar;
    private RecyclerView recyclerView;

    /**
     * Created in processLogic; setListener and the list response handler both dereference it, so
     * they need processLogic to have run first.
     */
    private Adapter mAdapter = null;
    /**
     * 1-based page number sent as Page; loadNewData resets it to 1, loadMoreData raises it, and
     * the failure paths step it back, never below 1.
     */
    private int page = 1;

    /**
     * Header inflated without a parent and added to the adapter, so the six counts scroll together
     * with the terminal rows.
     */
    private FrameLayout statisticsView;
    /**
     * Each tv_ label shows one count from the statistics response; the rl_ cell around it opens
     * InsuranceListActivity for a matching status code.
     */
    private AppCompatTextView tv_daiTiJiao, tv_shenHeZhong, tv_daiXiuGai, tv_yiShengXiao, tv_jiJiangYuqi, tv_yiYuQi;
    private RelativeLayout rl_daiTiJiao, rl_shenHeZhong, rl_daiXiuGai, rl_yiShengXiao, rl_jiJiangYuqi, rl_yiYuQi;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_manager;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        // With a null root, the layout's root layout_ attributes are not applied here; the view is
        // only attached later through addHeaderView.
        statisticsView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_insurance_manager_statistics, null);

        titleBar = findView(R.id.title_bar);
        // The header's children are looked up on statisticsView itself because it is not yet in
        // the activity's view tree, so a lookup on the activity would not find them.
        tv_daiTiJiao = statisticsView.findViewById(R.id.tv_daiTiJiao);
        tv_shenHeZhong = statisticsView.findViewById(R.id.tv_shenHeZhong);
        tv_daiXiuGai = statisticsView.findViewById(R.id.tv_daiXiuGai);
        tv_yiShengXiao = statisticsView.findViewById(R.id.tv_yiShengXiao);
        tv_jiJiangYuqi = statisticsView.findViewById(R.id.tv_jiJiangYuqi);
        tv_yiYuQi = statisticsView.findViewById(R.id.tv_yiYuQi);
        rl_daiTiJiao = statisticsView.findViewById(R.id.rl_daiTiJiao);
        rl_shenHeZhong = statisticsView.findViewById(R.id.rl_shenHeZhong);
        rl_daiXiuGai = statisticsView.findViewById(R.id.rl_daiXiuGai);
        rl_yiShengXiao = statisticsView.findViewById(R.id.rl_yiShengXiao);
        rl_jiJiangYuqi = statisticsView.findViewById(R.id.rl_jiJiangYuqi);
        rl_yiYuQi = statisticsView.findViewById(R.id.rl_yiYuQi);

        recyclerView = findViewById(R.id.recyclerView);

        // Pull-down reloads from page 1 and pull-up fetches the next page; both are ended through
        // completeRefresh2 in requestTerminalList's callbacks.
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadNewData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });

    }

    @Override
    protected void processLogic() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        // The header is added once here; the terminal rows arrive later from requestTerminalList.
        mAdapter.addHeaderView(statisticsView);


        // 网络请求
        loadNewData();
        // The list request is enqueued before the statistics request, and neither waits for the
        // other.
        requestInsuranceStatistics();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only terminalID and isFromTerminal = true are filled in for a terminal tap;
                // status keeps its default value.
                TerminalModel model = (TerminalModel) adapter.getData().get(position);
                Intent intent = new Intent(InsuranceManagerActivity.this, InsuranceListActivity.class);
                InsuranceListActivity.Input input = new InsuranceListActivity.Input();
                input.isFromTerminal = true;
                input.terminalID = model.getTerminalId();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });


        // The six header cells differ only in the status code they pass: -1 for rl_daiTiJiao, then
        // 1 to 5 for rl_shenHeZhong, rl_daiXiuGai, rl_yiShengXiao, rl_jiJiangYuqi and rl_yiYuQi;
        // with isFromTerminal false, terminalID is left unset.
        rl_daiTiJiao.setOnClickListener(v -> {
            Intent intent = new Intent(InsuranceManagerActivity.this, InsuranceListActivity.class);
            InsuranceListActivity.Input input = new InsuranceListActivity.Input();
            input.isFromTerminal = false;
            input.status = -1;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        rl_shenHeZhong.setOnClickListener(v -> {
            Intent intent = new Intent(InsuranceManagerActivity.this, InsuranceListActivity.class);
            InsuranceListActivity.Input input = new InsuranceListActivity.Input();
            input.isFromTerminal = false;
            input.status = 1;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        rl_daiXiuGai.setOnClickListener(v -> {
            Intent intent = new Intent(InsuranceManagerActivity.this, InsuranceListActivity.class);
            InsuranceListActivity.Input input = new InsuranceListActivity.Input();
            input.isFromTerminal = false;
            input.status = 2;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        rl_yiShengXiao.setOnClickListener(v -> {
            Intent intent = new Intent(InsuranceManagerActivity.this, InsuranceListActivity.class);
            InsuranceListActivity.Input input = new InsuranceListActivity.Input();
            input.isFromTerminal = false;
            input.status = 3;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        rl_jiJiangYuqi.setOnClickListener(v -> {
            Intent intent = new Intent(InsuranceManagerActivity.this, InsuranceListActivity.class);
            InsuranceListActivity.Input input = new InsuranceListActivity.Input();
            input.isFromTerminal = false;
            input.status = 4;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        rl_yiYuQi.setOnClickListener(v -> {
            Intent intent = new Intent(InsuranceManagerActivity.this, InsuranceListActivity.class);
            InsuranceListActivity.Input input = new InsuranceListActivity.Input();
            input.isFromTerminal = false;
            input.status = 5;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });
    }

    // 请求保单统计
    private void requestInsuranceStatistics() {
        // The access token goes to the service method, and results are observed on the main thread
        // so onSuccess can set the header labels directly.
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(InsuranceService.class).getInsuranceStatistics(token)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<InsuranceStatisticsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog opens on subscription and is closed in both onSuccess
                        // and onError.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<InsuranceStatisticsModel> resp) {
                        dismissLoading();
                        // Counts are written only for code 200 with non-null data; otherwise the
                        // labels keep their current text and the server message is toasted.
                        if (resp.getCode() == 200 && resp.getData() != null) {
                            // %d needs an integral value from each getter; a count of 12 is shown
                            // as "12".
                            tv_daiTiJiao.setText(String.format("%d", resp.getData().getNoUpload()));
                            tv_shenHeZhong.setText(String.format("%d", resp.getData().getAuditing()));
                            tv_daiXiuGai.setText(String.format("%d", resp.getData().getModifing()));
                            tv_yiShengXiao.setText(String.format("%d", resp.getData().getSuccess()));
                            tv_jiJiangYuqi.setText(String.format("%d", resp.getData().getExpiringSoon()));
                            tv_yiYuQi.setText(String.format("%d", resp.getData().getExpired()));
                        } else {
                            showToast(resp.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // There is no retry, so the header keeps whatever values it already had.
                        showToast(e.getMessage());
                    }
                });
    }

    private void loadNewData() {
        // Resetting to 1 makes the response handler replace the adapter's rows instead of
        // appending.
        page = 1;
        requestTerminalList();
    }

    private void loadMoreData() {
        // Example: with page at 2, load-more requests page 3; if that fails, the handler sets page
        // back to 2, so the next pull-up requests page 3 again.
        page ++;
        requestTerminalList();
    }


    // 请求终端列表
    private void requestTerminalList() {

        // Page and Count are the request keys; Count is fixed at 50 rows per page.
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", page);
        params.put("Count", 50);
        // Unlike the statistics request, this one uses a Retrofit Call with a Callback, and no
        // token is added to params.
        XdafTerminalService api = NetworkClient.getXdafInstance().create(XdafTerminalService.class);
        Call<NetResponse<List<TerminalModel>>> call = api.mylist(params);
        call.enqueue(new Callback<NetResponse<List<TerminalModel>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<TerminalModel>>> call, Response<NetResponse<List<TerminalModel>>> response) {
                dismissLoading();
                NetResponse<List<TerminalModel>> resp = response.body();
                // Logs the whole body as JSON; a missing body is logged as null.
                Log.e("xyww", "mine terminal: " + new Gson().toJson(resp));
                // 非2xx响应没有body
                if (resp == null) {
                    // (true, false) is passed on every failed outcome in this handler and (false,
                    // true) only after a page was applied.
                    completeRefresh2(true, false);
                    if (page > 1) {
                        page--;
                    }
                    return;
                }
                if (resp.getCode() == 200) {
                    // A null list becomes an empty one, so setNewInstance and addData always get a
                    // list; an empty first page clears all rows.
                    if (resp.getData() == null) {
                        resp.setData(new ArrayList<>());
                    }
                    // Page 1 replaces all rows, and any later page is appended after the existing
                    // ones.
                    if (page == 1) {
                        mAdapter.setNewInstance(resp.getData());
                    } else {
                        mAdapter.addData(resp.getData());
                    }
                    completeRefresh2(false, true);
                } else {
                    // Same rollback as the missing-body case: a rejected page 3 sets page back to
                    // 2.
                    showToast(resp.getMsg());
                    completeRefresh2(true, false);
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<TerminalModel>>> call, Throwable t) {
                // A transport failure ends the indicator and steps a load-more page back, so the
                // next load-more asks for the same page again.
                dismissLoading();
                completeRefresh2(true, false);
                if (page > 1) {
                    page--;
                }
                // Only the stack trace is logged; no toast is shown for transport failures.
                t.printStackTrace();
            }
        });
    }


    // 适配器
    class Adapter extends BaseQuickAdapter<TerminalModel, BaseViewHolder> {


        public Adapter() {
            // Each row is inflated from item_insurance_terminal_list.
            super(R.layout.item_insurance_terminal_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, TerminalModel model) {
            // Only the terminal name is bound per row; other TerminalModel fields are not shown.
            helper.setText(R.id.tvTermanal_name, model.getTerminalName());
        }
    }

}

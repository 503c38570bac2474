/*
 * Shows one terminal's paged list of SMS-send or phone-call records, with the remaining count and
 * a button to order more. The screen takes its settings from an `Input` passed as a serializable
 * extra, so `getExtraParams` must fill `input` before `processLogic` and the handlers read it.
 * Pull-to-refresh and load-more change the shared `page` counter and then call
 * `requestSmsTelRecordList`. That method either replaces or extends the adapter's list and settles
 * the refresh layout's state. A failed request rolls `page` back so the next load-more asks for
 * the same page again.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.SmsTelRecordModel;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 短信和电话的拨打记录
 */
public class SmsTelCallRecordActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private TextView mTvremain;
    private Button mBtnOvertime;

    private RecyclerView recyclerView;
    private Adapter mAdapter = null;
    /**
     * 1-based index of the page last requested. `loadNewData` resets it, `loadMoreData` advances
     * it, and a failed request steps it back.
     */
    private int page = 1;

    private Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sms_tel_call_record;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findView(R.id.title_bar);
        mTvremain = findView(R.id.tv_remain);
        mBtnOvertime = findView(R.id.btn_overtime);

        recyclerView = findViewById(R.id.recyclerView);

        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadNewData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }

    @Override
    protected void processLogic() {
        //设置标题
        if(input.serviceType == 1){
            mTitleBar.setTitle("发送记录");
        }else if(input.serviceType == 2){
            mTitleBar.setTitle("拨打记录");
        }
        //设置剩余数量
        mTvremain.setText(String.format("剩余提醒次数: %d条", input.remain));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Draws a 1dp line in the given colour between vertical rows; `dip2px` converts the dp
        // value for this screen's density.
        RecycleViewDivider recycleViewDivider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, CommonUtil.dip2px(this, 1), Color.parseColor("#f2f2f4"));
        recyclerView.addItemDecoration(recycleViewDivider);

        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        // The first load runs with `page` still at 1, so it replaces the adapter's empty list.
        requestSmsTelRecordList();
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        //订购
        mBtnOvertime.setOnClickListener(v -> {
            // Builds the same extras as the detail screen's order button ("valueAddServiceItem",
            // "list", "type" = 0), but with a new item carrying only the service id and type.
            Intent intent = new Intent(this, ServiceSelectActivity.class);
            ValueAddServiceItem item = new ValueAddServiceItem();
            item.setId(input.serviceID);
            item.setServerType(input.serviceType);
            intent.putExtra("valueAddServiceItem", item);
            List<Integer> list = new ArrayList<>();
            list.add(input.terminalID);
            // The cast picks the `Serializable` overload of `putExtra`; `ArrayList` is
            // serializable.
            intent.putExtra("list", (Serializable) list);
            intent.putExtra("type", 0);
            startActivity(intent);
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // `input` stays null when the extra is absent, and every later method dereferences it,
            // so callers must always supply it under `INPUT_DATA_KEY`.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Pull-to-refresh restarts from the first page; the response handler then replaces the list
     * instead of appending.
     */
    private void loadNewData() {
        page = 1;
        requestSmsTelRecordList();
    }

    private void loadMoreData() {
        page++;
        requestSmsTelRecordList();
    }

    private void requestSmsTelRecordList() {
        String token = App.getInstance().getAccessToken();
        // Asks for 20 rows per page, which is the threshold checked in `onSuccess`; the result is
        // observed on the main thread because the callbacks touch views and the adapter.
        NetworkClient.getInstance()
                .rxCreate(ManagerRestService.class)
                .getSmsTelRecordList(token, page, 20, input.terminalID,input.serviceType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<SmsTelRecordModel>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The loading indicator shown here is dismissed in both `onSuccess` and
                        // `onError`, so each request has one show and one dismiss.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<List<SmsTelRecordModel>> listNetResponse) {
                        dismissLoading();
                        if (listNetResponse.isNormalCode()) {
                            List<SmsTelRecordModel> pagedData=listNetResponse.getData();
                            // Page 1 swaps in a fresh list and later pages append. For example, a
                            // refresh after three load-mores shows only the new first 20 rows.
                            if(page ==1){
                                mAdapter.setNewInstance(listNetResponse.getData());
                            }else {
                                mAdapter.addData(listNetResponse.getData());
                            }
                            // Fewer than 20 rows means the server has no further page, and only
                            // then is `false` passed as the first flag. A full page of exactly 20
                            // still allows one more load-more, which may come back empty.
                            if(pagedData.size()<20){
                                completeRefresh2(false,true);
                            }else {
                                completeRefresh2(true,true);
                            }
                        }else {
                            completeRefresh2(true,false);
                            // Undoes the increment from `loadMoreData`. If a request for page 3
                            // fails, `page` returns to 2, so the next load-more asks for 3 again.
                            // A failed refresh leaves `page` at 1.
                            if (page > 1) {
                                page--;
                            }
                            showToast(listNetResponse.getMsg());
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        completeRefresh2(true,false);
                        if (page > 1) {
                            page--;
                        }
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Row adapter that binds each record's terminal name, detail, time and status text into
     * `adapter_sms_tel_call`.
     */
    class Adapter extends BaseQuickAdapter<SmsTelRecordModel, BaseViewHolder> {
        public Adapter() {
            super(R.layout.adapter_sms_tel_call);
        }

        @Override
        protected void convert(BaseViewHolder holder, SmsTelRecordModel item) {
            holder.setText(R.id.tv_name, item.getTerminalName());
            holder.setText(R.id.tv_content, item.getDetail());
            holder.setText(R.id.tv_time, item.getTime());
            holder.setText(R.id.tv_status, item.getStatus());
        }
    }

    /**
     * Parameters handed over from `SmsTelDetailActivity`. The fields are package-private, so only
     * classes in this package fill them, and the class must stay `Serializable` to travel as an
     * extra.
     */
    public  static  class  Input implements Serializable{
        //服务类型 1短信 2电话
        int serviceType;
        //服务id
        String serviceID;
        //剩余次数
        int remain;
        //终端id
        int terminalID;
    }
}

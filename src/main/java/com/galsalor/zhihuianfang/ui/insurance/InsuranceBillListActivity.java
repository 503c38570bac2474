/*
 * Lists the electronic policy documents for one insurance number and lets the user open each one.
 * The insurance number comes from the Intent's Input. processLogic sets up the RecyclerView with a
 * divider and the adapter, then requests a list of URLs. onSuccess turns each URL into a numbered
 * row. Tapping a row opens its URL in PdfReaderActivity, while tapping the row's download icon
 * hands the URL to whatever app handles ACTION_VIEW.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PdfReaderActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsuranceBillListActivity extends BaseActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * Set from the Intent extra. requestElectronicBillList reads insuranceNumber from it, so the
     * caller must always pass one.
     */
    private Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_bill_list;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void processLogic() {
        //初始化recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(InsuranceBillListActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // Rows are separated by a light grey gap of 10 dip, converted to pixels with
        // CommonUtil.dip2px for this screen.
        RecycleViewDivider divider = new RecycleViewDivider(
                InsuranceBillListActivity.this, LinearLayoutManager.VERTICAL,
                CommonUtil.dip2px(InsuranceBillListActivity.this, 10.0f),
                Color.parseColor("#F3F3F3"));
        recyclerView.addItemDecoration(divider);
        // setListener registers its click handlers on mAdapter, so the adapter must be created
        // here before that method runs.
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        requestElectronicBillList();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // Child clicks are delivered only for view ids registered here. Without this call, taps on
        // the download icon would not reach onItemChildClick.
        mAdapter.addChildClickViewIds(R.id.iv_download);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_download) {
                    // The position indexes the adapter's current data, which is the list built in
                    // onSuccess.
                    List_model listModel = (List_model) (adapter.getData().get(position));
                    Intent intent = new Intent();
                    // ACTION_VIEW with the raw URL leaves it to the system to choose an app that
                    // can open the link.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(listModel.url));
                    startActivity(intent);
                }
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                List_model m = (List_model) (adapter.getData().get(position));
                Intent intent = new Intent(InsuranceBillListActivity.this, PdfReaderActivity.class);
                // The reader gets a fixed title and the row's URL. Both are passed as a
                // Serializable extra under the same key this screen uses to read its own Input.
                PdfReaderActivity.Input input = new PdfReaderActivity.Input();
                input.title = "查看回单";
                input.url = m.url;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    //region class

    public static class Input implements Serializable {
        public String insuranceNumber;
    }

    /**
     * name is built on the client for display only; url is the raw string from the server.
     */
    static class List_model {
        public String name;
        public String url;
    }

    class Adapter extends BaseQuickAdapter<List_model, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_insurance_bill_list);
        }

        @Override
        protected void convert(BaseViewHolder holder, List_model model) {
            // Only the name is shown in the row. The URL is used only by the two click handlers.
            holder.setText(R.id.tv_name, model.name);
        }
    }

    //endregion

    //region property

    private Adapter mAdapter = null;

    //endregion

    private void requestElectronicBillList() {
        String accessToken = App.getInstance().getAccessToken();
        // The list is observed on the main thread so that onSuccess can update the adapter
        // directly.
        NetworkClient.getInstance().rxCreate(InsuranceService.class)
                .getElectronicBillList(accessToken, input.insuranceNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is shown on subscribe and cleared on both success and error.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<String>> resp) {
                        dismissLoading();
                        PNDLogger.logCustomMessage("response:" + resp);
                        if (resp.getCode() == 200) {
                            List<String> list = resp.getData();
                            // Null or empty data still replaces the adapter's contents with an
                            // empty list, which removes rows left from any earlier load.
                            if (list != null && list.size() > 0) {
                                List<List_model> datas = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    List_model listModel = new List_model();
                                    listModel.url = list.get(i);
                                    // Names are numbered from 1 in the order the server sends
                                    // them. For example, a response with three URLs produces rows
                                    // whose names end in 1, 2 and 3.
                                    listModel.name = "电子保单" + (i + 1);
                                    datas.add(listModel);
                                }
                                // setNewInstance makes the given list the adapter's data and
                                // refreshes the whole list on screen.
                                mAdapter.setNewInstance(datas);
                            } else {
                                mAdapter.setNewInstance(new ArrayList<>());
                            }
                        } else {
                            // When the code is not 200, the rows already shown stay in place and
                            // only the server's message is toasted.
                            showToast(resp.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Failures leave the current rows unchanged and show the exception message
                        // as a toast.
                        showToast(e.getMessage());
                    }
                });
    }
}

/*
 * Shows one work order as a single collapsible list built from flat row models: a section header,
 * ten label-value rows, a second header, one row per follow-up record, and an optional evaluate
 * row. The order number and evaluate flag come from the launching intent; initData rebuilds the
 * entire row list from detailModel and the two expand flags, and runs first with placeholders,
 * again after loadData succeeds, on each header tap, and when an evaluate-success broadcast names
 * this order. Row type codes (0 header, 1 label-value, 2 record, 3 evaluate) decide how the
 * adapter draws each row and how taps are routed.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZMyWorkOrderDetailListBaseModel;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZMyWorkOrderDetailModel;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZMyWorkOrderFollowRecordModel;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZMyWorkOrderSectionModel;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZTwoLabelDataModel;
import com.galsalor.zhihuianfang.ui.mine.Request.PNDZMyWorkOrderRequest;
import com.galsalor.zhihuianfang.ui.mine.adapter.PNDZMyWorkOrderDetailListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PNDZMyWorkOrderDetailActivity extends AppCompatActivity {

    private TitleBar mTitleBar;

    private String WorkNumber; // 工单编号
    private RecyclerView recycler_view;
    /**
     * 0 makes initData append the evaluate row (type 3); any other value, including the 1 set by
     * the receiver, leaves it out.
     */
    private int Evaluate;
    private PNDZMyWorkOrderDetailListAdapter mAdapter;

    /**
     * Expanded state of the two sections; each rebuild reads these, and header taps flip them.
     */
    private boolean showSection1 = true;
    private boolean showSection2 = true;
    /**
     * Stays null until the request succeeds, in which case initData falls back to the intent's
     * order number and empty values.
     */
    private PNDZMyWorkOrderDetailModel detailModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pndzmy_work_order_detail);
        // Requires the intent to carry extras and a WorkNumber, since the receiver calls equals on
        // it; a missing Evaluate extra reads as 0.
        WorkNumber = getIntent().getExtras().getString("WorkNumber");
        Evaluate = getIntent().getExtras().getInt("Evaluate");
        initView();
        initListener();
        loadData();

        // Set before registering so onDestroy unregisters only a receiver that was actually
        // registered.
        isRegisterReceiver = true;
        // 注册广播
        IntentFilter filter = new IntentFilter("evaluate_my_work_order_success");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            PNDLogger.logCustomMessage("TerminalInfoActivity.onDestroy");
            //取消注册广播
            unregisterReceiver(receiver);
        }
    }

    private boolean isRegisterReceiver = false;

    /**
     * Reacts only to success for this screen's order: it drops the evaluate row by setting
     * Evaluate to 1 and rebuilds the rows with the current expand state.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果intent里面有内容，则根据intent的内容更新界面的数据
            String action = intent.getAction();
            if ("evaluate_my_work_order_success".equals(action)) {
                //获取intent里面的内容
                String WorkNumber1 = intent.getStringExtra("WorkNumber");
                if (WorkNumber.equals(WorkNumber1)) {
                    Evaluate = 1;
                    initData(showSection1, showSection2);
                }
            }
        }
    };

    /**
     * A single request with no paging; on success the detail replaces the placeholders, and on
     * failure the placeholders stay on screen.
     */
    private void loadData() {

        PNDUIUtils.showLoading(this, "", false, false);
        PNDZMyWorkOrderRequest.get_my_work_order_detail_With_WorkNumber(WorkNumber, new PNDZMyWorkOrderRequest.get_my_work_order_detail_With_WorkNumber_Callback() {
            @Override
            public void onSuccess(PNDZMyWorkOrderDetailModel detailModel1) {
                PNDUIUtils.dismissLoading(PNDZMyWorkOrderDetailActivity.this);
                detailModel = detailModel1;
                initData(showSection1, showSection2);
            }

            @Override
            public void onFailure(Exception e) {
                PNDLogger.logCustomMessage("PNDZMyWorkOrderActivity.loadData()" + e.getMessage());

                PNDUIUtils.dismissLoading(PNDZMyWorkOrderDetailActivity.this);
                if (e != null) {
                    PNDUIUtils.showToast(e.getMessage(), PNDZMyWorkOrderDetailActivity.this);
                } else {
                    PNDUIUtils.showToast("请求出错", PNDZMyWorkOrderDetailActivity.this);
                }
            }
        });
    }

    private void initListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });

        mAdapter.setmOnItemClickListener(new PNDZMyWorkOrderDetailListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Row 0 is always the first header. The only other type-0 row is the second
                // header, at position 11 when the first section is open or 1 when closed, so a
                // type-0 tap past position 0 toggles section two and taps on other rows do
                // nothing.
                PNDZMyWorkOrderDetailListBaseModel model = mAdapter.getmModelArray().get(position);
                if (position == 0) {
                    PNDZMyWorkOrderSectionModel model1 = (PNDZMyWorkOrderSectionModel) model;
                    showSection1 = !model1.isShowItem();
                    initData(showSection1, showSection2);
                } else if (position >= 1) {
                    if (model.getType() == 0) {
                        PNDZMyWorkOrderSectionModel model1 = (PNDZMyWorkOrderSectionModel) model;
                        showSection2 = !model1.isShowItem();
                        initData(showSection1, showSection2);
                    }
                }
            }

            @Override
            public void onItemEvaluateClick(View view, int position) {
                Intent intent = new Intent(PNDZMyWorkOrderDetailActivity.this, PNDZMyWorkOrderEvaluateActivity.class);
                intent.putExtra("WorkNumber", WorkNumber);
                // The title is empty if evaluate is tapped before the detail has loaded.
                intent.putExtra("WorkTitle", detailModel != null ? detailModel.getWorkTitle() : "");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PNDZMyWorkOrderDetailListAdapter();
        mAdapter.setmActivity(this);
        recycler_view.setAdapter(mAdapter);

        // Draws placeholder rows at once so the layout appears before the network reply; loadData
        // later fills in real values.
        initData(showSection1, showSection2);
    }

    /**
     * The parameters shadow the fields of the same name; every caller passes the fields, so the
     * rows always reflect the current expand state.
     */
    private void initData(boolean showSection1, boolean showSection2) {

        List<PNDZMyWorkOrderDetailListBaseModel> array = new ArrayList<>();
        PNDZMyWorkOrderSectionModel model = new PNDZMyWorkOrderSectionModel();
        model.setTitle("工单明细");
        model.setType(0);
        model.setShowItem(showSection1);
        array.add(model);

        // When section one is open it adds exactly ten type-1 rows in a fixed order, which is why
        // the second header lands at position 11.
        if (showSection1) {
            PNDZTwoLabelDataModel model11 = new PNDZTwoLabelDataModel();
            model11.setTitle("工单编号");
            if (detailModel != null) {
                model11.setValue(detailModel.getWorkNumber());
            } else {
                model11.setValue(WorkNumber);
            }

            model11.setType(1);
            array.add(model11);

            PNDZTwoLabelDataModel model3 = new PNDZTwoLabelDataModel();
            model3.setTitle("工单标题");
            model3.setValue("");
            if (detailModel != null) {
                model3.setValue(detailModel.getWorkTitle());
            }
            model3.setType(1);
            array.add(model3);

            PNDZTwoLabelDataModel model4 = new PNDZTwoLabelDataModel();
            model4.setTitle("工单类型");
            model4.setValue("");
            if (detailModel != null) {
                model4.setValue(detailModel.getWorkType());
            }
            model4.setType(1);
            array.add(model4);

            PNDZTwoLabelDataModel model5 = new PNDZTwoLabelDataModel();
            model5.setTitle("终端名称");
            model5.setValue("");
            if (detailModel != null) {
                model5.setValue(detailModel.getTerminalName());
            }
            model5.setType(1);
            array.add(model5);

            PNDZTwoLabelDataModel model6 = new PNDZTwoLabelDataModel();
            model6.setTitle("服务状态");
            model6.setValue("");
            if (detailModel != null) {
                model6.setValue(detailModel.getState());
            }
            model6.setType(1);
            array.add(model6);

            PNDZTwoLabelDataModel model7 = new PNDZTwoLabelDataModel();
            model7.setTitle("发起时间");
            model7.setValue("");
            if (detailModel != null) {
                model7.setValue(detailModel.getStartTime());
            }
            model7.setType(1);
            array.add(model7);

            PNDZTwoLabelDataModel model8 = new PNDZTwoLabelDataModel();
            model8.setTitle("截止时间");
            model8.setValue("");
            if (detailModel != null) {
                model8.setValue(detailModel.getEndTime());
            }
            model8.setType(1);
            array.add(model8);

            PNDZTwoLabelDataModel model9 = new PNDZTwoLabelDataModel();
            model9.setTitle("跟单人员");
            model9.setValue("");
            if (detailModel != null) {
                model9.setValue(detailModel.getFollowAccountName());
            }
            model9.setType(1);
            array.add(model9);

            PNDZTwoLabelDataModel model10 = new PNDZTwoLabelDataModel();
            model10.setTitle("联系电话");
            model10.setValue("");
            if (detailModel != null) {
                model10.setValue(detailModel.getFollowAccountPhone());
            }
            model10.setType(1);
            array.add(model10);

            PNDZTwoLabelDataModel model12 = new PNDZTwoLabelDataModel();
            model12.setTitle("工作内容");
            model12.setValue("");
            if (detailModel != null) {
                model12.setValue(detailModel.getWorkContent());
            }
            model12.setType(1);
            array.add(model12);
        }

        // The second header is always added, even with no detail or no records, so it can always
        // be tapped.
        PNDZMyWorkOrderSectionModel model23 = new PNDZMyWorkOrderSectionModel();
        model23.setTitle("跟进内容");
        model23.setType(0);
        model23.setShowItem(showSection2);
        array.add(model23);

        if (showSection2) {
            // Adds one type-2 row per follow-up record only after the detail has loaded and has at
            // least one record; otherwise the section shows only its header.
            if (detailModel != null) {
                if (detailModel.getRecord() != null && detailModel.getRecord().size() > 0) {
                    for (int i = 0; i < detailModel.getRecord().size(); i++) {
                        PNDZMyWorkOrderFollowRecordModel model231 = new PNDZMyWorkOrderFollowRecordModel();
                        model231.setRecord(detailModel.getRecord().get(i));
                        model231.setType(2);
                        array.add(model231);
                    }
                }
            }
        }


        // Appended last, after both sections, so the evaluate row always sits at the bottom
        // whatever is expanded.
        if (Evaluate == 0) {
            PNDZMyWorkOrderDetailListBaseModel model2 = new PNDZMyWorkOrderDetailListBaseModel();
            model2.setType(3);
            array.add(model2);
        }
        // The adapter receives a freshly built list on every call, and the click handler reads
        // rows back from the adapter by position.
        mAdapter.setmModelArray(array);

    }


}

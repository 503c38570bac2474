/*
 * Shows the refund history of one insurance order: the order arrives as a serialized Input extra,
 * and the screen displays its status text, its price and a RecyclerView of its refund entries.
 * getExtraParams stores the Input, initUIComponent looks up the views, and processLogic attaches a
 * vertical InsuranceRefundHistoryAdapter before calling updateUI to fill everything in. The extra
 * and the views must therefore both be in place before processLogic runs. The title bar's left
 * button closes the screen.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.InsuranceOrderDetailModel;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.ListViewStyle3Item;

import java.io.Serializable;

/**
 * 退款列表
 */
public class InsuranceRefundHistoryListActivity extends BaseActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private InsuranceRefundHistoryAdapter mAdapter = null;
    private TextView item_refund_status;
    private ListViewStyle3Item item_refund_money;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_refund_history_list;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        recyclerView = findView(R.id.recyclerView);
        item_refund_status = findView(R.id.item_refund_status);
        item_refund_money = findView(R.id.item_refund_money);
    }

    @Override
    protected void processLogic() {
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mgr);
        mAdapter = new InsuranceRefundHistoryAdapter(this);
        recyclerView.setAdapter(mAdapter);
        updateUI();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                InsuranceRefundHistoryListActivity.this.finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stores the caller's Input under CustomConst.INPUT_DATA_KEY; updateUI later
            // dereferences input.orderDetailModel without checks, so the launching screen must
            // supply both.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    public static class Input implements Serializable {
        public InsuranceOrderDetailModel orderDetailModel;
    }

    private InsuranceRefundHistoryListActivity.Input input;

    private void updateUI() {
        item_refund_status.setText(input.orderDetailModel.getOrderStatusValue());
        // Formats the order price with two decimals after a yuan sign, so 12.5 becomes ¥12.50.
        item_refund_money.setRightText(String.format("¥%.2f", input.orderDetailModel.getOrderPrice()));
        // Only the refund records become list rows; status and amount sit in fixed views outside
        // the RecyclerView.
        mAdapter.setData(input.orderDetailModel.getRefundList());
    }
}

/*
 * Builds a screen whose header and list scroll as one continuous surface, using QMUI's nested
 * scroll layout. initUIComponent creates the header container and the list in code and attaches
 * each to the layout with its own behavior. It also makes the activity the click handler for the
 * header entry. processLogic then fills the list with ten items built here. processLogic needs the
 * mRecyclerView that initUIComponent creates, so the two must run in that order.
 */
package com.galsalor.zhihuianfang.ui.mine.iccid;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;
import com.galsalor.zhihuianfang.ui.adapter.ManagerTerminalListAdapter;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class IccidManagerActivity extends BaseActivity implements View.OnClickListener {

    QMUIContinuousNestedScrollLayout nestedScrollView;
    QMUIContinuousNestedTopLinearLayout mTopLinearLayout;
    QMUIContinuousNestedBottomRecyclerView mRecyclerView;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_iccid_manager;
    }

    @Override
    protected void initUIComponent() {
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nestedScrollView = findView(R.id.nestedScrollView);
        // The top area is built in code as a white vertical container that holds the inflated
        // header view.
        mTopLinearLayout = new QMUIContinuousNestedTopLinearLayout(this);
        mTopLinearLayout.setBackgroundColor(Color.WHITE);
        mTopLinearLayout.setOrientation(LinearLayout.VERTICAL);
        View headerView;
        // Inflated with a null parent, so the root's XML layout params are dropped; addView below
        // gives it the container's defaults instead.
        View view = View.inflate(this, R.layout.layout_mine_iccid_top, null);


        // This is the only view that sends clicks to the activity's onClick, which is why onClick
        // checks just this one id.
        view.findViewById(R.id.layout_iccid_all).setOnClickListener(this);

        headerView = view;
        mTopLinearLayout.addView(headerView);

        // Wrap-content height lets the header keep its natural height. The top-area behavior lets
        // the nested scroll layout move this view as part of the shared scroll.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        QMUIContinuousNestedTopAreaBehavior qmuiContinuousNestedTopAreaBehavior = new QMUIContinuousNestedTopAreaBehavior(this);
        params.setBehavior(qmuiContinuousNestedTopAreaBehavior);
        nestedScrollView.setTopAreaView(mTopLinearLayout, params);


        // The list is created in code rather than inflated, so the bottom area is not part of the
        // layout file.
        mRecyclerView = new QMUIContinuousNestedBottomRecyclerView(this);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        // The list fills the parent and uses the matching bottom-area behavior, so the layout can
        // pass scrolling between the header and the list.
        CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        contentParams.setBehavior(new QMUIContinuousNestedBottomAreaBehavior());
        nestedScrollView.setBottomAreaView(mRecyclerView, contentParams);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        ManagerTerminalListAdapter adapter = new ManagerTerminalListAdapter(this);

        List<ValueAddTerminalItem> list = new ArrayList<>();
        // The same fixed set as the card list screen: ten items named by index 0 to 9, all with
        // terminal id 111.
        for (int i = 0; i < 10; i++) {
            ValueAddTerminalItem item = new ValueAddTerminalItem();
            item.setTerminalId(111);
            item.setEndTime("2000-01-01 10:10:00");
            item.setTerminalName("名字" + i);
            list.add(item);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        adapter.setData(list);

        //设置点击事件
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row position is not passed on, so every row opens the same selection screen.
                startActivity(new Intent(IccidManagerActivity.this, IccidSelectActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any other view routed here is ignored.
        if (v.getId() == R.id.layout_iccid_all) {
            startActivity(new Intent(this,IccidCardListActivity.class));
        }
    }
}

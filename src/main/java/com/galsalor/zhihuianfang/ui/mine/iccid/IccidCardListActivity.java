/*
 * Shows a screen with a back button and a vertical list of ten terminal items built right here;
 * tapping any row opens the detail screen. The list is drawn by ManagerTerminalListAdapter.
 * processLogic reads mRecyclerView, so it depends on initUIComponent having looked it up first.
 */
package com.galsalor.zhihuianfang.ui.mine.iccid;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;
import com.galsalor.zhihuianfang.ui.adapter.ManagerTerminalListAdapter;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class IccidCardListActivity extends BaseActivity {
    RecyclerView mRecyclerView;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_iccid_card_list;
    }

    @Override
    protected void initUIComponent() {
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
         mRecyclerView = findView(R.id.recyclerView);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        ManagerTerminalListAdapter adapter = new ManagerTerminalListAdapter(this);

        List<ValueAddTerminalItem> list = new ArrayList<>();
        // Builds items for indexes 0 to 9. Every item gets terminal id 111 and the same end time;
        // only the name differs, by appending the index.
        for (int i = 0; i < 10; i++) {
            ValueAddTerminalItem item = new ValueAddTerminalItem();
            item.setTerminalId(111);
            item.setEndTime("2000-01-01 10:10:00");
            item.setTerminalName("名字" + i);
            list.add(item);
        }

        // A RecyclerView lays out no rows until a layout manager is set.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        adapter.setData(list);

		//设置点击事件
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is ignored and no extras are passed, so every row opens the same
                // detail screen.
                startActivity(new Intent(IccidCardListActivity.this, IccidDetatilActivity.class));
            }
        });
    }




}

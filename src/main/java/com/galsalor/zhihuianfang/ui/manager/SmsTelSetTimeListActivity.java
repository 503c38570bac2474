/*
 * Lists the SettingTime windows in input.settingTimeList and lets the user add, edit or
 * swipe-delete them. Adding and editing open SmsTelEditTimeActivity; its result is inserted into
 * or replaced in the same list, and the adapter is then re-fed. The back arrow and the system back
 * key both return the whole Input with ActivityPopCode, so every change made here goes back to the
 * caller. processLogic relies on getExtraParams having set input first.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.SmsTelSettingDetail;
import com.galsalor.zhihuianfang.ui.adapter.SmsTeWeekDayAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.util.List;

public class SmsTelSetTimeListActivity extends BaseActivity {

    /**
     * Received from the caller and sent back to it; the list inside is changed in place.
     */
    public static class Input implements Serializable{
        List<SmsTelSettingDetail.SettingTime> settingTimeList;
    }

    AppCompatImageView ivBack;
    AppCompatTextView tvNew;
    SwipeRecyclerView recyclerView;
    private SmsTeWeekDayAdapter adapter;
    private Input input;

    /**
     * Gives every row a single delete item on its right side, using the R.dimen.dp_70 width and
     * the full row height.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(SmsTelSetTimeListActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            // Only the right menu has an item, so a right-side click is treated as delete; the row
            // is removed at its adapter position and the adapter gets the shortened list.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                input.settingTimeList.remove(adapterPosition);
                adapter.setData(input.settingTimeList);
            }
        }
    };

    /**
     * System back returns the list as well, in the same way as ivBack, so deletions and edits
     * reach the caller; the caller has to check for ActivityPopCode, not RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(CustomConst.POP_DATA_KEY, input);
        setResult(CustomConst.ActivityPopCode, intent);
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sms_tel_set_time;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvNew = findView(R.id.tvNew);

        adapter = new SmsTeWeekDayAdapter(this);
        recyclerView = (SwipeRecyclerView) findView(R.id.recyclerView);
        // Rows are separated by a 10dp divider in #F3F3F3.
        RecycleViewDivider mDivider = new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, CommonUtil.dip2px(this, 10), Color.parseColor("#F3F3F3"));
        recyclerView.addItemDecoration(mDivider);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void processLogic() {
        adapter.setData(input.settingTimeList);
    }

    @Override
    protected void setListener() {

        ivBack.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra(CustomConst.POP_DATA_KEY, input);
            setResult(CustomConst.ActivityPopCode, intent);
            finish();
        });

        tvNew.setOnClickListener(v -> {
            Intent intent = new Intent(this,SmsTelEditTimeActivity.class);
            SmsTelEditTimeActivity.Input input = new SmsTelEditTimeActivity.Input();
            // A null settingTime makes the edit screen fill in its whole-day default, and position
            // -1 marks the result as an insert.
            input.settingTime = null;
            input.editTimeType = CustomConst.SmsTelEditTimeType.SmsTelEditTimeTypeNew;
            input.position = -1;
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivityForResult(intent,CustomConst.ActivityPushCode);
        });

        adapter.setOnItemClickListener((view, pos) -> {
            Intent intent = new Intent(this,SmsTelEditTimeActivity.class);
            SmsTelEditTimeActivity.Input input = new SmsTelEditTimeActivity.Input();
            // pos goes to the edit screen and comes back in the result; the list entry is replaced
            // only when that result arrives.
            input.settingTime = this.input.settingTimeList.get(pos);
            input.editTimeType = CustomConst.SmsTelEditTimeType.SmsTelEditTimeTypeChange;
            input.position = pos;
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivityForResult(intent,CustomConst.ActivityPushCode);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ActivityPopCode is handled, whatever the requestCode; the edit screen's back arrow
        // finishes without setting a result, so the list is left as it was.
        if (resultCode == CustomConst.ActivityPopCode) {
            SmsTelEditTimeActivity.Input popInput = (SmsTelEditTimeActivity.Input) data.getSerializableExtra(CustomConst.POP_DATA_KEY);
            // position 为 -1 表示新增的时间段
            if(popInput.position == -1){
                input.settingTimeList.add(0,popInput.settingTime);
            }else {
                input.settingTimeList.set(popInput.position, popInput.settingTime);
            }
            adapter.setData(input.settingTimeList);
        }
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent != null){
            // Takes the list that the caller passed under INPUT_DATA_KEY.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }
}

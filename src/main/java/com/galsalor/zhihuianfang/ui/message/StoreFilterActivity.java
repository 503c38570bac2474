/*
 * Collects a filter made of stores plus a begin date and an end date, and hands it back to the
 * activity that started it. Tapping the store row opens StoreListActivity for a result, and the
 * stores it returns replace selectedStore and are shown as a comma-joined list of names. Tapping
 * either date row opens a date picker that writes the chosen day into that row's text view and
 * into beginTime or endTime. Save returns all three under the public extra keys with RESULT_OK,
 * while back just finishes.
 */
package com.galsalor.zhihuianfang.ui.message;

import android.content.Intent;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StoreFilterActivity extends BaseActivity {
    private static final String TAG = "StoreFilterActivity";
    /**
     * These public extra keys carry the filter back to the caller. SELECTED_STORE_LIST has the
     * same value as StoreListActivity's key, but results from that activity are read through its
     * own constant.
     */
    public static final String BEGIN_TIME = "begin_time";
    public static final String END_TIME = "end_time";
    public static final String SELECTED_STORE_LIST = "selected_store_list";
    /**
     * Matched in onActivityResult so that only results from the store list are handled.
     */
    private static final int SEARCH_STORE_REQ_CODE = 0x1;

    private AppCompatImageView ivBack;
    private AppCompatTextView tvSelectedStore;
    private AppCompatTextView tvBeginTime;
    private AppCompatTextView tvEndTime;
    private View rlChoiceStore;
    private View rlBeginTime;
    private View rlEndTime;
    private AppCompatButton btnSave;

    /**
     * Stores currently chosen. The list starts empty and is replaced as a whole each time the
     * store list returns; it is never appended to.
     */
    private ArrayList<StoreInfoEntity> selectedStore = new ArrayList<>();
    /**
     * Dates are held as yyyy-MM-dd text. They stay null until the picker sets them and are
     * returned as null if never picked.
     */
    private String beginTime;
    private String endTime;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_store_filter;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvSelectedStore = findView(R.id.tvSelectedStore);
        tvBeginTime = findView(R.id.tvBeginTime);
        tvEndTime = findView(R.id.tvEndTime);
        rlChoiceStore = findView(R.id.rlStoreChoice);
        rlBeginTime = findView(R.id.rlBeginTime);
        rlEndTime = findView(R.id.rlEndTime);
        btnSave = findView(R.id.btn_save);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rlChoiceStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreFilterActivity.this, StoreListActivity.class);
                startActivityForResult(intent, SEARCH_STORE_REQ_CODE);
            }
        });

        rlBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime(tvBeginTime);
            }
        });

        rlEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime(tvEndTime);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The ArrayList goes in as a Serializable extra, so the caller reads it back with
                // getSerializableExtra. An empty list means no stores were picked.
                intent.putExtra(SELECTED_STORE_LIST, selectedStore);
                intent.putExtra(BEGIN_TIME, beginTime);
                intent.putExtra(END_TIME, endTime);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return or one without data leaves the previous selection and its label
        // untouched.
        if (requestCode == SEARCH_STORE_REQ_CODE && resultCode == RESULT_OK && data != null) {
            // Clearing first makes the new result replace the earlier selection instead of adding
            // to it.
            selectedStore.clear();
            selectedStore.addAll((ArrayList<StoreInfoEntity>) data.getSerializableExtra(StoreListActivity.SELECTED_STORE_LIST));
            buildSelectedStoreName();
        }
    }

    /**
     * Builds and shows a date picker bound to one text view. Both date rows use this method, and
     * the listener tells them apart by comparing the view reference with tvBeginTime and
     * tvEndTime.
     */
    private void showTime(final TextView targetView) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The selectable range runs from 1 January 2000 (months are zero-based) up to today, and
        // the picker opens on the current moment.
        startDate.set(2000, 0, 1);
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the day is kept, as yyyy-MM-dd text; any time of day the picked Date
                // carries is dropped.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String text = dateFormat.format(date);
                targetView.setText(text);
                if (targetView == tvBeginTime) {
                    beginTime = text;
                } else if (targetView == tvEndTime) {
                    endTime = text;
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .setTitleBgColor(0xFFF3F3F3)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }

    /**
     * Shows the chosen stores' terminal names joined by commas. For example, names A and B build
     * "A,B," and cutting the last character gives "A,B".
     */
    private void buildSelectedStoreName() {
        // The early return for an empty list also stops the trailing-comma delete below from
        // running on an empty builder, where a start index of -1 would throw.
        if (selectedStore.isEmpty()) {
            tvSelectedStore.setText("");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (StoreInfoEntity entity : selectedStore) {
            sb.append(entity.getTerminalname()).append(",");
        }
        sb = sb.delete(sb.length() - 1, sb.length());
        tvSelectedStore.setText(sb.toString());
    }
}

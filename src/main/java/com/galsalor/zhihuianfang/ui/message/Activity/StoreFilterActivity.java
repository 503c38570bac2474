/*
 * Collects a store selection and a day range and hands them back to the screen that started it.
 * onCreate pre-fills the store label and both date labels from the incoming extras. The store row
 * opens StoreListActivity for a multi-selection that comes back through onActivityResult, and each
 * date row opens a day picker that writes yyyy-MM-dd into its label. The save button checks that
 * both days are set, are in order and are less than seven days apart, then returns the stores and
 * the range widened to full days. The selectedStore list is the state these paths share, and an
 * empty list means all terminals.
 */
package com.galsalor.zhihuianfang.ui.message.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StoreFilterActivity extends BaseActivity {
    private static final String TAG = StoreFilterActivity.class.getSimpleName();
    private TitleBar titleBar;
    /**
     * These extra keys are used both to read the current filter in onCreate and to return the new
     * filter from the save button. SELECTED_STORE_LIST holds the same text as the key in
     * StoreListActivity.
     */
    public static final String SELECTED_STORE_LIST = "selected_store_list";
    public static final String BEGIN_TIME = "begin_time";
    public static final String END_TIME = "end_time";
    private View rlChoiceStore;
    private View rlBeginTime;
    private View rlEndTime;
    private AppCompatTextView tvSelectedStore;
    private AppCompatTextView tvBeginTime;
    private AppCompatTextView tvEndTime;
    /**
     * Request code that ties the StoreListActivity launched from the store row to its result in
     * onActivityResult.
     */
    private static final int SEARCH_STORE_REQ_CODE = 1;
    private AppCompatButton btnSave;
    /**
     * Stores chosen so far; an empty list shows the all-terminals label and is returned as is on
     * save. onCreate may replace it with the caller's own list, which onActivityResult then clears
     * and refills in place.
     */
    private ArrayList<StoreInfoEntity> selectedStore = new ArrayList<>();

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The text views are assigned only in initUIComponent, so they must be bound by the time
        // super.onCreate returns, or the setText calls below would act on null.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The unchecked cast expects the caller to send an ArrayList of StoreInfoEntity under
        // SELECTED_STORE_LIST. When the extra is absent, the empty list from the field initialiser
        // stays and no label is rebuilt.
        ArrayList<StoreInfoEntity> selectedStore = (ArrayList<StoreInfoEntity>) intent.getSerializableExtra(SELECTED_STORE_LIST);
        String beginTime = intent.getStringExtra(BEGIN_TIME);
        String endTime = intent.getStringExtra(END_TIME);
        if (selectedStore != null) {
            this.selectedStore = selectedStore;
            buildSelectedStoreName();
        }
        // Incoming times carry a time of day, as the save button appends one, so only the leading
        // yyyy-MM-dd part is kept, the format the picker and both checks use. A missing or shorter
        // value leaves the label empty, which the save button then rejects.
        if (beginTime != null && beginTime.length() >= 10) {
            beginTime = beginTime.substring(0, 10);
            tvBeginTime.setText(beginTime);
        }
        if (endTime != null && endTime.length() >= 10) {
            endTime = endTime.substring(0, 10);
            tvEndTime.setText(endTime);
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_store_filter;
    }

    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        tvSelectedStore = (AppCompatTextView) findView(R.id.tvSelectedStore);
        // Label for no selection; buildSelectedStoreName sets the same text whenever the list is
        // empty.
        tvSelectedStore.setText("所有终端");
        tvBeginTime = (AppCompatTextView) findView(R.id.tvBeginTime);
        tvEndTime = (AppCompatTextView) findView(R.id.tvEndTime);
        rlChoiceStore = findView(R.id.rlStoreChoice);
        rlBeginTime = findView(R.id.rlBeginTime);
        rlEndTime = findView(R.id.rlEndTime);
        btnSave = (AppCompatButton) findView(R.id.btn_save);

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            // The right title action finishes with RESULT_OK but with an intent that has no
            // extras, so the caller gets no stores and no times from this path.
            @Override
            public void onRightClick(TitleBar titleBar) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rlChoiceStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opened without IS_SINGLE_SELECTION, so StoreListActivity runs in its default
                // multi-selection mode.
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
                String beginTimeStr = tvBeginTime.getText().toString();
                String endTimeStr = tvEndTime.getText().toString();
                // Labels stay empty until a day is picked or pre-filled, so this catches either
                // side still unset.
                if (beginTimeStr == null || endTimeStr == null || beginTimeStr.equals("") || endTimeStr.equals("")) {
                    showToast("请选择开始时间和结束时间");
                    return;
                }

                // Order matters here: reversed days are reported before the range check, because
                // that check uses an absolute difference and cannot tell the two orders apart.
                if(isDifferenceMoreThan0Days(beginTimeStr, endTimeStr)) {
                    showToast("开始时间不能大于结束时间");
                    return;
                }

                PNDLogger.logCustomMessage("beginTime:" + beginTimeStr + "  endTime:" + endTimeStr);
                // Counts whole days between the two dates. Begin and end six days apart pass and
                // cover seven calendar days, while seven days apart is rejected.
                if (isDifferenceMoreThan7Days(beginTimeStr, endTimeStr)) {
                    showToast("查询时间范围最多7天");
                    return;
                }
                // Widen the range to the start of the first day and the last second of the final
                // day. This is the form that onCreate trims back to ten characters when the screen
                // is opened again.
                beginTimeStr += " 00:00:00";
                endTimeStr += " 23:59:59";
                Intent intent = new Intent();
                intent.putExtra(SELECTED_STORE_LIST, selectedStore);
                intent.putExtra(BEGIN_TIME, beginTimeStr);
                intent.putExtra(END_TIME, endTimeStr);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 判断两个日期是否相差7天或以上
     */
    public boolean isDifferenceMoreThan7Days(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);

            // toDays truncates, so the result is the whole number of days between the two
            // midnights, and the abs makes argument order irrelevant. Example: days 1 and 8 give 7
            // and return true, while days 1 and 7 give 6 and return false.
            long diffMillis = Math.abs(d1.getTime() - d2.getTime());
            long diffDays = TimeUnit.MILLISECONDS.toDays(diffMillis);

            return diffDays >= 7; // 大于或等于7天
        } catch (Exception e) {
            // A parse error is only logged, and returning false lets the save go ahead as if the
            // range were short.
            PNDLogger.logCustomMessage("日期解析失败:" + e.getMessage());
            return false; // 解析失败默认返回false
        }
    }
    /**
     * 判断开始日期是否晚于结束日期
     */
    public boolean isDifferenceMoreThan0Days(String beginDateStr, String endDateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date d1 = sdf.parse(beginDateStr);
            Date d2 = sdf.parse(endDateStr);

            // Equal days give zero and count as valid, so a single-day range passes.
            long diffMillis = d1.getTime() - d2.getTime();
            return diffMillis > 0; // 开始日期晚于结束日期

        } catch (Exception e) {
            // As in the seven-day check, a parse error makes this check pass.
            PNDLogger.logCustomMessage("日期解析失败:" + e.getMessage());
            return false; // 解析失败默认返回false
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_STORE_REQ_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // The returned list replaces the whole selection rather than adding to it, so an
                // empty result brings back the all-terminals label.
                selectedStore.clear();
                ArrayList<StoreInfoEntity> selectedStores = (ArrayList<StoreInfoEntity>) data.getSerializableExtra(StoreListActivity.SELECTED_STORE_LIST);
                selectedStore.addAll(selectedStores);
                buildSelectedStoreName();
            }
        }
    }

    /**
     * Opens a wheel picker for a day between the start of year 2000 and today, starting on the
     * current moment. It writes the chosen day into targetView with the same yyyy-MM-dd pattern
     * that both range checks parse.
     */
    private void showTime(final TextView targetView) {
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        int currentYear = endDate.get(Calendar.YEAR);
        int currentMonth = endDate.get(Calendar.MONTH); // 注意：月份从 0 开始（0 表示 1 月）
        int currentDay = endDate.get(Calendar.DAY_OF_MONTH);
        // Reapplies today's year, month and day to endDate and leaves its time of day untouched;
        // this is the upper end of the picker range.
        endDate.set(currentYear, currentMonth, currentDay);
        new TimePickerBuilder(StoreFilterActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                targetView.setText(sdf.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})
                // 年月日时分秒 的显示与否
                .setCancelText("取消")
                // 取消按钮文字
                .setSubmitText("确定")
                // 确认按钮文字
                .setTitleSize(20)
                // 标题文字大小
                .setTitleText("")
                // 标题文字
                .setOutSideCancelable(true)
                // 点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)
                // 是否循环滚动
                .setTitleColor(Color.BLACK)
                // 标题文字颜色
                .setSubmitColor(Color.BLUE)
                // 确定按钮文字颜色
                .setCancelColor(Color.BLUE)
                // 取消按钮文字颜色
                .setTitleBgColor(0xFFF3F3F3)
                // 标题背景颜色
                .setBgColor(Color.WHITE)
                // 滚轮背景颜色
                .setDate(calendar)
                // 默认选中当前时间
                .setRangDate(startDate, endDate)
                // 起始终止年月日设定
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build()
                .show();
    }

    /**
     * Joins the terminal names with commas for the store label, then deletes the trailing comma;
     * stores A and B build A,B, and end as A,B. The empty case returns first, so the delete always
     * has a character to remove.
     */
    private void buildSelectedStoreName() {
        if (selectedStore.isEmpty()) {
            tvSelectedStore.setText("所有终端");
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (StoreInfoEntity storeInfoEntity : selectedStore) {
            stringBuilder.append(storeInfoEntity.getTerminalname()).append(",");
        }
        stringBuilder = stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        tvSelectedStore.setText(stringBuilder.toString());
    }

}

/*
 * Shows a paged, filterable list of card meal records that are fetched through
 * PNDZDeviceDataTrafficRequest.get_CardMealRecord and rendered by a RecyclerView adapter.
 * Pull-to-refresh, load-more, keyword search and a start/end date picker all change the shared
 * paging and filter fields, then call loadData. loadData sends the current page_index, page_count,
 * keyword, StartTime and EndTime. Its callback either replaces or appends to modelArray and then
 * settles the refresh layout's indicators. The date picker is an overlay calendar that serves both
 * the start and the end field, switched by isSelectStartDate.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Adapter.PDNDeviceDataTrafficBuyRecordRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceCardMealRecordModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZDeviceDataTrafficRequest;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.view.PNDDeviceUpgradeTopSearchView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PNDDeviceDataTrafficBuyRecordActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private RecyclerView recycler_view;
    private PDNDeviceDataTrafficBuyRecordRecyclerViewAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private List<PNDZDeviceCardMealRecordModel> modelArray;
    /**
     * 1-based page number for the next request; every filter change and every refresh resets it to
     * 1 before loading.
     */
    private int page_index = 1;
    /**
     * Page size; a response shorter than this is taken as the last page.
     */
    private int page_count = 20;
    private String keyword = "";
    /**
     * StartTime and EndTime are the date filter strings sent with each request; they stay "" until
     * a day is picked and go back to "" on reset.
     */
    private String StartTime = "";
    private String EndTime = "";
    private PNDDeviceUpgradeTopSearchView top_search_view;
    private MaterialCalendarView calendarView;
    private LinearLayout calendar_content_view;
    private TextView start_date_textview;
    private TextView end_date_textview;
    private TextView date_reset_textview;
    /**
     * The picked days as local-midnight Dates, kept beside StartTime/EndTime so the two picks can
     * be compared by day.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Records which text view opened the calendar, so onDateSelected knows whether the pick is the
     * start or the end.
     */
    private boolean isSelectStartDate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    /**
     * Asks for page page_index with the current filters. The callbacks use refreshLayout and
     * adapter, so both must be assigned before a response arrives.
     */
    private void loadData()
    {
        showLoading();
        PNDZDeviceDataTrafficRequest.get_CardMealRecord(page_index, page_count, keyword, StartTime, EndTime, new PNDZDeviceDataTrafficRequest.get_CardMealRecordCallback() {
            @Override
            public void onSuccess(List<PNDZDeviceCardMealRecordModel> arrayList) {
                dismissLoadingPost();
                // Page 1 replaces the list so a refresh or a new filter drops stale rows; later
                // pages append to what is already loaded.
                if (page_index == 1 || modelArray == null)
                {
                    modelArray = new ArrayList<>(arrayList);
                }
                else {
                    modelArray.addAll(arrayList);
                }

                refreshLayout.finishRefresh();
                // For example, with page_count 20, a page of 7 records ends paging with no more
                // data, while a full page of 20 leaves load-more enabled.
                if (arrayList != null && arrayList.size() < page_count)
                {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                else {
                    refreshLayout.finishLoadMore();
                }
                adapter.setModelArray(modelArray);
            }

            @Override
            public void onFailure(Exception exception) {
                dismissLoadingPost();
                // onLoadMore raises page_index before requesting, so a failed page is rolled back.
                // If page 3 fails, the index returns to 2 and the next load-more asks for 3 again.
                if (page_index > 1)
                {
                    page_index = page_index - 1;
                }
                // Both indicators are closed as failed, because the request could have come from
                // either gesture.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (exception != null)
                {
                    PNDLogger.logCustomMessage(exception.getMessage());
                    showToast(exception.getMessage());
                }
                else
                {
                    showToast("请求出错");
                }

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pnddevice_data_traffic_buy_record;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // Vertical, non-reversed list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        adapter = new PDNDeviceDataTrafficBuyRecordRecyclerViewAdapter();
        recycler_view.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        top_search_view = findViewById(R.id.top_search_view);
        top_search_view.setTextViewHint("请输入设备名称、设备ID");
        calendarView = findViewById(R.id.calendarView);
        calendar_content_view = findViewById(R.id.calendar_content_view);
        // The calendar overlay starts hidden and is shown only when a date field is tapped.
        calendar_content_view.setVisibility(View.INVISIBLE);
        start_date_textview = findViewById(R.id.start_date_textview);
        end_date_textview = findViewById(R.id.end_date_textview);
        date_reset_textview = findViewById(R.id.date_reset_textview);
        // The same 8f corner radius and white fill are applied to the start, end and reset
        // controls.
        PNDUIUtils.setRoundedCorners(start_date_textview, 8f, Color.parseColor("#FFFFFF"));
        PNDUIUtils.setRoundedCorners(end_date_textview, 8f, Color.parseColor("#FFFFFF"));
        PNDUIUtils.setRoundedCorners(date_reset_textview, 8f, Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down refresh reloads from the first page, which replaces modelArray in
                // onSuccess.
                page_index = 1;
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page_index = page_index + 1;
                loadData();
            }
        });


        top_search_view.setmOnSearchClickListener(new PNDDeviceUpgradeTopSearchView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String text) {
                // A new keyword restarts paging, so results from the old keyword are not appended
                // to.
                keyword = text;
                page_index = 1;
                loadData();
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                PNDLogger.logCustomMessage("日期选择事件");
                PNDLogger.logCustomMessage("日期：" + date.toString());
                calendar_content_view.setVisibility(View.INVISIBLE);
                Date dateForSelect = convertCalendarDayToDate(date);
                // Both picks are day-granular midnight Dates. Because the checks use >= and <=,
                // picking the same day for start and end is refused, and the stored date and
                // filter stay as they were.
                if (isSelectStartDate)
                {
                    if (endDate != null && dateForSelect.getTime() >= endDate.getTime())
                    {
                        showLongToast("结束时间不能早于开始时间");
                        return;
                    }
                    startDate = dateForSelect;
                    // The start is padded to the first second of the day and the end to the last,
                    // so the range covers both picked days in full.
                    StartTime = DateFormat.format("yyyy-MM-dd", dateForSelect) + " 00:00:00";
                    // The smaller size makes room for the two-line label plus date; reset restores
                    // 14sp.
                    start_date_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    start_date_textview.setText("开始时间\n" + DateFormat.format("yyyy-MM-dd", dateForSelect));
                }
                else
                {
                    if (startDate != null && dateForSelect.getTime() <= startDate.getTime())
                    {
                        showLongToast("开始时间不能晚于结束时间");
                        return;
                    }
                    endDate = dateForSelect;
                    EndTime = DateFormat.format("yyyy-MM-dd", dateForSelect) + " 23:59:59";
                    end_date_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    end_date_textview.setText("结束时间\n" + DateFormat.format("yyyy-MM-dd", dateForSelect));
                }
                // A changed date range restarts from page 1 so the list is replaced.
                page_index = 1;
                loadData();
            }
        });

        // Tapping the overlay outside the calendar closes it without changing any dates.
        calendar_content_view.setOnClickListener((view -> {
            calendar_content_view.setVisibility(View.INVISIBLE);
        }));

        start_date_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PNDLogger.logCustomMessage("开始时间选择");
                calendar_content_view.setVisibility(View.VISIBLE);
                isSelectStartDate = true;
                // The calendar opens on the existing start day. Failing that, it opens on the end
                // day so the user starts near the other end of the range. With neither set, the
                // calendar is left as it was.
                if (startDate != null) {
                    CalendarDay targetDate = convertDateToCalendarDay(startDate);
                    calendarView.setCurrentDate(targetDate);
                    calendarView.setSelectedDate(targetDate);
                }
                else if (endDate != null)
                {
                    CalendarDay targetDate = convertDateToCalendarDay(endDate);
                    calendarView.setCurrentDate(targetDate);
                    calendarView.setSelectedDate(targetDate);
                }
            }
        });

        end_date_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar_content_view.setVisibility(View.VISIBLE);
                // This mirrors the start handler: it prefers endDate and falls back to startDate.
                isSelectStartDate = false;
                if (endDate != null) {
                    CalendarDay targetDate = convertDateToCalendarDay(endDate);
                    calendarView.setCurrentDate(targetDate);
                    calendarView.setSelectedDate(targetDate);
                }
                else if (startDate != null)
                {
                    CalendarDay targetDate = convertDateToCalendarDay(startDate);
                    calendarView.setCurrentDate(targetDate);
                    calendarView.setSelectedDate(targetDate);
                }
            }
        });

        date_reset_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both Dates and both filter strings together, so the comparisons in
                // onDateSelected and the request parameters stay in step. It then restores the
                // labels and reloads page 1.
                calendar_content_view.setVisibility(View.INVISIBLE);
                startDate = null;
                endDate = null;
                StartTime = "";
                EndTime = "";
                page_index = 1;
                end_date_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                end_date_textview.setText("结束时间");
                start_date_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                start_date_textview.setText("开始时间");
                loadData();
            }
        });

    }

    /**
     * Turns a calendar pick into a Date at local midnight using the default time zone. CalendarDay
     * months are treated as 1-based here and Calendar months as 0-based, so CalendarDay month 3 is
     * set as Calendar month 2. Zeroing the time fields makes getTime comparisons depend only on
     * the day.
     */
    public Date convertCalendarDayToDate(CalendarDay calendarDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendarDay.getYear(), calendarDay.getMonth() - 1, calendarDay.getDay());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The inverse of convertCalendarDayToDate: it reads the year, month and day in the default
     * time zone and adds 1 back to the 0-based Calendar month, discarding the time of day.
     */
    public CalendarDay convertDateToCalendarDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

}

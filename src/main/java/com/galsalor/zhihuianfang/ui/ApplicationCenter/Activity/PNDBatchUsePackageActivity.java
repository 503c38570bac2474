/*
 * Shows a paged, filterable list of data-traffic devices in which the user ticks devices and then
 * opens package selection for all ticked devices at once. Changes to the search text, status
 * filter or date range, and pull-to-refresh or load-more, each set or advance page and call
 * loadData. loadData tags every request with an increasing id so that only the newest reply
 * updates deviceList. Selection lives on each model in deviceList, and updateSelectedCount
 * recomputes the counter and the select-all box after every change. A local broadcast that reports
 * a successful package use reloads the first page after short delays, and onDestroy removes both
 * the receiver and any pending delayed work.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Adapter.PNDDeviceDataTrafficRecyclerviewAdapter;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceDataTrafficModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDApplicationCenterRequest;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.view.TitleSubtitlePopupView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PNDBatchUsePackageActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private EditText searchEditText;
    private TextView filterStatusTextView;
    private TextView startDateTextView;
    private TextView endDateTextView;
    private TextView resetDateTextView;
    private LinearLayout calendarContentView;
    private MaterialCalendarView calendarView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CheckBox selectAllCheckBox;
    private TextView selectedCountTextView;
    private TextView selectPackageButton;
    /**
     * Set true only while updateSelectedCount changes the select-all box from code, so the box's
     * listener can tell that change from a user tap and does not rewrite every row's selection.
     */
    private boolean isUpdatingSelectAll = false;
    
    private PNDDeviceDataTrafficRecyclerviewAdapter adapter;
    /**
     * Replaced on page 1 and appended to on later pages; the adapter is handed this list, and row
     * positions from adapter clicks index into it.
     */
    private List<PNDZDeviceDataTrafficModel> deviceList = new ArrayList<>();
    /**
     * Starts at 1; page 1 replaces the list and higher pages append to it.
     */
    private int page = 1;
    /**
     * Page size sent with each request; a reply shorter than this marks the end of the data.
     */
    private int count = 40;
    private String keyword = "";
    /**
     * Filled by the calendar listener as whole-day bounds and cleared by the reset button; both
     * are sent with every request.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Records which date label opened the calendar, so onDateSelected knows whether the picked day
     * becomes the start or the end.
     */
    private boolean isSelectStartDate = true;
    /**
     * Midnight of the chosen day, or null when not chosen; used for the ordering checks and to
     * position the calendar.
     */
    private Date startDate;
    private Date endDate;
    private BasePopupView xpopupFilterView;
    /**
     * Index of the chosen entry in filterOptions, sent as the status argument; 0 is the first
     * option.
     */
    private int currentFilterStatus = 0;
    /**
     * Rebuilt after each successful load and passed to the filter popup when it is next opened.
     */
    private List<TitleSubtitlePopupView.FilterOption> filterOptions = new ArrayList<>();
    private BroadcastReceiver useMealPackageSuccessReceiver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented by each loadData call; a callback whose captured id no longer matches is stale
     * and is dropped. Typing two characters quickly sends requests 1 and 2, and a late reply to
     * request 1 is ignored.
     */
    private int loadRequestId = 0;

    @Override
    protected int getLayoutResId() {
        return com.galsalor.zhihuianfang.R.layout.activity_batch_use_package;
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findViewById(com.galsalor.zhihuianfang.R.id.title_bar);
        searchEditText = findViewById(com.galsalor.zhihuianfang.R.id.search_edit_text);
        filterStatusTextView = findViewById(com.galsalor.zhihuianfang.R.id.filter_status_text);
        startDateTextView = findViewById(com.galsalor.zhihuianfang.R.id.start_date_text);
        endDateTextView = findViewById(com.galsalor.zhihuianfang.R.id.end_date_text);
        resetDateTextView = findViewById(com.galsalor.zhihuianfang.R.id.reset_date_text);
        calendarContentView = findViewById(com.galsalor.zhihuianfang.R.id.calendar_content_view);
        calendarView = findViewById(com.galsalor.zhihuianfang.R.id.calendar_view);
        recyclerView = findViewById(com.galsalor.zhihuianfang.R.id.recycler_view);
        refreshLayout = findViewById(com.galsalor.zhihuianfang.R.id.refresh_layout);
        selectAllCheckBox = findViewById(com.galsalor.zhihuianfang.R.id.select_all_checkbox);
        selectedCountTextView = findViewById(com.galsalor.zhihuianfang.R.id.selected_count_text);
        selectPackageButton = findViewById(com.galsalor.zhihuianfang.R.id.select_package_button);
        
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PNDDeviceDataTrafficRecyclerviewAdapter(this, false);
        recyclerView.setAdapter(adapter);
        
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        
        // The calendar stays hidden until a date label is tapped.
        calendarContentView.setVisibility(View.GONE);
        PNDUIUtils.setRoundedCorners(selectPackageButton, 25, Color.parseColor("#1A6EF5"));
        PNDUIUtils.setRoundedCorners(startDateTextView, 8, Color.parseColor("#FFFFFF"));
        PNDUIUtils.setRoundedCorners(endDateTextView, 8, Color.parseColor("#FFFFFF"));
        PNDUIUtils.setRoundedCorners(resetDateTextView, 8, Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void processLogic() {
        // The receiver is registered before the first load so a success broadcast arriving at any
        // time triggers a reload.
        registerUseMealPackageSuccessReceiver();
        loadData();
    }

    /**
     * 注册使用套餐成功广播接收器
     */
    private void registerUseMealPackageSuccessReceiver() {
        // Returning early keeps a second call from registering a second receiver, which would
        // reload twice per broadcast.
        if (useMealPackageSuccessReceiver != null) {
            return;
        }
        useMealPackageSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent or a different action is ignored.
                if (intent == null || !"pndz_use_meal_package_success".equals(intent.getAction())) {
                    return;
                }
                // 延迟300ms后显示Toast，再延迟1秒刷新列表
                mainHandler.postDelayed(() -> {
                    showToast("使用成功");
                    mainHandler.postDelayed(() -> {
                        // The reload runs about 1.3 s after the broadcast, and by then the screen
                        // may be finishing, so the reload is skipped in that case.
                        if (!isFinishing() && !isDestroyed()) {
                            // Resetting to page 1 makes loadData replace the list instead of
                            // appending to it.
                            page = 1;
                            loadData();
                        }
                    }, 1000);
                }, 300);
            }
        };
        IntentFilter f = new IntentFilter("pndz_use_meal_package_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(useMealPackageSuccessReceiver, f);
    }

    @Override
    protected void onDestroy() {
        if (useMealPackageSuccessReceiver != null) {
            // Nulling the field lets registerUseMealPackageSuccessReceiver register again if it is
            // called later.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(useMealPackageSuccessReceiver);
            useMealPackageSuccessReceiver = null;
        }
        if (mainHandler != null) {
            // Drops the pending toast and reload posted by the receiver, so neither runs after the
            // screen is gone.
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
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

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a new first-page request; replies to earlier edits are
                // discarded by the loadRequestId check.
                keyword = editable.toString();
                page = 1;
                loadData();
            }
        });

        filterStatusTextView.setOnClickListener(view -> showFilterStatusMenu());

        startDateTextView.setOnClickListener(view -> {
            calendarContentView.setVisibility(View.VISIBLE);
            isSelectStartDate = true;
            // The calendar jumps to the existing start date and highlights it; without one, it
            // shows the end date's month so the user starts near the range.
            if (startDate != null) {
                calendarView.setCurrentDate(convertDateToCalendarDay(startDate));
                calendarView.setSelectedDate(convertDateToCalendarDay(startDate));
            } else if (endDate != null) {
                calendarView.setCurrentDate(convertDateToCalendarDay(endDate));
            }
        });

        endDateTextView.setOnClickListener(view -> {
            calendarContentView.setVisibility(View.VISIBLE);
            isSelectStartDate = false;
            // Mirrors the start label: shows and highlights the end date, or else shows the start
            // date's month.
            if (endDate != null) {
                calendarView.setCurrentDate(convertDateToCalendarDay(endDate));
                calendarView.setSelectedDate(convertDateToCalendarDay(endDate));
            } else if (startDate != null) {
                calendarView.setCurrentDate(convertDateToCalendarDay(startDate));
            }
        });

        resetDateTextView.setOnClickListener(view -> {
            calendarContentView.setVisibility(View.GONE);
            // Clears both the Date fields and the request strings, so the next request carries no
            // date range, then restores the placeholder labels.
            startDate = null;
            endDate = null;
            startTime = "";
            endTime = "";
            page = 1;
            startDateTextView.setText("开始时间");
            endDateTextView.setText("结束时间");
            loadData();
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                // The calendar widget counts months from 1 and Calendar counts from 0, hence the
                // -1. The time of day is set to midnight, and only the day part is
                // formatted.
                calendar.set(date.getYear(), date.getMonth() - 1, date.getDay(), 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date selectedDate = calendar.getTime();

                if (isSelectStartDate) {
                    // after() is strict, so a start equal to the end is accepted and a one-day
                    // range is possible.
                    if (endDate != null && selectedDate.after(endDate)) {
                        showToast("开始日期必须早于结束日期");
                        // On rejection the calendar stays open, nothing is stored and no reload
                        // happens.
                        return;
                    }
                    startDate = selectedDate;
                    // The start string begins at the day's first second and the end string stops
                    // at its last second, so a range on a single day covers the whole day.
                    startTime = sdf.format(selectedDate) + " 00:00:00";
                    startDateTextView.setText(sdf.format(selectedDate));
                } else {
                    if (startDate != null && selectedDate.before(startDate)) {
                        showToast("结束日期必须晚于开始日期");
                        return;
                    }
                    endDate = selectedDate;
                    endTime = sdf.format(selectedDate) + " 23:59:59";
                    endDateTextView.setText(sdf.format(selectedDate));
                }

                // Only a valid pick hides the calendar and reloads from page 1.
                calendarContentView.setVisibility(View.GONE);
                page = 1;
                loadData();
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, and onFailure steps it back.
                page++;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });

        adapter.setmOnItemClickListener(new PNDDeviceDataTrafficRecyclerviewAdapter.OnItemClickListener() {
            @Override
            public void onItemSelectButtonClick(View view, int position) {
                // The position indexes deviceList, which is the same list given to the adapter in
                // loadData.
                PNDZDeviceDataTrafficModel device = deviceList.get(position);
                boolean currentSelect = device.isSelect();
                device.setSelect(!currentSelect);
                // Only the tapped row is redrawn; updateSelectedCount then syncs the counter and
                // the select-all box.
                adapter.notifyItemChanged(position);
                updateSelectedCount();
            }

            @Override
            public void onItemUserPackageButtonClick(View view, int position) {
            }

            @Override
            public void onItem_my_RefreshButtonClick(View view, int position, PNDZDeviceDataTrafficModel device) {
                // Refreshes one card's details without reloading the list.
                refreshDeviceData(device);
            }
        });

        selectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 如果正在从数据更新，则忽略用户操作
            if (isUpdatingSelectAll) {
                return;
            }
            // Applies only to rows already loaded; rows on pages not yet fetched are not selected.
            for (PNDZDeviceDataTrafficModel device : deviceList) {
                device.setSelect(isChecked);
            }
            adapter.notifyDataSetChanged();
            updateSelectedCount();
        });

        selectPackageButton.setOnClickListener(view -> {
            // Ids are collected in deviceList order.
            List<Integer> selectedDeviceIds = getSelectedDeviceIds();
            if (selectedDeviceIds.isEmpty()) {
                showToast("请选择设备");
                return;
            }
            // 跳转到选择套餐界面
            Intent intent = new Intent(this, PNDBatchSelectPackageActivity.class);
            intent.putIntegerArrayListExtra("selectedDeviceIds", new ArrayList<>(selectedDeviceIds));
            
            // 获取选中设备的meal_type列表
            ArrayList<Integer> deviceMealTypes = new ArrayList<>();
            // Walks deviceList in the same order as getSelectedDeviceIds, so index i of both
            // extras describes the same device; a null meal type becomes 0, so the list holds no
            // nulls.
            for (PNDZDeviceDataTrafficModel device : deviceList) {
                if (device.isSelect()) {
                    Integer mealType = device.getMYMealType();
                    deviceMealTypes.add(mealType != null ? mealType : 0);
                }
            }
            intent.putIntegerArrayListExtra("deviceMealTypes", deviceMealTypes);
            startActivity(intent);
        });
    }

    /**
     * Shows the loading view, takes a new request id and fetches the current page with the current
     * keyword, dates and status; 2 is a fixed argument. On success, page 1 replaces the list and
     * later pages append. With count 40, a reply of 25 rows ends loading, and a reply of 40 allows
     * another load-more.
     */
    private void loadData() {
        showLoading();
        // Incrementing before capturing gives this call an id no earlier call holds.
        final int requestId = ++loadRequestId;
        PNDApplicationCenterRequest.getXMDeviceDataTrafficCardList(page, count, keyword, startTime, endTime, 2, currentFilterStatus,
                new PNDApplicationCenterRequest.getXMDeviceDataTrafficCardListCallback() {
                    @Override
                    public void onSuccess(ArrayList<PNDZDeviceDataTrafficModel> deviceList2, Map<String, Object> filterCounts) {
                        // Loading is dismissed even for a stale reply, because every loadData call
                        // showed it.
                        dismissLoadingPost();
                        if (requestId != loadRequestId) {
                            return;
                        }
                        if (page == 1) {
                            // Copies the reply so later appends do not touch the list the callback
                            // received.
                            deviceList = new ArrayList<>(deviceList2);
                        } else {
                            deviceList.addAll(deviceList2);
                        }
                        // Refreshes the counts shown in the filter popup from this reply.
                        updateFilterOptions(filterCounts);
                        adapter.setDeviceList(deviceList);
                        refreshLayout.finishRefresh();
                        if (deviceList2.size() < count) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // 更新选中数量和全选框状态
                        updateSelectedCount();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        dismissLoadingPost();
                        // Refresh and load-more indicators are stopped before the stale check, so
                        // they never stay spinning.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (requestId != loadRequestId) {
                            return;
                        }
                        // Undoes the advance made by onLoadMore. If load-more from page 2 to 3
                        // fails, page returns to 2, so the next load-more asks for page 3 again;
                        // page never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        // Shows the server or client error text when there is one, and a generic
                        // message otherwise.
                        if (error != null) {
                            showToast(error.getMessage());
                            PNDLogger.logCustomMessage("加载设备列表失败: " + error.getMessage());
                        } else {
                            showToast("请求出错");
                        }
                    }
                });
    }

    /**
     * Requests fresh card data by the model's Iccid. On success, only the expire time is written
     * back into the model, and the whole list is redrawn. There is no request-id check, so each
     * reply updates the model it was started for.
     */
    private void refreshDeviceData(PNDZDeviceDataTrafficModel device) {
        showLoading();
        PNDApplicationCenterRequest.miaoyue_card_refresh_request(device.Iccid,
                new PNDApplicationCenterRequest.miaoyue_card_refresh_request_Callback() {
                    @Override
                    public void onSuccess(String buyType, double dataTrafficAmount, double packageUsedDataTrafficAmount, String expireTime) {
                        dismissLoadingPost();
                        showToast("刷新成功");
                        device.setExpireTime(expireTime);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        dismissLoadingPost();
                        if (error != null) {
                            showToast(error.getMessage());
                        } else {
                            showToast("刷新失败");
                        }
                    }
                });
    }

    private void showFilterStatusMenu() {
        // Tapping the label while the popup is shown closes it instead of opening a second popup.
        if (xpopupFilterView != null && xpopupFilterView.isShow()) {
            xpopupFilterView.dismiss();
            return;
        }
        // A new popup is built on each open, anchored under the label, with the current
        // filterOptions. Picking an option sets the label text, stores the option index as the
        // status filter and reloads from page 1.
        xpopupFilterView = new XPopup.Builder(this)
                .hasShadowBg(false)
                .isClickThrough(true)
                .atView(filterStatusTextView)
                .asCustom(new TitleSubtitlePopupView(this, filterOptions, (index, option) -> {
                    filterStatusTextView.setText(option.title);
                    currentFilterStatus = index;
                    page = 1;
                    loadData();
                }));
        xpopupFilterView.show();
    }

    /**
     * Builds five options in a fixed order, whose indices 0 to 4 become currentFilterStatus. A
     * non-empty map from the server supplies the counts, and a missing key counts as 0. Otherwise
     * the counts are computed from the loaded rows.
     */
    private void updateFilterOptions(Map<String, Object> filterCounts) {
        filterOptions.clear();
        if (filterCounts != null && !filterCounts.isEmpty()) {
            Object allObj = filterCounts.get("All");
            Object openCountObj = filterCounts.get("OpenCount");
            Object soonExpireObj = filterCounts.get("SoonExpireCount");
            Object expireCountObj = filterCounts.get("ExpireCount");
            Object notOpenCountObj = filterCounts.get("NotOpenCount");
            // Each value must be a Number; intValue accepts integers or decimals, so a value of
            // 3.0 becomes 3.
            int allCount = allObj != null ? ((Number) allObj).intValue() : 0;
            int openCount = openCountObj != null ? ((Number) openCountObj).intValue() : 0;
            int soonExpireCount = soonExpireObj != null ? ((Number) soonExpireObj).intValue() : 0;
            int expireCount = expireCountObj != null ? ((Number) expireCountObj).intValue() : 0;
            int notOpenCount = notOpenCountObj != null ? ((Number) notOpenCountObj).intValue() : 0;
            
            filterOptions.add(new TitleSubtitlePopupView.FilterOption("全部", allCount));
            filterOptions.add(new TitleSubtitlePopupView.FilterOption("使用中", openCount));
            filterOptions.add(new TitleSubtitlePopupView.FilterOption("即将到期", soonExpireCount));
            filterOptions.add(new TitleSubtitlePopupView.FilterOption("已过期", expireCount));
            filterOptions.add(new TitleSubtitlePopupView.FilterOption("未开通", notOpenCount));
        } else {
            // This fallback covers only loaded rows. Statuses 1 to 4 map to the four specific
            // options, while null or other codes count only toward the total. For example, rows
            // with statuses 1, 1, 3 and null give 4, 2, 0, 1 and 0.
            int allCount = deviceList.size();
            int openCount = 0;
            int soonExpireCount = 0;
            int expireCount = 0;
            int notOpenCount = 0;
            for (PNDZDeviceDataTrafficModel device : deviceList) {
                Integer status = device.getStatus();
                if (status == null) {
                    continue;
                }
                switch (status) {
                    case 1:
                        openCount++;
                        break;
                    case 2:
                        soonExpireCount++;
                        break;
                    case 3:
                        expireCount++;
                        break;
                    case 4:
                        notOpenCount++;
                        break;
                }
            }
            filterOptions.add(new TitleSubtitlePopupView.FilterOption("全部", allCount));
            filterOptions.add(new TitleSubtitlePopupView.FilterOption("使用中", openCount));
            filterOptions.add(new TitleSubtitlePopupView.FilterOption("即将到期", soonExpireCount));
            filterOptions.add(new TitleSubtitlePopupView.FilterOption("已过期", expireCount));
            filterOptions.add(new TitleSubtitlePopupView.FilterOption("未开通", notOpenCount));
        }
    }

    /**
     * Counts the selected rows and shows the count. Select-all is checked only when every loaded
     * row is selected and at least one exists: 3 of 3 checks it, 2 of 3 unchecks it, and an empty
     * list leaves it unchecked.
     */
    private void updateSelectedCount() {
        int count = 0;
        for (PNDZDeviceDataTrafficModel device : deviceList) {
            if (device.isSelect()) {
                count++;
            }
        }
        selectedCountTextView.setText(String.format("已选 (%d)", count));
        // 更新全选框状态
        isUpdatingSelectAll = true;
        selectAllCheckBox.setChecked(count == deviceList.size() && count > 0);
        isUpdatingSelectAll = false;
    }

    /**
     * Returns the device ids of the selected rows in list order; the list is empty when nothing is
     * selected.
     */
    private List<Integer> getSelectedDeviceIds() {
        List<Integer> ids = new ArrayList<>();
        for (PNDZDeviceDataTrafficModel device : deviceList) {
            if (device.isSelect()) {
                ids.add(device.getDeviceId());
            }
        }
        return ids;
    }

    /**
     * The inverse of the conversion in onDateSelected: Calendar months count from 0 and
     * CalendarDay months from 1, hence the +1.
     */
    private CalendarDay convertDateToCalendarDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
}

/*
 * Shows a paged, filterable list of work orders fetched from the server and opens a chosen order
 * for detail or editing. The state, type and time filter buttons and the search box keep the
 * current filter only as their visible text. requestWorkOrderList turns that text back into
 * numeric codes through each bimap's inverse. Pull-to-refresh and load-more move the page counter,
 * which the response handler uses to replace or append rows and rolls back on failure.
 * getExtraParams must set input before processLogic runs, and processLogic must create the adapter
 * before setListener attaches its handlers.
 */
package com.galsalor.zhihuianfang.ui.workOrder;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.collect.HashBiMap;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.WorkOrderListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafWorkOrderService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Screen that lists work orders with pull-to-refresh, load-more and three popup filters.
 */
public class WorkOrderListActivity extends BaseActivity {

    private TitleBar titleBar;
    private AppCompatEditText searchBar;
    private RecyclerView recyclerView;
    private ViewGroup emptyGroup;
    private AppCompatImageView emptyImage;
    private AppCompatTextView emptyTitle;
    private QMUIRoundButton tv_choose_order_state;
    private QMUIRoundButton tv_choose_order_type;
    private QMUIRoundButton tv_choose_order_time;

    /**
     * Each popup is built on the first tap of its button and then reused, so its list of labels is
     * fixed from that moment.
     */
    private AttachPopupView orderStatePopupView;
    /**
     * Maps the numeric code sent to the server to the label shown on the filter button; the
     * inverse view reads the code back from the button text, so labels must stay unique.
     */
    private HashBiMap<Integer, String> orderStateMap;
    private AttachPopupView orderTypePopupView;
    private HashBiMap<Integer, String> orderTypeMap;
    private AttachPopupView orderTimePopupView;
    private HashBiMap<Integer, String> orderTimeMap;

    /**
     * Launch parameters taken from the intent extra; it is null until getExtraParams reads it.
     */
    private Input input;
    private Adapter mAdapter = null;
    /**
     * One-based page number of the most recent request; requestNewData resets it and
     * requestMoreData advances it.
     */
    private int page;
    /**
     * Parses each item's end time, so the server string must match this pattern exactly or the
     * countdown is skipped.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Launch options: state must be a key of orderStateMap to get a label, and strOrderTime must
     * equal one of the time labels word for word.
     */
    public static class Input implements Serializable {
        public int state;
        public String strOrderTime = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work_order_list;
    }

    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        searchBar = (AppCompatEditText) findView(R.id.search_bar);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        emptyGroup = (ViewGroup) findView(R.id.empty_group);
        emptyImage = (AppCompatImageView) findView(R.id.empty_image);
        emptyTitle = (AppCompatTextView) findView(R.id.empty_title);
        tv_choose_order_state = (QMUIRoundButton) findView(R.id.tv_choose_order_state);
        tv_choose_order_type = (QMUIRoundButton) findView(R.id.tv_choose_order_type);
        tv_choose_order_time = (QMUIRoundButton) findView(R.id.tv_choose_order_time);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down reloads from page 1, while pull-up asks for the next page with the same
        // filters.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestNewData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestMoreData();
            }
        });
    }

    @Override
    protected void processLogic() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        orderStateMap = HashBiMap.create();
        // The -1 code is paired with the 全部 ("all") label and is sent to the server as-is like any
        // other code.
        orderStateMap.put(-1, "全部");
        orderStateMap.put(0, "待完成");
        orderStateMap.put(1, "待审核");
        orderStateMap.put(2, "已完成");
        orderStateMap.put(4, "已超时");
        // The cancelled option (code 3) exists only for servicer and distributor roles, so for
        // other roles an Input.state of 3 finds no label here.
        if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Servicer
                || RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor) {
            orderStateMap.put(3, "已取消");
        }
        orderTypeMap = HashBiMap.create();
        orderTypeMap.put(-1, "全部");
        orderTypeMap.put(0, "安装");
        orderTypeMap.put(1, "售后");
        orderTypeMap.put(2, "巡逻");
        orderTypeMap.put(3, "出警");

        orderTimeMap = HashBiMap.create();
        orderTimeMap.put(-1, "全部");
        orderTimeMap.put(0, "今天");
        orderTimeMap.put(1, "昨天");
        orderTimeMap.put(2, "近7天");
        orderTimeMap.put(3, "近30天");

        // The preset state becomes the button text, and that text is the filter the first request
        // reads back; a state with no label yields a null lookup and no state code is sent.
        tv_choose_order_state.setText(orderStateMap.get(input.state));
        // The type filter always starts at "all"; there is no preset for it.
        tv_choose_order_type.setText(orderTypeMap.get(-1));

        // A preset time is used only on an exact label match; anything else falls back to "all".
        if (input.strOrderTime != null && orderTimeMap.values().contains(input.strOrderTime)) {
            tv_choose_order_time.setText(input.strOrderTime);
        } else {
            tv_choose_order_time.setText(orderTimeMap.get(-1));
        }

        // First load, issued only after every filter button has its starting text.
        requestNewData();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        tv_choose_order_state.setOnClickListener(view -> {
            showOrderStatePopupView();
        });
        tv_choose_order_type.setOnClickListener(view -> {
            showOrderTypePopupView();
        });
        tv_choose_order_time.setOnClickListener(view -> {
            showOrderTimePopupView();
        });
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads from page 1; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtil.hideInputMethod(WorkOrderListActivity.this, textView);
                    requestNewData();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Registering the edit button routes its taps to the child-click listener, so they do not
        // also open the detail screen.
        mAdapter.addChildClickViewIds(R.id.btn_edit);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The position indexes the adapter's current data, which holds every page loaded
                // so far.
                WorkOrderListModel item = (WorkOrderListModel) adapter.getData().get(position);
                Intent it = new Intent(WorkOrderListActivity.this, WorkOrderCreateActivity.class);
                WorkOrderCreateActivity.Input input = new WorkOrderCreateActivity.Input();
                // The edit button opens the create screen in change mode, keyed only by the work
                // number.
                input.from = WorkOrderCreateActivity.EWorkOrderFromType.ChangeWorkOrder;
                input.workNumber = item.getWorkNumber();
                it.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(it);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                WorkOrderListModel item = (WorkOrderListModel) adapter.getData().get(position);
                Intent it = new Intent(WorkOrderListActivity.this, WorkOrderDetailActivity.class);
                WorkOrderDetailActivity.Input input = new WorkOrderDetailActivity.Input();
                input.workNumber = item.getWorkNumber();
                it.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(it);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // processLogic reads input.state, so launching this screen without this extra ends in
            // a NullPointerException there.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    private void showOrderStatePopupView() {
        // Rebuilt on every tap but used only when the popup is first created.
        String[] arr = orderStateMap.values().toArray(new String[orderStateMap.size()]);
        if (orderStatePopupView == null) {
            orderStatePopupView = new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .isViewMode(true)
                    .atView(tv_choose_order_state)
                    .isCenterHorizontal(true)
                    .asAttachList(arr, null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // Writing the chosen label into the button is what changes the
                                    // filter, because requestWorkOrderList reads the code back
                                    // from this text.
                                    tv_choose_order_state.setText(text);
                                    requestNewData();
                                }
                            },
                            0, 0);
        }
        // Tapping the button again while the list is open closes it instead of opening a second
        // one.
        if (orderStatePopupView.isShow()) {
            orderStatePopupView.dismiss();
        } else {
            orderStatePopupView.show();
        }
    }

    private void showOrderTypePopupView() {
        // Same lazy build and toggle as the state popup, anchored to the type button.
        String[] arr = orderTypeMap.values().toArray(new String[orderTypeMap.size()]);
        if (orderTypePopupView == null) {
            orderTypePopupView = new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .isViewMode(true)
                    .atView(tv_choose_order_type)
                    .isCenterHorizontal(true)
                    .asAttachList(arr, null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    tv_choose_order_type.setText(text);
                                    requestNewData();
                                }
                            },
                            0, 0);
        }
        if (orderTypePopupView.isShow()) {
            orderTypePopupView.dismiss();
        } else {
            orderTypePopupView.show();
        }
    }

    private void showOrderTimePopupView() {
        // Same lazy build and toggle as the state popup; the chosen label becomes the time filter.
        String[] arr = orderTimeMap.values().toArray(new String[orderTimeMap.size()]);
        if (orderTimePopupView == null) {
            orderTimePopupView = new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .isViewMode(true)
                    .atView(tv_choose_order_time)
                    .isCenterHorizontal(true)
                    .asAttachList(arr, null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    tv_choose_order_time.setText(text);
                                    requestNewData();
                                }
                            },
                            0, 0);
        }
        if (orderTimePopupView.isShow()) {
            orderTimePopupView.dismiss();
        } else {
            orderTimePopupView.show();
        }
    }

    /**
     * Any filter or search change goes through here, so results always restart at page 1 and
     * replace the list.
     */
    private void requestNewData() {
        page = 1;
        requestWorkOrderList();
    }

    /**
     * The counter is raised before the request; the failure paths lower it again so a retry asks
     * for the same page.
     */
    private void requestMoreData() {
        page++;
        requestWorkOrderList();
    }

    private void requestWorkOrderList() {
        // Sent as typed, including an empty string when the box is blank.
        String keyWork = searchBar.getText().toString();
        // Reverse lookups from the visible labels; text that is no label gives null instead of a
        // code.
        Integer orderType = orderTypeMap.inverse().get(tv_choose_order_type.getText().toString());
        Integer state = orderStateMap.inverse().get(tv_choose_order_state.getText().toString());
        Integer timeState = orderTimeMap.inverse().get(tv_choose_order_time.getText().toString());
        String token = App.getInstance().getAccessToken();
        NetworkClient.getXdafInstance()
                .rxCreate(XdafWorkOrderService.class)
                .getWorkOrderList(token, keyWork, orderType, state, timeState, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<WorkOrderListModel>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The loading dialog opens when the request starts and each outcome closes
                        // it.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<List<WorkOrderListModel>> listNetResponse) {
                        dismissLoading();
                        if (listNetResponse.getCode() == 200) {
                            List<WorkOrderListModel> models = listNetResponse.getData();
                            if (models != null) {
                                // Page 1 replaces the adapter's rows, while later pages are
                                // appended after them.
                                if (page == 1) {
                                    mAdapter.setNewInstance(listNetResponse.getData());
                                } else {
                                    mAdapter.addData(listNetResponse.getData());
                                }
                                // The empty view shows only when the first page has no rows; an
                                // empty later page keeps the current list on screen.
                                if (page == 1 && mAdapter.getData().size() == 0) {
                                    emptyGroup.setVisibility(View.VISIBLE);
                                    ((SmartRefreshLayout) refreshLayout).setVisibility(View.GONE);
                                } else {
                                    ((SmartRefreshLayout) refreshLayout).setVisibility(View.VISIBLE);
                                    emptyGroup.setVisibility(View.GONE);
                                }

                                // A short page marks the end of the data: 20 rows pass true as the
                                // first flag, 7 rows pass false.
                                if (models.size() < 20) {
                                    completeRefresh2(false, true);
                                } else {
                                    completeRefresh2(true, true);
                                }
                            } else {
                                // A successful reply with no data list is treated like a last
                                // page, and the rows and empty view stay as they were.
                                completeRefresh2(false, true);
                            }
                        } else {
                            // Rejected reply: the counter goes back so the next load-more retries
                            // the same page; e.g. a failed page 3 leaves page at 2, and the next
                            // pull asks for 3 again.
                            completeRefresh2(true, false);
                            if (page > 1) {
                                page--;
                            }
                            // Shows the server's own message for the rejected request.
                            showToast(listNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or parsing failure takes the same rollback path as a rejected
                        // reply and shows the exception message.
                        dismissLoading();
                        completeRefresh2(true, false);
                        if (page > 1) {
                            page--;
                        }
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Binds one work order per row; status label, color and countdown are worked out from the
     * state and end time each time a row is bound.
     */
    class Adapter extends BaseQuickAdapter<WorkOrderListModel, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_work_order_list_servicer);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, @NonNull WorkOrderListModel item) {
            // Each detail line is a prefixed label filled with the model's value; a null value is
            // formatted as the text "null".
            String title = item.getWorkTitle();
            String order_type = String.format("工单类型: %s", item.getWorkType());
            String terminal_name = String.format("终端名称: %s", item.getTerminalName());
            String end_time = String.format("截止时间: %s", item.getEndTime());
            String account = String.format("跟单账号: %s(%s)", item.getFollowAccountName(), item.getFollowAccountPhone());
            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_order_type, order_type);
            holder.setText(R.id.tv_terminal_name, terminal_name);
            holder.setText(R.id.tv_end_time, end_time);
            holder.setText(R.id.tv_follow_account, account);
            // Rows for Role_Others hide the follow-account line.
            if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Others) {
                holder.getView(R.id.tv_follow_account).setVisibility(View.GONE);
            }

            // The edit button shows only for account type 2 orders that are still pending (state
            // 0).
            if (item.getWorkAccountType() == 2 && item.getStateInt() == 0) {
                holder.getView(R.id.btn_edit).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.btn_edit).setVisibility(View.GONE);
            }

            TextView timeView = (TextView) holder.getView(R.id.tv_timeout);
            // Hidden on every bind first, because recycled rows may still show a countdown from a
            // previous item.
            timeView.setVisibility(View.GONE);
            // State 0 is split by the end time into pending or overdue, so the filter's separate
            // overdue code 4 never has a branch of its own here.
            if (item.getStateInt() == 0) {
                String strEndTime = item.getEndTime();
                // A null end time keeps the countdown hidden and shows the pending state label and
                // color.
                if (strEndTime != null) {
                    timeView.setVisibility(View.VISIBLE);
                    try {
                        Date endTime = dateFormat.parse(strEndTime);
                        // Whole seconds left until the end time; a negative value means the
                        // deadline has passed.
                        long timestamp = (endTime.getTime() - new Date().getTime()) / 1000;

                        StringBuffer sBuffer = new StringBuffer();
                        // Overdue items flip the sign so the same formatting below prints how long
                        // ago the deadline passed, with the overdue label and color.
                        if (timestamp < 0) {
                            timestamp = -timestamp;
                            sBuffer.append("已超时 ");
                            holder.setText(R.id.tv_state, "已超时");
                            holder.getView(R.id.view_color).setBackgroundColor(Color.parseColor("#c9002e"));
                        } else {
                            sBuffer.append("倒计时 ");
                            holder.setText(R.id.tv_state, "待完成");
                            holder.getView(R.id.view_color).setBackgroundColor(Color.parseColor("#ffc540"));
                        }

                        // Only the largest unit is printed and integer division drops the rest:
                        // 3599 seconds prints 59分钟 and 7300 prints 2小时.
                        if (timestamp < 60) {
                            sBuffer.append(String.format("%s秒钟", timestamp));
                        } else if (timestamp < 3600) {
                            sBuffer.append(String.format("%s分钟", timestamp/60));
                        } else if (timestamp < 86400) {
                            sBuffer.append(String.format("%s小时", timestamp/60/60));
                        } else {
                            // Past a day it prints days plus leftover hours, e.g. 90061 seconds
                            // gives 1天1小时.
                            sBuffer.append(String.format("%s天%s小时", timestamp/60/60/24, timestamp/60/60%24));
                        }

                        timeView.setText(sBuffer.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.setText(R.id.tv_state, "待完成");
                    holder.getView(R.id.view_color).setBackgroundColor(Color.parseColor("#ffc540"));
                }
            } else if (item.getStateInt() == 1) {
                // States 1 to 3 get a fixed label and color with no countdown.
                holder.setText(R.id.tv_state, "待审核");
                holder.getView(R.id.view_color).setBackgroundColor(Color.parseColor("#ffc540"));
            } else if (item.getStateInt() == 2) {
                holder.setText(R.id.tv_state, "已完成");
                holder.getView(R.id.view_color).setBackgroundColor(Color.parseColor("#00c763"));
            } else if (item.getStateInt() == 3) {
                holder.setText(R.id.tv_state, "已取消");
                holder.getView(R.id.view_color).setBackgroundColor(Color.parseColor("#c9002e"));
                // Cancelled orders also hide the edit button, on top of the check above.
                holder.getView(R.id.btn_edit).setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Shows a paged, filterable list of alarm messages from the work-order service. A tap either opens
 * the message detail screen or, in picker mode, returns the message to the caller. Filter state is
 * shared by every load: the page number, the selected terminal IDs, the time range, the state and
 * type labels on the two buttons, and the search text. Each filter change calls requestNewData,
 * which resets to page 1, and load-more calls requestMoreData, which advances the page; both then
 * run requestWorkOrderList, which reads the current filters. The store filter screen sends back
 * stores and a time range through onActivityResult.
 */
package com.galsalor.zhihuianfang.ui.workOrder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.RoundRectImageView;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MessageInfo;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafWorkOrderService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.MessageInfoActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.StoreFilterActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class WorkOrderAlarmMessageActivity extends BaseActivity {
    /*===================================
     * Request code
     *===================================*/
    private static final int STORE_FILTER_REQ_CODE = 1;

    /*===================================
     * UI Components
     *===================================*/
    private TitleBar titleBar;
    private AppCompatEditText searchBar;
    private RecyclerView recyclerView;
    private QMUIRoundButton tv_choose_order_state;
    private QMUIRoundButton tv_choose_order_type;

    /**
     * Each popup is built on its first tap and kept, so later taps toggle the same instance
     * instead of creating a new one.
     */
    private AttachPopupView orderStatePopupView;
    private AttachPopupView orderTypePopupView;
    private AttachPopupView orderTimePopupView;

    /*===================================
     * Member Variables
     *===================================*/
    private HashBiMap<Integer, String> orderStateMap;
    /**
     * Both maps work in two directions: the forward lookup turns a code into a button label, and
     * the inverse turns the label back into the code sent in the request. The labels within each
     * map must therefore stay unique.
     */
    private HashBiMap<Integer, String> orderTypeMap;

    private Adapter mAdapter = null;

    /*===================================
     * Pagination / filter state
     *===================================*/
    private int page;
    /**
     * Comma-joined terminal IDs of the selected stores, for example "12,37". Null means there is
     * no store filter, and then the search text is sent as the keyword instead.
     */
    private String terminalIDs;
    private String startTime;
    private String endTime;
    /**
     * Handed to the filter screen so it can show the current selection, then replaced by the list
     * that screen returns.
     */
    ArrayList<StoreInfoEntity> storeList = new ArrayList<>();

    /**
     * Launch parameters read from the intent. State is looked up in orderStateMap, so only -1, 0
     * or 1 give a label; any other value leaves the button text empty and the request state null.
     */
    public static class Input implements Serializable{
        public String startTime;
        public String endTime;
        public int state;
        /**
         * When true, tapping a row hands that message back to the caller instead of opening its
         * detail screen.
         */
        public boolean onlySelectMessage = false;
    }
    private Input input;

    /*===================================
     * 生命周期
     *===================================*/
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work_order_alarm_message;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        searchBar = findView(R.id.search_bar);
        recyclerView = findView(R.id.recyclerView);
        tv_choose_order_state = findView(R.id.tv_choose_order_state);
        tv_choose_order_type = findView(R.id.tv_choose_order_type);

        // Pull-to-refresh reloads page 1 and load-more fetches the next page; both read the same
        // filter state.
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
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
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        //处理状态，-1全部 0未处理 1已处理
        orderStateMap = HashBiMap.create();
        orderStateMap.put(-1, "全部");
        orderStateMap.put(0, "未处理");
        orderStateMap.put(1, "已处理");

        //报警类型 -1全部 1视频警情 2防区警情 3故障警情 4状态信息 5风险告警
        orderTypeMap = HashBiMap.create();
        orderTypeMap.put(-1, "全部");
        orderTypeMap.put(1, "视频警情");
        orderTypeMap.put(2, "防区警情");
        orderTypeMap.put(3, "故障警情");
        orderTypeMap.put(4, "状态信息");
        orderTypeMap.put(5, "风险告警");

        // Input must already be set by getExtraParams, since it is dereferenced here. The type
        // filter always starts at the -1 "全部" entry, whatever the caller passed.
        tv_choose_order_state.setText(orderStateMap.get(input.state));
        startTime = input.startTime;
        endTime = input.endTime;
        tv_choose_order_type.setText(orderTypeMap.get(-1));

        // First load, using the filters copied from input above.
        requestNewData();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                Intent intent = new Intent(WorkOrderAlarmMessageActivity.this, StoreFilterActivity.class);
                intent.putExtra("selected_store_list", storeList);
                // Only non-empty times are forwarded, so the filter screen receives no time extra
                // when none is set.
                if (startTime != null && !startTime.isEmpty()) {
                    intent.putExtra("begin_time", startTime);
                }
                if (endTime != null && !endTime.isEmpty()) {
                    intent.putExtra("end_time", endTime);
                }
                startActivityForResult(intent, STORE_FILTER_REQ_CODE);
            }
        });

        tv_choose_order_state.setOnClickListener(view -> showOrderStatePopupView());

        tv_choose_order_type.setOnClickListener(view -> showOrderTypePopupView());

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search only reloads when the trimmed text is non-empty. Otherwise a toast is
                // shown and false is returned, so the IME action is not consumed and emptying the
                // box does not trigger a reload through this path.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(v.getText().toString().trim())) {
                        CommonUtil.hideInputMethod(WorkOrderAlarmMessageActivity.this, v);
                        requestNewData();
                        return true;
                    }
                    showToast("请输入关键字");
                }
                return false;
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Picker mode returns the tapped MessageInfo under POP_DATA_KEY with RESULT_OK and
                // closes this screen.
                if(input.onlySelectMessage){
                    MessageInfo data = (MessageInfo) baseQuickAdapter.getData().get(i);
                    Intent intent = new Intent();
                    intent.putExtra(CustomConst.POP_DATA_KEY, data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    MessageInfo data = (MessageInfo) baseQuickAdapter.getData().get(i);
                    Intent intent = new Intent(WorkOrderAlarmMessageActivity.this, MessageInfoActivity.class);
                    MessageInfoActivity.Input input = new MessageInfoActivity.Input();
                    input.alarmID = data.getId();
                    input.alarmType = data.getAlarmtype();
                    input.messageType = 1;
                    input.QueryTime = data.getAlarmtime();
                    // The joined ID string is split back into integers and entries that fail to
                    // parse are skipped, so "12,x,37" gives [12, 37]. A null or empty string gives
                    // an empty list.
                    List<Integer> terminalIDArray = new ArrayList<>();
                    if (terminalIDs != null && !terminalIDs.isEmpty()) {
                        String[] ids = terminalIDs.split(",");
                        if (ids.length > 0) {
                            for (String s : ids) {
                                try {
                                    terminalIDArray.add(Integer.parseInt(s));
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        }
                    }
                    input.TerminalIdArray = terminalIDArray;
                    input.startDate = startTime;
                    input.endDate = endTime;
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, input stays null and processLogic fails when it reads
            // input.state.
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /*===================================
     * Activity 返回值处理
     *===================================*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STORE_FILTER_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<StoreInfoEntity> selected = (ArrayList<StoreInfoEntity>) data.getSerializableExtra("selected_store_list");
                    if (selected != null) {
                        // For two stores with terminal IDs 12 and 37, named A and B, terminalIDs
                        // becomes "12,37" and the search bar shows "A,B". Because terminalIDs is
                        // then non-null, that text is not sent as a keyword.
                        terminalIDs = TextUtils.join(",", selected.stream()
                                .map(item ->String.format("%d",item.getTerminalid()))
                                .collect(Collectors.toList()));
                        String names = TextUtils.join(",", selected.stream()
                                .map(item -> item.getTerminalname())
                                .collect(Collectors.toList()));
                        searchBar.setText(names);
                        storeList = selected;
                    } else {
                        // A null selection drops the store filter. The search bar is cleared only
                        // if it was showing store names, so a keyword the user typed is kept.
                        terminalIDs = null;
                        if (!storeList.isEmpty()) {
                            searchBar.setText(""); // it held the names of the stores
                        }
                        storeList.clear(); //no selection
                    }
                    // Both times are read back on every result, so a missing extra clears that
                    // bound.
                    startTime = data.getStringExtra("begin_time");
                    endTime = data.getStringExtra("end_time");
                } else {
                    // RESULT_OK without data clears the time range and the store IDs, but leaves
                    // storeList and the search bar text as they were.
                    startTime = null;
                    endTime = null;
                    terminalIDs = null;
                }
                // Every accepted filter result restarts from page 1.
                requestNewData();
            }
        }
    }

    private void showOrderStatePopupView() {
        // The labels are listed in the map's iteration order. The onSelect position is not used:
        // only the chosen text goes onto the button, and it is mapped back to a code through the
        // inverse map when the request is built.
        String[] items = orderStateMap.values().toArray(new String[orderStateMap.size()]);
        if (orderStatePopupView == null) {
            orderStatePopupView = new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .atView(tv_choose_order_state)
                    .isViewMode(true)
                    .isCenterHorizontal(true)
                    .asAttachList(items, null, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            tv_choose_order_state.setText(text);
                            requestNewData();
                        }
                    }, 0, 0);
        }
        // A second tap while the popup is open closes it.
        if (orderStatePopupView.isShow()) {
            orderStatePopupView.dismiss();
        } else {
            orderStatePopupView.show();
        }
    }

    private void showOrderTypePopupView() {
        String[] items = orderTypeMap.values().toArray(new String[orderTypeMap.size()]);
        if (orderTypePopupView == null) {
            orderTypePopupView = new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .atView(tv_choose_order_type)
                    .isViewMode(true)
                    .isCenterHorizontal(true)
                    .asAttachList(items, null, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            tv_choose_order_type.setText(text);
                            requestNewData();
                        }
                    }, 0, 0);
        }
        if (orderTypePopupView.isShow()) {
            orderTypePopupView.dismiss();
        } else {
            orderTypePopupView.show();
        }
    }

    /*===================================
     * Data loading helpers
     *===================================*/
    private void requestNewData() {
        // A new query always starts at page 1, so the success handler replaces the list rather
        // than appending to it.
        page = 1;
        requestWorkOrderList();
    }

    private void requestMoreData() {
        // The page is advanced before the request; the non-200 and error handlers step it back so
        // a failed page can be retried.
        page++;
        requestWorkOrderList();
    }

    private void requestWorkOrderList() {
        // The current button labels are turned back into codes. Here "全部" maps to -1, and any
        // label not in a map gives null.
        String key = searchBar.getText().toString();
        Integer state = orderStateMap.inverse().get(tv_choose_order_state.getText().toString());
        Integer type = orderTypeMap.inverse().get(tv_choose_order_type.getText().toString());
        String token = App.getInstance().getAccessToken();
        NetworkClient.getXdafInstance().rxCreate(XdafWorkOrderService.class)
                .getAlarmMessageList(token, terminalIDs != null ? null : key, terminalIDs, state, type, startTime, endTime, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<MessageInfo>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The loading indicator opens on subscribe and is dismissed in both
                        // onSuccess and onError.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<List<MessageInfo>> response) {
                        dismissLoading();
                        // Only code 200 counts as success; any other code is handled like a failed
                        // request.
                        if(response.getCode()==200) {
                            List<MessageInfo> list = response.getData();
                            if(list!=null) {
                                // Page 1 replaces the adapter data and ends the pull-to-refresh;
                                // later pages are appended after the existing rows.
                                if (page == 1) {
                                    mAdapter.setNewInstance(response.getData());
                                    refreshLayout.finishRefresh();
                                } else {
                                    mAdapter.addData(response.getData());
                                }
                                PNDLogger.logCustomMessage("pagesize:" + list.size());
                                // A short page means the data has run out. For example, page 3
                                // returning 7 items marks no more data. A full page resets that
                                // flag, which an earlier short page may have set.
                                if (list.size() < 20) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.resetNoMoreData();
                                    refreshLayout.finishLoadMore();
                                }
                            }else{
                                // A 200 response without a list ends the indicators, but unlike
                                // the failure branches it does not step the page back.
                                completeRefresh2(false,true);
                            }
                        }else{
                            completeRefresh2(true,false);
                            // The guard keeps page at 1 or above when the failed request was
                            // itself page 1.
                            if (page > 1) {
                                page--;
                            }
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On a network error the indicators end and a load-more page is stepped
                        // back, so the next load-more asks for the same page again.
                        dismissLoading();
                        completeRefresh2(true,false);
                        if (page > 1) {
                            page--;
                        }
                        showToast(e.getMessage());
                    }
                });
    }

    /*===================================
     * Adapter
     *===================================*/
    class Adapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {
        /**
         * Each MessageInfo is bound to one row built from adapter_alarm_message.
         */
        public Adapter() {
            super(R.layout.adapter_alarm_message);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, MessageInfo messageInfo) {
            // Text fields are set directly from the message, with no null handling in this method.
            baseViewHolder.setText(R.id.tv_info1, messageInfo.getTerminalname());
            baseViewHolder.setText(R.id.tv_info2, messageInfo.getAlarmdetail());
            baseViewHolder.setText(R.id.tv_info3, messageInfo.getSectorname());
            baseViewHolder.setText(R.id.tv_time, messageInfo.getAlarmtime());

            RoundRectImageView imageView = baseViewHolder.getView(R.id.tv_image);
            // The Glide request is tied to this activity's lifecycle and shows the thumbnail
            // placeholder until the image loads. Because it targets the row's recycled view, a new
            // load replaces any earlier request on that view.
            RequestBuilder<Drawable> requestBuilder = Glide.with(WorkOrderAlarmMessageActivity.this).load(messageInfo.getImage())
                    .placeholder(R.mipmap.icon_img_thumb);
            requestBuilder.into(imageView);
        }
    }
}

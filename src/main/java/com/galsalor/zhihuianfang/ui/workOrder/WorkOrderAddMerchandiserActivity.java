/*
 * Shows a paged, searchable list of workers, lets the user tick some, and posts their user ids to
 * the server against the work order number passed in through the launching Intent. The Input read
 * in getExtraParams selects between multi-select, where an empty selection may still be sent, and
 * single-select, where exactly one row is kept ticked and an empty selection is refused. The
 * shared page counter drives paging and is rolled back when a later page fails. On a successful
 * post, the chosen models are returned to the caller in the result Intent before the screen
 * closes.
 */
package com.galsalor.zhihuianfang.ui.workOrder;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.WorkUserListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafWorkOrderService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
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

public class WorkOrderAddMerchandiserActivity extends BaseActivity {

    /********************************************************************************
     *
     * 输入参数
     *
     ********************************************************************************/
    public static class Input implements Serializable {
        /**
         * When true, several rows may be ticked and confirming with none is allowed. When false,
         * selection is limited to a single row and is required.
         */
        public boolean isCooMerchandiser;   // 是否是协同跟单
        public String workNumber;           // 工单号
    }
    /**
     * Read from the launching Intent in getExtraParams. The confirm and checkbox handlers and the
     * add request read its fields.
     */
    private Input input;

    /********************************************************************************
     *
     * 界面初始化
     *
     ********************************************************************************/
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work_order_choose_merchandiser;
    }

    private TitleBar titleBar;
    private AppCompatEditText searchBar;
    private RecyclerView recyclerView;
    private AppCompatButton btnConfirm;
    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        searchBar = findView(R.id.search_bar);
        recyclerView = findView(R.id.recyclerView);
        btnConfirm = findView(R.id.btn_confirm);
        refreshLayout = findView(R.id.refreshLayout);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down restarts at page 1 and replaces the list. Pull-up asks for the next page and
        // appends it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadNewData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }

    /********************************************************************************
     *
     * 初始化数据
     *
     ********************************************************************************/
    @Override
    protected void processLogic() {
        titleBar.setTitle("选择协同账号");
        searchBar.setHint("请输入协同人员名称");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // 分割线
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, CommonUtil.dip2px(this, 1), Color.parseColor("#f3f3f3"));
        recyclerView.addItemDecoration(divider);

        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        // Initial load of page 1, filtered by whatever text the search bar holds at this moment.
        loadNewData();
    }

    /********************************************************************************
     *
     * 处理用户动作
     *
     ********************************************************************************/
    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        btnConfirm.setOnClickListener(view -> {
            // Collects the ticked rows across every page loaded so far, because mAdapter holds the
            // accumulated list rather than only the last page.
            List<WorkUserListModel> selectedList = mAdapter.getData().stream()
                    .filter(model -> model.isSelected())
                    .collect(Collectors.toList());

            // Multi-select mode goes on to send the list even when it is empty. Single-select mode
            // stops here with a toast when nothing is ticked.
            if (input.isCooMerchandiser) {
                if (selectedList == null) {
                    selectedList = new ArrayList<>();
                }
            } else {
                if (selectedList == null || selectedList.size() == 0) {
                    showToast("请选择跟单账号");
                    return;
                }
            }
            requestAddCooMerchandiser(selectedList);
        });

        // Only clicks on the checkbox view are routed to the child-click listener below.
        mAdapter.addChildClickViewIds(R.id.checkbox);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                List<WorkUserListModel> data =  mAdapter.getData();

                if (view.getId() == R.id.checkbox) {
                    // Multi-select toggles only the clicked row. Single-select clears every row
                    // and then ticks the clicked one, so at most one stays selected. For example,
                    // with rows A, B, C and A ticked, clicking C leaves A false and C true.
                    if (input.isCooMerchandiser) {
                        WorkUserListModel selectedModel = data.get(position);
                        selectedModel.setSelected(!selectedModel.isSelected());
                    } else {
                        data.stream().forEach(model -> model.setSelected(false));
                        data.get(position).setSelected(true);
                    }
                    // Passes the same list, whose selected flags were just changed, back to the
                    // adapter, whose convert reads those flags for each checkbox.
                    adapter.setList(data);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // If the Intent or its INPUT_DATA_KEY extra is absent, input stays null.
        if (intent != null) {
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    private Adapter mAdapter = null;
    /**
     * 1-based page index shared by the request and its reply. loadMoreData advances it before
     * requesting, and both failure paths step it back.
     */
    private int page;
    // 刷新数据
    private void loadNewData() {
        page = 1;
        requestWorkUserList();
    }
    // 加载数据
    private void loadMoreData() {
        page += 1;
        requestWorkUserList();
    }
    // 请求人员列表
    private void requestWorkUserList() {
        // The keyword is read when each page is requested, so every page uses the text present at
        // that moment.
        String keyword = searchBar.getText().toString();
        String accessToken = App.getInstance().getAccessToken();
        // The page size of 20 sent here matches the size test in onSuccess, which treats a shorter
        // page as the last one.
        NetworkClient.getXdafInstance()
                .rxCreate(XdafWorkOrderService.class)
                .getWorkUserList(accessToken, keyword, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<WorkUserListModel>>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull NetResponse<List<WorkUserListModel>> netResponse) {
                        dismissLoading();
                        if (netResponse.getCode() == 200) {
                            List<WorkUserListModel> models = netResponse.getData();
                            if (models != null) {
                                // Page 1 replaces the adapter's list with setNewInstance. Later
                                // pages are appended with addData.
                                if (page == 1) {
                                    mAdapter.setNewInstance(netResponse.getData());
                                } else {
                                    mAdapter.addData(netResponse.getData());
                                }

                                // A short page, for example 7 rows, calls completeRefresh2 with
                                // false as its first argument. A full page of 20 passes true. A
                                // null list is handled like a short page.
                                if (models.size() < 20) {
                                    completeRefresh2(false, true);
                                } else {
                                    completeRefresh2(true, true);
                                }
                            } else {
                                // 数据为空
                                completeRefresh2(false, true);
                            }
                        } else {
                            // On a server rejection, page is stepped back so the next load-more
                            // requests the same page again. For example, if page 3 fails it
                            // returns to 2, and the next pull asks for 3 again. Page 1 is never
                            // lowered.
                            completeRefresh2(true, false);
                            if (page > 1) {
                                page--;
                            }
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dismissLoading();
                        // Transport failures get the same page rollback as a server rejection, and
                        // the exception message is shown.
                        completeRefresh2(true, false);
                        if (page > 1) {
                            page--;
                        }
                        showToast(e.getMessage());
                    }
                });
    }
    private void requestAddCooMerchandiser(final List<WorkUserListModel> userListModels) {
        // Only the user ids are posted, in list order. In multi-select mode this list may be
        // empty.
        List<Integer> userIds = userListModels.stream().map(workUserListModel -> workUserListModel.getUserId()).collect(Collectors.toList());
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getXdafInstance()
                .rxCreate(XdafWorkOrderService.class)
                .addCooMerchandiser(accessToken, input.workNumber, userIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull NetResponse<String> netResponse) {
                        dismissLoading();
                        if (netResponse.getCode() == 200) {
                            // The selection is copied into an ArrayList so it matches the
                            // Serializable putExtra overload, and it is handed back under
                            // POP_DATA_KEY.
                            ArrayList<WorkUserListModel> selectedList = new ArrayList<>();
                            selectedList.addAll(userListModels);
                            Intent intent = new Intent();
                            intent.putExtra(CustomConst.POP_DATA_KEY, selectedList);
                            setResult(RESULT_OK, intent);

                            finish();
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Binds each row's name and checkbox from its model. Selection lives in the model's flag,
     * which the child-click handler writes and convert reads, not in the CheckBox widget.
     */
    class Adapter extends BaseQuickAdapter<WorkUserListModel, BaseViewHolder> {
        public Adapter() {
            super(R.layout.adapter_work_order_merchandiser);
        }

        @Override
        protected void convert(BaseViewHolder holder, WorkUserListModel model) {
            // The checkbox is set from the model on every bind, so a recycled row cannot keep
            // another row's checked state.
            holder.setText(R.id.tv_title, model.getUserName());

            CheckBox checkBox = holder.getView(R.id.checkbox);
            checkBox.setChecked(model.isSelected());
        }
    }
}

/*
 * Shows a pageable, searchable list of work-order users and returns the ones the user checks to
 * the calling screen. The launching intent's Input picks the mode: collaborator mode allows any
 * number of checked users, including none, while follow-up mode keeps at most one and needs one
 * before confirming. Selection state lives on each WorkUserListModel, and the adapter redraws it
 * from there. All loading goes through requestWorkUserList, with the shared page field set by
 * requestNewData for the first page or requestMoreData for the next. Confirm sends the checked
 * items back as an ArrayList under CustomConst.POP_DATA_KEY with RESULT_OK.
 */
package com.galsalor.zhihuianfang.ui.workOrder;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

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

public class WorkOrderChooseMerchandiserActivity extends BaseActivity {

    /**
     * Launch argument read from CustomConst.INPUT_DATA_KEY; isCooMerchandiser true selects
     * collaborator mode, false follow-up mode.
     */
    public static class Input implements Serializable {
        public boolean isCooMerchandiser;
    }

    /**
     * Binds each user row: the name goes into tv_title and the checkbox mirrors the item's
     * selected flag.
     */
    class Adapter extends BaseQuickAdapter<WorkUserListModel, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_work_order_merchandiser);
        }

        @Override
        protected void convert(BaseViewHolder holder, WorkUserListModel item) {
            holder.setText(R.id.tv_title, item.getUserName());
            CheckBox checkBox = holder.getView(R.id.checkbox);
            checkBox.setChecked(item.isSelected());
        }
    }

    /**
     * Stays null if the intent lacks the extra, and processLogic and the listeners read it without
     * a check, so callers must always supply an Input.
     */
    private Input input;

    private TitleBar titleBar;
    private AppCompatEditText searchBar;
    private RecyclerView recyclerView;
    private AppCompatButton btnConfirm;
    private Adapter mAdapter = null;
    /**
     * 1-based page number of the last page asked for; it is rolled back when a later page fails.
     */
    private int page;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work_order_choose_merchandiser;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        searchBar = findView(R.id.search_bar);
        recyclerView = findView(R.id.recyclerView);
        btnConfirm = findView(R.id.btn_confirm);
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
        // Title and search hint differ only in naming collaborator versus follow-up staff for the
        // chosen mode.
        if (input.isCooMerchandiser) {
            titleBar.setTitle("选择协同账号");
            searchBar.setHint("请输入协同人员名称");
        } else {
            titleBar.setTitle("选择跟单账号");
            searchBar.setHint("请输入跟单人员名称");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecycleViewDivider itemDecoration = new RecycleViewDivider(this,
                RecyclerView.VERTICAL, CommonUtil.dip2px(this, 1), Color.parseColor("#f3f3f3"));
        recyclerView.addItemDecoration(itemDecoration);
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);
        // The first page loads as soon as the list is built, with whatever text the search box
        // holds, usually none.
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

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a new query from page 1; other editor
                // actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestNewData();
                    return true;
                }
                return false;
            }
        });

        btnConfirm.setOnClickListener(v -> {
            // Keeps only the checked rows among those loaded so far in the adapter.
            List<WorkUserListModel> results = mAdapter.getData().stream().filter(item -> {
                return item.isSelected();
            }).collect(Collectors.toList());
            // In collaborator mode an empty selection is still returned, so the caller can clear
            // its collaborators; follow-up mode stops with a toast instead.
            if (input.isCooMerchandiser) {
                if (results == null) {
                    results = new ArrayList<>();
                }
            } else {
                if (results == null || results.size() == 0) {
                    showToast("请选择跟单账号");
                    return;
                }
            }
            // Copies into an ArrayList so the result goes into the intent as a Serializable list,
            // whatever list type the collector built.
            ArrayList<WorkUserListModel> result = new ArrayList<>();
            result.addAll(results);
            Intent intent = new Intent();
            intent.putExtra(CustomConst.POP_DATA_KEY, result);
            setResult(RESULT_OK, intent);
            finish();
        });

        // Registers the checkbox as a child view, which is needed for the child-click listener
        // below to fire for it.
        mAdapter.addChildClickViewIds(R.id.checkbox);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<WorkUserListModel> list = mAdapter.getData();
                if (view.getId() == R.id.checkbox) {
                    // Collaborators allow multiple selection, the follow-up account only one
                    if (input.isCooMerchandiser) {
                        WorkUserListModel itemModel = list.get(position);
                        itemModel.setSelected(!itemModel.isSelected());
                    } else {
                        // Clears every loaded item first so that, for example, checking row 3
                        // after row 1 leaves only row 3 selected.
                        list.stream().forEach(item -> item.setSelected(false));
                        WorkUserListModel itemModel = list.get(position);
                        itemModel.setSelected(true);
                    }
                    // Redraws the rows so each checkbox reflects the flags just changed on the
                    // items.
                    adapter.setList(list);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Starts again at page 1; the response then replaces the adapter's items, so the item objects
     * that held earlier selections leave the list.
     */
    private void requestNewData() {
        page = 1;
        requestWorkUserList();
    }

    /**
     * Moves on to the next page before the request; on failure the request callback steps it back
     * so a later pull retries the same page.
     */
    private void requestMoreData() {
        page++;
        requestWorkUserList();
    }

    private void requestWorkUserList() {
        // The keyword is read at request time, so loading more uses the box's current text, even
        // if it changed since the first page.
        String keyword = searchBar.getText().toString();
        String accessToken = App.getInstance().getAccessToken();
        // Asks for pages of 20 users; the same 20 is the threshold that decides whether another
        // page may exist.
        NetworkClient.getXdafInstance().rxCreate(XdafWorkOrderService.class)
                .getWorkUserList(accessToken, keyword, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<WorkUserListModel>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The loading indicator shown here is dismissed in both onSuccess and
                        // onError.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<List<WorkUserListModel>> response) {
                        dismissLoading();
                        if (response.getCode() == 200) {
                            List<WorkUserListModel> dataList = response.getData();
                            if (dataList != null) {
                                // Page 1 replaces the list while later pages append, so 45 users
                                // arrive as 20, then 40, then 45 rows.
                                if (page == 1) {
                                    mAdapter.setNewInstance(response.getData());
                                } else {
                                    mAdapter.addData(response.getData());
                                }
                                // A page shorter than 20 is treated as the last one; in the
                                // 45-user example, page 3 returns 5 rows and completeRefresh2 gets
                                // false as its first argument.
                                if (dataList.size() < 20) {
                                    completeRefresh2(false, true);
                                } else {
                                    completeRefresh2(true, true);
                                }
                            } else {
                                // A null data list with code 200 is handled like an empty last
                                // page.
                                completeRefresh2(false, true);
                            }
                        } else {
                            // Any code other than 200 counts as failure: the page number is rolled
                            // back and the server message is shown.
                            completeRefresh2(true, false);
                            // Page 1 is never rolled back, which keeps page at least 1.
                            if (page > 1) {
                                page--;
                            }
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or parsing errors take the same path as a non-200 code, showing
                        // the exception message instead of the server's.
                        dismissLoading();
                        completeRefresh2(true, false);
                        if (page > 1) {
                            page--;
                        }
                        showToast(e.getMessage());
                    }
                });
    }
}

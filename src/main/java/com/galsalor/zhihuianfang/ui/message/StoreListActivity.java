/*
 * Shows stores fetched from the server in a selectable list and returns the ones the user ticks.
 * The list loads 20 stores per page: pulling from the top reloads page one, pulling the other way
 * appends the next page, and a keyword search replaces the list with up to 50 matches.
 * searchResultShown records whether the list holds search results, which changes what the next
 * pull does. Row taps and the select-all row both change selection through the adapter, and the
 * select-all row's state is re-read from it after each change. OK puts the adapter's selection on
 * the launching intent and finishes with RESULT_OK.
 */
package com.galsalor.zhihuianfang.ui.message;

import android.content.Intent;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.galsalor.zhihuianfang.common.http.RetrofitUtil;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.model.resp.StoreListResponse;
import com.galsalor.zhihuianfang.ui.adapter.StoreListAdapter;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreListActivity extends BaseActivity {
    private static final String TAG = "StoreListActivity";
    /**
     * Key for the returned selection; StoreFilterActivity reads the result back through this
     * constant.
     */
    public static final String SELECTED_STORE_LIST = "selected_store_list";

    private AppCompatImageView ivBack;
    private AppCompatTextView tvOK;
    private AppCompatTextView tvStoreCount;
    private View rlSelectAll;
    private View llSearch;
    private AppCompatEditText edtSearch;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private View headerView;

    private StoreListAdapter storeListAdapter;
    /**
     * Set by searchStore and cleared when a first-page load arrives. Appended pages leave it as it
     * is.
     */
    private boolean searchResultShown;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_store_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvOK = findView(R.id.tvOK);
        tvStoreCount = findView(R.id.tvStoreCount);
        llSearch = findView(R.id.llSearch);
        edtSearch = findView(R.id.edtSearch);
        refreshLayout = findView(R.id.swipe_refresh);
        rlvAndEmView = findView(R.id.recyclerViewEmptySupport);
        headerView = findView(R.id.headerView);
        rlSelectAll = findViewById(R.id.rlSelectAll);

        // The header stays hidden until a response leaves at least one store in the adapter.
        headerView.setVisibility(View.GONE);
        storeListAdapter = new StoreListAdapter(this);
        RecyclerView rlv = rlvAndEmView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rlv.setLayoutManager(manager);
        rlv.setAdapter(storeListAdapter);
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, true);
        // The first load starts from a reset page and replaces whatever the adapter holds.
        getStoreList(false);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Any pull clears the keyword box, because both branches below load the unfiltered
                // list rather than a search.
                edtSearch.setText("");
                // TOP reloads from the first page. Any other direction loads the next page and
                // appends it, unless search results are showing, which reloads from the first page.
                if (direction == SwipyRefreshLayoutDirection.TOP || searchResultShown) {
                    getStoreList(false);
                } else {
                    getStoreList(true);
                }
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused to carry the result, so extras the caller passed
                // in travel back along with the selection.
                Intent intent = getIntent();
                intent.putExtra(SELECTED_STORE_LIST, storeListAdapter.getSelectedStore());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action is handled here. Other actions return false
                // and fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String temp = v.getText().toString().trim();
                    // Input made only of whitespace trims to empty and gets a prompt toast instead
                    // of a request.
                    if (!TextUtils.isEmpty(temp)) {
                        CommonUtil.hideInputMethod(StoreListActivity.this, v);
                        searchStore(temp);
                        return true;
                    } else {
                        showToast("请输入关键字");
                        return false;
                    }
                }
                return false;
            }
        });

        storeListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                storeListAdapter.toggleSelect(position);
                // A single row toggle can complete or break a full selection, so the select-all
                // row is synced again from the adapter.
                rlSelectAll.setSelected(storeListAdapter.isSelectAll());
            }
        });

        rlSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeListAdapter.toggleSelectAll();
                rlSelectAll.setSelected(storeListAdapter.isSelectAll());
            }
        });
    }

    @Override
    protected void getExtraParams() {
    }

    /**
     * When loadMore is true, the page counter is advanced and the result is appended. When it is
     * false, the counter is reset to the first page and the result replaces the list. Each request
     * asks for 20 stores using the current access token and the page number from the page helpers.
     */
    private void getStoreList(final boolean loadMore) {
        int page;
        if (loadMore) {
            page = addCurrentPage();
        } else {
            resetPageInfo();
            page = getCurrentPage();
        }
        String token = App.getInstance().getAccessToken();
        Call<StoreListResponse> responseCall = RetrofitUtil.getInstance().create(MainRestService.class).storeList(token, page, 20);
        responseCall.enqueue(new Callback<StoreListResponse>() {
            @Override
            public void onResponse(Call<StoreListResponse> call, Response<StoreListResponse> response) {
                // A response that arrives after the activity has started finishing is dropped, so
                // no views are touched.
                if (isFinishing()) return;
                StoreListResponse storeListResponse = response.body();
                if (storeListResponse != null) {
                    List<StoreInfoEntity> storeInfoEntities = storeListResponse.getStoreInfoEntities();
                    // completeRefresh is told whether this page returned any stores; a null list
                    // counts the same as an empty one.
                    if (storeInfoEntities == null || storeInfoEntities.isEmpty()) {
                        completeRefresh(false);
                    } else {
                        completeRefresh(true);
                    }
                    if (loadMore) {
                        storeListAdapter.addData(storeInfoEntities);
                    } else {
                        // A fresh first page clears the select-all indication and marks the list
                        // as unfiltered again.
                        rlSelectAll.setSelected(false);
                        storeListAdapter.setData(storeInfoEntities);
                        searchResultShown = false;
                    }
                    // Header visibility and the count follow the adapter's total, not just this
                    // page. For example, two appended pages of 20 show a count of 40.
                    if (storeListAdapter.getItemCount() > 0) {
                        headerView.setVisibility(View.VISIBLE);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                    tvStoreCount.setText(String.format("门店数量：%d", storeListAdapter.getItemCount()));
                } else {
                    // Retrofit gives a null body for unsuccessful HTTP responses; in that case the
                    // refresh ends and the list does not change.
                    completeRefresh(false);
                }
            }

            @Override
            public void onFailure(Call<StoreListResponse> call, Throwable t) {
                // A network or conversion failure only ends the refresh, and the shown list stays
                // as it was.
                completeRefresh();
            }
        });
    }

    /**
     * Runs one keyword search for up to 50 stores at page 0 behind a loading dialog, which both
     * callbacks dismiss. Matches replace the list and set searchResultShown, and the paging
     * helpers are not called here.
     */
    private void searchStore(String content) {
        showLoading("搜索中...", true);
        String token = App.getInstance().getAccessToken();
        Call<StoreListResponse> call = RetrofitUtil.getInstance().create(MainRestService.class).searchStore(token, 0, 50, content);
        call.enqueue(new Callback<StoreListResponse>() {
            @Override
            public void onResponse(Call<StoreListResponse> call, Response<StoreListResponse> response) {
                if (isFinishing()) return;
                dismissLoading();
                StoreListResponse storeListResponse = response.body();
                // Without a body, the current list stays on screen and only the refresh is ended.
                if (storeListResponse == null) {
                    completeRefresh(false);
                    return;
                }

                List<StoreInfoEntity> storeInfoEntities = storeListResponse.getStoreInfoEntities();
                if (storeInfoEntities == null || storeInfoEntities.isEmpty()) {
                    completeRefresh(false);
                } else {
                    completeRefresh(true);
                }

                // Search results replace the list rather than appending to it, and any earlier
                // select-all indication is cleared.
                rlSelectAll.setSelected(false);
                storeListAdapter.setData(storeInfoEntities);
                searchResultShown = true;
                if (storeListAdapter.getItemCount() > 0) {
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }
                tvStoreCount.setText(String.format("门店数量：%d", storeListAdapter.getItemCount()));
            }

            @Override
            public void onFailure(Call<StoreListResponse> call, Throwable t) {
                // On failure, the dialog is dismissed and the refresh ends, leaving the list as it
                // was.
                dismissLoading();
                completeRefresh();
            }
        });
    }
}

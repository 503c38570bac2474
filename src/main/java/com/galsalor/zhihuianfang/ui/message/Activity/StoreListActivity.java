/*
 * Shows the user's stores in a paged pull-to-refresh list, lets them be picked one at a time or
 * many at once, and returns the picks to the caller. getExtraParams reads the selection mode, and
 * processLogic sets up the count label and loads the first page. Pulling down reloads page one,
 * while pulling up appends the next page of 20. A keyword search replaces the list with up to 50
 * matches. The selection lives in StoreListAdapter, and the confirm button sends its
 * getSelectedStore list back under SELECTED_STORE_LIST.
 */
package com.galsalor.zhihuianfang.ui.message.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.model.resp.StoreListResponse;
import com.galsalor.zhihuianfang.ui.adapter.StoreListAdapter;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.galsalor.zhihuianfang.ui.mine.upgrade.view.PNDDeviceUpgradeTopSearchView;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreListActivity extends BaseActivity {
    private static final String TAG = StoreListActivity.class.getSimpleName();
    /**
     * Result extra key; StoreFilterActivity reads the chosen list back under this key.
     */
    public static final String SELECTED_STORE_LIST = "selected_store_list";
    private AppCompatImageView ivBack;
    private AppCompatTextView tvStoreCount;
    private Button bt_confirm;
    private RecyclerViewEmptySupport rlvAndEmView;
    private SwipyRefreshLayout refreshLayout;
    private StoreListAdapter storeListAdapter;
    /**
     * Row that holds rlSelectAll; it stays hidden until a load returns entries and is kept hidden
     * in single-selection mode.
     */
    private View headerView;
    private View rlSelectAll;
    private PNDDeviceUpgradeTopSearchView top_search_view;
    /**
     * Caller-supplied extra that chooses single selection; when it is absent the screen allows
     * many picks.
     */
    public static final String IS_SINGLE_SELECTION = "is_single_selection";
    private boolean isSingleSelection = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_store_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        bt_confirm = (Button) findView(R.id.bt_confirm);
        tvStoreCount = (AppCompatTextView) findView(R.id.tvStoreCount);
        refreshLayout = (SwipyRefreshLayout) findView(R.id.swipe_refresh);
        rlvAndEmView = (RecyclerViewEmptySupport) findView(R.id.recyclerViewEmptySupport);
        headerView = findView(R.id.headerView);
        rlSelectAll = findViewById(R.id.rlSelectAll);
        headerView.setVisibility(View.GONE);
        storeListAdapter = new StoreListAdapter(this);

        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(storeListAdapter);
        top_search_view = findViewById(R.id.top_search_view);
        @ColorInt int color = Color.parseColor("#ffffff");
        GradientDrawable gradientDrawable = PNDUIUtils.cornerRadius(this, color, 16);
        top_search_view.setGradientDrawable(gradientDrawable);
        top_search_view.setTextViewHint("请输入终端名称");
    }

    @Override
    protected void processLogic() {
        // isSingleSelection is assigned only in getExtraParams, so that method must have run
        // before this one for the caller's mode to apply. Single mode hides both the count and the
        // select-all row.
        if (isSingleSelection) {
            tvStoreCount.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        } else {
            tvStoreCount.setVisibility(View.VISIBLE);
        }
        setRefreshTarget(refreshLayout, true);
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
                // Pulling from the top reloads from the first page; any other direction appends
                // the next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getStoreList(false);
                } else {
                    getStoreList(true);
                }
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result reuses the launching intent, so besides the selected stores it also
                // carries any extras the caller sent, such as IS_SINGLE_SELECTION.
                Intent intent = getIntent();
                intent.putExtra(SELECTED_STORE_LIST, storeListAdapter.getSelectedStore());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // A search replaces the paged list; a later pull-down reloads the full list from the first
        // page.
        top_search_view.setmOnSearchClickListener(keyword -> searchStore(keyword));
        storeListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Single mode clears every selection before toggling the tapped row. The count
                // label and select-all row are left alone here, since processLogic hides both in
                // this mode.
                if (isSingleSelection) {
                    storeListAdapter.clearAllSelection();
                    storeListAdapter.toggleSelect(position);
                } else {
                    storeListAdapter.toggleSelect(position);
                    // Multi mode keeps the select-all marker and the count in step after each
                    // toggle, and a null selection is shown as zero.
                    rlSelectAll.setSelected(storeListAdapter.isSelectAll());
                    ArrayList<StoreInfoEntity> selectedStore = storeListAdapter.getSelectedStore();
                    if (selectedStore == null) {
                        tvStoreCount.setText("已选终端（0）");
                        return;
                    }
                    int size = selectedStore.size();
                    tvStoreCount.setText("已选终端（" + size + "）");
                }
            }
        });
        rlSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles every row at once, then refreshes the marker and count the same way as
                // an item tap.
                storeListAdapter.toggleSelectAll();
                rlSelectAll.setSelected(storeListAdapter.isSelectAll());
                ArrayList<StoreInfoEntity> selectedStore = storeListAdapter.getSelectedStore();
                if (selectedStore == null) {
                    tvStoreCount.setText("已选终端（0）");
                    return;
                }
                int size = selectedStore.size();
                tvStoreCount.setText("已选终端（" + size + "）");
            }
        });
    }

    @Override
    protected void getExtraParams() {
        // A missing intent or extra keeps the default false, so the screen stays in
        // multi-selection mode.
        Intent intent = getIntent();
        if(intent != null) {
            isSingleSelection = intent.getBooleanExtra(IS_SINGLE_SELECTION, false);
        }
    }

    private void getStoreList(boolean isAddPage) {
        int pageIndex;
        // Loading more advances the page counter first, while a reload resets it and then asks for
        // the current page. Either way 20 rows are requested per page.
        if (isAddPage) {
            pageIndex = addCurrentPage();
        } else {
            resetPageInfo();
            pageIndex = getCurrentPage();
        }
        String token = App.getInstance().getAccessToken();
        Call<StoreListResponse> call = NetworkClient.getInstance().create(MainRestService.class)
                .storeList(token, pageIndex, 20, 0);
        call.enqueue(new Callback<StoreListResponse>() {
            @Override
            public void onResponse(Call<StoreListResponse> call, Response<StoreListResponse> response) {
                // The reply arrives asynchronously; once the screen is finishing, its views are no
                // longer updated.
                if (StoreListActivity.this.isFinishing()) {
                    return;
                }
                StoreListResponse storeListResponse = response.body();
                if (storeListResponse != null) {
                    List<StoreInfoEntity> storeInfoEntities = storeListResponse.getStoreInfoEntities();
                    // completeRefresh gets true only when this page brought entries, and false for
                    // an empty or null list.
                    if (storeInfoEntities != null && !storeInfoEntities.isEmpty()) {
                        completeRefresh(true);
                    } else {
                        completeRefresh(false);
                    }
                    // Appending keeps the earlier pages, while a reload replaces the data and
                    // unmarks select-all for the new list.
                    if (isAddPage) {
                        storeListAdapter.addData(storeInfoEntities);
                    } else {
                        rlSelectAll.setSelected(false);
                        storeListAdapter.setData(storeInfoEntities);
                    }
                    // The select-all row appears only when there is at least one row, and only in
                    // multi mode.
                    if(storeListAdapter.getItemCount() > 0) {
                        if(!isSingleSelection) {
                            headerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                } else {
                    // With no body, the page counter is stepped back after a load-more, so the
                    // next pull asks for the same page again; onFailure does the same.
                    completeRefresh();
                    if (isAddPage) {
                        subCurrentPage();
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreListResponse> call, Throwable t) {
                completeRefresh();
                if (isAddPage) {
                    subCurrentPage();
                }
            }
        });
    }

    private void searchStore(String keyword) {
        showLoading("搜索中...", true);

        String token = App.getInstance().getAccessToken();
        // A search always asks for page 0 with up to 50 rows and never fetches further pages.
        Call<StoreListResponse> call = NetworkClient.getInstance().create(MainRestService.class)
                .searchStore(token, 0, 50, keyword);
        call.enqueue(new Callback<StoreListResponse>() {
            @Override
            public void onResponse(Call<StoreListResponse> call, Response<StoreListResponse> response) {
                if (StoreListActivity.this.isFinishing()) {
                    return;
                }
                dismissLoading();
                StoreListResponse storeListResponse = response.body();
                // The results have no further pages, so pulling up to load more is switched off.
                // A missing body still ends the refresh state in the same way.
                completeRefresh(false);
                if (storeListResponse == null) {
                    return;
                }
                List<StoreInfoEntity> storeInfoEntities = storeListResponse.getStoreInfoEntities();
                // Matches replace the current list and clear the select-all marker, as a reload
                // does, and the header follows the same visibility rule.
                rlSelectAll.setSelected(false);
                storeListAdapter.setData(storeInfoEntities);
                if(storeListAdapter.getItemCount() > 0) {
                    if(!isSingleSelection) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    headerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<StoreListResponse> call, Throwable t) {
                // A failure only closes the loading message and the refresh state, so the list
                // keeps whatever it showed before the search.
                dismissLoading();
                completeRefresh();
            }
        });
    }

}

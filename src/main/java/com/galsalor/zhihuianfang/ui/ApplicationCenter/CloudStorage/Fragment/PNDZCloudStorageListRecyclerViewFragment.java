/*
 * Shows a paged, pull-to-refresh list of cloud storage entries fetched through
 * PNDZCloudStorageRequest, filtered by type and an optional search key. onCreateView inflates the
 * layout, and onViewCreated wires the RecyclerView, adapter and refresh listeners and then starts
 * the first load. loadData is the single fetch path: request_page_index decides whether a result
 * replaces or extends the held list, and the refresh, load-more and search setters only adjust
 * that index before calling it. Each successful load also hands its statistics to the optional
 * Load_Data_Callback. Tapping a row opens a buy or info screen, using the Server_id and IsUpload
 * values the host has set by then.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageBuyActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageInfoActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Adapter.PNDZCloudStorageListRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListItemModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListStatisticDataModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZCloudStorageRequest;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PNDZCloudStorageListRecyclerViewFragment extends Fragment {
    /**
     * Sent unchanged as the first request argument on every load, so a change takes effect on the
     * next load; defaults to 0.
     */
    private int type = 0;
    /**
     * One-based page number: 1 makes a result replace the list, and any larger value appends to
     * it.
     */
    private int request_page_index = 1;
    /**
     * Sent with each request and also used to detect the last page, since a page shorter than this
     * ends load-more.
     */
    private int page_size = 30;
    /**
     * Stays null until the host sets it and is passed to the request as-is.
     */
    private String search_key_string;
    private PNDZCloudStorageListRecyclerViewAdapter adapter;
    private RecyclerView recycler_view;
    private SmartRefreshLayout refreshLayout;
    /**
     * Accumulated rows across pages; the adapter shows this list and click positions index into
     * it.
     */
    private ArrayList<PNDZCloudStorageListItemModel> cloudStorageListItemModelArrayList;
    private Load_Data_Callback load_data_callback;
    private String Server_id;
    /**
     * Latest statistics from the last successful load; this class stores them but never reads them
     * back.
     */
    private PNDZCloudStorageListStatisticDataModel statisticDataModel;
    /**
     * False blocks the buy path with a toast and is forwarded to the info screen.
     */
    private boolean IsUpload;

    public void setLoad_data_callback(Load_Data_Callback load_data_callback) {
        this.load_data_callback = load_data_callback;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Before onViewCreated the adapter is null, so the key is only stored and the first load uses
     * it; after that a new key restarts from page 1.
     */
    public void setSearch_key_string(String search_key_string) {
        this.search_key_string = search_key_string;
        if (adapter != null) {
            request_page_index = 1;
            loadData();
        }
    }
    public void setServer_id(String server_id) {
        Server_id = server_id;
    }

    public void setIsUpload(boolean isUpload) {
        IsUpload = isUpload;
    }

    public PNDZCloudStorageListRecyclerViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view inflated in onCreateView, so both lookups find ids from that
        // layout.
        recycler_view = getView().findViewById(R.id.recycler_view);
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        adapter = new PNDZCloudStorageListRecyclerViewAdapter();
        recycler_view.setAdapter(adapter);
        // Must follow the adapter's creation, because initListener registers the item click
        // listener on it.
        initListener();
        loadData();
    }

    /**
     * Shows a loading indicator, then requests the current type, page, size and search key, with
     * two empty strings as the remaining arguments; both callbacks dismiss the indicator.
     */
    private void loadData() {
        PNDUIUtils.showLoading(getActivity());
        PNDLogger.logCustomMessage("PNDZCloudStorageListRecyclerViewFragment.loadData");
        PNDZCloudStorageRequest.get_cloudstorage_list(type, request_page_index, page_size, search_key_string, "", "", new PNDZCloudStorageRequest.get_cloudstorage_list_Callback() {
            @Override
            public void onSuccess(ArrayList<PNDZCloudStorageListItemModel> cloudStorageListItemModelArrayList, PNDZCloudStorageListStatisticDataModel statisticDataModel) {
                PNDUIUtils.dismissLoading(getActivity());
                PNDZCloudStorageListRecyclerViewFragment.this.statisticDataModel = statisticDataModel;
                if (load_data_callback != null) {
                    load_data_callback.onSuccess(statisticDataModel);
                }
                // With a page size of 30, page 1 returning 30 rows sets the list to them, and page
                // 2 returning 30 more appends them for 60.
                if (request_page_index == 1) {
                    PNDZCloudStorageListRecyclerViewFragment.this.cloudStorageListItemModelArrayList = cloudStorageListItemModelArrayList;
                } else {
                    PNDZCloudStorageListRecyclerViewFragment.this.cloudStorageListItemModelArrayList.addAll(cloudStorageListItemModelArrayList);
                }
                // Example: a 12-row page (fewer than 30) or a null result shows the no-more-data
                // footer; a full 30-row page leaves load-more open.
                if (cloudStorageListItemModelArrayList == null || cloudStorageListItemModelArrayList.size() < page_size) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Clears a no-more-data state left by an earlier short page, for example after
                    // a refresh brings back a full page.
                    refreshLayout.setNoMoreData(false);
                    refreshLayout.finishLoadMore();
                }
                refreshLayout.finishRefresh();
                // Gives the adapter the whole accumulated field, not just the page just received.
                adapter.setCloudStorageListItemModelArrayList(PNDZCloudStorageListRecyclerViewFragment.this.cloudStorageListItemModelArrayList);
            }

            @Override
            public void onFailure(Exception e) {
                PNDLogger.logCustomMessage(e.getMessage());
                PNDUIUtils.dismissLoading(getActivity());
                PNDUIUtils.showToast(e.getMessage(), getActivity());
                // Reverses the increment made in onLoadMore so the next load-more asks for the
                // same page again; page 1 is left unchanged.
                if (request_page_index > 1) {
                    request_page_index--;
                }
                // Both are ended as failed because this path serves both refresh and load-more,
                // and either one may be active.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    private void initListener() {
        adapter.setOnItemClickListener(new PNDZCloudStorageListRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position refers to the field list, the same list the adapter was last given.
                PNDZCloudStorageListItemModel model = cloudStorageListItemModelArrayList.get(position);
                // Status 0 leads to the buy path; any other status opens the info screen.
                if (model.getStatus() == 0){
                    // Only role IDs 3 or 4 may continue to buy; every other role gets a toast.
                    if (RoleManager.getInstance().getRoleID() == 3 || RoleManager.getInstance().getRoleID() == 4){
                        if (!IsUpload){
                            PNDUIUtils.showToast("该服务已下架,请联系服务商上架!", getActivity());
                            return;
                        }
                        Intent intent = new Intent(getContext(), PNDZCloudStorageBuyActivity.class);
                        intent.putExtra("Server_id",Server_id);
                        // The buy screen receives a one-element ArrayList, cast so it can travel
                        // as a Serializable extra.
                        List<PNDZCloudStorageListItemModel> model_array = new ArrayList<>();
                        model_array.add(model);
                        intent.putExtra("model_array", (Serializable) model_array);
                        startActivity(intent);
                    }else {
                        PNDUIUtils.showToast("非终端用户不能购买",getActivity());
                    }
                }else {
                    Intent intent1 = new Intent(getContext(), PNDZCloudStorageInfoActivity.class);
                    intent1.putExtra("Server_id",Server_id);
                    // Passed whole as a Serializable extra, which the model class implements.
                    intent1.putExtra("model", model);
                    intent1.putExtra("IsUpload",IsUpload);
                    startActivity(intent1);
                }

            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the result replace the list instead of appending.
                request_page_index = 1;
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before loading; onFailure steps it back if the request fails.
                request_page_index++;
                loadData();
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_p_n_d_z_cloud_storage_list_recycler_view, container, false);
    }

    /**
     * Optional hook told about the statistics from each successful load; failures do not call it.
     */
    public interface Load_Data_Callback {
        void onSuccess(PNDZCloudStorageListStatisticDataModel statisticDataModel);
    }
}

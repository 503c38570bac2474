/*
 * Shows one tab's list of monitored stores and sends remote arm, disarm and stay commands for a
 * store. The tab type arrives through setDataType as a fragment argument and getExtraParams reads
 * it back; processLogic then loads the first page. loadData and searchStore request pages of 20
 * through Retrofit, move the shared page counter forward for load-more and back on failure, and
 * pass results to dealData. dealData filters the stores by tab, turns each into a MonitorItem with
 * a display state and time text, and replaces or extends the adapter's list.
 */
package com.galsalor.zhihuianfang.ui.main;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.message.Activity.AlarmActivity;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.galsalor.zhihuianfang.common.http.SettingRetrofitInstance;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.OperateResult;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.model.resp.StoreListResponse;
import com.galsalor.zhihuianfang.ui.adapter.MonitorAdapter;
import com.galsalor.zhihuianfang.ui.video.MultiChannelActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonitoringTypeFragment extends BaseFragment {

    /**
     * Values 0 to 3 pick which tab a fragment is; 4 to 6, together with 1 to 3, are also used as
     * the display state of a list item.
     */
    public static final int DATA_TYPE_ALL = 0;
    public static final int DATA_TYPE_ONLINE = 1;
    public static final int DATA_TYPE_OFFLINE = 2;
    public static final int DATA_TYPE_EXP = 3;
    public static final int DATA_TYPE_ARMING = 4;
    public static final int DATA_TYPE_DISARM = 5;
    public static final int DATA_TYPE_STAY = 6;
    public static final String DATA_TYPE = "data_type";
    private int dataType = DATA_TYPE_ALL;
    private MonitorAdapter monitorAdapter;
    private RecyclerViewEmptySupport rlvAndEmView;

    private SwipyRefreshLayout refreshLayout;
    /**
     * Set from outside by the host's search; in this class only its getter reads it.
     */
    private boolean isSearching;
    private String searchContent;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public boolean isSearching() {
        return isSearching;
    }

    public void setSearching(boolean searching) {
        isSearching = searching;
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_monitoring_type;
    }

    @Override
    protected void initUIComponent() {
        refreshLayout = (SwipyRefreshLayout) findView(R.id.swipe_refresh);
        rlvAndEmView = (RecyclerViewEmptySupport) findView(R.id.recyclerViewEmptySupport);
        monitorAdapter = new MonitorAdapter(getContext(), (clickType, data) -> {

            // Each command button passes a different instruction value to opraOnline along with
            // the display state to show once it succeeds.
            switch (clickType) {
                case MonitorAdapter.CLICK_ALARM:
                    //进入详情
                    Intent intent = new Intent(getContext(), AlarmActivity.class);
                    intent.putExtra("storeId",data.getId());
                    startActivity(intent);
                    break;
                case MonitorAdapter.CLICK_ARMING:
                    //遥控布防
                    opraOnline(data, DATA_TYPE_ARMING, 1);
                    break;
                case MonitorAdapter.CLICK_DISARM:
                    opraOnline(data, DATA_TYPE_DISARM, 0);
                    break;
                case MonitorAdapter.CLICK_STAY:
                    opraOnline(data, DATA_TYPE_STAY, 2);
                    break;
            }
        });

        RecyclerView rlv = rlvAndEmView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        RecycleViewDivider divider = new RecycleViewDivider(
                getContext(),
                LinearLayoutManager.VERTICAL,
                CommonUtil.dip2px(getContext(), 5),
                getResources().getColor(R.color.list_divider));
        rlv.addItemDecoration(divider);
        rlv.setLayoutManager(manager);
        rlv.setAdapter(monitorAdapter);
    }

    /**
     * Sends ialarm as the instruction for the store's id with a loading dialog up; the item's
     * state changes on screen only when the reply carries a message.
     */
    private void opraOnline(MonitorItem monitorItem, int dataType, int ialarm) {
        showLoading("操作中,请稍后...", true);
        String accessToken = App.getInstance().getAccessToken();
        String sbId = String.valueOf(monitorItem.getId());
        MainRestService mainRestService = SettingRetrofitInstance.getRetrofitInstance().create(MainRestService.class);
        Call<OperateResult> operateResultCall = mainRestService.sendInstruction(accessToken, sbId, ialarm, 4);
        operateResultCall.enqueue(new Callback<OperateResult>() {
            @Override
            public void onResponse(Call<OperateResult> call, Response<OperateResult> response) {
                dismissLoading();
                OperateResult operateResult = response.body();
                // An empty body leaves the dialog dismissed and the item unchanged.
                if (operateResult == null) {
                    return;
                }
                String msg = operateResult.getMsg();
                if(msg!=null){
                    showToast(msg);
                    //设置状态
                    monitorItem.setState(dataType);
                    monitorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<OperateResult> call, Throwable t) {
                dismissLoading();
            }
        });
    }

    @Override
    protected void processLogic() {
        // The first load starts with the refresh indicator shown and always fetches the first
        // page.
        setRefreshing(refreshLayout);
        loadData(false, dataType);
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(direction -> {
            // Pulling down from the top reloads page one; a pull from the other end appends the
            // next page.
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                loadData(false, dataType);
            } else {
                loadData(true, dataType);
            }
        });

        monitorAdapter.setOnItemClickListener((view, position) -> {
            MonitorItem data = monitorAdapter.getData(position);
            Intent intent = new Intent(getActivity(), MultiChannelActivity.class);
            intent.putExtra("monitor_item",data);
            startActivity(intent);
        });
    }


    @Override
    protected void getExtraParams() {
        // If the argument is missing, dataType keeps its default, DATA_TYPE_ALL.
        Object o = getArguments().get(DATA_TYPE);
        if (o != null) {
            dataType = (int) o;
        }
    }

    /**
     * The type goes into the arguments rather than the field, so it is read back in
     * getExtraParams.
     */
    public void setDataType(int dataType) {
        Bundle args = buildBundle();
        args.putInt(DATA_TYPE, dataType);
        setArguments(args);
    }

    /**
     * Uses the same page counter and result handling as loadData but sends the search text. Unlike
     * loadData, it passes any body to dealData without checking its code.
     */
    void searchStore(boolean loadMore, String content) {
        int page;
        if (loadMore) {
            // For load-more the counter is advanced before the request, which is why each failure
            // path below steps it back.
            page = addCurrentPage();
        } else {
            resetPageInfo();
            page = getCurrentPage();
        }
        MainRestService mRestService;

        String accessToken = App.getInstance().getAccessToken();
        if(accessToken!=null){
            mRestService = SettingRetrofitInstance.getRetrofitInstance().create(MainRestService.class);
            Call<StoreListResponse> call = mRestService.searchStore(accessToken, page, 20, content);
            call.enqueue(new Callback<StoreListResponse>() {
                @Override
                public void onResponse(Call<StoreListResponse> call, Response<StoreListResponse> response) {
                    // A reply that arrives after the activity is gone or finishing is dropped so
                    // no view is touched.
                    if (MonitoringTypeFragment.this.getActivity() == null || MonitoringTypeFragment.this.getActivity().isFinishing()) {
                        return;
                    }
                    dismissLoading();
                    StoreListResponse storeListResponse = response.body();
                    dealData(loadMore,storeListResponse);
                }

                @Override
                public void onFailure(Call<StoreListResponse> call, Throwable t) {
                    dismissLoading();
                    completeRefresh();
                    if (loadMore) {
                        // Undoing the increment lets the next load-more ask for the same page
                        // again.
                        subCurrentPage();
                    }
                }
            });
        }

    }

    /**
     * 获取数据
     *
     * @param loadMore 是否是loadMore
     */
    private void loadData(boolean loadMore, int dataType) {
        // A refresh resets the counter and asks for the first page. A load-more asks for the next
        // one.
        int page;
        if (loadMore) {
            page = addCurrentPage();
        } else {
            resetPageInfo();
           page = getCurrentPage();
        }
        MainRestService mRestService;
        String accessToken = App.getInstance().getAccessToken();
        if(accessToken!=null){
            mRestService = SettingRetrofitInstance.getRetrofitInstance().create(MainRestService.class);
            // The request asks for every state (0). Filtering by tab happens later in dealData,
            // using the dataType field.
            Call<StoreListResponse> call = mRestService.storeList(accessToken,page,20,0);
            call.enqueue(new Callback<StoreListResponse>() {
                @Override
                public void onResponse(Call<StoreListResponse> call, Response<StoreListResponse> response) {
                    if (MonitoringTypeFragment.this.getActivity() == null || MonitoringTypeFragment.this.getActivity().isFinishing()) {
                        return;
                    }
                    dismissLoading();
                    StoreListResponse storeListResponse = response.body();
                    // A reply with no body is handled like a network failure: the refresh stops
                    // and any page advance is rolled back.
                    if(storeListResponse==null){
                        completeRefresh();
                        if (loadMore) {
                            subCurrentPage();
                        }
                        return;
                    }
                    int code = storeListResponse.getCode();
                    String msg = storeListResponse.getMsg();
                    // Only code 200 yields data. Any other code shows the server's message and
                    // rolls back like a failure.
                    if(code == 200){
                        dealData(loadMore,storeListResponse);
                    }else{
                        showToast(msg);
                        completeRefresh();
                        if (loadMore) {
                            subCurrentPage();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StoreListResponse> call, Throwable t) {
                    dismissLoading();
                    completeRefresh();
                    if (loadMore) {
                        subCurrentPage();
                    }
                }
            });
        }


    }

    /**
     * A null response, a null list or a list in which no store passes this tab's filter all end in
     * completeRefresh(false) and leave the adapter's data unchanged. Otherwise the new items
     * replace the list or are appended for load-more.
     */
    private void dealData(boolean loadMore, StoreListResponse data) {
        if (data != null) {
            List<StoreInfoEntity> storeInfoList = data.getStoreInfoEntities();
            if (storeInfoList != null) {
                List<MonitorItem> monitorItems = new ArrayList<>(storeInfoList.size());
                for (StoreInfoEntity storeInfo : storeInfoList) {
                    String imageURL = storeInfo.getTerminalimage();
                    //1、布防，2、撤防，3、离线，4、在家，5、到期
                    int state = storeInfo.getTerminalstate();
                    //多增加判断条件过滤
                    if (dataType == MonitoringTypeFragment.DATA_TYPE_OFFLINE) {
                        //离线
                        if (state != 3) {
                            continue;
                        }
                    } else if (dataType == MonitoringTypeFragment.DATA_TYPE_EXP) {
                        //到期
                        if (state != 5) {
                            continue;
                        }
                    } else if (dataType == MonitoringTypeFragment.DATA_TYPE_ONLINE) {
                        //在线
                        if (state == 3 || state == 5 || state == 0) {
                            continue;
                        }
                    }
                    //处理类型
                    int tmpState = DATA_TYPE_ONLINE;
                    //?天
                    int serviceTime = storeInfo.getTerminalservicetime();
                    String time = "";
                    // A service time of 0 leaves the text empty; for example, 30 gives "30天" for
                    // an armed store (state 1).
                    if (serviceTime != 0) {
                        time = serviceTime + "天";
                    }
                    if (state == 1) {
                        tmpState = DATA_TYPE_ARMING;
                    } else if (state == 2) {
                        tmpState = DATA_TYPE_DISARM;
                    } else if (state == 4) {
                        tmpState = DATA_TYPE_STAY;
                    } else if (state == 3) {
                        // For offline and expired stores, the service-time text is replaced by a
                        // labelled time, and only the label shows when that field is null.
                        tmpState = DATA_TYPE_OFFLINE;
                        //显示离线时间
                        String offTime = storeInfo.getTerminalOffTime();
                        time = "离线时间:";
                        if (offTime != null) {
                            time += offTime;
                        }

                    } else if (state == 5) {
                        tmpState = DATA_TYPE_EXP;
                        //显示过期时间
                        String endDate = storeInfo.getTerminalenddate();
                        time = "过期时间:";
                        if (endDate != null) {
                            time += endDate;
                        }
                    }

                    MonitorItem monitorItem = new MonitorItem();
                    monitorItem.setName(storeInfo.getTerminalname());
                    monitorItem.setTime(time);
                    monitorItem.setAddress(storeInfo.getTerminaladdress());
                    monitorItem.setState(tmpState);
                    monitorItem.setId(storeInfo.getTerminalid());
                    monitorItem.setDeviceIds(storeInfo.getDeviceid());
                    monitorItem.setImageUrl(imageURL);
                    monitorItems.add(monitorItem);
                }

                // When filtering removes every row, even a refresh keeps the previous list on
                // screen.
                if (monitorItems.size() > 0) {
                    if (loadMore) {
                        monitorAdapter.addData(monitorItems);
                    } else {
                        monitorAdapter.setData(monitorItems);
                    }
                    completeRefresh(true);
                } else {
                    completeRefresh(false);
                }
            } else {
                completeRefresh(false);
            }
        } else {
            completeRefresh(false);
        }
    }


}

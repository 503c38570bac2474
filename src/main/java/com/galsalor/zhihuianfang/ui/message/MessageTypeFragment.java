/*
 * Shows a paged list of messages of one category, fetched from the message REST service and
 * reloaded on pull gestures, filter changes and refresh calls. Arguments written by setDataType
 * are read back in getExtraParams into dataType and a one-store filter, and onChange later
 * replaces the store list and time range. loadData turns that state into a filter map and requests
 * a page of 20. A 200 reply goes to dealData, which blanks missing text and either replaces or
 * extends the adapter's rows.
 */
package com.galsalor.zhihuianfang.ui.message;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MessageRestServiceV2;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.galsalor.zhihuianfang.common.http.SettingRetrofitInstance;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MessageInfo;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.model.resp.MessageInfosResponse;
import com.galsalor.zhihuianfang.ui.adapter.MessageAdapter;
import com.galsalor.zhihuianfang.ui.main.MainActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageTypeFragment extends BaseFragment implements MainActivity.OnMessageReceive,MainActivity.OnFilterDataChange {
    /**
     * Category codes sent as the dataType argument of messageList; DATA_TYPE_ALL stays in effect
     * when no category argument was given.
     */
    public static final int DATA_TYPE_ALL = 0;
    public static final int DATA_TYPE_POLICE = 1;
    public static final int DATA_TYPE_OPERATION = 2;
    public static final int DATA_TYPE_SYS = 3;

    /**
     * Bundle key for the category, shared by setDataType and getExtraParams.
     */
    public static final String DATA_TYPE = "data_type";
    private int dataType = DATA_TYPE_ALL;

    public MessageTypeFragment() {
    }

    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private MessageAdapter messageAdapter;

    /**
     * Stores whose terminal ids are joined into the TerminalID filter; when empty, no store filter
     * is sent.
     */
    private List<StoreInfoEntity> selectedStore = new ArrayList<>();

    private View headerView;

    /**
     * Optional time range; a null or empty value leaves its filter key out of the request.
     */
    private String beginTime,endTime;

    @Override
    protected int initContentView() {
        return R.layout.fragment_message_type;
    }

    @Override
    protected void initUIComponent() {
        refreshLayout = findView(R.id.swipe_refresh);
        rlvAndEmView = findView(R.id.recyclerViewEmptySupport);

        // Inflated with no parent, so the view is not attached here and the adapter places it as
        // the list header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_message_type_header_view, null, false);

        messageAdapter = new MessageAdapter(getContext());
        messageAdapter.setHeaderView(headerView);

        RecyclerView rlv = rlvAndEmView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecycleViewDivider divider = new RecycleViewDivider(getContext(),
                LinearLayoutManager.VERTICAL, CommonUtil.dip2px(getContext(),1),getResources().getColor(R.color.list_divider));
        rlv.addItemDecoration(divider);
        rlv.setLayoutManager(layoutManager);
        rlv.setAdapter(messageAdapter);
    }

    @Override
    protected void processLogic() {
        setRefreshing(refreshLayout);
        loadData(false,dataType);
    }

    @Override
    protected void setListener() {
        // A pull from the TOP reloads from the first page; any other direction asks for the next
        // page.
        refreshLayout.setOnRefreshListener((direction)->{
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                loadData(false,dataType);
            } else {
                loadData(true,dataType);
            }
        });

        messageAdapter.setOnItemClickListener((itemView,position)->{

        });
    }

    @Override
    protected void getExtraParams() {
        Bundle bundle = getArguments();
        // Read as Object and cast so that a missing key keeps the default category instead of
        // becoming 0.
        Object o = bundle.get(DATA_TYPE);
        if (o != null) {
            this.dataType = (int) o;
        }

        // The id must be a decimal integer string, since Integer.valueOf throws
        // NumberFormatException otherwise.
        String storeId = bundle.getString("storeId");
        if (storeId != null) {
            selectedStore.clear();
            StoreInfoEntity storeInfo = new StoreInfoEntity();
            storeInfo.setTerminalid(Integer.valueOf(storeId));
            selectedStore.add(storeInfo);
        }
    }


    /**
     * Stores both values as arguments for getExtraParams to read; a null storeId leaves the store
     * filter empty.
     */
    public void setDataType(int dataType,String storeId)
    {
        Bundle bundle = buildBundle();
        bundle.putInt(DATA_TYPE,dataType);
        bundle.putString("storeId",storeId);
        setArguments(bundle);
    }

    /**
     * A load-more requests the current page + 1 but leaves the counter unchanged until the reply
     * succeeds. A refresh first resets the page info and then requests that reset page.
     */
    private void loadData(boolean isLoadMore,int dataType) {
        int nextPAGE = 0;
        if (isLoadMore) {
            nextPAGE = getCurrentPage() + 1;
        } else {
            resetPageInfo();
            nextPAGE = getCurrentPage();
        }

        Map<String,String> filter = new HashMap();

        // 搜索时的过滤条件
        if (!selectedStore.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (StoreInfoEntity storeInfo : selectedStore) {
                builder.append(storeInfo.getTerminalid());
                builder.append(",");
            }

            // Drops the trailing comma, so terminal ids 12 and 34 give "12,34".
            builder.delete(builder.length() - 1, builder.length());
            filter.put("TerminalID", builder.toString());
        }

        if (!TextUtils.isEmpty(beginTime)) {
            filter.put("AlarmBeginDate", beginTime);
        }

        if (!TextUtils.isEmpty(endTime)) {
            filter.put("AlarmEndDate", endTime);
        }

        String accessToken = App.getInstance().getAccessToken();
        // The page size is fixed at 20, and the category is sent alongside the filter map.
        Call<MessageInfosResponse> call = SettingRetrofitInstance.getRetrofitInstance().create(MessageRestServiceV2.class).messageList(
                accessToken, dataType, nextPAGE,20,filter);
        call.enqueue(new Callback<MessageInfosResponse>() {
            @Override
            public void onResponse(Call<MessageInfosResponse> call, Response<MessageInfosResponse> response) {
                // Indicators are stopped before the activity check so they end even when the
                // result is discarded.
                dismissLoading();
                completeRefresh();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The page counter advances only when a load-more gets a 200 response.
                MessageInfosResponse data = response.body();
                // A missing body ends the call with no message shown.
                if (data == null) {
                    return;
                }
                int statusCode = data.getCode();
                String msg = data.getMsg();
                if (statusCode == 200) {
                    if (isLoadMore) {
                        addCurrentPage();
                    }
                    dealData(isLoadMore,data,dataType);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onFailure(Call<MessageInfosResponse> call, Throwable t) {
                completeRefresh();
                dismissLoading();
            }
        });
    }

    /**
     * A null or empty list calls completeRefresh(false); a non-empty list calls
     * completeRefresh(true). A load-more appends rows, while a refresh replaces them.
     */
    private void dealData(boolean isLoadMore,MessageInfosResponse data,int dataType) {
        List<MessageInfo> messageInfos = data.getMessageInfos();

            if (messageInfos != null) {
                for (MessageInfo messageInfo : messageInfos) {
                    dealMessage(messageInfo,dataType);
                }

                // 是否是加载更多
                if (isLoadMore) {
                    messageAdapter.addData(messageInfos);
                } else {
                    messageAdapter.setData(messageInfos);
                }

                if (messageInfos.isEmpty()) {
                    completeRefresh(false);
                } else {
                    completeRefresh(true);
                }
            } else {
                completeRefresh(false);
            }
    }

    /**
     * Null or empty section names and details become empty strings, so the adapter always receives
     * non-null text; other values are written back unchanged.
     */
    private void dealMessage(MessageInfo messageInfo, int dataType) {
        messageInfo.getAlarmtype();

        String sectorNm = messageInfo.getSectorname();
        String evtDetail = messageInfo.getAlarmdetail();

        if(!TextUtils.isEmpty(sectorNm))
        {
            messageInfo.setSectorname(sectorNm);
        }else
        {
            messageInfo.setSectorname("");
        }

        if(!TextUtils.isEmpty(evtDetail))
        {
            messageInfo.setAlarmdetail(evtDetail);
        }else {
            messageInfo.setAlarmdetail("");
        }
    }

    @Override
    public void refresh() {
        // While not resumed, the request is only recorded, so several calls in that state produce
        // one load on the next onResume.
        if (!isResumed()) {
            refreshLater = true;
            return;
        }
        setRefreshing(refreshLayout);
        loadData(false,dataType);
    }

    /**
     * Set by refresh while the fragment is not resumed, and cleared by onResume after it starts
     * the deferred load.
     */
    private boolean refreshLater;
    @Override
    public void onResume() {
        super.onResume();

        if (refreshLater) {
            refreshLater = false;
            setRefreshing(refreshLayout);
            loadData(false,dataType);
        }
    }

    @Override
    public void onChange(List<StoreInfoEntity> selectedStore,String beginTime,String endTime) {
        this.selectedStore.clear();
        if (selectedStore != null) {
            this.selectedStore.addAll(selectedStore);
        }

        this.beginTime = beginTime;
        this.endTime = endTime;

        refresh();
    }
}

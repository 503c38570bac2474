/*
 * Shows one category of messages (all, alarm, operation or system, chosen by dataType) as a paged,
 * pull-to-refresh list filtered by stores and a date range. Arguments stored by setDataType are
 * read back in getExtraParams. processLogic, setUserVisibleHint, refresh and onResume all lead
 * into loadData, which builds the query from the shared filter fields and the base-class page
 * counter. dealData then replaces or appends adapter rows and toggles the empty view. The filter
 * changes through onChange, and a refresh asked for while the page is hidden or paused is held in
 * refreshLater until the page is both visible and resumed.
 */
package com.galsalor.zhihuianfang.ui.message.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MessageRestServiceV2;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDEmptyDataView;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MessageInfo;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.model.resp.MessageInfosResponse;
import com.galsalor.zhihuianfang.ui.adapter.MessageAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.MessageInfoActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageTypeFragment extends BaseFragment implements PNDZMainActivity.OnMessageReceive, PNDZMainActivity.OnFilterDataChange {
    private SwipyRefreshLayout refreshLayout;
    private PNDEmptyDataView empty_view;

    private MessageAdapter messageAdapter;
    private RecyclerViewEmptySupport rlvAndEmView;
    private View headerView;

    /**
     * Set when a refresh is asked for while the page is hidden or not resumed; onResume or
     * setUserVisibleHint clears it and reloads.
     */
    private boolean refreshLater;
    /**
     * Rows asked for per request; a reply with at least this many rows counts as a full page in
     * dealData.
     */
    private int pagesize = 20;

    /**
     * Date bounds from the filter; they are sent only when non-empty and are also passed on to the
     * detail screen.
     */
    private String beginTime;
    private String endTime;

    /**
     * Message category sent as messageType in the list request; it also picks the empty-view text.
     */
    private int dataType = DATA_TYPE_ALL;
    public static final String DATA_TYPE = "data_type";

    public static final int DATA_TYPE_ALL = 0;
    public static final int DATA_TYPE_POLICE = 1;
    public static final int DATA_TYPE_OPERATION = 2;
    public static final int DATA_TYPE_SYS = 3;

    /**
     * Set on the first loadData call, so showing the page again does not reload it unless
     * refreshLater is set.
     */
    private boolean hasLoadedData = false;

    /**
     * Stores whose terminal ids filter the list; when the list is empty, no TerminalID parameter
     * is sent.
     */
    private List<StoreInfoEntity> selectedStore = new ArrayList<>();
    private String TAG = "MessageTypeFragment";

    @Override
    protected int initContentView() {
        return R.layout.fragment_message_type;
    }

    @Override
    protected void initUIComponent() {
        refreshLayout = (SwipyRefreshLayout) findView(R.id.swipe_refresh);
        empty_view = (PNDEmptyDataView) findView(R.id.empty_view);
        // The text follows dataType as it stands at this point; with no data_type argument it
        // stays DATA_TYPE_ALL.
        if (dataType == DATA_TYPE_ALL) {
            empty_view.setText("当前没有任何消息记录");
        } else if (dataType == DATA_TYPE_POLICE) {
            empty_view.setText("暂无新的报警通知");
        } else if (dataType == DATA_TYPE_OPERATION) {
            empty_view.setText("暂无新的操作记录");
        } else if (dataType == DATA_TYPE_SYS) {
            empty_view.setText("暂无新的系统消息");
        }
        rlvAndEmView = (RecyclerViewEmptySupport) findView(R.id.recyclerViewEmptySupport);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_message_type_header_view, null, false);
        messageAdapter = new MessageAdapter(getContext());
        messageAdapter.setHeaderView(headerView);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), LinearLayoutManager.VERTICAL, CommonUtil.dip2px(getContext(), 1),
                getResources().getColor(R.color.white)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageAdapter);
    }

    @Override
    protected void processLogic() {
        // The distributor role never loads messages here; each entry point below makes the same
        // check.
        if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor) {

        } else {
            // Only the page that is visible at startup loads; the others wait for
            // setUserVisibleHint.
            if (getUserVisibleHint()) {
                setRefreshing(refreshLayout);
                loadData(false, dataType);
            }
        }
    }

    @Override
    protected void setListener() {
        // Pulling from the top reloads from the reset page; pulling from the bottom asks for the
        // next page.
        refreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                loadData(false, dataType);
            } else {
                loadData(true, dataType);
            }
        });
        messageAdapter.setOnItemClickListener((view, position) -> {
            // Distributors cannot open message details.
            if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor) {
                return;
            }
            MessageInfo messageInfo = messageAdapter.getData(position);
            Intent intent = new Intent(getActivity(), MessageInfoActivity.class);
            MessageInfoActivity.Input input = new MessageInfoActivity.Input();
            input.alarmID = messageInfo.getId();
            input.messageType = dataType;
            input.alarmType = messageInfo.getAlarmtype();
            input.QueryTime = messageInfo.getAlarmtime();
            // The current store and date filter go along, so the detail screen can query the same
            // scope.
            List<Integer> storeIds = new ArrayList<>();
            for (int i = 0; i < selectedStore.size(); i++) {
                storeIds.add(selectedStore.get(i).getTerminalid());
            }
            input.TerminalIdArray = storeIds;
            input.startDate = beginTime;
            input.endDate = endTime;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });
    }

    @Override
    protected void getExtraParams() {
        Bundle bundle = getArguments();
        // Read as an Object and unboxed only when present, so a missing key leaves the current
        // dataType.
        Object dataType = bundle.get(DATA_TYPE);
        if (dataType != null) {
            this.dataType = (int) dataType;
        }
        // storeId must be numeric text for Integer.valueOf; when it is given, it replaces the
        // store filter with that single terminal.
        String storeId = bundle.getString("storeId");
        if (storeId != null) {
            selectedStore.clear();
            StoreInfoEntity storeInfoEntity = new StoreInfoEntity();
            storeInfoEntity.setTerminalid(Integer.valueOf(storeId));
            selectedStore.add(storeInfoEntity);
        }
    }

    /**
     * Only stores the values as arguments; they take effect when getExtraParams reads them.
     */
    public void setDataType(int dataType, String storeId) {
        Bundle bundle = buildBundle();
        bundle.putInt(DATA_TYPE, dataType);
        bundle.putString("storeId", storeId);
        setArguments(bundle);
    }

    /**
     * For a load-more, the page counter is advanced before the request; otherwise the page info is
     * reset and that page is requested. A failed load-more steps the counter back, so a retry asks
     * for the same page again.
     */
    private void loadData(boolean loadMore, int messageType) {
        hasLoadedData = true;
        if (loadMore) {
            addCurrentPage();
        }
        int currentPage = getCurrentPage();
        if (!loadMore) {
            resetPageInfo();
            currentPage = getCurrentPage();
        }
        Map<String, String> map = new HashMap<>();
        // The isEmpty check also keeps the trailing-comma delete away from an empty builder.
        if (!selectedStore.isEmpty()) {
            StringBuilder storeStr = new StringBuilder();
            for (StoreInfoEntity storeInfoEntity : selectedStore) {
                storeStr.append(storeInfoEntity.getTerminalid()).append(",");
            }
            // Terminal ids 5 and 9 build "5,9,", and cutting the last character sends "5,9".
            map.put("TerminalID", storeStr.delete(storeStr.length() - 1, storeStr.length()).toString());
        }
        if (!TextUtils.isEmpty(beginTime)) {
            map.put("AlarmBeginDate", beginTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            map.put("AlarmEndDate", endTime);
        }
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().create(MessageRestServiceV2.class)
                .messageList(accessToken, messageType, currentPage, pagesize, map)
                .enqueue(new Callback<MessageInfosResponse>() {
                    @Override
                    public void onResponse(Call<MessageInfosResponse> call, Response<MessageInfosResponse> response) {
                        dismissLoading();
                        completeRefresh();
                        // The indicators are stopped first, so a reply that arrives while the
                        // screen is closing changes nothing else.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        MessageInfosResponse data = response.body();
                        // Retrofit gives a null body for non-2xx replies. Those are dropped
                        // without a message, and a failed load-more page is asked for again.
                        if (data == null) {
                            if (loadMore) {
                                subCurrentPage();
                            }
                            return;
                        }
                        int code = data.getCode();
                        String msg = data.getMsg();
                        PNDLogger.logCustomMessage("response: " + new Gson().toJson(data));
                        // Any code other than 200 shows the server message and, for a load-more,
                        // steps the page back.
                        if (code == 200) {
                            dealData(loadMore, data, messageType);
                        } else {
                            if (loadMore) {
                                subCurrentPage();
                            }
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageInfosResponse> call, Throwable t) {
                        // On failure the indicators stop and a load-more page is stepped back;
                        // the list is left as it was.
                        completeRefresh();
                        dismissLoading();
                        if (loadMore) {
                            subCurrentPage();
                        }

                    }
                });
    }

    /**
     * Rows are normalised first, then appended for a load-more or used to replace the list for a
     * refresh; a null list leaves the rows as they were.
     */
    private void dealData(boolean loadMore, MessageInfosResponse response, int messageType) {
        List<MessageInfo> infos = response.getMessageInfos();
        if (infos != null) {
            for (MessageInfo it : infos) {
                dealMessage(it, messageType);
            }
            if (loadMore) {
                messageAdapter.addData(infos);
            } else {
                messageAdapter.setData(infos);
            }
            // completeRefresh gets true only for a full page: 20 rows with pagesize 20 gives true,
            // while 7 rows or none gives false.
            if (!infos.isEmpty() && infos.size() >= pagesize) {
                completeRefresh(true);
            } else {
                completeRefresh(false);
            }
            // The empty view follows the whole adapter, not this reply, so an empty load-more page
            // keeps it hidden.
            if (messageAdapter.getData().isEmpty()) {
                empty_view.setVisibility(View.VISIBLE);
            } else {
                empty_view.setVisibility(View.GONE);
            }
        } else {
            completeRefresh(false);
            if (messageAdapter.getData().isEmpty()) {
                empty_view.setVisibility(View.VISIBLE);
            } else {
                empty_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces a null or empty sector name or alarm detail with "", so later code always gets a
     * non-null string; non-empty values are set back unchanged.
     */
    private void dealMessage(MessageInfo it, int messageType) {
        it.getAlarmtype();
        String sectorname = it.getSectorname();
        String detailMsg = it.getAlarmdetail();
        if (!TextUtils.isEmpty(sectorname)) {
            it.setSectorname(sectorname);
        } else {
            it.setSectorname("");
        }
        if (!TextUtils.isEmpty(detailMsg)) {
            it.setAlarmdetail(detailMsg);
        } else {
            it.setAlarmdetail("");
        }
    }

    @Override
    public void refresh() {
        if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor) {

        } else {
            // Loads at once only when the page is visible and resumed; otherwise the request is
            // held in refreshLater.
            if (getUserVisibleHint() && isResumed()) {
                setRefreshing(refreshLayout);
                loadData(false, dataType);
            } else {
                refreshLater = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor) {

        } else {
            // Picks up a refresh that was deferred while paused, but only if this page is the
            // visible one.
            if (refreshLater && getUserVisibleHint()) {
                refreshLater = false;
                setRefreshing(refreshLayout);
                loadData(false, dataType);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // refreshLayout is null until the views exist, so a hint that arrives earlier is ignored
        // and processLogic handles the first load.
        if (isVisibleToUser && isResumed() && refreshLayout != null) {
            if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor) {

            } else {
                // Loads the first time the page is shown, or when a refresh was deferred while it
                // was hidden.
                if (!hasLoadedData || refreshLater) {
                    refreshLater = false;
                    setRefreshing(refreshLayout);
                    loadData(false, dataType);
                }
            }
        }
    }

    @Override
    public void onChange(List<StoreInfoEntity> storeList, String beginTime, String endTime) {
        selectedStore.clear();
        if (storeList != null) {
            selectedStore.addAll(storeList);
        }
        this.beginTime = beginTime;
        this.endTime = endTime;
        refresh();
    }
}

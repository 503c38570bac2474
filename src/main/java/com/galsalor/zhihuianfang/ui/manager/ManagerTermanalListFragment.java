/*
 * Shows one status-filtered, paginated list of terminals for a value-added service and sends a
 * tapped terminal to the matching screen. Its Input, holding a service item and a status code,
 * comes from setModel before the fragment is attached. That Input is also saved to and restored
 * from the instance-state Bundle, so a recreated fragment keeps it. loadData is the only path to
 * the server: a refresh replaces the adapter's rows with page 0, a load-more appends the next
 * page, and onStart, processLogic and both refresh-layout listeners all call it. setListener sends
 * a tapped row either to a service-selection screen or to a per-type detail screen, depending on
 * whether the terminal has an end time.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.adapter.ManagerTerminalListAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerTermanalListFragment extends BaseFragment {

    private Input input;
    private RecyclerViewEmptySupport rlvAndEmView;
    private ManagerTerminalListAdapter adapter;



    /**
     * Status codes sent to the server as the serviceStatus argument; the values are not
     * contiguous, since EXPIRING is 4.
     */
    public final static int ALL = 0;
    public final static int In_USE = 1;
    public final static int EXPIRE = 2;
    public final static int EXPIRING = 4;




    /**
     * The fields are package-private, so only classes in this package, such as the hosting
     * activity's pager adapter, can fill them.
     */
    public static class Input implements Serializable{
        ValueAddServiceItem serviceItem;
        int serviceStatus;
    }


    public ManagerTermanalListFragment(){
        // A fresh Input keeps input non-null when the system creates the fragment through this
        // no-argument constructor. Its null serviceItem is then replaced either by setModel or by
        // the saved copy restored in onCreate.
        this.input = new Input();
    }

    public void setModel(Input input) {
        this.input = input;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the FragmentManager recreates this fragment, the pager adapter does not call
        // getItem again, so setModel is not called either. The Input saved in onSaveInstanceState
        // is then the only source of the service item and the status.
        Input saved = savedInstanceState == null ? null : (Input) savedInstanceState.getSerializable("input");
        if (saved != null) {
            this.input = saved;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read back in onCreate.
        outState.putSerializable("input", input);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads page 0 each time the fragment starts, including when the user comes back to it
        // from another activity.
        loadData(false);

    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_manager_termainal_list;
    }

    @Override
    protected void initUIComponent() {
        // refreshLayout is not declared in this class, so it is inherited from BaseFragment, which
        // loadData's completeRefresh2 calls also go through.
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-down restarts paging at page 0 and replaces the list.
                loadData(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pull-up advances the page and appends what comes back.
                loadData(true);
            }
        });

        rlvAndEmView = findView(R.id.recyclerViewEmptySupport);
        adapter = new ManagerTerminalListAdapter(getContext());
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Draws a 1 dp divider between rows, converted to pixels for the device's screen density.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, CommonUtil.dip2px(getContext(), 1), Color.parseColor("#F3F3F3")));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {

        loadData(false);
    }

    @Override
    protected void setListener() {

        // A row tap branches on end time: a terminal without one goes to service selection, and a
        // terminal with one opens the detail screen for its service type.
        adapter.setOnItemClickListener((view, position) -> {

            ValueAddTerminalItem terminalItem = adapter.getData(position);

            int serviceTypeCurrent = terminalItem.getServerType();
            Date currentTime = new Date(System.currentTimeMillis());
            Boolean isMoreThanEndTime  = false;
            if(terminalItem.getEndTime() != null){
                // End times are parsed with the yyyy-MM-dd HH:mm:ss pattern in the device's
                // default time zone. A string that fails to parse makes the handler return without
                // navigating anywhere.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dateEnd = null;
                try {
                    dateEnd = simpleDateFormat.parse(terminalItem.getEndTime());
                    isMoreThanEndTime = currentTime.getTime() > dateEnd.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }

            }

            // With no end time, service selection opens only when serviceItem.isUpload() is true;
            // otherwise a toast is shown instead.
            if(terminalItem.getEndTime() == null){
                if(input.serviceItem.isUpload()){
                    MonitorItem monitorItem = new MonitorItem();
                    monitorItem.setId(terminalItem.getTerminalId());

                    List<Integer> integerList = new ArrayList<>();
                    // ServiceSelectActivity receives the terminal twice, as a MonitorItem and as a
                    // one-element id list, along with type 0.
                    integerList.add(terminalItem.getTerminalId());

                    Intent intent = new Intent(getActivity(), ServiceSelectActivity.class);
                    intent.putExtra("valueAddServiceItem", input.serviceItem);
                    intent.putExtra("monitorItem", monitorItem);
                    intent.putExtra("list",(Serializable) integerList);
                    intent.putExtra("type",0);
                    startActivity(intent);
                }else {
                    showToast("该服务已下架,请联系服务商上架!");
                }


            }else {
                // Each supported service type opens its own detail activity and passes the same
                // three fields: terminal name, terminal id and service item. A type matching none
                // of these branches does nothing.
                if((serviceTypeCurrent == CustomConst.ServiceType.ServiceTypeSms) || (serviceTypeCurrent == CustomConst.ServiceType.ServiceTypePhone)) {
                    SmsTelDetailActivity.Input smsTelInput = new SmsTelDetailActivity.Input();
                    smsTelInput.terminalName = terminalItem.getTerminalName();
                    smsTelInput.terminalID = terminalItem.getTerminalId();
                    smsTelInput.serviceItem = input.serviceItem;

                    Intent intent = new Intent(getActivity(), SmsTelDetailActivity.class);
                    intent.putExtra(CustomConst.INPUT_DATA_KEY,smsTelInput);
                    startActivity(intent);

                } else if (serviceTypeCurrent == CustomConst.ServiceType.ServiceTypeHuman) {

                    HumanGuardDetailActivity.Input zhinengrenluInput = new HumanGuardDetailActivity.Input();
                    zhinengrenluInput.terminalName = terminalItem.getTerminalName();
                    zhinengrenluInput.terminalID = terminalItem.getTerminalId();
                    zhinengrenluInput.serviceItem = input.serviceItem;

                    Intent intent = new Intent(getActivity(), HumanGuardDetailActivity.class);
                    intent.putExtra(CustomConst.INPUT_DATA_KEY,zhinengrenluInput);
                    startActivity(intent);
                }else if(serviceTypeCurrent == CustomConst.ServiceType.ServiceTypeBase){

                    BasicServiceDetailActivity.Input zhunianfeiinput = new BasicServiceDetailActivity.Input();
                    zhunianfeiinput.terminalName = terminalItem.getTerminalName();
                    zhunianfeiinput.terminalID = terminalItem.getTerminalId();
                    zhunianfeiinput.serviceItem = input.serviceItem;

                    Intent intent = new Intent(getActivity(), BasicServiceDetailActivity.class);
                    intent.putExtra(CustomConst.INPUT_DATA_KEY,zhunianfeiinput);
                    startActivity(intent);

                }else if(serviceTypeCurrent == CustomConst.ServiceType.ServiceTypePassengerFlow){

                    PassengerFlowDetailActivity.Input kelliuInput = new PassengerFlowDetailActivity.Input();
                    kelliuInput.terminalName = terminalItem.getTerminalName();
                    kelliuInput.terminalID = terminalItem.getTerminalId();
                    kelliuInput.serviceItem = input.serviceItem;

                    Intent intent = new Intent(getActivity(), PassengerFlowDetailActivity.class);
                    intent.putExtra(CustomConst.INPUT_DATA_KEY,kelliuInput);
                    startActivity(intent);

                }else if(serviceTypeCurrent == CustomConst.ServiceType.ServiceTypeShopVisit){

                    ShopVisitDetailActivity.Input dianpumanyidu = new ShopVisitDetailActivity.Input();
                    dianpumanyidu.terminalName = terminalItem.getTerminalName();
                    dianpumanyidu.terminalID = terminalItem.getTerminalId();
                    dianpumanyidu.serviceItem = input.serviceItem;

                    Intent intent = new Intent(getActivity(), ShopVisitDetailActivity.class);
                    intent.putExtra(CustomConst.INPUT_DATA_KEY,dianpumanyidu);
                    startActivity(intent);

                }

            }


        });

    }




    /**
     * Requests pages of 30 terminals for this service type and status. A refresh resets the base
     * class's paging state and always asks for page 0. A load-more asks for the page number
     * returned by addCurrentPage.
     */
    private void loadData(boolean isLoadMore){

        int searchPage = 0;

        if(isLoadMore){
            searchPage = addCurrentPage();
        }else {
            resetPageInfo();
        }

        //状态 0全部 1使用中 2已过期 4即将到期
        String token = App.getInstance().getAccessToken();
        // The page size of 30 here must stay equal to the 30 in the short-page check below.
        NetworkClient.getInstance().create(ManagerRestService.class).incrementServerTerminalList(token, input.serviceItem.getServerType(), searchPage, null, 30, input.serviceStatus,  null).enqueue(new Callback<NetResponse<List<ValueAddTerminalItem>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ValueAddTerminalItem>>> call, Response<NetResponse<List<ValueAddTerminalItem>>> response) {
                dismissLoading();

                NetResponse<List<ValueAddTerminalItem>> resp = response.body();
                if(resp != null){
                    List<ValueAddTerminalItem> list = resp.getData();
                    // A null or empty list leaves the adapter's data unchanged.
                    if(list == null || list.isEmpty()){
                        // The first flag passed to completeRefresh2 is false only for a non-empty
                        // page shorter than 30, so an empty result does not disable later
                        // load-more requests.
                        completeRefresh2(true, true);
                    }else {
                        if(isLoadMore){
                            adapter.addData(list);
                        }else {
                            adapter.setData(list);
                        }
                        // A page shorter than the 30 requested is taken as the last one. For
                        // example, 12 rows lead to completeRefresh2(false, true), while exactly 30
                        // rows keep the first flag true so another load-more can follow.
                        if(list.size() < 30){
                            completeRefresh2(false, true);
                        }else {
                            completeRefresh2(true, true);
                        }
                    }

                }else {
                    // A load-more with no body undoes addCurrentPage, so the next pull-up asks for
                    // the same page again; a refresh needs no undo because it already restarted at
                    // page 0.
                    if(isLoadMore){
                        subCurrentPage();
                    }
                    completeRefresh2(true, false);
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<ValueAddTerminalItem>>> call, Throwable t) {
                // Uses the same rollback as the null-body case, so a network error does not skip a
                // page.
                if(isLoadMore){
                    subCurrentPage();
                }
                completeRefresh2(true, false);
                dismissLoading();
            }
        });
    }
}

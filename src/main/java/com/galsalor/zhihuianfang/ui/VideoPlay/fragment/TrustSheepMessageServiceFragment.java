/*
 * Shows one value-added service as an HTML description, fetched by the item's id into a WebView,
 * above a checkable list of trusteeship terminals. The list request passes neither the service's
 * server type nor the monitor item, only the page counter and fixed values. Tapping a row toggles
 * that terminal's selected flag, and the first terminal of a non-empty response starts selected.
 * The open-service button sends the selected terminal ids, the service item and the host's monitor
 * item to TrustSheepServiceSelectActivity, so the host must still be an AddServiceActivity.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.ServiceValueAddedDetail;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.AddServiceActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.TrustSheepServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.ServiceTerminalAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.widget.ScrollerRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrustSheepMessageServiceFragment extends BaseFragment {
    private WebView mWebview;
    private NestedScrollView scrollView;
    private ScrollerRecyclerView scrollrecyclerview;
    private ServiceTerminalAdapter serviceTerminalAdapter;
    public TrustSheepMessageServiceFragment() {
        super();
    }

    /**
     * Service whose detail is shown and which is forwarded by the button. It is set by the
     * constructor or restored from the arguments.
     */
    private ValueAddServiceItem valueAddServiceItem;

    /**
     * The item given here supplies the id for the detail request. It is also kept in the
     * arguments, so a fragment the system re-creates with the no-argument constructor reads it back
     * in getExtraParams.
     */
    public TrustSheepMessageServiceFragment(ValueAddServiceItem valueAddItem) {
        this.valueAddServiceItem=valueAddItem;
        Bundle data = buildBundle();
        data.putSerializable("valueAddServiceItem", valueAddItem);
        setArguments(data);
    }

    /**
     * Restores the item from the arguments under the constructor's key. Without arguments the
     * field is left unchanged.
     */
    @Override
    protected void getExtraParams() {
        Bundle args = getArguments();
        if (args != null) {
            valueAddServiceItem = (ValueAddServiceItem) args.getSerializable("valueAddServiceItem");
        }
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_message_service;
    }

    @Override
    protected void initUIComponent() {
        scrollView = findView(R.id.scroll_view);
        mWebview = findView(R.id.webview);

        // Clicked links load in this same WebView, and returning true stops the system from
        // opening them elsewhere.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果不需要其他对点击链接事件的处理返回 true ，否则返回 false
                view.loadUrl(url);
                return true;
            }
        });


        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int contentHeight = v.getChildAt(0).getMeasuredHeight();
                int scrollHeight = v.getMeasuredHeight();
            }
        });

    }


    /**
     * Fires the detail request, then sets up the terminal list and fires its request. Each result
     * updates only its own view, so they may return in either order.
     */
    @Override
    protected void processLogic() {
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().create(ManagerRestService.class)
                .getIncrementServerDetail(accessToken,valueAddServiceItem.getId())
                .enqueue(new Callback<NetResponse<ServiceValueAddedDetail>>() {
                    @Override
                    public void onResponse(Call<NetResponse<ServiceValueAddedDetail>> call, Response<NetResponse<ServiceValueAddedDetail>> response) {
                        NetResponse<ServiceValueAddedDetail> resp = response.body();
                        // Retrofit gives a null body for non-2xx statuses, which shows nothing.
                        // Codes other than 200 show the server's message as a toast instead.
                        if (resp != null) {
                            if (resp.getCode() == 200) {

                                // A null base URL makes about:blank the page's base, so relative
                                // references in the detail cannot resolve.
                                mWebview.loadDataWithBaseURL(null, resp.getData().getDetail(), "text/html", "UTF-8", null);
                            } else {
                                CommonUtil.showToast(getActivity(), resp.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<ServiceValueAddedDetail>> call, Throwable t) {
                        // Failures are logged only, and no message reaches the user.
                        Log.e("xyww", "onFailure: ");
                        t.printStackTrace();
                    }
                });

        scrollrecyclerview = findView(R.id.scrollrecyclerview);
        // The adapter begins empty and is filled when initListData's response arrives.
        serviceTerminalAdapter=new ServiceTerminalAdapter(getActivity(), new ArrayList<>(),false);
        //设置recycleView 的点击事件
         serviceTerminalAdapter.setOnClickListener(new OnRecyclerClickListener<ValueAddTerminalItem>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder,ValueAddTerminalItem itemData, int position) {
                // The flag lives on the item, so the button handler reads the selection straight
                // from the adapter's data list. Only this row is rebound.
                itemData.setSelect(!itemData.isSelect());
                serviceTerminalAdapter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder,ValueAddTerminalItem itemData, int position) {

            }
        });
        //设置RecycleView的属性
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        scrollrecyclerview.setLayoutManager(layoutManager);
        scrollrecyclerview.setAdapter(serviceTerminalAdapter);
        //获取数据，同事更新adapter
        initListData();
    }

    @Override
    protected void setListener() {
        findView(R.id.bt_open_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the ids of selected terminals in list order. For example, selected
                // terminals 3 and 8 out of 3, 4 and 8 give [3, 8], and an empty list is sent when
                // none is selected.
                Intent intent = new Intent(getActivity(), TrustSheepServiceSelectActivity.class);
                intent.putExtra("valueAddServiceItem",valueAddServiceItem);
                List<Integer> toPaySerialNumbers = new ArrayList<>();
                List<ValueAddTerminalItem> values= serviceTerminalAdapter.getDataList();

                for(ValueAddTerminalItem item:values){
                    if(item.isSelect()){
                        toPaySerialNumbers.add(item.getTerminalId());
                    }
                }
                // Casting to Serializable chooses that putExtra overload, since the declared List
                // type does not implement it.
                intent.putExtra("list",(Serializable) toPaySerialNumbers);
                // Reads monitorItem from the host, which must be an AddServiceActivity or this
                // throws ClassCastException.
                intent.putExtra("monitorItem",((AddServiceActivity) getActivity()).monitorItem);
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
    }
   /**
    * Incremented before each list request from an initial 0, so the first request asks for page 1.
    */
   private int page=0;
    /**
     * Shows the host's loading dialog and requests one page of trusteeship terminals using the
     * page counter and fixed values. The dialog is dismissed first in both callbacks, so it closes
     * whatever the outcome.
     */
    private void  initListData(){
        AddServiceActivity addServiceActivity=(AddServiceActivity) getActivity();
        addServiceActivity.showLoading("加载中...",true);
        String accessToken = App.getInstance().getAccessToken();
        page++;
        NetworkClient.getInstance().create(ManagerRestService.class)
                .TrusteeshipTerminalList(accessToken,0,page, 30,"")
                .enqueue(new Callback<NetResponse<List<ValueAddTerminalItem>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<ValueAddTerminalItem>>> call, Response<NetResponse<List<ValueAddTerminalItem>>> response) {
                        addServiceActivity.dismissLoading();
                        NetResponse<List<ValueAddTerminalItem>> resp = response.body();
                        if (resp != null) {
                            if (resp.getCode() == 200) {

                                // Ticks the first terminal of a non-empty response before the
                                // adapter shows it. A null or empty list goes to the adapter as
                                // is.
                                if(resp.getData()!=null&&resp.getData().size()>0){
                                    resp.getData().get(0).setSelect(true);
                                }
                                serviceTerminalAdapter.setNewData(resp.getData());

                            } else {
                                CommonUtil.showToast(getActivity(), resp.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<ValueAddTerminalItem>>> call, Throwable t) {
                        // Closes the dialog, prints the stack trace and leaves the list unchanged.
                        addServiceActivity.dismissLoading();
                        t.printStackTrace();
                    }
                });
    }

}
